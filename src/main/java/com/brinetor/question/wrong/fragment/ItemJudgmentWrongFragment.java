/*
 * Shows one true/false question from the local question database for review, with its year and
 * province, and lets the user answer it once. onCreateView finds the views, then initData loads
 * the question row by questionItemId and questionId, renders the title and calls refreshState. If
 * an answer is already stored, the options are locked and the correct option and analysis are
 * shown at once. Tapping an option stores it through dbUtils, locks both options, marks the
 * correct answer, shows the analysis, and reports to the hosting activity through
 * AnswerSubmitListener.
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
import com.brinetor.question.exercise.model.ContentItem;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass. Activities that
 * create an instance of this fragment must implement the
 * {@link ItemMultiWrongFragment.AnswerSubmitListener} interface to handle interaction events. Use the {@link ItemJudgmentWrongFragment#newInstance} factory method to create an instance of this fragment.
 */
public class ItemJudgmentWrongFragment extends Fragment implements View.OnClickListener{

    /**
     * Bundle keys under which newInstance stores its arguments and onCreate reads them back.
     */
    private static final String ARG_QUESTION_ID = "param1";
    private static final String ARG_EXAM_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PAPER_ID = "param5";
    private static final String ARG_EDU_FLAG = "param6";
    private static final String ARG_EDU_ID = "param7";
    private static final String ARG_PARAM8 = "param8";
    private static final String ARG_QUESTION_ITEM_ID = "param9";

    /**
     * Stored answer codes: "A" is the right option at index 0 and "B" the wrong option at index 1
     * of optionImages and optionContainers.
     */
    private static final String ANSWER_RIGHT = "A";
    private static final String ANSWER_WRONG = "B";

    private ImageView wrongButton;
    private TextView rightAnswerText;   //显示考试试题正确答案
    private LinearLayout globWrongLayout;   //错误根源
    private TextView selfChoiceText;    //以前作答
    private TextView errorRateText;     //错误率
    private TextView repeatedMistakeText;   //多次错误注释
    private TextView analysisContent;       //试题分析

    private LinearLayout analysisContainer; //分析显示区域
    private List<ImageView> optionImages;
    private List<LinearLayout> optionContainers;
    /**
     * Question row from dbUtils; it stays null when the row is missing, and then no click
     * listeners are set.
     */
    private Map<String, Object> questionData;
    private ItemMultiWrongFragment.AnswerSubmitListener listener;
    private String questionId;
    private String questionItemId;
    private String examTitle;//试卷名字
    private String questionCount; //试题个数
    private String paperId; //试卷id
    private String eduFlag;
    private String eduId;
    private DBQuestionUtils dbUtils;
    private String answer;  //试题正确答案
    private View rootView;
    private final String questionTypeLabel  = "判断题";
    private TextView questionText;  //问题试题
    private TextView yearText;  //日期(年)
    private LinearLayout rightContainer;
    private ImageView rightButton;
    private LinearLayout wrongContainer;

    public ItemJudgmentWrongFragment() {
        // Required empty public constructor
    }

    /**
     * Marks the correct answer, not the user's choice. After a tap on "B" when the answer is "A",
     * submitAnswer first sets index 1 to level 2, then this resets both to 1 and sets index 0 to
     * 2.
     */
    private void showAnswerState(){
        resetOptionImages(optionImages);
        if (answer != null) {
            switch (answer){
                case ANSWER_RIGHT:
                    setOptionImageLevel(0,2);
                    break;
                case ANSWER_WRONG:
                    setOptionImageLevel(1,2);
                    break;
            }
        }
    }

    //显示解析内容
    private void showAnalysis() {
        analysisContainer.setVisibility(View.VISIBLE);
        // Reads back the answer saved by submitAnswer, so in onClick this must run after it. An
        // empty result is replaced by "default" before it is passed to SpanTextHelper with the
        // correct answer.
        String query = dbUtils.queryAnswer(questionId, questionItemId);
        if (query.equals("")){
            query = "default";
        }
        SpanTextHelper.setAnswerResultText(getActivity(), rightAnswerText, answer, query);

        Question q = new Question();
        // The analysis field holds JSON that jsonToBean turns into content items, rendered with no
        // type label.
        List<ContentItem> analysis = q.jsonToBean(questionData.get("questionanalysis").toString());
        TextView analysisview = analysisContent;
        QuestionStringFormat sf = new QuestionStringFormat(getActivity(),analysis,analysisview,"");
        sf.renderPlain();
    }

    private void initData() {
        // The list order must match the indexes used by submitAnswer and showAnswerState: 0 for
        // the right option, 1 for the wrong option.
        optionImages = new ArrayList<>();
        optionImages.add(rightButton);
        optionImages.add(wrongButton);

        optionContainers = new ArrayList<>();
        optionContainers.add(rightContainer);
        optionContainers.add(wrongContainer);
        
        dbUtils = new DBQuestionUtils(getActivity());
        questionData = dbUtils.queryQuestionItem(questionItemId, questionId);

        // With no row, the method stops before any rendering, and onCreateView then leaves the
        // options without listeners.
        if(questionData == null) return;

        // Trimmed so that it compares exactly with "A" and "B".
        answer = questionData.get("answer").toString().trim();

        Question q = new Question();
        List<ContentItem> question = q.jsonToBean(questionData.get("title").toString());

        TextView questionview = questionText;
        QuestionStringFormat sf = new QuestionStringFormat(getActivity(),question,questionview,questionTypeLabel);
        sf.renderPlain();

        String year = questionData.get("year").toString();
        String province = questionData.get("province").toString();
        // Shown only when both parts are present, e.g. year 2019 and province P give "(2019,P)".
        if (year.length()>0&&province.length()>0){
            yearText.setText("("+year+","+province+")");
        }

        // Restores the view of an already answered question.
        refreshState();
    }

    private void initView() {
         questionText = (TextView) rootView.findViewById(R.id.txt_fragment_judgment_question);
        yearText = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        rightContainer = (LinearLayout) rootView.findViewById(R.id.container_fragment_judgment_option_right);
        rightButton = (ImageView) rootView.findViewById(R.id.btn_fragment_judgment_option_right);
        wrongContainer = (LinearLayout) rootView.findViewById(R.id.container_fragment_judgment_option_wrong);
        wrongButton = (ImageView) rootView.findViewById(R.id.btn_fragment_judgment_option_wrong);

        // The analysis views are looked up inside their container, which stays hidden until the
        // question is answered.
        analysisContainer = (LinearLayout) rootView.findViewById(R.id.container_analysis);
        rightAnswerText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_rightAnswer);
        globWrongLayout = (LinearLayout) analysisContainer.findViewById(R.id.linear_glob_wrong);
        selfChoiceText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_beizuoda);
        errorRateText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_cuowulv);
        repeatedMistakeText = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_yicuoxiang);
        analysisContent = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_content);

        analysisContainer.setVisibility(View.GONE);
    }

    private void setClickListeners(){
        rightContainer.setOnClickListener(this);
        wrongContainer.setOnClickListener(this);
    }

    private String resolveChoice(String no) {
        // "1" when the chosen option equals the correct answer, otherwise "2"; with answer "A",
        // choosing "B" gives "2".
        return answer.equals(no) ? "1" : "2";
    }

    /**
     * Seven strings go into the arguments, so they are restored by onCreate if the fragment is
     * recreated.
     */
    public static ItemJudgmentWrongFragment newInstance(String questionid, String exam_title, String question_count, String paperid,
                                                 String edu_flag, String edu_id, String questionitemid) {

        ItemJudgmentWrongFragment fragment = new ItemJudgmentWrongFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionid);
        args.putString(ARG_EXAM_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT,question_count);
        args.putString(ARG_PAPER_ID, paperid);
        args.putString(ARG_EDU_FLAG, edu_flag);
        args.putString(ARG_EDU_ID, edu_id);
        args.putString(ARG_QUESTION_ITEM_ID, questionitemid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 刷新图片显示
     */
    private void refreshState() {
        resetOptionImages(optionImages);
        String query = dbUtils.queryAnswer(questionId, questionItemId);
        // Any non-null stored value other than "default" counts as an existing answer and locks
        // the question.
        if (query != null) {
            if (!query.equals("default")) {
                disableOptions();
                showAnswerState();
                showAnalysis();
            }
        }
    }

    /**
     * Level 1 is the plain state of each option image; level 2 is the marked state.
     */
    private void resetOptionImages(List<ImageView> images) {
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = images.get(i);
            imageView.setImageLevel(1);
        }
    }

    private void setOptionImageLevel(int num,int drawabelId) {
        // An index past the end of optionImages is ignored.
        if (num >= optionImages.size()) return;
        ImageView imageView = optionImages.get(num);
        imageView.setImageLevel(drawabelId);
    }

    private void submitAnswer(int optionNumTable, String option,String questionId,String questionItemId) {
        // The choice and its result are saved before the images are redrawn.
        dbUtils.updateAnswer(option, resolveChoice(option), questionId, questionItemId);
        resetOptionImages(optionImages);
        setOptionImageLevel(optionNumTable, 2);

    }

    /**
     * 设置选项无效
     */
    private void disableOptions(){
        // A disabled View does not deliver clicks, so each shown question accepts one answer.
        for (int i = 0;i<optionContainers.size();i++){
            LinearLayout linearLayout = optionContainers.get(i);
            linearLayout.setEnabled(false);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host activity must implement AnswerSubmitListener; any other activity fails here
        // with a ClassCastException.
        try {
            listener = (ItemMultiWrongFragment.AnswerSubmitListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ItemMultiWrongFragment.OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two option containers have this listener, so one of the branches always
        // matches.
        int id = v.getId();
        if (id == R.id.container_fragment_judgment_option_right) {
            this.submitAnswer(0, "A", questionId, questionItemId);
        } else if (id == R.id.container_fragment_judgment_option_wrong) {
            this.submitAnswer(1, "B", questionId, questionItemId);
        }
        // These run after the answer is stored, because showAnalysis reads it back from the
        // database.
        this.disableOptions();
        this.showAnswerState();
        this.showAnalysis();
        notifyAnswered(paperId, eduFlag, eduId, questionId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_QUESTION_ID);
            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            paperId = getArguments().getString(ARG_PAPER_ID);
            eduFlag = getArguments().getString(ARG_EDU_FLAG);
            eduId = getArguments().getString(ARG_EDU_ID);
            questionItemId = getArguments().getString(ARG_QUESTION_ITEM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before initData, which fills the option lists from the view fields and
        // writes into the text views.
        rootView = inflater.inflate(R.layout.question_fragment_item_judgment_wrong, container, false);
        this.initView();
        this.initData();
        if (questionData != null) setClickListeners();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that notifyAnswered does nothing once the fragment is detached.
        listener = null;
    }


    /**
     * Passes the paper and question identifiers to the host activity, but only while a listener is
     * attached.
     */
    public void notifyAnswered(String paperid,String edu_flag,String edu_id,String questionid) {
        if (listener != null) {
            listener.onAnswerSubmitted(paperid, edu_flag, edu_id, questionid);
        }
    }

}
