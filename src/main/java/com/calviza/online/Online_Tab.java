/*
 * Full-screen tab host with two tabs, each running a whole activity: OnlinePendant_new and
 * OnlineFrameView. Each tab's indicator is a tabmini view whose image comes from tabImg. The
 * arrays spec, tabImg and intents are matched by index.
 */
package com.calviza.online;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.calviza.kusocamera_edit.R;

public class Online_Tab extends TabActivity {
	Intent font_intent, frame_intent;
	private TabHost tab;
	private TabWidget tw;
	View font, frame;
	View tabs[] = new View[] { font, frame };
	String title[] = { "在线素材", "在线相框" };
	int tabImg[] = { R.drawable.online_pendant_press,
			R.drawable.online_frame_press };
	String spec[] = { "font", "frame" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.online_tabhost);
		font_intent = new Intent(this, OnlinePendant_new.class);
		frame_intent = new Intent(this, OnlineFrameView.class);
		Intent intents[] = { font_intent, frame_intent };
		tab = getTabHost();
		tw = tab.getTabWidget();
		// The loop runs over tabs.length (2), so spec, tabImg and intents each need at least two
		// entries.
		for (int i = 0; i < tabs.length; i++) {
			System.out.println("zhixingle");
			// The slot in tabs is overwritten with a freshly inflated indicator view.
			tabs[i] = LayoutInflater.from(this)
					.inflate(R.layout.tabmini, null);
			ImageView tab_img = (ImageView) tabs[i].findViewById(R.id.tab_img);
			tab_img.setImageDrawable(getResources().getDrawable(tabImg[i]));
			tab.addTab(
					tab.newTabSpec(spec[i]).setIndicator(tabs[i])
							.setContent(intents[i]));
		}
	}
}
