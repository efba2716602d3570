/*
 * Shows a true/false question in report mode: the question, the correct answer, the user's saved
 * choice and answer statistics. initData first looks the question up in AnswerStore by exercise
 * id, always using "0" as the course id. If the question is missing, it shows a progress dialog
 * and hands loading to ExamApi with an AnalysisQuestionLoadCallback; otherwise it fills all views
 * itself. applyAnswerState marks the icons from the saved choice and the correct answer. Click
 * listeners are attached to both options, but onClick handles no ids, so the options are
 * display-only.
 */
package com.brinetor.iloveteacher.biz.exercise.fragment;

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
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerImageUtil;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 判断题报告Fragment
 */
public class JudgmentAnalysisFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys, read in onCreate as: param1 exerciseId, param2 questionTitle, param3
     * answerLabel, param4 analysisTitle, param5 showAnswer.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";

    private String exerciseId;
    private String questionTitle;
    private String answerLabel;
    private String analysisTitle;
    private boolean showAnswer;
    private View rootView;
    private TextView titleView;
    private TextView orderView;
    private TextView contentView;
    private LinearLayout optionALayout;
    private ImageView optionAIcon;
    private LinearLayout optionBLayout;
    private ImageView optionBIcon;
    private TextView answerView;
    private TextView analysisView;
    private TextView countView;
    private TextView errorView;
    private TextView attemptCountView;
    private TextView percentView;
    private TextView correctCountView;
    private Map<String, Object> questionData;
    private List<LinearLayout> optionLayouts;
    /**
     * The user's stored choice from querySavedAnswer; the value "default" makes applyAnswerState
     * mark nothing.
     */
    private String savedAnswer;
    private AnswerStore dataStore;
    private List<ImageView> optionIcons;
    /**
     * Holds the question's trimmed "answer" field, which applyAnswerState marks with level 2.
     */
    private String userAnswer;

    public JudgmentAnalysisFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("JudgmentAnalysisFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("JudgmentAnalysisFragment");
        MobclickAgent.onPause(getActivity());
    }

    public static JudgmentAnalysisFragment newInstance(String param1, String param2,
                                                       String param3, String param4, boolean param5) {
        JudgmentAnalysisFragment fragment = new JudgmentAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putBoolean(ARG_PARAM5, param5);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            exerciseId = getArguments().getString(ARG_PARAM1);
            questionTitle = getArguments().getString(ARG_PARAM2);
            answerLabel = getArguments().getString(ARG_PARAM3);
            analysisTitle = getArguments().getString(ARG_PARAM4);
            showAnswer = getArguments().getBoolean(ARG_PARAM5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_judgment_analysis,
                container, false);
        bindViews();
        initData();
        bindClickListeners();
        return rootView;
    }

    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_item_title);
        orderView = (TextView) rootView.findViewById(R.id.tv_order_num);
        contentView = (TextView) rootView.findViewById(R.id.tv_judgment_content);

        optionALayout = (LinearLayout) rootView
                .findViewById(R.id.lin_judgment_a);
        optionAIcon = (ImageView) rootView
                .findViewById(R.id.img_judgment_a);
        optionBLayout = (LinearLayout) rootView
                .findViewById(R.id.lin_judgment_b);
        optionBIcon = (ImageView) rootView
                .findViewById(R.id.img_judgment_b);
        answerView = (TextView) rootView.findViewById(R.id.tv_judgment_answer);
        analysisView = (TextView) rootView
                .findViewById(R.id.tv_judgment_analysis);
        countView = (TextView) rootView.findViewById(R.id.tv_done_count);
        errorView = (TextView) rootView.findViewById(R.id.tv_error_count);
        attemptCountView = (TextView) rootView
                .findViewById(R.id.tv_attempts_count);
        percentView = (TextView) rootView
                .findViewById(R.id.tv_error_percent);
        correctCountView = (TextView) rootView.findViewById(R.id.tv_true_count);
    }

    final void initData() {
        // Icons and layouts are added in A, B order, so index 0 is A and index 1 is B in
        // setIconLevel.
        optionIcons = new ArrayList<ImageView>();
        optionIcons.add(optionAIcon);
        optionIcons.add(optionBIcon);

        optionLayouts = new ArrayList<LinearLayout>();
        optionLayouts.add(optionALayout);
        optionLayouts.add(optionBLayout);

        dataStore = new AnswerStore(getActivity());
        questionData = dataStore.queryQuestionById(exerciseId);
        // A null result means the question is not stored locally; in that branch none of the views
        // below are filled here.
        if (questionData == null) {
            // 获取试题Array
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();

            ExamApi.loadQuestion(getActivity(), exerciseId, progressDialog,
                    new AnalysisQuestionLoadCallback(this));
        } else {
            // Trimmed so the "A"/"B" switch in applyAnswerState matches even when the stored value
            // has surrounding whitespace.
            userAnswer = questionData.get("answer").toString().trim();
            // This fragment always passes "0" as the course id to AnswerStore.
            savedAnswer = dataStore.querySavedAnswer(exerciseId, "0");

            titleView.setText(questionTitle);
            Map<String, Object> paraMap = dataStore.queryOrderInfo(exerciseId, "0");
            String num = paraMap.get("orders").toString();
            AnswerImageUtil.showOrder(getActivity(), num, answerLabel, orderView);

            // 设置题目
            Question question = new Question();

            // analysisTitle is passed as the label shown with the question text.
            QuestionTextRenderer loader = new QuestionTextRenderer(
                    getActivity(), question.jsonToBean(questionData
                    .get("title").toString()), contentView,
                    analysisTitle);
            loader.render();
            // Must come after savedAnswer and userAnswer are set just above, because it reads
            // both.
            applyAnswerState();
            // With showAnswer set, only the correct answer is shown; otherwise it is shown
            // compared against the saved choice.
            if (showAnswer) {
                AnswerImageUtil.showAnswer(getActivity(), answerView, userAnswer);
            } else {
                AnswerImageUtil.showAnswerCompared(getActivity(), answerView,
                        userAnswer, savedAnswer);
            }

            // Reuses the same Question object to parse the analysis JSON into analysisView.
            loader = new QuestionTextRenderer(
                    getActivity(), question.jsonToBean(questionData
                    .get("questionanalysis").toString()),
                    analysisView, "");
            loader.render();

            // queryAnswerStats feeds the done, error and correct counts, and queryQuestionStats
            // feeds the attempt count and error percentage; both maps use the keys "count" and
            // "error".
            Map<String, Object> countMap = dataStore.queryAnswerStats(exerciseId, "0");
            Map<String, Object> trueOrFalseMap = dataStore.queryQuestionStats(exerciseId, "0");

            String count = countMap.get("count").toString();
            countView.setText(count + "次");
            String error = countMap.get("error").toString();
            errorView.setText(error + "次");
            // Correct count is total minus errors; for example, count 5 and error 2 shows "3次".
            correctCountView.setText((Integer.valueOf(count)
                    - Integer.valueOf(error)) + "次");

            // Parsed as a float so the division below is not integer division.
            float numCount = Float.valueOf(trueOrFalseMap.get("count")
                    .toString());
            attemptCountView.setText((int) (numCount) + "次");

            // The zero check avoids dividing by zero; for example, 1 error out of 3 gives 33.333…,
            // shown as "33.33%".
            if (numCount > 0) {
                float per = (Float.valueOf(trueOrFalseMap.get("error")
                        .toString()) / numCount * 100);
                // The pattern "0.00" always prints two decimal places, such as "50.00".
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                percentView.setText(decimalFormat.format(per)
                        + "%");
            } else {
                percentView.setText("0%");
            }
        }
    }

    private void bindClickListeners() {
        optionALayout.setOnClickListener(this);
        optionBLayout.setOnClickListener(this);
    }

    private void setIconLevel(int pos, int level) {
        optionIcons.get(pos).setImageLevel(level);
    }

    // 已作答的选项用级别3标记，正确答案用级别2标记
    private void applyAnswerState() {
        // When the saved choice equals the correct answer, level 2 is applied after level 3, so
        // the correct mark wins; for example, saved "A" and correct "B" give A level 3 and B level
        // 2.
        int index = -1;
        if (!"default".equals(savedAnswer)) {
            if (savedAnswer != null) {
                switch (savedAnswer) {
                    case "A":
                        setIconLevel(0, 3);
                        break;
                    case "B":
                        setIconLevel(1, 3);
                        break;
                }
            }
            // Any correct answer other than "A" or "B" leaves index at -1, so no icon gets level
            // 2.
            switch (userAnswer) {
                case "A":
                    index = 0;
                    break;
                case "B":
                    index = 1;
                    break;
            }
            switch (index) {
                case 0:
                    setIconLevel(0, 2);
                    break;
                case 1:
                    setIconLevel(1, 2);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so taps on the options do nothing here.
        switch (v.getId()) {
        }
    }
}
