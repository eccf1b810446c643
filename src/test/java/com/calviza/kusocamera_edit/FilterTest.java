/*
 * Checks the image filters two ways. Through the editor's filter gallery, a pick previews on the
 * photo view, cancel restores the original and confirm commits the preview. Directly, each filter
 * runs on a solid bitmap and its pixel effect is asserted. The helpers wrap the Image buffer round
 * trip and poll for the preview, which arrives after its own thread finishes.
 */
package com.calviza.kusocamera_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.calviza.filter.FeatherFilter;
import com.calviza.filter.GPUImageFilterTools;
import com.calviza.filter.HslModifyFilter;
import com.calviza.filter.IImageFilter;
import com.calviza.filter.Image;

import imageUtil.LomoFilter;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class FilterTest extends AppTest {

	static Bitmap shown(EditActivity e) {
		return ((BitmapDrawable) e.photo.getDrawable()).getBitmap();
	}

	/** Clicks a filter thumbnail and waits for its thread (and task) to show the result. */
	static Bitmap filter(EditActivity e, int i) throws Exception {
		Bitmap before = shown(e);
		EditorTest.pick(e, R.id.filtergallery, i);
		// Polls up to 100 times at 20 ms, about 2 s, idling the looper so posted results land, and
		// stops once the photo shows a different bitmap object; a pick that shows the same object
		// simply waits out the limit.
		for (int n = 0; n < 100 && shown(e) == before; n++) {
			Thread.sleep(20);
			idle();
		}
		return shown(e);
	}

	static Bitmap solid(int c) {
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(c);
		return b;
	}

	/**
	 * Image copies b's pixels into colorArray and process edits that buffer; copyPixelsFromBuffer
	 * must run before getImage, whose destImage is otherwise blank.
	 */
	static Bitmap run(IImageFilter f, Bitmap b) {
		Image img = f.process(new Image(b));
		img.copyPixelsFromBuffer();
		return img.getImage();
	}

	/**
	 * Sum of the three channels, 0 to 765, used only to compare brightness.
	 */
	static int luma(int c) {
		return Color.red(c) + Color.green(c) + Color.blue(c);
	}

	@Test
	public void filtersPreviewThenCancelRestoresAndConfirmCommits() throws Exception {
		EditActivity e = openEditor(400, 300);
		Bitmap old = e.mypicture;
		EditorTest.click(e, "更多");
		EditorTest.click(e, "滤镜");
		// Items 19 to 23 must each show a new bitmap with different pixels, while item 0 shows the
		// original object itself.
		for (int i = 19; i <= 23; i++) {
			Bitmap b = filter(e, i);
			assertNotSame("filter " + i, old, b);
			assertFalse("filter " + i, b.sameAs(old));
		}
		assertSame(old, filter(e, 0));
		filter(e, 21);
		EditorTest.click(e, "取消");
		assertSame(old, e.mypicture);
		assertSame(old, shown(e));

		EditorTest.click(e, "滤镜");
		Bitmap lomo = filter(e, 19);
		EditorTest.click(e, "确定");
		assertNotSame(old, e.mypicture);
		assertSame(e.mypicture, shown(e));
		// A point a quarter of the way across the middle row, off the centre, must match the Lomo
		// preview after confirm.
		int x = lomo.getWidth() / 4, y = lomo.getHeight() / 2;
		assertEquals(lomo.getPixel(x, y), e.mypicture.getPixel(x, y));
	}

	@Test
	public void eachFilterChangesPixelsAsNamed() {
		// hue: grey stays grey, red turns to the given hue
		int grey = run(new HslModifyFilter(300), solid(Color.GRAY)).getPixel(5, 5);
		// Grey has zero saturation, so setting its hue leaves the RGB value unchanged.
		assertEquals(Color.GRAY, grey);
		float[] hsv = new float[3];
		Color.colorToHSV(run(new HslModifyFilter(250), solid(Color.RED)).getPixel(5, 5), hsv);
		// The 2 degree tolerance absorbs rounding through 8-bit channels.
		assertEquals(250f, hsv[0], 2f);
		// Lomo: corners darker than the centre
		Bitmap lomo = new LomoFilter(solid(Color.GRAY)).imageProcess().getDstBitmap();
		// On a 60x40 bitmap max = 30² + 20² = 1300; the corner (0, 0) is 1300 from the centre, so
		// f = 1 - 0.8 = 0.2, while at (30, 20) f = 1.
		assertTrue(luma(lomo.getPixel(0, 0)) < luma(lomo.getPixel(30, 20)));
		// Feather: edges go white, the centre stays
		Bitmap f = run(new FeatherFilter(), solid(Color.BLUE));
		assertEquals(Color.WHITE, f.getPixel(0, 0));
		assertEquals(Color.BLUE, f.getPixel(30, 20));
		// GPUImage: a distinct filter for each label 1..18
		Set<Class<?>> classes = new HashSet<Class<?>>();
		// setSuMiao is called with a null first argument for indices 0 to 17, and all 18 must give
		// different filter classes.
		for (int i = 0; i < 18; i++) {
			classes.add(GPUImageFilterTools.setSuMiao(null, i).getClass());
		}
		assertEquals(18, classes.size());
	}
}
