package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.app.TextBaseActivity;
import com.brinetor.iloveteacher.userInfo.bean.My_Message_Bean;
import com.brinetor.iloveteacher.userInfo.bean.My_Message_Bean.Data;
import com.brinetor.iloveteacher.userInfo.bean.Theme_bean;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.base.widgets.RefreshListView;
import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import android.content.Intent;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.course.live.bean.IsPay_Bean;
import com.brinetor.question.exam.MokaoDetailActivity;
import com.brinetor.iloveteacher.userInfo.bean.Theme_bean.Data.Img;

/**
 * Message screen with two tabs: a pull-to-refresh message list and a plain theme list. Only one
 * tab's container is visible at a time.
 */
public class My_Message extends TextBaseActivity implements View.OnClickListener {


    private ImageView backButton;
    private TextView tabMessage,tabNotice;
    private FrameLayout messageContainer,themeContainer;
    MyListViewAdapter adapter;

    RefreshListView refreshList;

    ListView listView;

    private LinearLayout tabBar;

    ImageView emptyIcon;

    String title, tag;

    List<My_Message_Bean$Data> messages = new ArrayList<>();
    /**
     * Appended to the "until" query by loadMoreMessages. loadMessages never reads it and always
     * sends the parameter with no value.
     */
    String untilId = "";


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_Message");
        // adapter may still be null here, before any list has been bound, so it is checked first.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_Message");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar padding is added only on API 19 and above. Older devices keep the layout as
        // inflated.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            setStatusBarPadding();
        }

        setupRefresh();
        bindClickListeners();
    }

    public void setStatusBarPadding(){
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_view);
        rootLayout.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
    }

    public void setupRefresh(){
        refreshList.setOnRefreshingListener(new MessageRefreshListener(this));

        UserSession session = new UserSession(this);
        // Turns off the session's auto-refresh flag once the refresh listener is in place.
        session.setAutoRefresh(false);
    }

    public void bindClickListeners(){
        tabMessage.setOnClickListener(this);
        tabNotice.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tab_message:
                tabMessage.setTextColor(getResources().getColor(R.color.blue));
                tabNotice.setTextColor(getResources().getColor(R.color.white));


                // Each tap swaps the visibility of both lists and both containers. It then reloads
                // that tab's data on a new thread, so repeated taps start repeated loads.
                refreshList.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                tabBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_right));
                themeContainer.setVisibility(View.INVISIBLE);
                messageContainer.setVisibility(View.VISIBLE);

                // The load runs off the UI thread because loadMessages blocks for 1500 ms.
                Thread loadThread = new Thread(new MessageLoadTask(My_Message.this));
                loadThread.start();
                break;
            case R.id.tab_notice:
                tabMessage.setTextColor(getResources().getColor(R.color.white));
                tabNotice.setTextColor(getResources().getColor(R.color.blue));

                refreshList.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                tabBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_left));
                messageContainer.setVisibility(View.INVISIBLE);
                themeContainer.setVisibility(View.VISIBLE);

                Thread loadThread2 = new Thread(new ThemeLoadTask(My_Message.this));
                loadThread2.start();
                break;

        }
    }

    /**
     * Inflates the page layout and caches its views. setupRefresh and bindClickListeners use the
     * fields assigned here, so this must have run before them.
     */
    @Override
    protected View createHeaderView() {
        View root = View.inflate(this, R.layout.activity_my_messgae, null);
        this.tabBar = (LinearLayout)root.findViewById(R.id.tab_bar);
        this.backButton = (ImageView)root.findViewById(R.id.back);
        this.tabMessage = (TextView)root.findViewById(R.id.tab_message);
        this.tabNotice = (TextView)root.findViewById(R.id.tab_notice);
        this.refreshList = (RefreshListView)root.findViewById(R.id.refreshList);
        this.listView = (ListView)root.findViewById(R.id.theme_listView);
        this.emptyIcon = (ImageView)root.findViewById(R.id.empty);
        this.messageContainer = (FrameLayout)root.findViewById(R.id.message_container);
        this.themeContainer = (FrameLayout)root.findViewById(R.id.theme_container);

        return root;
    }

    @Override
    protected Object getPageData() {
        return loadMessages();
    }

    /**
     * Requests the first page with an empty "until" value, then blocks the calling thread for 1500
     * ms before returning. Calling it on the UI thread would freeze the screen for that long.
     */
    final Object loadMessages(){
        String url = ApiUrls.messageListUrl + "?until=";
        new HttpRequest(url).get(this, My_Message_Bean.class, null,new MessageLoadCallback(this));
        SystemClock.sleep(1500);
        return title;
    }

    /**
     * Requests the page after untilId. Unlike loadMessages, it returns at once without sleeping.
     */
    final void loadMoreMessages(){
        String url = ApiUrls.messageListUrl + "?until=" + untilId;
        new HttpRequest(url).get(this, My_Message_Bean.class, null,new MessageMoreCallback(this));
    }

    /**
     * Same pattern for the theme list: it sends the request, then blocks for 1500 ms.
     */
    final Object loadThemes(){
        String url = ApiUrls.themeListUrl;
        new HttpRequest(url).get(this, Theme_bean.class, null,new ThemeLoadCallback(this));
        SystemClock.sleep(1500);
        return title;
    }

/**
 * Click on a message row. It clears that row's flag in UserInfoStore, then opens the detail screen
 * for the message at the same position.
 */
static class My_Message$MyListViewAdapter$1  implements View.OnClickListener {
    final MyListViewAdapter adapter;
    final int position;

    My_Message$MyListViewAdapter$1(MyListViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The key is "message_position" plus the row index, so row 3 writes "message_position3" =
        // false.
        UserInfoStore.put(adapter.activity, "message_position" + position, false);
        Intent intent = new Intent(adapter.activity, My_Message_Detail.class);
        intent.putExtra("messageid", ((My_Message_Bean$Data) adapter.activity.messages.get(position)).id);
        adapter.activity.startActivity(intent);
    }
}

/**
 * Click on a theme item. The type string picks the target: "1" opens the message detail, "2" posts
 * the class to isPayUrl, and "3" opens the mock-exam detail.
 */
static class My_Message$MyListViewThemAdapter$2 implements View.OnClickListener {
    final MyListViewThemAdapter adapter;
    final String type;
    final Theme_bean$Data$Img item;

    My_Message$MyListViewThemAdapter$2(MyListViewThemAdapter adapter, String str, Theme_bean$Data$Img img) {
        this.adapter = adapter;
        this.type = str;
        this.item = img;
    }

    @Override
    public void onClick(View view) {
        // type must not be null. Any value other than "1", "2" or "3" makes the click do nothing.
        if (type.equals("1")) {
            Intent intent = new Intent(adapter.activity, My_Message_Detail.class);
            intent.putExtra("messageid", item.sourceid);
            adapter.activity.startActivity(intent);
        } else if (type.equals("2")) {
            // Sends classid and from=android as form pairs. IsPayCallback handles the reply.
            new HttpRequest(ApiUrls.isPayUrl).post(adapter.activity, IsPay_Bean.class, new String[][]{new String[]{"classid", item.classid}, new String[]{"from", "android"}}, new IsPayCallback(this));
        } else if (type.equals("3")) {
            Intent intent2 = new Intent(adapter.activity, MokaoDetailActivity.class);
            intent2.putExtra("id", item.sourceid);
            adapter.activity.startActivity(intent2);
        }
    }
}
}
