/*
 * Shows one question for answering and saves the user's choice on every tap. newInstance packs the
 * paper id, question id, title, order text and an answer-area flag, and onCreate unpacks them.
 * onCreateView then inflates the layout, binds the views (hiding the answer row when the flag is
 * false) and fills them. initData loads the question map, renders the title and analysis, and
 * builds the options with a click listener. It then restores any stored answer into
 * selectedOptions and the option icons. Each click toggles one entry of selectedOptions, updates
 * that icon's level, and writes the whole selection with its right/wrong code back through
 * DBQuestionUtils.
 */
package com.brinetor.question.exercise.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionOptionsBinder;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 做题的fragment
 * 
 * 
 */
public class ItemQuestionFragment extends Fragment implements View.OnClickListener {
	private String paperId;
	private String titleText;
	private String orderText;
	private String questionId;
	private View rootView;
	private TextView titleBarText;
	private TextView positionText;
	private TextView questionText;
	private LinearLayout optionsContainer;
	private TextView answerText;
	private TextView analysisText;
	private DBQuestionUtils dataManager;

	// 选项的data
	private Map<String, Object> questionData;
	/** 用来存储选项的图标 **/
	private List<ImageView> optionImages;
	/** 用来存储选项整行的布局 **/
	private List<LinearLayout> optionLayouts;

	/**
	 * One flag per option, A to F at index 0 to 5. This is the only record of the current
	 * selection, and getSelectedAnswer turns it into the stored answer string.
	 */
	private boolean selectedOptions[];
	private String correctAnswer;//正确答案
    private final String indefiniteTitle="不定项选择题";
	/** 是否显示答案行 */
	private boolean showAnswerArea;

	/**
	 * Same argument layout as the analysis fragment. Here showAnswerArea decides whether the answer and
	 * analysis row is shown.
	 */
	public static ItemQuestionFragment newInstance(String paperId,
			String questionId, String titleText, String orderText, boolean showAnswerArea) {
		ItemQuestionFragment fragment = new ItemQuestionFragment();
		Bundle args = new Bundle();
		args.putString("param1", paperId);
		args.putString("param2", questionId);

		args.putString("param3", titleText);
		args.putString("param4", orderText);
		args.putBoolean("param5", showAnswerArea);
		fragment.setArguments(args);
		return fragment;
	}

	public ItemQuestionFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so Umeng pairs the two
		// calls.
		MobclickAgent.onPageStart("ItemQuestionFragment");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ItemQuestionFragment");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			paperId = getArguments().getString("param1");
			questionId = getArguments().getString("param2");
			titleText = getArguments().getString("param3");
			orderText = getArguments().getString("param4");
			showAnswerArea = getArguments().getBoolean("param5");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.question_fragment_item_question, container, false);
		// initViews must run before initData, which writes into the views it looks up.
		initViews();
		initData();
		initListener();
		return rootView;
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		titleBarText = (TextView) rootView
				.findViewById(R.id.txt_question_status_bar_title);
		positionText = (TextView) rootView
				.findViewById(R.id.txt_question_status_bar_position);
		questionText = (TextView) rootView
				.findViewById(R.id.txt_fragment_item_question);
		optionsContainer = (LinearLayout) rootView
				.findViewById(R.id.container_item_question_options);
		LinearLayout answerContainer = (LinearLayout) rootView
				.findViewById(R.id.linear_item_question_analysis_answer);
		answerText = (TextView) rootView
				.findViewById(R.id.txt_item_question_answer);
		analysisText = (TextView) rootView
				.findViewById(R.id.txt_item_question_analysis);
		// The answer row is hidden unless showAnswerArea was true. onCreate reads it before onCreateView
		// calls this method.
		if (!showAnswerArea) {
			answerContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		// 答题是否选择初始化
		selectedOptions = new boolean[6];
		dataManager = new DBQuestionUtils(getActivity());
		// 根据传过来的id得到问题
		questionData = dataManager.queryQuestionItem(questionId, paperId);
		titleBarText.setText(titleText);

		Map<String, Object> is = dataManager.queryHistoryOrDefault(paperId,
				questionId);
		String all = is.get("orders").toString();
		// 设置 第几题答完全部的题
		SpanTextHelper.setOrderProgressText(getActivity(), all, orderText,
				positionText);
		// Kept for getResultCode, which compares every submitted answer against it.
		this.correctAnswer = questionData.get("answer").toString();
		// 设置题目内容
		Question question = new Question();
		new QuestionStringFormat(getActivity(),
				question.jsonToBean(questionData.get("title").toString()),
				questionText, indefiniteTitle).renderPlain();
		// 加载入选项
		optionLayouts = new ArrayList<LinearLayout>();
		optionImages = new ArrayList<ImageView>();
		// The click listener built here indexes selectedOptions, so the six-slot array must
		// already be allocated, as it is at the top of this method.
		initOptions();
		// 设置答案
		answerText.setText(questionData.get("answer").toString());
		// 设置解析
		new QuestionStringFormat(getActivity(), new Question().jsonToBean(questionData
				.get("questionanalysis").toString()), analysisText, "").renderPlain();
		// 显示答案
		showUserAnswer();
	}

	/**
	 * 初始化选项
	 */
	private void initOptions() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view's tag is unboxed from Integer. Tags 1 to 6 map to indexes 0 to
				// 5, so tag 3 is option C at index 2.
				int tag = (Integer) v.getTag();
				int optionID = -1;
				switch (tag) {
				case 1:
					optionID = 0;
					break;
				case 2:
					optionID = 1;
					break;
				case 3:
					optionID = 2;
					break;
				case 4:
					optionID = 3;
					break;
				case 5:
					optionID = 4;
					break;
				case 6:
					optionID = 5;
					break;
				}
				// A second tap on the same option clears it, and the icon follows: level 2 when
				// selected, level 1 when cleared.
				selectedOptions[optionID] = !selectedOptions[optionID];
				if (selectedOptions[optionID]) {
					setOptionLevel(optionID, 2);
				} else {
					setOptionLevel(optionID, 1);
				}

				// 提交答案 如果都是false就是用户没作答
				submitAnswer(paperId, questionId);
			}
		};
		// The listener goes to the binder together with the lists it fills, so optionImages is
		// populated by the time showUserAnswer runs.
		QuestionOptionsBinder.bindOptions(getActivity(), optionsContainer,
				optionLayouts, optionImages, questionData,
				listener);

	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * 重置选中状态
	 * 
	 * @param optionImages
	 *            装有选项图标的列表
	 */
	private void resetOptionImages(List<ImageView> optionImages) {
		// Sets every icon to level 1, the unselected level, and leaves selectedOptions as it was.
		for (int i = 0; i < optionImages.size(); i += 1) {
			optionImages.get(i).setImageLevel(1);
		}
	}

	/**
	 * 更改选项图标的显示
	 * 
	 * @param position
	 *            选项的位置
	 * @param level
	 *            图标的level
	 */
	private void setOptionLevel(int position, int level) {
		optionImages.get(position).setImageLevel(level);
	}

	// 得到结果代码 "1" 正确 "2" 错误
	private String getResultCode(String answer) {
		// The comparison is an exact string match, so "AC" matches only a correct answer stored as
		// "AC"; "default" is compared the same way.
		return correctAnswer.equals(answer) ? "1"
				: "2";

	}

	// 提交答案
	private void submitAnswer(String paperId, String questiontId) {

		// The answer is rebuilt from all of selectedOptions on each click, so the stored answer
		// holds every current choice, not just the one tapped.
		String answser = getSelectedAnswer();
		if (answser.length() == 0) {
			// An empty selection is stored as the literal "default", the same marker the analysis
			// fragment tests for an unanswered question.
			answser = "default";
		}
		// The result code comes from the possibly substituted answer, so clearing every option
		// stores "default" with the code from comparing "default" to correctAnswer.
		this.dataManager.updateAnswer(answser, getResultCode(answser),
				paperId, questiontId);
	}

	// 得到答案
	private String getSelectedAnswer() {
		// Letters are appended in fixed A to F order whatever the click order, so tapping C then A
		// gives "AC".
		StringBuilder sb = new StringBuilder();
		if (selectedOptions[0]) {
			sb.append("A");
		}
		if (selectedOptions[1]) {
			sb.append("B");
		}
		if (selectedOptions[2]) {
			sb.append("C");
		}
		if (selectedOptions[3]) {
			sb.append("D");
		}
		if (selectedOptions[4]) {
			sb.append("E");
		}
		if (selectedOptions[5]) {
			sb.append("F");
		}
		return sb.toString();
	}

	/**
	 * 显示用户答案
	 */
	private void showUserAnswer() {
		// Icons are reset to level 1 before the stored answer is applied, so only the stored
		// letters end up marked.
		resetOptionImages(optionImages);
		String userAnswer = dataManager.queryAnswer(paperId,
				questionId);
		// A null result from queryAnswer skips the loop and leaves every option unselected.
		if (userAnswer != null) {
			char[] chars = userAnswer.toCharArray();
			for (int i = 0; i < chars.length; i += 1) {
				// Only uppercase A to F set a flag. Every letter of the lowercase marker "default"
				// gives -1, so nothing is selected. For "BD", flags 1 and 3 are set.
				int index = "ABCDEF".indexOf(chars[i]);
				if (index >= 0) {
					selectedOptions[index] = true;
				}
				// Marks the icon for the same letter at the same index with level 2, so the icons
				// match the restored flags.
				switch (String.valueOf(chars[i])) {
				case "A":
					setOptionLevel(0, 2);
					break;
				case "B":
					setOptionLevel(1, 2);
					break;
				case "C":
					setOptionLevel(2, 2);
					break;
				case "D":
					setOptionLevel(3, 2);
					break;
				case "E":
					setOptionLevel(4, 2);
					break;
				case "F":
					setOptionLevel(5, 2);
					break;
				}
			}
		}
	}

}
