/*
 * Records the screen size in Util, then either asks the camera to write a photo to temp1.jpg or
 * asks for a gallery image; onActivityResult shrinks the result, writes it back to temp1.jpg and
 * starts EditActivity with Util.way set to 0.
 */
package com.calviza.kusocamera_edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.calviza.pintu.SelectType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Home page: take or pick a photo to edit, or make a collage.
 */
public class MainActivity extends Activity {
	/**
	 * One file serves as the camera's output and as the scaled copy the editor reads, so each new
	 * photo overwrites the last.
	 */
	private File temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Display display = getWindowManager().getDefaultDisplay();
		Util.Swidth = display.getWidth();
		Util.Sheight = display.getHeight();
		temp = new File(Environment.getExternalStorageDirectory(), "temp1.jpg");
	}

	public void Camera(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
		startActivityForResult(intent, 0);
	}

	public void Gallery(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	public void Collage(View v) {
		startActivity(new Intent(this, SelectType.class));
	}

	/**
	 * Scales the photo down to fit the screen's width and the edit area between EditActivity's
	 * bars, writes it to temp1.jpg and opens the editor on it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			// Request code 0 is the camera, whose photo is already in temp; anything else is read
			// from the Uri the gallery returned.
			InputStream in = requestCode == 0 ? new FileInputStream(temp)
					: getContentResolver().openInputStream(data.getData());
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			// With Sheight 1280 this is 1280 - 91 - 161 = 1028 pixels.
			int maxHeight = Util.Sheight - (Util.Sheight * 91) / 1280 - (Util.Sheight * 161) / 1280;
			// Never enlarges; a 1440x2560 photo on a 720x1280 screen gets min(0.5, 1028/2560 ≈
			// 0.40), so it becomes about 578x1028.
			float scale = Math.min(1f, Math.min((float) Util.Swidth / b.getWidth(),
					(float) maxHeight / b.getHeight()));
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale),
					Math.round(b.getHeight() * scale), true);
			FileOutputStream out = new FileOutputStream(temp);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			// Any failure, including a null decode that throws at getWidth, shows this toast and
			// leaves the editor unopened.
			Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Util.way = 0;
		startActivity(new Intent(this, EditActivity.class));
	}
}
