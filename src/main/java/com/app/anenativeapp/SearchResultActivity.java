/*
 * Shows the channel search results for a query passed in the launching intent and returns the
 * chosen channel to the caller. onCreate builds the search URL and starts a thread that downloads
 * the JSON, retrying with doubling waits, strips highlight tags from the results array and posts a
 * message to a main-thread handler. On success the handler calls init, which parses products,
 * shows them twelve per page behind a loading footer and hands each page to the image download
 * controller. A zero total or unparsable JSON shows a no-result message instead. The volatile
 * stopped flag, set on back and on destroy, ends retries and reads.
 */
package com.app.anenativeapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.list.cls.DataStation;
import com.list.cls.DownLoadImgTaskController;
import com.list.cls.HandlerUpdateUI2;
import com.list.cls.HistoryPreference;
import com.list.cls.MySimpleAdapter;
import com.list.cls.OtherDownloadImageService;
import com.list.cls.Product;
import com.list.cls.UIFactory;
import com.log.LogOut;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends Activity {
	
	/**
	 * Rows for display(); each map holds a decoded Bitmap under "imageUrl" and the channel name
	 * under "cname", as getListData builds them.
	 */
	public List<HashMap<String,Object>> listData = null;
	TextView noResult;
	ProgressBar srprogress;
	Thread t;
	ListView mListView;
	/**
	 * Search URL built in onCreate from the encoded query.
	 */
	String resPath = "";
	String query;
	/**
	 * Results array as JSON text with highlight tags removed; written by the download thread
	 * before it posts 4660, so init reads it only after it is set.
	 */
	String chData = "";
	/**
	 * Volatile because the main thread sets it while the download thread polls it between retries
	 * and between lines read.
	 */
	volatile Boolean stopped = false;
	Boolean quit = false;
	/**
	 * Final raw response from the download thread; the handler shows results only when it is
	 * non-null.
	 */
	String downloadData = "";
	/**
	 * Set false when the thread starts and true only when it reaches the end; the early returns
	 * for no results leave it false.
	 */
	Boolean threadOver;
	Timer tm;
	TimerTask tmTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FyzbMainActivity.freContext.getResourceId("layout.layout_searchresult"));
		srprogress = (ProgressBar)findViewById(FyzbMainActivity.freContext.getResourceId("id.progress"));
		noResult = (TextView)findViewById(FyzbMainActivity.freContext.getResourceId("id.noResult"));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  
		{  
			ActionBar actionbar = getActionBar();  
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setBackgroundDrawable(getResources().getDrawable(FyzbMainActivity.freContext.getResourceId("drawable.titlebar_bg")));
		}  
		Intent intent = getIntent(); 
		// The launching intent must carry a "query" extra holding a String; without extras
		// getExtras() returns null and this line throws.
		query = (String) intent.getExtras().getSerializable("query");
		// The title shows the query in quotes followed by the Chinese words for "search results".
		setTitle("\"" + query + "\"的搜索结果");
		resPath = "http://search.livetv.example/search?q=" + encodeURL(query, "utf-8");
		// Created on the main thread, so handleMessage runs there and may touch views; 4660 means
		// results are ready and 4661 means there are none.
		final Handler myhandler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==4660)
				{
					if(downloadData!=null)
					{
						srprogress.setVisibility(View.GONE);
						init();
					}
				}
				else if(msg.what==4661)
				{
					srprogress.setVisibility(View.GONE);
					// The text says no matching channel was found.
					noResult.setText("抱歉，没有找到相关频道");
				}
			}
		};
		t = new Thread(){
			public void run(){
				threadOver = false;
				String data = downloadData(resPath);
				long wTime=3000L;
				// Waits before each retry and doubles the wait: 3 s, then 6 s, 12 s and so on, for
				// as long as the download returns the "loadingfailed" marker and the screen is open.
				while (data.equals("loadingfailed") && !stopped){
					try {
						sleep(wTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					wTime*=2;
					data = downloadData(resPath);
				}
				// If the screen closed mid-read this is "", and if it closed during retries it is
				// still "loadingfailed".
				downloadData = data;
				if(data!=null)
				{
					try {
						JSONObject tmp = new JSONObject(data);
						// Neither "" nor "loadingfailed" parses as a JSON object, so both reach
						// the catch below and also end in message 4661.
						if(tmp.getInt("total")==0)
						{
							Message msg = new Message(); 
							msg.what=4661;
							myhandler.sendMessage(msg);
							return;
						}
						// The results array is read back as text; the closing tag is matched in
						// the backslash-escaped form it takes inside that text.
						data = tmp.getString("results");
						data = data.replace("<font color='red'>", "");
						data = data.replace("<\\/font>", "");
						LogOut.log("SearchResultActivity", data);
					} catch (JSONException e) {
						e.printStackTrace();
						// no results to list: say so
						Message msg = new Message(); 
						msg.what=4661;
						myhandler.sendMessage(msg);
						return;
					}
				}
				chData = data;
				Message msg = new Message(); 
				msg.what=4660;
				if(data!="")myhandler.sendMessage(msg);
				threadOver = true;
			}
		};
		t.start();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:   
	    	// Result 1 tells the caller that no channel was chosen; back does the same.
	    	setResult(1);
	    	finish();
	    	break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	 /**
	  * Binds listData to mListView, mapping "imageUrl" to the image view and "cname" to the
	  * channel text view.
	  */
	 public void display()
	{
		SimpleAdapter adapter = new SimpleAdapter(this,listData,FyzbMainActivity.freContext.getResourceId("layout.layout_searchresult_item"),
				new String[]{"imageUrl","cname"},
				new int[]{FyzbMainActivity.freContext.getResourceId("id.image"),FyzbMainActivity.freContext.getResourceId("id.channel")});
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// Bitmap values are set directly; returning false for anything else leaves
				// SimpleAdapter's default binding, which sets the name text.
				if( (view instanceof ImageView) && (data instanceof Bitmap) ) {
			        ((ImageView) view).setImageBitmap((Bitmap) data);
			        return true;
			    }
				return false;
			}
		});
		mListView.setAdapter(adapter);
	}
	 
	/**
	 * Joins all lines of the response with no separators. Returns "" if the screen closed after
	 * connecting or while reading, and "loadingfailed" on any exception, such as a 20-second
	 * connect or read timeout. The finally block closes the reader on every path, early returns
	 * included.
	 */
	public String downloadData(String url) {
		String result = "";
		LogOut.log("SearchResultActivity","downloadData");
		BufferedReader in = null;  
		try {
			URL realUrl = new URL(url);
			URLConnection conn = realUrl.openConnection();  
			// Asks for an uncompressed body, so the stream can be read as plain text.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 livetv-android");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.connect();
			if (stopped) return "";
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;                
			while ((line = in.readLine()) != null) {  
				LogOut.log("SearchResultActivityxxx","hhere");
				if (stopped) return "";
				LogOut.log("SearchResultActivity",line);
				result += line;  
			}  
		} catch (Exception e) {  
			e.printStackTrace();  
			result = "loadingfailed";
		}               
		finally {  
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
	 
	/**
	 * Parses at most limit entries and downloads each image on the calling thread, so it must not
	 * run on the main thread. For example, limit 5 with 8 entries gives 5 maps. On a JSON error it
	 * returns the maps built so far.
	 */
	public List<HashMap<String,Object>> getListData(String data,int limit)
	{
		List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for(int i=0;i<jsonArray.length() && i < limit;i++)
			{
				JSONObject json = jsonArray.getJSONObject(i);
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("imageUrl",getBitmap(json.getString("imageUrl")));
				map.put("cname",json.getString("cname"));
				map.put("cid", json.getString("id"));
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * If the URL cannot be opened, the stream stays null and decodeStream returns null, as it does
	 * for undecodable data.
	 */
	public Bitmap getBitmap(String imgurl)
	{
		LogOut.log("SearchResultActivity", imgurl);
		InputStream is = null;
		try {
			URL url = new URL(imgurl);
            is = url.openStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
		Bitmap mBitmap = BitmapFactory.decodeStream(is);
		if(mBitmap==null)
		{
			LogOut.log("SearchResultActivity", "mBitmap null");
		}
		return mBitmap;
	}
	
	/**
	 * Slashes stay literal and each segment between them is form-encoded, so "a b/c" becomes
	 * "a+b/c" and "a/" stays "a/". Returns null if the encoding is unsupported.
	 */
	public String encodeURL(String text,String encoding){
		try {
			StringBuilder sb = new StringBuilder(text.length()*2);
			//将text通过“/”拆分成段，一段一段的转码。
			int start=0;
			for(int i=0;i<text.length();i++){
			   if (text.charAt(i)=='/'){
				   sb.append(URLEncoder.encode(text.substring(start, i),encoding));
				   sb.append('/');
				   start=i+1;
			   }
			}
			if (start<text.length()){
				sb.append(URLEncoder.encode(text.substring(start),encoding));
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back acts; the event still goes to super after finish.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				LogOut.log("SearchResultActivity", "dispatchKeyEvent");
				stopped = true;
				setResult(1);
				finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/** *******************分页控件代码********************   */
	private static final int PAGESIZE = 12;
	/**
	 * Paging state below: lastItem is the list index of the last visible row, and footFlag records
	 * that the footer is already removed, so removeFooterView runs at most once.
	 */
	private ListView listView = null;
	private MySimpleAdapter adapter = null;
	private int lastItem = 0;
	private int totalPage = 0;
	private int pageNum = 0;
	private boolean footFlag = false;
	private LinearLayout footViewLayout = null;
	private DataStation dataStation = null;
	private List<Product> productsList = null;
	private DownLoadImgTaskController taskController = null;
	private Intent serviceIntent = null;
	
	/**
	 * The order matters. initAdapter needs the default bitmap from initParam, initListView
	 * attaches that adapter, and initProductsList sets totalPage before the footer check and
	 * before nextPage shows page 1.
	 */
	private void init()
	{
		taskController = DownLoadImgTaskController.getController();
		initParam();
		initAdapter();
		initListView();
		initProductsList();
		// With 12 products or fewer, totalPage is at most 1, so no more pages can load and the
		// footer goes at once. With none, totalPage is 0 and nextPage adds nothing.
		if(!footFlag && totalPage <= 1){
			listView.removeFooterView(footViewLayout);
			footFlag = true;
		}
		nextPage();
	}
	
	/**
	 * 初始化程序中用到的一些参数
	 */
	public void initParam() {
		LogOut.log("SearchResultActivity", "initParam");
		dataStation = DataStation.getDataStation();
		// The default bitmap lives in the shared DataStation, so it is decoded only while that
		// holder has none.
		if(dataStation.getDefaultBitmap() == null){
			dataStation.setDefaultBitmap(BitmapFactory.decodeResource(getResources(),  
					FyzbMainActivity.freContext.getResourceId("drawable.default_bg")));
		}
	}
	
	/**
	 * 初始化adapter适配器
	 */
	public void initAdapter() {
		LogOut.log("SearchResultActivity", "initAdapter");
		adapter = new MySimpleAdapter(SearchResultActivity.this, dataStation.getDefaultBitmap());
		HandlerUpdateUI2.setAdapter(adapter);
	}
	
	/**
	 * 从返回的JSON中组装产品列表
	 */
	private void initProductsList() {
		LogOut.log("SearchResultActivity", "initProductsList");
		productsList = new ArrayList<Product>();
		try {
			JSONArray jsonArray = new JSONArray(chData);
			for(int i=0;i<jsonArray.length();i++)
			{
				JSONObject json = jsonArray.getJSONObject(i);
				Product product = new Product();
				product.setProductID(json.getString("id"));
				// Loads the wide variant of each snapshot image.
				product.setProductImgPath(json.getString("imageUrl").replace("snapshot.jpg", "snapshot-wide.jpg"));
				product.setProductName(json.getString("cname"));
				product.setCid(json.getString("id"));
				product.setOnline("");
				productsList.add(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		pageNum = 1;
		int size = productsList.size();
		// Ceiling division: 25 products give 25/12 = 2 plus one for the remainder, so 3 pages,
		// while 24 give exactly 2.
		if(size%PAGESIZE == 0){
			totalPage = (size/PAGESIZE);
		}else{
			totalPage = (size/PAGESIZE) + 1;
		}
	}
	
	/**
	 * 初始化程序界面
	 */
	public void initListView() {
		LogOut.log("SearchResultActivity", "initListView");
		listView = (ListView) findViewById(FyzbMainActivity.freContext.getResourceId("id.searchList"));
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		footViewLayout = UIFactory.createFootView(this);
		listView.addFooterView(footViewLayout);
		footFlag = false;
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogOut.log("SearchResultActivity", "onScrollStateChanged:" + adapter.getCount());
				// The footer sits at index getCount(), so this fires when scrolling stops with the
				// footer as the last visible row. For example, with 12 items and rows 5 to 12
				// visible, lastItem is 12 and equals the count.
				if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					nextPage();
				}
			}
			@Override
			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Product pt = (Product)listView.getItemAtPosition(position);
				if (pt == null) {
					return; // the loading footer holds no channel
				}
				// Records the channel in history, then returns "cid|name" in the launching intent
				// with result 0.
				HistoryPreference.getInstance(SearchResultActivity.this).saveProgram(pt);
				Intent intent = getIntent();
				Bundle data = new Bundle();  
	    		data.putString("cid",pt.getCid() + "|" + pt.getProductName());  
	    		intent.putExtras(data);  
	    		setResult(0,intent);
	    		finish();
			}
		});
	}
	
	/**
	 * 按页加载数据
	 */
	private void nextPage() {
		// Page n covers indexes (n-1)*12 up to n*12, or to the end on the last page: with 25
		// products, page 2 is subList(12, 24) and page 3 is subList(24, 25). Once pageNum passes
		// totalPage, calls add nothing.
		List<Product> list = new ArrayList<Product>();
		// The footer is dropped as the last page is shown, since there is nothing more to load.
		if(!footFlag && pageNum == totalPage){
			listView.removeFooterView(footViewLayout);
			footFlag = true;
		}
		
		if(pageNum <= totalPage){
			if(pageNum == totalPage){
				list = productsList.subList((pageNum-1)*PAGESIZE, productsList.size());
			}else{
				list = productsList.subList((pageNum-1)*PAGESIZE, pageNum*PAGESIZE);
			}
			adapter.addItemList(list);
			adapter.notifyDataSetChanged();
			
			pageNum++;
			
			// Only the newly added page is handed to the controller for image downloads.
			taskController.setList(list);
			taskController.execute();
			
			// Keeps the list at the row where the user was when the page was appended.
			listView.setSelection(lastItem);
		}
    }
	
	/**
	 * A new service intent with "mag" set to 2 is created on each resume; onStop stops the latest
	 * one.
	 */
	private void startImageService() {
		serviceIntent = new Intent(this, OtherDownloadImageService.class);
		serviceIntent.putExtra("mag", 2);
		this.startService(serviceIntent);
	}
	
	@Override
	protected void onResume() {
		startImageService();
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try{
			// Any failure here is ignored, including the case where no service intent was ever
			// created.
			stopService(serviceIntent);
		}catch(Exception exp){
		}
	}
	
	private void cancelAllTasks(){
		taskController.clearTasks();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopped = true; // a download still retrying stops
		try{
			// If results never loaded, taskController is null and the exception this raises is
			// swallowed.
			cancelAllTasks();
		}catch(Exception ex){
		}
	};
}
