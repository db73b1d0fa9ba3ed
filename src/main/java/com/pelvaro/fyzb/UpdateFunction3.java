/*
 * Downloads an update package to external storage and hands it to the system installer while a
 * progress dialog shows the bytes received. call resets the flags, builds the dialog and a
 * handler, starts the download thread and returns the path at once. The thread hashes the bytes as
 * it writes them and checks that hash again before installing. Any failure is posted to the
 * handler.
 */
package com.pelvaro.fyzb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.list.cls.UploadFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;

public class UpdateFunction3 implements FREFunction {

	ProgressDialog pd;
	Context context;
	String path;
	MyHandler myHandler;
	Thread t;
	/**
	 * The Cancel button sets this and the download loop on another thread reads it, hence
	 * volatile.
	 */
	volatile Boolean isStop = false;
	/**
	 * The handler sets this after a failure; from then on Cancel closes the dialog instead of
	 * stopping the download.
	 */
	Boolean isException = false;
	byte[] digest;// SHA-256 of the bytes downloaded

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject value = null;

		context = ctx.getActivity();
		// Both flags are reset so that a stop or failure from an earlier call on this instance
		// does not carry over.
		isStop = false;
		isException = false;
		
		try {
			path = args[0].getAsString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新...");
		pd.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isException){
					pd.setCancelable(true);
					pd.dismiss();
				}else{
					isStop = true;
				}
			}
		});
		pd.setCancelable(false);
		pd.show();

		// The handler runs on the looper of the thread that called call, so error messages update
		// the dialog on that thread.
		myHandler = new MyHandler(Looper.myLooper());

		downLoadApk();

		try {
			value = FREObject.newObject(path);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}

		return value;
	}

	protected void downLoadApk() {
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(path, pd);
					if (!isStop){
						// The three-second pause comes before the digest comparison; a mismatch
						// throws, which reports an error instead of installing.
						sleep(3000);
						// the package waits on shared storage: install it only as it was downloaded
						if (!Arrays.equals(digest, UploadFile.digest(file)))
							throw new IOException("package changed after download");
						installApk(file);// 下载完成就安装
					}
					pd.setCancelable(true);
					pd.dismiss();
				} catch (Exception e) {
					Log.i("myTest", "Exception: " + e.getMessage());
					// Message what 1 makes the handler show the error text and set isException.
					Message message = myHandler.obtainMessage(1, 0);
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}


	class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg == null)
				return;
			switch (msg.what) {
			case 0:

				break;
			case 1:
				pd.setMessage("下载出错。请取消后重新尝试");
				isException = true;
			}
		}
	}

	public void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// Gives the file URI the package-archive MIME type so that the system installer opens it.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		File file = null;
		Log.i("connect",Environment.getExternalStorageState());
		Log.i("connect",android.os.Environment.MEDIA_MOUNTED);
		// When external storage is not mounted, nothing is downloaded and null is returned.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Log.i("myTest", "path: " + path);
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.connect();
			int fileSize = conn.getContentLength();
			Log.i("myTest", "fileSize: " + fileSize);
			// Progress is counted in bytes, so 4096 of 8192 fills half the bar.
			pd.setMax(fileSize);
			Log.i("connect", conn.toString());

			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			file = new File(Environment.getExternalStorageDirectory(), "fengyunzhibo.apk");
			FileOutputStream fos = null;
			try {
				try {
					fos = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
				}
				Log.i("myTest", "fos create");
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				Log.i("myTest", "isStop: " + isStop);
				while ((len = bis.read(buffer)) != -1) {
					// Cancelling ends the loop early, and the digest then covers only the bytes
					// already written.
					if (isStop)
						break;
					fos.write(buffer, 0, len);
					md.update(buffer, 0, len);
					total += len;
					pd.setProgress(total);
					Log.i("myTest", "read: "+len);
				}
				digest = md.digest();
			} finally {
				if (fos != null)
					fos.close();
				bis.close();
				is.close();
			}
		}
		return file;
	}

}
