/*
 * Collects feedback text and an optional contact, wraps them with device details in a JSON string,
 * and posts that string as a form to a fixed feedback address. The submit click validates the
 * input and builds the request on the main thread. A worker thread then calls sendPost and reports
 * back through a Handler, which shows a toast on the main thread. getCpuInfo and getResolution
 * supply the cpuName and resolution fields, and on API 11 and later the action bar's up arrow
 * closes the screen.
 */
package com.app.anenativeapp;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.log.LogOut;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class FeedbackActivity extends Activity {
	
	EditText message;
	EditText contact;
	Button btn;
	
	/**
	 * Form fields shared between the click handler and the worker thread; each submit clears them
	 * and refills them with "app" and "data".
	 */
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	
	String feedbackUrl = "http://feedback.example/datamonitor/feedbackUpdate?plantform=android&partner=demo";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FyzbMainActivity.freContext.getResourceId("layout.layout_feedback"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
	        ActionBar actionbar=getActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setBackgroundDrawable(this.getResources().getDrawable(FyzbMainActivity.freContext.getResourceId("drawable.titlebar_bg")));  
		}
		
		message = (EditText)findViewById(FyzbMainActivity.freContext.getResourceId("id.feedback"));
		contact = (EditText)findViewById(FyzbMainActivity.freContext.getResourceId("id.contact"));
		btn = (Button)findViewById(FyzbMainActivity.freContext.getResourceId("id.submit"));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String suggestion = message.getText().toString().trim();
				// A message that is blank after trimming sends nothing and only shows a toast.
				if(suggestion.equals("")){
					Toast.makeText(getApplicationContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
					return;
				}
				LogOut.log("FeedbackActivity id", FyzbMainActivity.appID);
				nameValuePairs.clear();
				
				String contactText = contact.getText().toString().trim();
				if(contactText.equals("")){
					// An empty contact is sent as the literal text "null".
					contactText = "null";
				}
				String dataParam = "";

				// Inside the brackets '|' is literal, so each run of whitespace or '|' becomes one
				// space: "a | b\n\nc" becomes "a b c".
				Pattern p = Pattern.compile("[\\s|\t|\r|\n]+");
				suggestion = p.matcher(suggestion).replaceAll(" ");
				contactText = p.matcher(contactText).replaceAll(" ");
				// escape user text so it stays inside its JSON string
				suggestion = suggestion.replace("\\", "\\\\").replace("\"", "\\\"");
				// Backslashes are doubled before quotes are escaped, so the backslash added for a
				// quote is not doubled again: say "hi" becomes say \"hi\".
				contactText = contactText.replace("\\", "\\\\").replace("\"", "\\\"");
				// The fields are id and version from FyzbMainActivity, the cleaned suggestion,
				// cpuName from the first /proc/cpuinfo line, resolution as width*height, and the
				// contact.
				dataParam = "{\"id\":\""+FyzbMainActivity.appID+"\",\"version\":\""+FyzbMainActivity.curVersion+"\",\"suggestion\":\""+suggestion+"\",\"cpuName\":\""+getCpuInfo()+"\",\"resolution\":\""+getResolution()+"\",\"contact\":\""+contactText+"\"}";
				
				nameValuePairs.add(new BasicNameValuePair("app", "android"));
				nameValuePairs.add(new BasicNameValuePair("data", dataParam));
				LogOut.log("FeedbackActivity", dataParam);
				// Both inputs are cleared before the send, whatever its outcome.
				message.setText("");
				contact.setText("");
				
				// Built on the main thread inside onClick, so its toasts run there; 0x5678 marks
				// failure and 0x6789 success.
				final Handler myhandler = new Handler(){
                    public void handleMessage(Message msg) {
                    	if(msg.what == 0x5678) {
    						Toast.makeText(getApplicationContext(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
    					} else if(msg.what == 0x6789) {
    						Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
    					}
                        super.handleMessage(msg);
                    };
				};

				new Thread(){
					public void run() {
						// Any result other than -1, which here means 0, counts as success.
						int res = sendPost(feedbackUrl, nameValuePairs);
						if(res == -1){
							Message msg = new Message();
							msg.what = 0x5678;
							myhandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 0x6789;
							myhandler.sendMessage(msg);
						}
						super.run();
					};
				}.start();
			}
		});
	}

	/**
	 * Returns -1 when an exception is thrown or the server answers with a status other than 200.
	 */
	public int sendPost(String url,List<NameValuePair> params) {
		LogOut.log("FeedbackActivity", "sendPost");
		int result = 0;
        HttpParams parms = new BasicHttpParams();
        parms.setParameter("charset", "UTF-8"); 
        HttpClient httpclient = new DefaultHttpClient(parms); 
        HttpPost httppost = new HttpPost(url);  
        httppost.addHeader("charset", "UTF-8"); 
        try { 
            // The pairs are sent form-encoded in UTF-8, so the JSON in "data" is percent-encoded
            // in the body.
            httppost.setEntity(new UrlEncodedFormEntity(params,"UTF-8")); 
            if (httpclient.execute(httppost).getStatusLine().getStatusCode() != 200) {
                result = -1;
            }
        } catch (Exception e) { 
            result = -1;
            e.printStackTrace(); 
        } finally {
            // Each call builds a new client, and its connections are shut down whether or not the
            // request succeeded.
            httpclient.getConnectionManager().shutdown();
        }
        
        return result;
    } 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item is the action-bar up arrow enabled in onCreate.
		if (item.getItemId() == android.R.id.home) {
			this.finish();	
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns what follows the first colon and its whitespace on the first line of /proc/cpuinfo,
	 * so "Processor : X" gives "X", or "" when the file can't be read or that line has no such part.
	 */
	public static String getCpuInfo() {
		String[] array = null;
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			br.close();
			// Limit 2 keeps any later colons inside the value; a null first line from an empty
			// file throws and is caught, which gives "".
			array = text.split(":\\s+",2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String cpu = (array != null && array.length > 1) ? array[1] : "";
		LogOut.log("FeedbackActivity cpu", cpu);
		
		return cpu;
	}
	
	/**
	 * Returns the default display's pixel width and height joined by '*', for example "720*1280".
	 */
	public String getResolution() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		String size = displayMetrics.widthPixels+"*"+displayMetrics.heightPixels;
		LogOut.log("FeedbackActivity res", size);
		return size;
	}
	
}
