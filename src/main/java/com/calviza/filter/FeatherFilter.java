/*
 * Whitens each colorArray pixel in place, more the farther it lies from the centre, keeping alpha,
 * and returns the same Image.
 */
package com.calviza.filter;

/** Fades the picture softly to white towards its edges. */
public class FeatherFilter implements IImageFilter {

	public Image process(Image img) {
		float cx = img.width / 2f, cy = img.height / 2f;
		for (int y = 0; y < img.height; y++) {
			for (int x = 0; x < img.width; x++) {
				float dx = (x - cx) / cx, dy = (y - cy) / cy;
				// No change inside d² = 0.4 and full white from 1 on; dx = 0.8, dy = 0 gives t =
				// (0.64 - 0.4) / 0.6 = 0.4.
				float t = Math.min(1f, Math.max(0f, (dx * dx + dy * dy - 0.4f) / 0.6f));
				int i = y * img.width + x;
				int p = img.colorArray[i];
				int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
				img.colorArray[i] = (p & 0xff000000)
						| (int) (r + (255 - r) * t) << 16
						| (int) (g + (255 - g) * t) << 8
						| (int) (b + (255 - b) * t);
			}
		}
		return img;
	}
}
