/*
 * Shows the score page for a finished homework from answers kept in AnswerStore. initData reads
 * the title, time and difficulty from the intent extras and counts total and correct questions
 * from the store. It then fills the summary texts, picks a color theme by the share of correct
 * answers and feeds the answer list to an AnswerCardAdapter grid. The two analysis links open
 * AnalysisActivity for wrong answers only or for all answers, and grid taps go to
 * ResultItemClickListener. onCreate must run initView before initData, because initData writes
 * into the views found there.
 */
package com.brinetor.iloveteacher.biz.homework;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.exercise.AnalysisActivity;
import com.brinetor.iloveteacher.biz.exercise.adapter.AnswerCardAdapter;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class HomewrokResultActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView accuracyView;
	private TextView correctView;
	private TextView wrongView;
	private TextView countView;
	private LinearLayout headerLayout;
	private GridView answerGrid;
	private TextView wrongAnalysisView;
	private TextView allAnalysisView;
	private AnswerStore dataStore;
	private int totalCount;
	private int correctCount;
	private ToastUtil toastUtil;
	String title;
	private String accuracy;
	private List<Map<String, Object>> answerItems;
	private LinearLayout scoreLayout;
	private FrameLayout circleLayout;
	private RelativeLayout titleLayout;
	private TextView statusBarView;
	private ScrollView scrollView;
	private TextView timeView;
	private TextView difficultyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130968627);
		// The view is created on every API level so initData and applyTheme can always color it,
		// but it is attached to the window only from API 19 on.
		statusBarView = new TextView(this);
		// With a translucent status bar the content draws underneath it. A view of status-bar
		// height is added to the decor view so the strip can take the same color as the title bar.
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏，并在顶部加一条与标题栏同色的视图
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					StatusBarUtil.getStatusBarHeight(this));
			statusBarView.setLayoutParams(params);
			((ViewGroup) getWindow().getDecorView()).addView(statusBarView);
		}

		initView();
		initData();
		addListener();
		if(Build.VERSION.SDK_INT>=19){
			setview();
		}
	}

	@Override
	public void onResume() {
		// Scrolls back to the top on every resume, including the first one after onCreate.
		scrollView.smoothScrollTo(0, 0);
		super.onResume();
		MobclickAgent.onPageStart("HomewrokResultActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomewrokResultActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void setview() {
		LinearLayout title_layout = (LinearLayout) findViewById(R.id.rl_layout);
		title_layout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(2131427501);
		titleView = (TextView) findViewById(2131427502);
		headerLayout = (LinearLayout) findViewById(2131427504);
		answerGrid = (GridView) findViewById(2131427514);
		wrongAnalysisView = (TextView) findViewById(2131427515);
		allAnalysisView = (TextView) findViewById(2131427516);
		scoreLayout = (LinearLayout) findViewById(2131427507);
		circleLayout = (FrameLayout) findViewById(2131427505);
		titleLayout = (RelativeLayout) findViewById(2131427500);
		scrollView = (ScrollView) findViewById(2131427503);
		accuracyView = (TextView) findViewById(2131427506);
		countView = (TextView) findViewById(2131427508);
		timeView = (TextView) findViewById(2131427509);
		difficultyView = (TextView) findViewById(2131427510);
		correctView = (TextView) findViewById(2131427512);
		wrongView = (TextView) findViewById(2131427513);
	}

	@Override
	public void initData() {
		Bundle extras = getIntent().getExtras();
		title = extras.getString("title");
		String time = extras.getString("time");
		String nandu = extras.getString("nandu");
		dataStore = new AnswerStore(this);
		totalCount = dataStore.getQuestionCount();
		// Sets the default colors, which stay if none of the theme branches below matches.
		statusBarView.setBackgroundColor(Color.parseColor("#626262"));
		titleLayout.setBackgroundColor(Color.parseColor("#626262"));
		correctCount = dataStore.getCorrectCount();
		// Uses float division and then truncation: 3 correct of 4 gives 75, and 2 of 3 gives
		// 66.666… shown as 66. With totalCount 0 the division gives NaN and the int cast yields 0,
		// so the page shows 0%.
		accuracy = String.valueOf((int) ((float) correctCount / totalCount * 100.0F));
		accuracyView.setText(accuracy + "%");
		countView.setText("题目数量:" + totalCount + "题");
		timeView.setText("用时:" + time);
		difficultyView.setText("难度:" + nandu);
		correctView.setText("答对:" + correctCount + "题");
		wrongView.setText("答错:" + (totalCount - correctCount) + "题");
		// When every question is right, the wrong-answer link is hidden.
		if (totalCount == correctCount) {
			wrongAnalysisView.setVisibility(View.GONE);
		}
		// 按正确率切换配色
		if (correctCount < totalCount * 0.6) {
			applyTheme(1);
		} else if (correctCount >= totalCount * 0.6 && correctCount < totalCount * 0.9) {
			applyTheme(2);
		} else if (correctCount >= totalCount * 0.9 && totalCount != 0) {
			applyTheme(3);
		}
		answerItems = loadAnswerItems();
		AnswerCardAdapter adapter = new AnswerCardAdapter(this, answerItems);
		answerGrid.setAdapter(adapter);
	}

	@TargetApi(16)
	private void applyTheme(int level) {
		switch (level) {
		case 1:
			statusBarView.setBackgroundColor(Color.parseColor("#626262"));
			headerLayout.setBackgroundDrawable(getResources().getDrawable(2130903251));
			scoreLayout.setBackgroundDrawable(getResources().getDrawable(2130903253));
			circleLayout.setBackgroundDrawable(getResources().getDrawable(2130903260));
			titleLayout.setBackgroundColor(Color.parseColor("#626262"));
			break;
		case 2:
			statusBarView.setBackgroundColor(Color.parseColor("#0fab90"));
			headerLayout.setBackgroundDrawable(getResources().getDrawable(2130903258));
			scoreLayout.setBackgroundDrawable(getResources().getDrawable(2130903255));
			circleLayout.setBackgroundDrawable(getResources().getDrawable(2130903262));
			titleLayout.setBackgroundColor(Color.parseColor("#0fab90"));
			break;
		case 3:
			statusBarView.setBackgroundColor(Color.parseColor("#fe4544"));
			headerLayout.setBackgroundDrawable(getResources().getDrawable(2130903256));
			scoreLayout.setBackgroundDrawable(getResources().getDrawable(2130903254));
			circleLayout.setBackgroundDrawable(getResources().getDrawable(2130903261));
			titleLayout.setBackgroundColor(Color.parseColor("#fe4544"));
			break;
		default:
			break;
		}
	}

	private List<Map<String, Object>> loadAnswerItems() {
		return dataStore.getAnswerList();
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
		wrongAnalysisView.setOnClickListener(this);
		allAnalysisView.setOnClickListener(this);
		// Grid taps are handled by ResultItemClickListener, which is given this activity.
		answerGrid.setOnItemClickListener(new ResultItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131427501:
			finish();
			break;
		// This is the same id as wrongAnalysisView. If nothing was answered wrong, a toast is
		// shown and analysis is not opened.
		case 2131427515: {
			if (totalCount == correctCount) {
				toastUtil = new ToastUtil(this);
				toastUtil.showToast(2131558483, 1);
				break;
			}
			// The wrong-answer link sends showAll false, and both links pass the title and start
			// at position 0.
			Intent intent = new Intent(this, AnalysisActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("showAll", false);
			bundle.putString("title", title);
			bundle.putInt("targetPosition", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_my_orders);
			break;
		}
		// This is the same id as allAnalysisView. It sends showAll true and skips the all-correct
		// check.
		case 2131427516: {
			Intent intent = new Intent(this, AnalysisActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("showAll", true);
			bundle.putString("title", title);
			bundle.putInt("targetPosition", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_my_orders);
			break;
		}
		default:
			break;
		}
	}

}
