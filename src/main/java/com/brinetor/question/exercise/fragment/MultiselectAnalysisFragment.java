/*
 * Shows a read-only review of one multiple-choice question. initData loads the question row and
 * this question's history through DBQuestionUtils, then fills the views: the stem, the source year
 * and province, the options, the analysis text, the correct options marked, and the answer-count
 * and error-rate figures. newInstance packs the arguments and onCreate unpacks them, so questionId
 * and the flags are set before initData reads them. initData writes into the views that initView
 * looks up, so initView has to run first. MobclickAgent page tracking opens in onResume and closes
 * in onPause.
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
 * 多选题解析内容界面
 */
public class MultiselectAnalysisFragment extends BaseQuestionAnalysisFragment {

    /**
     * The option letters are checked one character at a time against the stored answer, and A to F
     * line up with option indexes 0 to 5.
     */
    private static final String OPTION_A = "A";
    private static final String OPTION_B = "B";
    private static final String OPTION_C = "C";
    private static final String OPTION_D = "D";
    private static final String OPTION_E = "E";
    private static final String OPTION_F = "F";
    /**
     * These Bundle keys are shared by newInstance and onCreate, so each value must go in and come
     * out under the same key.
     */
    private static final String ARG_ID = "param1";
    private static final String ARG_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_TYPE = "param4";
    private static final String ARG_IS_FAVORITE = "param5";
    private static final String ARG_IS_HOMEWORK = "param6";
    /**
     * Created in initData, so it is null until initData runs.
     */
    private DBQuestionUtils dbUtils;

    private String questionId, examTitle, questionCount, questionType;


    /**
     * The row for questionId, read by key: "answer", "title", "year", "province",
     * "questionanalysis", "questionid" and "cover".
     */
    private Map<String, Object> questionData;

    private TextView titleView;

    private TextView positionView;

    private TextView questionView;

    private TextView yearView;

    private LinearLayout optionsContainer;

    /**
     * 图片选项视图集合
     */
    private List<ImageView> optionImages;

    /**
     * 布局选项视图集合
     */
    private List<LinearLayout> optionViews;

    /**
     * The trimmed answer letters, such as "ACD", and each letter chooses one option to highlight.
     */
    private String rightAnswer;

    private TextView rightAnswerView;

    private TextView analysisView;

    private TextView answerCountView;

    private TextView wrongCountView;

    private TextView answerTimesView;

    private TextView errorRateView;

    private TextView correctCountView;

    /**
     * 是否已收藏
     */
    private boolean isFavorite;

    /**
     * The favorite flag and the isJob flag are stored as booleans, and onCreate reads isJob back
     * into the isJob field.
     */
    public static MultiselectAnalysisFragment newInstance(String id, String exam_title, String question_count, String type, boolean isFavorite, boolean isJob) {
        MultiselectAnalysisFragment fragment = new MultiselectAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putString(ARG_TYPE, type);
        args.putBoolean(ARG_IS_FAVORITE, isFavorite);
        args.putBoolean(ARG_IS_HOMEWORK, isJob);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Nothing is highlighted when the saved answer is "default", which MultiselectFragment stores
     * for an empty selection. Otherwise each letter A to F in rightAnswer sets its option image to
     * level 2. For example, "BD" marks images 1 and 3, and any other character is skipped.
     */
    private void highlightAnswer() {
        String history_answer = dbUtils.queryAnswer(questionId, "0");
        if (history_answer.equals("default")) {
            return;
        }
        if (rightAnswer != null) {
            char[] flags = rightAnswer.toCharArray();
            for (int i = 0; i < flags.length; i++) {
                String flag = String.valueOf(flags[i]);
                switch (flag) {
                    case OPTION_A:
                        setOptionLevel(0, 2);
                        break;
                    case OPTION_B:
                        setOptionLevel(1, 2);
                        break;
                    case OPTION_C:
                        setOptionLevel(2, 2);
                        break;
                    case OPTION_D:
                        setOptionLevel(3, 2);
                        break;
                    case OPTION_E:
                        setOptionLevel(4, 2);
                        break;
                    case OPTION_F:
                        setOptionLevel(5, 2);
                        break;
                }
            }
        }
    }

    /**
     * Skips indexes past the options that were bound, so an "F" on a four-option question changes
     * nothing.
     */
    private void setOptionLevel(int num, int level) {
        if (num >= optionImages.size()) {
            return;
        }
        optionImages.get(num).setImageLevel(level);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        // The lists start empty here and QuestionOptionsBinder.bindOptions fills them.
        optionImages = new ArrayList<>();
        optionViews = new ArrayList<>();
        dbUtils = new DBQuestionUtils(getActivity());
        questionData = dbUtils.queryQuestion(questionId);
        // Trimming removes surrounding whitespace so that highlightAnswer walks only the answer
        // letters.
        rightAnswer = questionData.get("answer").toString().trim();

        titleView.setText(examTitle);
        // The "orders" value of the history row and questionCount make up the position text in the
        // status bar.
        Map<String, Object> history_question = dbUtils.queryHistoryOrDefault(questionId, "0");
        String orders = history_question.get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), orders, questionCount, positionView);
        Question question = new Question();
        new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("title").toString()), questionView, questionType).renderPlain();
        String year = questionData.get("year").toString();
        String province = questionData.get("province").toString();
        // The source line is shown only when both parts are non-empty, in the form
        // "(year,province)".
        if (year.length() > 0 && province.length() > 0) {
            yearView.setText("(" + year + "," + province + ")");
        }
        // This has to come before highlightAnswer because it fills optionImages. It passes null
        // where MultiselectFragment passes its option click handler.
        QuestionOptionsBinder.bindOptions(getActivity(), optionsContainer, optionViews, optionImages, questionData, null);
        highlightAnswer();
        String user_answer = history_question.get("answer").toString();
        // A favorite shows only the correct answer, and any other question compares it with the
        // user's saved answer.
        if (isFavorite) {
            SpanTextHelper.setRightAnswerText(getActivity(), rightAnswerView, rightAnswer);
        } else {
            SpanTextHelper.setAnswerResultText(getActivity(), rightAnswerView, rightAnswer, user_answer);
        }
        new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("questionanalysis").toString()), analysisView, "").renderPlain();

        // The error rate is error divided by count, times 100, with two decimals. For example,
        // count 8 and error 3 give 37.50%, and a count of 0 skips the division and shows "0%".
        Map<String, Object> times = dbUtils.queryGlobalStats(questionId, "0");
        float sum = Float.valueOf(times.get("count").toString());
        int count = (int) sum;
        answerTimesView.setText(count + "次");
        if (sum > 0) {
            float error_count = Float.valueOf(times.get("error").toString());
            float v = error_count / sum;
            v *= 100;
            DecimalFormat df = new DecimalFormat("0.00");
            errorRateView.setText(df.format(v) + "%");
        } else {
            errorRateView.setText("0%");
        }
        // In job mode the row's own "questionid" column is recorded, and otherwise the argument id
        // is recorded.
        if (isJob) {
            String qid = questionData.get("questionid").toString();
            saveChapterRecord(questionData.get("cover").toString(), qid, "");
        } else {
            saveChapterRecord(questionData.get("cover").toString(), questionId, "");
        }
    }

    @Override
    public void initView(View rootView) {
        titleView = rootView.findViewById(R.id.txt_question_status_bar_title);
        positionView = rootView.findViewById(R.id.txt_question_status_bar_position);
        questionView = rootView.findViewById(R.id.txt_fragment_multiselect_question);
        yearView = rootView.findViewById(R.id.txt_fragment_radio_year);
        optionsContainer = rootView.findViewById(R.id.container_multiselect_options);
        rightAnswerView = rootView.findViewById(R.id.txt_show_analysis_rightAnswer);
        analysisView = rootView.findViewById(R.id.txt_show_analysis_content);
        answerCountView = rootView.findViewById(R.id.txt_show_analysis_zuodabenti);
        wrongCountView = rootView.findViewById(R.id.txt_show_analysis_huidacuowu);
        answerTimesView = rootView.findViewById(R.id.txt_show_analysis_beizuoda);
        errorRateView = rootView.findViewById(R.id.txt_show_analysis_cuowulv);
        correctCountView = rootView.findViewById(R.id.txt_show_analysis_huidazhengque);
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_fragment_multiselect_analysis;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            questionId = bundle.getString(ARG_ID);
            examTitle = bundle.getString(ARG_TITLE);
            questionCount = bundle.getString(ARG_QUESTION_COUNT);
            questionType = bundle.getString(ARG_TYPE);
            isFavorite = bundle.getBoolean(ARG_IS_FAVORITE);
            isJob = bundle.getBoolean(ARG_IS_HOMEWORK);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MultiselectAnalysisFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MultiselectAnalysisFragment");
        MobclickAgent.onResume(getActivity());
    }
}
