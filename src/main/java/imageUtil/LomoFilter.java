package imageUtil;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

/**
 * Lomo look: stronger contrast and a dark vignette. The source Bitmap is not changed;
 * imageProcess() builds the result that getDstBitmap() returns.
 */
public class LomoFilter {
	private Bitmap src, dst;

	public LomoFilter(Bitmap bitmap) {
		src = bitmap;
	}

	public LomoFilter imageProcess() {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		float cx = w / 2f, cy = h / 2f, max = cx * cx + cy * cy;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				float f = 1f - 0.8f * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
				int p = px[i];
				px[i] = (p & 0xff000000) | lomo((p >> 16) & 0xff, f) << 16
						| lomo((p >> 8) & 0xff, f) << 8 | lomo(p & 0xff, f);
			}
		}
		dst = Bitmap.createBitmap(px, w, h, Config.ARGB_8888);
		return this;
	}

	private static int lomo(int v, float f) {
		return Math.min(255, Math.max(0, (int) (((v - 128) * 1.4f + 128) * f)));
	}

	public Bitmap getDstBitmap() {
		return dst;
	}
}
