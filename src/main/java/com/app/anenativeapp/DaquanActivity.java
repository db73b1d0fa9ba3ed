/*
 * Shows the channel list as three grids, one per channel type, and reports the user's pick to the
 * AIR side. onCreate hides the content behind a progress bar and starts a timer that waits for
 * FyzbMainActivity.allChData, parses it on the timer thread into static full and short arrays,
 * then messages a main-thread handler that reveals the view and binds each grid to its short list.
 * A button per grid swaps it between short and full list, and a tap posts the chosen JSON object
 * to the same handler, which saves it to history, dispatches it and finishes.
 */
package com.app.anenativeapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dq.ChannelGridAdapter;
import com.dq.ChannelInfo;
import com.dq.MyGridView;
import com.welmefen.ChoiceObserver;
import com.list.cls.HistoryPreference;
import com.list.cls.Product;
import com.log.LogOut;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaquanActivity extends Activity implements ChoiceObserver{

	/**
	 * Set through setSelectedChinfo and read by the no-argument onItemSelected; static, so every
	 * instance shares it.
	 */
	public static ChannelInfo selectedChinfo;
	public static JSONObject[][] jarr=null;
	/**
	 * Static, so these arrays outlive the activity and are parsed once per process; each full and
	 * default pair is one grid's expanded and collapsed list.
	 */
	private static JSONObject[] tyJsonArr=null;
	private static JSONObject[] defaultTyJsonArr;
	private static JSONObject[] yxJsonArr=null;
	private static JSONObject[] defaultYxJsonArr=null;
	private static JSONObject[] zyJsonArr=null;
	private static JSONObject[] defaultZyJsonArr=null;
	JSONArray jsonArray = null;
	/**
	 * True while the matching grid shows its full list; the click handlers index by it, so it must
	 * change together with the adapter's list.
	 */
	private Boolean tyExp = false;
	private Boolean yxExp = false;
	private Boolean zyExp = false;
	private ChannelGridAdapter tyAdapter;
	private MyGridView tyGridView;
	private MyGridView zyGridView;
	private MyGridView yxGridView;
	private ChannelGridAdapter zyAdapter;
	private ChannelGridAdapter yxAdapter;
	TextView tyBtn;
	TextView yxBtn;
	TextView zyBtn;

	ExpandableListView expandableListView;
	ProgressBar progress;
	ScrollView sv;
	Timer tm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogOut.log("DaquanActivity", "onCreate");
		// Resources are looked up by name through FyzbMainActivity.freContext, which must be set
		// before this activity starts.
		this.setContentView(FyzbMainActivity.freContext.getResourceId("layout.layout_daquan"));
		progress = (ProgressBar)findViewById(FyzbMainActivity.freContext.getResourceId("id.dqprogress"));
		sv = (ScrollView)findViewById(FyzbMainActivity.freContext.getResourceId("id.mainview"));
		sv.setVisibility(View.INVISIBLE);
		// Bound to the main thread because it is made in onCreate: 0x1234 means the data is
		// parsed, 0x1235 carries a clicked channel object.
		final Handler myhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0x1234)
				{
					LogOut.log("DaquanActivity", "handleMessage");
					progress.setVisibility(View.GONE);
					sv.setVisibility(View.VISIBLE);
					initAdapter();
					super.handleMessage(msg);
				}
				else if (msg.what == 0x1235)
				{
					onItemSelected((JSONObject)msg.obj);
				}
			}
		};
		tyGridView = (MyGridView)findViewById(FyzbMainActivity.freContext.getResourceId("id.tyChannel"));
		tyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
			public void onItemClick(AdapterView<?> parent,View view,int position,long id){

				JSONObject obj;
				// Reads from whichever array the adapter now shows, so the position matches the
				// tapped cell.
				if (tyExp)
					obj = tyJsonArr[position];
				else
					obj = defaultTyJsonArr[position];
				Message msg = new Message();
				msg.what = 0x1235;
				msg.obj = obj;
				myhandler.sendMessage(msg);
			}      
		});  
		tyAdapter = new ChannelGridAdapter(this);
		tyBtn = (TextView)findViewById(FyzbMainActivity.freContext.getResourceId("id.tyCtrl"));
		tyBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Swaps the list, the flag and the label together; the label switches between the
				// expand-all and collapse texts.
				if (tyExp){
					tyAdapter.setList(defaultTyJsonArr);
					tyAdapter.notifyDataSetChanged();
					tyExp = false;
					tyBtn.setText("展开全部");
				}
				else{
					tyAdapter.setList(tyJsonArr);
					tyAdapter.notifyDataSetChanged();
					tyExp = true;
					tyBtn.setText("收起");
				}
			}
		});
		
		// Same wiring as the first grid, for type 2 channels.
		yxGridView = (MyGridView)findViewById(FyzbMainActivity.freContext.getResourceId("id.yxChannel"));
		yxGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
			public void onItemClick(AdapterView<?> parent,View view,int position,long id){

				JSONObject obj;
				if (yxExp)
					obj = yxJsonArr[position];
				else
					obj = defaultYxJsonArr[position];
				Message msg = new Message();
				msg.what = 0x1235;
				msg.obj = obj;
				myhandler.sendMessage(msg);
			}      
		});  
		yxAdapter = new ChannelGridAdapter(this);
		yxBtn = (TextView)findViewById(FyzbMainActivity.freContext.getResourceId("id.yxCtrl"));
		yxBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (yxExp){
					yxAdapter.setList(defaultYxJsonArr);
					yxAdapter.notifyDataSetChanged();
					yxExp = false;
					yxBtn.setText("展开全部");
				}
				else{
					yxAdapter.setList(yxJsonArr);
					yxAdapter.notifyDataSetChanged();
					yxExp = true;
					yxBtn.setText("收起");
				}
			}
		});
		
		// Same wiring again, for type 3 channels.
		zyGridView = (MyGridView)findViewById(FyzbMainActivity.freContext.getResourceId("id.zyChannel")); 
		zyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
			public void onItemClick(AdapterView<?> parent,View view,int position,long id){

				JSONObject obj;
				if (zyExp)
					obj = zyJsonArr[position];
				else
					obj = defaultZyJsonArr[position];
				Message msg = new Message();
				msg.what = 0x1235;
				msg.obj = obj;
				myhandler.sendMessage(msg);
			}      
		});  
		zyAdapter = new ChannelGridAdapter(this);
		zyBtn = (TextView)findViewById(FyzbMainActivity.freContext.getResourceId("id.zyCtrl"));
		zyBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (zyExp){
					zyAdapter.setList(defaultZyJsonArr);
					zyAdapter.notifyDataSetChanged();
					zyExp = false;
					zyBtn.setText("展开全部");
				}
				else{
					zyAdapter.setList(zyJsonArr);
					zyAdapter.notifyDataSetChanged();
					zyExp = true;
					zyBtn.setText("收起");
				}
			}
		});
		
		// Polls until the channel list has been downloaded, then fills the grids
		tm = new Timer();
		// Checks every 3 s on the timer thread. Parsing runs there, while the views are only
		// touched after the handler moves work to the main thread. The task cancels itself once
		// data is present, and onDestroy stops the timer.
		tm.schedule(new TimerTask() {
			public void run() {
				LogOut.log("DaquanActivity", "check");
				// Filled by the download thread in ANENativeFunction1 once the text passes its
				// JSON array check.
				if (FyzbMainActivity.allChData != "")
				{
					LogOut.log("DaquanActivity", FyzbMainActivity.allChData);
					parseData(FyzbMainActivity.allChData);
					Message msg = new Message();
					msg.what = 0x1234;
					myhandler.sendMessage(msg);
					this.cancel();
				}
			}
			}, 0,3000);
	}
	
	/**
	 * Reads "name" and "playerCode", stores the channel in history with the code as both id
	 * fields, sends "code|name" on msg1 and closes. A missing name leaves both values empty, while
	 * a missing code alone gives e.g. "|A".
	 */
	private void onItemSelected(JSONObject obj)
	{
		String cname="",cid="";
		try {
			cname = obj.getString("name");
			cid = obj.getString("playerCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Product pt = new Product();
		pt.setCid(cid);
		pt.setProductID(cid);
		pt.setProductName(cname);
		HistoryPreference.getInstance(this).saveProgram(pt);
		EventController.dispatchAneEvent(FyzbMainActivity.freContext,"msg1",cid+"|"+cname);
		this.finish();
	}
	
	/**
	 * Called from the 0x1234 message on the main thread; every grid starts on its default list,
	 * matching the false flags, and adapters attach only now that data exists.
	 */
	public void initAdapter()
	{
		progress.setVisibility(View.GONE);
		
		tyAdapter.setList(defaultTyJsonArr);
		tyGridView.setAdapter(tyAdapter);
		tyAdapter.notifyDataSetChanged();
		
		yxAdapter.setList(defaultYxJsonArr);
		yxGridView.setAdapter(yxAdapter);
		yxAdapter.notifyDataSetChanged();
		
		zyAdapter.setList(defaultZyJsonArr);
		zyGridView.setAdapter(zyAdapter);
		zyAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Two passes: the first counts entries per type to size the arrays, the second fills them in
	 * feed order. E.g. 20 type-1 entries give tyJsonArr of 20 and defaultTyJsonArr of 15, and a
	 * type with none gets empty arrays. Text that is not a JSON array leaves the fields as they
	 * were, null on a first run.
	 */
	public void parseData(String data)
	{
		// Returns at once when all six arrays already exist, so later openings reuse the first
		// parse and ignore newer feed text.
		if(tyJsonArr!=null&&defaultTyJsonArr!=null&&yxJsonArr!=null&&defaultYxJsonArr!=null&zyJsonArr!=null&&defaultZyJsonArr!=null)
			return;
		JSONArray jsonArr;
		try {
			jsonArr = new JSONArray(data);
			int ty=0,yx=0,zy=0;
			for(int x=0;x<jsonArr.length();x++)
			{
				JSONObject jsonObj = jsonArr.optJSONObject(x);
				// Types other than 1 to 3 are skipped, and so is an entry that is no object or has
				// no integer "type".
				if (jsonObj == null)
					continue;
				if (jsonObj.optInt("type") == 1){
						ty++;
				}
				else if (jsonObj.optInt("type") == 2){
						yx++;
				}
				else if (jsonObj.optInt("type") == 3){
						zy++;
				}
			}
			tyJsonArr = new JSONObject[ty];
			// Default arrays hold the first 15 of each type, or all of them when there are fewer.
			defaultTyJsonArr = new JSONObject[Math.min(ty, 15)];
			yxJsonArr = new JSONObject[yx];
			defaultYxJsonArr = new JSONObject[Math.min(yx, 15)];
			zyJsonArr = new JSONObject[zy];
			defaultZyJsonArr = new JSONObject[Math.min(zy, 15)];
			// The counters restart as write positions; dty, dyx and dzy stop at 15 to fit the
			// default arrays.
			ty=0;yx=0;zy=0;
			int dty=0,dyx=0,dzy=0;
			for(int x=0;x<jsonArr.length();x++)
			{
				JSONObject jsonObj = jsonArr.optJSONObject(x);
				if (jsonObj == null)
					continue;
				if (jsonObj.optInt("type") == 1){
					if (dty<15){
						defaultTyJsonArr[dty] = jsonObj;
						dty++;
					}
					tyJsonArr[ty] = jsonObj;
					ty++;
				}
				else if (jsonObj.optInt("type") == 2){
					if (dyx<15){
						defaultYxJsonArr[dyx] = jsonObj;
						dyx++;
					}
					yxJsonArr[yx] = jsonObj;
					yx++;
				}
				else if (jsonObj.optInt("type") == 3){
					if (dzy<15){
						defaultZyJsonArr[dzy] = jsonObj;
						dzy++;
					}
					zyJsonArr[zy] = jsonObj;
					zy++;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must be called before the no-argument onItemSelected, which reads this value.
	 */
	public static void setSelectedChinfo(ChannelInfo chinfo) {

		selectedChinfo = chinfo;
	}

	/**
	 * Observer path: sends the stored channel as "cid|cname" and closes, without the history write
	 * that the grid path does.
	 */
	@Override
	public void onItemSelected() {
		System.out.println("B is invoked");
		EventController.dispatchAneEvent(FyzbMainActivity.freContext,"msg1",selectedChinfo.getCid()+"|"+selectedChinfo.getCname());
		this.finish();
	}

	/**
	 * Plain fetch with default timeouts and headers and no validation; on error it returns
	 * whatever was read so far, possibly an empty string.
	 */
	public String downloadData(String url) {  
		String result = "";
		BufferedReader in = null;
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 建立实际的连接  
			conn.connect();	
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;  
			}  			
		} catch (Exception e) {
			e.printStackTrace();  		
		}
		// 关闭输入流
		if (in != null) {
			try {
				in.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return result;    
	} 

	/**
	 * The lifecycle overrides from here on only log and delegate, apart from onDestroy stopping
	 * the timer.
	 */
	@Override
	protected void onStart() {
		LogOut.log("DaquanActivity", "onStart");
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		LogOut.log("DaquanActivity", "onDestroy");
		super.onDestroy();
		tm.cancel();
	}

	@Override
	protected void onResume() {
		LogOut.log("DaquanActivity", "onResume");
		super.onResume();
	}

	@Override
	protected void onStop() {
		LogOut.log("DaquanActivity", "onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		LogOut.log("DaquanActivity", "onPause");
		super.onPause();
	}
}
