package com.calviza.kusocamera_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the launcher activity named by the manifest, with the stub content server up
 * and the JVM's HTTP proxy pointed at it. Prints what the home page shows and writes
 * target/home.png.
 */
public class StartTest extends AppTest {

	@Test
	@SuppressWarnings("unchecked")
	public void homePageOffersCameraGalleryAndCollage() throws Exception {
		ContentServer server = ContentServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> launcher = (Class<? extends Activity>) Class
					.forName(launch.getComponent().getClassName());
			Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
			LinearLayout buttons = (LinearLayout) home.findViewById(R.id.camera).getParent();
			List<String> words = new ArrayList<String>();
			for (int i = 0; i < buttons.getChildCount(); i++) {
				words.add(((Button) buttons.getChildAt(i)).getText().toString());
			}
			System.out.println(launcher.getSimpleName() + " shows the buttons " + words);
			assertEquals("[拍照, 相册, 拼图]", words.toString());
			View root = home.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			new File("target").mkdirs();
			FileOutputStream out = new FileOutputStream("target/home.png");
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screenshot: target/home.png");
		} finally {
			server.stop();
		}
	}

	@Test
	public void galleryPhotoOpensInTheEditorScaledToFit() throws Exception {
		EditActivity e = openEditor(1440, 960);
		assertEquals(0, Util.way);
		Bitmap shown = ((BitmapDrawable) e.photo.getDrawable()).getBitmap();
		assertEquals(720, shown.getWidth());
		assertEquals(480, shown.getHeight());
		assertTrue(EditorTest.isRed(shown.getPixel(100, 240)));
		assertTrue(Color.blue(shown.getPixel(600, 240)) > 200);
	}

	@Test
	public void cameraPhotoOpensInTheEditorScaledToFit() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.camera).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap taken = Bitmap.createBitmap(1000, 1500, Bitmap.Config.ARGB_8888);
		taken.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(output.getPath());
		taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
		Intent edit = shadowOf(main).getNextStartedActivity();
		EditActivity e = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		Bitmap shown = ((BitmapDrawable) e.photo.getDrawable()).getBitmap();
		assertEquals(685, shown.getWidth());
		assertEquals(1028, shown.getHeight());
		assertTrue(EditorTest.isRed(shown.getPixel(342, 514)));
	}
}
