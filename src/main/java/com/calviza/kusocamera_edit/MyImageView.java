/*
 * Keeps its own bitmap and draws it through mMatrix, which SignLayout's touch handling rewrites,
 * so moving an overlay changes only the matrix; piority and the mWidth by mHeight frame drive
 * SignLayout's hit-testing.
 */
package com.calviza.kusocamera_edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * An overlay of SignLayout: draws its bitmap through its own mMatrix, with a border while it is
 * the selected one.
 */
public class MyImageView extends ImageView {
	private Matrix mMatrix = new Matrix();
	private Bitmap bitmap;
	private int piority;
	private ImageInfo info;
	private float preX, preY;
	/**
	 * Size of the frame in bitmap coordinates, before mMatrix applies; the border and the hit
	 * tests both use it.
	 */
	private float mWidth, mHeight;
	private boolean drawBorder;
	private Paint borderPaint = new Paint();

	public MyImageView(Context context) {
		super(context);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
		borderPaint.setColor(Color.WHITE);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		// super.onDraw is not called, so ImageView's own scaling of the drawable plays no part.
		canvas.drawBitmap(bitmap, mMatrix, null);
		if (drawBorder) {
			canvas.save();
			// Drawing under the same matrix makes the border scale and rotate with the bitmap;
			// restore keeps that transform out of later drawing.
			canvas.concat(mMatrix);
			canvas.drawRect(0, 0, mWidth, mHeight, borderPaint);
			canvas.restore();
		}
	}

	public Matrix getmMatrix() {
		return mMatrix;
	}

	public int getPiority() {
		return piority;
	}

	public void setPiority(int piority) {
		this.piority = piority;
	}

	public ImageInfo getInfo() {
		return info;
	}

	public void setInfo(ImageInfo info) {
		this.info = info;
	}

	public void setPreX(float preX) {
		this.preX = preX;
	}

	public void setPreY(float preY) {
		this.preY = preY;
	}

	public float getmWidth() {
		return mWidth;
	}

	public void setmWidth(float mWidth) {
		this.mWidth = mWidth;
	}

	public float getmHeight() {
		return mHeight;
	}

	public void setmHeight(float mHeight) {
		this.mHeight = mHeight;
	}

	public void setDrawBorder(boolean drawBorder) {
		this.drawBorder = drawBorder;
	}
}
