/*
 * Static helpers for blocking HTTP GET downloads and for hashing a local file. Each download
 * builds its own DefaultHttpClient with 20-second connect and read timeouts and shuts its
 * connection manager down in finally, so no client is reused between calls. downXML returns the
 * body as text and getImgByURL decodes the body into a Bitmap; both return null on a non-200
 * status or on a protocol or I/O error, which is only printed. The downloads block, so Android
 * requires them to run off the main thread.
 */
package com.list.cls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class UploadFile {

	public static String downXML(String url) {
		HttpGet get = new HttpGet(url);
		String strResult = null;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpResponse response = httpclient.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				// EntityUtils.toString uses the charset named by the response and falls back to
				// ISO-8859-1 when none is given.
				strResult = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	public static Bitmap getImgByURL(final String nurl) {
		HttpGet get = new HttpGet(nurl);
		Bitmap bitmap = null;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 20000);

			HttpResponse response = httpclient.execute(get);

			// 判断服务是否正常
			if (response.getStatusLine().getStatusCode() == 200) {
				// 处理图像
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 decodes at full resolution.
				options.inSampleSize = 1;
				// 取到服务返回的数据流
				InputStream is = response.getEntity().getContent();
				// 创建输出流
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The whole body is buffered in memory before decoding, so the decoder sees
				// complete data; bytes that are not an image decode to null.
				byte[] buf = new byte[1024];
				int ch = -1;
				while ((ch = is.read(buf, 0, 1024)) != -1) {
					baos.write(buf, 0, ch);
					baos.flush();
				}
				buf = baos.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return bitmap;
	}

	/** The SHA-256 digest of a file's bytes. */
	public static byte[] digest(File file) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		InputStream is = new FileInputStream(file);
		try {
			byte[] buf = new byte[1024];
			int ch;
			// Only the ch bytes read in this pass are hashed, so a short final read adds no stale
			// bytes left from the previous pass.
			while ((ch = is.read(buf)) != -1) {
				md.update(buf, 0, ch);
			}
		} finally {
			// Closed in finally even when a read throws, and the exception still reaches the
			// caller.
			is.close();
		}
		// Returns the 32-byte SHA-256 value of everything read.
		return md.digest();
	}
}
