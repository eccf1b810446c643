/*
 * Runs a photo-editing screen. It loads one bitmap into mypicture, shows it in edit_layout, and
 * lets the user place stickers, particle images and text on the overlay layer sl, lay a frame
 * image over the photo, or preview filters. Each Show* handler sets state and opens a gallery.
 * Confirm flattens edit_layout into a new mypicture, while Cancel and back hide the open mode
 * without flattening. Filters run on FilterBitmap threads and hand their bitmaps to
 * filter_handler, and online pendant lookups go through HttpThread, callback and online_handler.
 * Static Util fields are shared state: ifinit decides whether onResume rebuilds the galleries,
 * piority orders overlays, and text_bit_filename remembers the chosen text background.
 */
package com.calviza.kusocamera_edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calviza.filter.FeatherFilter;
import com.calviza.filter.GPUImageFilterTools;
import com.calviza.filter.HslModifyFilter;
import com.calviza.filter.IImageFilter;
import com.calviza.filter.Image;
import com.calviza.filter.RainBowFilter;
import com.calviza.guangchang.new_share_main;
import com.calviza.online.Online_Tab;
import com.view.aMulitPointTouchListener;

import imageUtil.CallBackable;
import imageUtil.HttpThread;
import imageUtil.LomoFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The activity is its own CallBackable, so HttpThread instances started from gallery clicks report
 * back through callback(String).
 */
public class EditActivity extends Activity implements CallBackable{
	ImageView photo,frame;
		private LinearLayout  FrameGallery,filegallery,bottombar,pendantGallery;
		private FrameLayout edit_layout;
		SignLayout sl;
		private RelativeLayout edit_top,layout_top;

		private LinearLayout select_pendant_layout,
				select_frame_layout,select_lizi_layout,textgallery,
				lizi_gallery;
		
		
		
		/**
		 * Holds the mode opened by the last Show* handler. Confirm, Cancel and back switch on it
		 * to decide which panels to hide and which shared values to reset.
		 */
		private State state; 
		String sdpath;
		private TextView peishi,baoman,wenzi,biaoqing,faxing,huxu,body,edit_top_title,more1,more2;

		private TextView egao,weimei,jiandan,zazhi;
		private TextView texiao, chongji, nengliang, blood, fire, weapon,
				chirstmas;
		private TextView jieri, wing, ghost;
		/**
		 * Holds the line split from the last getTextBitmap call, which rebuilds it whenever the
		 * text size changes.
		 */
		Vector<String> m_lines = new Vector<String>();
		/**
		 * Scratch bitmap used by onActivityResult when text on an existing overlay is redrawn.
		 */
		Bitmap text_bit;	
		/**
		 * nowcolor and nowtext hold the last text and color returned by add_text. drawtext and the
		 * text-background gallery clicks render them.
		 */
		public int nowcolor;
		public String nowtext;
		ArrayList<String> list_text;
		ArrayList<String> list_peishi, list_baoman, list_wenzi, list_chir,
				list_body, list_huxu, list_lingyi, list_faxing;
		
		ArrayList<String> list_lizi_chongji, list_lizi_blood, list_lizi_fire,
				list_lizi_texiao, list_lizi_nengliang, list_lizi_ghost,
				list_weapon, list_lizi_wing, list_jieri;
		ArrayList<String> framelist, frameweimei_list, framezazhi_list, frame_jiandanlist;

		private ArrayList<String> filterlist;
		private String[] filter_text;

		private LinearLayout bottomtool1, bottomtool2;
		private LayoutInflater inflater;
		private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
		private GPUImage mGPUImage;
		private GPUImageFilter mFilter;
		Bitmap mypicture;
		ProgressDialog pd;
		AssetManager assetManager;
		Typeface typeface;
		SharedPreferences qidong;
		SharedPreferences.Editor editor;
		String imgurl;
		private int isfirst,first_text;
		/**
		 * Created during construction on the main thread, so handleMessage runs there even when a
		 * worker thread sends the message. Each message carries a finished bitmap in obj, which is
		 * shown as a preview in photo without changing mypicture.
		 */
		Handler filter_handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				pd.dismiss();
				photo.setImageBitmap((Bitmap)msg.obj);
			}
		};
		
       /**
        * Persists across getTextBitmap calls and is never reset, so each render starts its grow or
        * shrink loops from the size the previous render ended with.
        */
       int textsize = 40;
       /**
        * aviHeight and aviWidth are 65% of the bitmap being drawn on. getTextBitmap sets them, and
        * calText uses aviWidth as the line-wrap width, so calText must run after getTextBitmap has
        * set them.
        */
       int aviHeight ;
       int aviWidth ;
       int totalHeight; 

       /**
        * Receives what = 0 from callback when the online lookup fails and what = 1 when it
        * succeeds. Either way it dismisses the progress dialog opened by the gallery click, and on
        * success it opens Online_Tab.
        */
       Handler online_handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(EditActivity.this, "数据获取失败，请检查您的网络", Toast.LENGTH_LONG)
						.show();
				pd.dismiss();
				break;
			case 1:
				pd.dismiss();
				Intent intent = new Intent(EditActivity.this,Online_Tab.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	};
       
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.edit_layout);
			// The private preference file stores two one-time hint flags, firstframe and
			// first_text. The value 0 means the hint has not been shown yet.
			qidong = this.getSharedPreferences("kusocamera", Context.MODE_PRIVATE);
			editor = qidong.edit();
			isfirst = qidong.getInt("firstframe", 0);
			first_text = qidong.getInt("first_text",0);
			
			assetManager = this.getAssets();
			
		    // Resetting ifinit to 0 makes the onResume that follows onCreate build the pendant and
		    // particle galleries. Resetting piority makes the first overlay start at 0.
		    Util.ifinit = 0;
		    Util.piority = 0;
			// The order matters: findview fills every view field used by the later calls, and
			// initview creates inflater and assetManager-based lists before initFrame inflates
			// gallery items.
			findview();
			initview();
			sl.initInput(this);
			initFrame();
			

			
		}

		/*
		 * findview
		 */
		public void findview() {
			// Every view field is looked up here once. No other method may touch these fields
			// before this runs.
			sl = (SignLayout) findViewById(R.id.signlayout);
			photo = (ImageView) findViewById(R.id.photo);
			frame = (ImageView) findViewById(R.id.frame);
			FrameGallery = (LinearLayout) findViewById(R.id.framegallery);
			filegallery = (LinearLayout) findViewById(R.id.filtergallery);
			bottombar = (LinearLayout) findViewById(R.id.bottombar);
			pendantGallery = (LinearLayout) findViewById(R.id.pendantgallery);

			edit_top = (RelativeLayout) findViewById(R.id.edittop);
			edit_layout = (FrameLayout) findViewById(R.id.edit_layout);
			layout_top = (RelativeLayout) findViewById(R.id.layout_top);
			select_pendant_layout = (LinearLayout) findViewById(R.id.select_pendant_layout);
			select_frame_layout = (LinearLayout) findViewById(R.id.select_frame_layout);
			select_lizi_layout = (LinearLayout) findViewById(R.id.select_lizi_layout);
			textgallery = (LinearLayout) findViewById(R.id.textgallery);
			lizi_gallery = (LinearLayout) findViewById(R.id.lizi_gallery);
			peishi = (TextView) findViewById(R.id.peishi);
			baoman = (TextView) findViewById(R.id.baoman);
			wenzi = (TextView) findViewById(R.id.wenzi);
			biaoqing = (TextView) findViewById(R.id.biaoqing);
			faxing = (TextView) findViewById(R.id.faxing);
			huxu = (TextView) findViewById(R.id.huxu);
			body = (TextView) findViewById(R.id.body);
			edit_top_title = (TextView) findViewById(R.id.edit_top_title);
			more1 = (TextView) findViewById(R.id.more1);
			more2 = (TextView) findViewById(R.id.more2);
			egao = (TextView) findViewById(R.id.egao);
			weimei = (TextView) findViewById(R.id.weimei);
			jiandan = (TextView) findViewById(R.id.jiandan);
			zazhi = (TextView) findViewById(R.id.zazhi);
			weapon = (TextView) findViewById(R.id.weapon);
			texiao = (TextView) findViewById(R.id.texiao);
			wing = (TextView) findViewById(R.id.wing);
			nengliang = (TextView) findViewById(R.id.nengliang);
			chongji = (TextView) findViewById(R.id.chongji);
			fire = (TextView) findViewById(R.id.fire);
			blood = (TextView) findViewById(R.id.blood);
			ghost = (TextView) findViewById(R.id.ghost);
			chirstmas = (TextView) findViewById(R.id.chirstmas);
			jieri = (TextView) findViewById(R.id.jieri);
			bottomtool1 = (LinearLayout) findViewById(R.id.bottomtools1);
			bottomtool2 = (LinearLayout) findViewById(R.id.bottomtools2);

		}

		/*
		 * * textColor Relate
		 */
		public void setTextViewColor(TextView textview) {
			// Highlights the chosen pendant category tab in red after resetting all the category
			// tabs to white, so exactly one tab stands out when the argument is one of them.
			peishi.setTextColor(Color.WHITE);
			baoman.setTextColor(Color.WHITE);
			faxing.setTextColor(Color.WHITE);
			huxu.setTextColor(Color.WHITE);
			wenzi.setTextColor(Color.WHITE);
			biaoqing.setTextColor(Color.WHITE);
			body.setTextColor(Color.WHITE);
			weapon.setTextColor(Color.WHITE);
			chirstmas.setTextColor(Color.WHITE);
			jieri.setTextColor(Color.WHITE);
			textview.setTextColor(Color.RED);
		}

		/**
		 * Does the same tab highlighting for the four frame categories.
		 */
		public void setFrameTextColor(TextView textview) {
			egao.setTextColor(Color.WHITE);
			weimei.setTextColor(Color.WHITE);
			jiandan.setTextColor(Color.WHITE);
			zazhi.setTextColor(Color.WHITE);
			textview.setTextColor(Color.RED);
		}

		/**
		 * Does the same tab highlighting for the particle categories.
		 */
		public void setLiZiTextColor(TextView textview) {
			texiao.setTextColor(Color.WHITE);
			chongji.setTextColor(Color.WHITE);
			blood.setTextColor(Color.WHITE);
			fire.setTextColor(Color.WHITE);
			wing.setTextColor(Color.WHITE);
			nengliang.setTextColor(Color.WHITE);
			ghost.setTextColor(Color.WHITE);
			textview.setTextColor(Color.RED);
		}

		
		public void initview() {
			// The custom font is read from the asset ziti.otf and applied to all tab labels by
			// initTextView.
			typeface =  Typeface.createFromAsset(getAssets(), "ziti.otf");
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("正在处理中,请稍后");
			// The single GPUImage instance is shared by all FilterBitmap threads through
			// switchFilterTo.
			mGPUImage = new GPUImage(this);
			GPUImageFilterTools.initFilter();
		
			
			// When Util.way is 0 the picture is read from temp1.jpg at the external storage root.
			// Otherwise it is read from the file path passed in the imgurl intent extra.
			if (Util.way == 0) {
				mypicture = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/temp1.jpg");
			} else {
				  mypicture = BitmapFactory.decodeFile(this.getIntent().getExtras().getString("imgurl"));
			}

			// edit_layout is sized to the picture's exact pixel size and centered horizontally, so
			// its drawing cache in setEdit_Bg has the same dimensions as mypicture.
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					mypicture.getWidth(), mypicture.getHeight());
			rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The top and bottom bar heights are scaled from a 1280-pixel-tall reference. For
			// Sheight 1920, top = 136 and bottom = 241. A 1200-pixel-tall picture then gets middle
			// = 1920 - 377 - 1200 = 343 and a top margin of 171 + 136 = 307, which centers it
			// between the bars.
			int top = (Util.Sheight *91)/1280;
			int bottom = (Util.Sheight *161)/1280;
			int middle = Util.Sheight -(top+bottom)-mypicture.getHeight();
			rl.setMargins(0, middle/2+top, 0, 0);
			edit_layout.setLayoutParams(rl);

			inflater = getLayoutInflater();
			// The multi-point touch listener is attached to photo. ShowFrame switches photo to
			// matrix scaling while a frame is chosen.
			photo.setOnTouchListener(new aMulitPointTouchListener());
			photo.setImageBitmap(mypicture);

			
			initTextView();
			initFilter();
		}

		public void initTextView(){
			peishi.setTypeface(typeface);
			baoman.setTypeface(typeface);
			faxing.setTypeface(typeface);
			huxu.setTypeface(typeface);
			wenzi.setTypeface(typeface);
			biaoqing.setTypeface(typeface);
			body.setTypeface(typeface);
			weapon.setTypeface(typeface);
			edit_top_title.setTypeface(typeface);
			more1.setTypeface(typeface);
			more2.setTypeface(typeface);
			jieri.setTypeface(typeface);
			
			jiandan.setTypeface(typeface);
			zazhi.setTypeface(typeface);
			weimei.setTypeface(typeface);
			egao.setTypeface(typeface);
			
			nengliang.setTypeface(typeface);
			chongji.setTypeface(typeface);
			fire.setTypeface(typeface);
			wing.setTypeface(typeface);
			blood.setTypeface(typeface);
			texiao.setTypeface(typeface);
			ghost.setTypeface(typeface);
			
			chirstmas.setTypeface(typeface);
		}
		/*
		 * void add
		 */
		public void addPendant(Bitmap bit) {
			// Creates a sticker overlay from a full-size bitmap, centered at a fixed spot of one
			// third of the screen width and one quarter of the screen height.
			ImageInfo info = new ImageInfo();
			info.setWidth(bit.getWidth());
			info.setHeight(bit.getHeight());
			info.setX((Util.Swidth / 3));
			info.setY((Util.Sheight / 4));
			info.setType("pendant");
			info.setBit(bit);
			MyImageView iv = new MyImageView(this);
			// Each new overlay takes the current Util.piority and then increments it, so later
			// overlays carry higher values until Confirm or Cancel resets the counter to 0.
			iv.setPiority(Util.piority);
			iv.setInfo(info);
			iv.setImageBitmap(info.getBit());

			FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			float preX = info.getX();
			float preY = info.getY();

			iv.setPreX(preX);
			iv.setPreY(preY);
			iv.setmWidth(info.getWidth());
			iv.setmHeight(info.getHeight());
			iv.setLayoutParams(pa);
			iv.setDrawBorder(true);
			// Shifts the bitmap so its center lands on (preX, preY). With a 1080x1920 screen and a
			// 200x100 bitmap, the center is (360, 480) and the translation is (260, 430).
			iv.getmMatrix().postTranslate(preX - info.getWidth() / 2,
					preY - info.getHeight() / 2);
			// Copies the overlay's own matrix into the view's image matrix so the first draw
			// already uses the computed position.
			iv.getImageMatrix().set(iv.getmMatrix());
			sl.addView(iv, pa);

			// Only the newest child keeps its selection border. Every earlier child has its border
			// cleared and is redrawn. This assumes every child of sl is a MyImageView, because of
			// the cast.
			if (sl.getChildCount() > 1) {
				for (int i = 0; i < sl.getChildCount() - 1; i++) {
					((MyImageView) sl.getChildAt(i)).setDrawBorder(false);
					sl.getChildAt(i).invalidate();
				}
			}
			Util.piority++;
			sl.inva();
			System.gc();
		}

		/**
		 * Places the overlay exactly as the one-argument version does. The only difference is that
		 * sl.inva() runs before, rather than after, the borders of older children are cleared.
		 */
		public void addPendant(Bitmap bit, int x, int y) {
			ImageInfo info = new ImageInfo();
			info.setWidth(bit.getWidth());
			info.setHeight(bit.getHeight());
			info.setX((Util.Swidth / 3));
			info.setY((Util.Sheight / 4));
			info.setType("pendant");
			info.setBit(bit);
			MyImageView iv = new MyImageView(this);
			iv.setPiority(Util.piority);
			iv.setInfo(info);
			iv.setImageBitmap(info.getBit());

			FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			float preX = info.getX();
			float preY = info.getY();

			iv.setPreX(preX);
			iv.setPreY(preY);
			iv.setmWidth(info.getWidth());
			iv.setmHeight(info.getHeight());
			iv.setLayoutParams(pa);
			iv.setDrawBorder(true);
			iv.getmMatrix().postTranslate(preX - info.getWidth() / 2,
					preY - info.getHeight() / 2);
			iv.getImageMatrix().set(iv.getmMatrix());
			sl.addView(iv, pa);
			sl.inva();
			if (sl.getChildCount() > 1) {
				for (int i = 0; i < sl.getChildCount() - 1; i++) {
					((MyImageView) sl.getChildAt(i)).setDrawBorder(false);
					sl.getChildAt(i).invalidate();
				}
			}

			Util.piority++;
			System.gc();
		}

		/**
		 * Takes position and size from a prepared ImageInfo instead of fixed values. drawtext uses
		 * it to add text overlays, and unlike the bitmap versions it does not call sl.inva().
		 */
		public void addPendant(ImageInfo info) {
			MyImageView iv = new MyImageView(this);
			iv.setPiority(Util.piority);
			iv.setInfo(info);
			iv.setImageBitmap(info.getBit());

			FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			float preX = info.getX();
			float preY = info.getY();

			iv.setPreX(preX);
			iv.setPreY(preY);
			iv.setmWidth(info.getWidth());
			iv.setmHeight(info.getHeight());
			iv.setLayoutParams(pa);
			iv.setDrawBorder(true);
			iv.getmMatrix().postTranslate(preX - info.getWidth() / 2,
					preY - info.getHeight() / 2);
			iv.getImageMatrix().set(iv.getmMatrix());
			sl.addView(iv, pa);

			if (sl.getChildCount() > 1) {
				for (int i = 0; i < sl.getChildCount() - 1; i++) {
					((MyImageView) sl.getChildAt(i)).setDrawBorder(false);
					sl.getChildAt(i).invalidate();
				}
			}

			Util.piority++;
			System.gc();
		}

		/*
		 * select Click
		 */
		public void ShowMore1(View v) {
			// ShowMore1 and ShowMore2 swap which of the two bottom tool rows is visible.
			bottomtool1.setVisibility(View.GONE);
			bottomtool2.setVisibility(View.VISIBLE);
		}

		public void ShowMore2(View v) {
			bottomtool1.setVisibility(View.VISIBLE);
			bottomtool2.setVisibility(View.GONE);
		}

		public void ShowFrame(View v) {
			
			// Setting Util.ifinit to 1 here and in every other Show* handler stops later onResume
			// calls from rebuilding the galleries and resetting the bars, for example after
			// add_text or Online_Tab returns.
			Util.ifinit = 1;
			state = State.Frame;
			// Hides the overlay layer and switches photo to matrix scaling. Confirm, Cancel and
			// back switch it back to CENTER.
			sl.setVisibility(View.GONE);
			photo.setScaleType(ScaleType.MATRIX);
			bottombar.setVisibility(View.GONE);
			edit_top.setVisibility(View.VISIBLE);
			select_frame_layout.setVisibility(View.VISIBLE);
			setFrameTextColor(egao);
			
			// The drag and zoom hint is shown only once. The flag is stored in both the field and
			// the preferences so the hint stays off across launches.
			if(isfirst==0){
				isfirst = 1;
				editor.putInt("firstframe", 1);
				editor.commit();
				Toast.makeText(this, "可对照片进行拖拽、放大、缩小、旋转等操作", Toast.LENGTH_LONG).show();
			}
			
			layout_top.setVisibility(View.GONE);
		}

		/*
		 * init="list_peishi"
		 */
		public void ShowPendant(View v) {
			Util.ifinit = 1;
			// Rebuilds the gallery from list_peishi, which initPendant filled during onResume, so
			// the default category shows first each time the mode opens.
			pendantGallery.removeAllViews();
			for (int i = 0; i < list_peishi.size(); i++) {
				pendantGallery.addView(insertImagePendant(i,
						list_peishi, "peishi", "peishi"));
			}
		
			// Clears any overlays left from an earlier mode before new stickers are added.
			sl.removeAllViews();
			state = State.Pendant;
			bottombar.setVisibility(View.GONE);
			pendantGallery.setVisibility(View.VISIBLE);
			sl.setVisibility(View.VISIBLE);
			frame.setVisibility(View.GONE);
			edit_top.setVisibility(View.VISIBLE);
			select_pendant_layout.setVisibility(View.VISIBLE);
			setTextViewColor(peishi);
			layout_top.setVisibility(View.GONE);
			

		}

		public void ShowFilter(View v) {
			Util.ifinit = 1;
			// The filter gallery items were already built by initFilter, so this handler only
			// changes what is visible and sets the mode.
			edit_top.setVisibility(View.VISIBLE);
			filegallery.setVisibility(View.VISIBLE);			
			bottombar.setVisibility(View.GONE);
			state = State.Filter;
			layout_top.setVisibility(View.GONE);
			

		}

		public void ShowText(View v) {
			Util.ifinit = 1;
			state = State.Text;
			// add_text opens in "add" mode. onActivityResult treats result code 1 as new text.
			Intent i = new Intent(EditActivity.this, add_text.class);
			i.putExtra("type", "add");
			startActivityForResult(i,0);	
			layout_top.setVisibility(View.GONE);
		}

		public void ShowLiZi(View v) {
			Util.ifinit = 1;
			state = State.Lizi;
			sl.removeAllViews();
			setLiZiTextColor(chongji);					
			lizi_gallery.removeAllViews();
			bottombar.setVisibility(View.GONE);
			select_lizi_layout.setVisibility(View.VISIBLE);
			sl.setVisibility(View.VISIBLE);
			frame.setVisibility(View.GONE);
			edit_top.setVisibility(View.VISIBLE);
			
			// Builds the default particle list again from assets and local files on every entry,
			// so files downloaded since the last visit appear.
			list_lizi_chongji = new ArrayList<String>();
			lizi_gallery.removeAllViews();
			getBitFromAssets(list_lizi_chongji, "lizi_chongji_s");
			list_lizi_chongji = getLocalPendants(list_lizi_chongji, "pendant_lizi");
			layout_top.setVisibility(View.GONE);
			for (int i = 0; i < list_lizi_chongji.size(); i++) {
				lizi_gallery.addView(insertImagePendant(
						i, list_lizi_chongji,
						"lizi_chongji_s",
						"lizi_chongji"));
			}
			
		}

		/*
		 * init
		 */
		public void initFrame() {
			// The default frame category combines asset thumbnails from frame_small with local
			// files in frame_new and is shown at once. The other three categories use assets only
			// and are shown by the Turn* frame handlers.
			framelist = new ArrayList<String>();
			framelist = getBitFromAssets(framelist, "frame_small");
			framelist = getLocalPendants(framelist, "frame_new");
			FrameGallery.removeAllViews();
			for (int i = 0; i < framelist.size(); i++) {
				FrameGallery.addView(insertImage(i, framelist,
						"frame_small", "frame"));
			}

			framezazhi_list = new ArrayList<String>();
			framezazhi_list = getBitFromAssets(framezazhi_list, "fmaga_small");

			frameweimei_list = new ArrayList<String>();
			frameweimei_list = getBitFromAssets(frameweimei_list, "fart_small");

			frame_jiandanlist = new ArrayList<String>();
			frame_jiandanlist = getBitFromAssets(frame_jiandanlist,
					"fsample_small");

		}
		public void initLiziList(){
			
			// Only the default particle category includes local files and is put into the gallery
			// here. The other particle lists are shown later by their Turn* handlers.
			list_lizi_chongji = new ArrayList<String>();
			getBitFromAssets(list_lizi_chongji, "lizi_chongji_s");
			list_lizi_chongji = getLocalPendants(list_lizi_chongji, "pendant_lizi");
			lizi_gallery.removeAllViews();
			for (int i = 0; i < list_lizi_chongji.size(); i++) {
				lizi_gallery.addView(insertImagePendant(
						i, list_lizi_chongji,
						"lizi_chongji_s",
						"lizi_chongji"));
			}

			list_lizi_texiao = new ArrayList<String>();
			getBitFromAssets(list_lizi_texiao, "lizi_texiao_s");

			list_lizi_nengliang = new ArrayList<String>();
			getBitFromAssets(list_lizi_nengliang, "lizi_nengliang_s");

			list_lizi_fire = new ArrayList<String>();
			getBitFromAssets(list_lizi_fire, "lizi_fire_s");

			list_lizi_blood = new ArrayList<String>();
			getBitFromAssets(list_lizi_blood, "lizi_blood_s");

			list_lizi_wing = new ArrayList<String>();
			getBitFromAssets(list_lizi_wing, "lizi_wing_s");

			list_lizi_ghost = new ArrayList<String>();
			getBitFromAssets(list_lizi_ghost, "ghost");

			list_weapon = new ArrayList<String>();
			getBitFromAssets(list_weapon, "weapon");
		}
		public void initPendant() {
			// Builds the sticker lists. Those for peishi, baoman, wenzi and guihun also include
			// local folders through getLocalPendants. The peishi list is shown at once, and the
			// text backgrounds from drawtextbg fill textgallery.
			list_peishi = new ArrayList<String>();
			getBitFromAssets(list_peishi, "peishi");
			list_peishi = getLocalPendants(list_peishi, "pendant_peishi");
			pendantGallery.removeAllViews();
			for (int i = 0; i < list_peishi.size(); i++) {
				pendantGallery.addView(insertImagePendant(i,
						list_peishi, "peishi", "peishi"));
			}

			list_baoman = new ArrayList<String>();
			getBitFromAssets(list_baoman, "baoman");
			list_baoman = getLocalPendants(list_baoman, "pendant_baoman");

			list_faxing = new ArrayList<String>();
			getBitFromAssets(list_faxing, "faxing");

			list_huxu = new ArrayList<String>();
			getBitFromAssets(list_huxu, "huxu");

			list_wenzi = new ArrayList<String>();
			getBitFromAssets(list_wenzi, "wenzi");
			list_wenzi = getLocalPendants(list_wenzi, "pendant_wenzi");

			list_lingyi = new ArrayList<String>();
			getBitFromAssets(list_lingyi, "guihun");
			list_lingyi = getLocalPendants(list_lingyi, "pendant_biaoqing");

			list_body = new ArrayList<String>();
			getBitFromAssets(list_body, "shenti");

			list_chir = new ArrayList<String>();
			getBitFromAssets(list_chir, "chirstmas");

			list_text = new ArrayList<String>();
			getBitFromAssets(list_text, "drawtextbg");

			list_jieri = new ArrayList<String>();
			getBitFromAssets(list_jieri, "jieri");

			textgallery.removeAllViews();
			for (int i = 0; i < list_text.size(); i++) {
				textgallery.addView(insertTextBg(i, list_text,
						"drawtextbg"));
			}

		}

		public void initFilter() {
			// Labels are indexed by gallery position, and FilterBitmap dispatches on the same
			// position: 0 is the untouched picture, 1 to 18 are GPU filters, 19 is Lomo, and 20 to
			// 23 are the other filters. There must be at least as many labels as files in
			// filterimg.
			filter_text = new String[] { "原图", "外星人", "花栗鼠", "黑白", "暖色", "漫画",
					"卡通", "漩涡", "浓郁",
					" 美白", " 绚丽", "深沉", "复古", "黑白", "清晰", " 素描", " 浮雕 ",
					"多色彩", "电影", "Lomo", "彩虹", "紫罗兰", "羽化", "映红" };
			filterlist = new ArrayList<String>();
			filterlist = getBitFromAssets(filterlist, "filterimg");
			for (int i = 0; i < filterlist.size(); i++) {
				filegallery.addView(FilterAddview(filter_text, i));
			}

		}

		/*
		 * void getBitfrom ASSEST
		 */
		public ArrayList<String> getBitFromAssets(ArrayList<String> list,
				String foldername) {
			 // Appends the bare file names, not paths, found in one asset folder to the given list
			 // and returns that same list. This is why some callers ignore the return value.
			 String[] files = null;
			try {
				files = assetManager.list(foldername);
			} catch (IOException e) {
				e.printStackTrace();
			}
				for(int i=0;i<files.length;i++){
					list.add(files[i]);
				}
			return list;
		}

		/*
		 * init view
		 */

		private View insertImage(Integer index, ArrayList<String> list,
				String foldername, final String sourcefloder) {
			// Builds one frame thumbnail cell. The first letter of the entry picks the source: "a"
			// means an asset in foldername, "d" means the download placeholder in assets/download,
			// and anything else is a local file path.
			View v = inflater.inflate(R.layout.frameitem, null);
			ImageView image = (ImageView) v.findViewById(R.id.frameview);
			image.setAdjustViewBounds(true);
			image.setPadding(5, 5, 5, 5);
			final String filename = list.get(index);
			// Local entries from getLocalPendants are absolute paths starting with "/", so they
			// always reach the final branch. The only "d" entry comes from the
			// "download_pendant.png" placeholder.
			if(filename.startsWith("a")){
				InputStream is;
				try {
					is = assetManager.open(foldername + "/"+ list.get(index));
					image.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			 }else if(filename.startsWith("d")){
				 InputStream is;
					try {
			    is =assetManager.open("download/"+list.get(index));
					image.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			 }
			else{
			 BitmapFactory.Options option = new BitmapFactory.Options();
			 // The decoder rounds an inSampleSize of 5 down to the power of two 4, so a 2000x1600
			 // local frame gives a 500x400 thumbnail.
			 option.inSampleSize =5;
			 Bitmap framebit = BitmapFactory.decodeFile(list.get(index), option);
			 image.setImageBitmap(framebit);	 
			  } 
				image.setOnClickListener(new OnClickListener() {

					public void onClick(View view) {
						// A tap shows the frame layer. An asset entry loads the full-size image
						// with the same name from sourcefloder, for example frame_small/a1.png
						// becomes frame/a1.png.
						frame.setVisibility(View.VISIBLE);
						
						if(filename.startsWith("a")){
							try {
								InputStream in = assetManager.open(sourcefloder+"/"+filename);
								Bitmap frame_bit = BitmapFactory.decodeStream(in);
								in.close();
								frame.setImageBitmap(frame_bit);	
								 } catch (Exception e) {
							  e.printStackTrace(); }
						}else if(filename.startsWith("d")){ 
							// The placeholder entry starts an online lookup instead of showing a
							// frame. The progress dialog stays up until online_handler dismisses
							// it.
							HttpThread httpthread = new HttpThread(EditActivity.this,"http://pendants.example:88/kkPushServer/tv/kuso_online_pendant.jsp"); 
							httpthread.start();
	                         pd.show();
					}else {
            		 BitmapFactory.Options option = new BitmapFactory.Options();
            		 // Local frames are decoded at full size with default options, unlike the
            		 // subsampled thumbnail.
            		 Bitmap pendant_bit = BitmapFactory.decodeFile(filename,option);
	            	 frame.setImageBitmap(pendant_bit);
		            	   	} 		 
						}
				});

		 return v;
		}

		/*
		 * 添加文字/...
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The top bar comes back whatever add_text returned. Result code 1 adds a new text
			// overlay, code 2 edits the top one, and a null intent clears the text layer.
			layout_top.setVisibility(View.VISIBLE);
			
			if(data!=null){
				if(resultCode==1){
					nowtext = data.getExtras().getString("text");
					nowcolor = data.getExtras().getInt("nowcolor");
					// An empty result for new text adds nothing, and the text gallery stays
					// hidden.
					if(nowtext==null||nowtext.equals("")){
						
					}else{
					sl.removeAllViews();
					sl.setVisibility(View.VISIBLE);
					drawtext();
					bottombar.setVisibility(View.GONE);
					edit_top.setVisibility(View.VISIBLE);
					textgallery.setVisibility(View.VISIBLE);
					// The hint about double-tapping text to edit it is shown only once and is
					// stored in preferences.
					if(first_text==0){
						first_text = 1;
						editor.putInt("first_text", 1);
						editor.commit();
						Toast.makeText(this,"双击屏幕上已输入的文字可对其进行修改",Toast.LENGTH_LONG).show();
					}}
				}else if(resultCode==2){
					InputStream is = null;
					MyImageView my = sl.findTopImage();
					ImageInfo info = my != null ? my.getInfo() : null;
					nowtext = data.getExtras().getString("text");
					nowcolor = data.getExtras().getInt("nowcolor");
                    
					// Clearing the text while editing removes every overlay on sl and hides the
					// text layer.
					if(nowtext==null||nowtext.equals("")){
						sl.removeAllViews();
						sl.setVisibility(View.GONE);
						textgallery.setVisibility(View.GONE);
					}else{
					if (my != null) {

						// Without a chosen background, the text is drawn on a blank transparent
						// bitmap the size of the current one. Starting from a fresh bitmap keeps
						// the old text from showing underneath the new text.
						if (Util.text_bit_filename == null
								|| Util.text_bit_filename.equals("")) {
							text_bit = Bitmap.createBitmap(info.getBit().getWidth(), info.getBit().getHeight(), Config.ARGB_8888);
							my.getInfo().setText(nowtext);
							my.getInfo().setType("text");
							my.setImageBitmap(getTextBitmap(text_bit, nowtext,
									nowcolor));
							bottombar.setVisibility(View.GONE);
							edit_top.setVisibility(View.VISIBLE);
							textgallery.setVisibility(View.VISIBLE);
							text_bit = null;
						} else {

							try {
								is = assetManager.open(Util.text_bit_filename);
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Reloads the chosen background asset, because getTextBitmap draws in
							// place and the overlay's current bitmap already holds the old text.
							// The mutable ARGB_8888 copy is needed because Canvas cannot draw into
							// a decoded, immutable bitmap.
							text_bit = BitmapFactory.decodeStream(is).copy(
									Config.ARGB_8888, true);
							my.getInfo().setText(nowtext);
							my.setImageBitmap(getTextBitmap(text_bit, nowtext,
									nowcolor));
							bottombar.setVisibility(View.GONE);
							edit_top.setVisibility(View.VISIBLE);
							textgallery.setVisibility(View.VISIBLE);
						}
					}}
				}else if(resultCode==3){
					System.out.println("到这里了3");
				}
			}else{
				System.out.println("没有数据");
				sl.removeAllViews();				
				sl.setVisibility(View.GONE);
				textgallery.setVisibility(View.GONE);				
			}
		
		
		}
		private View insertTextBg(Integer index, ArrayList<String> list,
				final String foldername) {
			// Builds one text-background thumbnail from the given asset folder.
			View v = inflater.inflate(R.layout.image_item, null);
			ImageView image = (ImageView) v.findViewById(R.id.image);
			image.setAdjustViewBounds(true);
			image.setPadding(5, 5, 5, 5);
			image.setBackgroundResource(R.drawable.pendants_background);
			BitmapFactory.Options option = new BitmapFactory.Options();
			final String filename = list.get(index);
			InputStream is = null;
			try {
				is = assetManager
						.open(foldername + "/" + list.get(index));
			} catch (IOException e) {
				e.printStackTrace();
			}
			image.setImageBitmap(BitmapFactory.decodeStream(is));

			image.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					Bitmap b = null;
					try {
						// Remembering the asset path lets onActivityResult rebuild the same
						// background when the text is edited later. Confirm and Cancel clear it
						// for Text mode.
						Util.text_bit_filename = foldername + "/" + filename;
						b = BitmapFactory
								.decodeStream(
										assetManager
												.open(foldername + "/" + filename))
								.copy(Bitmap.Config.ARGB_8888, true);
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Draws the current nowtext and nowcolor onto the fresh background copy and
					// swaps it into the top overlay. Nothing changes when sl has no overlay.
					b = getTextBitmap(b, nowtext, nowcolor);
					MyImageView my = sl.findTopImage();
					if (my != null) {
						my.setImageBitmap(b);
						sl.scalFrame();
					}
				}
			});
			return v;
		}

		/**
		 * Builds one sticker thumbnail cell. Thumbnails come from foldername, and full-size images
		 * with the same file name come from bitpendantfolder, for example faxing/p1.png and
		 * faxing_big/p1.png.
		 */
		private View insertImagePendant(Integer index, ArrayList<String> list,
				final String foldername, final String bitpendantfolder) {

			View v = inflater.inflate(R.layout.image_item, null);
			ImageView image = (ImageView) v.findViewById(R.id.image);
			image.setAdjustViewBounds(true);
			image.setPadding(5, 5, 5, 5);
			image.setBackgroundResource(R.drawable.sucai_item_bj);
			BitmapFactory.Options option = new BitmapFactory.Options();
			final String filename = list.get(index);
			// Asset thumbnails are shown for names starting with "p" or "a". The "d" placeholder
			// comes from assets/download, and any other entry is decoded as a local file path.
			if(filename.startsWith("p")){
			InputStream is;
			try {
				is = assetManager.open(foldername + "/"+ list.get(index));
				image.setImageBitmap(BitmapFactory.decodeStream(is));
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			}else if (filename.startsWith("a")) { 
				InputStream is;
				try {
					is = assetManager.open(foldername + "/"+ list.get(index));
					image.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(filename.startsWith("d")){
				
				InputStream is;
				try {
		    is =assetManager.open("download/"+list.get(index));
				image.setImageBitmap(BitmapFactory.decodeStream(is));
				is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}else{
				image.setImageBitmap(BitmapFactory.decodeFile(list.get(index),
						option));
			}
			image.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					// Only "p" entries load the full-size asset and add it through addPendant.
					// Every other name except the placeholder goes to decodeFile, which fits the
					// absolute paths from getLocalPendants.
					if(filename.startsWith("p")){
						
							try {
								InputStream in = assetManager.open(bitpendantfolder+"/"+filename);
								Bitmap pendant_bit = BitmapFactory.decodeStream(in);
								in.close();
								addPendant(pendant_bit);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}else if(filename.startsWith("d")){
							// The placeholder entry starts the online lookup, shows the progress
							// dialog, and brings back the top bar, just as the frame gallery does.
							HttpThread httpthread = new HttpThread(EditActivity.this,"http://pendants.example:88/kkPushServer/tv/kuso_online_pendant.jsp"); 
							httpthread.start();
		                 	 pd.show();
		                 	 layout_top.setVisibility(View.VISIBLE);
						}else {
            		 Bitmap pendant_bit = BitmapFactory.decodeFile(filename);
	            	 addPendant(pendant_bit);
		            	   	} 	 
				}
			});
			return v;
		}

		public View FilterAddview(final String[] filters,final int position) {
			// Builds one filter cell from the thumbnail at the same position in filterimg and the
			// label at that index.
			View v = inflater.inflate(R.layout.filter_item_new, null);
			TextView text = (TextView) v.findViewById(R.id.text);
			text.setText(filters[position]);
			ImageView filterimage = (ImageView) v
					.findViewById(R.id.filter_item_image);
			filterimage.setAdjustViewBounds(true);
			filterimage.setPadding(3, 3, 3, 3);
			filterimage.setBackgroundResource(R.drawable.pendants_background);
			InputStream is;
			try {
				is = assetManager.open("filterimg/"+filterlist.get(position));
				filterimage.setImageBitmap(BitmapFactory.decodeStream(is));
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The thumbnail and the label both start an identical FilterBitmap worker for this
			// position. The dialog shown here is dismissed by filter_handler.
			filterimage.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					pd.show();
					new FilterBitmap(EditActivity.this, position).start();
				}
			});
			text.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					pd.show();
					new FilterBitmap(EditActivity.this, position).start();
				}
			});
			return v;
		}

		public void Confirm(View v) {
			// Commits the open mode. Each case clears the overlay selection border before
			// setEdit_Bg flattens edit_layout, so the border is not baked into mypicture.
			edit_top.setVisibility(View.GONE);
			switch (state) {
			case Pendant:
				if (sl.findTopImage() != null) {
					sl.findTopImage().setDrawBorder(false);
				}
				// piority returns to 0 because the overlays are now part of mypicture and the next
				// session starts with an empty layer.
				Util.piority = 0;
				setEdit_Bg();
				select_pendant_layout.setVisibility(View.GONE);
				pendantGallery.setVisibility(View.GONE);
				bottombar.setVisibility(View.VISIBLE);
				edit_top.setVisibility(View.GONE);
				sl.setVisibility(View.GONE);
				break;
			case Frame:
				// Flattening while the frame layer is visible bakes the frame into mypicture. Then
				// the frame view is hidden and the photo goes back to CENTER scaling.
				setEdit_Bg();
				select_frame_layout.setVisibility(View.GONE);
				frame.setVisibility(View.GONE);
                bottombar.setVisibility(View.VISIBLE);
                photo.setScaleType(ScaleType.CENTER);
                break;
			case Filter:
				filegallery.setVisibility(View.GONE);
				bottombar.setVisibility(View.VISIBLE);
				edit_top.setVisibility(View.GONE);
				// Makes the filtered preview now shown in photo the new mypicture, so later
				// filters start from it.
				setEdit_Bg();
				break;
			case Text:
				System.out.println("confirmtext");
				if (sl.findTopImage() != null) {
					System.out.println("borderfalse");
					sl.findTopImage().setDrawBorder(false);
				}
				Util.piority = 0;
				// Clearing the remembered background makes the next text session start on a blank
				// bitmap.
				Util.text_bit_filename ="";
				setEdit_Bg();
				textgallery.setVisibility(View.GONE);
				bottombar.setVisibility(View.VISIBLE);
				edit_top.setVisibility(View.GONE);
				sl.setVisibility(View.GONE);
				break;
			case Lizi:
				System.out.println("粒子");
				if (sl.findTopImage() != null) {
					sl.findTopImage().setDrawBorder(false);
				}
				setEdit_Bg();
				Util.piority = 0;
				select_lizi_layout.setVisibility(View.GONE);
				bottombar.setVisibility(View.VISIBLE);
				edit_top.setVisibility(View.GONE);
				sl.setVisibility(View.GONE);
				break;
			default:
				System.out.println("default");
				break;
	
			}
			// Whatever the state, the top bar is shown again once the mode is committed.
			layout_top.setVisibility(View.VISIBLE);
		}
	
		public void setEdit_Bg(){
			// Captures everything drawn inside edit_layout. The bitmap is copied through
			// CreateBitmap because turning the cache off on the following line discards the cached
			// bitmap.
			edit_layout.setDrawingCacheEnabled(true);
			edit_layout.buildDrawingCache();
			Bitmap b = edit_layout.getDrawingCache();
			mypicture = CreateBitmap(b);
			photo.setImageBitmap(mypicture);
			System.out.println("setedit");
			edit_layout.setDrawingCacheEnabled(false);
		}
		/**
		 * Closes the open mode without flattening, so mypicture stays as it was before the mode
		 * opened.
		 */
		public void Cancel(View v) {
			
			switch (state) {
			case Pendant:
				sl.removeAllViews();
				sl.setVisibility(View.GONE);
				select_pendant_layout.setVisibility(View.GONE);
                Util.piority = 0;
				break;
			case Frame:
				frame.setVisibility(View.GONE);
				select_frame_layout.setVisibility(View.GONE);
				photo.setScaleType(ScaleType.CENTER);
				break;
			case Filter:
				// Puts mypicture back in photo, which discards any filter preview.
				photo.setImageBitmap(mypicture);
				filegallery.setVisibility(View.GONE);
				break;
			case Text:
				textgallery.setVisibility(View.GONE);
				sl.setVisibility(View.GONE);
				Util.text_bit_filename = "";
                Util.piority = 0;
				break;
			case Lizi:
				System.out.println("lizi");
				sl.removeAllViews();
				sl.setVisibility(View.GONE);
				select_lizi_layout.setVisibility(View.GONE);
                Util.piority = 0;
				break;
			}
			bottombar.setVisibility(View.VISIBLE);
			edit_top.setVisibility(View.GONE);
			layout_top.setVisibility(View.VISIBLE);
		}
	
		public void Save(View v){
			// saveexample writes the JPEG and stores its path in the field imgurl. The next line
			// reads that field, because the local variable named imgurl only takes effect from its
			// own declaration below.
			saveexample(mypicture);
			String filepath = imgurl;
			String title = "一起来恶搞";
			String titleurlString = "http://zhushou.360.cn/detail/index/soft_id/959662?recrefer=SE_D_%E6%81%B6%E6%90%9E%E7%85%A7%E7%9B%B8%E6%9C%BA";
			String texthouzhuiString= "";
			String imgurl = "http://zhushou.360.cn/detail/index/soft_id/959662?recrefer=SE_D_%E6%81%B6%E6%90%9E%E7%85%A7%E7%9B%B8%E6%9C%BA";
			// Passes the saved file path and the fixed share texts as extras to the share screen.
			Intent intent = new Intent(this, new_share_main.class);
			intent.putExtra("picpath", filepath);
			intent.putExtra("title", title);
			intent.putExtra("titleurl", titleurlString);
			intent.putExtra("houzhui", texthouzhuiString);
			intent.putExtra("imgurl", imgurl);
			intent.putExtra("pronum", "10");
			intent.putExtra("proname", "kuso_camera");
			startActivity(intent);
			System.gc();
		}

		public void drawtext() {
			// The text overlay is 3/5 of the screen wide and 1/5 tall, centered at one third width
			// and one quarter height. On a 1080x1920 screen that is 648x384, centered at (360,
			// 480).
			Bitmap b = Bitmap.createBitmap(Util.Swidth * 3 / 5, Util.Sheight / 5, Bitmap.Config.ARGB_8888);
			ImageInfo info = new ImageInfo();
			info.setWidth(Util.Swidth * 3 / 5);
			info.setHeight(Util.Sheight / 5);
			info.setX((Util.Swidth / 3));
			info.setY((Util.Sheight / 4));
			info.setText(nowtext);
			info.setTextColor(nowcolor);
			info.setType("text");
			// Util.count increases once per new text overlay, and each overlay records its own
			// number.
			Util.count++;
			info.setCount(Util.count);
			info.setBit(getTextBitmap(b, nowtext, nowcolor));
			addPendant(info);
		}

		/**
		 * Returns a new ARGB_8888 bitmap the size of b, with b drawn at the identity matrix, so
		 * the result is independent of b's owner.
		 */
		public Bitmap CreateBitmap(Bitmap b) {
			Bitmap mphoto = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
					Config.ARGB_8888);
			Canvas canvas = new Canvas(mphoto);
			Matrix m = new Matrix();
			canvas.drawBitmap(b, m, null);
			return mphoto;
		}

		private void switchFilterTo(final GPUImageFilter filter) {
			// A new filter is installed only when none is set yet or its class differs from the
			// current one. A filter of the same class is ignored, and so is a null argument once a
			// filter exists. Each installed filter gets a fresh FilterAdjuster.
			if (mFilter == null
					|| (filter != null && !mFilter.getClass().equals(
							filter.getClass()))) {
				mFilter = filter;
				mGPUImage.setFilter(mFilter);
				mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
			}
		}

		/**
		 * Each mode matches one Show* handler and one case in Confirm, Cancel and back.
		 */
		private enum State {
			Pendant, Frame, Filter, Mosic, Text, Lizi
		}
		/**
		 * Worker thread that applies the filter chosen by gallery position to mypicture.
		 */
		class FilterBitmap extends Thread {
			CallBackable callback;
			int index;

			public FilterBitmap(CallBackable callback, int position) {
				this.callback = callback;
				index = position;
			}

			@Override
			public void run() {
				// Runs off the main thread, so results are handed to filter_handler instead of
				// being set on the view here. mypicture itself is never changed, so a filter result
				// stays a preview until Confirm captures it.
				super.run();
				if (index < 19) {
					// Position 0 sends mypicture unchanged, which restores the original preview.
					if (index == 0) {
						Message msg = new Message();
						msg.obj = mypicture;
						filter_handler.sendMessage(msg);
					} else {
						// Positions 1 to 18 map to GPU filter indices 0 to 17 through index - 1.
						// For example, position 5 asks for filter index 4.
						switchFilterTo(GPUImageFilterTools.setSuMiao(
								EditActivity.this, index -1));
						Message msg = new Message();
						msg.obj = mGPUImage.getBitmapWithFilterApplied(mypicture);
						filter_handler.sendMessage(msg);
						System.gc();
					}
				} else {
					if (index == 19) {
						Message msg = new Message();
						// Position 19 runs the Lomo filter directly on mypicture.
						msg.obj = new LomoFilter(mypicture)
								.imageProcess().getDstBitmap();
						filter_handler.sendMessage(msg);
						System.gc();
					} else {
						IImageFilter imageFilter = null;
						// Positions 20 to 23 each pick a pixel filter. Any other position leaves
						// imageFilter null, and processImageTask then returns the picture
						// unfiltered.
						switch (index) {
						case 20:
							imageFilter = new RainBowFilter();
							break;
						case 21:
							imageFilter = new HslModifyFilter(300.0f);
							break;
						case 22:
							imageFilter = new FeatherFilter();
							break;
						case 23:
							imageFilter = new HslModifyFilter(250.0f);
							break;
						}
						// The work moves to processImageTask, whose onPostExecute delivers the
						// result through filter_handler.
						new processImageTask(EditActivity.this,imageFilter).execute();
					}
				}
			}
		}

		/**
		 * Applies one IImageFilter to mypicture in the background and posts the result like the
		 * other filter paths.
		 */
		public class processImageTask extends
				AsyncTask<Void, Void, Bitmap> {
			private IImageFilter filter;
			private Activity activity = null;
			public processImageTask(Activity owner,IImageFilter imageFilter) {
				filter = imageFilter;
				activity = owner;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			public Bitmap doInBackground(Void... params) {
				Image img = null;
				try {
					// Wraps mypicture in an Image. process writes the filtered pixels, and
					// copyPixelsFromBuffer moves them into the bitmap that getImage returns.
					img = new Image(mypicture);
					if (filter != null) {
						img = filter.process(img);
						img.copyPixelsFromBuffer();
					}
					return img.getImage();
				} catch (Exception e) {
					if (img != null && img.destImage.isRecycled()) {
						img.destImage.recycle();
						img.destImage = null;
						System.gc();
					}
				} finally {
					if (img != null && img.image.isRecycled()) {
						img.image.recycle();
						img.image = null;
						System.gc();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// A null result sends no message. When there is a result, both this method and
				// filter_handler dismiss the progress dialog.
				if (result != null) {
					super.onPostExecute(result);
					Message msg = new Message();
					msg.obj = result;
					filter_handler.sendMessage(msg);
					pd.dismiss();
				}
			}
		}

		/**
		 * Runs on the HttpThread. A result starting with "f" counts as failure. Anything else is
		 * stored for the online pendant screen before online_handler opens it.
		 */
		@Override
		public void callback(String result) {
			if (result.startsWith("f")) {
				online_handler.sendEmptyMessage(0);
			} else {
				Util.online_Pendants = result;
				online_handler.sendEmptyMessage(1);
			}
		}
	
		public void saveexample(Bitmap bitmap){
			String filepath;
			// Uses a kusocamera folder on external storage when it is mounted, and an app data
			// path otherwise. mkdir creates only that last folder level.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				filepath =  Environment.getExternalStorageDirectory()+"/kusocamera/";
			}else{
				filepath = "/data/data/kusocamera/";
			}
			File dir = new File(filepath);  
			if (!dir.exists()){  
				dir.mkdir(); 
			} 
			// The file is named from the current time in milliseconds, for example
			// 1700000000000.jpg.
			filepath = filepath+System.currentTimeMillis()+".jpg";
			File file = new File(filepath);
			try {
				 FileOutputStream outStream	 = new FileOutputStream(file);
				// Writes a JPEG at quality 80.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// imgurl is assigned after the try, so it holds the path even when the write threw.
			imgurl = filepath;
		}
		

		/**
		 * Each Turn* pendant handler highlights its tab and refills pendantGallery from one
		 * prepared list. The folder argument is used for thumbnails and the second argument for
		 * full-size images.
		 */
		public void TurnChir(View v) {
			setTextViewColor((TextView) v);
			pendantGallery.removeAllViews();
			for (int i = 0; i < list_chir.size(); i++) {
				pendantGallery.addView(insertImagePendant(i,
						list_chir, "chirstmas", "chirstmas"));
			}
		}

		public void Turnjieri(View v) {
			setTextViewColor((TextView) v);
			pendantGallery.removeAllViews();
			for (int i = 0; i < list_jieri.size(); i++) {
				pendantGallery.addView(insertImagePendant(i,
						list_jieri, "jieri", "jieri"));
			}
		}

		public void Turnpeishi(View v) {
			pendantGallery.removeAllViews();
			for (int i = 0; i < list_peishi.size(); i++) {
				pendantGallery.addView(insertImagePendant(i,
						list_peishi, "peishi", "peishi"));
			}
			setTextViewColor((TextView) v);
		}

		/**
		 * Turnlizi fills the pendant gallery from list_body and the shenti folders.
		 */
		public void Turnlizi(View v) {
			pendantGallery.removeAllViews();
			for (int i = 0; i < list_body.size(); i++) {
				pendantGallery.addView(insertImagePendant(i,
						list_body, "shenti", "shenti"));
			}
			setTextViewColor((TextView) v);
		}

		public void Turnbaoman(View v) {
			pendantGallery.removeAllViews();
			for (int i = 0; i < list_baoman.size(); i++) {
				pendantGallery.addView(insertImagePendant(i,
						list_baoman, "baoman", "baoman"));
			}
			setTextViewColor((TextView) v);
		}

		public void Turnfaxing(View v) {
			pendantGallery.removeAllViews();
			for (int i = 0; i < list_faxing.size(); i++) {
				// Hair stickers take their thumbnails from faxing and their full-size images from
				// faxing_big.
				pendantGallery.addView(insertImagePendant(i,
						list_faxing, "faxing", "faxing_big"));
			}
			setTextViewColor((TextView) v);
		}

		public void Turnhuxu(View v) {
			pendantGallery.removeAllViews();
			for (int i = 0; i < list_huxu.size(); i++) {
				pendantGallery.addView(insertImagePendant(i,
						list_huxu, "huxu", "huxu"));
			}
			setTextViewColor((TextView) v);
		}

		public void Turnwenzi(View v) {
			pendantGallery.removeAllViews();
			for (int i = 0; i < list_wenzi.size(); i++) {
				pendantGallery.addView(insertImagePendant(i,
						list_wenzi, "wenzi", "wenzi"));
			}
			setTextViewColor((TextView) v);
		}

		public void Turnlingyi(View v) {
			pendantGallery.removeAllViews();
			for (int i = 0; i < list_lingyi.size(); i++) {
				pendantGallery.addView(insertImagePendant(i,
						list_lingyi, "guihun", "guihun"));
			}
			setTextViewColor((TextView) v);
		}

		/*
		 * framre
		 */
		public void TurnEGao(View v) {
			// Each Turn* frame handler highlights its tab and refills FrameGallery. The small
			// folder supplies thumbnails and the second folder supplies full-size frames.
			setFrameTextColor((TextView) v);
			FrameGallery.removeAllViews();
			for (int i = 0; i < framelist.size(); i++) {
				FrameGallery.addView(insertImage(i, framelist,
						"frame_small", "frame"));
			}
		}

		public void TurnWeiMei(View v) {
			setFrameTextColor((TextView) v);
			FrameGallery.removeAllViews();
			for (int i = 0; i < frameweimei_list.size(); i++) {
				FrameGallery.addView(insertImage(i,
						frameweimei_list, "fart_small", "fart"));
			}
		}

		public void TurnJianDan(View v) {
			setFrameTextColor((TextView) v);
			FrameGallery.removeAllViews();
			for (int i = 0; i < frame_jiandanlist.size(); i++) {
				FrameGallery.addView(insertImage(i,
						frame_jiandanlist, "fsample_small", "fsample"));
			}
		}

		public void TurnZaZhi(View v) {
			setFrameTextColor((TextView) v);
			FrameGallery.removeAllViews();
			for (int i = 0; i < framezazhi_list.size(); i++) {
				FrameGallery.addView(insertImage(i,
						framezazhi_list, "fmaga_small", "fmaga"));
			}
		}

		/*
		 * 
		 * Lizi
		 */
		public void TurnNengLiang(View v) {
			// Each Turn* particle handler highlights its tab and refills lizi_gallery from the
			// list built in initLiziList.
			setLiZiTextColor((TextView) v);
			lizi_gallery.removeAllViews();
			for (int i = 0; i < list_lizi_nengliang.size(); i++) {
				lizi_gallery.addView(insertImagePendant(i,
						list_lizi_nengliang, "lizi_nengliang_s",
						"lizi_nengliang"));
			}
		}

		public void TurnWeapon(View v) {
			lizi_gallery.removeAllViews();
			for (int i = 0; i < list_weapon.size(); i++) {
				lizi_gallery.addView(insertImagePendant(i,
						list_weapon, "weapon", "weapon"));
			}
			setLiZiTextColor((TextView) v);
		}

		public void TurnBlood(View v) {
			setLiZiTextColor((TextView) v);
			lizi_gallery.removeAllViews();
			for (int i = 0; i < list_lizi_blood.size(); i++) {
				lizi_gallery.addView(insertImagePendant(i,
						list_lizi_blood, "lizi_blood_s", "lizi_blood"));
			}
		}

		public void TurnChongJi(View v) {
			
			setLiZiTextColor((TextView) v);
			lizi_gallery.removeAllViews();
			for (int i = 0; i < list_lizi_chongji.size(); i++) {
				lizi_gallery.addView(insertImagePendant(
						i, list_lizi_chongji,
						"lizi_chongji_s",
						"lizi_chongji"));
			}
		}

		public void TurnWing(View v) {
			setLiZiTextColor((TextView) v);
			lizi_gallery.removeAllViews();
			for (int i = 0; i < list_lizi_wing.size(); i++) {
				lizi_gallery.addView(insertImagePendant(i,
						list_lizi_wing, "lizi_wing_s", "lizi_wing"));
			}
		}

		public void TurnFire(View v) {
			setLiZiTextColor((TextView) v);
			lizi_gallery.removeAllViews();
			for (int i = 0; i < list_lizi_fire.size(); i++) {
				lizi_gallery.addView(insertImagePendant(i,
						list_lizi_fire, "lizi_fire", "lizi_fire"));
			}
		}

		public void TurnTeXiao(View v) {
			setLiZiTextColor((TextView) v);
			lizi_gallery.removeAllViews();
			for (int i = 0; i < list_lizi_texiao.size(); i++) {
				lizi_gallery.addView(insertImagePendant(i,
						list_lizi_texiao, "lizi_texiao_s", "lizi_texiao"));
			}
		}

		public void TurnGhost(View v) {
			setLiZiTextColor((TextView) v);
			lizi_gallery.removeAllViews();
			for (int i = 0; i < list_lizi_ghost.size(); i++) {
				lizi_gallery.addView(insertImagePendant(i,
						list_lizi_ghost, "ghost", "ghost"));
			}
		}

		/*
		 * custom
		 */
		public ArrayList<String> getLocalPendants(ArrayList<String> list, String foldername) {
			// Appends the absolute paths of files in a local folder under kusocamera to the list.
			// It creates the folder if it is missing, adds the download placeholder, and reverses
			// the whole list.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				sdpath = Environment.getExternalStorageDirectory() + "/kusocamera/"+foldername;
			} else {
				sdpath = "/data/data/kusocamera/"+foldername;
			}

			File baseFile = new File(sdpath);
			// mkdirs creates the full chain of folders, so later listings return an array instead
			// of null.
			if (!baseFile.isDirectory()) {
				baseFile.mkdirs();
			}
			String[] files01 = baseFile.list();
			if (baseFile.length() > 0) {
				for (int i = 0; i < files01.length; i++) {
					list.add(sdpath+"/"+files01[i]);
				}
			}
			// Reversing puts the placeholder first. Assets [a1, a2] plus local [x] become [a1, a2,
			// /…/x, download_pendant.png], which reverses to [download_pendant.png, /…/x, a2, a1].
			list.add("download_pendant.png");
			Collections.reverse(list);
			return list;
		}
		
		public Bitmap decodeUriAsBitmap(Uri uri, ContentResolver contentResolver) {

			Bitmap bitmap = null;

			try {
				// Opens the URI through the activity's own content resolver and returns null when
				// the stream cannot be opened.
				bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(uri));

			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPause() {
            super.onPause();
            System.out.println("onpause");
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Galleries and bars are rebuilt only while ifinit is still 0, which means right after
			// onCreate, because every Show* handler sets it to 1.
			if (Util.ifinit == 0) {
				System.out.println("执行到了这里");
				initPendant();
				initLiziList();
				select_frame_layout.setVisibility(View.GONE);
				edit_top.setVisibility(View.GONE);
				select_pendant_layout.setVisibility(View.GONE);
				bottombar.setVisibility(View.VISIBLE);
			}

		}
		/**
		 * Draws text centered on the given mutable bitmap, sizing the font so the wrapped lines
		 * fill about 65% of its height. It needs non-empty text, because it reads m_lines.get(0).
		 * For a 648x384 bitmap the area is 421x249.
		 */
		public Bitmap getTextBitmap(Bitmap bitmap,String text,int color){
			Canvas canvas = new Canvas(bitmap);
			aviHeight = bitmap.getHeight()*65/100;
			aviWidth = bitmap.getWidth()*65/100;
			Paint textPaint = new Paint();
			textPaint.setTextSize(textsize);
			textPaint.setColor(color);
			m_lines = calText(textPaint,text);
			int textHeight = calTextHeight(textPaint);
			Rect rect = new Rect();
			textPaint.getTextBounds(text,0,text.length(),rect);
		// For a single line, the size grows while the text is narrower than aviWidth - 10 and a
		// line is shorter than aviHeight - 10. The line split is not redone inside this loop.
		if(m_lines.size()==1){ 
			 while((rect.width()<(aviWidth-10))&&textHeight<(aviHeight-10)){
				 textsize++;
				 textPaint.setTextSize(textsize);
				 textPaint.getTextBounds(text,0,text.length(),rect);
				 textHeight = calTextHeight(textPaint);
			 }
		}
		 totalHeight = m_lines.size() * textHeight;
		 // Then the size grows, re-wrapping each time, until the stacked lines reach aviHeight -
		 // 10.
		 if(totalHeight<aviHeight){
		 while(totalHeight<(aviHeight-10)){
			 textsize++;
			 textPaint.setTextSize(textsize);
			 m_lines = calText(textPaint,text);
			 textHeight = calTextHeight(textPaint);
			 totalHeight = m_lines.size() * textHeight;
		 }
		 }
		 // Last, the size shrinks until the stacked lines fit within aviHeight, so a previous
		 // large textsize is brought back down.
		 while(totalHeight>aviHeight){
			 textsize--;
			 textPaint.setTextSize(textsize);
			 m_lines = calText(textPaint,text);
			 textHeight = calTextHeight(textPaint);
			 totalHeight = m_lines.size() * textHeight;
		 }
		 Rect firstRect = new Rect();
		 textPaint.getTextBounds(m_lines.get(0), 0, m_lines.get(0).length(), firstRect);
		 // The block starts one third of the free height down, and each baseline moves down by
		 // textHeight before drawing. With two 60-pixel lines in a 384-pixel bitmap, y starts at
		 // 88 and the baselines are 148 and 208.
		 int y = (bitmap.getHeight() - m_lines.size()*textHeight)/3;
         for(String strLine:m_lines){
        	y+=textHeight;
        	// Every line uses the first line's width for horizontal centering.
        	canvas.drawText(strLine, (bitmap.getWidth()-firstRect.width())/2, y, textPaint);
         }
			return bitmap;
		}
		
		/**
		 * Opens add_text in "change" mode with the existing text. onActivityResult handles its
		 * result code 2 by redrawing the top overlay.
		 */
		public void SetText(String text){
			Intent i = new Intent(EditActivity.this, add_text.class);
			i.putExtra("nowtext", text);	
			i.putExtra("type", "change");
			startActivityForResult(i,0);	
		}
		/*
		 * 
		 * 行计算
		 */
		protected Vector<String> calText(Paint paint, String strText)
		 {   
		        int nSize = 0;   
		        Vector<String> m_lines = new Vector<String>();
		    while(strText.length() > 0) 
		    {   
		        // breakText counts how many characters from the start fit within aviWidth. That
		        // prefix becomes one line, and the loop continues on the rest.
		        nSize = paint.breakText(strText, true, aviWidth, null);   
		        m_lines.add(strText.substring(0, nSize));   
		        strText = strText.substring(nSize);   
		    }   
		    return m_lines; 
		 }   
		public int calTextHeight(Paint paint)
		 {   
		        android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();   
		        // Ascent is negative, so descent - ascent is the full line height. Two extra
		        // pixels are added as spacing between lines.
		        int textHeight = (int)(Math.ceil(fm.descent - fm.ascent) + 2);   
		        return textHeight; 
		 }   

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {// 获取返回键
			// The back key goes through the same back() path as the on-screen back button.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				back();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		public void Back(View v) {
			back();
		}

		public void back() {
			// With no mode open, the user is asked whether to save and leave. "Yes" writes
			// mypicture, finishes the activity and drops the bitmap reference.
			if (edit_top.getVisibility() == View.GONE) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否保存当前图片并返回首页？")
						.setCancelable(false)
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										saveexample(mypicture);
										EditActivity.this.finish();
										clear();
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								});
				final AlertDialog alert = builder.create();
				alert.show();
			} else {

				// With a mode open, back closes it like Cancel without flattening. Unlike Cancel,
				// it leaves Util.piority unchanged.
				switch (state) {
				case Pendant:
					sl.removeAllViews();
					sl.setVisibility(View.GONE);
					select_pendant_layout.setVisibility(View.GONE);
					break;
				case Frame:
					frame.setVisibility(View.GONE);
					select_frame_layout.setVisibility(View.GONE);
					photo.setScaleType(ScaleType.CENTER);
					break;
				case Filter:
					photo.setImageBitmap(mypicture);
					filegallery.setVisibility(View.GONE);
					break;
				case Text:
					textgallery.setVisibility(View.GONE);
					sl.setVisibility(View.GONE);
					Util.text_bit_filename = "";
					break;
				case Lizi:
					sl.removeAllViews();
					sl.setVisibility(View.GONE);
					select_lizi_layout.setVisibility(View.GONE);
					break;
				}
				bottombar.setVisibility(View.VISIBLE);
				edit_top.setVisibility(View.GONE);
				layout_top.setVisibility(View.VISIBLE);
			}
		}

		public void clear() {
			// Drops the activity's reference to the edited bitmap after finish.
			mypicture = null;
			System.gc();
		}
}
