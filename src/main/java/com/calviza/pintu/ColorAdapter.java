/*
 * Grid adapter over an int array of drawable resource ids. getView passes each id to
 * setImageResource inside a fixed 100 by 100 pixel cell. The position doubles as item and id.
 */
package com.calviza.pintu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calviza.kusocamera_edit.R;

/**
 * Grid of color swatches. Each cell shows colors[position] over the colorborder background.
 */
public class ColorAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * These are drawable resource ids, and the array must not be null because getCount reads its
	 * length.
	 */
	private int colors[];
	private Context mContext;

	public ColorAdapter(Activity ctx, int[] colors) {
		this.colors = colors;
		inflater = ctx.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are identified only by their position. Callers look up colors themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is; the lines below reset its size, border and image on
		// every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coloradapter, null);
		}
		ImageView colorview = (ImageView) convertView
				.findViewById(R.id.colorview);
		// The size is given in raw pixels rather than dp, so on screen it varies with display
		// density.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(100, 100);
		colorview.setLayoutParams(rl);
		colorview.setBackgroundResource(R.drawable.colorborder);
		colorview.setImageResource(colors[position]);
		return convertView;
	}

}
