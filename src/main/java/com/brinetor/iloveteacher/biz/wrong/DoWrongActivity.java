/*
 * Runs a practice session over the questions loaded from the local AnswerStore, showing one
 * ViewPager page per question. onCreate must call initViews, then initData, then initListeners.
 * initData reads the type-name table and loads the questions. It then lets prepareQuestions number
 * every answerable item and record it in the store, and only after that lets createFragments build
 * the pages, since every page is handed questionCount. The collect icon and share button act on
 * the question of the current page. onQuestionAnswered submits a question's result through
 * WrongApi once all of its sub-questions have answers.
 */
package com.brinetor.iloveteacher.biz.wrong;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.biz.collection.api.CollectionApi;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTypeMapper;
import com.brinetor.iloveteacher.biz.wrong.api.WrongApi;
import com.brinetor.iloveteacher.biz.wrong.fragment.JudgmentWrongFragment;
import com.brinetor.iloveteacher.biz.wrong.fragment.MultiselectWrongFragment;
import com.brinetor.iloveteacher.biz.wrong.fragment.OnFragmentInteractionListener;
import com.brinetor.iloveteacher.biz.wrong.fragment.RadioWrongFragment;
import com.brinetor.iloveteacher.biz.wrong.fragment.SeriesWrongFragment;
import com.brinetor.iloveteacher.common.adapter.QuestionPagerAdapter;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoWrongActivity extends FragmentActivity implements View.OnClickListener, OnFragmentInteractionListener{
	private ImageView backButton;
	private TextView titleView;
	private ImageView prevButton;
	ImageView collectButton;
	private ImageView shareButton;
	private ViewPager viewPager;
	List<Fragment> fragments;
	List<Map<String, Object>> questionList;
	private int questionCount;// 题目总数
	/**
	 * Maps the zero-based running number of each answerable item to where it sits: x is its index
	 * in questionList, y is its sub-question index inside a type-8 question, and y is 0 for every
	 * other type.
	 */
	private Map<Integer, Point> positionMap;
	private Map<Integer, String> typeNameMap;
	private String paperName;
	private int startPosition;
	AnswerStore database;
	ToastUtil helper;
	private int flag;
	private UserSession userSettings;
	private String eduFlag, eduId, paperId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_do_question);
		// From API 19 the status bar is translucent. A view of status-bar height in actionbar_bg_1
		// is added to the decor view to fill it, and the title bar is padded down by the same
		// height so it is not drawn under the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			TextView tv = new TextView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
			tv.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_1));
			tv.setLayoutParams(lp);
			((ViewGroup) (getWindow().getDecorView())).addView(tv);
			LinearLayout v = (LinearLayout) findViewById(R.id.title_layout_ll);
			v.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
		}

		// The order matters: initData uses views found by initViews, and the listeners are set
		// only after the pager has its adapter.
		initViews();
		initData();
		initListeners();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.button_back);
		titleView = (TextView) findViewById(R.id.title_text);
		prevButton = (ImageView) findViewById(R.id.button_history);
		collectButton = (ImageView) findViewById(R.id.title_collect_but);
		shareButton = (ImageView) findViewById(R.id.button_share);
		titleView.setTextColor(this.getResources().getColor(R.color.white));
		prevButton.setEnabled(false);

		viewPager = (ViewPager) findViewById(R.id.question_vp);
	}

	private void initData() {

		userSettings = AppCtx.getInstance().getUserSession();

		// getExtras must not be null here. getInt gives 0 for a missing key, so with no "flag"
		// extra uploadResult still submits.
		Bundle bundle = this.getIntent().getExtras();
		paperName = bundle.getString("name");
		startPosition = bundle.getInt("position");
		flag = bundle.getInt("flag");

		eduFlag = bundle.getString("edu_flag");
		eduId = bundle.getString("edu_id");
		paperId = bundle.getString("paperid");

		database = new AnswerStore(this);
		helper = new ToastUtil(this);

		InputStream inputStream = this.getResources().openRawResource(R.raw.question_type);
		String value = StreamUtil.readString(inputStream);
		// The raw file must hold at least one "&", otherwise values[1] throws. Only the second
		// "&"-separated part is parsed into typeNameMap, which createFragments looks up by numeric
		// type.
		String[] values = value.split("&");
		String values1 = values[1];
		Gson gson = new Gson();
		typeNameMap = gson.fromJson(values1, new WrongTypeMapToken(this).getType());
		questionList = database.getQuestions();
		// prepareQuestions has to run before createFragments, because it sets questionCount, which
		// every page receives.
		prepareQuestions(questionList);
		createFragments(questionList);
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new PageSelectListener(this));
	}

	private void prepareQuestions(List<Map<String, Object>> questionList) {
		AnswerStore database = new AnswerStore(this);
		QuestionTypeMapper typeMapper = new QuestionTypeMapper(this);
		// clearAnswers runs before any addAnswer, on a second AnswerStore instance rather than the
		// field.
		database.clearAnswers();
		positionMap = new HashMap<Integer, Point>();
		questionCount = 0;
		// 为每道小题登记序号，并记录它在题目列表中的位置
		for (int i = 0; i < questionList.size(); i++) {
			Map<String, Object> questionMap = questionList.get(i);
			String type = questionMap.get("type").toString();
			// Worked example: types [1, 8 with 3 sub-questions, 3] give store numbers 1 to 5,
			// positionMap {0:(0,0), 1:(1,0), 2:(1,1), 3:(1,2), 4:(2,0)} and questionCount 5. A
			// type-8 question with no sub-questions gets no number, and a non-numeric type makes
			// Integer.valueOf throw.
			if (Integer.valueOf(type) == 8) {
				List<Map<String, Object>> subQuestions = database.getSubQuestions(questionMap.get("id").toString());
				for (int j = 0; j < subQuestions.size(); j++) {
					// ++questionCount makes the stored numbers one-based, while the positionMap
					// keys stay zero-based (questionCount - 1). Every sub-question row gets answer
					// type "1".
					database.addAnswer(subQuestions.get(j).get("questionid").toString(), subQuestions.get(j).get("id").toString(), String.valueOf(++questionCount), "1");
					positionMap.put(questionCount - 1, new Point(i, j));
				}
			} else {
				database.addAnswer(questionMap.get("id").toString(), "0", String.valueOf(++questionCount), typeMapper.getAnswerType(type));
				positionMap.put(questionCount - 1, new Point(i, 0));
			}
		}
	}

	private void createFragments(List<Map<String, Object>> questionList) {
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < questionList.size(); i++) {
			Map<String, Object> questionMap = questionList.get(i);
			String type = questionMap.get("type").toString();
			int value = Integer.valueOf(type);
			// Only types 1, 2, 3, 8 and 13 get a page, and 2 and 13 share the multiselect page.
			// The type-8 page is not passed flag. Every page gets the total count, not its own
			// number.
			switch (value) {
				case 1:
					fragments.add(RadioWrongFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount), typeNameMap.get(value), paperId, eduFlag, eduId, flag));
					break;
				case 2:
					fragments.add(MultiselectWrongFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount), typeNameMap.get(value), paperId, eduFlag, eduId, flag));
					break;
				case 3:
					fragments.add(JudgmentWrongFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount), typeNameMap.get(value), paperId, eduFlag, eduId, flag));
					break;
				case 8:
					fragments.add(SeriesWrongFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount), typeNameMap.get(value), paperId, eduFlag, eduId));
					break;
				case 13:
					fragments.add(MultiselectWrongFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount), typeNameMap.get(value), paperId, eduFlag, eduId, flag));
					break;
			}
		}
		QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// getCurrentItem stays 0 unless startPosition moved it, so the icon matches the first page
		// or the start page. questionList must not be empty here.
		if (startPosition > 0) {
			viewPager.setCurrentItem(startPosition);
		}
		updateCollectIcon(questionList.get(viewPager.getCurrentItem()).get("id").toString(), collectButton);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.title_collect_but:
				// The collected state is read from the local store at the moment of the click, and
				// toggleCollection sends the opposite request.
				int currentItem = viewPager.getCurrentItem();
				String questionId = questionList.get(currentItem).get("id").toString();
				boolean collected = database.isCollected(questionId);
				toggleCollection(collected, questionId);
				break;
			case R.id.button_share:
				currentItem = viewPager.getCurrentItem();
				ShareUtil.submitShare(this, questionList.get(currentItem).get("id").toString(), "1", paperName);
				break;
		}
	}

	private void updateCollectIcon(String questionId, ImageView collectButton) {
		boolean hasCollected = database.isCollected(questionId);
		// Level 2 marks a collected question and level 1 one that is not; the drawable chooses its
		// image by level.
		if (hasCollected) {
			collectButton.setImageLevel(2);
		} else {
			collectButton.setImageLevel(1);
		}
	}


	private void toggleCollection(boolean collected, String questionId) {
		// A question that is already collected is removed through CollectionApi; otherwise it is
		// added. Either listener gets the activity and the question id to act on the reply.
		if (collected) {
			CollectionApi.removeCollection(this, questionId, new CollectSuccessListener(this, questionId));
		} else {
			CollectionApi.addCollection(this, questionId, new CollectCancelListener(this, questionId));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start/end and resume/pause are reported in pairs to the Umeng analytics agent under
		// this class's name.
		MobclickAgent.onPageStart("DoWrongActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DoWrongActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 上传错题练习结果
	 * @param paperId
	 * @param eduFlag
	 * @param eduId
	 */
	private void uploadResult(String paperId, final String eduFlag, String eduId, String questionId) {
		// Submits only when flag is 1 or lower and a user is logged in; otherwise nothing is sent
		// and no message shows.
		if (flag <= 1) {
			//如果登录了才能上传成绩
			if (userSettings.isLogin()) {
				WrongApi.submitWrongResult(this, paperId, eduFlag, eduId, questionId, new SubmitCallback(this));
			}
		}
	}

	@Override
	public void onQuestionAnswered(String paperId, String eduFlag, String eduId, String questionId) {
		// Worked example: for a question with 3 stored sub-questions, the answer that brings
		// countAnswered to 3 triggers the upload, while counts 1 and 2 send nothing.
		int count = database.countAnswered(questionId);
		int errorQuestions = database.getSubQuestions(questionId).size();
		if (count == errorQuestions) {//如果每个小题都做过,上传结果

			uploadResult(paperId, eduFlag, eduId, questionId);
		}
	}
}
