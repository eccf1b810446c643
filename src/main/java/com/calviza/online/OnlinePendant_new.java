/*
 * Turns the online pendant feed in Util.online_Pendants into a list of category maps, then shows
 * one ViewPager page per entry of CONTENT, with a TabPageIndicator bound to the pager as the tab
 * strip. Each page is a TestFragment built from the JSON item string of the category at the same
 * index. executeJson must fill list before the adapter is set, since getItem reads list. The title
 * view gets its font from the ziti.otf asset.
 */
package com.calviza.online;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calviza.kusocamera_edit.R;
import com.calviza.kusocamera_edit.Util;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePendant_new extends FragmentActivity {
	Typeface typeface;
	/**
	 * Tab titles. Their order sets the page order, and TestFragment turns each index into a
	 * download folder.
	 */
	private static final String[] CONTENT = new String[] { "配饰",
			"表情", "暴漫", "文字",
			"粒子" };
	/**
	 * One map per feed category, holding "lei" (the category name) and "pindaolist" (its item
	 * array as a raw JSON string), followed by one empty map.
	 */
	ArrayList<HashMap<String, Object>> list;
	TextView onlinetext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pendant_new);
		list = new ArrayList<HashMap<String, Object>>();
		// Parsing happens here, before the adapter exists, so that the first getItem call already
		// sees the categories.
		executeJson(Util.online_Pendants);
		FragmentPagerAdapter adapter = new GoogleMusicAdapter(
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		typeface = Typeface.createFromAsset(getAssets(), "ziti.otf");
		onlinetext = (TextView) findViewById(R.id.onlinetitle);
		onlinetext.setTypeface(typeface);
	}

	public void OnlineBack(View v) {
		finish();
	}

	/**
	 * Every element must carry the string keys "lei_name" and "list". Malformed JSON or a missing
	 * key throws JSONException, which is only printed. The categories added before the failure
	 * stay in list, and the trailing empty map is not added.
	 */
	public void executeJson(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int ii = 0; ii < jsonArray.length(); ii++) {
				JSONObject jsonObject = jsonArray.getJSONObject(ii);
				HashMap<String, Object> hMap = new HashMap<String, Object>();
				hMap.put("lei", jsonObject.getString("lei_name"));
				hMap.put("pindaolist", jsonObject.getString("list"));
				list.add(hMap);
			}
			// This map has no "pindaolist", so its page gets null and then "[]". For example, a
			// feed of 3 categories gives list a size of 4, so page 3 is empty and page 4 is past
			// the end.
			HashMap<String, Object> hMap = new HashMap<String, Object>();
			list.add(hMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A category that the feed lacks, or that could not be parsed, shows as an empty page.
			Object content = position < list.size() ? list.get(position).get("pindaolist") : null;
			return TestFragment.newInstance(OnlinePendant_new.this,
					content == null ? "[]" : (String) content, position);
		}

		@Override
		public int getCount() {
			// The page count comes from CONTENT, not from list: the feed's categories fill the
			// pages in tab order.
			return CONTENT.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the lookup inside CONTENT for any position.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}
	}
}
