/*
 * Shows one true/false question from the wrong-question list, using the arguments given to
 * newInstance. The question row is read from the local AnswerStore by question id. When that row
 * is absent, loading is handed to ExamApi together with a progress dialog and a callback that
 * holds this fragment. Tapping either option row saves the choice with a result state, locks both
 * rows and highlights the correct one. It then reveals the analysis and, in some cases, asks
 * WrongApi to drop the question from the wrong list. Icons use image level 1 for the plain state
 * and 2 for the marked one.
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
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.brinetor.iloveteacher.biz.wrong.api.WrongApi;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link JudgmentWrongFragment#newInstance} factory method to create an
 * instance of this fragment.
 * 
 */
public class JudgmentWrongFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * param1 to param7 hold, in order, the question id, title, subject name, stem, exam id, exam
	 * type and exam title passed to newInstance; param1 is the key for every AnswerStore lookup.
	 */
	private String param1;
	private String param2;
	private String param3;
	private String param4;
	private String param5;
	private String param6;
	private String param7;
	/**
	 * Position passed to newInstance; checkReviewPrompt acts only when it is 1 or less.
	 */
	private int param8;
	private View view;
	private TextView titleView;
	private TextView orderNumView;
	private TextView stemView;
	private TextView answerAnalysisView;
	private TextView analysisView;
	private List<ImageView> optionIconList;
	private LinearLayout layoutTrue;
	private LinearLayout layoutFalse;
	private LinearLayout analysLayout;
	private ImageView icontTrue;
	private ImageView iconFalse;
	/**
	 * Stored question row, read for "answer", "title" and "questionanalysis"; it stays null on the
	 * remote-load path.
	 */
	private Map<String, Object> paramMap;
	private AnswerStore answerStore;
	/**
	 * Trimmed correct option letter; it is null until the question row is available, and onClick
	 * ignores taps while it is.
	 */
	private String answer;
	
	/**
	 * Values go into the arguments bundle rather than fields, so onCreate can read them back when
	 * the system recreates the fragment.
	 */
	public static JudgmentWrongFragment newInstance (String qId, String title, 
			String subjectName, String stem, String examId, String examType,
			String examTitle, int position) {
		JudgmentWrongFragment fragment = new JudgmentWrongFragment();
		Bundle args = new Bundle();
        args.putString("param1", qId);
        args.putString("param2", title);
        args.putString("param3", subjectName);
        args.putString("param4", stem);
        args.putString("param5", examId);
        args.putString("param6", examType);
        args.putString("param7", examTitle);
        args.putInt("param8", position);
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override  
    public void onResume() {  
        super.onResume();  
        MobclickAgent.onPageStart("JudgmentWrongFragment");
        MobclickAgent.onResume(getActivity());     
    }  
    @Override
    public void onPause() {  
        super.onPause();  
        MobclickAgent.onPageEnd("JudgmentWrongFragment"); 
        MobclickAgent.onPause(getActivity());
    }  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every param field keeps its default: null, or 0 for param8.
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
		// Order matters: init binds the views that initData writes to, and initAction then
		// attaches listeners to rows init found.
		view = inflater.inflate(R.layout.fragment_judgment, container, false);
		init();
		initData();
		initAction();
		return view;
	}

	private void init() {
		titleView = (TextView) view.findViewById(R.id.exam_item_title);
		orderNumView = (TextView) view.findViewById(R.id.exam_order_num);
		stemView = (TextView) view.findViewById(2131427725);
		layoutTrue = (LinearLayout) view
				.findViewById(R.id.options_layout_option_true);
		icontTrue = (ImageView) view.findViewById(R.id.options_icon_option_true);
		layoutFalse = (LinearLayout) view
				.findViewById(R.id.options_layout_option_false);
		iconFalse = (ImageView) view.findViewById(R.id.options_icon_option_false);
		analysLayout = (LinearLayout) view
				.findViewById(R.id.answer_analysis_layout);
		answerAnalysisView = (TextView) analysLayout
				.findViewById(R.id.options_answer);
		analysisView = (TextView) analysLayout
				.findViewById(R.id.options_analysis);
		// The analysis stays hidden until the question has been answered.
		analysLayout.setVisibility(View.GONE);
	}

	final void initData() {
		// Index 0 is the "true" row and index 1 the "false" row, matching the container index used
		// by submitAnswer and markCorrectOption.
		optionIconList = new ArrayList<ImageView>();
		optionIconList.add(icontTrue);
		optionIconList.add(iconFalse);
		optionLayoutList = new ArrayList<LinearLayout>();
		optionLayoutList.add(layoutTrue);
		optionLayoutList.add(layoutFalse);
		answerStore = new AnswerStore(getActivity());
		// A null result means the question is not stored locally yet.
		paramMap = answerStore.getQuestion(param1);
		if (paramMap == null) {
			ProgressDialog progress = new ProgressDialog(getActivity());
			progress.show();
			// On this path answer, paramMap and the texts are not set here; the callback receives
			// this fragment to finish the job.
			ExamApi.loadQuestion(getActivity(), param1, progress,
					new JudgmentExamCallback(this));
		} else {
			// Trimming lets the comparisons with "A" and "B" succeed even when the stored value
			// has surrounding whitespace.
			answer = paramMap.get("answer").toString().trim();
			titleView.setText(param2);
			// The order number comes from the answer record stored under flag "0", not from the
			// question row.
			String orderNum = answerStore.getAnswerRecord(param1, "0").get(
					"orders").toString();
			AnswerImageUtil.showOrderNumber(getActivity(), orderNum, param3,
					orderNumView);
			Question question = new Question();
			String titleJson = paramMap.get("title").toString();
			// jsonToBean turns the stored title JSON into the text the renderer draws, alongside
			// the stem from param4.
			titleJson = question.jsonToBean(titleJson);
			new QuestionTextRenderer(getActivity(), titleJson, stemView,
					param4).render();
			// When the question is reopened after an earlier answer, this restores the locked,
			// answered view.
			showAnalysisIfAnswered();
		}
	}
	
	private void initAction() {
		layoutTrue.setOnClickListener(this);
		layoutFalse.setOnClickListener(this);
	}
	
	private List<LinearLayout> optionLayoutList;

	/**
	 * Puts every icon back to level 1, so only later setOptionIcon calls show level 2.
	 */
	private void resetIcons(List<ImageView> icons) {
		for (int i = 0; i < icons.size(); i++) {
			icons.get(i).setImageLevel(1);
		}
	}

	private void setOptionIcon(int position, int level) {
		optionIconList.get(position).setImageLevel(level);
	}

	/**
	 * Returns "1" on a match and "2" otherwise; for example, answer "A" and tap "B" gives "2".
	 * checkReviewPrompt later looks for result "1".
	 */
	private String mapAnswerState(String selected) {
		return answer.equals(selected) ? "1" : "2";
	}

	/**
	 * container is the icon index, position the option letter and param the question id. The
	 * chosen icon is highlighted, but markCorrectOption runs right after in onClick and replaces
	 * that highlight with the correct one.
	 */
	private void submitAnswer(int container, String position, String param) {
		answerStore
				.saveAnswer(position, mapAnswerState(position), param, "0");
		resetIcons(optionIconList);
		setOptionIcon(container, 2);
	}

	private void showAnalysisIfAnswered() {
		resetIcons(optionIconList);
		// A null or "default" value means nothing has been answered yet.
		String answerState = answerStore.getUserAnswer(param1, "0");
		if (answerState != null && !answerState.equals("default")) {
			disableOptions();
			markCorrectOption();
			showAnalysis();
		}
	}

	@Override
	public void onClick(View v) {
		if (answer == null) return;
		switch (v.getId()) {
		case R.id.options_layout_option_true:
			submitAnswer(0, "A", param1);
			break;
		case R.id.options_layout_option_false:
			submitAnswer(1, "B", param1);
		}
		// Locking both rows first stops a second answer from overwriting the saved one before the
		// result is shown.
		disableOptions();
		markCorrectOption();
		showAnalysis();
		checkReviewPrompt();
	}

	private void disableOptions() {
		for (int i = 0; i < optionLayoutList.size(); i++) {
			optionLayoutList.get(i).setEnabled(false);
		}
	}

	private void markCorrectOption() {
		resetIcons(optionIconList);
		if (null != answer) {
			// Any answer other than "A" or "B" leaves both icons at level 1.
			switch (answer) {
			case "A":
				setOptionIcon(0, 2);
				break;
			case "B":
				setOptionIcon(1, 2);
				break;
			}
		}
	}

	private void showAnalysis() {
		analysLayout.setVisibility(View.VISIBLE);
		// The saved user answer is shown next to the correct one by AnswerImageUtil.
		String userAnswer = answerStore.getUserAnswer(param1, "0");
		AnswerImageUtil.showAnswer(getActivity(), answerAnalysisView, answer,
				userAnswer);
		Question question = new Question();
		String jsonTitle = paramMap.get("questionanalysis").toString();
		jsonTitle = question.jsonToBean(jsonTitle);
		new QuestionTextRenderer(getActivity(), jsonTitle, analysisView, "")
				.render();
	}

	private void checkReviewPrompt() {
		// Removal is only requested for positions of 1 or less, with the session setting on, and
		// when the saved result is "1" (correct). The request carries the exam id, type, title and
		// question id.
		if (param8 <= 1 && AppCtx.getInstance().getSession().isRemoveWrongEnabled()) {
			boolean correctFlag = answerStore.getAnswerRecord(param1, "0")
					.get("result").toString().equals("1");
			if (correctFlag) {
				WrongApi.requestRemoveWrong(getActivity(), param5, param6,
						param7, param1,
						new JudgmentReviewCallback(JudgmentWrongFragment.this));
			}
		}
	}

}
