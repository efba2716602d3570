/*
 * Shows the read-only analysis page for one true/false question. Arguments from newInstance are
 * unpacked in onCreate, which Android runs before the view exists. initView binds the views, and
 * initData then fills them: it reads the question row, the stored answer, the history order and
 * the global answer counts from DBQuestionUtils, marks the option icons, renders the question and
 * its explanation, and saves a chapter record. initData relies on initView having run first,
 * because it puts the bound option icons into lists and writes into the bound TextViews. onResume
 * and onPause open and close a MobclickAgent page under this class's name.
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
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 *@description 判断题解析
 *
 */
public class JudgmentAnalysisFragment extends BaseQuestionAnalysisFragment implements View.OnClickListener{

    // 主要传入的参数
    private static final String ARG_QUESTION_ID = "param1";// 问题主键
    /**
     * These keys are shared by newInstance and onCreate, so a key changed in one place must change
     * in the other or the value reads back as null or false.
     */
    private static final String ARG_EXAM_TITLE = "param2";// 标题
    private static final String ARG_QUESTION_COUNT = "param3";// 题目总数
    private static final String ARG_QUESTION_TYPE = "param4";// 问题类型
    private static final String ARG_IS_FAVORITE = "param5";// 是否是收藏或错题
    private static final String ARG_IS_HOMEWORK = "param6";// 是否是作业的状态

    /**
     * Letter codes stored as the answer; A belongs to the first (right) option row and B to the
     * second (wrong) one.
     */
    private static final String OPTION_A = "A";
    private static final String OPTION_B = "B";

    //!!!################# 主要传入的参数 #################!!!

    private String questionId;// 问题主键

    private String examTitle;// 标题

    private String questionCount;// 题目总数

    private String questionType;// 问题类型

    private boolean isFavorite; // 是否是收藏或错题

    private DBQuestionUtils dbUtils;

    /**
     * Filled from queryAnswer in initData; applyAnswerLevels treats the literal "default" as not
     * answered.
     */
    private String savedAnswer;// 你的答案
    private String correctAnswer;
    // ##### default defined UI
    // titlebar start
    private TextView titleText;
    private TextView statusBarPositionText;

    // titlebar end

    // container start
    private TextView questionText;// 问题文本
    private TextView yearText;
    private LinearLayout rightOptionContainer;
    private ImageView rightOptionButton;// 正确选项图标
    private LinearLayout wrongOptionContainer;
    private ImageView wrongOptionButton;// 错误选项图标

    // container end

    // analysis start
    private TextView rightAnswerText;// 正确答案
    private TextView analysisContentText;// 解析内容
    // analysis end

    // statistics start
    private TextView attemptedCountText;
    private TextView wrongAnswerText;
    private TextView timesAnsweredText;
    private TextView errorRateText;
    private TextView correctAnswerText;

    // statistics end

    private List<ImageView> optionIcons; // 存储所有选项图标
    /**
     * Index 0 holds the right container and index 1 the wrong one, the same order as optionIcons.
     */
    private List<LinearLayout> optionContainers;
    private Map<String, Object> questionData;

    // 初始化fragment
    public static JudgmentAnalysisFragment newInstance(String questionId, String examTitle, String questionCount, String questionType, boolean isFavorite, boolean isJob) {
        // Packs every argument into the fragment's Bundle so that onCreate can restore them when
        // the system recreates the fragment.
        JudgmentAnalysisFragment fragment = new JudgmentAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionId);
        args.putString(ARG_EXAM_TITLE, examTitle);
        args.putString(ARG_QUESTION_COUNT, questionCount);
        args.putString(ARG_QUESTION_TYPE, questionType);
        args.putBoolean(ARG_IS_FAVORITE, isFavorite);
        args.putBoolean(ARG_IS_HOMEWORK, isJob);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The index follows the order optionIcons was filled in initData, so 0 is the right option and
     * 1 the wrong one.
     */
    private void setOptionImageLevel(int index,int level){

        ImageView optionImage = optionIcons.get(index);
        optionImage.setImageLevel(level);
    }

    /**
     * The user's choice is set to level 3 first and the correct option to level 2 second. When the
     * user picked the correct letter, say A for A, icon 0 ends at level 2 because the later call
     * overwrites the earlier one.
     */
    private void applyAnswerLevels(){
        // 未作答
        if(savedAnswer.equals("default")){
            // With no stored answer, neither icon level is changed, not even the correct one.
            return;
        }
        // 用户作答
        switch (savedAnswer) {
            case OPTION_A:
                setOptionImageLevel(0, 3);
                break;
            case OPTION_B:
                setOptionImageLevel(1, 3);
                break;
            default:
                break;
        }
        // 正确答案
        switch (correctAnswer) {
            // Runs after the user's mark, so this level wins whenever both switches hit the same
            // icon.
            case OPTION_A:
                setOptionImageLevel(0, 2);
                break;
            case OPTION_B:
                setOptionImageLevel(1, 2);
                break;
        }

    }

    // 初始化数据
    @Override
    public void initData() {
        // 收集所有选项图标
        optionIcons = new ArrayList<>();
        // Must follow initView; before it these fields are still null.
        optionIcons.add(rightOptionButton);
        optionIcons.add(wrongOptionButton);
        // 收集所有选项布局
        optionContainers = new ArrayList<>();
        optionContainers.add(rightOptionContainer);
        optionContainers.add(wrongOptionContainer);

        // 查询题目内容
        dbUtils = new DBQuestionUtils(getActivity());
        questionData = dbUtils.queryQuestion(questionId);
        // Trimmed so that surrounding spaces in the stored answer still match the "A" and "B"
        // cases.
        correctAnswer = questionData.get("answer").toString().trim();

        // 查询所选答案
        savedAnswer = dbUtils.queryAnswer(questionId, "0");

        // 标题
        titleText.setText(examTitle);
        // 题号
        Map<String, Object> historyData = dbUtils.queryHistoryOrDefault(questionId, "0");
        // The stored order is handed to SpanTextHelper together with the total question count to
        // build the position text in the status bar.
        String currentStatusOrder = historyData.get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(),currentStatusOrder, questionCount, statusBarPositionText);

        // 问题
        Question question = new Question();
        // The title column holds JSON that Question.jsonToBean turns into content items;
        // QuestionStringFormat renders them into questionText.
        QuestionStringFormat questionStringFormat = new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("title").toString()), questionText, questionType);
        questionStringFormat.renderPlain();

        // 年份
        String year = questionData.get("year").toString();
        String province = questionData.get("province").toString();
        // The source label is shown only when both year and province are non-empty, for example
        // year 2019 and a province name give "(2019,<province>)".
        if(year.length()>0 && province.length()>0) {
            String provinceView = "(" + year + "," + province + ")";
            yearText.setText(provinceView);
        }

        applyAnswerLevels();

        // 答案
        if(isFavorite) {
            // Favorite or wrong-question views show only the correct answer; other views also pass
            // the saved answer so both can be shown together.
            SpanTextHelper.setRightAnswerText(getActivity(), rightAnswerText, correctAnswer);
        } else{
            SpanTextHelper.setAnswerResultText(getActivity(), rightAnswerText, correctAnswer, savedAnswer);
        }

        // 解析
        questionStringFormat = new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("questionanalysis").toString()), analysisContentText, "");
        // Same rendering path as the title, with an empty question type.
        questionStringFormat.renderPlain();

        // 统计信息
        Map<String, Object> mapStatistics = dbUtils.queryGlobalStats(questionId, "0");
        // Parsed as float so that the division below is not integer division.
        float attemptCount = Float.valueOf(mapStatistics.get("count").toString());
        int times = (int) attemptCount;
        timesAnsweredText.setText(times + "次");
        // Skips the division when nobody has answered yet, so no division by zero reaches the
        // formatter.
        if (attemptCount > 0) {
            float errorCount = Float.valueOf(mapStatistics.get("error").toString());
            // For example 3 errors out of 8 attempts give 37.5, formatted as "37.50%".
            float mistakes = errorCount / attemptCount * 100;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String mistakesPercent = decimalFormat.format(mistakes);
            errorRateText.setText(mistakesPercent + "%");

        } else {
            errorRateText.setText("0%");
        }
        // 设置章节
        if (isJob) {
            // In homework mode the chapter record uses the questionid column of the row instead of
            // the questionId argument.
            String id = questionData.get("questionid").toString();
            saveChapterRecord(questionData.get("cover").toString(),id, "");
        } else {
            saveChapterRecord(questionData.get("cover").toString(),questionId, "");
        }

    }

    // 初始化view
    @Override
    public void initView(View v) {

        titleText = (TextView) v.findViewById(R.id.txt_question_status_bar_title);
        statusBarPositionText = (TextView) v.findViewById(R.id.txt_question_status_bar_position);

        questionText = (TextView) v.findViewById(R.id.txt_fragment_judgment_question);
        yearText = (TextView) v.findViewById(R.id.txt_fragment_radio_year);

        rightOptionContainer = (LinearLayout) v.findViewById(R.id.container_fragment_judgment_option_right);
        rightOptionButton = (ImageView) v.findViewById(R.id.btn_fragment_judgment_option_right);
        wrongOptionContainer = (LinearLayout) v.findViewById(R.id.container_fragment_judgment_option_wrong);
        wrongOptionButton = (ImageView) v.findViewById(R.id.btn_fragment_judgment_option_wrong);

        rightAnswerText = (TextView) v.findViewById(R.id.txt_show_analysis_rightAnswer);
        analysisContentText = (TextView) v.findViewById(R.id.txt_show_analysis_content);

        attemptedCountText = (TextView) v.findViewById(R.id.txt_show_analysis_zuodabenti);
        wrongAnswerText = (TextView) v.findViewById(R.id.txt_show_analysis_huidacuowu);
        timesAnsweredText = (TextView) v.findViewById(R.id.txt_show_analysis_beizuoda);
        errorRateText = (TextView) v.findViewById(R.id.txt_show_analysis_cuowulv);
        correctAnswerText = (TextView) v.findViewById(R.id.txt_show_analysis_huidazhengque);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The keys must match those written in newInstance.
            questionId = getArguments().getString(ARG_QUESTION_ID);
            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            questionType = getArguments().getString(ARG_QUESTION_TYPE);
            isFavorite = getArguments().getBoolean(ARG_IS_FAVORITE);
            isJob = getArguments().getBoolean(ARG_IS_HOMEWORK);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page opened in onResume so the pair stays balanced.
        MobclickAgent.onPageEnd("JudgmentAnalysisFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("JudgmentAnalysisFragment");
        MobclickAgent.onResume(getActivity());
    }

    // 绑定所有的监听器
    @Override
    public void initListeners() {
        // Both option rows route taps to onClick.
        rightOptionContainer.setOnClickListener(this);
        wrongOptionContainer.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every id looked up in initView.
        return R.layout.question_fragment_judgment_analysis;
    }



}
