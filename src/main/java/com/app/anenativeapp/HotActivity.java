/*
 * Shows a paged list of channels parsed from two JSON strings on FyzbMainActivity: partnerData
 * first, then zbData. onCreate polls on a timer until zbData is non-empty. It then records
 * first-run partner data on the main thread, hides the progress bar and calls init, which builds
 * the adapter and list and shows the first page. Stopping the scroll with the loading footer as
 * the last visible row appends the next page and passes it to DownLoadImgTaskController. Tapping a
 * row saves it to history, dispatches its cid and name as "msg1" and finishes; onResume starts a
 * background image service and onStop stops it.
 */
package com.app.anenativeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.list.cls.DataStation;
import com.list.cls.DownLoadImgTaskController;
import com.list.cls.HandlerUpdateUI;
import com.list.cls.HistoryPreference;
import com.list.cls.MySimpleAdapter;
import com.list.cls.OtherDownloadImageService;
import com.list.cls.Product;
import com.list.cls.UIFactory;
import com.log.LogOut;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotActivity extends Activity {

    /**
     * Rows added per page; for example, 30 products give pages of 12, 12 and 6.
     */
    private final static int PAGESIZE = 12;

    /**
     * Static so the scroll listener and notifyChange reach it through the class; init also
     * registers it with HandlerUpdateUI.
     */
    public static MySimpleAdapter adapter = null;
    public static Context context = null;

    /**
     * Static and filled only while null, so later instances in the same process reuse the parsed
     * list and only recompute paging.
     */
    private static List<Product> productsList = null;

    private ProgressBar progress;
    private ListView listView = null;
    /**
     * Index of the last visible row from onScroll, counting the footer; the scroll listener
     * compares it with adapter.getCount().
     */
    private int lastItem = 0;
    private int totalPage = 0;
    /**
     * One-based number of the next page to append; once every page is shown it equals totalPage +
     * 1 and nextPage adds nothing.
     */
    private int pageNum = 0;
    /**
     * Set once the footer is removed, so removeFooterView runs at most once after each
     * initListView.
     */
    private boolean footFlag = false;
    private LinearLayout footViewLayout = null;
    private DataStation dataStation = null;
    private DownLoadImgTaskController taskController = null;
    //后台图片下载service
    private Intent serviceIntent = null;
    public static String appFilesDir = "";
    private Timer timer = null;

    public static long preTime = -1;

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long tmp = new Date().getTime();
        // Calls within 3000 ms of the last accepted onCreate skip all setup, including
        // setContentView, so the tab host's second copy of this page loads nothing. preTime is
        // static to span instances; each new main screen clears it.
        if (tmp - preTime < 3000) {
            LogOut.log("HotActivity", "onCreate:" + tmp + ":" + "cancel");
        } else {
            LogOut.log("HotActivity", "onCreate:" + tmp);
            preTime = tmp;
            context = this;
            appFilesDir = this.getFilesDir().getAbsolutePath();
            setContentView(FyzbMainActivity.freContext.getResourceId("layout.layout_hot"));
            progress = (ProgressBar) findViewById(FyzbMainActivity.freContext.getResourceId("id.progress"));
            // Created on the main thread, so handleMessage runs there and may touch views, while
            // the TimerTask runs on the timer's own thread.
            Handler myhandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0x1234) {
                        LogOut.log("HotActivity", "handleMessage");
                        // Runs before init so first-run partner favourites are sent before the
                        // list is built.
                        handlePartnerData();

                        progress.setVisibility(View.GONE);
                        init();
                    }
                }
            };
            // 定时检查直播数据，数据就绪后发送message
            timer = new Timer();
            // Polls from 0 ms, then every 3000 ms, until live data is non-empty; it then posts
            // once and cancels itself, so init runs only once per accepted onCreate. onDestroy
            // stops it too.
            timer.schedule(new TimerTask() {
                public void run() {
                    LogOut.log("HotActivity", "Timer run");
                    // An empty zbData means the live data has not arrived yet, so this tick posts
                    // nothing.
                    if (!"".equals(FyzbMainActivity.zbData)) {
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
     * Builds "addFavorite" followed by "|id,name" for each partner; for
     * [{_id:"a",cname:"A"},{_id:"b",cname:"B"}] it sends "addFavorite|a,A|b,B". If partnerData
     * does not parse, the bare "addFavorite" is sent.
     */
    private void addPartnerDataToFlexCookie() {
        JSONArray jsonArray = null;
        String passParam = "addFavorite";   //参数格式为：addFavorite|cid,cname
        try {
            jsonArray = new JSONArray(FyzbMainActivity.partnerData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject json = null;
            try {
                json = jsonArray.getJSONObject(i);
                passParam += "|";
                passParam += (json.getString("_id") + "," + json.getString("cname"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        FyzbMainActivity.freContext.dispatchStatusEventAsync("msg1", passParam);
    }

    /**
     * isFirst is -1 only when nothing is stored: favourites are sent, partnerData is saved and
     * isFirst becomes 0. The next call moves it to 1, and after that nothing is written.
     */
    public void handlePartnerData() {
        SharedPreferences preferences = this.getSharedPreferences("partner", MODE_PRIVATE);// 获取shareedPreferences对象
        SharedPreferences.Editor editor = preferences.edit();
        int isFirst = preferences.getInt("isFirst", -1);
        if (isFirst == -1) {
            addPartnerDataToFlexCookie();

            editor.putString("partnerData", FyzbMainActivity.partnerData);
            editor.putInt("isFirst", 0);
            editor.commit();
        } else if (isFirst == 0) {
            editor.putInt("isFirst", 1);
            editor.commit();
        }
    }

    /**
     * Uses the static adapter, so it must run after initAdapter has set it.
     */
    public void notifyChange() {
        LogOut.log("HotActivity", "notifyChange");
        adapter.notifyDataSetChanged();
    }

    /**
     * initParam sets the default bitmap that initAdapter reads, initListView needs that adapter,
     * and initProductsList computes the totalPage used below and by nextPage.
     */
    private void init() {
        LogOut.log("HotActivity", "init");
        taskController = DownLoadImgTaskController.getController();
        initParam();
        initAdapter();		//初始化adapter
        initListView();    //初始化listView
        initProductsList();

        // With at most one page (12 or fewer products, or none) the footer is removed at once,
        // since no scroll can load more.
        if (!footFlag && totalPage <= 1) {
            listView.removeFooterView(footViewLayout);
            footFlag = true;
        }
        nextPage();
    }

    /**
     * 初始化参数
     */
    public void initParam() {
        LogOut.log("HotActivity", "initParam");
        dataStation = DataStation.getDataStation();
        LogOut.log("HotActivity", "getDataStation");
        // decodeResource returns null when the resource cannot be decoded; the value is stored
        // either way.
        Bitmap bp = BitmapFactory.decodeResource(this.getResources(), FyzbMainActivity.freContext.getResourceId("drawable.default_bg"));
        if (bp == null) {
            LogOut.log("HotActivity", "bp null");
        } else {
            LogOut.log("HotActivity", "bp not null");
        }
        dataStation.setDefaultBitmap(bp);
    }

    /**
     * 创建列表adapter
     */
    public void initAdapter() {
        LogOut.log("HotActivity", "initAdapter");
        // Built with the DataStation default bitmap, so initParam must run first.
        adapter = new MySimpleAdapter(this, dataStation.getDefaultBitmap());
        HandlerUpdateUI.setAdapter(adapter);
    }

    private void initProductsList() {
        LogOut.log("HotActivity", "initProductsList");
        LogOut.log("HotActivity", "initProductsList:" + FyzbMainActivity.partnerData);
        // Partner entries are added before live entries, so they fill the top of the list.
        if (productsList == null) {
            productsList = new ArrayList<Product>();
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(FyzbMainActivity.partnerData);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject json = null;
                Product product = new Product();
                try {
                    json = jsonArray.getJSONObject(i);
                    product.setProductID(json.getString("_id"));

                    // Rewrites a ".../snapshot.jpg" URL to ".../snapshot-wide.jpg"; URLs without
                    // that text are unchanged.
                    product.setProductImgPath(json.getString("imageUrl").replace("snapshot.jpg", "snapshot-wide.jpg"));
                    product.setProductName(json.getString("cname"));
                    product.setCid(json.getString("_id"));
                    // optString gives "" for a missing uploadUser here. The live loop uses
                    // getString, which throws instead and leaves the later fields unset.
                    product.setProg(json.optString("uploadUser"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set outside the try so even a product with a missing key gets its online value;
                // json is null only when getJSONObject itself failed, which gives "".
                product.setOnline(json != null ? json.optString("online") : "");
                productsList.add(product);
            }

            try {
                jsonArray = new JSONArray(FyzbMainActivity.zbData);
            } catch (JSONException e1) {
                e1.printStackTrace();
                // The failed constructor leaves the partner array in jsonArray, so clearing it
                // keeps the partners from being added twice.
                jsonArray = null;
            }
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject json = null;
                Product product = new Product();
                try {
                    json = jsonArray.getJSONObject(i);
                    product.setProductID(json.getString("_id"));
                    product.setProductImgPath(json.getString("imageUrl").replace("snapshot.jpg", "snapshot-wide.jpg"));
                    product.setProductName(json.getString("cname"));
                    product.setCid(json.getString("_id"));
                    product.setProg(json.getString("uploadUser"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                product.setOnline(json != null ? json.optString("online") : "");
                productsList.add(product);
            }
        }
        // Ceiling division: 25 products give 25 / 12 = 2 with remainder 1, so 3 pages; 24 give
        // exactly 2.
        pageNum = 1;
        int listSize = productsList.size();
        if (listSize % PAGESIZE == 0) {
            totalPage = listSize / PAGESIZE;
        } else {
            totalPage = listSize / PAGESIZE + 1;
        }
        LogOut.log("HotActivity", "initProductsList over");
    }

    /**
     * 创建一个带进度条的lisview
     */
    public void initListView() {
        LogOut.log("HotActivity", "initListView");
        listView = (ListView) findViewById(FyzbMainActivity.freContext.getResourceId("id.searchList"));
        // A transparent selector hides the row press highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        footViewLayout = UIFactory.createFootView(this);

        // On older Android releases addFooterView must be called before setAdapter.
        listView.addFooterView(footViewLayout);    //添加底部的进度条
        footFlag = false;
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
                // The footer sits at position adapter.getCount(), so this fires only when it is
                // the last visible row and scrolling has stopped. After the footer is removed,
                // lastItem tops out at getCount() - 1 and paging ends.
                if (lastItem == HotActivity.adapter.getCount() && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    nextPage();
                }
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible 5 with 8 rows visible gives lastItem 12.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product pt = (Product) listView.getItemAtPosition(position);
                if (pt == null) {
                    return; // the loading footer holds no channel
                }
                HistoryPreference.getInstance(HotActivity.this).saveProgram(pt);
                LogOut.log("HotActivity", "dispatchStatusEventAsync:" + new Date().getTime());
                // The payload is "cid|name", for example "a|A".
                EventController.dispatchAneEvent(FyzbMainActivity.freContext, "msg1", pt.getCid() + "|" + pt.getProductName());

                finish();
            }
        });
    }

    /**
     * With 30 products and pageNum 3 equal to totalPage 3, the footer is removed, rows 24 to 29
     * are added and pageNum becomes 4, so later calls add nothing.
     */
    private void nextPage() {
        LogOut.log("HotActivity", "nextPage:" + "footFlag:" + footFlag + " pageNum:" + pageNum + " totalPage:" + totalPage);
        List<Product> list = new ArrayList<Product>();
        //删除底部的进度条
        if (!footFlag && (pageNum == totalPage)) {
            listView.removeFooterView(footViewLayout);
            footFlag = true;
        }
        if (pageNum <= totalPage) {
            // subList returns a view backed by productsList, not a copy; the last page takes
            // everything from its start to the end of the list.
            list = (pageNum == totalPage) ? productsList.subList((pageNum - 1) * PAGESIZE, productsList.size()) : productsList.subList((pageNum - 1) * PAGESIZE, pageNum * PAGESIZE);
            adapter.addItemList(list);
            adapter.notifyDataSetChanged();
            pageNum++;

            // Only this page's products go to the download controller, so images are requested
            // page by page as the list grows.
            taskController.setList(list);
            taskController.execute();

            // Moves back to the row that triggered the load, so the view stays in place after the
            // new rows arrive.
            listView.setSelection(lastItem);
        }
    }


    private void startImageService() {
        LogOut.log("HotActivity", "startImageService");
        serviceIntent = new Intent(this, OtherDownloadImageService.class);
        serviceIntent.putExtra("mag", 2);
        this.startService(serviceIntent);
    }

    @Override
    protected void onStart() {
        LogOut.log("HotActivity", "onStart");
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        long tmp = new Date().getTime();
        // This uses the same 3000 ms window as onCreate, so a freshly created instance and the
        // skipped duplicate do not start the service on their first resume; later resumes do.
        if (tmp - preTime < 3000) {
            LogOut.log("HotActivity", "onResume:" + tmp + ":" + "cancel");
        } else {
            LogOut.log("HotActivity", "onResume:" + tmp);
            startImageService();
        }
    }

    @Override
    protected void onStop() {
        LogOut.log("HotActivity", "onStop");
        super.onStop();
        //停止service
        try {
            // serviceIntent stays null until startImageService has run; any exception here is ignored.
            stopService(serviceIntent);
        } catch (Exception e) {
        }
    }

    /**
     * taskController is assigned only in init, so before init it is null; onDestroy's catch
     * absorbs the resulting exception.
     */
    private void cancelAllTasks() {
        taskController.clearTasks();
    }

    @Override
    public void onDestroy() {
        LogOut.log("HotActivity", "onDestroy");
        super.onDestroy();
        // timer stays null when onCreate skipped setup.
        if (timer != null) {
            timer.cancel();
        }
        try {
            cancelAllTasks();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        LogOut.log("HotActivity", "onPause");
        super.onPause();
    }

}
