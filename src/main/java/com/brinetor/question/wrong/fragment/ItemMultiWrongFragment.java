/*
 * Shows one indefinite-choice item with up to six options, A to F, from a wrong-question set. Each
 * toggle is saved to the local database, and submitting locks the options, highlights the correct
 * answer and reveals the analysis. onCreateView runs initView, initData and bindSubmitListener in
 * that order. initData loads the item through DBQuestionUtils, builds the options via
 * QuestionOptionsBinder and restores saved state. Shared state is selectedOptions (indices 0 to 5
 * for A to F) and the option image levels (1 plain, 2 marked). The host activity must implement
 * AnswerSubmitListener, which is told of each submission.
 */
package com.brinetor.question.wrong.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
 * 不定项选择题（答案多个的选择题型）
 */
public class ItemMultiWrongFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back by onCreate, so the two must use the same
     * key for each value.
     */
    private static final String ARG_QUESTION_ID = "param1";
    private static final String ARG_QUESTION_ITEM_ID = "param2";
    private static final String ARG_EXAM_TITLE = "param3";
    private static final String ARG_QUESTION_COUNT = "param4";
    private static final String ARG_PAPER_ID = "param5";
    private static final String ARG_EDU_FLAG = "param6";
    private static final String ARG_EDU_ID = "param7";

    /**
     * Type label handed to QuestionStringFormat when initData renders the question stem.
     */
    private final String questionTypeName = "不定项选择题";
    /**
     * Option letters in a fixed order: letter n maps to index n of selectedOptions and
     * optionImages (A is 0, F is 5) in getSelectedAnswer, showSavedState and highlightAnswer.
     */
    private final static String OPTION_A = "A";
    private final static String OPTION_B = "B";
    private final static String OPTION_C = "C";
    private final static String OPTION_D = "D";
    private final static String OPTION_E = "E";
    private final static String OPTION_F = "F";
    private View rootView;
    private TextView titleText;
    //答案选项的父布局
    private LinearLayout optionsContainer;
    private TextView submitButton;//提交按钮

    private TextView rightAnswerText;//正确答案
    private LinearLayout globWrongLayout;//全局的正确率等信息布局
    private TextView beizuodaText;//被作答的数据
    private TextView cuowulvText;//错误率
    private TextView yicuoxiangText;//容易错的项
    private TextView analysisContentText;//解析内容
    private LinearLayout analysisContainer;

    /**
     * Created empty in initData and handed to QuestionOptionsBinder.bindOptions. setOptionLevel,
     * resetImageLevels and disableOptions index them afterwards, so they rely on that call having
     * run first.
     */
    private List<LinearLayout> optionLayouts;
    private List<ImageView> optionImages;


    //对应选项是否选中
    private boolean[] selectedOptions;

    private String questionId;
    private String questionItemId;
    private String examTitle;
    private String questionCount;
    private String paperId;
    private String eduFlag;
    private String eduId;

    /**
     * Correct answer read from the item's "answer" field. getResultFlag compares it as an exact
     * string with the letters from getSelectedAnswer, so choosing A and C gives "AC", which is
     * judged right only when the stored answer is "AC".
     */
    private String answer;
    private Map<String, Object> questionData;
    /**
     * Set in onAttach and cleared in onDetach, which is why notifyAnswerSubmitted checks it for
     * null.
     */
    private AnswerSubmitListener answerSubmitListener;

    /**
     * Created in initData. saveAnswer, showSavedState and showAnalysis all go through it, so none
     * of them may run before initData.
     */
    private DBQuestionUtils dbUtils;

    /**
     * 设置提交按钮的监听(用户提交了，就算完成了当前题目，并有去保存答案，更新做题结果，并显示本体的解析）
     */
    private void bindSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selection is stored with isjudge "1" before anything else. This lets
                // showAnalysis read the final answer back from the database, and makes a later
                // showSavedState show the submitted layout instead of the draft.
                saveAnswer(questionId, questionItemId, "1");//保存用户答案
                //首先将提交按钮隐藏
                submitButton.setVisibility(View.GONE);

                //选项区设置不能点击
                disableOptions();

                //高亮显示正确答案
                highlightAnswer();

                showAnalysis();


                // The host is notified last, after the view already shows the submitted state.
                notifyAnswerSubmitted(paperId, eduFlag, eduId, questionId);


            }
        });
    }

    /**
     * 获取用户选择的答案
     */
    private String getSelectedAnswer(){
        // Letters come out in A to F order whatever the click order: picking D then A yields "AD",
        // and an empty selection yields the empty string.
        StringBuilder sb=new StringBuilder();
        if(selectedOptions[0]) sb.append(OPTION_A);
        if(selectedOptions[1]) sb.append(OPTION_B);
        if(selectedOptions[2]) sb.append(OPTION_C);
        if(selectedOptions[3]) sb.append(OPTION_D);
        if(selectedOptions[4]) sb.append(OPTION_E);
        if(selectedOptions[5]) sb.append(OPTION_F);
        return sb.toString();
    }



    /**
     * 设置选项的点击监听
     */
    private void setupOptionClicks() {
        View.OnClickListener optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's tag is read as a 1-based option position; positions 1 to 6 map to
                // array indices 0 to 5.
                int position = (int) v.getTag();
                int index = -1;
                switch (position) {
                    case 1:
                        //点击了A
                        index = 0;
                        break;
                    case 2:
                        //点击了B
                        index = 1;
                        break;
                    case 3:
                        //点击了C
                        index = 2;
                        break;
                    case 4:
                        //点击了D
                        index = 3;
                        break;
                    case 5:
                        //点击了E
                        index = 4;
                        break;
                    case 6:
                        //点击了F
                        index = 5;
                        break;
                }
                //切换选择状态
                selectedOptions[index] = !selectedOptions[index];
                // After the flag is flipped, level 2 marks the option as selected and level 1
                // returns it to the plain look.
                if (selectedOptions[index]) {
                    setOptionLevel(index, 2);
                }else
                {
                    setOptionLevel(index, 1);
                }
                // Every toggle saves the whole current selection with isjudge "0". A draft
                // therefore survives the fragment being rebuilt, and showSavedState restores it
                // without treating the item as submitted.
                saveAnswer(questionId, questionItemId, "0");

            }
        };
        // Builds the options from questionData into optionsContainer with the toggle listener. The
        // empty optionLayouts and optionImages lists are passed in for the binder to use.
        QuestionOptionsBinder.bindOptions(getActivity(), optionsContainer, optionLayouts, optionImages, questionData, optionClickListener);

    }

    /**
     * 根据答案得到该题的回答结果
     * 结果代码：1代表回答正确，2代表答错
     */
    private String getResultFlag(String answer) {
        // Returns "1" only on an exact match with the stored answer, and "2" otherwise; an empty
        // selection against a non-empty answer gives "2". this.answer comes from toString() in
        // initData, so it is non-null here.
        String result;
        if (this.answer.equals(answer)) {
            result = "1";//回答正确
        } else {
            result = "2";
        }
        return result;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, which is why the
     * values travel in the arguments Bundle instead.
     */
    public ItemMultiWrongFragment() {

    }

    /**
     * Packs the seven values into the arguments Bundle, which survives recreation; onCreate reads
     * them back.
     */
    public static ItemMultiWrongFragment newInstance(String questionid, String questionitemid, String exam_title, String question_count, String paperid, String edu_flag, String edu_id) {
        ItemMultiWrongFragment fragment = new ItemMultiWrongFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionid);
        args.putString(ARG_QUESTION_ITEM_ID, questionitemid);
        args.putString(ARG_EXAM_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putString(ARG_PAPER_ID, paperid);
        args.putString(ARG_EDU_FLAG, edu_flag);
        args.putString(ARG_EDU_ID, edu_id);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 显示之前保存的状态，
     * 已做过，显示做题后布局
     */
    private void showSavedState() {
        // Items not yet judged (answer "default" or isjudge other than "1") get their draft
        // selection restored into both the images and selectedOptions. Judged items go straight to
        // the submitted layout with the options locked.
        resetImageLevels(optionImages);
        Map<String, Object> currentItemQuestionMap = dbUtils.queryHistoryOrDefault(questionId, questionItemId);
        String currentQuestionAnswer = currentItemQuestionMap.get("answer").toString();
        String isjudge=currentItemQuestionMap.get("isjudge").toString();
        if (currentQuestionAnswer == null || currentQuestionAnswer.equals("default")||!isjudge.equals("1")) {
            resetImageLevels(optionImages);//重置所有项
            if (currentQuestionAnswer != null) {
                // For a stored draft "BD", images 1 and 3 go to level 2 and selectedOptions[1] and
                // [3] become true. The placeholder "default" is lower case, so none of its
                // characters match an option letter and nothing is restored.
                char[] items = currentQuestionAnswer.toCharArray();
                int index = -1;
                for (int i = 0; i < items.length; i++) {
                    switch (String.valueOf(items[i])) {
                        case OPTION_A:
                            index = 0;
                            setOptionLevel(0, 2);
                            break;
                        case OPTION_B:
                            index = 1;
                            setOptionLevel(1, 2);
                            break;
                        case OPTION_C:
                            index = 2;
                            setOptionLevel(2, 2);
                            break;
                        case OPTION_D:
                            index = 3;
                            setOptionLevel(3, 2);
                            break;
                        case OPTION_E:
                            index = 4;
                            setOptionLevel(4, 2);
                            break;
                        case OPTION_F:
                            index = 5;
                            setOptionLevel(5, 2);
                            break;
                        default:
                            index=-1;
                    }
                    // Characters other than A to F leave index at -1 and are skipped.
                    if(index>-1)
                    {
                        selectedOptions[index]=true;
                    }
                }
            }

        } else {
            //提交按钮隐藏
            submitButton.setVisibility(View.GONE);

            //选项区设置不能点击
            disableOptions();

            //高亮显示正确答案
            highlightAnswer();

            //显示解析
            showAnalysis();
        }

    }

    /**
     * 重置所欲的图片的level为可选状态
     * @param images
     */
    private void resetImageLevels(List<ImageView> images) {
        // Level 1 is the plain, selectable look for every option image.
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setImageLevel(1);
        }
    }


    /**
     * Sets one option image's drawable level; level 2 marks it as chosen or as the correct answer.
     */
    private void setOptionLevel(int imageIndex, int level) {
        if(imageIndex>optionImages.size())return;
        optionImages.get(imageIndex).setImageLevel(level);
    }

    /**
     * 保存用户选择的答案
     * @param questionid
     * @param questionitemid
     * @param isjudge
     */
    private void saveAnswer(String questionid,String questionitemid,String isjudge) {
        // Stores the current selection, its result flag ("1" right, "2" wrong) and the given
        // isjudge for this question item. isjudge is "0" while toggling and "1" on submit.
        final String answer = getSelectedAnswer();
        dbUtils.updateAnswerWithJudge(answer, getResultFlag(answer),questionid, questionitemid,isjudge);

    }


    /**
     * 禁用选项
     */
    private void disableOptions() {
        // A disabled view does not respond to clicks, so the toggle listener stops firing after
        // submission.
        for (int i = 0; i < optionLayouts.size(); i++) {
            optionLayouts.get(i).setEnabled(false);
        }

    }

    /**
     * 答题后，高亮正确答案
     */
    private void highlightAnswer() {
        // Clears the user's marks and marks the letters of the correct answer; for example, "BD"
        // marks images 1 and 3. selectedOptions is left unchanged, and the user's own answer
        // appears only in the text set by showAnalysis.
        resetImageLevels(optionImages);
        if (answer != null) {
            char[] items = answer.toCharArray();
            for (int i = 0; i < items.length; i++) {
                switch (String.valueOf(items[i])) {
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
     * 展示回答详情布局
     */
    private void showAnalysis() {
        analysisContainer.setVisibility(View.VISIBLE);
        //显示正确答案
        String userAnswer = dbUtils.queryAnswer(questionId, questionItemId);

        // An empty stored answer is replaced by "default" before both answers go to SpanTextHelper
        // for rightAnswerText.
        if (userAnswer.equals("")) {
            //此时用户还未做该题
            userAnswer = "default";
        }
        SpanTextHelper.setAnswerResultText(getActivity(), rightAnswerText, answer, userAnswer);
        // The analysis field is parsed from JSON into a Question and rendered into
        // analysisContentText with no type label.
        Question mQuestion = new Question();
        //显示解析内容
        QuestionStringFormat f = new QuestionStringFormat(getActivity(), mQuestion.jsonToBean(questionData.get("questionanalysis").toString()), this.analysisContentText, "");
        f.renderPlain();


    }


    private void initData() {
        // Six flags, one per option A to F, all false until showSavedState or a click sets them.
        selectedOptions=new boolean[6];
        dbUtils=new DBQuestionUtils(getActivity());
        // The item id comes first in this call. The returned row supplies the answer, the title
        // and, later, the analysis.
        questionData = dbUtils.queryQuestionItem(questionItemId,questionId);
        answer = questionData.get("answer").toString();

        //初始化题干
        Question mQuestion = new Question();
        //显示内容
        QuestionStringFormat f = new QuestionStringFormat(getActivity(), mQuestion.jsonToBean(questionData.get("title").toString()), this.titleText, questionTypeName);
        f.renderPlain();

        optionLayouts = new ArrayList<>();
        optionImages = new ArrayList<>();

        // The lists must exist before setupOptionClicks hands them to the binder. The binder in
        // turn must run before showSavedState sets levels on optionImages.
        setupOptionClicks();
        //判断是否已作答，若是则显示已做过的状态
        showSavedState();
    }

    private void initView() {
        // Looks up every view used later. This must run before initData, which renders into
        // titleText and builds options inside optionsContainer.
        titleText = (TextView) rootView.findViewById(R.id.txt_fragment_item_question);
        optionsContainer = (LinearLayout) rootView.findViewById(R.id.container_item_question_options);

        submitButton = (TextView) rootView.findViewById(R.id.txt_wrong_submit);


        analysisContainer = (LinearLayout) rootView.findViewById(R.id.container_analysis);
        rightAnswerText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_rightAnswer);
        globWrongLayout = (LinearLayout) analysisContainer.findViewById(R.id.linear_glob_wrong);
        beizuodaText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_beizuoda);
        cuowulvText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_cuowulv);
        yicuoxiangText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_yicuoxiang);
        analysisContentText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_content);

        // Hidden until showAnalysis runs, either on submit or when a judged item is restored.
        analysisContainer.setVisibility(View.GONE);

    }


    /**
     * 回调更新答题卡数据，告知活动某题已回答
     * @param paperid
     * @param edu_flag
     * @param edu_id
     * @param questionid
     */
    public void notifyAnswerSubmitted(String paperid, String edu_flag, String edu_id, String questionid) {
        // The listener is null after onDetach, so a late call does nothing.
        if (answerSubmitListener != null) {
            answerSubmitListener.onAnswerSubmitted(paperid, edu_flag, edu_id, questionid);
        }
    }

    /**
     * 定义必须由activity实现的接口
     */
    public interface AnswerSubmitListener {
        /**
         * Receives the paper, edu flag, edu id and question id of the item just submitted.
         */
        void onAnswerSubmitted(String paperid, String edu_flag, String edu_id, String questionid);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here at attach time, with its
        // description in the message, rather than later on submit.
        try {
            answerSubmitListener = (AnswerSubmitListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when only the bare constructor is used, every id stays null.
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_QUESTION_ID);
            questionItemId = getArguments().getString(ARG_QUESTION_ITEM_ID);
            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            paperId = getArguments().getString(ARG_PAPER_ID);
            eduFlag = getArguments().getString(ARG_EDU_FLAG);
            eduId = getArguments().getString(ARG_EDU_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.question_fragment_item_question_wrong, container, false);
        // initView must come first so initData can render into the views. The submit listener is
        // attached last, once the item and its saved state are loaded.
        initView();
        initData();
        bindSubmitListener();
        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment does not hold on to the detached activity.
        answerSubmitListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking: onPageEnd here pairs with onPageStart in onResume under the same
        // page name.
        MobclickAgent.onPageEnd("ItemMultiWrongFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ItemMultiWrongFragment");
        MobclickAgent.onResume(getActivity());
    }


}
