package com.calviza.filter;

import android.graphics.Color;

/**
 * Sets every pixel's hue to the given degrees. Only the HSV hue changes, so saturation and
 * lightness stay, and grey stays grey.
 */
public class HslModifyFilter implements IImageFilter {
	private float hue;

	public HslModifyFilter(float hue) {
		this.hue = hue;
	}

	public Image process(Image img) {
		float[] hsv = new float[3];
		for (int i = 0; i < img.colorArray.length; i++) {
			int p = img.colorArray[i];
			Color.colorToHSV(p, hsv);
			hsv[0] = hue;
			img.colorArray[i] = Color.HSVToColor(Color.alpha(p), hsv);
		}
		return img;
	}
}
