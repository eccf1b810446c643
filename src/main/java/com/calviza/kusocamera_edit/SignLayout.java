package com.calviza.kusocamera_edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.view.aMulitPointTouchListener;

/**
 * Holds the overlays (MyImageView) added over the photo. A touch selects the topmost overlay
 * under the finger and raises it; one finger drags it, two fingers scale and rotate it about its
 * centre, and a double tap on a text overlay reopens its text in EditActivity.SetText.
 */
public class SignLayout extends FrameLayout {
	private EditActivity activity;
	private GestureDetector detector;
	private MyImageView selected;
	private aMulitPointTouchListener mover = new aMulitPointTouchListener() {
		@Override
		protected Matrix getMatrix(View v) {
			return ((MyImageView) v).getmMatrix();
		}

		@Override
		protected void setMatrix(View v, Matrix m) {
			((MyImageView) v).getmMatrix().set(m);
			v.invalidate();
		}

		@Override
		protected void pivot(View v, MotionEvent event, PointF p) {
			MyImageView iv = (MyImageView) v;
			float[] c = { iv.getmWidth() / 2, iv.getmHeight() / 2 };
			iv.getmMatrix().mapPoints(c);
			p.set(c[0], c[1]);
		}
	};

	public SignLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initInput(Activity act) {
		activity = (EditActivity) act;
		detector = new GestureDetector(act, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (selected != null && "text".equals(selected.getInfo().getType())) {
					activity.SetText(selected.getInfo().getText());
				}
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			selected = findImageAt(event.getX(), event.getY());
			if (selected != null) {
				selected.setPiority(Util.piority++);
				bringChildToFront(selected);
				for (int i = 0; i < getChildCount(); i++) {
					((MyImageView) getChildAt(i)).setDrawBorder(getChildAt(i) == selected);
				}
				inva();
			}
		}
		detector.onTouchEvent(event);
		if (selected != null) {
			mover.onTouch(selected, event);
		}
		return true;
	}

	/** The overlay with the highest piority whose bitmap lies under (x, y), or null. */
	private MyImageView findImageAt(float x, float y) {
		MyImageView top = null;
		Matrix inverse = new Matrix();
		for (int i = 0; i < getChildCount(); i++) {
			MyImageView iv = (MyImageView) getChildAt(i);
			float[] p = { x, y };
			iv.getmMatrix().invert(inverse);
			inverse.mapPoints(p);
			if (p[0] >= 0 && p[1] >= 0 && p[0] <= iv.getmWidth() && p[1] <= iv.getmHeight()
					&& (top == null || iv.getPiority() > top.getPiority())) {
				top = iv;
			}
		}
		return top;
	}

	/** The overlay with the highest piority, or null when there is none. */
	public MyImageView findTopImage() {
		MyImageView top = null;
		for (int i = 0; i < getChildCount(); i++) {
			MyImageView iv = (MyImageView) getChildAt(i);
			if (top == null || iv.getPiority() > top.getPiority()) {
				top = iv;
			}
		}
		return top;
	}

	public void inva() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).invalidate();
		}
		invalidate();
	}

	/** Fits the top overlay to its new bitmap, keeping its centre where it was. */
	public void scalFrame() {
		MyImageView top = findTopImage();
		if (top == null) {
			return;
		}
		Bitmap b = top.getBitmap();
		top.getmMatrix().preTranslate((top.getmWidth() - b.getWidth()) / 2,
				(top.getmHeight() - b.getHeight()) / 2);
		top.setmWidth(b.getWidth());
		top.setmHeight(b.getHeight());
		inva();
	}
}
