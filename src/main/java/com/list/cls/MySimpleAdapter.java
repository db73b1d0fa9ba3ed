/*
 * Reuses FavoriteAdapter unchanged and passes the context and default image through to it.
 */
package com.list.cls;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 热门和搜索结果列表的适配器：与收藏列表相同，只是不设观察者，点击整行都打开频道
 */
public class MySimpleAdapter extends FavoriteAdapter {

	public MySimpleAdapter(Context context, Bitmap defaultBitmap) {
		super(context, defaultBitmap);
	}
}
