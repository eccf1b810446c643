/*
 * Plain holder of one overlay's fields with getters and setters and no checks, so any value, null
 * included, is stored as given.
 */
package com.calviza.kusocamera_edit;

import android.graphics.Bitmap;

/**
 * What an overlay of SignLayout shows: its bitmap, size, centre, and for text its words and colour.
 */
public class ImageInfo {
	private int width, height;
	private float x, y;
	/**
	 * SignLayout compares this with "text" to decide whether a double tap reopens the overlay's
	 * words in EditActivity.SetText; any other value leaves a double tap doing nothing.
	 */
	private String type;
	private Bitmap bit;
	private String text;
	private int textColor;
	private int count;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Bitmap getBit() {
		return bit;
	}

	public void setBit(Bitmap bit) {
		this.bit = bit;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
