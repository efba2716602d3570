/*
 * Shows one homework's detail and starts the next step for it. On each resume it reads the
 * homework and class ids from the launching intent and asks HomeworkApi for the detail, passing a
 * HomeworkDetailCallback that holds this activity. Button clicks come back through
 * ActionClickListener into dispatchAction, which either opens DoHomeworkActivity or runs an exam
 * query through ExamApi. uploadAnswers rewrites the local AnswerStore from a paper's question
 * list, and joinPaperIds builds a comma-separated id string from the paperIds field.
 */
package com.brinetor.iloveteacher.biz.homework;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exam.model.PaperId;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTypeMapper;
import com.brinetor.iloveteacher.biz.homework.api.HomeworkApi;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeworkDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * examId, jobName and difficulty are read by dispatchAction at click time. homeworkId and
	 * classId are filled from the intent in initData.
	 */
	String examId, jobName, classId, difficulty, homeworkId; //根据id请求考卷
	/**
	 * A new store object is created on every initData call, so each resume works with a fresh one.
	 */
	AnswerStore dataStore;
	List<PaperId> paperIds;
	private ImageView backButton;
	private TextView titleView;
	TextView nameView, typeView, timeView, scoreView, countView, statusView, descView, dateView;
	ImageView imageView ;
	LinearLayout contentLayout;
	Button startButton;
	private int questionIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_detail);

		// initData is not called here; onResume runs it, and onResume also follows onCreate.
		initView();
		addListener();
		// The status-bar padding in setview is applied only from API 19 on.
		if(Build.VERSION.SDK_INT>=19){
			setview();
		}

	}

	@Override
	public void setview() {
		LinearLayout title_layout = (LinearLayout) findViewById(R.id.rl_layout);
		title_layout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.title_back_image);
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("作业详情");
		nameView = (TextView) findViewById(R.id.tv_name);
		typeView = (TextView) findViewById(R.id.tv_classname);
		timeView = (TextView) findViewById(R.id.tv_dealstatus);
		imageView= (ImageView) findViewById(R.id.im_del);
		scoreView = (TextView) findViewById(R.id.tv_score);
		contentLayout = (LinearLayout) findViewById(R.id.ll_patriarch_ctnt);
		countView = (TextView) findViewById(R.id.tv_patriarcjoin);
		statusView = (TextView) findViewById(R.id.tv_status);
		descView = (TextView) findViewById(R.id.tv_detail);
		dateView = (TextView) findViewById(R.id.tv_date);
		startButton = (Button) findViewById(R.id.btn_start_do);
	}

	@Override
	public void initData() {
		dataStore = new AnswerStore(this);
		Intent intent = getIntent();
		homeworkId = intent.getStringExtra("id");
		classId = intent.getStringExtra("classid");
		HomeworkApi.fetchHomeworkDetail(this, classId, homeworkId, new HomeworkDetailCallback(this));
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_image:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Routes an action code. "0" opens DoHomeworkActivity with the exam id, job name, class id and
	 * difficulty as extras. "1" and "2" both run queryExam, and any other code does nothing.
	 */
	void dispatchAction(String status) {
		switch (status) {
		case "0": // 去做作业
			Intent intent = new Intent();
			intent.putExtra("id", examId);
			intent.putExtra("jobname", jobName);
			intent.putExtra("classid", classId);
			intent.putExtra("nandu",difficulty);
			intent.setClass(HomeworkDetailActivity.this, DoHomeworkActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_my_orders);
			break;
		case "1":
			queryExam(examId, jobName);
			break;
		case "2":
			queryExam(examId, jobName);
			break;
		default:
			break;
		}
	}

	private void queryExam(final String examId, final String jobName) {
		// The loading dialog appears before the request is sent, and ExamQueryCallback gets the
		// job name so it travels with the reply.
		DialogUtil.showLoadingDialog(this, "努力查询中");
		ExamApi.fetchExam(this, examId, new ExamQueryCallback(this, jobName));
	}

	void uploadAnswers(List<PaperId> paperIds) {
		// 存储题目类型
		QuestionTypeMapper typeMapper = new QuestionTypeMapper(this);
		// Clearing the store and resetting the counter drops answers from an earlier paper and
		// makes the numbering restart at 1.
		dataStore.clear();
		this.questionIndex = 0;
		for (int i = 0; i < paperIds.size(); i++) {
			PaperId paperId = paperIds.get(i);
			String type = paperId.getType();
			// Entries of type "8" are groups: each child is stored under its own question id and
			// item id with the fixed type "1". A type string that is not numeric makes
			// Integer.valueOf throw. For example, a type-1 entry, then a type-8 group of two, then
			// a type-2 entry are numbered 1, 2, 3, 4.
			if (Integer.valueOf(type) == 8) {
				List<PaperId> items = paperId.getItems();
				for (int j = 0; j < items.size(); j++) {
					PaperId item = items.get(j);
					dataStore.saveAnswer(item.getQuestionid(), item.getId(), String.valueOf(++questionIndex), "1");
					dataStore.saveScore(item.getScore(), item.getQuestionid(), item.getId());
				}

			} else {
				// Plain entries use their own id as the key, "0" as the second key and the type
				// from QuestionTypeMapper, and saveScore uses the same key pair.
				dataStore.saveAnswer(paperId.getId(), "0", String.valueOf(++questionIndex), typeMapper.mapType(type));
				dataStore.saveScore(paperId.getScore(), paperId.getId(), "0");

			}
		}
	}

	/**
	 * Joins the ids in paperIds with commas and then drops the trailing one, so ids 11 and 12 give
	 * "11,12," and then "11,12". paperIds must be set and non-empty, because on an empty list
	 * deleteCharAt gets index -1 and throws.
	 */
	final String joinPaperIds() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < paperIds.size(); i++) {
			builder.append(paperIds.get(i).getId()).append(",");
		}
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

	/**
	 * Requests the result of an exam, and ResultQueryCallback carries the job name along with it.
	 */
	final void queryResult(String examId, String jobName) {
		ExamApi.fetchResult(this, examId, new ResultQueryCallback(this, jobName));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeworkDetailActivity");
		MobclickAgent.onResume(this);
		// Because the data is loaded here rather than in onCreate, the detail is fetched again on
		// first start and on every return to this screen.
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeworkDetailActivity");
		MobclickAgent.onPause(this);
	}

}
