/*
 * Process-wide thumbnail cache keyed by channel ID, plus the default image shown before a download
 * finishes; getDataStation creates the single instance on first use.
 */
package com.list.cls;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缩略图缓存：按频道ID保存已下载的图片，以及下载前显示的默认图片
 */
public class DataStation {

	private static DataStation dataStation = null;
	private Bitmap defaultBitmap = null;
	/**
	 * A ConcurrentHashMap, because downloads write from background threads while lists read on the
	 * main thread; it rejects null keys and values, so putBitmap needs both to be non-null.
	 */
	private Map<String, Bitmap> bitmaps = new ConcurrentHashMap<String, Bitmap>();

	public static synchronized DataStation getDataStation() {
		if (dataStation == null) {
			dataStation = new DataStation();
		}
		return dataStation;
	}

	public Bitmap getDefaultBitmap() {
		return defaultBitmap;
	}

	public void setDefaultBitmap(Bitmap defaultBitmap) {
		this.defaultBitmap = defaultBitmap;
	}

	/** null until the image for this ID has been downloaded. */
	public Bitmap getBitmap(String productID) {
		return productID == null ? null : bitmaps.get(productID);
	}

	public void putBitmap(String productID, Bitmap bitmap) {
		bitmaps.put(productID, bitmap);
	}
}
