/*
 * Shows a paged list of favorite channels and lets the user open or delete one, or a partner
 * channel list when the "partner" preference "isFirst" is -1 or 0. onCreate reads the favInfo
 * file. Unless that preference is 1 and the file has no entries, it polls on a timer until
 * FyzbMainActivity's channel data is set, then runs init on the main thread. init builds the
 * adapter, the list view and the full productsList, and nextPage then appends 12 items at a time
 * as the user scrolls onto the loading footer. Each appended page also goes to the image download
 * controller. Clicking a row saves it to history, sends its id and name as event "msg1" and closes
 * the screen, while the onItemSelected callback removes delCid from the file and from the list.
 */
package com.app.anenativeapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welmefen.ChoiceObserver;
import com.list.cls.DataStation;
import com.list.cls.DownLoadImgTaskController;
import com.list.cls.FavoriteAdapter;
import com.list.cls.HandlerUpdateUI3;
import com.list.cls.HistoryPreference;
import com.list.cls.OtherDownloadImageService;
import com.list.cls.Product;
import com.list.cls.UIFactory;
import com.log.LogOut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends Activity implements ChoiceObserver {

	ProgressBar progress;
	ImageView noFavorite;
	ImageView noFavorite2;
	/**
	 * Raw favInfo file text in the form "favorite|id,name|id,name"; initProductsList trims its
	 * first character in place.
	 */
	String favorite = "";
	JSONArray zbjson = null;
	JSONArray chjson = null;
	/**
	 * Public and static; onItemSelected reads this id and the name below, but nothing in this
	 * class sets them.
	 */
	public static String delCid = "";
	public static String delCname = "";
	/**
	 * Stays -1 when the "isFirst" key is absent; -1 or 0 selects the partner list, and any other
	 * value selects the favorites file.
	 */
	private int partnerSavingStatus = -1;
	/**
	 * Static, and replaced by each call to init.
	 */
	public static FavoriteAdapter adapter = null;
	private ListView listView = null;
	/**
	 * Index of the last visible row, set by onScroll; it equals adapter.getCount() only while the
	 * footer row is on screen.
	 */
	private int lastItem = 0;
	/**
	 * The ceiling of productsList's size over PAGESIZE; pageNum below is the 1-based page that
	 * nextPage loads next.
	 */
	private int totalPage = 0;
	private int pageNum = 0;
	/**
	 * True once the loading footer has been removed, so the footer is removed at most once per
	 * initListView.
	 */
	private boolean footFlag = false;
	private LinearLayout footViewLayout = null;
	private static final int PAGESIZE = 12;
	private DataStation dataStation = null;
	private List<Product> productsList = null;
	private DownLoadImgTaskController taskController = null;
	private Intent serviceIntent = null;
	private Timer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogOut.log("FavoriteActivity", "onCreate");
		setContentView(FyzbMainActivity.freContext
				.getResourceId("layout.layout_favorite"));
		progress = (ProgressBar) findViewById(FyzbMainActivity.freContext
				.getResourceId("id.favProgress"));
		noFavorite = (ImageView) findViewById(FyzbMainActivity.freContext
				.getResourceId("id.noFavorite"));
		noFavorite2 = (ImageView) findViewById(FyzbMainActivity.freContext
				.getResourceId("id.noFavorite2"));

		noFavorite.setVisibility(View.GONE);
		noFavorite2.setVisibility(View.GONE);

		// Returns the empty string when the file is missing or empty.
		favorite = getFavInfo();
		
		preferences = getSharedPreferences("partner", MODE_PRIVATE);
		editor = preferences.edit();
		partnerSavingStatus = preferences.getInt("isFirst", -1);

		// A file holding exactly "favorite" has no entries. onItemSelected leaves it in that form
		// after the last deletion. A missing or empty file has none either.
		if (partnerSavingStatus == 1 && (favorite.equals("favorite") || favorite.equals(""))) {
			LogOut.log("FavoriteActivity", "empty");
			progress.setVisibility(View.GONE);
			noFavorite.setVisibility(View.VISIBLE);
			noFavorite2.setVisibility(View.VISIBLE);
		} else {
			LogOut.log("FavoriteActivity", "!empty");
			// Created on the main thread in onCreate, so handleMessage and init run there, while
			// the data check runs on the Timer's thread.
			Handler myhandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0x1234) {
					
						progress.setVisibility(View.GONE);
						init();
					}
				};
			};

			// Polls every 3000 ms, starting at once, until the channel data check passes. It then
			// posts once and cancels itself; onDestroy stops the timer.
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					LogOut.log("FavoriteActivity", "Timer run");
					if (FyzbMainActivity.zbData != ""
							&& FyzbMainActivity.allChData != "") {
						Message msg = new Message();
						msg.what = 0x1234;
						myhandler.sendMessage(msg);
						this.cancel();
					}
				}
			}, 0, 3000);
		}
	}

	/**
	 * Builds a Product for one favorite and uses cid as both its cid and its product id. It fills
	 * image path, uploadUser and online from the first zbjson entry whose "_id" equals cid. With
	 * no match, or with zbjson null, only the id and name are set, and an entry that fails to
	 * parse is skipped.
	 */
	private Product findChannel(String cid, String cname) {
		Product product = new Product();
		product.setCid(cid);
		product.setProductID(cid);
		product.setProductName(cname);
		JSONObject json = null;
		for (int j = 0; zbjson != null && j < zbjson.length(); j++) {
			try {
				json = zbjson.getJSONObject(j);
				if (cid.equals(json.getString("_id"))) {
					product.setProductImgPath(json.getString("imageUrl"));
					product.setProg(json.getString("uploadUser"));
					product.setOnline(json.optString("online"));
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return product;
	}

	private String getFavInfo() {
		String res = "";
		File file = new File(getFilesDir().getAbsolutePath() + "/favInfo");
		LogOut.log("FavoriteActivity", "file path:"+getFilesDir().getAbsolutePath());
		// Opening and closing here only probes for the file and logs a miss; the read below
		// decides the result.
		try {
			openFileInput("favInfo").close();
		} catch (IOException e1) {
			LogOut.log("FavoriteActivity", "FileNotFoundException");
			e1.printStackTrace();
		}
		FileInputStream in = null;
		// Holds 102400 bytes; a single read fills it, and any text past what that one read returns
		// is not read.
		byte[] by = new byte[1024 * 100];
		try {
			in = new FileInputStream(file);
			// An empty file makes read return -1, so new String throws and the catch leaves res
			// empty; a missing file fails the same way at the constructor. The bytes are decoded
			// with the platform default charset.
			int len = in.read(by);
			LogOut.log("FavoriteActivity", "read" + new String(by, 0, len) + ":" + len);
			res = new String(by, 0, len);

		} catch (Exception e) {
			LogOut.log("FavoriteActivity", "Exception");
			e.printStackTrace();
		}
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * The order matters: initAdapter needs the default bitmap from initParam, initListView
	 * attaches that adapter, and initProductsList must set totalPage before the footer check and
	 * the first nextPage. With one page or none, the footer is dropped at once because no later
	 * page can load.
	 */
	private void init(){
		taskController = DownLoadImgTaskController.getController();
		initParam();
		initAdapter();
		initListView();
		initProductsList();
		if(!footFlag){
			if(totalPage<=1){
				listView.removeFooterView(footViewLayout);
				footFlag = true;
			}
		}
		nextPage();
		
	}
	
	public void initParam(){
		LogOut.log("FavoriteActivity", "initParam");
		// The default bitmap lives in the shared DataStation and is decoded only the first time.
		dataStation = DataStation.getDataStation();
		if(dataStation.getDefaultBitmap()==null){
			dataStation.setDefaultBitmap(BitmapFactory.decodeResource(FavoriteActivity.this.getResources(), 
					FyzbMainActivity.freContext
							.getResourceId("drawable.default_bg")));
		}
	}
	
	public void initAdapter(){
		LogOut.log("FavoriteActivity", "initAdapter");
		adapter = new FavoriteAdapter(this,dataStation.getDefaultBitmap());
		// Registers this activity for ChoiceObserver callbacks, which arrive in onItemSelected.
		adapter.setObserver(this);
		HandlerUpdateUI3.setAdapter(adapter);
	}
	
	private void initProductsList(){
		LogOut.log("FavoriteActivity", "initProductsList");
		productsList = new ArrayList<Product>();
		Product product = null;
		// For -1 or 0, FyzbMainActivity.partnerData is parsed into products, with "snapshot.jpg"
		// swapped for "snapshot-wide.jpg" in each image URL. A missing field skips the remaining
		// setters for that entry, but the product is still added.
		if (this.partnerSavingStatus == -1||this.partnerSavingStatus==0) {
			try {
				partnerJson = new JSONArray(FyzbMainActivity.partnerData);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			for (int i = 0; partnerJson != null && i < partnerJson.length(); i++) {
				JSONObject json = null;
				product = new Product();
				try {
					json = partnerJson.getJSONObject(i);
					product.setProductID(json.getString("_id"));
					product.setProductImgPath(json.getString("imageUrl").replace("snapshot.jpg", "snapshot-wide.jpg"));
					product.setProductName(json.getString("cname"));
					product.setCid(json.getString("_id"));
					product.setProg(json.optString("uploadUser"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				product.setOnline(json.optString("online"));
				productsList.add(product);
			}
		} else {
			try {
				zbjson = new JSONArray(FyzbMainActivity.zbData);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				chjson = new JSONArray(FyzbMainActivity.allChData);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Drops the first character, and the loop then skips the first '|' piece, which is the
			// header. For "favorite|101,News|202,Sports", the pieces from index 1 are "101,News"
			// and "202,Sports".
			favorite = favorite.substring(1);
			String[] entries = favorite.split("\\|");
			for (int i = 1, size = entries.length; i < size; i++) {
				String entry = entries[i];
				// Limit 2 keeps any commas inside a name; an entry with no comma gets an empty
				// name.
				String[] parts = entry.split(",", 2);
				String cid = parts[0];
				String cname = parts.length > 1 ? parts[1] : "";
				LogOut.log("FavoriteActivity", "fav3:" + cid + " " + cname);
				product = findChannel(cid, cname);
				productsList.add(product);
			}
		}
		// totalPage is the ceiling of size over 12: 25 gives 3, 24 gives 2, and 0 gives 0, in
		// which case nextPage loads nothing.
		pageNum = 1;
		int size = productsList.size();
		if(size%PAGESIZE==0){
			totalPage = size/PAGESIZE;
		}else{
			totalPage = size/PAGESIZE+1;
		}
	}
	
	public void initListView(){
		LogOut.log("FavoriteActivity", "initListView");
		listView = (ListView) findViewById(FyzbMainActivity.freContext.getResourceId("id.favoriteList"));
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		footViewLayout = UIFactory.createFootView(this);
		// The footer is added before setAdapter, which older ListView versions require; it sits at
		// position adapter.getCount().
		listView.addFooterView(footViewLayout);
		footFlag = false;
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				LogOut.log("FavoriteActivity", "onScrollStateChanged:"+adapter.getCount());
				// The footer is the row just past the adapter's items, so lastItem equals the
				// count only when it is visible. With 12 items and rows 5 to 12 on screen,
				// onScroll gives 5+8-1 = 12, and an idle scroll loads the next page.
				if (lastItem == adapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					nextPage();
				}
			}

			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount-1;
				LogOut.log("FavoriteActivity", "onScroll:"+lastItem+":"+firstVisibleItem+":"+visibleItemCount);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Product pt=(Product)listView.getItemAtPosition(position);
				if (pt == null) {
					return; // the loading footer holds no channel
				}
				HistoryPreference.getInstance(FavoriteActivity.this).saveProgram(pt);
				// The event text is "cid|name", for example "101|News".
				EventController.dispatchAneEvent(FyzbMainActivity.freContext,"msg1",pt.getCid()+"|"+pt.getProductName());
				FavoriteActivity.this.finish();
			}
		});
	}
	
	/**
	 * Appends one page of productsList to the adapter and starts image downloads for it. Page 1
	 * takes indexes 0 to 11, and for 25 items the last page, page 3, takes only index 24. Once
	 * pageNum passes totalPage, the method does nothing.
	 */
	private void nextPage(){
		List<Product> list = new ArrayList<Product>();
		// Reaching the last page removes the footer first, so no further scroll-triggered load is
		// offered.
		if(!footFlag&&pageNum==totalPage){
			listView.removeFooterView(footViewLayout);
			footFlag = true;
		}
		if(pageNum<=totalPage){
			if(pageNum==totalPage){
				// subList returns a view backed by productsList, not a copy.
				list = productsList.subList((pageNum-1)*PAGESIZE, productsList.size());
			}else{
				list = productsList.subList((pageNum-1)*PAGESIZE, pageNum*PAGESIZE);
			}
			adapter.addItemList(list);
			adapter.notifyDataSetChanged();
			pageNum = pageNum+1;
			taskController.setList(list);
			taskController.execute();
			// Returns the list to the row that triggered the load.
			listView.setSelection(lastItem);
		}
	}
	
	/**
	 * Starts the image download service with extra "mag" set to 2; onResume starts it on each
	 * resume, and onStop stops it.
	 */
	private void startImageService() {
		serviceIntent = new Intent(this, OtherDownloadImageService.class);
		serviceIntent.putExtra("mag", 2);
		startService(serviceIntent);
	}
		
	protected void onStart() {
		LogOut.log("FavoriteActivity", "onStart");
		super.onStart();
	}

	protected void onResume() {
		LogOut.log("FavoriteActivity", "onResume");
		startImageService();
		super.onResume();
	}
	

	protected void onStop() {
		LogOut.log("FavoriteActivity", "onStop");
		super.onStop();
		try {
			stopService(serviceIntent);
		} catch (Exception e) {
		}
	}

	protected void onPause() {
		LogOut.log("FavoriteActivity", "onPause");
		super.onPause();
	}

	private void cancelAllTasks() {
		taskController.clearTasks();
	}
	
	public void onDestroy() {
		LogOut.log("FavoriteActivity", "onDestroy");
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		// taskController is null when init never ran, as on the empty path or before the timer
		// fires; the catch absorbs that case.
		try {
			cancelAllTasks();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Deletes the favorite named by delCid and delCname: it rewrites the favInfo file, sends event
	 * "msg1" as "delFavorite|cid|name", and refreshes the list.
	 */
	@Override
	public void onItemSelected() {
		LogOut.log("FavoriteActivity","onItemSelected"+delCid+" "+delCname);
		String favInfo = getFavInfo();
		String target = "|"+delCid+",";
		String target2 = "|";
		LogOut.log("FavoriteActivity","getFavInfo:"+favInfo+":target:"+target);
		// For example, deleting 101 from "favorite|101,News|202,Sports" finds "|101," at 8 and the
		// next '|' at 17, leaving "favorite|202,Sports". Without a later '|', the whole tail is
		// dropped. The comma keeps 10 from matching 101, and an id that the file doesn't hold,
		// such as a partner channel's, leaves the file as it is.
		int idx1 = favInfo.indexOf(target);
		String sub2 = "";
		LogOut.log("FavoriteActivity","indexOf1:"+idx1);
		if(idx1!=-1){
			int idx2 = favInfo.indexOf(target2,idx1+1);
			LogOut.log("FavoriteActivity","indexOf2:"+idx2);
			if(idx2 == -1) sub2 = "";
			else sub2 = favInfo.substring(idx2); 
		}
		String sub1 = idx1 == -1 ? favInfo : favInfo.substring(0,idx1);
		String newFavInfo = sub1.concat(sub2);
		LogOut.log("FavoriteActivity","newFavInfo:"+newFavInfo+":"+newFavInfo.length());
		writeFavInfo(newFavInfo);
		LogOut.log("FavoriteActivity","dispatchStatusEventAsync");
		FyzbMainActivity.freContext.dispatchStatusEventAsync("msg1","delFavorite|"+delCid+"|"+delCname);
		LogOut.log("FavoriteActivity","notifyDataSetChanged");
		// A file left as "favorite" has no entries, so the empty images show. Otherwise every
		// product with that cid is dropped, and the whole remaining list is shown at once.
		if(!newFavInfo.equals("favorite")){
			LogOut.log("FavoriteActivity","!equals");
			List<Product> lst = new ArrayList<Product>();
			for(int i=0;i<productsList.size();i++){
				if(!productsList.get(i).getCid().equals(delCid)){
					lst.add(productsList.get(i));
				}
			}
			productsList.clear();
			productsList = lst;
			adapter.clearList();
			adapter.addItemList(productsList);
			// The adapter now holds every page, so none is left to load.
			pageNum = totalPage + 1;
			if (!footFlag) {
				listView.removeFooterView(footViewLayout);
				footFlag = true;
			}
			adapter.notifyDataSetChanged();
		}else{
			LogOut.log("FavoriteActivity","equals");
			adapter.clearList();
			adapter.notifyDataSetChanged();
			noFavorite.setVisibility(View.VISIBLE);
			noFavorite2.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Replaces the whole favInfo file with fav. openFileOutput in private mode first creates or
	 * truncates the file, and the stream then writes fav in the platform default charset.
	 */
	public void writeFavInfo(String fav){
		File file = new File(getFilesDir().getAbsolutePath() + "/favInfo");
		try {
			openFileOutput("favInfo", MODE_PRIVATE).close();
		} catch (IOException e1) {
			LogOut.log("FavoriteActivity", "FileNotFoundException");
			e1.printStackTrace();
		}
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file);
			fout.write(fav.getBytes());
			LogOut.log("FavoriteActivity", "write");
		} catch (Exception e) {
			LogOut.log("FavoriteActivity", "FileOutputStream created Exception");
		}
		try {
			fout.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	

	/**
	 * The "partner" store from which onCreate reads "isFirst".
	 */
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;
	/**
	 * Parsed partnerData; if parsing fails it stays null, and the partner list comes out empty.
	 */
	private JSONArray partnerJson = null;

}
