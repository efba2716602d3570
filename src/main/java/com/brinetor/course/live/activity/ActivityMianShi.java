/*
 * Shows the face-to-face class sessions of one course, whose id comes from the launching intent's
 * "id" extra. onCreate binds the views and then calls initData, which posts to the child-class
 * list endpoint. On code 200 it sets the title from the class detail and fills the recycler view
 * with a new ClassListAdapter built over the shared classItems list. Pull-to-refresh runs initData
 * again, and both the success and error callbacks stop the refresh indicator. When the user
 * setting is on, a floating consult button is added to the window that fetches the user's info and
 * then opens a Sobot chat.
 */
package com.brinetor.course.live.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.model.MyInfo;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.SobotHelper;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.refreshrecyclerview.IRecyclerView;
import com.brinetor.base.widgets.refreshrecyclerview.OnRefreshListener;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.ClassListAdapter;
import com.brinetor.course.live.bean.ClassItemData;
import com.brinetor.course.live.bean.MianShiBean;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播的详细章节-面授
 * 
 */
public class ActivityMianShi extends BaseActivity
{
	/**
	 * Read from the "id" extra in onCreate and sent as the id query parameter by initData.
	 */
	private String courseId;
	private IRecyclerView recyclerView;
	private TextView titleView;
	private ImageView backButton;
	private ClassListAdapter classAdapter;
	//面授章节的数据集合
	private List<ClassItemData> classItems = new ArrayList<ClassItemData>();
	/**
	 * Placeholder shown instead of the list when the server returns no items; initData switches
	 * visibility only when this is non-null.
	 */
	private CustomBlankView emptyView;

	/**
	 * Does nothing unless UserInfo reports the chat button as set, so the button is created at
	 * most once per onCreate.
	 */
	private void addConsultButton() {
		// 开启时在右下角添加咨询按钮
		if (UserInfo.getInstance().isChatButtonSet()) {
			// The decor view is treated as a FrameLayout so the gravity in
			// FrameLayout.LayoutParams positions the button over the whole window.
			final FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
			final ImageView consultButton = new ImageView(this);
			consultButton.setImageResource(R.drawable.icon_consultation);
			FrameLayout.LayoutParams layoutParams = new FrameLayout
					.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// dpToPx converts 160dp to pixels for the current screen density, so the button sits
			// the same physical distance above the bottom edge on every device.
			layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(this, 160));
			layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			consultButton.setLayoutParams(layoutParams);
			decorView.addView(consultButton);
			consultButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled while the info request runs to block repeated taps; both callback
					// and onError enable it again.
					consultButton.setEnabled(false);
					SobotHelper.fetchMyInfo(ActivityMianShi.this, new ResultCallback<MyInfo>() {
						@Override
						public void callback(MyInfo myInfo) {
							consultButton.setEnabled(true);
							// Only code 200 opens the chat; any other code shows the server's msg
							// as a toast and stays on this screen.
							if (myInfo.code == 200) {
								Information information = SobotHelper.buildInformation("课程包", myInfo);
								SobotHelper.startChat(ActivityMianShi.this, information, null);
							} else {
								ToastUtil.showToast(ActivityMianShi.this, myInfo.msg);
							}
						}
						@Override
						public void onError(Exception e) {
							consultButton.setEnabled(true);
							e.printStackTrace();
							ToastUtil.showToast(ActivityMianShi.this, "请求失败");
						}
					});
				}
			});
		}
	}

	/**
	 * 设置刷新
	 */
	public void setupRefresh() {
		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh work runs on a new thread; initData only issues the HTTP post, and
				// its callbacks clear the refresh state.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							initData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		});
	}
	@Override
	public void addListener()
	{
		/**
		 * 返回键
		 */
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActivityMianShi.this.finish();
			}
		});
	}

	@Override
	public void initData()
	{
		// The id travels in the query string while the post itself carries null parameters;
		// courseId "42" gives liveChildClassListUrl + "?id=42".
		String url = ApiEndpoints.liveChildClassListUrl + "?id=" + courseId;
		new HttpRequest(url).post(AppCtx.getContext(), MianShiBean.class, null, new ResultCallback<MianShiBean>()
		{
			@Override
			public void callback(final MianShiBean recommend_bean)
			{

				// Cleared before the code check so the spinner stops whatever the server answers.
				recyclerView.setRefreshing(false);

				// Any code other than 200 leaves the current title and list unchanged.
				if(recommend_bean.code == 200)
				{
					titleView.setText(recommend_bean.data.classdetail.classname);

					// Clearing and refilling the same list replaces the rows from an earlier load
					// instead of appending to them.
					classItems.clear();
					classItems.addAll(recommend_bean.data.items);
					// A new adapter is created on every successful load and replaces the previous
					// one.
					classAdapter = new ClassListAdapter(classItems, ActivityMianShi.this, "");
					if (recyclerView != null)
					{
						recyclerView.setIAdapter(classAdapter);
					}

					if (emptyView != null)
					{
						// An empty list hides the recycler and shows the placeholder. Otherwise
						// the placeholder becomes INVISIBLE, so it still takes its layout space.
						if (recommend_bean.data.items.size() == 0)
						{
							emptyView.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
							recyclerView.setRefreshing(false);
						}
						else
						{
							recyclerView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				recyclerView.setRefreshing(false);
				ToastUtil.showToast(ActivityMianShi.this, "请求失败");
			}
		});
	}

	@Override
	public void initView()
	{
		titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
		// Caps the title width at 200dp, converted for screen density, so a long class name is
		// kept within that width.
		titleView.setMaxWidth(DensityUtils.dpToPx(this, 200));

		emptyView = (CustomBlankView) findViewById(R.id.iv_empty_free);
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);

		recyclerView = (IRecyclerView) findViewById(R.id.recycler_mianshi);

		recyclerView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManagermodule = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManagermodule);

		// Must come after recyclerView is bound, because setupRefresh registers the listener on
		// it.
		setupRefresh();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_mian_shi);
		courseId = getIntent().getExtras().getString("id");
		// initView must run before initData because the response callback writes to titleView,
		// recyclerView and emptyView.
		initView();
		initData();
		addListener();
		addConsultButton();
	}
}
