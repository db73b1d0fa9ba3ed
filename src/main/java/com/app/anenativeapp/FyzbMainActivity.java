/*
 * Hosts the main screen of an AIR native extension: three swipeable pages (hot, catalogue,
 * favourites) kept in step with a tab bar, plus an action bar with search, history and feedback.
 * onCreate first checks for a network; without one it only offers an exit dialog, otherwise it
 * builds the tabs and pager and, on a background thread, fetches update info whose result comes
 * back through a Handler on the main thread. Accepting an update shows a progress dialog,
 * downloads the package on another thread while hashing it, re-checks the hash and hands the file
 * to the system installer. Leaving the screen is reported to the AIR side through EventController
 * events on freContext, using the "exit" message or a channel id.
 */
package com.app.anenativeapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.list.cls.HistoryListAdaptor;
import com.list.cls.HistoryPreference;
import com.list.cls.Product;
import com.list.cls.UploadFile;
import com.log.LogOut;
import com.pager.MyViewPager;
import com.update.MyUpdaterParser;
import com.update.Updater;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FyzbMainActivity extends Activity {
	
	/**
	 * Set to this activity in onCreate and used as the Context for intents and history
	 * preferences.
	 */
	public static Context context=null;
	/**
	 * Read from onCreate onward for every resource id and every ANE event, and never assigned
	 * here, so it must be set before this activity starts.
	 */
	public static FREContext freContext=null;
	/**
	 * When it equals "playback", onCreate skips the update check.
	 */
	public static String backTag="";
	public static String favInfo="";
	public static String zbData="";
	public static String appID;
	public static String partnerData = "";
	public static String allChData = "";
	/**
	 * Must be set before onCreate runs, since it is appended to the update query and passed to
	 * compareVersion.
	 */
	public static String curVersion;
	
	private Updater updater = null;// 保存Updater对象
	/**
	 * Filled from the updater when the user accepts the update, then read by the download thread.
	 */
	private String path = "";// 下载路径
	/**
	 * Shared by the cancel button, the download thread (maximum and progress) and the error and
	 * finish steps.
	 */
	private ProgressDialog pd;//等待进度条框
	/**
	 * onCreate appends "&version=" and curVersion before the request is made.
	 */
	private String descPathString = "http://resource.example/android/update.php?plantform=android&partner=demo";//专门获取更新的服务器接口。
	/**
	 * Set on the UI thread by the cancel button and read by installApk on the download thread,
	 * hence volatile; it stops only the install, not the download.
	 */
	private volatile Boolean loadingCancel = false;
	/**
	 * Written by getFileFromServer on the download thread and compared in downLoadApk on that same
	 * thread.
	 */
	private byte[] digest;// SHA-256 of the package as downloaded
	
	/**
	 * Created in single-activity mode and given to the tab host, so the embedded page activities
	 * share this activity's lifecycle.
	 */
	private LocalActivityManager manager = null;
	private TabHost tabHost = null;
	private MyViewPager pager = null;
	/**
	 * Static, so a new instance of this screen opens on the last tab chosen.
	 */
	private static int currentTab = 0;
	/**
	 * Mirrors currentTab after every tab or page change and is readable from other classes.
	 */
	public static int preTab = 0;
	private MyPageAdapter myPageAdapter = null;
	/**
	 * Page order here is the pager index: 0 hot, 1 catalogue, 2 favourites, matching tab ids A, B,
	 * C.
	 */
	private List<View> listViews;
	
	// 历史记录
	private ArrayList<Product> historyList;
	/**
	 * Built on the first history request and reused afterwards, so its size is fixed from the
	 * layout at that moment.
	 */
	private PopupWindow popupWindow;
	private ListView historyListView;
	// 搜索框
	SearchView mSearchView = null;
	
	private ActionBar actionbar;
	/**
	 * Assigned in onCreateOptionsMenu on HONEYCOMB and later; hidden while the search view is open
	 * and shown again when it closes.
	 */
	private MenuItem historyMenu;
	/**
	 * Builds the screen once on creation; the no-network path returns without tabs, pager or
	 * update check.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogOut.log("FyzbMainActivity", "onCreate "+(new Date()).getTime());

		//Version Compatible
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
			// A window feature must be requested before setContentView, so this runs ahead of the
			// layout call below.
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			getOverflowMenu();
			actionbar = getActionBar();
			actionbar.setBackgroundDrawable(this.getResources().getDrawable(freContext.getResourceId("drawable.titlebar_bg")));
		}
		
		FyzbMainActivity.context = this;
		setContentView(freContext.getResourceId("layout.layout_main"));
		// 初始化
		manager = new LocalActivityManager(this, true);            
		// Passes the saved state on so the embedded activities can restore their own.
		manager.dispatchCreate(savedInstanceState); 
		
		final AlertDialog.Builder builder=new AlertDialog.Builder(this);
		
		// 判断网络
		if(!isConnectingToInternet(FyzbMainActivity.context)){
			builder.setTitle("提示");
            builder.setMessage("无法连接到服务器");
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
					EventController.dispatchAneEvent(freContext, "msg1", "exit");
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			LogOut.log("FyzbMainActivity","init");
			
			tabHost = (TabHost) findViewById(freContext.getResourceId("id.tabhost"));
			tabHost.setup();
			// The second setup, with the manager, is what lets tabs take an Intent as content.
			tabHost.setup(manager);// 初始化  

			pager=(MyViewPager) findViewById(freContext.getResourceId("id.viewpager"));
			listViews = new ArrayList<View>();  

			// 配置跳转信息  
			// A new main screen loads its hot page afresh; only the tab host's second copy is skipped
			HotActivity.preTime = -1;
			// Each page view is the decor view of an activity started by the manager under its
			// class-name id.
			Intent hotIntent=new Intent(FyzbMainActivity.context,HotActivity.class);
			listViews.add(getView("HotActivity",hotIntent));  

			Intent daquanIntent=new Intent(FyzbMainActivity.context,DaquanActivity.class);
			listViews.add(getView("DaquanActivity",daquanIntent));

			Intent favoriteIntent=new Intent(FyzbMainActivity.context,FavoriteActivity.class);
			listViews.add(getView("FavoriteActivity",favoriteIntent));

			myPageAdapter=new MyPageAdapter(listViews);

			// 设定调转栏
			RelativeLayout tabIndicator1 = (RelativeLayout)LayoutInflater.from(this).inflate(freContext.getResourceId("layout.main_tabwidget"),null);
			TextView tvTab1 = (TextView)tabIndicator1.findViewById(freContext.getResourceId("id.tv_title"));
			tvTab1.setText("热门");
			tvTab1.setTextSize(16);
			tvTab1.setTextColor(Color.WHITE);

			RelativeLayout tabIndicator2 = (RelativeLayout)LayoutInflater.from(this).inflate(freContext.getResourceId("layout.main_tabwidget"),null);
			TextView tvTab2 = (TextView)tabIndicator2.findViewById(freContext.getResourceId("id.tv_title"));
			tvTab2.setText("大全");
			tvTab2.setTextSize(16);
			tvTab2.setTextColor(Color.WHITE);

			RelativeLayout tabIndicator3 = (RelativeLayout)LayoutInflater.from(this).inflate(freContext.getResourceId("layout.main_tabwidget"),null);
			TextView tvTab3 = (TextView)tabIndicator3.findViewById(freContext.getResourceId("id.tv_title"));
			tvTab3.setText("收藏");
			tvTab3.setTextSize(16);
			tvTab3.setTextColor(Color.WHITE);

			// 选项卡切换处理  
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
				@Override
				public void onTabChanged(String arg0) {
					// The outer listener only installs this one on the first tab change, so that
					// first change does not move the pager itself; later changes map tab ids to
					// pages.
					tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
						@Override
						public void onTabChanged(String tabId) {
							LogOut.log("FyzbMainActivity","tabId:"+tabId);
							// Tab id to page: A is 0, B is 1, C is 2; any other id leaves
							// currentTab as it was before it is copied to preTab.
							if("A".equals(tabId)){
								// 选择了热门
								pager.setCurrentItem(0);
								currentTab = 0;
								LogOut.log("FyzbMainActivity","选择热门");
							}else if("B".equals(tabId)){
								// 选择了大全
								pager.setCurrentItem(1);
								currentTab = 1;
								LogOut.log("FyzbMainActivity","选择大全");
							}else if("C".equals(tabId)){
								// 选择了收藏
								pager.setCurrentItem(2);
								currentTab = 2;
								LogOut.log("FyzbMainActivity","选择收藏");
							}else{
								//选择了其它
								LogOut.log("FyzbMainActivity","选择其它");
							}
							preTab = currentTab;
						}
					});
				}
			});

			// 添加切换表
			tabHost.addTab(tabHost.newTabSpec("A").setIndicator(tabIndicator1).setContent(hotIntent));
			tabHost.addTab(tabHost.newTabSpec("B").setIndicator(tabIndicator2).setContent(daquanIntent));
			tabHost.addTab(tabHost.newTabSpec("C").setIndicator(tabIndicator3).setContent(favoriteIntent));
			
			// 设置当前选项卡
			tabHost.setCurrentTab(currentTab);
			// Tab bar and pager are both set to the remembered index so they start on the same
			// page.
			preTab = currentTab;
			// 配置适配器  
			pager.setAdapter(myPageAdapter);
			pager.setCurrentItem(currentTab);
			// The reverse direction: a swipe sets the tab, so either control keeps the other in
			// step.
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2){
				}
				@Override
				public void onPageScrollStateChanged(int arg0){
				}
				@Override
				public void onPageSelected(int position){
					LogOut.log("FyzbMainActivity","onPageSelected"+position);
					tabHost.setCurrentTab(position);
					currentTab = position;
					preTab = currentTab;
					// The hot and favourites pages are refreshed when shown; a failure, such as an
					// adapter not yet created, is swallowed.
					if(position==0){
						try{
							HotActivity.adapter.notifyDataSetChanged();
						}catch (Exception e){
						}
					}else if(position==2){
						try{
							FavoriteActivity.adapter.notifyDataSetChanged();
						}catch (Exception e){
						}
					}
				}
			});
			
			// Created on the main thread, so the dialogs below run there although the check runs
			// on a worker thread.
			final Handler myhandler = new Handler(){
	            @Override
	            public void handleMessage(Message msg) {
	                if (msg.what == 0x1234) {
	                	// The prompt appears only when the server version is newer; for example
	                	// server 3.3.10 against current 3.3.9 gives 1 and shows it, equal versions
	                	// give 0 and show nothing.
	                	if(compareVersion(updater.getVersionNumber(), curVersion)>0){
		                    builder.setTitle("更新提示");
		                    builder.setMessage(updater.getDescription());
		                    builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int which) {
					                dialog.dismiss();
					                // 取得下载地址并开始下载
					                path = updater.getUrl();  
					                // The progress dialog must exist before the download starts,
					                // since the download thread writes its maximum and progress
					                // into pd.
					                beginUpdaterLoading();  // 显示下载进度框
					                downLoadApk();// 下载文件
					            }
					        });
		                    builder.setNegativeButton("以后更新",new DialogInterface.OnClickListener(){
					            public void onClick(DialogInterface dialog, int which) {  
					                dialog.dismiss();
					            }
					        });
		                    builder.setCancelable(false);
		                    AlertDialog alert = builder.create();
		                    alert.show();
	                	}                	
	                }
	                else if(msg.what ==0X1235){
	                	LogOut.log("FyzbMainActivity","exception");
	                }
	            }
	        };
	        //检测更新
			if(!backTag.equals("playback")){
				// The update check runs off the main thread because it does network I/O; success
				// and failure each post one message to myhandler.
				new Thread(){
					@Override
		            public void run() {
		                // 获取更新程序信息
			        	try {
		                	  // Sets the updater field before the message is sent, so the handler
		                	  // finds it filled.
		                	  getUpdater(descPathString+"&version="+curVersion);
		                	  Message msg = new Message();
		                	  msg.what=0x1234;
		                      myhandler.sendMessage(msg);
		                }
		                catch (Exception e) {
		                	e.printStackTrace();
		                	Message msg = new Message();
		              	    msg.what = 0X1235;
		              	    myhandler.sendMessage(msg);
		                }		            		
		                super.run();
		            }
				}.start();	
			}
		}
	}
	
	/**
	 * Starts the activity under the given id in the local manager and returns its window's decor
	 * view for use as a pager page.
	 */
	@SuppressWarnings("deprecation")
	private View getView(String id,Intent intent){  
	  return manager.startActivity(id, intent).getDecorView();   
	}
	
	/**
	 * True if any network reported by the system is in the CONNECTED state; false if the service
	 * or its network list is null, or none is connected.
	 */
	public boolean isConnectingToInternet(Context context){
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Boolean hasCon = false;
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						hasCon = true;
					}
				}
			}
		}
		return hasCon;
	}
	
	// ProgressDialog方式
	public void beginUpdaterLoading() {  
	    // A new dialog each time; it cannot be dismissed by back or an outside touch, only by its
	    // cancel button or by the download finishing.
	    pd = new ProgressDialog(this);  
	    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
	    pd.setMessage("正在下载更新...");  
	    pd.setButton("取消", new DialogInterface.OnClickListener(){
	    	@Override
	    	public void onClick(DialogInterface dialog, int which){
	    		// Made cancelable just before dismissing, matching the non-cancelable setting
	    		// above.
	    		pd.setCancelable(true); 
	    		pd.dismiss();
	    		loadingCancel = true;
	    	}
	    });
	    pd.setCancelable(false); 
	    pd.show();
	}
	
	// 启动新线程下载软件  
	protected void downLoadApk() {  
	    // Download, wait, hash check and install all run on this worker thread; any exception,
	    // including a hash mismatch, goes to the catch below.
	    new Thread() {  
	        @Override  
	        public void run() {  
	            try {  
	                // 从服务器获取APK文件并保存  
	                File file = getFileFromServer(path, pd);  
	                // 进行休眠  
	                sleep(3000);  
	                // The package waits on storage that others can write: install it only as downloaded
	                if (!Arrays.equals(digest, UploadFile.digest(file)))
	                	throw new IOException("package changed after download");
	                // 执行安装APK操作  
	                installApk(file);
	                // 结束掉进度条对话框  
	                pd.setCancelable(true); 
	                // Reached only after installApk returns; without a cancel that call has
	                // already finished this activity.
	                pd.dismiss();
	            } catch (Exception e) {  
	            	e.printStackTrace();
	            	// The error text is set on the UI thread, and the dialog stays open until the
	            	// user presses cancel.
	            	runOnUiThread(new Runnable() {
	            		@Override
	            		public void run() {
	            			pd.setMessage("下载出错。请取消后重新尝试");
	            		}
	            	});
	            }  
	        }   
	    }.start();  
	}  
	
	/** Compares dotted versions part by part as numbers, so 3.3.10 is newer than 3.3.9. */
	static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < x.length || i < y.length; i++) {
			// A missing part counts as "0", so "3.3" and "3.3.0" compare equal.
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			// of two runs of digits, the longer is the larger number
			int d = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
			// Equal lengths fall back to string order, which for digits is numeric order; for "10"
			// against "9" the length difference 1 is returned at once.
			if (d != 0)
				return d;
		}
		return 0;
	}
	
	// 安装APK  
	public void installApk(File file) {  
	    Intent intent = new Intent(); 
	    // A cancelled download returns here, leaving the file on disk and the screen open.
	    if(loadingCancel)
	    	return;
	    // 执行动作  
	    intent.setAction(Intent.ACTION_VIEW);  
	    // 执行的数据类型  
	    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
	    // Hands the file to the system installer by its package MIME type, then closes this screen
	    // and tells the AIR side to exit.
	    startActivity(intent);  
	    finish();  
	    EventController.dispatchAneEvent(freContext, "msg1", "exit");
	}  
	
	/**
	 * Downloads path into a file named as below, updating pd as bytes arrive and storing the
	 * package's SHA-256 in digest; errors propagate to the caller.
	 */
	public File getFileFromServer(String path, ProgressDialog pd) throws Exception{  
	    // 网路连接 可能出现异常 交给调用者处理  
	    URL url = new URL(path);  
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	    conn.setConnectTimeout(5000);  
	    // 获取到文件的大小  
	    conn.connect();
	    // getContentLength returns -1 when the server sends no length, and that value becomes the
	    // progress maximum.
	    int fileSize =  conn.getContentLength(); 
	    pd.setMax(fileSize); 
	    
	    Log.i("connect", conn.toString());
	    InputStream is = conn.getInputStream();
	    BufferedInputStream bis = new BufferedInputStream(is);
	    // 写入到本地内存
	    File file = null;
	    FileOutputStream fos = null;
	    // External storage is used when mounted; otherwise the file goes into this app's private
	    // files directory.
	    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	    	file = new File(Environment.getExternalStorageDirectory(), "fengyunzhibo.apk");
		    fos = null;
	    }
	    else {   
	    	file =  new File(getFilesDir().getAbsoluteFile()  + "/fengyunzhibo.apk"); 
	    	// the installer reads it; only this app writes it
	    	file.createNewFile();
	    	Runtime.getRuntime().exec("chmod 644 " + getFilesDir().getAbsoluteFile() + "/fengyunzhibo.apk");
	    }
	    try {
	        try {   
	            fos = new FileOutputStream(file);   
	        } catch (FileNotFoundException e) {   
	        }
	        // Hashing the same bytes as they are written gives the digest the saved file must
	        // match before install.
	        MessageDigest md = MessageDigest.getInstance("SHA-256");
	        byte[] buffer = new byte[1024];   
	        int len;   
	        int total=0;
	        while ((len =bis.read(buffer))!=-1) {   
	            fos.write(buffer, 0, len);   
	            md.update(buffer, 0, len);
	            total+=len;
	            pd.setProgress(total);
	        }   
	        digest = md.digest();
	    } finally {
	        if (fos != null)
	            fos.close();   
	        // Closes the file first, then the buffered stream and the connection stream, whether
	        // or not the loop failed.
	        bis.close();   
	        is.close();   
	    }
	    return file;  
	}
	
	/**
	 * Fetches the update description from path and parses it into the updater field used by the
	 * main-thread handler.
	 */
	public void getUpdater(String path) throws Exception {  
	    LogOut.log("FyzbMainActivity","getUpdater"); 
		URL url = new URL(path);  
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	    conn.setConnectTimeout(5000);  
	    conn.connect();
	    InputStream is = conn.getInputStream();  
	    MyUpdaterParser parser = new MyUpdaterParser();  
	    try {
	        // The stream is closed even if parsing throws, and the exception still reaches the
	        // caller.
	        updater = parser.parse(is);  
	    } finally {
	        is.close();
	    }
	    LogOut.log("FyzbMainActivity","getUpdater"+updater.getVersionNumber());
	}
	
	@Override  
    public boolean onOptionsItemSelected(MenuItem item) {
		// 判断当前SDK版本号，如果是3.0以上。使用菜单项
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
			// On newer systems search only hides the history item, since the search view handles
			// its own input; on older systems only the feedback item is handled.
			if (item.getItemId() == freContext.getResourceId("id.action_search")) {
				historyMenu.setVisible(false);
			}else if(item.getItemId() == freContext.getResourceId("id.action_feedback")){
				Intent intent =new Intent(FyzbMainActivity.this,FeedbackActivity.class);
				startActivity(intent);
			}else if(item.getItemId() == freContext.getResourceId("id.action_history")){
				showHistoryList();
			}
		}else{
			// 判断当前SDK版本号，如果是3.0以下
			if(item.getItemId() == freContext.getResourceId("id.action_feedback2")){
				Intent intent =new Intent(FyzbMainActivity.this,FeedbackActivity.class);
				startActivity(intent);
			}
		}
        return super.onOptionsItemSelected(item);  
    }  
	
	/**
	 * Shows the saved history in a popup over the tab host; picking an entry reports it to the AIR
	 * side and closes this screen.
	 */
	private void showHistoryList(){
		View main = this.findViewById(freContext.getResourceId("id.tabhost"));
		historyList = HistoryPreference.getInstance(FyzbMainActivity.context).getHistoryList();
		// An empty history gets a placeholder entry with cid "nohistory", which the click handler
		// below ignores.
		if(historyList.size()==0){
			Product pt = new Product();
			pt.setCid("nohistory");
			pt.setProductName("暂无历史记录");
			historyList.add(pt);
		}
		if(popupWindow==null){
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(freContext.getResourceId("layout.layout_history"), null);
			historyListView = (ListView) view.findViewById(freContext.getResourceId("id.historyList"));
			int w = main.getWidth();
			int h = main.getHeight();
			// Integer division sizes it: a 720 by 1200 tab host gives 720/5*3 = 432 wide and
			// 1200/6*5 = 1000 high.
			popupWindow = new PopupWindow(view,w/5*3, h/6*5, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		
		try{
			HistoryListAdaptor groupAdapter = new HistoryListAdaptor(this, historyList);
			historyListView.setAdapter(groupAdapter);
			historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Product pt = (Product) historyListView.getItemAtPosition(position);
					// A real entry is saved again to history, sent as "cid|name" to the AIR side,
					// and the screen finishes.
					if(!pt.getCid().equals("nohistory")){
						//保存历史记录
						HistoryPreference.getInstance(FyzbMainActivity.this).saveProgram(pt);
						//调用ANE方法
						EventController.dispatchAneEvent(freContext, "msg1", pt.getCid()+"|"+pt.getProductName());
						finish();
					}
				}
			});			
		}catch(Exception e){
			LogOut.log("History",e.toString());
		}
		int[] pos = new int[2];
		main.getLocationOnScreen(pos);		
		// Anchored at the tab host's screen position with top-right gravity.
		popupWindow.showAtLocation(main,Gravity.TOP|Gravity.RIGHT,pos[0],pos[1]);
	}
	
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
		// Older systems get the plain feedback menu; newer ones get the search view, history and
		// feedback items.
		super.onCreateOptionsMenu(menu); 
        MenuInflater inflater = getMenuInflater(); 
        if((android.os.Build.VERSION.SDK_INT)<android.os.Build.VERSION_CODES.HONEYCOMB){
        	inflater.inflate(freContext.getResourceId("menu.titlebar_menu2"),menu); 
        }else{
        	inflater.inflate(freContext.getResourceId("menu.titlebar_menu"),menu); 
        	
        	// mSearchView must be set before setupSearchView, which uses it throughout.
        	MenuItem searchItem = menu.findItem(freContext.getResourceId("id.action_search"));
        	// 获取SearchView对象
        	mSearchView = 
        	(SearchView)(searchItem.getActionView());
        	setupSearchView(searchItem);
        	
        	historyMenu= menu.findItem(freContext.getResourceId("id.action_history"));
        	historyMenu.setVisible(true);        	
        }
        return true;  
    }
	
	//为特定手机更改搜索界面
	private void setupSearchView(MenuItem searchItem) {
		LogOut.log("FyzbMainActivity","setupSearchView");
	
		// 修改部分系列的 搜索组件
		try{
			// Looks up the framework's search button by resource name so its icon can be replaced
			// with this app's drawable.
			int searchButtonId = mSearchView
					.getContext()
					.getResources()
					.getIdentifier(
							"android:id/search_button",
							null,
							null);
			
			View searchPlate = mSearchView.findViewById(searchButtonId);
	
			((ImageView)searchPlate).setImageResource(freContext.getResourceId("drawable.search"));
			
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		
		// 检测是否设置始终扩展搜索框
		if (isAlwaysExpanded()) {
			// isAlwaysExpanded returns false here, so the search view starts iconified.
			mSearchView.setIconifiedByDefault(false);
		}
		// 设置是否显示搜索框展开时的提交按钮
		mSearchView.setSubmitButtonEnabled(true);

		//没有字时，输入框的提示
		mSearchView.setQueryHint("搜索频道");
		
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			// Kept per listener; -1 lets the first submit through.
			private long preTime = -1;
			@Override
			public boolean onQueryTextSubmit(String query) {	
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(mSearchView.getWindowToken(),0);
				// 一秒内重复提交不处理
				if((new Date()).getTime()-preTime>=1000){
					// Submits less than 1000 ms after the last accepted one are dropped; for
					// example a second press at 400 ms starts nothing.
					preTime = (new Date()).getTime();
					Intent intent2 = new Intent(FyzbMainActivity.context, SearchResultActivity.class);
					// 传递查询内容
					Bundle dataBundle = new Bundle();   
					dataBundle.putSerializable("query",query);
					intent2.putExtras(dataBundle);
					// Request code 0; the chosen channel returns through onActivityResult.
					startActivityForResult(intent2,0);
					
					LogOut.log("FyzbMainActivity", "Query = " + query + " : submitted");
				}
				return true;
			}
	
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		
		// Opening the search view hides the history item and closing it shows it again, so both
		// never appear together.
		mSearchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				historyMenu.setVisible(false);
			}
		});
		
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener(){
			@Override
			public boolean onClose() {
				historyMenu.setVisible(true);
				return false;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent){   
	    super.onActivityResult(requestCode, resultCode, intent);   
	    
	    // Result code 0 is the value of RESULT_CANCELED; when it carries a "cid" extra, that id is
	    // sent to the AIR side and the screen closes, for any request code.
	    if(resultCode == 0 && intent != null && intent.getExtras() != null) {  
	        String cidString=intent.getExtras().getString("cid"); 
	        //跳转到目标频道   
	        EventController.dispatchAneEvent(freContext, "msg1", cidString); 
	        finish();
	    }
	}
	
	public boolean onClose() {
		LogOut.log("FyzbMainActivity","onClose");
		return false;
	}

	/**
	 * Protected so a subclass can return true to keep the search view expanded.
	 */
	protected boolean isAlwaysExpanded() {
		return false;
	}
	
	//通过反射关闭实体菜单键标志，使Actionbar显示溢出菜单
	private void getOverflowMenu() {
	    // Sets the private sHasPermanentMenuKey flag of ViewConfiguration to false by reflection
	    // so the action bar shows an overflow menu on devices with a menu key; any failure is only
	    // printed.
	    try {
	        ViewConfiguration config = ViewConfiguration.get(this);
	        Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
	        if(menuKeyField != null) {
	            menuKeyField.setAccessible(true);
	            menuKeyField.setBoolean(config, false);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }	
	
	}
	
	public void forceExit(){
		// Sends the "exit" event after 3000 ms on a Timer thread rather than the UI thread.
		new Timer().schedule(new TimerTask() { 
		    @Override 
		    public void run() {
		    	LogOut.log("dispatchAneEvent1","run");
		    	EventController.dispatchAneEvent(freContext, "msg1", "exit");			    	
		    } 
	    }, 3000); 
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only a back key press is intercepted; the confirm button sends "exit" to the AIR side
		// without finishing this activity itself.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
		    	new AlertDialog.Builder(this)
		    	.setTitle("退出提示")
		    	.setCancelable(false)
		    	.setMessage("确定要退出示例应用吗")
		    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						EventController.dispatchAneEvent(freContext, "msg1", "exit");		
					}
		    	})
		    	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int id) {
		    	    dialog.cancel();
		    	}
		    	})
		    	.show();
			// the dialog decides: the key goes no further, where it would close the screen
			return true;

			default:
			break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	
	@Override
	protected void onDestroy() {
		LogOut.log("FyzbMainActivity", "onDestroy");
		super.onDestroy();
		// After super.onDestroy, the embedded page activities are destroyed too, passing on
		// whether this screen is finishing.
		manager.dispatchDestroy(isFinishing());
	}
	
	@Override
	protected void onStart() {
		LogOut.log("FyzbMainActivity", "onStart");
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		LogOut.log("FyzbMainActivity", "onPause");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		LogOut.log("FyzbMainActivity", "onResume");
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		LogOut.log("FyzbMainActivity", "onStop");
		super.onStop();
	}
	
	/**
	 * 这里是页面切换的适配器
	 *
	 */
	private class MyPageAdapter extends PagerAdapter {  
	  
	    /**
	     * The same list built in onCreate; pages are never added or removed after creation.
	     */
	    private List<View> list;  
	  
	    private MyPageAdapter(List<View> list) {  
	        this.list = list;  
	    }  
	  
	    @Override  
	    public void destroyItem(ViewGroup view, int position, Object object) {  
	        // The view is only detached from the pager; it stays in the list for later reuse.
	        view.removeView(list.get(position));  
	    }  
	  
	    @Override  
	    public void finishUpdate(View arg0) {  
	    }  
	  
	    @Override  
	    public int getCount() {  
	        return list.size();  
	    }  
	  
	    @Override  
	    public Object instantiateItem(ViewGroup view, int position) {
	    	
	    	LogOut.log("FyzbMainActivity","instantiateItem:"+position);
	        // Each page view is both added to the container and returned as its key, which
	        // isViewFromObject then matches by identity.
	        view.addView(list.get(position));    
	        if(position==0){
	        	try{
	        		HotActivity.adapter.notifyDataSetChanged();
	        	}catch(Exception e){
	        	}       	
	        }
	        else if(position==2){
	        	try{
	        		FavoriteActivity.adapter.notifyDataSetChanged();
	        	}catch(Exception e){
	        	}    
	        }
	        return list.get(position);  
	    }  
	  
	    @Override  
	    public boolean isViewFromObject(View view, Object object) {  
	        return view == object;  
	    }  
	  
	    @Override  
	    public void restoreState(Parcelable arg0, ClassLoader arg1) {  
	    }  
	  
	    @Override  
	    public Parcelable saveState() {  
	        // No pager state is saved, and restoreState does nothing, so position comes only from
	        // the static currentTab.
	        return null;  
	    }  
	  
	    @Override  
	    public void startUpdate(View arg0) {  
	    }  
	}  
}
