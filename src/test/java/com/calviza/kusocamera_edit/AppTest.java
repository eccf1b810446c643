/*
 * Base for the Robolectric tests: before each test it mounts external storage and reports GLES
 * 2.0, and its helpers drive the app as a user would, putting a two-colour JPEG into the media
 * provider, answering a pending gallery request and opening the editor from the home page.
 */
package com.calviza.kusocamera_edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The host a device gives: external storage mounted, GLES 2.0, a 720x1280 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	@Before
	public void host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConfigurationInfo ci = new ConfigurationInfo();
		// GLES versions pack the major number in the upper 16 bits, so 0x20000 is 2.0.
		ci.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
	}

	/** A picture of two halves, left and right, in the gallery's media provider. */
	public static Uri galleryImage(int w, int h, int left, int right) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Fills with right, then overwrites the first w / 2 columns; an odd width gives the right
		// colour the extra column.
		b.eraseColor(right);
		for (int x = 0; x < w / 2; x++) {
			for (int y = 0; y < h; y++) {
				b.setPixel(x, y, left);
			}
		}
		ContentValues v = new ContentValues();
		// nanoTime keeps the names apart when a test inserts several pictures.
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "pic" + System.nanoTime() + ".jpg");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		OutputStream out = r.openOutputStream(uri);
		// JPEG is lossy even at 100, so the tests compare colours with a tolerance.
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return uri;
	}

	/** Answers the activity's pending request for a picture with one from the gallery. */
	public static void pickFromGallery(Activity a, Uri picture) {
		ShadowActivity sa = shadowOf(a);
		Intent request = sa.getNextStartedActivityForResult().intent;
		// Also takes the same request off the started-activities queue, so the next
		// getNextStartedActivity returns what onActivityResult starts, as openEditor relies on.
		assertEquals(request, sa.getNextStartedActivity());
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		// Delivers RESULT_OK with the picture's Uri to the activity's onActivityResult.
		sa.receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
	}

	/** Opens the editor from the home page's gallery button on a red|blue picture. */
	public static EditActivity openEditor(int w, int h) throws Exception {
		// setup runs onCreate, so Util picks up the 720x1280 screen of the test configuration
		// before the picture is scaled.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.gallery).performClick();
		pickFromGallery(main, galleryImage(w, h, Color.RED, Color.BLUE));
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		return Robolectric.buildActivity(EditActivity.class, edit).setup().get();
	}

	public static void idle() {
		ShadowLooper.idleMainLooper();
	}
}
