/*
 * Shows one stored question in review form. It shows the question text, its options, the correct
 * answer (optionally beside the user's own), the analysis and answer statistics. newInstance packs
 * the paper id, question id, title, order text and a display flag into arguments. onCreate unpacks
 * them, and onCreateView inflates the layout, binds the views, then fills them from
 * DBQuestionUtils in one pass. initData loads the question map first, and later steps read its
 * "title", "answer" and "questionanalysis" entries and the option icon list that initOptions
 * fills. Unlike ItemQuestionFragment, the options are bound with a null listener.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemQuestionAnalysisFragment extends Fragment implements
		View.OnClickListener {
	private String paperId;
	private String questionId;
	private String titleText;
	private String orderText;
	private View rootView;
	private TextView titleBarText;
	private TextView positionText;

	private TextView questionText;
	private LinearLayout optionsContainer;
	private TextView rightAnswerText;
	private TextView analysisText;
	private TextView attemptCountText;
	private TextView errorCountText;
	private TextView correctCountText;
	private TextView answeredCountText;

	private TextView errorRateText;
	private boolean showRightAnswer;
	private DBQuestionUtils dataManager;
	private Map<String, Object> questionData;// 问题内容
	/** 用来存储选项的图标 **/
	private List<ImageView> optionImages;
	/** 用来存储选项整行的布局 **/
	private List<LinearLayout> optionLayouts;

	private String correctAnswer;//正确答案
	private String userAnswer;//用户答案
    private final String indefiniteTitle="不定项选择题";

	/**
	 * titleText is the title bar text and orderText the order text. When showRightAnswer is true
	 * only the correct answer is shown; when false the user's
	 * answer is shown beside it. The keys must match the ones read in onCreate.
	 */
	public static ItemQuestionAnalysisFragment newInstance(String paperId,
			String questionId, String titleText, String orderText, boolean showRightAnswer) {
		ItemQuestionAnalysisFragment fragment = new ItemQuestionAnalysisFragment();
		Bundle args = new Bundle();
		args.putString("param1", paperId);
		args.putString("param2", questionId);
		args.putString("param3", titleText);
		args.putString("param4", orderText);
		args.putBoolean("param5", showRightAnswer);
		fragment.setArguments(args);
		return fragment;
	}

	public ItemQuestionAnalysisFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking: the page name must match the one passed to onPageEnd in onPause so
		// the two calls pair up.
		MobclickAgent.onPageStart("ItemQuestionAnalysisFragment");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ItemQuestionAnalysisFragment");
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
			showRightAnswer = getArguments().getBoolean("param5");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		rootView = inflater.inflate(
				R.layout.question_fragment_item_question_analysis, container,
				false);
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
		rightAnswerText = (TextView) rootView
				.findViewById(R.id.txt_show_analysis_rightAnswer);
		analysisText = (TextView) rootView
				.findViewById(R.id.txt_show_analysis_content);
		attemptCountText = (TextView) rootView
				.findViewById(R.id.txt_show_analysis_zuodabenti);
		errorCountText = (TextView) rootView
				.findViewById(R.id.txt_show_analysis_huidacuowu);
		correctCountText = (TextView) rootView
				.findViewById(R.id.txt_show_analysis_huidazhengque);
		answeredCountText = (TextView) rootView
				.findViewById(R.id.txt_show_analysis_beizuoda);

		errorRateText = (TextView) rootView
				.findViewById(R.id.txt_show_analysis_cuowulv);

	}

	/**
	 * 获取数据
	 */
	private void initData() {
		dataManager = new DBQuestionUtils(getActivity());
		// 根据传过来的id得到问题
		questionData = dataManager.queryQuestionItem(questionId, paperId);
		titleBarText.setText(titleText);
		// The "orders" entry is read with toString, so the returned map must contain it; its text
		// and orderText together build the position label.
		Map<String, Object> is = dataManager.queryHistoryOrDefault(paperId,
				questionId);
		String all = is.get("orders").toString();
		// 设置 第几题答完全部的题
		SpanTextHelper.setOrderProgressText(getActivity(), all, orderText,
				positionText);
		// 设置题目内容
		Question question = new Question();
		// The title JSON is parsed into a bean and rendered into questionText; indefiniteTitle is
		// passed here, while the analysis render below passes an empty string.
		new QuestionStringFormat(getActivity(),
				question.jsonToBean(questionData.get("title").toString()),
				questionText, indefiniteTitle).renderPlain();
		// 加载入选项
		optionLayouts = new ArrayList<LinearLayout>();
		optionImages = new ArrayList<ImageView>();
		initOptions();
		correctAnswer = questionData.get("answer").toString();//正确答案
		// The literal "default" here marks an unanswered question, which applyAnswerLevels and
		// setAnswerResultText both receive.
		userAnswer =dataManager.queryAnswer(paperId,
				questionId);//用户答案
		// Must follow initOptions, since it sets levels on the option icons the binder added to
		// optionImages.
		applyAnswerLevels();
		// 根据传过来值是否显示正确答案
		if (showRightAnswer) {
			// Only the correct answer is passed in this branch; the other branch also passes
			// userAnswer, which may be "default".
			SpanTextHelper.setRightAnswerText(getActivity(),
					rightAnswerText, correctAnswer);
		} else {
			SpanTextHelper.setAnswerResultText(getActivity(),
					rightAnswerText, correctAnswer, userAnswer);
		}
		new QuestionStringFormat(getActivity(),
				question.jsonToBean(questionData.get("questionanalysis")
						.toString()), analysisText, "").renderPlain();

		// Both maps must hold "count" and "error" entries; the personal ones are parsed as
		// integers below, so their text must be whole numbers.
		Map<String, Object> answerNumData = dataManager
				.queryPersonalStats(paperId, questionId);
		Map<String, Object> doneNumData = dataManager.queryGlobalStats(paperId,
				questionId);
		String zuodabenti = answerNumData.get("count").toString();
		attemptCountText.setText(zuodabenti + "次");
		String cuowu = answerNumData.get("error").toString();
		errorCountText.setText(cuowu + "次");
		// Attempts minus errors is computed as an int before string concatenation, so count "5"
		// and error "2" show "3次".
		correctCountText.setText(Integer.valueOf(zuodabenti)
				- Integer.valueOf(cuowu) + "次");
		String beida = doneNumData.get("count").toString();
		// Parsing as a float accepts decimal text such as "8.0", which Integer.valueOf would
		// reject; intValue drops any fraction for display.
		Float beidaF = Float.valueOf(beida);
		answeredCountText.setText(beidaF.intValue() + "次");
		// A zero count skips the division and shows "0%". Otherwise, for count 8 and error 3, 3 /
		// 8 * 100 = 37.5, which is shown as "37.50%".
		if (beidaF > 0) {
			float beidacuowu = Float.valueOf(doneNumData.get("error")
					.toString());
			float errorRate = beidacuowu / beidaF * 100;
			DecimalFormat df = new DecimalFormat("0.00");

			errorRateText.setText(df.format(errorRate) + "%");
		}else
		{
			errorRateText.setText("0%");
		}
	}

	/**
	 * 初始化选项
	 */
	private void initOptions() {
		QuestionOptionsBinder.bindOptions(getActivity(), optionsContainer,
				optionLayouts, optionImages, questionData,
				null);

	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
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
		// Position 0 is option A. In this pair of fragments, level 1 is the plain icon and level 2
		// is the marked one.
		optionImages.get(position).setImageLevel(level);
	}

	/**
	 * 标出正确答案的选项
	 */
	private void applyAnswerLevels() {
		// 判断是否做过 做过才标出正确答案
		if (!userAnswer
				.equals("default")
				&& this.correctAnswer != null) {
			// Each letter A to F in correctAnswer marks option 0 to 5 at level 2, and any other
			// character is ignored. For "AC", options 0 and 2 are marked.
			char[] chars = correctAnswer.toCharArray();
			for (int i = 0; i < chars.length; i += 1) {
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
