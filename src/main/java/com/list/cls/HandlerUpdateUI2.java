/*
 * Lets any thread ask for the registered MySimpleAdapter to be refreshed: UpdateGUI posts one
 * shared Runnable to a Handler, which calls notifyDataSetChanged on the Handler's thread, or only
 * logs if setAdapter has not registered an adapter.
 */
package com.list.cls;

import android.os.Handler;

import com.log.LogOut;

public class HandlerUpdateUI2 {

	public static MySimpleAdapter adapter = null;
	/**
	 * Created at class load, so it binds to the Looper of the thread that first loads this class.
	 */
	public static Handler handlerUI = new Handler();
	private static Runnable refreshAdapter = new Runnable() {
		public void run() {
			if (adapter != null) {
				LogOut.log("HandlerUpdateUI2", "notifyDataSetChanged");
				adapter.notifyDataSetChanged();
			} else {
				LogOut.log("HandlerUpdateUI2", "adapter null");
			}
		}
	};

	public static void setAdapter(MySimpleAdapter adapters) {
		adapter = adapters;
	}

	public static void UpdateGUI() { // 在其它线程调用此方法
		handlerUI.post(refreshAdapter);
	}
}
