/*
 * Shows a single-choice question with up to six options, A to F, from the wrong-question list. The
 * question row comes from the local AnswerStore by id, or, when it is missing, through ExamApi
 * with a progress dialog and a callback holding this fragment. OptionBinder builds the option rows
 * and attaches one listener, which maps each row's tag to a letter. That listener saves the
 * answer, locks the rows, highlights the correct option, reveals the analysis and may ask WrongApi
 * to drop the question. On reopening, showAnalysisIfAnswered restores the answered view.
 */
package com.brinetor.iloveteacher.biz.wrong.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerImageUtil;
import com.brinetor.iloveteacher.biz.exercise.util.OptionBinder;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.brinetor.iloveteacher.biz.wrong.api.WrongApi;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单选题界面
 * 
 * A simple {@link Fragment} subclass. Use the
 * {@link RadioWrongFragment#newInstance} factory method to create an
 * instance of this fragment.
 * 
 */
public class RadioWrongFragment extends Fragment {
	/**
	 * param1 to param7 hold the question id, title, subject id, stem, exam id, exam type and exam
	 * title; param1 keys every AnswerStore call.
	 */
	String param1;
	private String param2;
	private String param3;
	private String param4;
	private String param5;
	private String param6;
	private String param7;
	/**
	 * Position from newInstance; checkReviewPrompt acts only when it is 1 or less.
	 */
	private int param8;
	private View view;
	private TextView titleView;
	private TextView orderView;
	private TextView stemView;
	private List<ImageView> optionIcons;
	private LinearLayout optionsLayout;
	private List<LinearLayout> optionLayouts;
	private AnswerStore answerStore;
	private String answer;
	private LinearLayout analysLayout;
	private TextView answerAnalysisView;
	private TextView analysisView;
	private Map<String, Object> paramMap;
	/**
	 * The session is captured in initData and read by checkReviewPrompt.
	 */
	private UserSession session;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RadioWrongFragment");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RadioWrongFragment");
		MobclickAgent.onPause(getActivity());
	}

	public static RadioWrongFragment newInstance(String qId, String title,
			String subjectId, String stem, String examId, String examType,
			String examTitle, int position) {
		RadioWrongFragment fragment = new RadioWrongFragment();
		Bundle args = new Bundle();
		args.putString("param1", qId);
		args.putString("param2", title);
		args.putString("param3", subjectId);
		args.putString("param4", stem);
		args.putString("param5", examId);
		args.putString("param6", examType);
		args.putString("param7", examTitle);
		args.putInt("param8", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			param1 = arguments.getString("param1");
			param2 = arguments.getString("param2");
			param3 = arguments.getString("param3");
			param4 = arguments.getString("param4");
			param5 = arguments.getString("param5");
			param6 = arguments.getString("param6");
			param7 = arguments.getString("param7");
			param8 = arguments.getInt("param8");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// There is no initAction step here, because the option listener is attached inside
		// initData through OptionBinder.
		view = inflater.inflate(R.layout.fragment_radio, container, false);
		init();
		initData();
		return view;
	}

	private void init() {
		titleView = (TextView) view.findViewById(R.id.exam_item_title);
		orderView = (TextView) view.findViewById(R.id.exam_order_num);
		stemView = (TextView) view.findViewById(2131427738);
		optionsLayout = (LinearLayout) view
				.findViewById(R.id.options_layout_radio);
		analysLayout = (LinearLayout) view
				.findViewById(R.id.answer_analysis_layout);
		answerAnalysisView = (TextView) analysLayout
				.findViewById(R.id.options_answer);
		analysisView = (TextView) analysLayout
				.findViewById(R.id.options_analysis);
		// The analysis stays hidden until an answer exists.
		analysLayout.setVisibility(View.GONE);
	}

	final void initData() {
		session = AppCtx.getInstance().getSession();
		optionIcons = new ArrayList<ImageView>();
		optionLayouts = new ArrayList<LinearLayout>();
		answerStore = new AnswerStore(getActivity());
		paramMap = answerStore.getQuestion(param1);
		// On the remote path answer and paramMap stay null, and the option rows are not built
		// here.
		if (paramMap == null) {
			ProgressDialog progress = new ProgressDialog(getActivity());
			progress.show();
			ExamApi.loadQuestion(getActivity(), param1, progress,
					new RadioExamCallback(this));
		} else {
			// Trimmed so the equality checks against single letters succeed.
			answer = paramMap.get("answer").toString().trim();
			titleView.setText(param2);
			String orderNum = answerStore.getAnswerRecord(param1, "0").get("orders").toString();
			AnswerImageUtil.showOrderNumber(getActivity(), orderNum, param3, orderView);
			Question question = new Question();
			String titleJson = paramMap.get("title").toString();
			titleJson = question.jsonToBean(titleJson);
			new QuestionTextRenderer(getActivity(), titleJson, stemView, param4).render();
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tags 1 to 6 map to icon index 0 to 5 and letters A to F; for example, tag 4
					// saves "D" and marks index 3.
					int pos = (Integer) v.getTag();
					switch (pos) {
					case 1:
						submitAnswer(0, "A", param1);
						break;
					case 2:
						submitAnswer(1, "B", param1);
						break;
					case 3:
						submitAnswer(2, "C", param1);
						break;
					case 4:
						submitAnswer(3, "D", param1);
						break;
					case 5:
						submitAnswer(4, "E", param1);
						break;
					case 6:
						submitAnswer(5, "F", param1);
						break;
					}
					// The rows are locked before the result is shown, so a second tap cannot
					// overwrite the saved answer.
					disableOptions();
					markCorrectOption();
					showAnalysis();
					checkReviewPrompt();
				}
			};
			// bindOptions fills optionLayouts and optionIcons from paramMap;
			// showAnalysisIfAnswered needs those lists, so it must come after.
			OptionBinder.bindOptions(getActivity(), optionsLayout, optionLayouts,
					optionIcons, paramMap, listener);
			showAnalysisIfAnswered();
		}
	}

	private void resetIcons(List<ImageView> icons) {
		for (int i = 0; i < icons.size(); i++) {
			icons.get(i).setImageLevel(1);
		}
	}

	private void setOptionIcon(int position, int level) {
		optionIcons.get(position).setImageLevel(level);
	}

	/**
	 * Returns "1" when the chosen letter equals the answer and "2" otherwise; checkReviewPrompt
	 * looks for "1".
	 */
	private String mapAnswerState(String selected) {
		return answer.equals(selected) ? "1" : "2";
	}

	/**
	 * The chosen icon is highlighted, then markCorrectOption replaces that highlight with the
	 * correct one.
	 */
	final void submitAnswer(int container, String position, String param) {
		answerStore.saveAnswer(position, mapAnswerState(position), param,"0");
		resetIcons(optionIcons);
		setOptionIcon(container, 2);
	}

	private void showAnalysisIfAnswered() {
		resetIcons(optionIcons);
		// A null or "default" value means the question has not been answered.
		String userState = answerStore.getUserAnswer(param1, "0");
		if (userState != null && !userState.equals("default")) {
			disableOptions();
			markCorrectOption();
			showAnalysis();
		}
	}

	final void disableOptions() {
		for (int i = 0; i < optionLayouts.size(); i++) {
			optionLayouts.get(i).setEnabled(false);
		}
	}

	/**
	 * The answer must be a single letter from A to F; any other value leaves every icon at level
	 * 1.
	 */
	final void markCorrectOption() {
		resetIcons(optionIcons);
		if (null != answer) {
			switch (answer) {
			case "A":
				setOptionIcon(0, 2);
				break;
			case "B":
				setOptionIcon(1, 2);
				break;
			case "C":
				setOptionIcon(2, 2);
				break;
			case "D":
				setOptionIcon(3, 2);
				break;
			case "E":
				setOptionIcon(4, 2);
				break;
			case "F":
				setOptionIcon(5, 2);
				break;
			}
		}
	}

	final void showAnalysis() {
		analysLayout.setVisibility(View.VISIBLE);
		// The saved choice and the correct answer are both passed to AnswerImageUtil for display.
		String userAnswer = answerStore.getUserAnswer(param1, "0");
		AnswerImageUtil.showAnswer(getActivity(), answerAnalysisView, answer,
				userAnswer);
		Question question = new Question();
		String jsonTitle = paramMap.get("questionanalysis").toString();
		jsonTitle = question.jsonToBean(jsonTitle);
		new QuestionTextRenderer(getActivity(), jsonTitle, analysisView, "")
				.render();
	}

	final void checkReviewPrompt() {
		// Removal is requested only for positions of 1 or less, with the session setting on, and
		// when the saved result is "1". The request carries the exam id, type, title and question
		// id.
		if (param8 <= 1 && session.isRemoveWrongEnabled()) {
			boolean correctFlag = answerStore.getAnswerRecord(param1, "0")
					.get("result").toString().equals("1");
			if (correctFlag) {
				WrongApi.requestRemoveWrong(getActivity(), param5, param6,
						param7, param1,new RadioReviewCallback(RadioWrongFragment.this));
			}
		}
	}
}
