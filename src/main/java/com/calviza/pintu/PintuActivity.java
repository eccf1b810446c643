/*
 * Builds a photo collage. One of fifteen frame layouts, chosen by SelectType.type_id, is inflated
 * into a square container as wide as the screen, with up to four photo slots (image1–image4 inside
 * rel1–rel4). Tapping or clicking a slot stores its number in whichImageView; the next camera or
 * gallery result comes back through onActivityResult to setPhotoFrameCamera, which decodes a
 * downsampled bitmap into that slot and attaches pan/zoom handling. The color grid sets the shared
 * border color, and the active slot is outlined in orange. Save requires every visible slot to be
 * filled, writes a JPEG snapshot of the square container and hands its path to EditActivity.
 */
package com.calviza.pintu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calviza.kusocamera_edit.EditActivity;
import com.calviza.kusocamera_edit.R;
import com.calviza.kusocamera_edit.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnMatrixChangedListener;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

@SuppressLint("ResourceAsColor")
public class PintuActivity extends Activity {
	/**
	 * Target URI for the camera shot, set by CameraClick; setPhotoFrameCamera decodes from it
	 * whenever way is not 0.
	 */
	Uri imageUri ;
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";//temp file
	ProgressDialog pd ;
	
	/**
	 * Current border color value shared by setAllBg and the grid listener; it starts as white and
	 * changes only when a grid cell is picked.
	 */
	private int nowcolor ;
	/**
	 * Color resource ids, not color values; they are resolved with getColor when a grid cell is
	 * clicked.
	 */
	int[] colors ;
	LayoutInflater inflater ;
	
	View FrameChild ;
	View toolbar ;
	FrameLayout mainLayout ;
	int phoneWidth , phoneHeight ;
	RelativeLayout rel1 , rel2 , rel3 , rel4 ;
	Typeface typeface ;
	TextView edit_top_title ;
	ImageView image1 , image2 , image3 , image4 , image5 , image6 ,save ;
	
	GridView colorGrid ;


	/**
	 * A non-null bitmap marks its slot as filled; checkImage relies on this before Save will
	 * proceed.
	 */
	Bitmap bitmap1 ,bitmap2 , bitmap3 , bitmap4 ;
	private PhotoViewAttacher mAttacher ;
	private PhotoViewAttacher mAttacher2 ;
	private PhotoViewAttacher mAttacher3 ;
	private PhotoViewAttacher mAttacher4 ;
	private FrameLayout edit_layout ;
	/**
	 * Size of the slot being filled, read from the view at decode time; it stays 0 if the view has
	 * not been laid out yet.
	 */
	int targetH , targetW ;
	
	/**
	 * Indexed by SelectType.type_id, so that value must be in the range 0 to 14.
	 */
	int[] IdFrames= new int[]{
			R.layout.f0 ,R.layout.f1 ,R.layout.f2 ,R.layout.f3 ,R.layout.f4,
			R.layout.f5,R.layout.f6,R.layout.f7,R.layout.f8,
			R.layout.f9,R.layout.f10,R.layout.f11,R.layout.f12,
			R.layout.f13,R.layout.f14,
			          } ;
	String filepath ;
	/**
	 * Slot (1–4) that the next picked photo goes into; the default of 1 matches the toolbar
	 * starting in rel1.
	 */
	private int whichImageView = 1 ;
	
	
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pintu);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager wm = getWindowManager() ;
		Display display = wm.getDefaultDisplay();
		phoneHeight = display.getHeight();
		phoneWidth = display.getWidth();
		// findandinitview uses inflater and phoneWidth, so it must run after both are set.
		findandinitview();
		
		

        // image2 to image4 get pan/zoom attachers up front; image1 first gets one when a photo is
        // loaded, and setPhotoFrameCamera attaches a fresh one to whichever slot it fills.
        mAttacher2 = new PhotoViewAttacher(image2);
        mAttacher2.setScaleType(ScaleType.CENTER_CROP);
        mAttacher2.setOnMatrixChangeListener(new MatrixChangeListener());
        mAttacher2.setOnPhotoTapListener(new PhotoTapListener());
        
        mAttacher3 = new PhotoViewAttacher(image3);
        mAttacher3.setScaleType(ScaleType.CENTER_CROP);
        mAttacher3.setOnMatrixChangeListener(new MatrixChangeListener());
        mAttacher3.setOnPhotoTapListener(new PhotoTapListener());

        mAttacher4 = new PhotoViewAttacher(image4);
        mAttacher4.setScaleType(ScaleType.CENTER_CROP);
        mAttacher4.setOnMatrixChangeListener(new MatrixChangeListener());
        mAttacher4.setOnPhotoTapListener(new PhotoTapListener());
        
        edit_layout = (FrameLayout)findViewById(R.id.edit_layout);
	}

	/**
	 * Inflates the chosen frame and the toolbar, looks up the slot views, sizes the container,
	 * applies the initial border color and wires the color grid. Slot views are looked up only
	 * after the frame is added to mainLayout, because their ids live in the frame layout.
	 */
	public void findandinitview() {
		
		typeface = Typeface.createFromAsset(getAssets(), "ziti.otf");	

		nowcolor = PintuActivity.this.getResources().getColor(R.color.white);
		
		mainLayout = (FrameLayout)findViewById(R.id.mainlayout);
		FrameChild = inflater.inflate(IdFrames[SelectType.type_id] , null);
		toolbar = inflater.inflate(R.layout.toolbar, null);
		
		mainLayout.addView(FrameChild);
		
		image1 = (ImageView)findViewById(R.id.image1);
		// The R.id.first tag ("1" to "4") is how ChangeBgClolor, Image1Click and PhotoTapListener
		// tell the slots apart.
		image1.setTag(R.id.first, "1") ;
		image2 = (ImageView)findViewById(R.id.image2);
		image2.setTag(R.id.first, "2") ;
		image3 = (ImageView)findViewById(R.id.image3);
		image3.setTag(R.id.first, "3") ;
		image4 = (ImageView)findViewById(R.id.image4);
		image4.setTag(R.id.first, "4") ;
		
		rel1 = (RelativeLayout)findViewById(R.id.rel1);
		rel2 = (RelativeLayout)findViewById(R.id.rel2);
		rel3 = (RelativeLayout)findViewById(R.id.rel3);
		rel4 = (RelativeLayout)findViewById(R.id.rel4);

		edit_top_title = (TextView)findViewById(R.id.edit_top_title);
		edit_top_title.setTypeface(typeface);
		colorGrid = (GridView)findViewById(R.id.bordercolorgrid);

		// Makes the collage square, phoneWidth by phoneWidth, so the saved snapshot is square too.
		RelativeLayout.LayoutParams fparams = new RelativeLayout.LayoutParams(phoneWidth , phoneWidth);
		fparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.setLayoutParams(fparams);
        
        RelativeLayout.LayoutParams toolparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT ,RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolparams.addRule(RelativeLayout.CENTER_IN_PARENT);
    	toolbar.setLayoutParams(toolparams);
    	rel1.addView(toolbar);
    	
        // nowcolor is white at this point, so all four containers start with a white border.
        setAllBg() ;
		
		
		colors = new int[]{R.color.blue ,R.color.red ,R.color.green ,R.color.yellow ,R.color.white ,R.color.black ,R.color.purple ,
				R.color.pink ,R.color.beige ,R.color.violet ,R.color.silver ,R.color.peru ,R.color.sienna ,R.color.palegreen

				,R.color.darkseagreen ,R.color.gray ,R.color.chartreuse ,R.color.indigo ,R.color.royalblue ,
				R.color.cyan ,R.color.teal  } ;
		colorGrid.setAdapter(new ColorAdapter(this, colors));
		// For example, a Util.Swidth of 1080 gives 1080 / 100 - 1 = 9 columns.
		colorGrid.setNumColumns(Util.Swidth / 100 - 1);
		System.out.println("一排有几个" + (Util.Swidth / 100 - 1));
		colorGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stores the picked color so later setAllBg calls (slot selection, Save) keep
				// using it, then repaints all four containers.
				nowcolor = PintuActivity.this.getResources().getColor(colors[position]);
    			rel1.setBackgroundColor(nowcolor);
    			rel2.setBackgroundColor(nowcolor);
    			rel3.setBackgroundColor(nowcolor);
    			rel4.setBackgroundColor(nowcolor);
			}
		});
		
		// The spinner is shown and dismissed around the snapshot in Save.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("正在处理中,请稍后");
		pd.dismiss();
		
		
	}
	/**
	 * Repaints every existing container with nowcolor, which clears the orange highlight that
	 * setBorderOneImage puts on one slot.
	 */
	@SuppressLint("ResourceAsColor")
	public void setAllBg() {
		if (rel1 != null) {
			rel1.setBackgroundColor(nowcolor);
		}
		if (rel2 != null) {
			rel2.setBackgroundColor(nowcolor);
		}
		if (rel3 != null) {
			rel3.setBackgroundColor(nowcolor);
		}
		if (rel4 != null) {
			rel4.setBackgroundColor(nowcolor);
		}
	}
	
	/**
	 * Clears any earlier highlight, moves the toolbar to the tapped slot, then outlines the slot
	 * in whichImageView in orange; the caller must update whichImageView first.
	 */
	public void setBorderOneImage(View view) {
		setAllBg();
		ChangeBgClolor(view);
		int orangeColor = getResources().getColor(R.color.orange);
		switch (whichImageView) {
		case 1:
			rel1.setBackgroundColor(orangeColor);
			break;
		case 2:
			rel2.setBackgroundColor(orangeColor);
			break;
		case 3:
			rel3.setBackgroundColor(orangeColor);
			break;
		case 4:
			rel4.setBackgroundColor(orangeColor);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the toolbar, resets every slot's background to gainsboro, and reparents the toolbar
	 * into the container matching the view's tag.
	 */
	public void ChangeBgClolor(View view) {
		toolbar.setVisibility(View.VISIBLE);
		if (image1 != null) {
			image1.setBackgroundResource(R.color.gainsboro);
		}
		if (image2 != null) {
			image2.setBackgroundResource(R.color.gainsboro);
		}
		if (image3 != null) {
			image3.setBackgroundResource(R.color.gainsboro);
		}
		if (image4 != null) {
			image4.setBackgroundResource(R.color.gainsboro);
		}
		
		// The toolbar is removed from all four containers before it is added, because a view that
		// already has a parent cannot be added again. A tag outside "1" to "4" leaves the toolbar
		// where it was.
		if(view.getTag(R.id.first).equals("1")){
			rel1.removeView(toolbar);
			rel2.removeView(toolbar);
			rel3.removeView(toolbar);
			rel4.removeView(toolbar);
			rel1.addView(toolbar);
		}else if(view.getTag(R.id.first).equals("2")){
			rel2.removeView(toolbar);
			rel1.removeView(toolbar);
			rel3.removeView(toolbar);
			rel4.removeView(toolbar);
			rel2.addView(toolbar);
		}else if(view.getTag(R.id.first).equals("3")){
			rel3.removeView(toolbar);
			rel2.removeView(toolbar);
			rel1.removeView(toolbar);
			rel4.removeView(toolbar);
			rel3.addView(toolbar);
		}else if(view.getTag(R.id.first).equals("4")){
			rel1.removeView(toolbar);
			rel2.removeView(toolbar);
			rel3.removeView(toolbar);
			rel4.removeView(toolbar);
			rel4.addView(toolbar);
		}
		
	}
	
	/**
	 * Snapshots the collage to a JPEG and opens it in EditActivity; if a visible slot is still
	 * empty, it only shows a toast.
	 */
	public void Save(View v){
		if(checkImage()){
			
		pd.show();
		
		// The orange highlight is cleared and the toolbar hidden first, so that neither appears in
		// the saved image.
		setAllBg() ;
		toolbar.setVisibility(View.GONE);
		
		if (!mainLayout.isDrawingCacheEnabled()) {
			mainLayout.setDrawingCacheEnabled(true);
		}
		// The drawing cache holds mainLayout as currently rendered, including each slot's pan and
		// zoom.
		Bitmap bmp = mainLayout.getDrawingCache() ;
		
		String imgurl = saveexample(bmp);
		pd.dismiss();
		// saveexample returns null only when the output file cannot be opened.
		if (imgurl == null) {
			Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
			return;
		}
        Intent i = new Intent(PintuActivity.this, EditActivity.class);
        i.putExtra("imgurl", imgurl);
		// Util.way is set to 1 before EditActivity starts.
		Util.way = 1;
        startActivity(i) ;
        System.gc() ;
    	// Finishing removes this screen, so Back from the editor does not return to it.
    	finish(); 
		
		}else{
			Toast.makeText(this, "请添加完所有照片再进行下一步~", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Slot 1 must always hold a bitmap; slots 2 to 4 must too unless their container is GONE. For
	 * example, with rel3 and rel4 GONE, only bitmap1 and bitmap2 are needed.
	 */
	public boolean checkImage(){
		
		
		if(bitmap1 != null &&( bitmap2 != null || rel2.getVisibility() == View.GONE) && (bitmap3 != null || rel3.getVisibility() == View.GONE)
				&& (bitmap4 != null || rel4.getVisibility() == View.GONE)){
			return true ;
		}else{
			return false;
		}
	}
	
	public void Back(View v){
    	finish(); 
	}
	/**
	 * Selects the clicked slot as the next photo target and moves the toolbar there without adding
	 * the orange outline, since setAllBg runs after the reparenting.
	 */
	@SuppressLint("NewApi")
	public void Image1Click(View view){
		ChangeBgClolor(view);
		setAllBg() ;
		whichImageView = Integer.parseInt(view.getTag(R.id.first).toString());
	}
	
	
	/**
	 * Asks the camera to write the full-size shot to IMAGE_FILE_LOCATION; the result arrives with
	 * request code 0.
	 */
	public void CameraClick(View v){
			imageUri = Uri.parse(IMAGE_FILE_LOCATION) ;
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(cameraIntent, 0);
	}
	public void ChooseClick(View v){
			startAlbum() ;
	}
	/**
	 * Opens any openable image content; the result arrives with request code 1.
	 */
	public void startAlbum() {   //显示所有相册图片，打开图库
        Intent openAlbumIntent = new Intent(
                Intent.ACTION_GET_CONTENT);
        openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, 1);
	}
	/**
	 * Loads a photo into slot whichImageView. way 0 decodes the file path pPath (gallery); any
	 * other way decodes from imageUri (camera) and ignores pPath.
	 */
	public void setPhotoFrameCamera(String pPath ,  int way){
		
			switch(whichImageView){
			case 1 :
				targetH = image1.getHeight() ;
				targetW = image1.getWidth() ;
				break ;
			case 2 :
				targetH = image2.getHeight() ;
				targetW = image2.getWidth() ;
				break ;
			case 3 :
				targetH = image3.getHeight() ;
				targetW = image3.getWidth() ;
				break ;
			case 4 :
				targetH = image4.getHeight() ;
				targetW = image4.getWidth() ;
				break ;
			}
			// Get the dimensions of the bitmap
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// First pass reads only the photo's dimensions, with no pixel memory, so the subsample
			// factor can be computed.
			bmOptions.inJustDecodeBounds = true;
			if(way == 0){
				BitmapFactory.decodeFile(pPath, bmOptions);
			}else{
				try {
					BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri) , null, bmOptions) ;
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}
			int photoW = bmOptions.outWidth;
			int photoH = bmOptions.outHeight;
			// Determine how much to scale down the image
			int scaleFactor = 1;
			// For example, a 3264×2448 photo for a 540×540 slot gives min(3264/540, 2448/540) =
			// min(6, 4) = 4, so it decodes to about 816×612, which still covers the slot at both
			// sides.
			if (targetW > 0 || targetH > 0) {
				scaleFactor = Math.min(photoW / targetW, photoH / targetH);
			}
	
			// Decode the image file into a Bitmap sized to fill the view
			bmOptions.inJustDecodeBounds = false;
			// Second pass decodes the pixels using the factor found above.
			bmOptions.inSampleSize = scaleFactor;
			bmOptions.inPurgeable = true;
	
			switch(whichImageView){
			case 1 :
				if(way == 0){
					bitmap1 = BitmapFactory.decodeFile(pPath , bmOptions) ;
				}else{
					try {
						bitmap1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri) , null, bmOptions) ;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				image1.setImageBitmap(bitmap1);
				System.out.println(image1.getWidth()+"height"+image1.getHeight()) ;
				// R.id.second records whether the slot's photo came from a file path (0) or from
				// the camera URI.
				image1.setTag(R.id.second, way);
				 // A new attacher is built after setImageBitmap, so pan/zoom starts from the new
				 // image with CENTER_CROP, and its tap listener routes back to slot selection.
				 mAttacher = new PhotoViewAttacher(image1);
				    
			        mAttacher.setScaleType(ScaleType.CENTER_CROP);
			        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
			        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
			        mAttacher.update();
				break ;
			case 2 :
				if(way == 0){
					bitmap2 = BitmapFactory.decodeFile(pPath , bmOptions) ;
				}else{
					try {
						bitmap2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri) , null, bmOptions) ;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				image2.setImageBitmap(bitmap2);
				image2.setTag(R.id.second, way);
				mAttacher = new PhotoViewAttacher(image2);

		        mAttacher.setScaleType(ScaleType.CENTER_CROP);
		        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
		        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
		        mAttacher.update();
				break ;
			case 3 :
				if(way == 0){
					bitmap3 = BitmapFactory.decodeFile(pPath , bmOptions) ;
				}else{
					try {
						bitmap3 = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri) , null, bmOptions) ;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				image3.setImageBitmap(bitmap3);
				image3.setTag(R.id.second, way);
				mAttacher = new PhotoViewAttacher(image3);
			    
		        mAttacher.setScaleType(ScaleType.CENTER_CROP);
		        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
		        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
		        mAttacher.update();
				break ;
			case 4:
				if(way == 0){
					bitmap4 = BitmapFactory.decodeFile(pPath , bmOptions) ;
				}else{
					try {
						bitmap4 = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri) , null, bmOptions) ;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				image4.setImageBitmap(bitmap4);
				image4.setTag(R.id.second, way);
				mAttacher = new PhotoViewAttacher(image4);
			    
		        mAttacher.setScaleType(ScaleType.CENTER_CROP);
		        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
		        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
		        mAttacher.update();
				break ;
			}
		
	
		// Removes temp.jpg from the root of external storage after every load, whether the photo
		// came from the camera or the gallery.
		File copyFile = new File(Environment.getExternalStorageDirectory()
				+ "/temp.jpg");
		if (copyFile.exists()) {
			copyFile.delete();
		}
		
	}
	/**
	 * Routes camera (0) and gallery (1) results into setPhotoFrameCamera for the currently
	 * selected slot.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 
		    if (requestCode == 0) {    //如果是启动相机requestCode为0
		         //通过标识符读取这个文件.
		            File copyFile = new File(Environment.getExternalStorageDirectory()
		                    + "/temp.jpg");
		             //把文件解析成bitmap
		            if(copyFile.exists()){
		                // The camera branch ignores resultCode and relies on temp.jpg existing; an
		                // empty path is passed because way 1 decodes from imageUri.
		                setPhotoFrameCamera("" , 1);
		            }else{
		            	System.out.println("文件不存在") ;
		            }
		         
		    } else if (requestCode == 1) {  //如果是启动图库requestCode是1
		        // A cancelled pick or missing data leaves the slot unchanged.
		        if (resultCode == RESULT_OK) {
		        	if(data != null){
		        		try{
			        	        // 获取图片路径
			                    Uri selectedImage = data.getData();
			                    // Resolves the picked content URI to a file path through the
			                    // MediaStore DATA column; any exception on the way is dropped and
			                    // the slot stays as it was.
			                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
			                    Cursor cursor = getContentResolver().query(selectedImage,
			                            filePathColumn, null, null, null);
			                    cursor.moveToFirst();
			                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			                    String picturePath = cursor.getString(columnIndex);
			                    cursor.close();
			                    //	设置图片路径
			                    setPhotoFrameCamera(picturePath,0);
		                	}catch (Exception e) {  }
		        	}
		        }
		    }
		    
	}
	/**
	 * Decodes the full-size image behind uri through this activity's content resolver; returns
	 * null when the stream cannot be opened.
	 */
	public Bitmap decodeUriAsBitmap(Uri uri,ContentResolver mContentResolver){
		Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
	}
	/**
	 * Writes bitmap as a JPEG at quality 90 and returns its path, or null if the file cannot be
	 * opened for writing.
	 */
	public String saveexample(Bitmap bitmap) {
		// 保存路径
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// External storage is used when it is mounted; otherwise a fixed directory under
			// /data/data is used.
			filepath = Environment.getExternalStorageDirectory()
					+ "/KusoCamera/Pintu/"; // 判断是否有SDcard
		} else {
			filepath = "/data/data/KusoCamera/Pintu/"; // 没有则使用内存路径
		}
		File f = new File(filepath); // 父目录
		if (!f.exists()) // 判断父目录是否存在
		{
			f.mkdirs(); // 执行创建父目录(连同上级目录).可能需要添加相应权限
		}
		// The file name is fixed, so each save overwrites the previous jietu.jpg.
		String filename = filepath + "jietu"+ ".jpg"; // 输出文件名
		File ex1file = new File(filename); // 输出文件描述符
		try {
			FileOutputStream out1 = new FileOutputStream(ex1file); // 创建输出流
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out1); // 将bmp内容输出到文件
			try {
				out1.close(); // 关闭输出流
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A failure in close is only printed and still returns the path, while a failure to
			// open returns null.
			return null;
		}

		return filename ;
	}
	
	
	private class MatrixChangeListener implements OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect) {
        }
    }

    /**
     * Tapping a loaded photo makes its slot the target and outlines it in orange.
     */
    private class PhotoTapListener implements OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
        	// Reads the slot number from the same R.id.first tag set in findandinitview.
        	whichImageView = Integer.parseInt(view.getTag(R.id.first).toString());
        	setBorderOneImage(view);
        }
    }
    public class SaveThread extends Thread{
    	
    	public SaveThread(Bitmap b){
    		
    	}
    	
		@Override
		public void run() {
			super.run();
		}
    }
    
}
