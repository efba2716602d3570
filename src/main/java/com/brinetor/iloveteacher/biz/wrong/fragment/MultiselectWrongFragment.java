/*
 * Shows a multiple-choice question with up to six options, A to F, from the wrong-question list.
 * OptionBinder builds the option rows from the stored question row, tagging each row 1 to 6. Each
 * tap toggles an entry in flags and at once saves the draft selection with submit flag "0". The
 * submit button saves with flag "1", locks the rows, marks the correct letters, shows the analysis
 * and may ask WrongApi to drop the question. When the fragment opens, restoreSelection shows the
 * result of a submitted answer or replays a saved draft into flags and icons.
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多选题界面 A simple {@link Fragment} subclass. Use the
 * {@link MultiselectWrongFragment#newInstance} factory method to create an
 * instance of this fragment.
 * 
 */
public class MultiselectWrongFragment extends Fragment {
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
	/**
	 * Hidden for good once an answer has been submitted.
	 */
	TextView submit;
	private AnswerStore answerStore;
	private String answer;
	private LinearLayout analysLayout;
	private TextView answerAnalysisView;
	private TextView analysisView;
	/**
	 * Selection state: index 0 to 5 stands for A to F, and getSelectedAnswer builds the saved
	 * string from it.
	 */
	boolean[] flags;
	private Map<String, Object> paramMap;

	public static MultiselectWrongFragment newInstance(String qId,
			String title, String subjectId, String stem, String examId,
			String examType, String examTitle, int position) {
		MultiselectWrongFragment fragment = new MultiselectWrongFragment();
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
		// init must bind the views before initData fills them, and initAction then wires the
		// submit button.
		view = inflater.inflate(R.layout.fragment_multiselect, container, false);
		init();
		initData();
		initAction();
		return view;
	}

	private void init() {
		titleView = (TextView) view.findViewById(R.id.exam_item_title);
		orderView = (TextView) view.findViewById(R.id.exam_order_num);
		stemView = (TextView) view.findViewById(R.id.question_stem_multiselect);
		optionsLayout = (LinearLayout) view
				.findViewById(R.id.options_layout_multiselect);
		submit = (TextView) view.findViewById(R.id.question_submit);
		analysLayout = (LinearLayout) view
				.findViewById(R.id.answer_analysis_layout);
		answerAnalysisView = (TextView) analysLayout
				.findViewById(R.id.options_answer);
		analysisView = (TextView) analysLayout
				.findViewById(R.id.options_analysis);
		analysLayout.setVisibility(View.GONE);
	}

	final void initData() {
		// Six entries, one per possible option tag 1 to 6.
		flags = new boolean[6];
		optionIcons = new ArrayList<ImageView>();
		optionLayouts = new ArrayList<LinearLayout>();
		answerStore = new AnswerStore(getActivity());
		paramMap = answerStore.getQuestion(param1);
		// A null row means the question must be fetched through ExamApi; answer and the option
		// rows stay unset until then.
		if (paramMap == null) {
			ProgressDialog progress = new ProgressDialog(getActivity());
			progress.show();
			ExamApi.loadQuestion(getActivity(), param1, progress,
					new MultiselectExamCallback(this));
		} else {
			// Trimmed so whitespace does not spoil the whole-string match in mapAnswerState.
			answer = paramMap.get("answer").toString().trim();
			titleView.setText(param2);
			String orderNum = answerStore.getAnswerRecord(param1, "0")
					.get("orders").toString();
			AnswerImageUtil.showOrderNumber(getActivity(), orderNum, param3,
					orderView);
			Question question = new Question();
			String titleJson = paramMap.get("title").toString();
			titleJson = question.jsonToBean(titleJson);
			new QuestionTextRenderer(getActivity(), titleJson, stemView,
					param4).render();
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is the 1-based option number set on each row; it maps to the 0-based
					// flags index, so tag 3 gives index 2 (C).
					int container = (Integer) v.getTag();
					int flag = -1;
					switch (container) {
					case 1:
						flag = 0;
						break;
					case 2:
						flag = 1;
						break;
					case 3:
						flag = 2;
						break;
					case 4:
						flag = 3;
						break;
					case 5:
						flag = 4;
						break;
					case 6:
						flag = 5;
						break;
					}

					// Tapping toggles the option, and its icon follows the new state: level 2 when
					// selected, level 1 when not.
					flags[flag] = !flags[flag];
					if (flags[flag]) {
						setOptionIcon(flag, 2);
					} else {
						setOptionIcon(flag, 1);
					}
					// Every toggle saves the current draft as not submitted; for example, A and C
					// selected saves "AC", which restoreSelection can replay later.
					submitAnswer(param1, "0");
				}

			};
			OptionBinder.bindOptions(getActivity(), optionsLayout,
					optionLayouts, optionIcons, paramMap, listener);
			// This must follow bindOptions, because it indexes the optionIcons list that
			// bindOptions fills.
			restoreSelection();
		}

	}

	private void initAction() {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (answer == null) return;
				// Flag "1" marks the answer as submitted, so restoreSelection shows the result
				// view the next time.
				submitAnswer(param1, "1");
				submit.setVisibility(View.GONE);
				disableOptions();
				markCorrectOptions();
				showAnalysis();
				checkReviewPrompt();
			}
		});
	}

	private void setOptionIcon(int container, int position) {
		optionIcons.get(container).setImageLevel(position);
	}

	/**
	 * The whole strings are compared, so "AC" matches "AC", while "A" gives "2". getSelectedAnswer
	 * always lists letters in A-to-F order.
	 */
	private String mapAnswerState(String selected) {
		return answer.equals(selected) ? "1" : "2";
	}

	/**
	 * 
	 * @param param
	 * @param isSubmitFlag
	 *            0：未提交1:提交
	 */
	private void submitAnswer(String param, String isSubmitFlag) {
		// The result is an empty string when no option is selected.
		String userAnswer = getSelectedAnswer();
		answerStore.saveMultiselectAnswer(userAnswer, mapAnswerState(userAnswer),
				param, "0", isSubmitFlag);
	}

	private String getSelectedAnswer() {
		StringBuilder builder = new StringBuilder();
		if (flags[0])
			builder.append("A");
		if (flags[1])
			builder.append("B");
		if (flags[2])
			builder.append("C");
		if (flags[3])
			builder.append("D");
		if (flags[4])
			builder.append("E");
		if (flags[5])
			builder.append("F");
		return builder.toString();
	}

	private void resetIcons(List<ImageView> icons) {
		for (int i = 0; i < icons.size(); i++) {
			icons.get(i).setImageLevel(1);
		}
	}

	private void restoreSelection() {
		resetIcons(optionIcons);
		Map<String, Object> answerResultMap = answerStore.getAnswerRecord(param1,
				"0");
		String userAnswer = answerResultMap.get("answer").toString();
		// "isjudge" holds the submit flag that submitAnswer saved.
		String isSubmit = answerResultMap.get("isjudge")
				.toString();
		// An answer that has been submitted gets the locked result view; a draft, or no answer at
		// all, goes to the else branch.
		if (userAnswer != null && !userAnswer.equals("default")
				&& isSubmit.equals("1")) {
			submit.setVisibility(View.GONE);
			disableOptions();
			markCorrectOptions();
			showAnalysis();
		} else {
			resetIcons(optionIcons);
			// Each saved letter sets both its flag and its icon; characters other than A to F are
			// ignored.
			if (userAnswer != null) {
				char[] charArray = userAnswer.toCharArray();
				for (int i = 0; i < charArray.length; i++) {
					String etitle = String.valueOf(charArray[i]);
					switch (etitle) {
					case "A":
						setOptionIcon(0, 2);
						flags[0] = true;
						break;
					case "B":
						setOptionIcon(1, 2);
						flags[1] = true;
						break;
					case "C":
						setOptionIcon(2, 2);
						flags[2] = true;
						break;
					case "D":
						setOptionIcon(3, 2);
						flags[3] = true;
						break;
					case "E":
						setOptionIcon(4, 2);
						flags[4] = true;
						break;
					case "F":
						setOptionIcon(5, 2);
						flags[5] = true;
						break;
					}
				}
			}
		}
	}

	final void disableOptions() {
		for (int i = 0; i < optionLayouts.size(); i++) {
			optionLayouts.get(i).setEnabled(false);
		}
	}

	final void markCorrectOptions() {
		// Resets the icons and then highlights each letter of the correct answer; for example,
		// "BD" marks icons 1 and 3. The user's own picks are not shown here.
		resetIcons(optionIcons);
		if (null != answer) {
			char[] charArray = answer.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				String etitle = String.valueOf(charArray[i]);
				switch (etitle) {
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
	}

	final void showAnalysis() {
		analysLayout.setVisibility(View.VISIBLE);
		String userAnswer = answerStore.getUserAnswer(param1, "0");
		// An empty saved selection is shown as "default".
		if (userAnswer.equals("")) {
			userAnswer = "default";
		}
		AnswerImageUtil.showAnswer(getActivity(), answerAnalysisView, answer,
				userAnswer);
		Question question = new Question();
		String jsonTitle = paramMap.get("questionanalysis").toString();
		jsonTitle = question.jsonToBean(jsonTitle);
		new QuestionTextRenderer(getActivity(), jsonTitle, analysisView, "")
				.render();
	}

	final void checkReviewPrompt() {
		// Removal is only requested for positions of 1 or less, with the session setting on, and
		// when the saved result is "1".
		if (param8 <= 1 && AppCtx.getInstance().getSession().isRemoveWrongEnabled()) {
			boolean correctFlag = answerStore.getAnswerRecord(param1, "0")
					.get("result").toString().equals("1");
			if (correctFlag) {
				WrongApi.requestRemoveWrong(getActivity(), param5, param6,
						param7, param1,
						new MultiselectReviewCallback(
								MultiselectWrongFragment.this));
			}
		}
	}
	
	@Override  
    public void onResume() {  
        super.onResume();  
        // onPageEnd in onPause closes the page that is opened here.
        MobclickAgent.onPageStart("MultiselectWrongFragment");
        MobclickAgent.onResume(getActivity());     
    }  
    @Override
    public void onPause() {  
        super.onPause();  
        MobclickAgent.onPageEnd("MultiselectWrongFragment"); 
        MobclickAgent.onPause(getActivity());
    }  
}
