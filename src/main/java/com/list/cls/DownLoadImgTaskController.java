/*
 * Queues thumbnail downloads one page at a time. setList names the page, execute submits one job
 * per product to a single background thread, and clearTasks cancels the jobs that are still
 * pending.
 */
package com.list.cls;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 按页下载缩略图：setList给出刚加入列表的一页，execute在后台逐个下载
 */
public class DownLoadImgTaskController {

	private static DownLoadImgTaskController controller = null;
	/**
	 * One thread, so images download in the order they were submitted.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private List<Product> list = new ArrayList<Product>();
	private List<Future<?>> tasks = new ArrayList<Future<?>>();

	public static synchronized DownLoadImgTaskController getController() {
		if (controller == null) {
			controller = new DownLoadImgTaskController();
		}
		return controller;
	}

	public void setList(List<Product> list) {
		this.list = list;
	}

	public void execute() {
		// Iterates whatever list setList gave last; a second call submits the same page again,
		// though loadImage returns early for images already cached.
		for (final Product product : list) {
			tasks.add(executor.submit(new Runnable() {
				public void run() {
					OtherDownloadImageService.loadImage(product);
				}
			}));
		}
	}

	/** Drops the downloads not yet done. */
	public void clearTasks() {
		for (Future<?> task : tasks) {
			// cancel(true) also interrupts the job that is running at the time.
			task.cancel(true);
		}
		tasks.clear();
	}
}
