/*
 * Drives the photo editor through Robolectric as a user would: helpers find and click views by
 * their shown text, pick gallery thumbnails and dispatch multi-pointer MotionEvents. The tests
 * then check overlay geometry, which pixels end up in the edited picture, and the intents sent to
 * the text and share screens. Each test opens its own editor. Every click helper idles the main
 * looper afterwards, so work posted by a click has run before the next assertion. Frame, sticker,
 * particle, text, back-key and save flows are covered, including what cancel or back drops and
 * what confirm commits.
 */
package com.calviza.kusocamera_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calviza.guangchang.new_share_main;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EditorTest extends AppTest {

	/** Clicks the view that shows this text, as a finger would. */
	static void click(Activity a, String text) {
		// Searches the whole window, so the first shown view with that exact text in depth-first
		// child order gets the click.
		View v = find(a.getWindow().getDecorView(), text);
		// The text doubles as the failure message, so a missing label names itself.
		assertNotNull(text, v);
		v.performClick();
		idle();
	}

	/**
	 * Depth-first search for a TextView (which includes Buttons) whose text equals text exactly
	 * and which isShown, meaning it and every ancestor are visible and attached; views with the
	 * same label in hidden panels are skipped.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())
				&& v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the i-th thumbnail of a gallery. */
	static void pick(Activity a, int galleryId, int i) {
		// Each gallery child is a ViewGroup whose first child takes the click; i counts from 0 in
		// the LinearLayout's child order.
		ViewGroup item = (ViewGroup) ((LinearLayout) a.findViewById(galleryId)).getChildAt(i);
		item.getChildAt(0).performClick();
		idle();
	}

	/**
	 * Builds one event with a pointer per (x, y) pair, ids 0..n-1 in pair order; every event of
	 * one gesture must pass the same down time. For example xy = {340, 370, 380, 370} gives
	 * pointer 0 at (340, 370) and pointer 1 at (380, 370).
	 */
	static void touch(View v, long down, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The trailing arguments are metaState, buttonState, x and y precision 1, deviceId,
		// edgeFlags, source and flags; dispatchTouchEvent sends the event down the view's normal
		// path, so SignLayout's onInterceptTouchEvent and onTouchEvent both run.
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n,
				props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Loose check for an opaque reddish pixel: green is not tested, so blended or scaled frame
	 * pixels still pass.
	 */
	static boolean isRed(int c) {
		return Color.alpha(c) == 255 && Color.red(c) > 200 && Color.blue(c) < 90;
	}

	/**
	 * The overlay's (0, 0)-(mWidth, mHeight) box mapped through its own matrix, the same box
	 * SignLayout hit-tests, so its centre and width follow drags and pinches.
	 */
	static RectF bounds(MyImageView iv) {
		RectF r = new RectF(0, 0, iv.getmWidth(), iv.getmHeight());
		iv.getmMatrix().mapRect(r);
		return r;
	}

	@Test
	public void framesFromEachTabLieOverThePhotoAndConfirmIntoIt() throws Exception {
		EditActivity e = openEditor(400, 300);
		click(e, "相框");
		// Picks the last thumbnail of each of the four frame tabs in turn; every pick must show
		// the frame view with a drawable.
		for (String tab : new String[] { "唯美", "简单", "杂志", "恶搞" }) {
			click(e, tab);
			pick(e, R.id.framegallery, ((ViewGroup) e.findViewById(R.id.framegallery)).getChildCount() - 1);
			assertEquals(View.VISIBLE, e.frame.getVisibility());
			assertNotNull(e.frame.getDrawable());
		}
		// the photo under the frame is dragged
		long t = SystemClock.uptimeMillis();
		// A 50 px drag to the right; m[2] is the matrix's x translation, so it must read 50 after
		// the gesture.
		touch(e.photo, t, MotionEvent.ACTION_DOWN, 100, 100);
		touch(e.photo, t, MotionEvent.ACTION_MOVE, 150, 100);
		touch(e.photo, t, MotionEvent.ACTION_UP, 150, 100);
		float[] m = new float[9];
		e.photo.getImageMatrix().getValues(m);
		assertEquals(50f, m[2], 0.01f);
		click(e, "确定");
		assertEquals(View.GONE, e.frame.getVisibility());
		// the frame's border now lies where the photo was dragged from, the red half 50 px on
		assertTrue(isRed(e.mypicture.getPixel(3, 150)));
		assertTrue(isRed(e.mypicture.getPixel(220, 150)));
		// The blue pixel at x = 300 shows the composite is not simply red everywhere.
		assertTrue(Color.blue(e.mypicture.getPixel(300, 150)) > 200);
	}

	@Test
	public void stickersAreAddedMovedPinchedAndConfirmedOrDropped() throws Exception {
		EditActivity e = openEditor(720, 960);
		// Sampled where the top sticker will end up, so the confirm check below sees the sticker
		// drawn there.
		int before = e.mypicture.getPixel(340, 370);
		click(e, "贴图");
		click(e, "胡须");
		pick(e, R.id.pendantgallery, 1);
		// Cancel after a pick must drop every overlay and leave the sampled pixel unchanged.
		click(e, "取消");
		assertEquals(0, e.sl.getChildCount());
		assertEquals(before, e.mypicture.getPixel(340, 370));

		click(e, "贴图");
		for (String tab : new String[] { "暴漫", "文字", "表情", "发型", "身体", "圣诞", "节日", "配饰" }) {
			click(e, tab);
			pick(e, R.id.pendantgallery, 1);
		}
		assertEquals(8, e.sl.getChildCount());
		// The gesture starts at (240, 320), so the assertions hold only if top is also the highest
		// overlay under that point.
		MyImageView top = e.sl.findTopImage();
		RectF start = bounds(top);
		long t = SystemClock.uptimeMillis();
		// Trace: one finger drags from (240, 320) to (340, 370), moving the centre by (+100, +50).
		// A second finger lands 40 px away at (380, 370) and spreads to (420, 370), 80 px away, so
		// the overlay scales by 80 / 40 = 2 about the centre that SignLayout's pivot maps from the
		// bitmap's middle. That leaves the centre in place and doubles the width, and the
		// horizontal line between fingers means no rotation.
		touch(e.sl, t, MotionEvent.ACTION_DOWN, 240, 320);
		touch(e.sl, t, MotionEvent.ACTION_MOVE, 340, 370);
		// The pointer index shifted into the action marks pointer 1 as the one going down, and on
		// the pointer-up below, as the one lifting.
		touch(e.sl, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 340, 370, 380, 370);
		touch(e.sl, t, MotionEvent.ACTION_MOVE, 340, 370, 420, 370);
		touch(e.sl, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 340, 370, 420, 370);
		touch(e.sl, t, MotionEvent.ACTION_UP, 340, 370);
		RectF moved = bounds(top);
		assertEquals(start.centerX() + 100, moved.centerX(), 0.5f);
		assertEquals(start.centerY() + 50, moved.centerY(), 0.5f);
		assertEquals(start.width() * 2, moved.width(), 0.5f);
		// Confirm hides the overlay layer and draws the stickers into mypicture, so the sampled
		// pixel changes.
		click(e, "确定");
		assertEquals(View.GONE, e.sl.getVisibility());
		assertNotEquals(before, e.mypicture.getPixel(340, 370));
	}

	@Test
	public void aTouchPicksTheTopmostOverlayUnderTheFinger() throws Exception {
		EditActivity e = openEditor(720, 960);
		click(e, "贴图");
		pick(e, R.id.pendantgallery, 1);
		MyImageView below = e.sl.findTopImage();
		// above is taken after the second pick, so it outranks below by piority wherever both lie.
		pick(e, R.id.pendantgallery, 2);
		MyImageView above = e.sl.findTopImage();
		long t = SystemClock.uptimeMillis();
		// Both overlays are expected under (240, 320); the drag must move only above, whose centre
		// ends at x = 440.
		touch(e.sl, t, MotionEvent.ACTION_DOWN, 240, 320);
		touch(e.sl, t, MotionEvent.ACTION_MOVE, 440, 320);
		touch(e.sl, t, MotionEvent.ACTION_UP, 440, 320);
		assertEquals(440, bounds(above).centerX(), 0.5f);
		// Only below is left under (240, 320), so this tap selects it and raises its piority,
		// making it findTopImage; with no move, its centre stays at 240.
		touch(e.sl, t, MotionEvent.ACTION_DOWN, 240, 320);
		touch(e.sl, t, MotionEvent.ACTION_UP, 240, 320);
		assertEquals(below, e.sl.findTopImage());
		assertEquals(240, bounds(below).centerX(), 0.5f);
		// a touch beside every overlay moves none
		touch(e.sl, t, MotionEvent.ACTION_DOWN, 700, 900);
		// Nothing lies under (700, 900), so selected is null and the move reaches no overlay;
		// below keeps both its rank and its place.
		touch(e.sl, t, MotionEvent.ACTION_MOVE, 600, 900);
		assertEquals(below, e.sl.findTopImage());
		assertEquals(240, bounds(below).centerX(), 0.5f);
	}

	@Test
	public void particlesAreAddedAndConfirmedOrDroppedByBack() throws Exception {
		EditActivity e = openEditor(720, 960);
		int before = e.mypicture.getPixel(240, 320);
		click(e, "粒子");
		click(e, "武器");
		pick(e, R.id.lizi_gallery, 1);
		assertEquals(1, e.sl.getChildCount());
		// Back while particles are placed drops them, as the test name says, leaving no overlay.
		e.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, e.sl.getChildCount());
		click(e, "粒子");
		// One pick in each of seven tabs must add seven overlays, which confirm then draws into
		// the picture.
		for (String tab : new String[] { "特效", "能量", "火焰", "血液", "翅膀", "幽灵", "冲击" }) {
			click(e, tab);
			pick(e, R.id.lizi_gallery, 1);
		}
		assertEquals(7, e.sl.getChildCount());
		click(e, "确定");
		assertNotEquals(before, e.mypicture.getPixel(240, 320));
	}

	/** Runs the text screen that the editor started and hands its answer back. */
	static void answerText(EditActivity e, String type, String text, String colour, String button) {
		ShadowActivity se = shadowOf(e);
		// getNextStartedActivityForResult consumes the recorded request, so every call needs a
		// fresh start from the editor.
		Intent request = se.getNextStartedActivityForResult().intent;
		assertEquals(type, request.getStringExtra("type"));
		add_text at = Robolectric.buildActivity(add_text.class, request).setup().get();
		((EditText) at.findViewById(R.id.addTextEdt)).setText(text);
		if (colour != null) {
			click(at, colour);
		}
		click(at, button);
		ShadowActivity sa = shadowOf(at);
		// receiveResult matches the request intent and delivers the result to the editor's
		// onActivityResult with the request code it was started with.
		se.receiveResult(request, sa.getResultCode(), sa.getResultIntent());
		idle();
	}

	@Test
	public void textIsAddedRedrawnOnABackgroundChangedAndRemoved() throws Exception {
		EditActivity e = openEditor(720, 960);
		click(e, "更多");
		click(e, "文字");
		answerText(e, "add", "恶搞", "红", "完成");
		MyImageView text = e.sl.findTopImage();
		assertEquals("text", text.getInfo().getType());
		// Clicking the colour before finishing sets the editor's nowcolor to the padred resource
		// colour.
		assertEquals(e.getResources().getColor(R.color.padred), e.nowcolor);
		Bitmap plain = text.getBitmap();
		// Picking a text background must give the overlay a different bitmap object.
		pick(e, R.id.textgallery, 0);
		assertNotEquals(plain, text.getBitmap());

		// a double tap on the text reopens it
		RectF r = bounds(text);
		long t = SystemClock.uptimeMillis();
		touch(e.sl, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		touch(e.sl, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
		// GestureDetector reports a double tap only when the second down comes after a short
		// minimum gap and within the double-tap timeout, so the taps are 100 ms apart and the
		// second gets its own down time.
		SystemClock.sleep(100);
		long t2 = SystemClock.uptimeMillis();
		touch(e.sl, t2, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		touch(e.sl, t2, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
		// peek leaves the request in place, so answerText can consume it next.
		Intent change = shadowOf(e).peekNextStartedActivityForResult().intent;
		assertEquals("恶搞", change.getStringExtra("nowtext"));
		answerText(e, "change", "好玩", null, "完成");
		assertEquals("好玩", text.getInfo().getText());
		// SetText is called directly to start each further change request: an empty text answered
		// with 返回 keeps the overlay, while an empty text answered with 完成 removes it.
		e.SetText("好玩");
		answerText(e, "change", "", null, "返回");
		assertEquals(1, e.sl.getChildCount());
		e.SetText("好玩");
		answerText(e, "change", "", null, "完成");
		assertEquals(0, e.sl.getChildCount());
	}

	@Test
	public void backWithNoModeSavesAndReturnsHome() throws Exception {
		EditActivity e = openEditor(400, 300);
		// With no editing mode open, back shows a dialog; its positive button saves the picture
		// and finishes the editor.
		e.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(e.isFinishing());
		// imgurl then names the saved file, which must sit directly in the kusocamera folder of
		// external storage and not be empty.
		File saved = new File(e.imgurl);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "kusocamera"), saved.getParentFile());
		assertTrue(saved.length() > 0);
	}

	@Test
	public void saveWritesTheJpegAndTheShareScreenSendsIt() throws Exception {
		EditActivity e = openEditor(400, 300);
		click(e, "保存");
		// Saving starts the share screen with the saved file's path as picpath.
		Intent share = shadowOf(e).getNextStartedActivity();
		File saved = new File(share.getStringExtra("picpath"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "kusocamera"), saved.getParentFile());
		new_share_main s = Robolectric.buildActivity(new_share_main.class, share).setup().get();
		ImageView shown = (ImageView) s.findViewById(R.id.sharepic);
		// The share screen shows a bitmap 400 px wide, matching the first size given to
		// openEditor.
		assertEquals(400, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		click(s, "分享");
		// The share click starts a chooser whose EXTRA_INTENT is the ACTION_SEND carrying the file
		// uri as the stream and the fixed prefix plus titleurl as the text.
		Intent send = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("一起来恶搞" + share.getStringExtra("titleurl"), send.getStringExtra(Intent.EXTRA_TEXT));

		// a picture that can't be read is not shared
		s = Robolectric.buildActivity(new_share_main.class,
				new Intent().putExtra("picpath", saved.getPath() + ".gone")).setup().get();
		// With picpath pointing at a missing file, the click starts nothing and shows a toast
		// instead.
		click(s, "分享");
		assertNull(shadowOf(s).getNextStartedActivity());
		assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
	}
}
