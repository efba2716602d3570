/*
 * Lets the user answer a true/false question, with "0" always used as the course id in
 * AnswerStore. initData loads the question locally, or fetches it through ExamApi with a
 * JudgmentQuestionLoadCallback when it is missing. When the question is present, initData shows
 * its order and restores the saved choice. When showAnswer is set, it also fills a bottom analysis
 * panel whose title bar can be dragged through PanelTouchListener. Tapping A or B saves the choice
 * with its result, marks it, disables both options, starts a ChoiceCooldownTimer and then tells
 * the hosting activity, which must implement CountdownListener.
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
import com.brinetor.iloveteacher.db.AnswerStore;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerImageUtil;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.brinetor.iloveteacher.common.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * onAttach requires the hosting activity to implement CountdownListener and throws
 * ClassCastException otherwise.
 */
public class JudgmentFragment extends Fragment implements View.OnClickListener {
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

    private Map<String, Object> questionData;

    List<LinearLayout> optionLayouts;

    private List<ImageView> optionIcons;

    /**
     * Holds the question's trimmed "answer" field; resolveResult compares the tapped letter
     * against it exactly.
     */
    private String userAnswer;

    /**
     * scrollBaseHeight and panelHeight are the starting heights that adjustPanelHeight offsets
     * from; this class never assigns them.
     */
    int scrollBaseHeight;

    /**
     * Set in initData to two fifths of the screen height.
     */
    int scrollMaxHeight;

    int panelHeight;

    int touchStartY;
    int touchLastY;

    /**
     * Lower bound, 18dp in pixels, below which adjustPanelHeight stops shrinking the panel.
     */
    private int minPanelHeight;

    private int screenHeight;

    int pendingOffset;
    /**
     * Assigned in onAttach and cleared in onDetach, so notifyListener does nothing while the
     * fragment is detached.
     */
    private CountdownListener listener;

    ScrollView scrollView;

    LinearLayout analysisLayout;

    private AnswerStore dataStore;

    public JudgmentFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("JudgmentFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("JudgmentFragment");
        MobclickAgent.onPause(getActivity());
    }

    public static JudgmentFragment newInstance(String param1, String param2,
                                               String param3, String param4, boolean param5) {
        JudgmentFragment fragment = new JudgmentFragment();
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
        rootView = inflater.inflate(R.layout.fragment_judgment, container,
                false);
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

        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_option);
        analysisLayout = (LinearLayout) rootView
                .findViewById(R.id.lin_judgment_analysis_container);

        // Converted here because it needs the activity for the screen density.
        minPanelHeight = DensityUtil.dpToPx(getActivity(), 18);
    }

    final void initData() {
        optionIcons = new ArrayList<>();
        optionIcons.add(optionAIcon);
        optionIcons.add(optionBIcon);

        optionLayouts = new ArrayList<>();
        optionLayouts.add(optionALayout);
        optionLayouts.add(optionBLayout);

        dataStore = new AnswerStore(getActivity());
        questionData = dataStore.queryQuestionById(exerciseId);
        // In the fetch branch, restoreSelection, rendering and the screen height fields below are
        // all skipped.
        if (questionData == null) {
            // 获取试题Array
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();

            ExamApi.loadQuestion(getActivity(), exerciseId, progressDialog,
                    new JudgmentQuestionLoadCallback(this));
        } else {
            userAnswer = questionData.get("answer").toString().trim();

            titleView.setText(questionTitle);
            Map<String, Object> paraMap = dataStore.queryOrderInfo(exerciseId, "0");
            String num = paraMap.get("orders").toString();
            AnswerImageUtil.showOrder(getActivity(), num, answerLabel, orderView);

            // Resets both icons and marks the saved choice before the question text is rendered.
            restoreSelection();

            // 设置题目
            Question question = new Question();

            QuestionTextRenderer loader = new QuestionTextRenderer(
                    getActivity(), question.jsonToBean(questionData
                    .get("title").toString()), contentView,
                    analysisTitle);
            loader.render();

            // Without showAnswer the panel is hidden, so no drag listener is attached to it.
            if (showAnswer) {
                bindAnalysis();
            }else{
                analysisLayout.setVisibility(View.GONE);
            }

            screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
            // Divides before multiplying, so the remainder is dropped; for example, 1920 pixels
            // gives 384 * 2 = 768.
            scrollMaxHeight = screenHeight / 5 * 2;
        }
    }

    private void bindAnalysis() {

        // Looked up inside analysisLayout, because these views belong to the answer panel.
        TextView answerView1 = (TextView) analysisLayout
                .findViewById(R.id.tv_right_answer);
        answerView1.setText(questionData.get("answer").toString());

        TextView analysisView1 = (TextView) analysisLayout
                .findViewById(R.id.tv_panel_analysis);
        Question question = new Question();
        QuestionTextRenderer loader = new QuestionTextRenderer(
                getActivity(), question.jsonToBean(questionData
                .get("questionanalysis").toString()), analysisView1, "");
        loader.render();

        LinearLayout linTitle = (LinearLayout) analysisLayout
                .findViewById(R.id.lin_title);
        // Dragging works only on the panel's title bar, not on its whole body.
        linTitle.setOnTouchListener(new PanelTouchListener(this));
    }

    // 拖动解析面板时，同步调整面板和题目区域的高度
    private void adjustPanelHeight(int offset) {
        // The panel loses exactly the height the scroll area gains, so their sum stays constant;
        // for example, panel 600, scroll 800 and offset 100 give 500 and 900.
        int newHeight = panelHeight - offset;
        // If the new panel height is at or below the minimum, neither view changes and the last
        // applied layout stays.
        if (newHeight > minPanelHeight) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, newHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            analysisLayout.setLayoutParams(layoutParams);

            int newScrollHeight = scrollBaseHeight + offset;
            RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    newScrollHeight);
            // The new params carry no rules, so the scroll area keeps its place at the top of the
            // RelativeLayout.
            scrollView.setLayoutParams(scrollLayoutParams);
        }
    }

    private void bindClickListeners() {
        optionALayout.setOnClickListener(this);
        optionBLayout.setOnClickListener(this);
    }

    // ======= 工具方法 =======
    private void resetIcons(List<ImageView> icons) {
        for (int i = 0; i < icons.size(); i++) {
            icons.get(i).setImageLevel(1);
        }
    }

    private void setIconLevel(int pos, int level) {
        optionIcons.get(pos).setImageLevel(level);
    }

    private String resolveResult(String letter) {
        // The result is "1" when the tapped letter equals the stored answer, and "2" otherwise.
        return letter.equals(userAnswer) ? "1" : "2";
    }

    private void submitChoice(int iconPos, String letter,
                              String exerciseId) {
        // Saves the choice first; then all icons are reset and only the chosen one is set to level
        // 2, so only one option is ever marked.
        dataStore.saveAnswer(letter,
                resolveResult(letter), exerciseId, "0");

        resetIcons(optionIcons);
        setIconLevel(iconPos, 2);
    }

    private void restoreSelection() {
        resetIcons(optionIcons);
        String record = dataStore
                .querySavedAnswer(this.exerciseId, "0");
        if (record != null) {
            // Only "A" or "B" marks an icon; any other saved value leaves both at level 1.
            switch (record) {
                case "A":
                    setIconLevel(0, 2);
                    break;
                case "B":
                    setIconLevel(1, 2);
                    break;
            }
        }
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onQuestionAnswered();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the cast fails, it is rethrown with a message naming the activity.
        try {
            listener = (CountdownListener) activity;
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

    @Override
    public void onClick(View v) {
        // Each tap runs the same steps in order: save and mark the choice, lock both options, then
        // notify the listener.
        switch (v.getId()) {
            case R.id.lin_judgment_a:
                submitChoice(0, "A", this.exerciseId);
                lockOptions();
                notifyListener();
                break;
            case R.id.lin_judgment_b:
                submitChoice(1, "B", this.exerciseId);
                lockOptions();
                notifyListener();
                break;
        }
    }

    /**
     * Disables both option rows so further taps are ignored, then starts a ChoiceCooldownTimer
     * with this fragment and the values 190 and 100.
     */
    private void lockOptions() {
        for (int i = 0; i < optionLayouts.size(); i++) {
            optionLayouts.get(i).setEnabled(false);
        }
        new ChoiceCooldownTimer(this, 190L, 100L).start();
    }
}
