/*
 * Shows a grid of frames listed by a server reply and lets the user download each frame into
 * kusocamera/frame_new. onCreate builds the adapter over the shared list, then starts an
 * HttpThread. Its reply goes through callback to excuteResult, which refills the list and posts
 * message 2 so the handler refreshes the grid. Each cell loads its thumbnail through
 * AsyncImageLoader and starts an ImageHttpThread_f from its button. When that download returns "",
 * message 2 is posted again, and the button is re-enabled or disabled from whether the file now
 * exists.
 */
package com.calviza.online;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calviza.kusocamera_edit.R;

import demi.avdashi.pic.AsyncImageLoader;
import demi.avdashi.pic.ImageAndText;

import imageUtil.CallBackable;
import imageUtil.HttpThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineFrameView extends Activity implements CallBackable{

	
	private GridView onlinegrid;
	
	List<ImageAndText> list = new ArrayList<ImageAndText>();
	
	ImageAndTextListAdapter  OA;
	/**
	 * Bound to the thread that created the activity, so work from other threads reaches the grid
	 * only by posting message 2; message 3 shows a long toast.
	 */
	Handler handler=new Handler(){
	public void handleMessage(Message msg) {
		if(Thread.currentThread().isInterrupted())
			return;
		switch(msg.what){
		case 2:
			onlinegrid.requestLayout();
			OA.notifyDataSetChanged();
			break;
		case 3:
			Toast.makeText(OnlineFrameView.this,"\u65e0\u6cd5\u83b7\u53d6\u4e91\u7aef\u6210\u4eba\u89c6\u9891\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc" , Toast.LENGTH_LONG).show();
			break;
		}
	}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineplayout);
		
		
		onlinegrid = (GridView) findViewById(R.id.onlinegrid);
		// The adapter gets the same list object that excuteResult later refills.
		OA = new ImageAndTextListAdapter(OnlineFrameView.this, list,onlinegrid);
		onlinegrid.setAdapter(OA);

		
		HttpThread t = new HttpThread(
				OnlineFrameView.this,
				"http://pendants.example:88/kkPushServer/tv/kuso_online_frame.jsp");
		// run is called directly, so the request runs on this thread before onCreate returns.
		t.run();
	}



	@Override
	public void callback(String result) {
		// A reply starting with "f" only shows a toast and leaves the list unchanged.
		if(result.startsWith("f")){
			Toast.makeText(OnlineFrameView.this, "", Toast.LENGTH_SHORT)
			.show();
		}
				
		else{
			excuteResult(result);
		}
	}
	
	
	private void excuteResult(String result) {
		// Clearing comes first, so an unparsable reply leaves an empty grid, while elements parsed
		// before a bad one stay in the list.
		list.clear();
			
			
		try {
			JSONArray ary = new JSONArray(result);
			for (int i = 0; i < ary.length(); i++) {
				JSONObject bean = ary.getJSONObject(i);

				// Each element needs "thumn_url", "id" and "image_url" as strings; a missing key
				// throws JSONException and ends the loop.
				ImageAndText item = new ImageAndText(bean.getString("thumn_url"), bean.getString("id"),bean.getString("image_url"));

				list.add(item);
			}
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(2);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built with layout resource 0, which is never inflated because getView inflates onlineitem
	 * itself.
	 */
	public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {

		private GridView listView;

		private AsyncImageLoader asyncImageLoader;

		private LayoutInflater inflater;
		private Context context;
		public ImageAndTextListAdapter(Activity activity, List<ImageAndText> imageAndTexts, GridView listView) {
			super(activity, 0, imageAndTexts);
			this.listView = listView;
			asyncImageLoader = new AsyncImageLoader();
			inflater = activity.getLayoutInflater();
			this.context = activity;
		} 		
		
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.onlineitem, null);
				
				holder = new Holder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.OnlineImageView);
				holder.button = (Button) convertView.findViewById(R.id.toDownload);
				convertView.setTag(holder);
				
			} else {
				// reuse the holder stored on the recycled view
				holder = (Holder) convertView.getTag();
			}
			
			final ImageAndText imageAndText = getItem(position);
			final String imageUrl = imageAndText.getImageUrl();
			final String imagepath = imageAndText.getimgpath();
			
			// a frame that is already on the sd card can not be downloaded again
			String []data=imagepath.split("/");
			  // Example: an imagepath ending in "/star.png" is checked as
			  // kusocamera/frame_new/star.png, the path ImageHttpThread_f writes to.
			  File localFile = new File(Environment.getExternalStorageDirectory(),"/kusocamera/frame_new/"+data[data.length-1]);
			
			
			
			if(localFile.exists()){
				holder.button.setText("");
				holder.button.setEnabled(false);
			}else{
				holder.button.setText("");
				holder.button.setEnabled(true);
			}
			

			// the tag lets the async callback find the image view for this url
			holder.imageView.setTag(imageUrl);
			 
	         // A non-null return is shown at once below; otherwise the callback may set the image
	         // later.
	         Drawable cachedImage = asyncImageLoader.loadDrawable(context,imageUrl, new AsyncImageLoader.ImageCallback() {
				 
                 @Override
                 public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        
                	 // Looking the view up by tag means a recycled cell that now shows another URL
                	 // does not get this image.
                	 ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
                	 Log.i("test","Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
                     if (imageViewByTag != null && imageDrawable != null) {
                    	 imageViewByTag.setImageDrawable(imageDrawable);
                     }    
                 }
             });
	          
	         
	         // show a placeholder until the image has been loaded
	         if (cachedImage == null) {
	        	 holder.imageView.setImageResource(R.drawable.add);
	         }
	         else {
	        	 holder.imageView.setImageDrawable(cachedImage);
	         }   
	         
	         Log.i("test", "position = " + position );
			 // A new listener replaces the one a recycled cell had for its previous position.
			 holder.button.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					holder.button.setText("");
					// A non-empty result is ignored, so the button stays enabled after a failure.
					new ImageHttpThread_f(new CallBackable() {				
						@Override
						public void callback(String result) {
							if(result.equals("")){
								System.out.println("");
								System.out.println(""+imagepath);
								// The callback runs on the download thread, so it posts to the
								// handler instead of touching views; the redraw then finds the
								// file and disables the button.
								handler.sendEmptyMessage(2);
							}
						}
					}, imagepath).start();
				}
			});
				 
			return convertView;
		}
		/**
		 * Cached on the cell through setTag, so each inflated cell calls findViewById only once.
		 */
		class Holder {
			ImageView imageView;
			Button  button;
		}
	}
}
