/*
 * Tracks a gesture as NONE, DRAG or ZOOM; each move rebuilds matrix from savedMatrix plus the
 * total change since the gesture or second finger began, then hands it to setMatrix, which
 * subclasses can redirect, as they can getMatrix and pivot.
 */
package com.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

/**
 * Moves an ImageView's image matrix, starting from the current one: one finger drags it, two
 * fingers scale and rotate it about their midpoint.
 */
public class aMulitPointTouchListener implements OnTouchListener {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private int mode = NONE;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f, oldRotation;

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Starting from the view's current matrix lets each new gesture build on the last one.
			matrix.set(getMatrix(v));
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			oldRotation = rotation(event);
			// Snapshot taken at the second finger, so any drag so far is kept and the zoom is
			// measured from this moment.
			savedMatrix.set(matrix);
			pivot(v, event, mid);
			mode = ZOOM;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the gesture; the finger left behind does not drag until a
			// new down.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// Offset from the first touch, not the last move: down at (100, 100) and a move to
				// (130, 90) gives (30, -10).
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				// Fingers 200 apart at the second touch and 300 apart now give 1.5.
				float scale = spacing(event) / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
				matrix.postRotate(rotation(event) - oldRotation, mid.x, mid.y);
			}
			setMatrix(v, matrix);
			break;
		}
		return true;
	}

	protected Matrix getMatrix(View v) {
		return ((ImageView) v).getImageMatrix();
	}

	protected void setMatrix(View v, Matrix m) {
		((ImageView) v).setImageMatrix(m);
	}

	/** The point two fingers scale and rotate about. */
	protected void pivot(View v, MotionEvent event, PointF p) {
		p.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float rotation(MotionEvent event) {
		double dx = event.getX(0) - event.getX(1);
		double dy = event.getY(0) - event.getY(1);
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}
}
