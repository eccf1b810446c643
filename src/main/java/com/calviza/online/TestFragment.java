/*
 * Shows one category page. It parses a JSON array of items into ImageAndText objects and shows
 * them in a GridView; each cell has an asynchronously loaded image and a download button. The
 * button is disabled when the file already exists under /kusocamera/<folder>/ on external storage,
 * where the folder comes from the tab position. Downloads run in an ImageHttpThread. On "ok" they
 * post message 2 to handler, which relays out the grid and refreshes the adapter, so getView
 * checks for the file again. The parse path and the download path share handler, list and
 * foldername.
 */
package com.calviza.online;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.calviza.kusocamera_edit.R;
import com.calviza.kusocamera_edit.Util;

import demi.avdashi.pic.AsyncImageLoader;
import demi.avdashi.pic.ImageAndText;

import imageUtil.CallBackable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestFragment extends Fragment {

	private Activity mycontext;
	/**
	 * This is a placeholder until newInstance or onCreate assigns the real JSON string.
	 */
	private String mContent = "???";
	private String positions="?";
	private GridView onlinegrid;
	/**
	 * The adapter is given this same list, which is cleared and refilled on every onCreateView.
	 */
	List<ImageAndText> list = new ArrayList<ImageAndText>();
	ImageAndTextListAdapter OA;
	private String foldername;

	/**
	 * The position is kept as the string positions and parsed back in getView to choose the
	 * download folder. Content and position also go into the arguments, which the system hands
	 * back to the fragment it recreates, for example after a rotation.
	 */
	public static TestFragment newInstance(Context cc, String content,
			int position) {
		TestFragment fragment = new TestFragment();
		fragment.mContent = content;
		// The context must be an Activity, or this cast throws ClassCastException.
		fragment.mycontext = (Activity) cc;
		fragment.positions=position+"";
		Bundle args = new Bundle();
		args.putString("content", content);
		args.putString("positions", fragment.positions);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading from the arguments means a fragment recreated by the system, which never passed
		// through newInstance, still gets its content and position. This requires arguments to be
		// set.
		mContent = getArguments().getString("content");
		positions = getArguments().getString("positions");
		mycontext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View ll = inflater.inflate(R.layout.testframe, null);
		// Parsing comes before the adapter is built, so the adapter starts with the filled list.
		excuteResult(mContent);
		onlinegrid = (GridView) ll.findViewById(R.id.onlinegrid);
		OA = new ImageAndTextListAdapter(mycontext, list, onlinegrid);
		onlinegrid.setAdapter(OA);
		return ll;
	}

	/**
	 * For "[]" the list stays empty and the grid shows nothing. On JSONException the items parsed
	 * so far remain, and neither message is sent.
	 */
	private void excuteResult(String result) {
		list.clear();
		try {
			JSONArray ary = new JSONArray(result);
			for (int i = 0; i < ary.length(); i++) {
				JSONObject bean = ary.getJSONObject(i);
				ImageAndText item = new ImageAndText(
						bean.getString("thumn_url"), bean.getString("id"),
						bean.getString("image_url"));
				list.add(item);
			}
			// Both messages are queued rather than handled at once, so they run after onCreateView
			// has assigned onlinegrid and OA. Only message 2 has a case.
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(2);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 2:
					onlinegrid.requestLayout();
					// The refresh reruns getView, and the file-exists check then switches a
					// finished download's button to its disabled state.
					OA.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
	};

	public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {
		/**
		 * The grid is kept so that the image callback can find the cell by its url tag.
		 */
		private GridView listView;
		private AsyncImageLoader asyncImageLoader;
		private LayoutInflater inflater;
		private Context context;

		public ImageAndTextListAdapter(Activity activity,
				List<ImageAndText> imageAndTexts, GridView listView) {
			super(activity, 0, imageAndTexts);
			this.listView = listView;
			asyncImageLoader = new AsyncImageLoader();
			inflater = activity.getLayoutInflater();
			context = activity;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// the tab index selects the local download folder
			switch (Integer.parseInt(positions)) {
			case 0:
				foldername = "pendant_peishi";
				break;
			case 1:
				foldername = "pendant_biaoqing";
				break;
			case 2:
				foldername = "pendant_baoman";
				break;
			case 3:
				foldername = "pendant_wenzi";
				break;
			case 4:
				foldername = "pendant_lizi";
				break;
			// A position outside 0–4 leaves foldername at its previous value, which is null if it
			// was never set.
			default:
				break;
			}
			final Holder holder;
			// A recycled cell reuses the Holder stored in its tag, which avoids repeating the
			// findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.onlineitem, null);
				holder = new Holder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.OnlineImageView);
				holder.button = (Button) convertView
						.findViewById(R.id.toDownload);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			ImageAndText imageAndText = getItem(position);
			final String imageUrl = imageAndText.getImageUrl();
			final String imagePath = imageAndText.getimgpath();
			// Only the last path segment names the local file. For example, with tab 0 the path
			// ".../x/b.png" is checked as /kusocamera/pendant_peishi/b.png.
			String[] urls = imagePath.split("/");
			File localFile = new File(Environment
					.getExternalStorageDirectory(), "/kusocamera/"
					+ foldername + "/" + urls[urls.length - 1]);
			if (localFile.exists()) {
				holder.button.setText("已下载");
				holder.button.setEnabled(false);
			} else {
				holder.button.setText("下载");
				holder.button.setEnabled(true);
			}
			// tag the view with its url so the async callback can find it
			holder.imageView.setTag(imageUrl);

			Drawable cachedImage = asyncImageLoader.loadDrawable(context,
					imageUrl, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// The callback can arrive after the cell has been recycled for another
							// url. The lookup by tag then finds no view, or the view that
							// currently shows this url, so an image is never set on the wrong
							// cell.
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							Log.i("test",
									"Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			// If the image is not yet available, the add drawable is shown until the callback
			// supplies the image.
			if (cachedImage == null) {
				holder.imageView.setImageResource(R.drawable.add);
			} else {
				holder.imageView.setImageDrawable(cachedImage);
			}
			Log.i("test", "position = " + position);
			// Each getView call sets a new listener, which replaces the one left on a recycled
			// button.
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.button.setText("下载中");
					// foldername is read when the click happens, from the fragment field that
					// getView last set.
					new ImageHttpThread(new CallBackable() {

						@Override
						public void callback(String result) {
							if (result.equals("ok")) {
								Util.ifinit = 0;
								handler.sendEmptyMessage(2);
							}
						}
					}, imagePath, foldername).start();
				}
			});

			return convertView;
		}

		/**
		 * Holds a cell's image view and button.
		 */
		class Holder {
			ImageView imageView;
			Button button;
		}
	}
}
