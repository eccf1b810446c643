/*
 * Drives the collage flow end to end: picks a template through SelectType, fills cells with
 * one-colour gallery pictures, and checks that saving refuses until every cell is filled, reports
 * a failed write, and otherwise opens EditActivity on the saved JPEG.
 */
package com.calviza.kusocamera_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.calviza.pintu.PintuActivity;
import com.calviza.pintu.SelectType;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CollageTest extends AppTest {

	/** Opens the collage screen from the home page on the template at this place in the list. */
	static PintuActivity template(int pos) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.collage).performClick();
		SelectType st = Robolectric.buildActivity(SelectType.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The click runs onListItemClick, which sets the static type_id before starting
		// PintuActivity.
		shadowOf(st.getListView()).performItemClick(pos);
		assertEquals(pos, SelectType.type_id);
		PintuActivity p = Robolectric.buildActivity(PintuActivity.class,
				shadowOf(st).getNextStartedActivity()).setup().get();
		// Runs any work PintuActivity posted while being set up.
		idle();
		return p;
	}

	/** Selects a cell and fills it with a one-colour picture from the gallery. */
	static void fill(PintuActivity p, int imageId, int colour) throws Exception {
		p.findViewById(imageId).performClick();
		// Chooses the 相册 option, whose gallery request pickFromGallery then answers.
		EditorTest.click(p, "相册");
		pickFromGallery(p, galleryImage(300, 200, colour, colour));
		idle();
	}

	static void save(Activity p) {
		p.findViewById(R.id.pintu_save).performClick();
		idle();
	}

	@Test
	public void twoPhotoTemplateSavesOnlyWhenBothCellsAreFilled() throws Exception {
		PintuActivity p = template(0);
		// Template 0 uses two cells, so the third and fourth are hidden.
		assertEquals(View.GONE, p.findViewById(R.id.rel3).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.rel4).getVisibility());
		fill(p, R.id.image1, Color.GREEN);
		save(p);
		assertEquals("请添加完所有照片再进行下一步~", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		fill(p, R.id.image2, Color.BLUE);
		// a folder stands where the collage is written
		File jpg = new File(Environment.getExternalStorageDirectory(), "KusoCamera/Pintu/jietu.jpg");
		// A directory at the file's path makes the write fail without any other setup.
		assertTrue(jpg.mkdirs());
		save(p);
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		// A failed save starts nothing and keeps the screen open.
		assertNull(shadowOf(p).getNextStartedActivity());
		assertTrue(jpg.delete());
		// With the directory gone the same save succeeds, finishes the screen and starts the
		// editor.
		save(p);
		assertTrue(p.isFinishing());
		assertEquals(EditActivity.class.getName(),
				shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fourPhotoCollageWithColouredBordersOpensInTheEditor() throws Exception {
		PintuActivity p = template(10);
		int[] images = { R.id.image1, R.id.image2, R.id.image3, R.id.image4 };
		int[] cells = { R.id.rel1, R.id.rel2, R.id.rel3, R.id.rel4 };
		int[] colours = { Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA };
		for (int i = 0; i < 4; i++) {
			fill(p, images[i], colours[i]);
		}
		GridView grid = (GridView) p.findViewById(R.id.bordercolorgrid);
		// Position 1 of the border colour grid makes every cell's background red.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		for (int cell : cells) {
			assertEquals(Color.RED, ((ColorDrawable) p.findViewById(cell).getBackground()).getColor());
		}
		save(p);
		assertTrue(p.isFinishing());
		Intent edit = shadowOf(p).getNextStartedActivity();
		File jpg = new File(Environment.getExternalStorageDirectory(), "KusoCamera/Pintu/jietu.jpg");
		assertEquals(jpg.getPath(), edit.getStringExtra("imgurl"));
		Bitmap b = BitmapFactory.decodeFile(jpg.getPath());
		assertEquals(720, b.getWidth());
		assertEquals(720, b.getHeight());
		// red borders around the four photos, each in its quarter
		assertTrue(EditorTest.isRed(b.getPixel(2, 2)));
		assertTrue(EditorTest.isRed(b.getPixel(360, 360)));
		// Each quarter of 720 is 360 wide, so its centre sits at 180 or 540 on each axis.
		int[][] centres = { { 180, 180 }, { 540, 180 }, { 180, 540 }, { 540, 540 } };
		for (int i = 0; i < 4; i++) {
			int c = b.getPixel(centres[i][0], centres[i][1]);
			// A tolerance of 30 per channel absorbs JPEG loss.
			assertEquals(Color.red(colours[i]), Color.red(c), 30);
			assertEquals(Color.green(colours[i]), Color.green(c), 30);
			assertEquals(Color.blue(colours[i]), Color.blue(c), 30);
		}
		EditActivity e = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		// The editor loads the file named by the imgurl extra at full width and shows that same
		// bitmap.
		assertEquals(720, e.mypicture.getWidth());
		assertSame(e.mypicture, ((BitmapDrawable) e.photo.getDrawable()).getBitmap());
	}
}
