package com.calviza.filter;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

/**
 * Wraps a Bitmap without changing it. Filters read and write colorArray; copyPixelsFromBuffer
 * puts the buffer into destImage, which getImage returns.
 */
public class Image {
	public Bitmap image;
	public Bitmap destImage;
	public int[] colorArray;
	public int width, height;

	public Image(Bitmap img) {
		image = img;
		width = img.getWidth();
		height = img.getHeight();
		destImage = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		colorArray = new int[width * height];
		img.getPixels(colorArray, 0, width, 0, 0, width, height);
	}

	public void copyPixelsFromBuffer() {
		destImage.setPixels(colorArray, 0, width, 0, 0, width, height);
	}

	public Bitmap getImage() {
		return destImage;
	}
}
