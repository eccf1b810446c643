package demi.avdashi.pic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads image urls off the main thread and keeps the loaded drawables.
 */
public class AsyncImageLoader {

	private HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();

	/**
	 * Returns the cached drawable, or null and calls imageCallback on the calling (main) thread
	 * once the url is loaded.
	 */
	public Drawable loadDrawable(final Context context, final String imageUrl,
			final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			return imageCache.get(imageUrl);
		}
		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(context, imageUrl);
				handler.post(new Runnable() {
					public void run() {
						if (drawable != null) {
							imageCache.put(imageUrl, drawable);
						}
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(Context context, String url) {
		try {
			InputStream in = new URL(url).openStream();
			Drawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
			in.close();
			return drawable;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
