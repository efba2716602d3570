/*
 * Shows the outcome of one homework job: rank against class size, up to three top scorers, the
 * personal score on an animated ring, and a grid of every history record in the local question
 * database. It reads the extras written by HomeworkListActivity and the counts and records stored
 * in DBQuestionUtils, so the job's history has to be cached before this screen opens. The grid and
 * the three entry rows open AnalysisActivity with differing showAll, targetPosition and isSort
 * extras. totalCount and rightCount decide whether the wrong-question entry is shown and usable.
 */
package com.brinetor.question.homework;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.CircleCompletedView;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.model.ResultDataHonor;
import com.brinetor.question.exercise.AnalysisActivity;
import com.brinetor.question.homework.adapter.HomeworkGridAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomewrokResultActivity extends BaseQuestionActivity implements View.OnClickListener{
	private ImageView backButton;
	private TypedArray styleAttrs;
	private GridView gridView;
	private String jobId;
	private TextView titleView;
	private LinearLayout reportLayout;
	private ScrollView scrollView;
	private TextView accuracyView;
	private String title;
	/**
	 * Set from countObjective in initData; equal to rightCount means no wrong answers.
	 */
	private int totalCount;
	private TextView rankView;
	private int rightCount;
	private TextView totalView;
	/**
	 * Built only when the wrong-question entry is tapped with nothing wrong.
	 */
	private ToastUtils toast;
	private CircleCompletedView progressView;
	private RelativeLayout firstLayout;
	private TextView firstNameView;
	private TextView firstRateView;
	private RelativeLayout secondLayout;
	private TextView secondNameView;
	private TextView secondRateView;
	private RelativeLayout thirdLayout;
	private TextView thirdNameView;
	private TextView thirdRateView;
	private LinearLayout wrongLayout;
	private LinearLayout allLayout;
	private LinearLayout errorListLayout;
	private int score;
	private String paperId;
	private DBQuestionUtils dbUtils;
	/**
	 * All history rows, in the order queryAllHistory returns them; grid positions index into this
	 * list.
	 */
	private List<Map<String, Object>> records;

	@Override
	public void initData() {
		Bundle extras = getIntent().getExtras();
		jobId = extras.getString("jobid");
		title = extras.getString("title");
		String paiming = extras.getString("paiming");
		String total = extras.getString("total");
		// The float score is truncated to an int for the ring, so 87.5 shows as 87; a missing
		// extra gives 0.
		int personalscore= (int) extras.getFloat("personalscore", 0);
		// Rank and total go into separate views, for example "3 / " followed by "40".
		rankView.setText(paiming + " / ");
		totalView.setText(total);
		ArrayList<ResultDataHonor> honor=(ArrayList<ResultDataHonor>) extras.getSerializable("honor");
		// The first entry is always filled when the list is present; a size of 2 also shows the
		// second row, a size of exactly 3 shows the second and third, and any other size shows
		// only the first; each rate gets a "%" suffix.
		if(honor!=null){
			if(honor.size()==2){
				secondLayout.setVisibility(View.VISIBLE);
				secondNameView.setText(honor.get(1).getName());
				secondRateView.setText(honor.get(1).getRate()+"%");
			}else if(honor.size()==3){
				secondNameView.setText(honor.get(1).getName());
				secondRateView.setText(honor.get(1).getRate()+"%");
				secondLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.VISIBLE);
				thirdNameView.setText(honor.get(2).getName());
				thirdRateView.setText(honor.get(2).getRate()+"%");
			}
			firstNameView.setText(honor.get(0).getName());
			firstRateView.setText(honor.get(0).getRate()+"%");
		}
		
		dbUtils = new DBQuestionUtils(this);
		// Both counts come from the local database, not from the extras.
		totalCount = dbUtils.countObjective();
		rightCount = dbUtils.countCorrect();
		// With no wrong answers the wrong-question entry is hidden, though onClick still checks
		// the same condition.
		if(totalCount==rightCount){
			wrongLayout.setVisibility(View.GONE);
		}
		progressView.setAnimProgress(personalscore);

		// Each record becomes one grid cell; the tapped cell's position is passed on as
		// targetPosition.
		records = queryRecords();
		HomeworkGridAdapter adapter = new HomeworkGridAdapter(this,
				records);
		gridView.setAdapter(adapter);
	}

	private List<Map<String, Object>> queryRecords() {
		return dbUtils.queryAllHistory();
	}

	@Override
	public void initView() {
		styleAttrs = obtainStyledAttributes(new int[]{
				R.attr.bg_examresult_black,
				R.attr.bg_examresult_green,
				R.attr.bg_examresult_red,R.attr.progressbar_Cricle});
		backButton = (ImageView) findViewById(R.id.img_result_back);
		titleView = (TextView) findViewById(R.id.txt_result_title);
		reportLayout = (LinearLayout) findViewById(R.id.report);
		gridView = (GridView) findViewById(R.id.grid_result);
		wrongLayout = (LinearLayout) findViewById(R.id.txt_result_wrong_question);
		allLayout = (LinearLayout) findViewById(R.id.txt_result_all_question);
		scrollView = (ScrollView) findViewById(R.id.exam_scroll);
		accuracyView = (TextView) findViewById(R.id.txt_result_accuracy);
		rankView=(TextView) findViewById(R.id.tv_paiming);
		totalView=(TextView) findViewById(R.id.tv_total);
		firstLayout = (RelativeLayout) findViewById(R.id.ll_first);
		firstNameView = (TextView) findViewById(R.id.tv_first_name);
		firstRateView = (TextView) findViewById(R.id.tv_first_right);
		secondLayout = (RelativeLayout) findViewById(R.id.ll_second);
		secondNameView = (TextView) findViewById(R.id.tv_second_name);
		secondRateView = (TextView) findViewById(R.id.tv_second_right);
		thirdLayout = (RelativeLayout) findViewById(R.id.ll_third);
		thirdNameView = (TextView) findViewById(R.id.tv_third_name);
		thirdRateView = (TextView) findViewById(R.id.tv_third_right);
		progressView=(CircleCompletedView) findViewById(R.id.circle_progress);
		errorListLayout = (LinearLayout) findViewById(R.id.txt_result_errorlist);
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
		wrongLayout.setOnClickListener(this);
		allLayout.setOnClickListener(this);
		errorListLayout.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A grid tap opens the analysis of all questions, starting at the tapped question.
				Intent intent = new Intent(HomewrokResultActivity.this,
						AnalysisActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("showAll", true);
				bundle.putString("title", title);
				bundle.putString("jobid", jobId);
				bundle.putInt("targetPosition", position);
				bundle.putBoolean("isHomework", true);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Wrong-question opens analysis with showAll false only when some answer is wrong,
		// otherwise shows the noWrong toast; all-question uses showAll true from the first item;
		// the error list adds isSort true to the same extras.
		int id = v.getId();
		if (id == R.id.img_result_back) {
			finish();
		} else if (id == R.id.txt_result_wrong_question) {
			if (totalCount != rightCount) {
				Intent intent = new Intent(this, AnalysisActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("showAll", false);
				bundle.putString("title", title);
				bundle.putString("jobid", jobId);
				bundle.putInt("targetPosition", 0);
				bundle.putBoolean("isHomework", true);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}else{
				toast=new ToastUtils(this);
				toast.showResString(R.string.noWrong, 1);
			}
		} else if (id == R.id.txt_result_all_question) {
			Intent intent = new Intent(this,
					AnalysisActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("showAll", true);
			bundle.putString("title", title);
			bundle.putString("jobid", jobId);
			bundle.putInt("targetPosition", 0);
			bundle.putBoolean("isHomework", true);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		} else if (id == R.id.txt_result_errorlist) {
			Intent intent = new Intent(this,
					AnalysisActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("showAll", true);
			bundle.putString("title", title);
			bundle.putString("jobid", jobId);
			bundle.putInt("targetPosition", 0);
			bundle.putBoolean("isHomework", true);
			bundle.putBoolean("isSort", true);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_homewrok_result);
		initView();
		initData();
		addListener();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomewrokResultActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		// Each time the screen resumes, the scroll view is moved back to the top before
		// super.onResume runs.
		scrollView.smoothScrollTo(0, 0);
		super.onResume();
		MobclickAgent.onPageStart("HomewrokResultActivity");
		MobclickAgent.onResume(this);
	}

}
