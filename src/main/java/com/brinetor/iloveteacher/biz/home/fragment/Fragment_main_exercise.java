/*
 * Builds the practice home screen: a banner pager with dot indicators, a title made from the
 * user's level and subject, a daily progress ring with summary text, a message badge, a grid, and
 * an appended content page. onCreateView runs initViews, initData and setListeners in that order.
 * initData starts the tips, message, theme and recommended-banner requests, and each callback is
 * built with a reference to this fragment. onResume resets the daily count when the stored date is
 * not today, then picks the ring colors and texts by comparing that count with the daily goal,
 * reloads the banner and sets the badge level. The nested listener acts on one recommended item by
 * its type: it opens a message, checks course payment, or opens an exam detail.
 */
package com.brinetor.iloveteacher.biz.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.app.AppCtx;
import com.brinetor.question.exercise.model.Tips_bean;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerSubmitter;
import com.brinetor.iloveteacher.home.model.Message_red;
import com.brinetor.iloveteacher.biz.home.model.item_fragment_main_exercise_grid;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Message;
import com.brinetor.iloveteacher.userInfo.bean.Theme_bean;
import com.brinetor.base.utils.PageUtil;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.iloveteacher.common.widgets.AutoScrollViewPager;
import com.brinetor.iloveteacher.common.widgets.RoundPB;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.http.ImageRequestManager;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import com.brinetor.course.live.bean.IsPay_Bean;
import com.brinetor.question.exam.MokaoDetailActivity;
import com.brinetor.iloveteacher.biz.home.model.RecommendClassItem;
import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;
import java.lang.reflect.Array;

public class Fragment_main_exercise extends Fragment implements View.OnClickListener {

	private TextView titleView;
	private RelativeLayout bannerLayout;
	AutoScrollViewPager bannerPager;
	private String param1;
	private String param2;
	LinearLayout dotLayout;
	ToastUtil toastUtil;
	private LinearLayout messageEntry;
	GridView gridView;
	ImageRequestManager netClient;
	List<item_fragment_main_exercise_grid> gridItems;
	private ImageView ivMessageBadge;
	RoundPB progressRing;
	TextView tvDoneCount;
	ImageView ivCheck;
	TextView tvSummary;
	TextView footerView;
	UserSession userPrefs;
	List<ImageView> dotViews;
	private int bannerHeight;
	int screenWidth;
	private View rootView;
	/**
	 * Set by each loadBanner call and read by refreshIfStale.
	 */
	private long lastRefreshTime;

	List<ImageView> statusIcons;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			param1 = args.getString("param1");
			param2 = args.getString("param2");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fragment_main_exercise, container, false);
		initViews();
		initData();
		setListeners();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Fragment_main_exercise");
		MobclickAgent.onResume(getActivity());
		// Comparing yyyy-MM-dd strings means any change of calendar day, forward or back, zeroes
		// the done count.
		String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
		String savedDate = userPrefs.getSavedDate();
		if (!currentDate.equals(savedDate)) {
			userPrefs.setDoneCount(0);
			userPrefs.setSavedDate(currentDate);
		}
		int dailyGoal = userPrefs.getDailyGoal();
		// Default colors are applied first on every resume, so the progress color set by the
		// goal-met branches does not persist once the count drops below the goal.
		progressRing.setCricleProgressColor(Color.parseColor("#f17d79"));
		progressRing.setCricleColor(Color.parseColor("#cccccc"));
		progressRing.setProgress(userPrefs.getDoneCount(), dailyGoal);
		// Branches are tested in order. With goal 20: done 5 shows 5 and "15 remaining"; done 20
		// takes the equal branch with green text; done 25 hides the number and shows the flag. The
		// "not started" branch is reached only when done is 0 and the goal is 0 or less.
		if (userPrefs.getDoneCount() < dailyGoal) {
			tvDoneCount.setText(String.valueOf(userPrefs.getDoneCount()));
			tvDoneCount.setTextColor(Color.parseColor("#f17d79"));
			int remaining = dailyGoal - userPrefs.getDoneCount();
			tvSummary.setText("英雄，已完成" + userPrefs.getDoneCount() + "道题，距离成功还有" + remaining + "道题!");
			tvDoneCount.setVisibility(View.VISIBLE);
			ivCheck.setVisibility(View.GONE);
		} else if (userPrefs.getDoneCount() == 0) {
			tvSummary.setText("英雄，今日未开始做题哦!");
			tvDoneCount.setText(String.valueOf(dailyGoal));
			tvDoneCount.setTextColor(Color.parseColor("#cccccc"));
			tvDoneCount.setVisibility(View.VISIBLE);
			ivCheck.setVisibility(View.GONE);
		} else if (userPrefs.getDoneCount() == dailyGoal) {
			tvDoneCount.setText(String.valueOf(userPrefs.getDoneCount()));
			tvDoneCount.setTextColor(Color.parseColor("#3eccb3"));
			tvSummary.setText("今日计划已完成，为了成功上岸再继续练练吧!");
			progressRing.setCricleProgressColor(Color.parseColor("#65d6c2"));
			tvDoneCount.setVisibility(View.VISIBLE);
			ivCheck.setVisibility(View.GONE);
		} else if (userPrefs.getDoneCount() > dailyGoal) {
			tvDoneCount.setVisibility(View.GONE);
			ivCheck.setVisibility(View.VISIBLE);
			tvSummary.setText("今日任务" + dailyGoal + "道题，已完成" + userPrefs.getDoneCount() + "道，太棒了!");
			ivCheck.setImageDrawable(getResources().getDrawable(R.drawable.pic_flag));
			progressRing.setCricleProgressColor(Color.parseColor("#65d6c2"));
		}
		loadBanner();

		// 每次进来更新消息
		if (userPrefs.hasNewMessage()) {
			ivMessageBadge.setImageLevel(2);
		} else {
			ivMessageBadge.setImageLevel(1);
		}

	}

	/**
	 * 距上次加载超过一分钟时重新加载banner
	 */
	public void refreshIfStale() {
		long now = System.currentTimeMillis();
		// 60000 ms is one minute. A call 45 s after the last load does nothing; one 61 s after
		// reloads.
		if (now - lastRefreshTime > 60000) {
			loadBanner();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragment_main_exercise");
		MobclickAgent.onPause(getActivity());
	}

	private void initViews() {

		bannerLayout = (RelativeLayout) rootView.findViewById(R.id.activities_Imgroot);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Integer division happens before multiplying. A width of 1080 gives 135*3 = 405, and 1085
		// also gives 405.
		bannerHeight = (screenWidth / 8) * 3;
		bannerLayout
				.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, bannerHeight));

		titleView = (TextView) rootView
				.findViewById(R.id.title_fragment_main_exercise_top);
		bannerPager = (AutoScrollViewPager) rootView.findViewById(R.id.activities_Images);
		dotLayout = (LinearLayout) rootView.findViewById(R.id.activities_dotLayout);
		messageEntry = (LinearLayout) rootView
				.findViewById(R.id.fragment_main_exercise_message_entry);
		gridView = (GridView) rootView.findViewById(R.id.gridview_main_exercise);
		ivMessageBadge = (ImageView) rootView.findViewById(R.id.iv_msgcount_badge);
		progressRing = (RoundPB) rootView
				.findViewById(R.id.fragment_main_exercise_progressring);
		tvDoneCount = (TextView) rootView
				.findViewById(R.id.fragment_main_exercise_progress_donecount);
		ivCheck = (ImageView) rootView.findViewById(R.id.fragment_main_exercise_flag);
		tvSummary = (TextView) rootView
				.findViewById(R.id.fragment_main_exercise_progress_summary);
		footerView = (TextView) rootView
				.findViewById(R.id.fragment_main_exercise_item_footerview);

	}

	private void initData() {
		toastUtil = AppCtx.getInstance().getToastUtil();
		netClient = ImageRequestManager.getInstance();
		statusIcons = new ArrayList<ImageView>();
		// 首次进入设置内容
		loadBanner();

		Gson gson = new Gson();
		// Each raw file is read as text, and the segment after the first '&' is parsed as a JSON
		// string-to-string map. A file without '&' makes the index 1 access throw.
		String dataLevel = StreamUtil.readString(
				getResources().openRawResource(R.raw.level)).split("&")[1];
		String dataSubject = StreamUtil.readString(
				getResources().openRawResource(R.raw.subject)).split("&")[1];
		Type typeOfHashMap = new LevelMapType(this)
				.getType();
		Type typeSubject = new SubjectMapType(this).getType();
		Map<String, String> mapLevel = gson.fromJson(dataLevel, typeOfHashMap);
		Map<String, String> mapSubject = gson.fromJson(dataSubject, typeSubject);
		// userPrefs is first assigned here, so onResume relies on initData having already run in
		// onCreateView.
		userPrefs = AppCtx.getInstance().getUserSession();
		String titleSub2 = mapLevel.get(userPrefs.getLevel());
		String titleSub1 = mapSubject.get(userPrefs.getSubject());
		// A level or subject missing from its map yields null, which string concatenation renders
		// as the text "null".
		titleView.setText(titleSub2 + titleSub1);
		loadTips();
		loadMessages();
		loadThemes();
		// The page is appended after the inflated views, so it sits last in rootView; the cast
		// requires the layout's root to be a LinearLayout.
		ExerciseContentPage contentView = new ExerciseContentPage(this, getActivity());
		if (contentView != null) {
			PageUtil.removeSelfFromParent(contentView);
		}
		((LinearLayout) rootView).addView(contentView);

	}

	private void loadTips() {
		// GET with no parameters; the request is given Tips_bean as the result type and
		// TipsCallback as the receiver.
		new HttpRequest(ApiEndpoints.practiceTipsUrl).get(getActivity(), Tips_bean.class, null, new TipsCallback(Fragment_main_exercise.this));

	}

	private void loadMessages() {
		new HttpRequest(ApiEndpoints.practiceMessageRedUrl).get(getActivity(), Message_red.class, null, new MessageRedCallback(Fragment_main_exercise.this));
	}

	private void loadThemes() {
		new HttpRequest(ApiEndpoints.practiceAdvUrl).get(getActivity(), Theme_bean.class, null, new ThemeCallback(this));
	}

	private void loadBanner() {
		// The timestamp is taken when the request starts, not when it answers, so refreshIfStale
		// measures from the start.
		lastRefreshTime = System.currentTimeMillis();
		AnswerSubmitter.loadRecommendItems(getActivity(), new RecommendCallback(Fragment_main_exercise.this));
		bannerPager.addOnPageChangeListener(new BannerPageChangeListener(Fragment_main_exercise.this));
		bannerPager.setInterval(2000);
		bannerPager.setAutoScrollDurationFactor(3);
	}

	/**
	 * Clears the container and adds one indicator per item with 10 px side margins, then marks the
	 * first as active. A count of 0 leaves the list empty, and setActiveDot then does nothing.
	 */
	private void buildDots(LinearLayout view, int count) {
		view.removeAllViews();
		dotViews = new ArrayList<ImageView>();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(R.drawable.indicator_background);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(layoutParams);
			view.addView(imageView);
			dotViews.add(imageView);
		}

		setActiveDot(0, dotViews);
	}

	private void setActiveDot(int position, List<ImageView> dotList) {
		// Positions at or past the list size are ignored. Otherwise every dot is disabled and only
		// the one at position is enabled, so its drawable shows the active state.
		if (dotList != null && dotList.size() > position) {
			for (int i = 0; i < dotList.size(); i++) {
				dotList.get(i).setEnabled(false);
			}
			dotList.get(position).setEnabled(true);
		}

	}

	private void setListeners() {
		messageEntry.setOnClickListener(this);
		ivMessageBadge.setOnClickListener(this);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The message entry opens an input dialog whose result goes to InputDialogListener, not
		// the message list.
		case R.id.fragment_main_exercise_message_entry:
			DialogUtil.showInputDialog(getActivity(), new InputDialogListener(this));
			break;
		case R.id.iv_msgcount_badge:
			startActivity(new Intent(getActivity(), My_Message.class));
			// The badge and the stored flag are both cleared, so the next onResume also shows
			// level 1.
			ivMessageBadge.setImageLevel(1);
			userPrefs.setHasNewMessage(false);
			break;
		default:
			break;
		}
	}

/**
 * Click handler for one recommended item; it reaches the fragment and its activity through
 * callback.fragment.
 */
static class Fragment_main_exercise$7$1 implements View.OnClickListener {
    final RecommendCallback callback;
    final RecommendClassItem item;

   Fragment_main_exercise$7$1(RecommendCallback recommendCallback, RecommendClassItem recommendItem) {
      this.callback = recommendCallback;
      this.item = recommendItem;
   }

   @Override
   public void onClick(View view) {
      String type = this.item.type;
      // Type "1" opens the message detail with sourceid, "2" posts a course payment check, and "3"
      // opens the exam detail with sourceid. Any other type starts nothing.
      if(type.equals("1")) {
         Intent messageIntent = new Intent(this.callback.fragment.getActivity(), My_Message_Detail.class);
         messageIntent.putExtra("messageid", this.item.sourceid);
         this.callback.fragment.startActivity(messageIntent);
      } else {
         String url;
         String[][] params;
         if(type.equals("2")) {
            url = ApiEndpoints.coursePayCheckUrl;
            int[] dimensions = new int[]{2, 2};
            // A 2x2 array of name/value pairs becomes the post parameters: classid with the item's
            // class id, and from=android. The reply goes to IsPayCallback.
            params = (String[][])Array.newInstance(String.class, dimensions);
            params[0][0] = "classid";
            params[0][1] = this.item.classid;
            params[1][0] = "from";
            params[1][1] = "android";
            (new HttpRequest(url)).post(this.callback.fragment.getActivity(), IsPay_Bean.class, params, new IsPayCallback(this));
         } else if(type.equals("3")) {
            Intent mokaoIntent = new Intent(this.callback.fragment.getActivity(), MokaoDetailActivity.class);
            mokaoIntent.putExtra("id", this.item.sourceid);
            this.callback.fragment.startActivity(mokaoIntent);
         }
      }

      // The transition override runs after every tap, including types that start no activity.
      this.callback.fragment.getActivity().overridePendingTransition(2131034130, 2131034129);
   }
}
}
