/*
 * Shows one true/false question from a wrong-question set, with option A on the "right" layout and
 * B on the "wrong" one; a single tap both answers and reveals the result. initData loads the
 * question from DBQuestionUtils, or first has ExamApi cache the paper and then runs again, before
 * loadQuestionData restores an answered state. A tap saves the answer under item id "0", locks
 * both options, highlights the correct one and shows the analysis with QuestionCache statistics.
 * When allowed, it also asks WrongApi to remove the question from the wrong list.
 */
package com.brinetor.question.wrong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.brinetor.question.wrong.data.QuestionCache;
import com.brinetor.question.wrong.data.WrongApi;
import com.brinetor.question.wrong.model.DeleteWrongResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 判断题
 */
public class JudgmentWrongFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance and onCreate; flag is stored as an int, the rest as
     * strings.
     */
    private static final String ARG_QUESTION_ID = "param1";
    private static final String ARG_EXAM_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_QUESTION_TYPE = "param4";
    private static final String ARG_PAPER_ID = "param5";
    private static final String ARG_EDU_FLAG = "param6";
    private static final String ARG_EDU_ID = "param7";
    private static final String ARG_FLAG = "param8";

    /**
     * A is the answer for the "right" option (index 0), B for the "wrong" option (index 1).
     */
    private final static String OPTION_A = "A";
    private final static String OPTION_B = "B";
    private View rootView;
    private TextView titleText;
    private TextView yearText;//年份
    private TextView rightAnswerText;//正确答案
    private LinearLayout globWrongLayout;//全局的正确率等信息布局
    private TextView beizuodaText;//被作答的数据
    private TextView cuowulvText;//错误率
    private TextView yicuoxiangText;//容易错的项
    private TextView analysisContentText;//解析内容
    private LinearLayout analysisContainer;

    /**
     * 两个选项的的父布局
     */
    private LinearLayout rightOptionLayout;
    private LinearLayout wrongOptionLayout;
    private LinearLayout unusedLayout;


    /**
     * Built in initData in the order right, then wrong, so index 0 is A and index 1 is B for
     * setOptionLevel and disableOptions.
     */
    private List<LinearLayout> optionLayouts;
    private ImageView wrongImage;
    private List<ImageView> optionImages;
    private ImageView rightOptionImage;

    private String questionId;
    private String examTitle;
    private String questionCount;
    private String questionType;
    private String paperId;
    private String eduFlag;
    private String eduId;
    /**
     * Value from the arguments; deleteWrongIfCorrect does nothing when it is above 1.
     */
    private int flag;
    private Map<String, Object> questionData;
    /**
     * Trimmed correct answer. It stays null until the question is loaded, and onClick returns
     * early while it is null.
     */
    private String answer;

    private DBQuestionUtils dbUtils;


    /**
     * 禁用选项
     */
    private void disableOptions() {
        for (int i = 0; i < optionLayouts.size(); i++) {
            optionLayouts.get(i).setEnabled(false);
        }

    }

    /**
     * 高亮正确答案
     */
    private void highlightAnswer() {
        // Only an answer of exactly "A" or "B" marks an image; any other value leaves both images
        // at level 1.
        resetImageLevels(optionImages);
        if (answer != null) {
            switch (answer) {
                case OPTION_A:
                    setOptionLevel(0, 2);
                    break;
                case OPTION_B:
                    setOptionLevel(1, 2);
                    break;

            }
        }
    }


    /**
     * 展示回答详情布局
     */
    private void showAnalysis() {
        analysisContainer.setVisibility(View.VISIBLE);
        //显示正确答案
        String userAnswer = dbUtils.queryAnswer(questionId, "0");
        SpanTextHelper.setAnswerResultText(getActivity(), rightAnswerText, answer, userAnswer);
        //显示解析内容
        Question mQuestion = new Question();
        QuestionStringFormat f = new QuestionStringFormat(getActivity(), mQuestion.jsonToBean(questionData.get("questionanalysis").toString()), this.analysisContentText, "");
        f.renderPlain();

        // Global statistics come from QuestionCache; without an entry the statistics layout is
        // hidden.
        Question q = QuestionCache.getInstance(getActivity()).getQuestion(questionId);

        if (q != null) {
            globWrongLayout.setVisibility(View.VISIBLE);
            String cuowulv = q.getCuowulv();
            String truecount = q.getTruecount();
            String errorcount = q.getErrorcount();
            String ycx = q.getYcx();
            // The answered count is correct plus wrong: truecount "12" and errorcount "3" show
            // "15次". If either fails to parse, including null, the count stays 0.
            Integer bei = 0;
            try {
                Integer zq = Integer.valueOf(truecount);
                Integer cw = Integer.valueOf(errorcount);
                bei = zq + cw;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            beizuodaText.setText(bei + "次");
            // The error rate is shown as given, with "%" appended.
            cuowulvText.setText(cuowulv + "%");
            yicuoxiangText.setText(ycx);


        } else {
            globWrongLayout.setVisibility(View.GONE);
        }
    }


    private void initData() {
        // Both lists are rebuilt on every call in the fixed order right, wrong.
        optionImages = new ArrayList<>();
        optionImages.add(rightOptionImage);
        optionImages.add(wrongImage);


        optionLayouts = new ArrayList<>();
        optionLayouts.add(rightOptionLayout);
        optionLayouts.add(wrongOptionLayout);
        dbUtils = new DBQuestionUtils(getActivity());
        // Null here means the question is not in the local database.
        questionData = dbUtils.queryQuestion(questionId);
        // If the question is not stored locally, the paper is cached and initData runs again while
        // the fragment is attached. The option lists are rebuilt on each call, so repeating them is
        // harmless.
        if (questionData == null) {
            //本地没有缓存相关试卷信息，重新缓存后再加载
            ExamApi.cachePaperQuestions(getActivity(), questionId, new ExamApi.CacheCallback() {
                @Override
                public void onComplete() {
                    if (getActivity() != null) initData();
                }
            });
        } else {
            // Trimmed so stray whitespace does not defeat the equality check in getResultFlag or
            // the switch in highlightAnswer.
            answer = questionData.get("answer").toString().trim();
            //初始化题干
            Question mQuestion = new Question();
            //显示内容
            QuestionStringFormat f = new QuestionStringFormat(getActivity(), mQuestion.jsonToBean(questionData.get("title").toString()), this.titleText, questionType);
            f.renderPlain();
            // The year and province suffix is set only when both are non-empty; otherwise yearText
            // is left untouched.
            String year = questionData.get("year").toString();
            String province = questionData.get("province").toString();
            if(year.length()>0&&province.length()>0)
            {
                yearText.setText("("+year+","+province+")");
            }
            // Restores the answered state once the stem is shown.
            loadQuestionData();
        }
    }

    private void initView() {
        titleText = (TextView) rootView.findViewById(R.id.txt_fragment_judgment_question);
        yearText = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        rightOptionLayout = (LinearLayout) rootView.findViewById(R.id.container_fragment_judgment_option_right);
        rightOptionImage = (ImageView) rootView.findViewById(R.id.btn_fragment_judgment_option_right);
        wrongOptionLayout = (LinearLayout) rootView.findViewById(R.id.container_fragment_judgment_option_wrong);
        wrongImage = (ImageView) rootView.findViewById(R.id.btn_fragment_judgment_option_wrong);
        analysisContainer = (LinearLayout) rootView.findViewById(R.id.container_analysis);
        rightAnswerText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_rightAnswer);
        globWrongLayout = (LinearLayout) analysisContainer.findViewById(R.id.linear_glob_wrong);
        beizuodaText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_beizuoda);
        cuowulvText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_cuowulv);
        yicuoxiangText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_yicuoxiang);
        analysisContentText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_content);

        analysisContainer.setVisibility(View.GONE);
    }

    /**
     * Both layouts report to this fragment's onClick, which tells them apart by view id.
     */
    private void setOptionClickListeners() {
        rightOptionLayout.setOnClickListener(this);
        wrongOptionLayout.setOnClickListener(this);
    }


    /**
     * 已登录且当前题回答正确时，删除该错题
     */
    private void deleteWrongIfCorrect() {
        // Skips removal when flag is above 1. Otherwise it requires a logged-in user and a stored
        // result of "1", which getResultFlag writes for a correct answer.
        if (flag > 1) {
            return;
        }
        boolean isLogin = AppCtx.getInstance().getPrefUtils().isLoginState();
        if (isLogin) {
            Map<String, Object> currentItemQuestionMap = dbUtils.queryHistoryOrDefault(questionId, "0");
            String currentResult = currentItemQuestionMap.get("result").toString();
            if (currentResult.equals("1")) {
                // Both callbacks are empty, so the outcome of the removal request is not reflected
                // in the view.
                WrongApi.deleteWrongQuestion(getActivity(), paperId, eduFlag, eduId, questionId, new ResultCallback<DeleteWrongResponse>() {
                    @Override
                    public void onError(Exception error) {
                    }

                    @Override
                    public void callback(DeleteWrongResponse response) {
                    }
                });
            }
        }

    }

    /**
     * 根据答案得到该题的回答结果
     * 结果代码：1代表回答正确，2代表答错
     */
    private String getResultFlag(String answer) {
        // Returns "1" on an exact match and "2" otherwise. this.answer is non-null here because
        // onClick returns early until the question is loaded.
        String result;
        if (this.answer.equals(answer)) {
            result = "1";//回答正确
        } else {
            result = "2";
        }
        return result;
    }

    /**
     * Public no-argument constructor for Android fragment recreation; values arrive through the
     * arguments Bundle.
     */
    public JudgmentWrongFragment() {
        // Required empty public constructor
    }

    /**
     * 创建判断题型的碎片
     *
     * @param questionid   当前试题的id
     * @param exam_title   当前考试的试卷题目
     * @param question_count 当前考试总共的题目数
     * @param question_type 题型名称
     * @param paperid    当前试卷id
     * @param edu_flag   当前做题的类型
     * @param edu_id     如果当前考试是从科目中来的，则该id为科目id
     * @param flag       用来标识当前考试的来源
     * @return
     */
    public static JudgmentWrongFragment newInstance(String questionid, String exam_title, String question_count, String question_type, String paperid, String edu_flag, String edu_id, int flag) {
        // Packs all eight values into the arguments Bundle for onCreate to read back.
        JudgmentWrongFragment fragment = new JudgmentWrongFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionid);
        args.putString(ARG_EXAM_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putString(ARG_QUESTION_TYPE, question_type);
        args.putString(ARG_PAPER_ID, paperid);
        args.putString(ARG_EDU_FLAG, edu_flag);
        args.putString(ARG_EDU_ID, edu_id);
        args.putInt(ARG_FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载题的数据（解析、正确、错误率等）
     */
    private void loadQuestionData() {
        // Any stored answer other than null or "default" counts as answered, so the options are
        // locked, the correct answer is highlighted and the analysis is shown. An unanswered
        // question keeps both images at level 1 and the options enabled.
        resetImageLevels(optionImages);
        String currentQuestionAnswer = dbUtils.queryAnswer(questionId, "0");

        //已作答则显示做题后的状态
        if (currentQuestionAnswer != null && !currentQuestionAnswer.equals("default")) {
            disableOptions();
            //高亮显示正确答案
            highlightAnswer();
            //显示解析
            showAnalysis();

        }

    }

    /**
     * Level 1 is the plain look for each option image.
     */
    private void resetImageLevels(List<ImageView> images) {
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setImageLevel(1);
        }
    }

    private void setOptionLevel(int imageIndex, int level) {
        // Sets a single image's drawable level; level 2 marks it.
        if (imageIndex > optionImages.size()) return;
        optionImages.get(imageIndex).setImageLevel(level);
    }


    /**
     * 用户选择了答案，保存答案并高亮被选中的项
     * num 用户选择的选项
     *
     * @param userAnswer
     * @param questionid
     */
    private void submitAnswer(int num, String userAnswer, String questionid) {

        // Saves the chosen letter and its result flag for item "0", then marks the tapped image.
        // onClick calls highlightAnswer right after, which resets the images and marks the correct
        // option instead.
        dbUtils.updateAnswer(userAnswer, getResultFlag(userAnswer), questionid, "0");
        resetImageLevels(optionImages);
        setOptionLevel(num, 2);
    }

    @Override
    public void onClick(View v) {
        int rId = v.getId();
        if (answer == null) {
            //试题尚未加载完成
            return;
        }
        // The answer is saved before the steps below because showAnalysis reads it back and
        // deleteWrongIfCorrect reads the stored result.
        if (rId == R.id.container_fragment_judgment_option_right) {
            submitAnswer(0, OPTION_A, questionId);
        } else if (rId == R.id.container_fragment_judgment_option_wrong) {
            submitAnswer(1, OPTION_B, questionId);
        }
        //对点击选项的处理都是一样的
        //设置为不能点击
        disableOptions();

        //高亮显示正确答案
        highlightAnswer();

        //显示解析
        showAnalysis();
        //回答正确时删除该错题
        deleteWrongIfCorrect();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay null and flag stays 0.
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_QUESTION_ID);
            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            questionType = getArguments().getString(ARG_QUESTION_TYPE);
            paperId = getArguments().getString(ARG_PAPER_ID);
            eduFlag = getArguments().getString(ARG_EDU_FLAG);
            eduId = getArguments().getString(ARG_EDU_ID);
            // getInt returns 0 when the key is absent.
            flag = getArguments().getInt(ARG_FLAG);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.question_fragment_judgment_wrong, container, false);
        // initView must run before initData renders into the views. When the question has to be
        // cached first, initData completes later, and taps before then are ignored because answer
        // is still null.
        initView();
        initData();
        setOptionClickListeners();
        return rootView;
    }




    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking: onPageEnd here pairs with onPageStart in onResume under the same
        // page name.
        MobclickAgent.onPageEnd("JudgmentWrongFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("JudgmentWrongFragment");
        MobclickAgent.onResume(getActivity());
    }


}
