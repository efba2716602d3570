/*
 * Message centre built from two requests. The first is a paged message list shown in a
 * RefreshListView. The second is a notice summary whose entries at positions 0, 1 and 2 fill the
 * class, mock exam and task rows. loadMessages issues both requests and runs from initView and
 * again from every onResume. loadMoreMessages pages forward by sending the id of the last message
 * received as the until parameter. The mark-all-read action clears messages on the server and then
 * calls loadMessages again. Tapping a row opens My_messageList with that notice's type and marks
 * it read only in memory.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.net.api.ApiUrls;
import com.brinetor.base.net.callback.RequestCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.RefreshListView;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.adapter.MessageAdapter;
import com.brinetor.iloveteacher.biz.userInfo.bean.My_Message_Bean;
import com.brinetor.iloveteacher.biz.userInfo.bean.NoticeMessage;
import com.brinetor.question.homework.api.HomeworkApi;
import com.brinetor.question.homework.model.ClearMsgResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class My_messageCenter extends BaseActivity implements View.OnClickListener {

    private RefreshListView refreshListView;
    private MessageAdapter messageAdapter;
    /**
     * Backing list shared with the adapter. loadMessages clears and refills it and builds a new
     * adapter, while loadMoreMessages appends to it and notifies the current adapter.
     */
    private List<My_Message_Bean.Data> messages;
    private CustomBlankView blankView;

    /**
     * Id of the last item in the most recent non-empty page. While it is still empty, a load-more
     * request sends the same empty until as the first load.
     */
    private String lastMessageId = "";

    private TextView titleText, settingText;
    private ImageView backImage;

    private LinearLayout classLayout, taskLayout, mockExamLayout;

    private TextView classUnreadDot, classDateText, classDetailText;
    private TextView taskUnreadDot, taskDateText, taskDetailText;
    private TextView mockExamUnreadDot, mockExamDateText, mockExamDetailText;
    /**
     * Notice summaries from the last NOTICE_MESSAGE response. Index 0 feeds the class row, 1 the
     * mock exam row and 2 the task row, and onClick uses the same indices.
     */
    private List<NoticeMessage.MessageUnit> messageUnits;

    public My_messageCenter() {
        // Created here so the list exists before any request callback or adapter touches it.
        messages = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_messageCenter");
        // Reloading on every resume refreshes the list and unread dots after returning from
        // another screen. On first start this follows the call already made in initView.
        loadMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_messageCenter");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message_center);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
        initView();
        initData();
        addListener();
    }

    @Override
    public void setview() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        layout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleText.setText("消息中心");
        settingText = (TextView) findViewById(R.id.txt_actionbar_main_setting);
        // The setting text doubles as the mark-all-read button, and its click is handled in
        // onClick.
        settingText.setText("全标已读");
        settingText.setVisibility(View.VISIBLE);

        backImage = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backImage.setOnClickListener(this);
        refreshListView = (RefreshListView) findViewById(R.id.refresh_message);
        blankView = (CustomBlankView) findViewById(R.id.iv_message_empty);

        classLayout = (LinearLayout) findViewById(R.id.linear_message_class);
        taskLayout = (LinearLayout) findViewById(R.id.linear_message_task);
        mockExamLayout = (LinearLayout) findViewById(R.id.linear_message_mock_exam);

        // 消息未读标记、时间和内容控件
        classUnreadDot = (TextView) findViewById(R.id.txt_message_class);
        classDateText = (TextView) findViewById(R.id.txt_message_class_date);
        classDetailText = (TextView) findViewById(R.id.txt_message_class_detail);
        taskUnreadDot = (TextView) findViewById(R.id.txt_message_task);
        taskDateText = (TextView) findViewById(R.id.txt_message_task_date);
        taskDetailText = (TextView) findViewById(R.id.txt_message_task_detail);
        mockExamUnreadDot = (TextView) findViewById(R.id.txt_message_mock_exam);
        mockExamDateText = (TextView) findViewById(R.id.txt_message_mock_exam_date);
        mockExamDetailText = (TextView) findViewById(R.id.txt_message_mock_exam_detail);

        loadMessages();
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        // The refresh gesture loads the next page by calling loadMoreMessages, rather than
        // reloading the first page.
        refreshListView.setOnRefreshingListener(new RefreshListView.OnRefreshingListener() {
            @Override
            public void onRefreshing() {
                loadMoreMessages();
            }
        });

        classLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        mockExamLayout.setOnClickListener(this);
        settingText.setOnClickListener(this);
    }

    protected void loadMessages() {
        // An empty until value requests the first page.
        String url = ApiUrls.MESSAGE_LIST + "?until=";
        new HttpRequest(url).get(this, My_Message_Bean.class, null, new RequestCallback() {
            @Override
            public void callback(Object obj) {
                My_Message_Bean my_Message_Bean = (My_Message_Bean) obj;
                // Clearing before adding keeps repeated loads, from onResume or after
                // mark-all-read, from duplicating entries.
                messages.clear();
                if (my_Message_Bean.data != null) {
                    messages.addAll(my_Message_Bean.data);
                }
                // A new adapter replaces any earlier one, so later notifyDataSetChanged calls
                // reach the adapter that is actually shown.
                messageAdapter = new MessageAdapter(messages, My_messageCenter.this);
                refreshListView.setAdapter(messageAdapter);
                int position;
                if (my_Message_Bean.data != null && my_Message_Bean.data.size() != 0) {
                    blankView.setVisibility(View.INVISIBLE);
                    refreshListView.setVisibility(View.VISIBLE);
                    // For a page of 10 messages, position 9 is taken and its id becomes the until
                    // value for the next page.
                    position = my_Message_Bean.data.size() - 1;
                    lastMessageId = my_Message_Bean.getData().get(position).id;
                } else {
                    // A null or empty list hides the list and shows the blank placeholder.
                    blankView.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
        new HttpRequest(ApiUrls.NOTICE_MESSAGE).get(this, NoticeMessage.class, null, new RequestCallback() {
            @Override
            public void callback(Object obj) {
                NoticeMessage noticeMessage = (NoticeMessage) obj;
                messageUnits = noticeMessage.getData();
                // Rows are filled only up to the list size. With 2 units the class and mock exam
                // rows update, and the task row keeps whatever it showed before.
                if (messageUnits != null && messageUnits.size() > 0) {
                    // 处理上课通知
                    NoticeMessage.MessageUnit classMessage = messageUnits.get(0);
                    // An is_read value of "0" means unread and shows the dot. Any other value
                    // hides it.
                    if (classMessage.getIs_read().equals("0")) {
                        classUnreadDot.setVisibility(View.VISIBLE);
                    } else {
                        classUnreadDot.setVisibility(View.INVISIBLE);
                    }
                    classDateText.setText(classMessage.getCreatedate());
                    classDetailText.setText(classMessage.getTitle());

                    // 处理模考通知
                    if (messageUnits.size() > 1) {
                        NoticeMessage.MessageUnit mockExamMessage = messageUnits.get(1);
                        if (mockExamMessage.getIs_read().equals("0")) {
                            mockExamUnreadDot.setVisibility(View.VISIBLE);
                        } else {
                            mockExamUnreadDot.setVisibility(View.INVISIBLE);
                        }
                        mockExamDateText.setText(mockExamMessage.getCreatedate());
                        mockExamDetailText.setText(mockExamMessage.getTitle());
                    }

                    // 处理作业通知
                    if (messageUnits.size() > 2) {
                        NoticeMessage.MessageUnit taskMessage = messageUnits.get(2);
                        if (taskMessage.getIs_read().equals("0")) {
                            taskUnreadDot.setVisibility(View.VISIBLE);
                        } else {
                            taskUnreadDot.setVisibility(View.INVISIBLE);
                        }
                        taskDateText.setText(taskMessage.getCreatedate());
                        taskDetailText.setText(taskMessage.getTitle());
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }

    private void loadMoreMessages() {
        // Sends the last seen id so the server returns the items after it.
        String url = ApiUrls.MESSAGE_LIST + "?until=" + lastMessageId;
        new HttpRequest(url).get(this, My_Message_Bean.class, null, new RequestCallback() {
            @Override
            public void callback(Object obj) {
                My_Message_Bean my_Message_Bean = (My_Message_Bean) obj;
                // Code 200 appends a page and code 201 is treated as the end of the list. Only
                // these two codes end the refresh in this callback.
                if (my_Message_Bean.code == 200) {
                    refreshListView.finishRefresh();
                    if (my_Message_Bean.data != null) {
                        messages.addAll(my_Message_Bean.data);
                        if (messageAdapter != null) {
                            messageAdapter.notifyDataSetChanged();
                        }
                        refreshListView.finishRefresh();
                        int position;
                        // A non-empty page moves lastMessageId forward. An empty page keeps the
                        // old id and shows the no-more-data toast.
                        if (my_Message_Bean.data.size() != 0) {
                            position = my_Message_Bean.data.size() - 1;
                            lastMessageId = my_Message_Bean.getData().get(position).id;
                        } else {
                            refreshListView.finishRefresh();
                            ToastUtils.showShort(My_messageCenter.this, "亲，没有更多数据了~");
                        }
                    } else {
                        refreshListView.finishRefresh();
                        ToastUtils.showShort(My_messageCenter.this, "亲，没有更多数据了~");
                    }
                } else if (my_Message_Bean.code == 201) {
                    refreshListView.finishRefresh();
                    ToastUtils.showShort(My_messageCenter.this, "亲，没有更多数据了~");
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // A failed request still ends the refresh state and shows a failure toast.
                refreshListView.finishRefresh();
                ToastUtils.show(My_messageCenter.this, "请求失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_actionbar_main_back:
                finish();
                break;
            // 全部标记为已读
            case R.id.txt_actionbar_main_setting:
                // The loading dialog is dismissed in both the success and the error callback.
                DialogUtil.showLoading(My_messageCenter.this, "努力标记中...");
                HomeworkApi.clearMessages(My_messageCenter.this, new RequestCallback() {
                    @Override
                    public void callback(Object obj) {
                        ClearMsgResponse response = (ClearMsgResponse) obj;
                        DialogUtil.dismissLoading();
                        // On success everything is reloaded from the server, so the dots and list
                        // reflect the cleared state.
                        if (response.getCode() == 200) {
                            loadMessages();
                        } else {
                            ToastUtils.show(My_messageCenter.this, "请求失败");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // On error only the dialog is dismissed, and nothing is reloaded or
                        // reported.
                        DialogUtil.dismissLoading();
                    }
                });
                break;
            case R.id.linear_message_class:
                // Checks the size before reading index 0, so a missing summary makes the tap do
                // nothing.
                if (messageUnits != null && messageUnits.size() > 0) {
                    NoticeMessage.MessageUnit unit = messageUnits.get(0);
                    if (unit != null) {
                        Intent intent = new Intent(this, My_messageList.class);
                        intent.putExtra("type", unit.getType());
                        startActivity(intent);
                        classUnreadDot.setVisibility(View.INVISIBLE);
                        // The read flag is changed only in memory. The onResume reload on return
                        // replaces messageUnits with server data.
                        unit.setIs_read("1");
                    }
                }

                break;
            case R.id.linear_message_task:
                // The task row reads index 2, so it needs at least three units.
                if (messageUnits != null && messageUnits.size() > 2) {
                    NoticeMessage.MessageUnit unit = messageUnits.get(2);
                    if (unit != null) {
                        Intent intent = new Intent(this, My_messageList.class);
                        intent.putExtra("type", unit.getType());
                        startActivity(intent);
                        taskUnreadDot.setVisibility(View.INVISIBLE);
                        unit.setIs_read("1");
                    }
                }
                break;
            case R.id.linear_message_mock_exam:
                // The mock exam row reads index 1, so it needs at least two units.
                if (messageUnits != null && messageUnits.size() > 1) {
                    NoticeMessage.MessageUnit unit = messageUnits.get(1);
                    if (unit != null) {
                        Intent intent = new Intent(this, My_messageList.class);
                        intent.putExtra("type", unit.getType());
                        startActivity(intent);
                        mockExamUnreadDot.setVisibility(View.INVISIBLE);
                        unit.setIs_read("1");
                    }
                }
                break;
            default:
                break;
        }
    }
}
