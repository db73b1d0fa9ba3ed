/*
 * Native AIR function that downloads the text at the URL given as the first argument and returns
 * it as a string. The fetch runs on the calling thread, so the caller blocks until the body has
 * been read or a timeout expires.
 */
package com.pelvaro.fyzb;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class URLContentFunction implements FREFunction {

	String path = "";
	String text = "";
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject value = null;
		Log.i("myTest", "URLContentFunction");
		try {
			// If this fails, the path from the previous call on this instance is reused.
			path = args[0].getAsString();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.i("myTest", "tag2");
		text = getURLContent(path);

		try {
			value = FREObject.newObject(text);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return value;
	}

	private String getURLContent(String url) {
		String result = "";
		Log.i("myTest url", url);
		BufferedReader in = null;
		try {
			URL realUrl = new URL(url);
			Log.i("myTest url", "11");
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			Log.i("myTest url", "12");
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			// Allows up to 20 seconds for connecting and another 20 for each wait on data.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// 建立实际的连接
			conn.connect();
			Log.i("myTest url", "13");
			// 定义 BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));
			String line;
			while ((line = in.readLine()) != null) {
				// readLine strips line breaks, so a body of "a", newline, "b" comes back as "ab".
				result += line;//读取服务器返回的内容,存到result里
				Log.i("myTest", line);//日志
			}
		} catch (Exception e) {
			Log.i("myTest", "Exception: " + e.getMessage());

			// Any failure yields an empty string, even if some lines were already read.
			result = "";
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
