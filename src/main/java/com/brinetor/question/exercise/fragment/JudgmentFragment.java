/*
 * Presents one true/false question for answering. onCreateView runs initView, initData and
 * initListeners in that order, so the views exist before data fills them and click listeners are
 * attached last. Tapping an option row saves the letter and a correctness code through
 * DBQuestionUtils, marks the icon, locks the rows briefly and releases the host activity through
 * ProgressListener. When the question row is not stored locally, initData asks ExamApi to cache
 * it, sends a refresh broadcast when that finishes, and returns before touching any view. In
 * exercise mode a bottom analysis panel shows the answer and the explanation, and it can be
 * dragged or tapped to resize it against the scroll area.
 */
package com.brinetor.question.exercise.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinetor.base.utils.DensityUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exercise.ProgressListener;
import com.brinetor.question.exercise.base.BaseQuestionFragment;
import com.brinetor.question.exercise.model.ContentItem;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * @description 判断题
 *
 */
public class JudgmentFragment extends BaseQuestionFragment implements View.OnClickListener {

	// 主要传入的参数
	private static final String ARG_QUESTION_ID = "param1";// 问题主键
	/**
	 * newInstance and newInstanceWithHomework write these keys and onCreate reads them, so all
	 * three must agree.
	 */
	private static final String ARG_EXAM_TITLE = "param2";// 标题
	private static final String ARG_QUESTION_COUNT = "param3";// 题目总数
	private static final String ARG_QUESTION_TYPE = "param4";// 问题类型
	/**
	 * When this flag is true, the analysis panel is shown and wired in initData.
	 */
	private static final String ARG_IS_EXERCISE = "param5";// 是否是练习
	/**
	 * Chooses the ExamApi cache method used when the question is not stored locally.
	 */
	private static final String ARG_IS_HOMEWORK = "param6";// 是否是作业

	/**
	 * The letters stored as answers: A is the right row at index 0 and B the wrong row at index 1.
	 */
	private static final String OPTION_A = "A";
	private static final String OPTION_B = "B";

	/**
	 * Bottom panel whose height is changed by the drag and tap handlers in setupAnalysisPanel.
	 */
	private LinearLayout analysisLayout;// 解析视图
	private LinearLayout rightOptionContainer;
	private ImageView rightOptionButton;// 正确选项按钮
	private LinearLayout wrongOptionContainer;
	private ImageView wrongOptionButton;// 错误选项按钮

	// !!!################# 主要传入的参数 #################!!!

	private String questionId;// 问题主键

	private String examTitle;// 标题

	private String questionCount;// 题目总数

	private String questionType;// 问题类型

	private boolean isExercise; // 是否是练习

	private boolean isHomework;// 是否是作业


	/**
	 * Trimmed answer from the question row; toAnswerCode compares chosen letters against it.
	 */
	private String correctAnswer;// 正确答案


	// 存储所有选项
	private List<ImageView> optionIcons;
	/**
	 * Filled in the same index order as optionIcons, so an index names the same option in both
	 * lists.
	 */
	private List<LinearLayout> optionContainers;

	private Map<String, Object> questionData;

	// 拖动解析区域

	// 手指滑动的位置
	private int touchDownY;
	/**
	 * Raw screen Y values; dragging upward gives a negative delta, which makes the panel taller.
	 */
	private int currentTouchY;
	/**
	 * Last drag offset, currentTouchY minus touchDownY.
	 */
	private int touchDeltaY;

	//解析区域高度
	private int analysisHeight;
	// 最小高度
	private int minAnalysisHeight;
	// 滑动区域高度
	private int scrollHeight;
	// 屏幕高度
	private int screenHeight;
	/**
	 * Despite its name, this holds two fifths of the screen height, computed in initData.
	 */
	private int halfScreenHeight;

	/**
	 * Question content area; its height is changed opposite to the panel's so that the two
	 * together keep the space they had at touch-down.
	 */
	private ScrollView scrollView;

    // 当前fragment所在的activity
    private ProgressListener actionListener;

    /**
     * Created in initData; every read and write of answers goes through it.
     */
    private DBQuestionUtils dbUtils;

    // fragment对应的view
    private View rootView;

    private TextView titleText;
    private TextView statusBarPositionText;
    private TextView questionText;
    private TextView yearText;

	// 初始化fragment
	public static JudgmentFragment newInstance(String questionId, String examTitle, String questionCount, String questionType, boolean isExercise) {
		// The homework flag is always false on this path.
		JudgmentFragment fragment = new JudgmentFragment();
		Bundle args = new Bundle();
		args.putString(ARG_QUESTION_ID, questionId);
		args.putString(ARG_EXAM_TITLE, examTitle);
		args.putString(ARG_QUESTION_COUNT, questionCount);
		args.putString(ARG_QUESTION_TYPE, questionType);
		args.putBoolean(ARG_IS_EXERCISE, isExercise);
		args.putBoolean(ARG_IS_HOMEWORK, false);
		fragment.setArguments(args);
		return fragment;
	}

	// 初始化fragment 作业状态
	public static JudgmentFragment newInstanceWithHomework(String questionId, String examTitle, String questionCount, String questionType, boolean isExercise, boolean isHomework) {
		// Same as newInstance, but lets the caller set the homework flag, which picks the exam
		// cache over the paper cache.
		JudgmentFragment fragment = new JudgmentFragment();
		Bundle args = new Bundle();
		args.putString(ARG_QUESTION_ID, questionId);
		args.putString(ARG_EXAM_TITLE, examTitle);
		args.putString(ARG_QUESTION_COUNT, questionCount);
		args.putString(ARG_QUESTION_TYPE, questionType);
		args.putBoolean(ARG_IS_EXERCISE, isExercise);
		args.putBoolean(ARG_IS_HOMEWORK, isHomework);
		fragment.setArguments(args);
		return fragment;
	}

	// 重置所有的选项
	private void resetOptionImages(List<ImageView> optionIcons) {
		// Sets every icon to level 1 before one icon is raised to level 2, so only one option ever
		// appears chosen.
		for (int i = 0; i < optionIcons.size(); i++) {
			ImageView optionImg = optionIcons.get(i);

			optionImg.setImageLevel(1);
		}
	}

	/**
	 * Restores the stored choice when the page opens; a null or unknown answer leaves both icons
	 * at level 1.
	 */
	private void showSavedAnswer(){
		resetOptionImages(optionIcons);

		String savedAnswer = dbUtils.queryAnswer(questionId, "0");
		// Checked before the switch, since switching on a null String throws.
		if(savedAnswer != null) {
			switch (savedAnswer) {
				case OPTION_A:
					setOptionImageLevel(0, 2);
					break;
				case OPTION_B:
					setOptionImageLevel(1, 2);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Runs only in exercise mode, and needs questionData already loaded, because it reads the
	 * answer and explanation columns.
	 */
	private void setupAnalysisPanel(){
		View bar = analysisLayout.findViewById(R.id.view_gradient_line);
		// 日间模式
		if (getDisplayType() == 0) {
			// Display type 0 selects the day gradient; any other value selects the night one.
			bar.setBackgroundResource(R.drawable.gradient);
		} else {
			bar.setBackgroundResource(R.drawable.gradient_night);
		}
		TextView answerCode = (TextView) analysisLayout.findViewById(R.id.txt_analysis_answer);
		answerCode.setText(questionData.get("answer").toString());

		TextView details = (TextView) analysisLayout.findViewById(R.id.txt_analysis_content);
		Question question = new Question();
		List<ContentItem> contents = question.jsonToBean(questionData.get("questionanalysis").toString());
		QuestionStringFormat questionStringFormat = new QuestionStringFormat(getActivity(), contents, details, "");
		questionStringFormat.renderPlain();

		// The handle consumes the whole gesture: a drag resizes live, and a tap with almost no
		// movement toggles the panel between its two fixed heights.
		LinearLayout handler = (LinearLayout) analysisLayout.findViewById(R.id.btn_see_analysis);
		handler.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {

					case MotionEvent.ACTION_DOWN:
						// 按下时，获得滑动区域高度
						scrollHeight = scrollView.getHeight();
						// Both heights are captured at touch-down, and every move measures from
						// them, so a drag does not add up across move events.
						analysisHeight = analysisLayout.getHeight();
						// currentTouchY starts equal to touchDownY, so a tap with no move events
						// counts as zero movement.
						touchDownY = (int) event.getRawY();
						currentTouchY = touchDownY;
						break;
					case MotionEvent.ACTION_MOVE:
						currentTouchY = (int) event.getRawY();
						// For example, touch-down at 900 and a move to 850 give -50, so the panel
						// grows by 50 pixels.
						touchDeltaY = currentTouchY - touchDownY;
						moveAnalysisPanel(touchDeltaY);
						break;
					case MotionEvent.ACTION_UP:
						// Movement under 10 pixels counts as a tap, not a drag.
						if (Math.abs(touchDownY - currentTouchY) < 10) { // 点击事件

							if (analysisHeight < halfScreenHeight) {
								// A panel below two fifths of the screen expands to that height,
								// and the scroll area shrinks by the growth. With scrollHeight
								// 1000, analysisHeight 100 and halfScreenHeight 768, the scroll
								// area becomes 1000 - 668 = 332.
								RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, halfScreenHeight);
								newLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								analysisLayout.setLayoutParams(newLp);
								// 设置滑动区域的高度
								RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollHeight - (halfScreenHeight - analysisHeight));
								scrollView.setLayoutParams(scrollViewParams);
							} else {
								// Otherwise the panel collapses to 26 dp, and the scroll area
								// grows by the panel's whole touch-down height.
								RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 26));
								newLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								analysisLayout.setLayoutParams(newLp);
								// 设置滑动区域的高度
								RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollHeight + analysisHeight);
								scrollView.setLayoutParams(scrollViewParams);
							}
						}
						break;
					default:
						break;
				}

				// Returning true keeps the later move and up events coming to this handler.
				return true;
			}
		});
	}

	/**
	 * Gives "1" when the chosen letter equals the stored correct answer and "2" in every other
	 * case.
	 */
	private String toAnswerCode(String optionCode){
		String answerCode;
		if(optionCode.equals(correctAnswer)){
			answerCode = "1";
		}else{
			answerCode = "2";
		}
		return answerCode;
	}

	//!!!UI interaction start
	// 拖动解析区域
	private void moveAnalysisPanel(int dy) {
		// With analysisHeight 300 and dy -50 the panel becomes 350, and the scroll area becomes
		// scrollHeight - 50.
		int newHeight = analysisHeight - dy;

		// The drag stops at the minimum height of 18 dp, and neither view is changed on that
		// event.
		if (newHeight <= minAnalysisHeight) {
			return;
		}

		RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight);
		newLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		analysisLayout.setLayoutParams(newLp);

		// 设置滑动区域的高度
		int newScrollHeight = scrollHeight + dy;
		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newScrollHeight);
		scrollView.setLayoutParams(scrollViewParams);
	}

	// 当选择question后调用
	public void notifyAnswered() {
		// The listener is null before onAttach and after onDetach, so taps at those times tell no
		// one.
		if (actionListener != null) {
			actionListener.release();
		}
	}

	// 短暂禁用所有选项
	private void disableOptionsTemporarily() {
		// Disabling the rows blocks a second quick tap from writing another answer while the first
		// is handled.
		for (int i = 0; i < optionContainers.size(); i++) {
			LinearLayout optionContainer = optionContainers.get(i);
			optionContainer.setEnabled(false);
		}

		// A 190 ms timer with a 100 ms tick fires onTick about once before onFinish enables the
		// rows again.
		long milliseconds = 190L;

		CountDownTimer timer = new CountDownTimer(milliseconds, 100L) {

			@Override
			public void onTick(long millisUntilFinished) {
				return;
			}

			@Override
			public void onFinish() {

				// Enables both rows again, whichever of the two was tapped.
				for (int i = 0; i < optionContainers.size(); i++) {
					LinearLayout optionContainer = optionContainers.get(i);
					optionContainer.setEnabled(true);
				}
			}
		};

		timer.start();
	}
	//!!!UI interaction end

	//!!!Data logic start
	// 设置选项的状态
	private void setOptionImageLevel(int index, int level) {

		// The index must be 0 or 1, the positions filled in initData.
		ImageView optionImage = optionIcons.get(index);
		optionImage.setImageLevel(level);
	}

	private void submitAnswer(int optionCode, String answerCode, String questionId){
		// Stores the letter together with its correctness code from toAnswerCode, then redraws the
		// icons so that only the tapped one shows level 2.
		dbUtils.updateAnswer(answerCode, toAnswerCode(answerCode), questionId, "0");
		resetOptionImages(optionIcons);
		setOptionImageLevel(optionCode, 2);
	}
	//!!!Data logic end

	// 初始化数据
	@Override
	public void initData() {

		// 收集所有选项图标
		optionIcons = new ArrayList<>();
		// The list order fixes the index used by setOptionImageLevel and submitAnswer: 0 is right
		// and 1 is wrong.
		optionIcons.add(rightOptionButton);
		optionIcons.add(wrongOptionButton);
		// 收集所有选项布局
		optionContainers = new ArrayList<>();
		optionContainers.add(rightOptionContainer);
		optionContainers.add(wrongOptionContainer);

		// 查询题目内容
		dbUtils = new DBQuestionUtils(getActivity());
		// A null result means the question is not stored locally yet.
		questionData = dbUtils.queryQuestion(questionId);
		// 本地没有该题时先缓存题目，完成后刷新
		if (questionData == null) {
			// The base class's listener gives the URL used to fetch the question, and the flag
			// picks the exam or paper cache.
			String url = listener.resolveQuestion(questionId);
			if (isHomework) {
				ExamApi.cacheExamQuestions(getActivity(), url, new ExamApi.CacheCallback() {
					@Override
					public void onComplete() {
						sendRefreshBroadcast();
					}
				});
			} else {
				ExamApi.cachePaperQuestions(getActivity(), url, new ExamApi.CacheCallback() {
					@Override
					public void onComplete() {
						sendRefreshBroadcast();
					}
				});
			}
			// Returning here leaves the views empty and skips the screen-height setup; the refresh
			// broadcast sent after caching is what triggers a redraw.
			return;
		}

		// Read only after the null check above, so the answer column is never read from a missing
		// row.
		correctAnswer = questionData.get("answer").toString().trim();

		titleText.setText(examTitle);

		// The history row supplies the order number shown next to the total count in the status
		// bar.
		Map<String, Object> historyData = dbUtils.queryHistoryOrDefault(questionId, "0");
		String currentStatusOrder = historyData.get("orders").toString();
		SpanTextHelper.setOrderProgressText(getActivity(),currentStatusOrder, questionCount, statusBarPositionText);

		// question
		showSavedAnswer();

		Question question = new Question();
		List<ContentItem> contents = question.jsonToBean(questionData.get("title").toString());
		QuestionStringFormat questionStringFormat = new QuestionStringFormat(getActivity(), contents, questionText, questionType);
		questionStringFormat.renderPlain();

		// year
		String year = questionData.get("year").toString();
		String province = questionData.get("province").toString();
		if (year.length() > 0 && province.length() > 0) {
			String provinceView = "(" + year + "," + province + ")";
			yearText.setText(provinceView);
		}

		if(isExercise) {
			// The panel appears only in exercise mode; otherwise it is removed from layout
			// entirely.
			analysisLayout.setVisibility(View.VISIBLE);
			setupAnalysisPanel();
		} else{
			analysisLayout.setVisibility(View.GONE);
		}

		screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;// 屏幕高度
		// Integer division first: a 1920-pixel screen gives 384 * 2 = 768.
		halfScreenHeight = (screenHeight / 5) * 2;
	}

	// 初始化view
	@Override
	public void initView() {

		titleText = (TextView) rootView.findViewById(R.id.txt_question_status_bar_title);
		statusBarPositionText = (TextView) rootView.findViewById(R.id.txt_question_status_bar_position);

		questionText = (TextView) rootView.findViewById(R.id.txt_fragment_judgment_question);
		yearText = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);

		rightOptionContainer = (LinearLayout) rootView.findViewById(R.id.container_fragment_judgment_option_right);
		rightOptionButton = (ImageView) rootView.findViewById(R.id.btn_fragment_judgment_option_right);
		wrongOptionContainer = (LinearLayout) rootView.findViewById(R.id.container_fragment_judgment_option_wrong);
		wrongOptionButton = (ImageView) rootView.findViewById(R.id.btn_fragment_judgment_option_wrong);

		scrollView = (ScrollView) rootView.findViewById(R.id.scroll_question_content);
		analysisLayout = (LinearLayout) rootView.findViewById(R.id.layout_analysis);

		// Drags cannot shrink the panel to this height or below.
		minAnalysisHeight = DensityUtils.dip2px(getActivity(), 18);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement ProgressListener; otherwise the cast fails and is
			// thrown again with a message.
			actionListener = (ProgressListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnQuestionSelectedListener");
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		// Tapping either row saves it as the answer, locks both rows for a moment and then
		// notifies the host.
		if (id == R.id.container_fragment_judgment_option_right) {
			submitAnswer(0, OPTION_A, questionId);
			disableOptionsTemporarily();
			notifyAnswered();
		} else if (id == R.id.container_fragment_judgment_option_wrong) {
			submitAnswer(1, OPTION_B, questionId);
			disableOptionsTemporarily();
			notifyAnswered();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			questionId = getArguments().getString(ARG_QUESTION_ID);
			examTitle = getArguments().getString(ARG_EXAM_TITLE);
			questionCount = getArguments().getString(ARG_QUESTION_COUNT);
			questionType = getArguments().getString(ARG_QUESTION_TYPE);
			isExercise = getArguments().getBoolean(ARG_IS_EXERCISE);
			isHomework = getArguments().getBoolean(ARG_IS_HOMEWORK);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The three init calls must keep this order: views first, then data, then listeners.
		rootView = inflater.inflate(R.layout.question_fragment_judgment, container, false);

		initView();
		initData();
		initListeners();

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that notifyAnswered does not call an activity that is no longer attached.
		actionListener = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the MobclickAgent page started in onResume.
		MobclickAgent.onPageEnd("JudgmentFragment");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("JudgmentFragment");
		MobclickAgent.onResume(getActivity());
	}


	// 绑定所有的监听器
	@Override
	public void initListeners() {
		// These containers' ids are the ones onClick compares against.
		rightOptionContainer.setOnClickListener(this);
		wrongOptionContainer.setOnClickListener(this);
	}

}
