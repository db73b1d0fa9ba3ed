/*
 * Downloads thumbnails in the background. addImageRequest queues a product, and once the service
 * is started, one worker thread takes the requests in order and passes each to loadImage.
 * loadImage caches the image and asks all three list handlers to redraw.
 */
package com.list.cls;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.log.LogOut;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 后台图片下载service：列表显示时缓存里没有的缩略图排队在这里，逐个下载
 */
public class OtherDownloadImageService extends Service {

	/**
	 * Static, so requests queued before the service starts wait in the queue and outlive any
	 * single service instance.
	 */
	private static BlockingQueue<Product> requests = new LinkedBlockingQueue<Product>();
	private Thread worker = null;

	public static void addImageRequest(Product product) {
		requests.offer(product);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// One worker per instance, so repeated start commands add no threads.
		if (worker == null) {
			worker = new Thread() {
				public void run() {
					try {
						while (true) {
							loadImage(requests.take());
						}
					} catch (InterruptedException e) {
						LogOut.log("OtherDownloadImageService", "stopped");
					}
				}
			};
			worker.start();
		}
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (worker != null) {
			// The interrupt wakes take with InterruptedException, which ends the loop.
			worker.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Downloads one thumbnail into DataStation unless it is there already, then has every list
	 * redraw. The handlers are reached from the main thread, where they were made.
	 */
	static void loadImage(Product product) {
		DataStation dataStation = DataStation.getDataStation();
		// Skips products that have no image path and IDs already in the cache.
		if (product.getProductImgPath() == null || dataStation.getBitmap(product.getProductID()) != null) {
			return;
		}
		Bitmap bitmap = UploadFile.getImgByURL(product.getProductImgPath());
		// A failed download stores nothing, so the product is tried again on its next request.
		if (bitmap != null) {
			dataStation.putBitmap(product.getProductID(), bitmap);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					HandlerUpdateUI.UpdateGUI();
					HandlerUpdateUI2.UpdateGUI();
					HandlerUpdateUI3.UpdateGUI();
				}
			});
		}
	}
}
