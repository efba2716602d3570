/*
 * Shows one multiple-answer question and keeps the user's choice saved after every tap. onCreate
 * reads the ids, title text, analysis text and panel flag from the arguments. onCreateView then
 * binds the views and calls initData, which loads the question and its order info from
 * AnswerStore, renders the question and analysis JSON, has OptionBinder build the option rows, and
 * finally restores any saved letters. The selectedFlags array is the shared state: a click flips
 * one flag, and submitAnswer turns the flags into a letter key and stores it with a "1"/"2"
 * result.
 */
package com.brinetor.iloveteacher.biz.exercise.fragment;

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
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerImageUtil;
import com.brinetor.iloveteacher.biz.exercise.util.OptionBinder;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 不定项选择题Fragment --多选
 */
public class ItemQuestionFragment extends Fragment implements View.OnClickListener {
    /**
     * Passed to QuestionTextRenderer as the label shown with the question text.
     */
    private final String typeName = "不定项选择题";
    /**
     * Argument keys, read in onCreate as: param1 exerciseId, param2 courseId, param3 titleText,
     * param4 analysisText, param5 showAnswerPanel.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";

    String exerciseId;
    String courseId;
    private String titleText;
    private String analysisText;
    private boolean showAnswerPanel;

    private View rootView;
    private TextView titleView;
    private TextView orderView;

    private TextView contentView;
    private LinearLayout choiceContainer;

    private TextView answerView;
    private TextView analysisView;

    private String correctAnswer;

    private Map<String, Object> questionData;

    private List<LinearLayout> optionLayouts;

    private List<ImageView> optionIcons;

    /**
     * One flag per option, where indices 0 to 5 stand for letters A to F; the click handler,
     * buildSelectedKey and restoreSelections all use this same mapping.
     */
    boolean[] selectedFlags;

    private AnswerStore dataStore;

    public ItemQuestionFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ItemQuestionFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ItemQuestionFragment");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * The argument order must match onCreate: exercise id, course id, title text, analysis text,
     * then whether the answer panel is shown.
     */
    public static ItemQuestionFragment newInstance(String param1, String param2, String param3, String param4, boolean param5) {
        ItemQuestionFragment fragment = new ItemQuestionFragment();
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
        // Without arguments the ids and texts stay null and showAnswerPanel stays false, so the
        // answer panel is hidden.
        if (getArguments() != null) {
            exerciseId = getArguments().getString(ARG_PARAM1);
            courseId = getArguments().getString(ARG_PARAM2);
            titleText = getArguments().getString(ARG_PARAM3);
            analysisText = getArguments().getString(ARG_PARAM4);
            showAnswerPanel = getArguments().getBoolean(ARG_PARAM5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_question,
                container, false);

        // bindViews must run first, because initData writes into the views it looks up;
        // initListeners does nothing.
        bindViews();
        initData();
        initListeners();
        return rootView;
    }

    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_item_title);
        orderView = (TextView) rootView.findViewById(R.id.tv_order_num);
        contentView = (TextView) rootView.findViewById(R.id.tv_title_content);
        choiceContainer = (LinearLayout) rootView
                .findViewById(R.id.lin_choice_container);
        LinearLayout answerPanel = (LinearLayout) rootView
                .findViewById(R.id.lin_answer_panel);

        answerView = (TextView) rootView.findViewById(R.id.tv_answer_content);
        analysisView = (TextView) rootView
                .findViewById(R.id.tv_analyis_content);
        // Only the panel's visibility depends on the flag; initData still fills the answer and
        // analysis text in both cases.
        if (!showAnswerPanel) {
            answerPanel.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Starts with all six flags false, so restoreSelections only has to set the saved ones.
        selectedFlags = new boolean[6];
        dataStore = new AnswerStore(getActivity());
        // queryQuestion takes the course id first, while queryOrderInfo, querySavedAnswer and
        // saveAnswer take the exercise id first.
        questionData = dataStore.queryQuestion(this.courseId, this.exerciseId);

        titleView.setText(titleText);
        Map<String, Object> paraMap = dataStore.queryOrderInfo(this.exerciseId, this.courseId);
        // The "orders" value is shown in orderView together with analysisText by
        // AnswerImageUtil.showOrder.
        String num = paraMap.get("orders").toString();
        AnswerImageUtil.showOrder(getActivity(), num, this.analysisText, orderView);

        // Kept as a whole string, such as "AC", and compared in full against the built selection
        // key.
        correctAnswer = questionData.get("answer").toString();

        // 设置题目及选项
        Question question = new Question();
        // The title field holds JSON that Question.jsonToBean turns into a bean; the renderer then
        // draws it into contentView.
        QuestionTextRenderer loader = new QuestionTextRenderer(
                getActivity(), question.jsonToBean(questionData.get("title")
                .toString()), contentView, typeName);
        loader.render();

        // Created empty so OptionBinder can fill them; setIconLevel indexes optionIcons by the
        // same position as selectedFlags, so the two must line up.
        optionLayouts = new ArrayList<>();
        optionIcons = new ArrayList<>();
        setupOptionClicks();

        answerView.setText(questionData.get("answer").toString());

        question = new Question();
        loader = new QuestionTextRenderer(getActivity(),
                question.jsonToBean(questionData.get("questionanalysis")
                        .toString()), analysisView, "");
        loader.render();
        // Runs last because it marks icons in optionIcons, which setupOptionClicks has only just
        // filled.
        restoreSelections();
    }

    // ======= 选项点击 =======
    private void setupOptionClicks() {
        // OptionBinder builds the option rows from questionData, adds them to the two lists and
        // attaches this listener; each row's tag is its 1-based option number.
        OptionBinder.bindOptions(getActivity(), choiceContainer,
                optionLayouts,
                optionIcons, questionData, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is 1-based and the flag index is 0-based; for example, tag 3
                        // gives index 2, which is letter C.
                        int letter = (Integer) v.getTag();
                        int i = -1;
                        switch (letter) {
                            case 1:
                                i = 0;
                                break;
                            case 2:
                                i = 1;
                                break;
                            case 3:
                                i = 2;
                                break;
                            case 4:
                                i = 3;
                                break;
                            case 5:
                                i = 4;
                                break;
                            case 6:
                                i = 5;
                                break;
                        }
                        // Toggles the option: level 2 marks it as selected and level 1 as not
                        // selected.
                        selectedFlags[i] = !selectedFlags[i];
                        if (selectedFlags[i]) {
                            setIconLevel(i, 2);
                        } else {
                            setIconLevel(i, 1);
                        }
                        // The answer is saved on every toggle, so the stored record always matches
                        // what is on screen.
                        submitAnswer(ItemQuestionFragment.this.exerciseId,
                                ItemQuestionFragment.this.courseId);
                    }
                });
    }

    private void initListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    // ======= 工具方法 =======
    private void resetIcons(List<ImageView> icons) {
        // Level 1 is the unselected look; every icon is cleared before the saved letters are
        // applied.
        for (int i = 0; i < icons.size(); i++) {
            icons.get(i).setImageLevel(1);
        }
    }

    private void setIconLevel(int pos, int level) {
        optionIcons.get(pos).setImageLevel(level);
    }

    private String resolveResult(String letter) {
        // The result is "1" only on an exact match; since the key is always built in A-to-F order,
        // choosing C and then A still gives "AC".
        return correctAnswer.equals(letter) ? "1" : "2";
    }

    private void submitAnswer(String exerciseId, String courseId) {
        String letter = buildSelectedKey();
        dataStore.saveAnswer(letter, resolveResult(letter),
                exerciseId, courseId);
    }

    private String buildSelectedKey() {
        // Letters are appended in a fixed A-to-F order, whatever order the options were tapped in.
        StringBuilder sb = new StringBuilder();
        if (selectedFlags[0])
            sb.append("A");
        if (selectedFlags[1])
            sb.append("B");
        if (selectedFlags[2])
            sb.append("C");
        if (selectedFlags[3])
            sb.append("D");
        if (selectedFlags[4])
            sb.append("E");
        if (selectedFlags[5])
            sb.append("F");
        return sb.toString();
    }

    /**
     * Each saved character from A to F sets its flag and icon level 2; other characters are
     * skipped, and a null record leaves everything unselected. For example, "BD" marks indices 1
     * and 3.
     */
    private void restoreSelections() {
        resetIcons(optionIcons);
        String record = dataStore
                .querySavedAnswer(this.exerciseId, this.courseId);
        if (record != null) {
            char[] chars = record.toCharArray();

            for (int j = 0; j < chars.length; j++) {
                String ch = String.valueOf(chars[j]);
                switch (ch) {
                    case "A":
                        selectedFlags[0] = true;
                        setIconLevel(0, 2);
                        break;
                    case "B":
                        selectedFlags[1] = true;
                        setIconLevel(1, 2);
                        break;
                    case "C":
                        selectedFlags[2] = true;
                        setIconLevel(2, 2);
                        break;
                    case "D":
                        selectedFlags[3] = true;
                        setIconLevel(3, 2);
                        break;
                    case "E":
                        selectedFlags[4] = true;
                        setIconLevel(4, 2);
                        break;
                    case "F":
                        selectedFlags[5] = true;
                        setIconLevel(5, 2);
                        break;
                }
            }
        }
    }

}
