/*
 * Builds the message center: a header with three notice categories (class, mock exam, homework)
 * above a paged list of general messages. Loading is chained. loadNotices fills the header and
 * then, on success or failure, calls loadMessageList for the first page, which sets the adapter
 * and the until cursor. Each later auto load-more calls loadMoreMessages, which appends the page
 * after that cursor. Notices reload on every onResume and after mark-all-read succeeds, and each
 * reload also refetches the first list page. Positions 0, 1 and 2 of the notice units map to
 * class, mock exam and homework, both for display and for the taps that open My_messageList.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.FullListView;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.adapter.MyListViewAdapter;
import com.brinetor.iloveteacher.userInfo.bean.My_Message_Bean;
import com.brinetor.iloveteacher.userInfo.bean.NoticeMessage;
import com.brinetor.question.homework.api.HomeworkApi;
import com.brinetor.question.homework.model.ClearMsgResponse;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class My_messageCenter extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    /**
     * Intent extra key. When its boolean value is true, the header with the three notice buttons
     * is hidden; it defaults to false.
     */
    public static final String hideModuleButtonsKey = "hideModuleButtons";
    private ImageView backButton;
    private TextView titleView;
    private TextView markAllReadView;
    private FullListView messageListView;
    private CustomBlankView emptyView;
    private RefreshLoadMoreLayout refreshLayout;
    private MyListViewAdapter adapter;
    /**
     * Paging cursor: the id of the last message loaded so far, empty before the first page. It is
     * sent as the until query value.
     */
    private String until = "";
    /**
     * Backing list shared with the adapter. loadMessageList replaces its contents and
     * loadMoreMessages appends to it.
     */
    private List<My_Message_Bean.Data> items = new ArrayList<>();
    private View headerView;
    private LinearLayout classLayout;
    private LinearLayout taskLayout;
    private LinearLayout mockExamLayout;
    private TextView classUnreadView;
    private TextView classDateView;
    private TextView classDetailView;
    private TextView taskUnreadView;
    private TextView taskDateView;
    private TextView taskDetailView;
    private TextView mockExamUnreadView;
    private TextView mockExamDateView;
    private TextView mockExamDetailView;
    /**
     * Notice units from the last loadNotices response, read by position in onClick. It stays null
     * until the first response arrives.
     */
    private List<NoticeMessage.MessageUnit> messageUnits;
    private boolean hideModuleButtons;

    /**
     * 加载消息
     */
    private void loadMoreMessages() {
        // Example: if the last loaded message had id "28", this requests the list endpoint with
        // ?until=28 to get the next page.
        String url = ApiEndpoints.newsListUrl + "?until=" + until;
        HttpRequest request = new HttpRequest(url);
        request.post(this, My_Message_Bean.class, null, new ResultCallback<My_Message_Bean>() {
            @Override
            public void callback(My_Message_Bean my_message_bean) {
                // Only a 200 response with data is appended. The adapter exists only after
                // loadMessageList has run, so a load-more before that stores the items without
                // refreshing any list.
                if (my_message_bean.code == 200 && my_message_bean.data != null) {
                    items.addAll(my_message_bean.data);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // An empty page leaves until unchanged, so the next load-more asks for the
                    // same position again.
                    if (my_message_bean.data.size() != 0) {
                        int index = my_message_bean.data.size() - 1;
                        until = my_message_bean.getData().get(index).id;
                    }
                }
                // The load-more indicator is stopped on every outcome, including errors below, so
                // that auto load-more can trigger again.
                refreshLayout.stopLoadMore();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                refreshLayout.stopLoadMore();
            }
        });
    }

    /**
     * 加载消息列表
     */
    private void loadMessageList() {
        // First page: the cursor is sent empty whatever the current until is, so this always
        // starts from the top. The response code is not checked here.
        String url = ApiEndpoints.newsListUrl + "?until=";
        HttpRequest request = new HttpRequest(url);
        request.post(this, My_Message_Bean.class, null, new ResultCallback<My_Message_Bean>() {
            @Override
            public void callback(My_Message_Bean my_message_bean) {
                // The items are cleared and a new adapter is set on each call, so repeated calls
                // from onResume replace the first page rather than duplicate it.
                items.clear();
                if (my_message_bean.data != null) {
                    items.addAll(my_message_bean.data);
                }
                adapter = new MyListViewAdapter(items, My_messageCenter.this);
                messageListView.setAdapter(adapter);

                //如果返回的数据为空
                if (null == my_message_bean.data || my_message_bean.data.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    messageListView.setVisibility(View.INVISIBLE);
                } else {
                    //隐藏空的view
                    emptyView.setVisibility(View.INVISIBLE);
                    messageListView.setVisibility(View.VISIBLE);
                    int index = my_message_bean.data.size() - 1;
                    until = my_message_bean.getData().get(index).id;
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void addListener() {
        classLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        mockExamLayout.setOnClickListener(this);
        markAllReadView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText("消息中心");
        markAllReadView = (TextView) findViewById(R.id.txt_actionbar_main_setting);
        markAllReadView.setText("全标已读");
        markAllReadView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(this);

        messageListView = (FullListView) findViewById(R.id.refresh_message);
        emptyView = (CustomBlankView) findViewById(R.id.iv_message_empty);

        // 消息中心头部
        headerView = findViewById(R.id.message_header);
        classLayout = (LinearLayout) findViewById(R.id.linear_message_class);
        taskLayout = (LinearLayout) findViewById(R.id.linear_message_task);
        mockExamLayout = (LinearLayout) findViewById(R.id.linear_message_mock_exam);
        classUnreadView = (TextView) findViewById(R.id.txt_message_class);
        classDateView = (TextView) findViewById(R.id.txt_message_class_date);
        classDetailView = (TextView) findViewById(R.id.txt_message_class_detail);
        taskUnreadView = (TextView) findViewById(R.id.txt_message_task);
        taskDateView = (TextView) findViewById(R.id.txt_message_task_date);
        taskDetailView = (TextView) findViewById(R.id.txt_message_task_detail);
        mockExamUnreadView = (TextView) findViewById(R.id.txt_message_mock_exam);
        mockExamDateView = (TextView) findViewById(R.id.txt_message_mock_exam_date);
        mockExamDetailView = (TextView) findViewById(R.id.txt_message_mock_exam_detail);

        refreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.message_refreshloadmore);
        // With auto load-more, reaching the end of the list calls onLoadMore.
        refreshLayout.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(false).autoLoadMore(true));

        // The header is hidden here and again after each notice response. The null check allows
        // layouts without the header.
        if (hideModuleButtons) {
            if (null != headerView) {
                headerView.setVisibility(View.GONE);
            }
        }
        // This first notice load is followed by another from onResume as the activity starts. The
        // notices and first page are therefore requested twice at startup.
        loadNotices();
    }

    // 获取上课、模考、作业通知
    protected void loadNotices() {
        HttpRequest request = new HttpRequest(ApiEndpoints.noticeMessageUrl);
        request.post(this, NoticeMessage.class, null, new ResultCallback<NoticeMessage>() {
            @Override
            public void callback(NoticeMessage data) {
                messageUnits = data.getData();
                // Each unit that is present sets its unread dot (visible when is_read is "0"), its
                // date and its title. With only two units, the homework row keeps its layout
                // defaults. Position 1 feeds the mock exam row and position 2 the homework row.
                if (messageUnits != null && messageUnits.size() > 0) {
                    NoticeMessage.MessageUnit unit = messageUnits.get(0);
                    if (unit.getIs_read().equals("0")) {
                        classUnreadView.setVisibility(View.VISIBLE);
                    } else {
                        classUnreadView.setVisibility(View.INVISIBLE);
                    }
                    classDateView.setText(unit.getCreatedate());
                    classDetailView.setText(unit.getTitle());

                    if (messageUnits.size() > 1) {
                        unit = messageUnits.get(1);
                        if (unit.getIs_read().equals("0")) {
                            mockExamUnreadView.setVisibility(View.VISIBLE);
                        } else {
                            mockExamUnreadView.setVisibility(View.INVISIBLE);
                        }
                        mockExamDateView.setText(unit.getCreatedate());
                        mockExamDetailView.setText(unit.getTitle());
                    }

                    if (messageUnits.size() > 2) {
                        unit = messageUnits.get(2);
                        if (unit.getIs_read().equals("0")) {
                            taskUnreadView.setVisibility(View.VISIBLE);
                        } else {
                            taskUnreadView.setVisibility(View.INVISIBLE);
                        }
                        taskDateView.setText(unit.getCreatedate());
                        taskDetailView.setText(unit.getTitle());
                    }
                }

                // 按需隐藏上面的消息按钮
                if ((hideModuleButtons) && (headerView != null)) {
                    headerView.setVisibility(View.GONE);
                }
                // The message list is loaded only after the notice request ends, on success here
                // or on error below.
                loadMessageList();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                loadMessageList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        NoticeMessage.MessageUnit unit;
        switch (v.getId()) {
            case R.id.img_actionbar_main_back:
                finish();
                break;

            case R.id.txt_actionbar_main_setting:
                // 清理接口
                DialogUtil.showLoadingDialog(this, "努力标记中...");
                // A loading dialog is shown while the clear request runs. On 200 the notices are
                // reloaded so the unread dots reflect the server; any other code shows a failure
                // toast. Errors only close the dialog.
                HomeworkApi.fetchClearMessages(this, new ResultCallback<ClearMsgResponse>() {
                    @Override
                    public void callback(ClearMsgResponse clearMsgResponse) {
                        DialogUtil.dismissTopDialog();
                        if (clearMsgResponse.getCode() == 200) {
                            loadNotices();
                        } else {
                            ToastUtils.showMessage(My_messageCenter.this, "请求失败");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        DialogUtil.dismissTopDialog();
                    }
                });
                break;

            case R.id.linear_message_class:
                // Each row opens My_messageList with the unit's type, then hides its own dot and
                // marks the unit read locally. The dot stays hidden until the next loadNotices
                // response replaces messageUnits. Taps before the notices arrive, or on a position
                // the server did not send, do nothing.
                if (messageUnits != null && messageUnits.size() > 0) {
                    unit = messageUnits.get(0);
                    if (unit != null) {
                        intent = new Intent(this, My_messageList.class);
                        intent.putExtra("type", unit.getType());
                        startActivity(intent);
                        classUnreadView.setVisibility(View.INVISIBLE);
                        unit.setIs_read("1");
                    }
                }
                break;

            case R.id.linear_message_mock_exam:
                if (messageUnits != null && messageUnits.size() > 1) {
                    unit = messageUnits.get(1);
                    if (unit != null) {
                        intent = new Intent(this, My_messageList.class);
                        intent.putExtra("type", unit.getType());
                        startActivity(intent);
                        mockExamUnreadView.setVisibility(View.INVISIBLE);
                        unit.setIs_read("1");
                    }
                }
                break;

            case R.id.linear_message_task:
                if (messageUnits != null && messageUnits.size() > 2) {
                    unit = messageUnits.get(2);
                    if (unit != null) {
                        intent = new Intent(this, My_messageList.class);
                        intent.putExtra("type", unit.getType());
                        startActivity(intent);
                        taskUnreadView.setVisibility(View.INVISIBLE);
                        unit.setIs_read("1");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message_center);
        Intent intent = getIntent();
        // Read before initView, which checks it to hide the header.
        hideModuleButtons = intent.getBooleanExtra(hideModuleButtonsKey, false);
        initView();
        initData();
        addListener();
    }

    @Override
    public void onLoadMore() {
        loadMoreMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_messageCenter"); // 统计页面
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_messageCenter");
        // Reloading notices on each resume refreshes the unread dots after returning from
        // My_messageList. Through the chain, it also reloads the first message page.
        loadNotices();
    }

    @Override
    public void onRefresh() {

    }
}
