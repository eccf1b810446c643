/*
 * Tints colorArray in place with a hue that runs across the width, keeping alpha.
 */
package com.calviza.filter;

import android.graphics.Color;

/** Blends a left-to-right rainbow of hues over the picture. */
public class RainBowFilter implements IImageFilter {

	public Image process(Image img) {
		float[] hsv = { 0, 1, 1 };
		for (int x = 0; x < img.width; x++) {
			// Hue depends only on the column, so it is worked out once per column; a width of 360
			// gives column 120 hue 120.
			hsv[0] = 360f * x / img.width;
			int c = Color.HSVToColor(hsv);
			for (int y = 0; y < img.height; y++) {
				int i = y * img.width + x;
				int p = img.colorArray[i];
				img.colorArray[i] = (p & 0xff000000)
						| ((Color.red(p) * 3 + Color.red(c) * 2) / 5) << 16
						| ((Color.green(p) * 3 + Color.green(c) * 2) / 5) << 8
						| (Color.blue(p) * 3 + Color.blue(c) * 2) / 5;
			}
		}
		return img;
	}
}
