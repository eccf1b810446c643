/*
 * Shows the labels in a plain list; the next screen finds the choice through the static type_id,
 * not through an intent extra.
 */
package com.calviza.pintu;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the 15 collage templates; a click stores its index in type_id and opens PintuActivity.
 */
public class SelectType extends ListActivity {
	/**
	 * Static, so it keeps the last choice until the process ends.
	 */
	public static int type_id = 0;

	/**
	 * Order matters: a row's position becomes type_id, so moving a label changes which template
	 * each index selects.
	 */
	String[] types = new String[]{
			"两张 左右", "两张 上下", "两张 左大右小", "两张 上大下小",
			"三张 三列", "三张 三行", "三张 左一右二", "三张 上一下二",
			"三张 左二右一", "三张 上二下一",
			"四张 田字", "四张 四列", "四张 四行", "四张 左一右三", "四张 上一下三" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, types));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		type_id = position;
		startActivity(new Intent(this, PintuActivity.class));
	}
}
