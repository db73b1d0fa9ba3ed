/*
 * Builds the footer a list shows while another page loads: a small spinner and the text "加载中..."
 * centered in one row.
 */
package com.list.cls;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UIFactory {

	/** 列表底部的加载进度条 */
	public static LinearLayout createFootView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		// The three-argument ProgressBar constructor applies progressBarStyleSmall from the theme,
		// which gives the small spinner.
		layout.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText("加载中...");
		layout.addView(text);
		return layout;
	}
}
