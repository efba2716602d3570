/*
 * Shows the notice list for one notice type, taken from the type extra. createContentView stores
 * messageType, and onCreate's helpers then set the title from it and show or hide a dismissible
 * tip area based on a stored preference. loadData posts the type to NOTICE_MESSAGE_LIST and shows
 * either a NoticeListAdapter list or the empty placeholder. pageStateView, inherited from the base
 * class, receives every result, including null when the request fails.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.TextBaseActivity;
import com.brinetor.base.net.api.ApiUrls;
import com.brinetor.base.net.callback.RequestCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.adapter.NoticeListAdapter;
import com.brinetor.iloveteacher.biz.userInfo.bean.NoticeMessageList;

public class My_messageList extends TextBaseActivity {
	private ListView messageListView;
	private CustomBlankView emptyView;
	/**
	 * Read from the type extra in createContentView. The values "2", "5" and "6" select specific
	 * titles, and it is also sent as the request parameter and handed to the adapter.
	 */
	private String messageType;
	private TextView titleText;
	private ImageView backButton;
	private RelativeLayout messageListLayout;
	private ImageView closeButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置状态栏相关
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Padding is applied only on API 19 and above.
			applyTopPadding();
		}

		initViews();
		updateTitleAndVisibility();
		bindCloseButton();
	}

	/**
	 * 设置状态栏顶部间距。
	 */
	public void applyTopPadding(){
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		layout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
	}

	/**
	 * 初始化页面各控件。
	 */
	public void initViews(){
		titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				My_messageList.this.finish();
			}
		});
		messageListLayout = (RelativeLayout) findViewById(R.id.linear_message_list);
		closeButton = (ImageView) findViewById(R.id.img_message_list_close);

		messageListView = (ListView) findViewById(R.id.refresh_message_list);
		emptyView = (CustomBlankView) findViewById(R.id.iv_message_empty);

	}

	/**
	 * 根据消息类型决定表头和操作区域的显示内容。
	 */
	public void updateTitleAndVisibility(){
		// Switching on a String needs messageType to be set, since a null String makes the switch
		// throw NullPointerException. For example, type "5" gives the mock exam title, and any
		// unlisted value gives the generic title.
		switch (messageType){
			case "2":
				titleText.setText("上课通知");
				break;
			case "5":
				titleText.setText("模考通知");
				break;
			case "6":
				titleText.setText("作业通知");
				break;
			default:
				titleText.setText("通知");
				break;
		}
		// The tip area stays visible until the stored flag is turned off by the close button.
		if (AppCtx.getInstance().getPrefs().isShowMessageListTip()){
			messageListLayout.setVisibility(View.VISIBLE);
		} else {
			messageListLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * 为关闭按钮添加点击事件，点击后不再显示操作区域。
	 */
	public void bindCloseButton(){
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Persisting false keeps the tip hidden on later visits too, not just on this
				// screen.
				AppCtx.getInstance().getPrefs().setShowMessageListTip(false);
				messageListLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected View createContentView() {
		messageType = getIntent().getStringExtra("type");
		View view = View.inflate(this, R.layout.activity_my_message_list, null);
		return view;
	}

	@Override
	protected void loadData() {
		HttpRequest request = new HttpRequest(ApiUrls.NOTICE_MESSAGE_LIST);
		// 请求列表
		request.post(this, NoticeMessageList.class, new String[][]{ {"type", "" + messageType} }, new RequestCallback() {
			@Override
			public void callback(Object obj) {
				// 通知基类更新视图状态
				pageStateView.handleResult((NoticeMessageList) obj);
				// 展示列表
				NoticeMessageList noticeMessageList = (NoticeMessageList) obj;
				// Only code 200 changes the list and empty views. Other codes leave them as they
				// were, apart from pageStateView.
				if (noticeMessageList.getCode() == 200){

					if (noticeMessageList.getData().size() > 0){
						emptyView.setVisibility(View.GONE);
						messageListView.setVisibility(View.VISIBLE);
						// 更新数据
						NoticeListAdapter adapter = new NoticeListAdapter(My_messageList.this, noticeMessageList.getData(), messageType);
						messageListView.setAdapter(adapter);
					} else {
						messageListView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}

				}
			}

			@Override
			public void onError(Exception e) {
				// 通知基类更新视图状态
				pageStateView.handleResult(null);
				e.printStackTrace();
			}
		});

	}
}
