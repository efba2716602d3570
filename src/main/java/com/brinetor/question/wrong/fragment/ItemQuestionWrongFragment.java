/*
 * Shows one multiple-answer question from the wrong-question collection, lets the user toggle its
 * options, and records the choice through DBQuestionUtils. The host creates it with newInstance,
 * whose Bundle values onCreate reads back. onCreateView then finds the views, loads the question
 * and its saved history, and wires the submit button. Every option tap rebuilds a letter answer
 * from the selected flags and saves it unsubmitted, so restoreState can redraw a partial choice
 * later. Submitting saves the answer as judged, locks the options, marks the correct letters,
 * shows the analysis and notifies the host Activity, which onAttach requires to implement
 * OnQuestionActionListener.
 */
package com.brinetor.question.wrong.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 用于错题集答题界面
 */

public class ItemQuestionWrongFragment extends Fragment {

    // 日志参数
    private final String questionTypeName = "不定项选择题";

    //点击事件需要传递的参数
    private String sourceId;
    /**
     * These three ids are passed only to the host through notifyQuestionAction after a submit.
     */
    private String chapterId;
    private String subjectId;

    //需要传递的参数
    private String paperId;
    /**
     * Together with paperId, picks the row that every DBQuestionUtils query and update in this
     * class reads or writes.
     */
    private String questionId;

    private String title;
    private String questionIndex;
    private Map<String, Object> questionData;
    /**
     * Created in loadData, so saveAnswer, restoreState and showAnalysis only work after
     * onCreateView has run loadData.
     */
    private DBQuestionUtils dataStore;

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment has no host.
     */
    private OnQuestionActionListener listener;

    // 控件
    private View rootView;

    private TextView titleView;
    private TextView positionView;
    private TextView contentView;
    private LinearLayout optionsContainer;
    /**
     * Hidden once the question is judged, either by a submit tap or by restoreState finding a
     * judged history row.
     */
    private TextView submitButton;

    //答案和解析
    private LinearLayout analysisContainer;
    private TextView rightAnswerView;
    private LinearLayout wrongLayout;
    private TextView myAnswerView;
    private TextView errorRateView;
    private TextView commonMistakeView;
    private TextView analysisView;

    // 选项相关
    private List<LinearLayout> optionLayouts;
    private List<ImageView> optionImages;
    /**
     * Slots 0 to 5 stand for letters A to F, so at most six options are tracked; taps and
     * restoreState set them, and buildSelectedAnswer reads them.
     */
    private boolean[] selected;      // 记录用户选择
    /**
     * Read from the question's "answer" value and compared as a whole string in getJudgeResult.
     */
    private String correctAnswer;      // 正确答案

    public ItemQuestionWrongFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one given to onPageEnd in onPause, so Umeng can pair the
        // start and end of each visit.
        MobclickAgent.onPageStart("ItemQuestionWrongFragment"); //统计页面
        MobclickAgent.onResume(getActivity());          //统计时长

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ItemQuestionWrongFragment");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * 构造方法，用于传递参数
     */
    public static ItemQuestionWrongFragment newInstance(String paperId,
                                                        String questionId,
                                                        String title,
                                                        String questionIndex,
                                                        String subjectId,
                                                        String chapterId,
                                                        String sourceId) {

        ItemQuestionWrongFragment fragment = new ItemQuestionWrongFragment();
        Bundle args = new Bundle();
        // The keys param1 to param7 must match those read in onCreate, or the fragment starts with
        // null ids.
        args.putString("param1", paperId);
        args.putString("param2", questionId);
        args.putString("param3", title);
        args.putString("param4", questionIndex);
        args.putString("param5", subjectId);
        args.putString("param6", chapterId);
        args.putString("param7", sourceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every id stays null, and the database queries in loadData receive
        // nulls.
        if (getArguments() != null) {
            paperId = getArguments().getString("param1");
            questionId = getArguments().getString("param2");
            title = getArguments().getString("param3");
            questionIndex = getArguments().getString("param4");
            subjectId = getArguments().getString("param5");
            chapterId = getArguments().getString("param6");
            sourceId = getArguments().getString("param7");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.question_fragment_item_question_wrong, container, false);
        // initViews must run first because loadData writes into the views it finds; setupSubmit
        // comes last, after restoreState may already have hidden the button.
        initViews();
        loadData();
        setupSubmit();
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.txt_question_status_bar_title);
        positionView = (TextView) rootView.findViewById(R.id.txt_question_status_bar_position);
        contentView = (TextView) rootView.findViewById(R.id.txt_fragment_item_question);
        optionsContainer = (LinearLayout) rootView.findViewById(R.id.container_item_question_options);
        submitButton = (TextView) rootView.findViewById(R.id.txt_wrong_submit);

        analysisContainer = (LinearLayout) rootView.findViewById(R.id.container_analysis);
        // The analysis views are looked up inside analysisContainer, not rootView.
        rightAnswerView = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_rightAnswer);
        wrongLayout = (LinearLayout) analysisContainer.findViewById(R.id.linear_glob_wrong);
        myAnswerView = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_beizuoda);
        errorRateView = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_cuowulv);
        commonMistakeView = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_yicuoxiang);
        analysisView = (TextView) analysisContainer.findViewById(R.id.txt_show_analysis_content);

        // Stays hidden until the question is judged; showAnalysis is the only place that shows it
        // again.
        analysisContainer.setVisibility(View.GONE);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        //初始化
        selected = new boolean[6];

        // 初始化数据
        dataStore = new DBQuestionUtils(getActivity());

        // 查询当前题的信息，model是Map<String,Object>类型的
        questionData = dataStore.queryQuestionItem(questionId, paperId);

        // 1.标题栏
        titleView.setText(title);
        // The history row supplies "orders", which SpanTextHelper combines with questionIndex to
        // fill the position text.
        Map<String, Object> map = dataStore.queryHistoryOrDefault(paperId, questionId);
        String order = map.get("orders").toString();
        SpanTextHelper.setOrderProgressText(
                getActivity(),
                order,
                questionIndex,
                positionView);

        //记录正确答案
        correctAnswer = questionData.get("answer").toString();

        // 2.题干
        Question question = new Question();
        // The stem is stored as JSON in the "title" value and turned into a bean before rendering;
        // questionTypeName is passed along with it.
        QuestionStringFormat webViewManager = new QuestionStringFormat(getActivity(),
                question.jsonToBean(questionData.get("title").toString()), contentView, questionTypeName);
        webViewManager.renderPlain();

        // 3.选项
        optionLayouts = new ArrayList<>();
        // Both lists start empty and are handed to QuestionOptionsBinder.bindOptions; later code
        // indexes optionImages by option position 0 to 5.
        optionImages = new ArrayList<>();
        setupOptionClicks();

        // 6.更新界面
        restoreState();
    }


    /**
     * 设置选项点击事件
     */
    private void setupOptionClicks() {
        QuestionOptionsBinder.bindOptions(
                getActivity(),
                optionsContainer,
                optionLayouts,
                optionImages,
                questionData,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag must be an Integer from 1 to 6, and each maps to index tag minus
                        // one, so tag 3 selects slot 2, option C.
                        int imageId = (int) v.getTag();
                        int imageIndex = -1;
                        switch (imageId) {
                            case 1:
                                imageIndex = 0;
                                break;
                            case 2:
                                imageIndex = 1;
                                break;
                            case 3:
                                imageIndex = 2;
                                break;
                            case 4:
                                imageIndex = 3;
                                break;
                            case 5:
                                imageIndex = 4;
                                break;
                            case 6:
                                imageIndex = 5;
                                break;
                        }

                        // A second tap on the same option clears it again; level 2 marks a chosen
                        // icon and level 1 an unchosen one.
                        selected[imageIndex] = !selected[imageIndex];

                        if (selected[imageIndex]) {
                            setOptionImageLevel(imageIndex, 2);
                        } else {
                            setOptionImageLevel(imageIndex, 1);
                        }

                        //保存用户答案
                        saveAnswer(paperId, questionId, "0");

                    }
                });
    }

    /**
     * 设置提交按钮
     */
    private void setupSubmit() {
        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 1.保存用户答案
                        saveAnswer(paperId, questionId, "1");

                        // 2.提交按钮消失
                        submitButton.setVisibility(View.GONE);

                        // 3.禁用选项
                        disableOptions();

                        // 4.显示正确选项
                        showCorrectAnswer();

                        // 5.显示答案和解析
                        showAnalysis();

                        // 6.通知宿主
                        notifyQuestionAction(subjectId, chapterId, sourceId, paperId);
                    }
                });
    }

    /**
     * 重置所有选项图标，不选中
     */
    private void resetOptionImages(List<ImageView> optionImages) {
        // Level 1 is the unselected icon state; the selected flags are not touched here.
        for (int i = 0; i < optionImages.size(); i++) {
            optionImages.get(i).setImageLevel(1);
        }
    }

    /**
     * 设置选项图标状态
     * @param index 选项的索引
     * @param imageLevel 图标的级别
     */
    private void setOptionImageLevel(int index, int imageLevel) {
        optionImages.get(index).setImageLevel(imageLevel);
    }


    /**
     * 将用户答案与正确答案比较
     * @param userAnswer 用户的选择答案
     * @return 判断结果
     */
    private String getJudgeResult(String userAnswer) {
        // Returns "1" only for exact string equality: with correct answer "ACD", user answer "ACD"
        // gives "1", while "AC" or the empty string gives "2".
        return this.correctAnswer.equals(userAnswer) ? "1" : "2";
    }

    // 保存用户答案
    private void saveAnswer(String paperId, String questionId, String isJudge) {
        // 1.获取用户选择
        String userAnswer = buildSelectedAnswer();
        //2. 获取判断结果
        String judgeResult = getJudgeResult(userAnswer);
        // 3. 保存
        dataStore.updateAnswerWithJudge(userAnswer, judgeResult, paperId, questionId, isJudge);
    }

    /**
     * 根据用户点击，将选项的下标转换成字母，生成用户答案
     * @return 字母格式的用户答案
     */
    private String buildSelectedAnswer() {
        // Letters are always appended in A-to-F order, whatever order the taps came in, so tapping
        // C and then A yields "AC".
        StringBuilder sb = new StringBuilder();
        if (selected[0]) {
            sb.append("A");
        }
        if (selected[1]) {
            sb.append("B");
        }
        if (selected[2]) {
            sb.append("C");
        }
        if (selected[3]) {
            sb.append("D");
        }
        if (selected[4]) {
            sb.append("E");
        }
        if (selected[5]) {
            sb.append("F");
        }
        return sb.toString();
    }

    /**
     * 恢复之前的选择
     */
    private void restoreState() {
        // 1.重置所有选项图标
        resetOptionImages(optionImages);

        //2.显示所有选项，如果当前这道题已经做过
        Map<String, Object> map = dataStore.queryHistoryOrDefault(paperId, questionId);
        // The history row holds the saved answer, with "default" meaning none, and "isjudge",
        // which is "1" once the answer was submitted.
        String userAnswer = map.get("answer").toString();
        String isDone = map.get("isjudge").toString();

        //首先判断这道题是否做过
        if (userAnswer != null && !userAnswer.equals("default") && isDone.equals("1")) {
            //隐藏提交按钮
            submitButton.setVisibility(View.GONE);
            //禁止选项
            disableOptions();
            //显示正确答案
            showCorrectAnswer();
            //显示答案和解析
            showAnalysis();
        } else {
            //重置所有答案，备用
            resetOptionImages(optionImages);
            // On this path a stored "default" holds no uppercase A to F letters, so nothing is
            // marked. A saved unsubmitted "BD" marks B and D and sets selected[1] and selected[3],
            // so later taps and saves continue from that choice.
            if (userAnswer != null) {
                //拆分答案
                char[] charAnswer = userAnswer.toCharArray();
                for (int i = 0; i < charAnswer.length; i++) {
                    //根据答案设置选中项
                    String s = String.valueOf(charAnswer[i]);
                    int j = -1;
                    switch (s) {
                        case "A":
                            j = 0;
                            setOptionImageLevel(0, 2);
                            break;
                        case "B":
                            j = 1;
                            setOptionImageLevel(1, 2);
                            break;
                        case "C":
                            j = 2;
                            setOptionImageLevel(2, 2);
                            break;
                        case "D":
                            j = 3;
                            setOptionImageLevel(3, 2);
                            break;
                        case "E":
                            j = 4;
                            setOptionImageLevel(4, 2);
                            break;
                        case "F":
                            j = 5;
                            setOptionImageLevel(5, 2);
                            break;
                    }
                    //记录用户选择的答案
                    if (j > -1) {
                        // Only a matched letter sets its flag; any other character leaves j at -1
                        // and is skipped.
                        selected[j] = true;
                    }
                }
            }
        }
    }

    /**
     *  禁用选项的点击
     */
    private void disableOptions() {
        // Only the rows in optionLayouts are changed; the selected flags and the saved answer stay
        // as they are.
        for (int i = 0; i < optionLayouts.size(); i++) {
            LinearLayout ll = optionLayouts.get(i);
            ll.setEnabled(false);
        }
    }

    /**
     * 显示正确选项
     */
    private void showCorrectAnswer() {

        //重置所有状态
        resetOptionImages(optionImages);

        //解析正确答案，并且设置
        if (correctAnswer != null) {
            //解析答案，并设置
            char[] char1 = correctAnswer.toCharArray();
            // Because every icon was reset first, only the correct letters end at level 2. With
            // correct answer "BD", indexes 1 and 3 are marked, and the user's own choice is no
            // longer shown.
            for (int i = 0; i < char1.length; i++) {
                String s = String.valueOf(char1[i]);
                switch (s) {
                    case "A":
                        setOptionImageLevel(0, 2);
                        break;
                    case "B":
                        setOptionImageLevel(1, 2);
                        break;
                    case "C":
                        setOptionImageLevel(2, 2);
                        break;
                    case "D":
                        setOptionImageLevel(3, 2);
                        break;
                    case "E":
                        setOptionImageLevel(4, 2);
                        break;
                    case "F":
                        setOptionImageLevel(5, 2);
                        break;
                }
            }
        }
    }

    /**
     * 显示答案和解析
     */
    private void showAnalysis() {
        // 1.显示答案和解析
        analysisContainer.setVisibility(View.VISIBLE);

        // 2.答案和解析的数据加载
        String myanswers = dataStore.queryAnswer(paperId, questionId);
        // An empty stored answer is replaced by "default", the same marker the history row uses,
        // before SpanTextHelper receives it along with correctAnswer.
        if (myanswers.equals("")) {
            myanswers = "default";
        }
        String myanswersCache = myanswers;

        SpanTextHelper.setAnswerResultText(getActivity(),rightAnswerView, correctAnswer, myanswersCache);

        //解析
        Question question = new Question();
        // The analysis comes as JSON in "questionanalysis" and is rendered with an empty type
        // name, unlike the stem.
        QuestionStringFormat webViewManager = new QuestionStringFormat(getActivity(),
                question.jsonToBean(questionData.get("questionanalysis").toString()), analysisView, "");
        webViewManager.renderPlain();
    }

    /**
     * The host receives the ids that newInstance stored, so it can act on the submitted question.
     */
    public interface OnQuestionActionListener {
        void onQuestionAction(String subjectId, String chapterId, String sourceId, String paperId);
    }

    //提交后通知宿主 Activity
    public void notifyQuestionAction(String subjectId, String chapterId, String sourceId, String paperId) {
        // A call made while no host is attached is dropped.
        if (listener != null) {
            listener.onQuestionAction(subjectId, chapterId, sourceId, paperId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement OnQuestionActionListener gets a ClassCastException on
            // attach, naming that Activity.
            listener = (OnQuestionActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the Activity after it detaches.
        listener = null;
    }
}
