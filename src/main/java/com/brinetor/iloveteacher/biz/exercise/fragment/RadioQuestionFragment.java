/*
 * Shows one single-choice practice question, reading it from the local AnswerStore; when no stored
 * row exists, it starts an ExamApi fetch with a RadioLoadCallback behind a progress dialog
 * instead. onCreate unpacks the creation arguments, and onCreateView looks up the views before
 * loadQuestion fills them with the title, order label, rendered stem and options, then restores
 * any earlier choice. Tapping an option saves the letter and whether it is correct, marks that
 * option's icon, disables every option and asks the host activity, which must implement
 * CountdownListener2, to move to the next question. The analysis panel is shown only when the
 * fifth argument was true.
 */
package com.brinetor.iloveteacher.biz.exercise.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerImageUtil;
import com.brinetor.iloveteacher.biz.exercise.util.OptionBinder;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.brinetor.iloveteacher.common.utils.DensityUtil;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 练习  单选题
 */
public class RadioQuestionFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Package-visible; it is the key for every database call here: queryQuestion, queryRecord,
     * queryAnswer and the tag passed to saveAnswer.
     */
    String questionId;
    private String titleText;
    private String subjectName;
    private String sourceName;
    private TextView questionView;
    private TextView orderView;
    private TextView titleView;
    private LinearLayout optionsLayout;
    private View rootView;
    private AnswerStore database;
    private Map<String, Object> questionData;
    LinearLayout analysisLayout;
    ScrollView scrollView;
    private boolean showAnalysis;
    /**
     * Trimmed answer text from the stored question row. toAnswerCode compares the chosen letter to
     * it exactly, so case and any inner spaces matter.
     */
    private String correctAnswer;
    /**
     * The host activity, cast in onAttach and cleared in onDetach. While it is null, answering
     * still saves the choice but does not move to another page.
     */
    private CountdownListener2 listener;
    List<LinearLayout> optionButtons;
    int fullHeight;
    /**
     * Lower limit, in px, for the analysis panel height. findViews sets it from 18dp, and
     * adjustLayout ignores any height at or below it.
     */
    private int minHeight;
    int slideOffset;
    int halfScreenHeight;
    int scrollOffset;
    int panelBaseHeight;
    int bottomMargin;
    private int screenHeight;
    private List<ImageView> optionImages;

    /**
     * 友盟
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics tracking for this page. onPause ends it under the same page name, so
        // the two strings must stay identical.
        MobclickAgent.onPageStart("RadioQuestionFragment"); //统计页面
        MobclickAgent.onResume(getActivity());          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RadioQuestionFragment");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * @param id 问题id
     */
    public static RadioQuestionFragment newInstance(String id, String title,
                                                    String edition, String
                                                            subject,
                                                    boolean isChose) {
        // The values go into the arguments Bundle rather than into fields, so they survive when
        // the system recreates the fragment. The keys must match the ones onCreate reads back.
        RadioQuestionFragment fragment = new RadioQuestionFragment();
        Bundle args = new Bundle();
        args.putString("param1", id);
        args.putString("param2", title);
        args.putString("param3", edition);
        args.putString("param4", subject);
        args.putBoolean("param5", isChose);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, every string field stays null and showAnalysis stays false. Note that
        // param3 (edition) is read into subjectName and param4 (subject) into sourceName.
        if (bundle != null) {
            questionId = bundle.getString("param1");
            titleText = bundle.getString("param2");
            subjectName = bundle.getString("param3");
            sourceName = bundle.getString("param4");
            showAnalysis = bundle.getBoolean("param5");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_radio_question, container,
                false);
        // findViews must run first, because loadQuestion writes into the views it looks up and
        // reads minHeight's sibling fields.
        findViews();
        loadQuestion();
        initListeners();
        return rootView;
    }


    private void findViews() {
        titleView = (TextView) rootView.findViewById(R.id.question_title);
        orderView = (TextView) rootView.findViewById(R.id.question_order);
        questionView = (TextView) rootView.findViewById(R.id.question);
        optionsLayout = (LinearLayout) rootView.findViewById(R.id.options);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        analysisLayout = (LinearLayout) rootView.findViewById(R.id
                .analysis_layout);
        minHeight = DensityUtil.dpToPx(getActivity(), 18);
    }

    /**
     * 加载题目并绑定选项
     */
    final void loadQuestion() {
        // Both lists are created fresh on each load, so icons and buttons from an earlier view are
        // never reused. OptionBinder receives both lists along with the click handler.
        optionImages = new ArrayList<ImageView>();
        optionButtons = new ArrayList<LinearLayout>();
        database = new AnswerStore(getActivity());
        questionData = database.queryQuestion(questionId);
        // Null means the question is not stored locally. In that case the dialog is handed to the
        // API call, and all of the rendering and restoring below is skipped.
        if (questionData == null) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.show();

            //本地无数据，进行网络请求，填充布局
            ExamApi.fetchQuestion(getActivity(), questionId, dialog, new
                    RadioLoadCallback(this));
        } else {
            //题库里边有数据，不论在线还是离线，都显示数据库数据
            correctAnswer = questionData.get("answer").toString().trim();
            titleView.setText(titleText);
            // Expects queryRecord with key "0" to return a map that has an orders entry. Its text
            // becomes the order label through AnswerImageUtil.
            String orders = database.queryRecord(this.questionId, "0").get("orders")
                    .toString();
            AnswerImageUtil.showOrder(getActivity(), orders, subjectName,
                    orderView);
            Question question = new Question();
            new QuestionTextRenderer(getActivity(),
                    question.jsonToBean(questionData.get("title").toString()),
                    questionView, sourceName).render();
            // 显示选项
            OptionBinder.bindOptions(getActivity(), optionsLayout,
                    optionButtons, optionImages, questionData,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //选择选项
                            int id = (Integer) v.getTag();
                            // The clicked view's tag must be an Integer. Tags 1 to 6 map to option
                            // index 0 to 5 and letters A to F; for example, tag 3 submits index 2
                            // as "C". Any other tag submits nothing, yet the options are still
                            // locked and the page still advances.
                            switch (id) {
                                case 1:
                                    submitAnswer(0, "A", questionId);
                                    break;
                                case 2:
                                    submitAnswer(1, "B", questionId);
                                    break;
                                case 3:
                                    submitAnswer(2, "C", questionId);
                                    break;
                                case 4:
                                    submitAnswer(3, "D", questionId);
                                    break;
                                case 5:
                                    submitAnswer(4, "E", questionId);
                                    break;
                                case 6:
                                    submitAnswer(5, "F", questionId);
                                    break;
                            }
                            //防止多次点击
                            disableOptions();
                            //下一题自动跳转
                            onAnswerFinished();
                        }
                    });
            // Runs after the options are bound, so the icon list is already populated when a saved
            // letter re-marks its icon.
            restoreSelection();


            //是否显示解析
            if (showAnalysis) {
                showAnalysisPanel();
            } else {
                analysisLayout.setVisibility(View.GONE);
            }

            screenHeight = getActivity().getResources().getDisplayMetrics()
                    .heightPixels;
            // The division happens first and truncates. A 1920 px screen gives 1920 / 5 = 384, and
            // 384 * 2 = 768, which is two fifths of the height with the remainder dropped.
            halfScreenHeight = screenHeight / 5 * 2;
        }
    }

    /**
     * Shows the raw, untrimmed answer text and the rendered questionanalysis JSON, using an empty
     * source name. Touches on the option_hand layout are then handed to an OptionTouchListener
     * built on this fragment.
     */
    private void showAnalysisPanel() {
        // answer
        TextView answerView = (TextView) analysisLayout
                .findViewById(R.id.question_answer);
        answerView.setText(questionData.get("answer").toString());

        // analysis
        TextView titleView = (TextView) analysisLayout
                .findViewById(R.id.analysis);
        new QuestionTextRenderer(getActivity(),
                new Question().jsonToBean(questionData.get("questionanalysis")
                        .toString()), titleView, "").render();

        LinearLayout layout = (LinearLayout) analysisLayout.findViewById(R.id
                .option_hand);
        layout.setOnTouchListener(new OptionTouchListener(this));
    }

    //调整
    private void adjustLayout(int slideOffset) {
        // The parameter shadows the slideOffset field. The panel and the scroll view trade the
        // same offset: with fullHeight 900, panelBaseHeight 600 and offset 300, the panel becomes
        // 600 px and the scroll view 900 px, so their sum stays at fullHeight + panelBaseHeight.
        int totalHeight = fullHeight - slideOffset;
        // If the panel height would be at or below minHeight, both views keep their current sizes,
        // so the panel never collapses below 18dp.
        if (totalHeight > minHeight) {
            RelativeLayout.LayoutParams layoutParams = new
                    RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    totalHeight);
            // Fresh LayoutParams carry no rules, so the bottom alignment has to be added again on
            // every resize.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            analysisLayout
                    .setLayoutParams(layoutParams);

            int scrollViewHeight = panelBaseHeight + slideOffset;
            RelativeLayout.LayoutParams layoutPar = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollViewHeight);
            scrollView.setLayoutParams(layoutPar);
        }
    }

    private void initListeners() {
    }

    /**
     * 重置单选均为unchosen（空心）
     */
    private void resetImages(List<ImageView> optionImages) {
        // Level 1 is the hollow (unchosen) icon state, and level 2, set elsewhere in this class,
        // marks the chosen option.
        for (int i = 0; i < optionImages.size(); i++) {
            optionImages.get(i).setImageLevel(1);
        }
    }

    //设置选项图标状态
    private void setImageLevelAt(int index, int level) {
        // index must be below optionImages.size(); otherwise the list throws an
        // IndexOutOfBoundsException.
        optionImages.get(index).setImageLevel(level);
    }

    /**
     * 答案正确与否标识
     */
    private String toAnswerCode(String answer) {
        // Returns "1" for a match and "2" otherwise. For example, with correctAnswer "B", choosing
        // "A" gives "2".
        return correctAnswer.equals(answer) ? "1" : "2";
    }

    /**
     * 答案提交
     */
    final void submitAnswer(int index, String answerCode, String tag) {
        String answer = toAnswerCode(answerCode);
        // Saves the letter, its correctness code and the question id under key "0", the same key
        // restoreSelection later reads.
        database.saveAnswer(answerCode, answer, tag, "0");
        // Resetting before marking keeps a previously chosen icon from staying highlighted.
        resetImages(optionImages);
        setImageLevelAt(index, 2);
    }


    /**
     * 选过后，还原
     */
    private void restoreSelection() {
        resetImages(optionImages);
        // Null means nothing was saved yet, so every icon stays hollow. A stored value other than
        // A to F also leaves them all hollow.
        String storedAnswer = database.queryAnswer(questionId, "0");
        if (storedAnswer != null) {
            switch (storedAnswer) {
                case "A":
                    setImageLevelAt(0, 2);
                    break;
                case "B":
                    setImageLevelAt(1, 2);
                    break;
                case "C":
                    setImageLevelAt(2, 2);
                    break;
                case "D":
                    setImageLevelAt(3, 2);
                    break;
                case "E":
                    setImageLevelAt(4, 2);
                    break;
                case "F":
                    setImageLevelAt(5, 2);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * 下一题自动跳转
     */
    public void onAnswerFinished() {
        // Does nothing once the fragment is detached, because onDetach sets the listener to null.
        if (listener != null) {
            listener.toNextQuestion();
        }
    }

    /**
     * 出题完毕，等待用户选择中，选择完毕，锁住选项
     */
    final void disableOptions() {
        // Disabling every option layout stops further taps from saving a second answer for this
        // question.
        for (int i = 0; i < optionButtons.size(); i++) {
            optionButtons.get(i).setEnabled(false);
        }

        new AnswerCountdownTimer(this, 190L, 100L).start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement CountdownListener2 fails here, at attach time, with the
        // activity's string in the message, instead of failing later on the first answer.
        try {
            listener = (CountdownListener2) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
