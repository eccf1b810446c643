/*
 * Decodes the image file named by the "picpath" extra into a preview, then on Share sends that
 * file through the system chooser with the "title", "titleurl" and "houzhui" extras as its subject
 * and text.
 */
package com.calviza.guangchang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calviza.kusocamera_edit.R;

import java.io.File;

/**
 * Shows the saved picture from "picpath" and shares it with its title and link.
 */
public class new_share_main extends Activity {
	private String picpath;
	private Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		picpath = getIntent().getStringExtra("picpath");
		if (picpath != null) {
			// decodeFile returns null when the file cannot be decoded, so picture can stay null
			// here as well as when the extra is missing.
			picture = BitmapFactory.decodeFile(picpath);
		}
		((ImageView) findViewById(R.id.sharepic)).setImageBitmap(picture);
	}

	public void Share(View v) {
		// Covers both ways picture ends up null, so no intent is sent for a missing or unreadable
		// file.
		if (picture == null) {
			Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = getIntent();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/jpeg");
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picpath)));
		send.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra("title"));
		send.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("title")
				+ intent.getStringExtra("titleurl") + intent.getStringExtra("houzhui"));
		startActivity(Intent.createChooser(send, "分享到"));
	}

	public void Back(View v) {
		finish();
	}
}
