/*
 * Runs a timed homework session. It reads the assignment's ids from the launching intent, requests
 * the paper, and shows one pager page per paper entry, followed by an answer card. initAnswerState
 * numbers every question, expanding type 8 entries into their sub-items. It stores each question
 * with its score in the AnswerStore and fills questionPositions, which goToQuestion uses to reach
 * a page and sub-page. Question bodies are requested in groups of five ids; with no ids the pages
 * are built at once and the timer starts from zero. submitHomework stops the timer and posts the
 * stored answers with the total score.
 */
package com.brinetor.iloveteacher.biz.homework;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exam.model.PaperId;
import com.brinetor.iloveteacher.biz.collection.api.CollectionApi;
import com.brinetor.iloveteacher.biz.exercise.fragment.CardFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.CountdownListener;
import com.brinetor.iloveteacher.biz.exercise.fragment.CountdownListener2;
import com.brinetor.iloveteacher.biz.exercise.fragment.JudgmentFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.MultiselectFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.QuestionJumpListener;
import com.brinetor.iloveteacher.biz.exercise.fragment.RadioQuestionFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.SeriesQuestionFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.SubjectiveQuestionFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.SubmitListener;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerSubmitter;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTypeMapper;
import com.brinetor.iloveteacher.common.adapter.QuestionPagerAdapter;
import com.brinetor.iloveteacher.common.utils.CountDownHelper;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickLeftListener;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click handler and as the jump, submit and two countdown callbacks. goToQuestion
 * and submitHomework rely on state built by initAnswerState and buildFragments.
 */
public class DoHomeworkActivity extends FragmentActivity implements View.OnClickListener, QuestionJumpListener, SubmitListener, CountdownListener, CountdownListener2 {

	private ImageView backButton;
	TextView timeText;
	ImageView prevButton;
	ImageView answerCardButton;
	ImageView shareButton;
	ViewPager pager;

	List<Fragment> fragments;

	CardFragment cardFragment;

	/**
	 * Running count of questions, sub-items included. After initAnswerState it holds the total,
	 * and buildFragments passes that total to every page.
	 */
	private int questionCount;

	/**
	 * Maps a zero-based question number to (pager index, sub-page index). The sub-page index is 0
	 * for entries that are not type 8.
	 */
	private Map<Integer, Point> questionPositions;

	AnswerStore answerCache;
	String jobName;

	private String homeworkId;
	private String classId;
	/**
	 * Top-level paper entries in page order. A pager index equal to or beyond its size is the
	 * answer card.
	 */
	List<PaperId> paperIds;
	CountDownHelper timeCounter;
	ToastUtil appSettings;
	private UserSession userData;
	/**
	 * Local time at which the pages were built, in yyyy-MM-dd HH:mm:ss form, sent with the
	 * submission.
	 */
	private String startTime;
	Handler timerHandler;
	/**
	 * Display name for each integer type code, read from the raw question config; buildFragments
	 * looks names up by the numeric type.
	 */
	private Map<Integer, String> typeNames;
	String difficulty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_homework);

		// On KitKat and later the status bar is made translucent. A view of the status bar's
		// height in the main colour is added to the decor view, and the header is padded down by
		// the same height so it sits below the bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil
					.getStatusBarHeight(this));
			TextView tv = new TextView(this);
			tv.setBackgroundColor(getResources().getColor(R.color.main_color));
			tv.setLayoutParams(params);
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			decorView.addView(tv);

			LinearLayout header = (LinearLayout) findViewById(R.id.header_layout);
			header.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
		}

		// Views must be bound before initData, which writes to timeText, and before listeners are
		// attached to them.
		bindViews();
		initData();
		bindListeners();
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.imageView_top_back);
		timeText = (TextView) findViewById(R.id.textView_top_time);
		prevButton = (ImageView) findViewById(R.id.imageView_top_jump);
		answerCardButton = (ImageView) findViewById(R.id.imageView_top_collection);
		shareButton = (ImageView) findViewById(R.id.imageView_top_share);
		pager = (ViewPager) findViewById(R.id.viewpager_question);
	}

	/**
	 * Reads the extras id, jobname, classid and nandu; any extra missing from the intent is left
	 * null.
	 */
	public void initData() {
		Intent intent = getIntent();
		homeworkId = intent.getStringExtra("id");
		jobName = intent.getStringExtra("jobname");
		classId = intent.getStringExtra("classid");
		difficulty = intent.getStringExtra("nandu");
		userData = AppCtx.getInstance().getUserSession();
		appSettings = AppCtx.getInstance().getToastUtil();
		answerCache = new AnswerStore(this);
		timeText.setText("00:00");
		timerHandler = new TimerHandler(this);
		timeCounter = new CountDownHelper(timerHandler);
		// The config must contain at least one '&', or index 1 throws. Only the text between the
		// first '&' and any second one is parsed, as JSON mapping integer type codes to names.
		String questionTypes = StreamUtil.readString(getResources().openRawResource(R.raw.question_config));
		String typeData = questionTypes.split("&")[1];
		typeNames = new Gson().fromJson(typeData, new TypeNamesToken(this).getType());
		DialogUtil.showLoadingDialog(this, "努力出题中");
		ExamApi.getHomeworkPaper(this, homeworkId, new PaperLoadCallback(this));
	}

	public void bindListeners() {
		backButton.setOnClickListener(this);
		timeText.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		answerCardButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		pager.setOnPageChangeListener(new QuestionPageChangeListener(this));
	}

	/**
	 * Rebuilds the numbering from scratch by clearing the cache and resetting the count. Example:
	 * entries [type 1, type 8 with two items, type 3] get numbers 1 to 4 and positions 0→(0,0),
	 * 1→(1,0), 2→(1,1), 3→(2,0). A type that is not an integer string throws
	 * NumberFormatException.
	 */
	private void initAnswerState(List<PaperId> paperIds2) {
		QuestionTypeMapper questionTypeMapper = new QuestionTypeMapper(this);
		answerCache.clear();
		questionPositions = new HashMap<Integer, Point>();
		questionCount = 0;
		for (int i = 0; i < paperIds2.size(); i++) {
			PaperId paper = paperIds2.get(i);
			String type = paper.getType();
			if (Integer.valueOf(type) == 8) {
				List<PaperId> subPapers = paper.getItems();
				for (int j = 0; j < subPapers.size(); j++) {
					PaperId sub = subPapers.get(j);
					// Sub-items use their own question id and id with type code "1". Standalone
					// entries below use the entry id, "0" in that slot and the mapped type code.
					// The pre-increment makes stored numbers start at 1, while the position key,
					// questionCount - 1, starts at 0.
					answerCache.insertQuestion(sub.getQuestionid(), sub.getId(), String.valueOf(++questionCount), "1");
					answerCache.insertScore(sub.getScore(), sub.getQuestionid(), sub.getId());
					questionPositions.put(questionCount - 1, new Point(i, j));
				}
			} else {
				answerCache.insertQuestion(paper.getId(), "0", String.valueOf(++questionCount), questionTypeMapper.getTypeCode(type));
				answerCache.insertScore(paper.getScore(), paper.getId(), "0");
				questionPositions.put(questionCount - 1, new Point(i, 0));
			}
		}
	}

	/**
	 * Returns only top-level entry ids in page order; sub-items of type 8 entries are not
	 * included.
	 */
	final List<String> collectIds(List<PaperId> paperIds) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < paperIds.size(); i++) {
			ids.add(paperIds.get(i).getId());
		}
		return ids;
	}

	/**
	 * Joins ids into comma-separated strings of five, with any remainder in a shorter final group;
	 * 12 ids give groups of 5, 5 and 2. An empty list gives an empty result.
	 */
	private List<String> groupIds(List<String> ids) {
		int bulks = ids.size() / 5;
		List<String> groupedIds = new ArrayList<String>();
		for (int i = 0; i < bulks; i++) {
			StringBuilder builder = new StringBuilder();
			for (int j = 0; j < 5; j++) {
				builder.append(ids.get(i * 5 + j)).append(",");
			}
			// Drops the trailing comma. Every group holds at least one id, so there is always a
			// comma to remove.
			builder.deleteCharAt(builder.length() - 1);
			groupedIds.add(builder.toString());
		}
		if (bulks * 5 < ids.size()) {
			StringBuilder builder = new StringBuilder();
			for (int i = bulks * 5; i < ids.size(); i++) {
				builder.append(ids.get(i)).append(",");
			}
			builder.deleteCharAt(builder.length() - 1);
			groupedIds.add(builder.toString());
		}

		return groupedIds;
	}

	/**
	 * With no ids the pages are built from paperIds at once and the timer starts at zero.
	 * Otherwise one question request is sent per group, and each callback receives its group index
	 * i.
	 */
	final void loadPaperBatches(List<String> batchedIds) {
		if (batchedIds.size() == 0) {
			buildFragments(paperIds);
			timeCounter.start(0);
		} else {
			List<String> groupedIds = groupIds(batchedIds);
			for (int i = 0; i < groupedIds.size(); i++) {
				ExamApi.getQuestions(this,groupedIds.get(i), new PaperBatchCallback(this, i));

			}
		}
	}

	/**
	 * Maps each entry's type code to a page: 1 radio, 2 and 13 multiselect, 3 judgment, 8 series,
	 * any other code subjective. Every page gets the total questionCount rather than its own
	 * number, plus a type name that is null when typeNames lacks the code.
	 */
	final void buildFragments(List<PaperId> paperIds) {

		// The start time is taken when the pages are built, not when the activity opens.
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		startTime = formatter.format(date);

		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < paperIds.size(); i++) {
			int type = Integer.valueOf(paperIds.get(i).getType());
			switch (type) {
			case 1:
				fragments.add(RadioQuestionFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 2:
				fragments.add(MultiselectFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 3:
				fragments.add(JudgmentFragment.newInstance(paperIds.get(i).getId(), jobName, String.valueOf(questionCount),
						typeNames.get(type), false));
				break;
			case 4:
				fragments.add(SubjectiveQuestionFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 5:
				fragments.add(SubjectiveQuestionFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 6:
				fragments.add(SubjectiveQuestionFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 7:
				fragments.add(SubjectiveQuestionFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 8:
				fragments.add(SeriesQuestionFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 9:
				fragments.add(SubjectiveQuestionFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 10:
				fragments.add(SubjectiveQuestionFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 11:
				fragments.add(SubjectiveQuestionFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 12:
				fragments.add(SubjectiveQuestionFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 13:
				fragments.add(MultiselectFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 14:
				fragments.add(SubjectiveQuestionFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 15:
				fragments.add(SubjectiveQuestionFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			default:
				fragments.add(SubjectiveQuestionFragment.newInstance(paperIds.get(i).getId(), jobName, String
						.valueOf(questionCount), typeNames.get(type), false));
				break;
			}
			// Only the first page, and only when it is subjective, gets markDoneById with its
			// entry id.
			if (i == 0 && fragments.get(0) instanceof SubjectiveQuestionFragment) {
				((SubjectiveQuestionFragment) fragments.get(0)).markDoneById(paperIds.get(0).getId());
			}
		}
		cardFragment = CardFragment.newInstance(jobName, "提交并查看结果", true);
		// The answer card is appended last, so its pager index equals paperIds.size().
		fragments.add(cardFragment);

		QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		// It sets the collection icon for the first page.
		if (paperIds.size() > 0) {
			updateAnswerState(paperIds.get(0).getId(), answerCardButton);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_top_back:
			confirmExit();
			break;
		case R.id.textView_top_time:
			// 显示暂定框
			final int remaining = CountDownHelper.toSeconds(timeCounter.stop());
			DialogUtil.showSingleButtonDialog(this, getString(R.string.msg_paused), getString(R.string.btn_continue),
					new OnClickRightListener() {

						@Override
						public void onClickRight() {
							timeCounter = new CountDownHelper(timerHandler);
							timeCounter.start(remaining);
							DialogUtil.dismissDialog();
						}
					});
			break;
		case R.id.imageView_top_jump:
			// The last page is always the answer card.
			pager.setCurrentItem(fragments.size() - 1);
			break;
		case R.id.imageView_top_collection:
			int index = pager.getCurrentItem();
			// The answer card has no entry to collect, so the click is ignored; the share case
			// below uses the same guard.
			if (index >= paperIds.size()) {
				break;
			}
			String id = paperIds.get(index).getId();
			toggleCollection(answerCache.isCollected(id), id);
			break;
		case R.id.imageView_top_share:
			int current = pager.getCurrentItem();
			if (current >= paperIds.size()) {
				break;
			}
			ShareUtil.submitShare(this, paperIds.get(current).getId(), "1", jobName);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows image level 2 when the store marks the id collected and level 1 otherwise.
	 */
	private void updateAnswerState(String id, ImageView answerButton) {
		if (answerCache.isCollected(id)) {
			answerButton.setImageLevel(2);
		} else {
			answerButton.setImageLevel(1);
		}
	}

	/**
	 * The flag is the current collection state: true removes the collection and false adds it,
	 * with each callback receiving the id.
	 */
	private void toggleCollection(boolean isAnswered, String id) {
		if (isAnswered) {
			CollectionApi.removeCollection(this, id, new UncollectCallback(this, id));

		} else {
			CollectionApi.addCollection(this, id, new CollectCallback(this, id));
		}
	}

	private void confirmExit() {
		DialogUtil.showTwoButtonDialogRes(this, R.string.msg_exit_work, R.string.btn_exit, R.string.btn_stay,
				new OnClickLeftListener() {

					@Override
					public void onClickLeft() {
						DialogUtil.dismissDialog();
					}
				}, new OnClickRightListener() {

					@Override
					public void onClickRight() {
						// The timer is stopped before finishing. The left button only closes the
						// dialog and keeps the session running.
						timeCounter.stop();
						DialogUtil.dismissDialog();
						finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			confirmExit();
			break;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start and resume calls are paired with the end and pause calls in
		// onPause.
		MobclickAgent.onPageStart("DoHomeworkActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DoHomeworkActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void submitHomework() {
		answerCache.saveAnswers();
		int seconds = CountDownHelper.toSeconds(timeCounter.stop());
		String time = CountDownHelper.formatTime(seconds);
		List<Map<String, Object>> answerList = answerCache.getAnswerList();
		answerCache.markSubmitted();
		DialogUtil.showLoadingDialog(this, "努力交作业中");
		AnswerSubmitter.submit(this, null, startTime, String.valueOf(seconds), String.valueOf(answerCache.getTotalScore()), null,
				null, homeworkId, classId, answerList, new SubmitCallback(this, time));		
	}

	@Override
	public void onTimeUp() {
		// Both countdown callbacks share startCountdown, which starts a DelayTimer with 200 and
		// 100.
		startCountdown();
	}

	@Override
	public void goToQuestion(int id) {
		Point point = questionPositions.get(id);
		pager.setCurrentItem(point.x);
		Fragment current = fragments.get(point.x);
		if (current instanceof SeriesQuestionFragment) {
			((SeriesQuestionFragment) current).setCurrentPage(point.y);
		}
	}

	@Override
	public void onCountdownTick() {
		startCountdown();
	}

	private void startCountdown() {
		new DelayTimer(this, 200, 100).start();
	}
	
	

}
