/*
 * Handles calls from the AIR side: each call either shows a toast or saves favourites and opens
 * FyzbMainActivity. The first call also starts a static timer that checks the foreground task
 * every 500 ms and sends an "exit" event when the app is not in front. Non-toast calls write the
 * favourite list to a private file, copy the arguments into FyzbMainActivity statics, start
 * initLoading's download threads and launch the activity.
 */
package com.app.anenativeapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.log.LogOut;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ANENativeFunction1 implements FREFunction{

	public static String recv = "";
	/**
	 * downloadData matches the requested URL against these two by exact string to choose whether
	 * the reply must parse as a JSON object or a JSON array.
	 */
	public static String zbUrl = "http://channel.example/service/getChannelOnline.do?s=0&n=500&plantform=android&partner=ruike";
	public static String allChUrl = "http://channel.example/channellist?plantform=android&partner=ruike";
	public static Timer tm = null;
	public static int pre = 0;
	public static int cur = 0;
	public FREContext context = null;
	@Override
	public FREObject call(FREContext fcontext, FREObject[] args) {
		context = fcontext;
		
		// The timer is static, so only the first call in the process starts the watcher, and its
		// task keeps that call's context and activity.
		if(tm==null)
		{
			tm = new Timer();
			final FREContext ctx = fcontext;
			final Context activity = fcontext.getActivity();
			// Watches the foreground task and notifies the AIR side once the app leaves it
			tm.schedule(new TimerTask() {
				public void run() { 
					ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
					@SuppressWarnings("deprecation")
					List <ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
					Iterator<ActivityManager.RunningTaskInfo> iterator = list.iterator();
					if(iterator.hasNext())
					{
						ActivityManager.RunningTaskInfo info = iterator.next();
						LogOut.log("ANENativeFunction1", info.topActivity.getPackageName() +" :"+info.baseActivity.getPackageName());
						// The app's own package on top, or the AIR runtime's activity on top of a
						// task rooted in the app, counts as in front; otherwise "exit" is sent
						// again on every tick while that lasts.
						if (info.topActivity.getPackageName().equals("air.fyzb3.ruike") && info.baseActivity.getPackageName().equals("air.fyzb3.ruike"))
						{
							pre = 0;
						}
						else if(info.topActivity.getPackageName().equals("com.adobe.air") && info.baseActivity.getPackageName().equals("air.fyzb3.ruike"))
						{
							pre = 0;
						}
						else
						{
							// Swallowed because an exception escaping run would end the Timer
							// thread and stop all later checks.
							try{
								LogOut.log("ANENativeFunction1", "dispatchAneEvent1");
								EventController.dispatchAneEvent(ctx,"msg1","exit");
								LogOut.log("ANENativeFunction1", "dispatchAneEvent2");
							}catch (Exception e){}
						}
					}
					
				}
				}, 0,500);
		}
		FyzbMainActivity.freContext = fcontext;
		FREObject ret = null;
		String appID = "";
		String curVersion = "";
		String tag = "";
		// The first bad or missing argument ends the block and the later ones stay empty; with
		// only two arguments, curVersion stays "".
		try{
			tag = args[0].getAsString();
			appID = args[1].getAsString();
			curVersion = args[2].getAsString();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// For "toast" the second argument is the text shown, and null is returned with nothing
		// stored or launched.
		if(tag.equals("toast"))
		{
			Toast.makeText(fcontext.getActivity(),appID,Toast.LENGTH_SHORT).show();
			return ret;
		}
		FREArray cidArr = (FREArray)args[3];
		FREArray cnameArr = (FREArray)args[4];
		try{
			// Rebuilt on each call: ids 5 and 9 named A and B give "favorite|5,A|9,B", and empty
			// arrays give just "favorite".
			FyzbMainActivity.favInfo = "favorite";
			for(int i=0;i<cidArr.getLength();i++)
			{
				FREObject cid = cidArr.getObjectAt(i);
				FREObject cname = cnameArr.getObjectAt(i);
				FyzbMainActivity.favInfo += "|"+cid.getAsString()+","+cname.getAsString();
			}
		}catch (Exception e){}
		File file = new File(fcontext.getActivity().getApplicationContext().getFilesDir().getAbsolutePath()+"/favInfo");
		try {
			// Creates favInfo in the app's files directory, the same path the stream below writes
			// to.
			fcontext.getActivity().getApplicationContext().openFileOutput("favInfo",Context.MODE_PRIVATE).close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		FileOutputStream fout = null;
		try{
			fout = new FileOutputStream(file);
			
			fout.write((FyzbMainActivity.favInfo).getBytes());
		}catch(Exception e){}
		try {  
			fout.close(); 
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
		FyzbMainActivity.backTag = tag;
		FyzbMainActivity.appID = appID;
		FyzbMainActivity.curVersion = curVersion;
		try {
			ret = FREObject.newObject("hello " + args[0].getAsString());
			LogOut.log("ANENativeFunction1", "FREObject.newObject");
		} catch (Exception e) {
		}
		// The downloads run on their own threads, so the activity starts without waiting for any
		// data.
		initLoading();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
		{
			Intent intent =new Intent(fcontext.getActivity(),FyzbMainActivity.class);
			fcontext.getActivity().startActivity(intent);
		}
		else
		{
			Intent intent =new Intent(fcontext.getActivity(), FyzbMainActivity.class);
			fcontext.getActivity().startActivity(intent);
		}
		return ret;
	}
	
	/**
	 * Starts one thread per feed whose field is still empty, each retrying until downloadData
	 * succeeds; the field is set only then, so a call made meanwhile starts a second thread for
	 * the same feed.
	 */
	public void initLoading()
	{
		if (FyzbMainActivity.zbData == "")
		{
			Thread th = new Thread(){
				public void run(){
					String zb=downloadData(zbUrl);
					long wTime = 3000;
					// Waits double after each failure with no cap: 3 s, 6 s, 12 s and so on.
					while ("loadingfailed".equals(zb)){
						LogOut.log("ANENativeFunction1", "load failed:" +zbUrl);
						try {
							sleep(wTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						wTime = wTime * 2;
						zb = downloadData(zbUrl);
					}
					JSONObject jsonObj;
					try {
						// A missing key throws here: partnerData needs "special", and zbData needs
						// both keys.
						jsonObj = new JSONObject(zb);
						FyzbMainActivity.partnerData = jsonObj.getString("special");
						FyzbMainActivity.zbData = jsonObj.getString("original");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			};
			th.start();
		}
		if (FyzbMainActivity.allChData == "")
		{
			Thread th = new Thread(){
				public void run(){
					String ch=downloadData(allChUrl);
					long wTime = 3000;
					while ("loadingfailed".equals(ch)){
						LogOut.log("ANENativeFunction1", "load failed:" +allChUrl);
						try {
							sleep(wTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						wTime = wTime * 2;
						ch = downloadData(allChUrl);
					}
					FyzbMainActivity.allChData = ch;
				}
			};
			th.start();
		}
	}

	/**
	 * Joins the lines with their breaks dropped. An exception, or a body that is not a JSON object
	 * for zbUrl or a JSON array for allChUrl, gives the "loadingfailed" marker that initLoading
	 * retries on.
	 */
	public String downloadData(String url) {  
		LogOut.log("ANENativeFunction1", "downloadData:" +url);
		String result = "";
		BufferedReader in = null;
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			//UA
			conn.setRequestProperty("User-Agent","Mozilla/5.0 fengyun-android");
			// A stalled server thus fails after 20 s and is retried rather than hanging the
			// thread.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// 建立实际的连接  
			conn.connect();	
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;  
			}  			
		} catch (Exception e) {
			result = "loadingfailed";
		}
		// 关闭输入流
		if (in != null) {
			try {
				in.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		if (!result.equals("loadingfailed"))
		{
			if (url.equals(zbUrl))
			{
				try {
					new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					result = "loadingfailed";
				}
			}
			else if (url.equals(allChUrl))
			{
				try {
					new JSONArray(result);
				} catch (JSONException e) {
					e.printStackTrace();  
					result = "loadingfailed";
				}
			}
		}

		return result;    
	} 
}
