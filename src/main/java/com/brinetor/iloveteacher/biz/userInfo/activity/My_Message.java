/*
 * Shows the user's messages and a theme list as two tabs of one screen, switched by tapping the
 * tab titles. A tab tap makes that tab's views visible and starts a background thread that sends
 * an HTTP request. The reply callbacks fill the shared messages list or set a theme adapter, and
 * write title. messages and untilId act as a cursor: a first load replaces the list, and each
 * load-more appends to it and moves untilId to the last id. setupRefresh and bindClickListeners
 * use views that only createHeaderView assigns, so it must have run before onCreate reaches them.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.app.TextBaseActivity;
import com.brinetor.iloveteacher.userInfo.bean.My_Message_Bean;
import com.brinetor.iloveteacher.userInfo.bean.Theme_bean;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.widgets.RefreshListView;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import android.content.Intent;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.course.live.activity.Activity_MyVideo_Details;
import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;
import com.brinetor.course.live.bean.IsPay_Bean;
import com.brinetor.question.exam.MokaoDetailActivity;

public class My_Message extends TextBaseActivity implements View.OnClickListener {


    private ImageView backButton;
    private TextView tabMessage,tabNotice;
    private FrameLayout messageContainer,themeContainer;
    MyListViewAdapter adapter;

    RefreshListView refreshList;

    ListView listView;

    private LinearLayout tabBar;

    ImageView emptyIcon;

    /**
     * The reply callbacks write this and loadMessages and loadThemes return it from their own
     * threads; volatile makes a write from one thread visible to the thread that reads it. It
     * holds the reply's msg, or "" when msg is null, and stays as it was after an error.
     */
    volatile String title, tag;

    /**
     * Both message callbacks and the message adapter share this list, and the adapter reads it
     * directly, so a change shows only after the adapter is notified or replaced.
     */
    List<My_Message_Bean.Data> messages = new ArrayList<>();
    /**
     * Id of the last message held, sent as the until value for the next page. For example, if the
     * last message has id 57, the next request ends in ?until=57. Until a first load succeeds it
     * stays empty, which gives the same URL as the first page.
     */
    String untilId = "";


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_Message");
        // adapter exists only after the first message reply, so before then there is nothing to
        // redraw; after it, the rows are redrawn each time the page returns to the front.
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

        // Padding below the status bar is added only on API 19 and up.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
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
        // Reaching the end of refreshList calls loadMoreMessages through this listener;
        // refreshList must already be bound by createHeaderView.
        refreshList.setOnRefreshingListener(new MessageRefreshListener(this));

        PrefUtils session = new PrefUtils(this);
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
        // Each tab tap recolors the two titles, swaps which list and container are visible, swaps
        // the tab bar background and starts a fresh load, so tapping a tab again reloads it.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tab_message:
                tabMessage.setTextColor(getResources().getColor(R.color.blue));
                tabNotice.setTextColor(getResources().getColor(R.color.white));


                refreshList.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                tabBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_right));
                themeContainer.setVisibility(View.INVISIBLE);
                messageContainer.setVisibility(View.VISIBLE);

                // The load runs off the UI thread because loadMessages blocks until the reply is handled.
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

                // Like the message tab, the theme load waits on its own thread: loadThemes sleeps
                // 1500 ms, and the UI thread is not held.
                Thread loadThread2 = new Thread(new ThemeLoadTask(My_Message.this));
                loadThread2.start();
                break;

        }
    }

    @Override
    protected View createContentView() {
        return createHeaderView();
    }

    /** getPageData blocks, so the page's data loads on a thread of its own. */
    @Override
    protected void onReload() {
        new Thread(new PageLoadTask(this)).start();
    }

    /**
     * Inflates the layout and binds every view field the rest of the class uses. Later code uses
     * these fields directly, so this must run before onCreate's setup steps and before any tab
     * tap.
     */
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

    /**
     * Returns title after loadMessages has waited. On success that is the reply's msg, or "" when
     * msg is null. On error title is unchanged, which is still null if no reply has ever set it.
     */
    protected Object getPageData() {
        return loadMessages();
    }

    /**
     * Requests the first page with an empty "until" value, then blocks the calling thread until the
     * reply or error has been handled. Calling it on the UI thread would freeze the screen meanwhile.
     */
    final Object loadMessages(){
        String url = ApiEndpoints.newsListUrl + "?until=";
        // The latch starts at 1 and is released once by whichever callback path runs, reply or
        // error.
        CountDownLatch done = new CountDownLatch(1);
        new HttpRequest(url).get(this, My_Message_Bean.class, null,new MessageLoadCallback(this, done));
        try {
            done.await();
        } catch (InterruptedException e) {
            // If interrupted, the interrupt flag is restored and title is returned without waiting
            // further.
            Thread.currentThread().interrupt();
        }
        return title;
    }

    /**
     * Does not wait for the reply. MessageMoreCallback appends the reply and ends the refresh, so
     * this returns at once.
     */
    final void loadMoreMessages(){
        String url = ApiEndpoints.newsListUrl + "?until=" + untilId;
        new HttpRequest(url).get(this, My_Message_Bean.class, null,new MessageMoreCallback(this));
    }

    /**
     * For the theme list: it sends the request, then blocks for 1500 ms.
     */
    final Object loadThemes(){
        String url = ApiEndpoints.practiceAdvUrl;
        new HttpRequest(url).get(this, Theme_bean.class, null,new ThemeLoadCallback(this));
        // Nothing here waits on the reply itself; the value returned is whatever title holds once
        // the 1500 ms have passed.
        SystemClock.sleep(1500);
        return title;
    }

/**
 * Bound to a row with that row's position at bind time. A tap stores false under the key
 * message_position plus the position (e.g. message_position3), then opens My_Message_Detail with
 * that message's id as the messageid extra.
 */
static class MessageClickListener  implements View.OnClickListener {
    final MyListViewAdapter adapter;
    final int position;

    MessageClickListener(MyListViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PrefsHelper.putBoolean2(adapter.activity, "message_position" + position, false);
        Intent intent = new Intent(adapter.activity, My_Message_Detail.class);
        intent.putExtra("messageid", adapter.activity.messages.get(position).id);
        adapter.activity.startActivity(intent);
    }
}

/**
 * Chooses a theme row's destination by its type string. "1" opens My_Message_Detail with sourceid.
 * "2" first asks the server whether the class is paid for and leaves the choice to IsPayCallback.
 * "3" opens MokaoDetailActivity with sourceid. Any other value does nothing.
 */
static class My_Message$MyListViewThemAdapter$2 implements View.OnClickListener {
    final MyListViewThemAdapter adapter;
    final String type;
    final Theme_bean.Data.Img item;

    My_Message$MyListViewThemAdapter$2(MyListViewThemAdapter adapter, String str, Theme_bean.Data.Img img) {
        this.adapter = adapter;
        this.type = str;
        this.item = img;
    }

    @Override
    public void onClick(View view) {
        if (type.equals("1")) {
            Intent intent = new Intent(adapter.activity, My_Message_Detail.class);
            intent.putExtra("messageid", item.sourceid);
            adapter.activity.startActivity(intent);
        } else if (type.equals("2")) {
            // The post carries classid and from=android; nothing opens until the reply reaches
            // IsPayCallback.
            new HttpRequest(ApiEndpoints.coursePayCheckUrl).post(adapter.activity, IsPay_Bean.class, new String[][]{new String[]{"classid", item.classid}, new String[]{"from", "android"}}, new IsPayCallback(this));
        } else if (type.equals("3")) {
            Intent intent2 = new Intent(adapter.activity, MokaoDetailActivity.class);
            intent2.putExtra("id", item.sourceid);
            adapter.activity.startActivity(intent2);
        }
    }
}

    /** Loads the page's data off the main thread, then shows it (or the error view when null). */
    static class PageLoadTask implements Runnable {
        final My_Message activity;

        PageLoadTask(My_Message activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            final Object data = activity.getPageData();
            // showResult touches views, so it is posted to the main looper instead of running on
            // this loader thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    activity.contentPage.showResult(data);
                }
            });
        }
    }

    static class MessageLoadTask implements Runnable {
        final My_Message activity;

        MessageLoadTask(My_Message activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The returned title is dropped here; the callback has already refilled the list and
            // set the empty icon.
            activity.loadMessages();
        }
    }

    static class ThemeLoadTask implements Runnable {
        final My_Message activity;

        ThemeLoadTask(My_Message activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.loadThemes();
        }
    }

    /** Scrolling to the end of the messages loads the ones after untilId. */
    static class MessageRefreshListener implements RefreshListView.OnLoadingMoreListener {
        final My_Message activity;

        MessageRefreshListener(My_Message activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadingMore() {
            activity.loadMoreMessages();
        }
    }

    /** The message rows; a tap opens the message. */
    static class MyListViewAdapter extends BaseAdapter {
        final My_Message activity;

        MyListViewAdapter(My_Message activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Counts the activity's list directly, so a clear or an append shows up on the next
            // notify without any copying.
            return activity.messages.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given. A new click listener is set on every bind,
            // so a reused row opens the message now at its position.
            View view = convertView != null ? convertView : View.inflate(activity, R.layout.item_biz_message, null);
            My_Message_Bean.Data message = activity.messages.get(position);
            ((TextView) view.findViewById(R.id.message_title)).setText(message.title);
            ((TextView) view.findViewById(R.id.message_date)).setText(message.createdate);
            view.setOnClickListener(new MessageClickListener(this, position));
            return view;
        }
    }

    /** The theme rows: a class, a message or a mock exam, each opened by its type. */
    static class MyListViewThemAdapter extends BaseAdapter {
        final My_Message activity;
        final List<Theme_bean.Data.Img> themes;

        MyListViewThemAdapter(My_Message activity, List<Theme_bean.Data.Img> themes) {
            this.activity = activity;
            this.themes = themes;
        }

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : View.inflate(activity, R.layout.item_biz_class, null);
            Theme_bean.Data.Img theme = themes.get(position);
            // Loads the banner into the row image, with default_class passed for both fallback
            // image arguments.
            ImageRequestManager.getInstance().loadImage(theme.banner, (ImageView) view.findViewById(R.id.class_image),
                    R.mipmap.default_class, R.mipmap.default_class);
            ((TextView) view.findViewById(R.id.class_name)).setText(theme.classname);
            // The type and item are captured per bind, so a recycled row acts on the theme it now
            // shows.
            view.setOnClickListener(new My_Message$MyListViewThemAdapter$2(this, theme.type, theme));
            return view;
        }
    }

    /** The first messages fill the list; title is set, so the page shows its content. */
    static class MessageLoadCallback implements ResultCallback<My_Message_Bean> {
        final My_Message activity;

        final CountDownLatch done;

        MessageLoadCallback(My_Message activity, CountDownLatch done) {
            this.activity = activity;
            this.done = done;
        }

        @Override
        public void callback(My_Message_Bean bean) {
            try {
                // clear then addAll replaces the list, so reloading the tab does not duplicate
                // rows.
                activity.messages.clear();
                activity.messages.addAll(bean.data);
                if (!activity.messages.isEmpty()) {
                    // untilId moves to the last message; an empty reply leaves the previous
                    // untilId in place.
                    activity.untilId = activity.messages.get(activity.messages.size() - 1).id;
                }
                activity.emptyIcon.setVisibility(activity.messages.isEmpty() ? View.VISIBLE : View.GONE);
                // A new adapter is made for each first-page reply; onResume and load-more later
                // notify this instance.
                activity.adapter = new MyListViewAdapter(activity);
                activity.refreshList.setAdapter(activity.adapter);
                activity.title = bean.msg == null ? "" : bean.msg;
            } finally {
                // countDown sits in finally so loadMessages is released even if handling the reply
                // throws.
                done.countDown();
            }
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            // The latch is released without touching title, so loadMessages returns its earlier
            // value.
            done.countDown();
        }
    }

    /** Older messages are appended after the ones shown. */
    static class MessageMoreCallback implements ResultCallback<My_Message_Bean> {
        final My_Message activity;

        MessageMoreCallback(My_Message activity) {
            this.activity = activity;
        }

        @Override
        public void callback(My_Message_Bean bean) {
            // The refresh indicator is ended first, on success and on error alike.
            activity.refreshList.onRefreshComplete();
            activity.messages.addAll(bean.data);
            // For example, 10 messages ending in id 57 plus a reply of 10 ending in id 40 move
            // untilId from 57 to 40. An empty reply keeps 57, so the next scroll sends the same
            // request.
            if (!activity.messages.isEmpty()) {
                activity.untilId = activity.messages.get(activity.messages.size() - 1).id;
            }
            activity.adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            activity.refreshList.onRefreshComplete();
        }
    }

    static class ThemeLoadCallback implements ResultCallback<Theme_bean> {
        final My_Message activity;

        ThemeLoadCallback(My_Message activity) {
            this.activity = activity;
        }

        @Override
        public void callback(Theme_bean bean) {
            // The theme list gets a new adapter over the reply's img list, and title is written
            // only after that.
            activity.listView.setAdapter(new MyListViewThemAdapter(activity, bean.data.img));
            activity.title = bean.msg == null ? "" : bean.msg;
        }

        @Override
        public void onError(Exception e) {
            // On error the theme list and title are left as they were.
            e.printStackTrace();
        }
    }

    /** A class of a theme opens as owned (its lessons) or for sale (its detail page). */
    static class IsPayCallback implements ResultCallback<IsPay_Bean> {
        final My_Message$MyListViewThemAdapter$2 listener;

        IsPayCallback(My_Message$MyListViewThemAdapter$2 listener) {
            this.listener = listener;
        }

        @Override
        public void callback(IsPay_Bean bean) {
            My_Message activity = listener.adapter.activity;
            Intent intent;
            // Only ispay equal to 1 opens Activity_MyVideo_Details, with classid and the classname
            // as bigclassname. Any other value opens DetailedActivity with the classid as
            // recommendid.
            if (bean.data.ispay == 1) {
                intent = new Intent(activity, Activity_MyVideo_Details.class);
                intent.putExtra("classid", listener.item.classid);
                intent.putExtra("bigclassname", listener.item.classname);
            } else {
                intent = new Intent(activity, DetailedActivity.class);
                intent.putExtra("recommendid", listener.item.classid);
            }
            activity.startActivity(intent);
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
        }
    }
}
