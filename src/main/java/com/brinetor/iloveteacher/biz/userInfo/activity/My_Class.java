/*
 * Lists the user's live classes in a refreshable list and offers a filter popup for all exams,
 * local exams, a chosen province or recent exams. Each filter tap updates the check marks and,
 * except for the province chooser, reloads on a worker thread through requestVideoList. That
 * method issues the request, blocks 1.5 s and then returns the response field. Reloads reset page
 * to 2 for loadVideoPage. Province names come from a raw JSON resource parsed into an id-to-name
 * map that feeds ChooseProvinceAdapter. Tapping a province sets selectedProvince, which later
 * pull-to-refresh requests send.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.TextBaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.MyVideo_Bean;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.brinetor.iloveteacher.common.widgets.RefreshListView;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class My_Class extends TextBaseActivity{
    private PopupWindow popupWindow;
    private ImageView backButton;
    private TextView titleText;
    TextView filterButton;//分类按钮
    private TextView filterAllText;		// 全部考试		
    private ImageView filterAllCheck;	// 全部考试	选中
    private TextView filterLocalText;	// 本省考试
    private TextView filterTeachText;	// 选择本省
    private ImageView filterTeachCheck;	// 选择本省	选中
    private TextView filterRecentText;	// 最新考试
    private ImageView filterRecentCheck;// 最新考试	选中
    /**
     * Province names keyed by integer id, parsed once in initViews from the raw resource.
     */
    private Map<Integer,String> provinceMap ;
    private LinearLayout hintLayout;

    RefreshListView refreshList;	//直播课列表
    SwipeRefreshLayout swipeRefresh;//下拉刷新
    private LayoutInflater inflater;
    MyListViewAdapter Adapter;
    ChooseProvinceAdapter choosePovAdapter;
    ListView listviewpov;//省列表
    View view;//省列表PopuWindow view
    /**
     * What requestVideoList returns once its wait ends; this class only reads it.
     */
    String response;
    List<MyVideo_Bean.Data> list = new ArrayList<>();
    /**
     * Null until a filter sets it. Null and empty both make refreshes send an empty provinceid,
     * while ProvinceClickListener stores a 1-based position string.
     */
    String selectedProvince;
    /**
     * Next page number for loadVideoPage. It starts at 2 because requestVideoList fetches without
     * a page parameter, and every reload sets it back to 2.
     */
    int page = 2;
    ImageView filterLocalCheck;
    ImageView imageview;

    @Override
    public void onResume(){
        super.onResume();
        // Page start here and page end in onPause are paired under the same name, so analytics can
        // time the visit.
        MobclickAgent.onPageStart("My_Class");
    }
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("My_Class");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 on, the title bar is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            applyStatusBarPadding();
        }
        initViews();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    public void applyStatusBarPadding(){
        LinearLayout titlebar = (LinearLayout) this.findViewById(R.id.layout_commontitle);
        titlebar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    public void initViews() {
        refreshList = (RefreshListView) findViewById(R.id.refresh_listview);
        refreshList.setOnRefreshingListener(new RefreshListView.OnRefreshingListener() {
            @Override
            public void onRefreshing() {
                // The Handler is created on the thread that runs onRefreshing, so the posted block
                // runs back there to stop the refresh indicator and reset paging after the worker
                // finishes.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A 1 s pause before reloading; with the 1500 ms wait inside
                        // requestVideoList, the indicator stays up for at least 2.5 s.
                        SystemClock.sleep(1000);
                        // requestVideoList sleeps 1.5 s, so it runs here and not on the main thread
                        if (selectedProvince==null) {
                            // With no province chosen, an empty provinceid is sent.
                            requestVideoList("","");
                        }else {
                            requestVideoList(selectedProvince,"");
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshList.setRefreshing(false);
                                // Back to 2 because the reload fetched the first list without a
                                // page number.
                                page =2;
                            }
                        });
                    }
                }).start();
            }
        });

        // swipeRefresh is only assigned in createHeaderView, so that header must exist before this
        // line. The reload is the same as the list's pull-to-refresh, but without the 1 s delay or
        // the main-thread follow-up.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedProvince==null) {
                            requestVideoList("","");
                        }else {
                            requestVideoList(selectedProvince,"");
                        }
                    }
                }).start();
            }
        });

        titleText = (TextView) findViewById(R.id.tv_commontitle_title);
        titleText.setText("");
        backButton = (ImageView) findViewById(R.id.iv_commontitle_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        filterButton = (TextView) findViewById(R.id.tv_commontitle_right);
        filterButton.setText("");
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initPop runs again before each show, so the hint row follows the flag currently
                // stored under key.
                initPop(view);
                showFilterPopup();
            }
        });

        Gson gson = new Gson();
        String RawJson = readRawResource(R.raw.code_province_change);
        // The anonymous TypeToken keeps the generic Map<Integer,String> type, which erasure would
        // otherwise lose, so Gson builds Integer keys.
        Type type = new TypeToken<Map<Integer,String>>(){}.getType();
        provinceMap = gson.fromJson(RawJson, type);

        choosePovAdapter = new ChooseProvinceAdapter(this,provinceMap);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup content view is inflated once and reused; initPop binds its widgets now and
        // again on each filter button tap.
        view = inflater.inflate(R.layout.choose_tal_pop, null);
        // The final true makes the popup focusable, so it takes touch and key input while shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        initPop(view);
        // PopupDismissListener is given this activity and runs whenever the popup closes.
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }

    // The raw resource holds a prefix before "&"; the JSON is the second part
    private String readRawResource(int resourceID) {
        InputStream in = getResources().openRawResource(resourceID);
        String jsonStr = StreamUtil.readString(in);
        // Only the second piece is kept, so text after a further & is dropped. A resource with no
        // & makes index 1 throw ArrayIndexOutOfBoundsException.
        String RawJson = jsonStr.split("&")[1];
        return RawJson;
    }


    public void loadVideoPage(final String province, final String exam) {
        // Example: page 2, province "5" and exam "" give myClassList +
        // "?page=2&provinceid=5&examtype=".
        String url = ApiUrls.myClassList +"?page="+page+"&provinceid="+province+"&examtype="+exam;
        HttpRequest httpRequest = new HttpRequest(url);
        // LoadVideoPageCallback is bound to this activity and handles the parsed MyVideo_Bean.
        httpRequest.request(this, MyVideo_Bean.class, null, new LoadVideoPageCallback(this));
    }

    @Override
    protected View createHeaderView() {
        View headerView = View.inflate(this, R.layout.video_listview, null);
        // swipeRefresh and imageview are assigned only here. initViews calls a method on
        // swipeRefresh, so this header has to be built before initViews runs.
        swipeRefresh = (SwipeRefreshLayout) headerView.findViewById(R.id.my_swiperefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        imageview = (ImageView) headerView.findViewById(R.id.iv_loading);
        return headerView;
    }
    @Override
    protected Object getPageData() {
        // Initial load with no province and no exam type.
        return requestVideoList("","");
    }
    final Object requestVideoList(String province, String exam) {
        // No page parameter, unlike loadVideoPage; empty province and exam give
        // "?provinceid=&examtype=".
        String url = ApiUrls.myClassList +"?provinceid="+province+"&examtype="+exam;
        HttpRequest httpRequest = new HttpRequest(url);
        // RequestVideoListCallback is given this activity and handles the reply.
        httpRequest.request(this, MyVideo_Bean.class, null, new RequestVideoListCallback(this));
        // Blocks the calling thread for 1500 ms before reading response, which is why every caller
        // in this class runs it on a worker thread.
        SystemClock.sleep(1500);

        return response;
    }


    public void showFilterPopup() {
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.userinfo_pop_anim);
        // 设置PopuWindow外部可点击
        popupWindow.setOutsideTouchable(true);
        // 点击其他地方消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(128);
        // 显示在分类下
        popupWindow.showAsDropDown(filterButton, 0, 14);
    }
    public void dismissPopup() {
        // Closes the filter popup; used by the filter handlers here and by ProvinceClickListener
        // after a province is picked.
        popupWindow.dismiss();
    }

    public void initPop(View popView) {
        int key = UserInfoStore.getInt(My_Class.this, "key", 0);
        filterAllText = (TextView) popView.findViewById(R.id.tv_userinfo_mycourse_filter_all);
        filterAllCheck = (ImageView) popView.findViewById(R.id.iv_userinfo_mycourse_filter_all);
        filterAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check marks change on the main thread. The reload runs on a worker because
                // requestVideoList blocks, and the popup closes without waiting for it.
                selectFilter(0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reloadAll();
                    }
                }).start();
                dismissPopup();
            }
        });
        filterLocalText = (TextView) popView.findViewById(R.id.tv_userinfo_mycourse_filter_local);
        filterLocalCheck = (ImageView) popView.findViewById(R.id.iv_userinfo_mycourse_filter_local);
        filterLocalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local exams: exam type 1 with an empty province.
                selectFilter(1);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reloadExamType1();
                    }
                }).start();
                dismissPopup();
            }
        });
        filterTeachText = (TextView) popView.findViewById(R.id.tv_userinfo_mycourse_filter_teach);
        filterTeachCheck = (ImageView) popView.findViewById(R.id.iv_userinfo_mycourse_filter_teach);
        filterRecentText = (TextView) popView.findViewById(R.id.tv_userinfo_mycourse_filter_recent);
        filterRecentCheck = (ImageView) popView.findViewById(R.id.iv_userinfo_mycourse_filter_recent);
        hintLayout = (LinearLayout) popView.findViewById(R.id.ll_userinfo_mycourse_filter_hint);
        // A stored 1 under key shows the province hint row; any other value, including the default
        // 0, hides it.
        if (key==1){
            hintLayout.setVisibility(View.VISIBLE);
            UserInfoStore.putInt(this, "", 0);
        }else {
            hintLayout.setVisibility(View.GONE);
        }
        listviewpov = (ListView) popView.findViewById(R.id.listView);
        filterTeachText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a specific province keeps the popup open and fills its list with
                // provinces; the reload waits until a province row is tapped, which
                // ProvinceClickListener handles.
                selectFilter(3);
                listviewpov.setAdapter(choosePovAdapter);
            }
        });
        filterRecentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recent exams: exam type 2 with an empty province.
                selectFilter(2);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reloadExamType2();
                    }
                }).start();
                dismissPopup();
            }
        });
    }

    /**
     * Index 0 is all, 1 local, 2 recent, 3 choose province, and 4 only shows the province check
     * mark. Any other index changes nothing. Index 1 shows both the local and province check
     * marks.
     */
    public void selectFilter(int index) {
        switch (index) {
            case 0:// 全部考试
                UserInfoStore.putInt(this, "", 0);
                hintLayout.setVisibility(View.GONE);
                filterAllCheck.setVisibility(View.VISIBLE);
                filterLocalCheck.setVisibility(View.INVISIBLE);
                filterTeachCheck.setVisibility(View.INVISIBLE);
                filterRecentCheck.setVisibility(View.INVISIBLE);
                break;
            case 1:// 本省考试
                UserInfoStore.putInt(this, "", 1);
                // Clearing the province makes later pull-to-refresh requests send an empty
                // provinceid, and the province list redraws.
                selectedProvince = "";
                choosePovAdapter.notifyDataSetChanged();

                filterAllCheck.setVisibility(View.INVISIBLE);
                filterLocalCheck.setVisibility(View.VISIBLE);
                filterTeachCheck.setVisibility(View.VISIBLE);
                filterRecentCheck.setVisibility(View.INVISIBLE);
                break;
            case 2:// 最新考试
                UserInfoStore.putInt(this, "", 0);
                filterAllCheck.setVisibility(View.INVISIBLE);
                filterLocalCheck.setVisibility(View.INVISIBLE);
                filterTeachCheck.setVisibility(View.INVISIBLE);
                filterRecentCheck.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.GONE);
                break;
            case 3:// 选择本省
                UserInfoStore.putInt(this, "", 1);
                filterAllCheck.setVisibility(View.INVISIBLE);
                filterLocalCheck.setVisibility(View.INVISIBLE);
                filterTeachCheck.setVisibility(View.VISIBLE);
                filterRecentCheck.setVisibility(View.INVISIBLE);
                hintLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                filterAllCheck.setVisibility(View.INVISIBLE);
                filterLocalCheck.setVisibility(View.INVISIBLE);
                filterTeachCheck.setVisibility(View.VISIBLE);
                filterRecentCheck.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Each reload blocks about 1.5 s inside requestVideoList and only then resets page to 2, so
     * paging restarts after the new first page.
     */
    public void reloadAll() {
        requestVideoList("","");
        page = 2;
    }

    public void reloadExamType2() {
        requestVideoList("","2");
        page = 2;
    }

    public void reloadExamType1() {
        requestVideoList("","1");
        page = 2;
    }

    /**
     * Sends the chosen province with exam type 2.
     */
    public void reloadSelectedProvince() {
        requestVideoList(selectedProvince,"2");
        page = 2;
    }

}
