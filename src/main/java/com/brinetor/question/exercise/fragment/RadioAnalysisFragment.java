/*
 * Shows one single-choice question in review mode from locally stored data. onCreate copies the
 * arguments into fields, initView caches the views, and initData, which needs both of those
 * already done, does the rest. initData reads the question row, the user's stored answer, the
 * history order and the global statistics through DBQuestionUtils. It then renders the title, the
 * options, the answer line, the analysis and the error statistics, and saves a chapter record.
 * Option images mark the user's pick and the correct letter by image level.
 */
package com.brinetor.question.exercise.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.base.BaseQuestionAnalysisFragment;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionOptionsBinder;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RadioAnalysisFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RadioAnalysisFragment extends BaseQuestionAnalysisFragment {
    // the fragment initialization parameters, e.g. KEY_ID
    private static final String KEY_ID = "param1";      //试题的id
    private static final String KEY_TITLE = "param2";   //大标题
    private static final String KEY_COUNT = "param3";   //题的总数
    private static final String KEY_TYPE = "param4";    //试题的类型，如：单选（ABC）或（ABCD）
    private static final String KEY_FAV = "param5";
    /**
     * Read in onCreate into isJob, which is inherited because this class does not declare it; it
     * decides which id saveChapterRecord receives.
     */
    private static final String KEY_HOMEWORK = "param6";

    private String questionId;
    private String examTitle;
    private String questionCount;
    private String questionType;
    /**
     * When true, the answer line shows only the correct answer instead of comparing it with the
     * user's answer.
     */
    private boolean isFav;

    private DBQuestionUtils dbUtils;

    private TextView titleView;
    private TextView positionView;
    private TextView questionView;
    private TextView yearView;

    private LinearLayout optionsContainer;
    /**
     * Filled by QuestionOptionsBinder.bindOptions; index 0 holds option A, index 1 holds B, and so
     * on up to F at index 5.
     */
    private List<ImageView> optionImages;
    private List<LinearLayout> optionLayouts;

    private TextView rightAnswerView;
    private TextView analysisView;
    private TextView practiceCountView;
    private TextView errorRateView;
    private TextView wrongAgainView;

    private Map<String, Object> questionData;

    /**
     * Trimmed when loaded so that it matches the single-letter constants exactly.
     */
    private String correctAnswer;
    /**
     * "default" means the question has not been answered, and refreshOptionImages then leaves
     * every image alone.
     */
    private String userAnswer;

    private static final String OPTION_A = "A";
    private static final String OPTION_B = "B";
    private static final String OPTION_C = "C";
    private static final String OPTION_D = "D";
    private static final String OPTION_E = "E";
    private static final String OPTION_F = "F";

    public RadioAnalysisFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param id   试题id
     * @param exam_title 大标题
     * @param question_count 题的总数
     * @param isFav                 是否为收藏题
     * @return A new instance of fragment RadioAnalysisFragment.
     */
    public static RadioAnalysisFragment newInstance(String id, String exam_title, String question_count, String type, boolean isFav, boolean isHomework) {
        RadioAnalysisFragment fragment = new RadioAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ID, id);
        args.putString(KEY_TITLE, exam_title);
        args.putString(KEY_COUNT, question_count);
        args.putString(KEY_TYPE, type);
        args.putBoolean(KEY_FAV, isFav);
        args.putBoolean(KEY_HOMEWORK, isHomework);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the user's letter to level 3 and then the correct letter to level 2. If the user chose
     * the correct letter, the second call overwrites the first, so that image ends at level 2.
     * Letters outside A–F change nothing.
     */
    private void refreshOptionImages() {
        if(userAnswer.equals("default")) {
            return;
        }
        switch (userAnswer) {   // 已经做过
            case OPTION_A:
                setOptionImageLevel(0, 3);
                break;
            case OPTION_B:
                setOptionImageLevel(1, 3);
                break;
            case OPTION_C:
                setOptionImageLevel(2, 3);
                break;
            case OPTION_D:
                setOptionImageLevel(3, 3);
                break;
            case OPTION_E:
                setOptionImageLevel(4, 3);
                break;
            case OPTION_F:
                setOptionImageLevel(5, 3);
                break;
        }
        if (correctAnswer != null) {
            switch (correctAnswer) {  // 显示正确答案
                case OPTION_A:
                    setOptionImageLevel(0, 2);
                    break;
                case OPTION_B:
                    setOptionImageLevel(1, 2);
                    break;
                case OPTION_C:
                    setOptionImageLevel(2, 2);
                    break;
                case OPTION_D:
                    setOptionImageLevel(3, 2);
                    break;
                case OPTION_E:
                    setOptionImageLevel(4, 2);
                    break;
                case OPTION_F:
                    setOptionImageLevel(5, 2);
                    break;
            }
        }
    }

    /**
     * Ignores indexes beyond the bound options. For example, answer E on a four-option question
     * gives num 4 with size 4, so nothing happens.
     */
    private void setOptionImageLevel(int num, int level) {
        if (num >= optionImages.size()) {
            return;
        }
        optionImages.get(num).setImageLevel(level);
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_fragment_radio_analysis;
    }

    @Override
    public void initData() {
        optionImages = new ArrayList<>();
        optionLayouts = new ArrayList<>();
        dbUtils = new DBQuestionUtils(getActivity());
        questionData = dbUtils.queryQuestion(questionId);
        correctAnswer = questionData.get("answer").toString().trim();
        userAnswer = dbUtils.queryAnswer(questionId, "0");

        titleView.setText(examTitle);
        // The "orders" value from the history row, together with questionCount, becomes the
        // position text.
        String orderStr = dbUtils.queryHistoryOrDefault(questionId, "0").get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), orderStr, questionCount, positionView);

        Question question = new Question();
        new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("title").toString()), questionView, questionType).renderPlain();

        String year = questionData.get("year").toString();
        String reigon = questionData.get("province").toString();
        // The source line is shown only when both year and province are non-empty, for example
        // "(2019,Hunan)".
        if(year.length() > 0 && reigon.length() > 0) {
            yearView.setText("(" + year + "," + reigon + ")");
        }

        // Passes no click listener, so the options are only displayed here.
        QuestionOptionsBinder.bindOptions(getActivity(), optionsContainer, optionLayouts, optionImages, questionData, null);
        // Must follow bindOptions, because optionImages is empty until the binder fills it.
        refreshOptionImages();

        if(isFav) {
            SpanTextHelper.setRightAnswerText(getActivity(), rightAnswerView, correctAnswer);
        } else {
            SpanTextHelper.setAnswerResultText(getActivity(), rightAnswerView, correctAnswer, userAnswer);
        }

        // The analysis JSON is rendered with an empty type string, whereas the question title uses
        // questionType.
        new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("questionanalysis").toString()), analysisView, "").renderPlain();

        // get global statistic data
        Map globalStats = dbUtils.queryGlobalStats(questionId, "0");
        // Parsed as a float so that the division below keeps its fraction.
        float questionAmount = Float.valueOf(globalStats.get("count").toString());
        practiceCountView.setText((int)questionAmount + "次");  // 作答次数
        // A count of zero skips the division and shows "0%". Without this guard, float division
        // would yield NaN or Infinity.
        if (questionAmount > 0) {
            // Error rate in percent. For example, error 3 over count 8 gives 3/8*100 = 37.5, which
            // is formatted as "37.50".
            float h = Float.valueOf(globalStats.get("error").toString()) / questionAmount * 100;
            DecimalFormat df = new DecimalFormat("0.00");
            String value = df.format(h);
            errorRateView.setText(value + "%");  // 错误率
        }
        else {
            errorRateView.setText("0%");  // 错误率
        }
        // The "ycx" statistic is shown exactly as stored.
        wrongAgainView.setText(globalStats.get("ycx").toString());  // 易错项

        // In homework mode, the record uses the row's "questionid" column instead of the id passed
        // in the arguments.
        if(isJob) {
            String qestionid = questionData.get("questionid").toString();
            saveChapterRecord(questionData.get("cover").toString(), qestionid, "");
        } else {
            saveChapterRecord(questionData.get("cover").toString(), questionId, "");
        }
    }

    @Override
    public void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.txt_question_status_bar_title);
        positionView = (TextView) view.findViewById(R.id.txt_question_status_bar_position);

        questionView = (TextView) view.findViewById(R.id.txt_fragment_objective_question);
        yearView = (TextView) view.findViewById(R.id.txt_fragment_radio_year);

        optionsContainer = (LinearLayout) view.findViewById(R.id.container_radio_options);
        rightAnswerView = (TextView) view.findViewById(R.id.txt_show_analysis_rightAnswer);
        analysisView = (TextView) view.findViewById(R.id.txt_show_analysis_content);
        practiceCountView = (TextView) view.findViewById(R.id.txt_show_analysis_beizuoda);
        errorRateView = (TextView) view.findViewById(R.id.txt_show_analysis_cuowulv);
        wrongAgainView = (TextView) view.findViewById(R.id.txt_show_analysis_yicuoxiang);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionId = getArguments().getString(KEY_ID);
            examTitle = getArguments().getString(KEY_TITLE);
            questionCount = getArguments().getString(KEY_COUNT);
            questionType = getArguments().getString(KEY_TYPE);
            isFav = getArguments().getBoolean(KEY_FAV);
            isJob = getArguments().getBoolean(KEY_HOMEWORK);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RadioAnalysisFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RadioAnalysisFragment");
        MobclickAgent.onResume(getActivity());
    }
}
