/*
 * Plain ViewPager subclass; it has only the attribute constructor, so it can be inflated from a
 * layout but not built in code.
 */
package com.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主界面的分页控件，由layout_main加载
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
