/*
 * Fragment that shows one stored question from a wrong-question paper and lets the user answer it
 * again. newInstance packs seven strings into arguments that onCreate unpacks; onCreateView then
 * runs initViews, initData and bindListeners in that order. Question text, options, the saved
 * answer and the judged state all come from AnswerStore. The selected array keeps one flag per
 * option A to F: option clicks toggle a flag and pass the selection to submitAnswer with "0",
 * while the submit button passes "1", locks the options, shows the correct answer and analysis,
 * and notifies the host activity.
 */
package com.brinetor.iloveteacher.biz.wrong.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerImageUtil;
import com.brinetor.iloveteacher.biz.exercise.util.OptionBinder;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.brinetor.iloveteacher.data.AnswerStore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemQuestionWrongFragment extends Fragment {
    private final String multiChoiceTitle = "不定项选择题";
    private String answer;
    private AnswerStore answerStore;
    private TextView answerText;
    private TextView analysisText;
    private LinearLayout analysisLayout;
    private TextView ordersText;
    private String eduFlag;
    String eduId;
    private List<LinearLayout> optionItems;
    private LinearLayout optionsLayout;
    private View rootView;
    private String questionNumber;
    private TextView titleText;
    private TextView numberText;
    private Map<String, Object> questionData;
    private OnFragmentInteractionListener listener;
    String orders;
    String paperId;
    String paperName;
    private List<ImageView> optionIcons;
    String questionId;
    /**
     * One flag per option slot, index 0 for A through 5 for F; initData creates it with six
     * entries.
     */
    boolean[] selected;
    TextView submitButton;

    /**
     * Arguments in order are paper id, question id, question number, edu flag, edu id, paper name
     * and orders, read back as param1 to param7 in onCreate.
     */
    public static ItemQuestionWrongFragment newInstance(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        ItemQuestionWrongFragment itemQuestionWrongFragment = new ItemQuestionWrongFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", str);
        bundle.putString("param2", str2);
        bundle.putString("param3", str3);
        bundle.putString("param4", str4);
        bundle.putString("param5", str5);
        bundle.putString("param6", str6);
        bundle.putString("param7", str7);
        itemQuestionWrongFragment.setArguments(bundle);
        return itemQuestionWrongFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Without arguments, every one of these string fields stays null.
        if (arguments != null) {
            this.paperId = arguments.getString("param1");
            this.questionId = arguments.getString("param2");
            this.questionNumber = arguments.getString("param3");
            this.eduFlag = arguments.getString("param4");
            this.eduId = arguments.getString("param5");
            this.paperName = arguments.getString("param6");
            this.orders = arguments.getString("param7");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.adapter_item_question, viewGroup, false);
        // Order matters: initData writes into views that initViews looks up, and bindListeners
        // needs submitButton already found.
        initViews();
        initData();
        bindListeners();
        return this.rootView;
    }

    private void initViews() {
        this.numberText = (TextView) this.rootView.findViewById(R.id.question_number);
        this.ordersText = (TextView) this.rootView.findViewById(R.id.type_orders);
        this.titleText = (TextView) this.rootView.findViewById(R.id.question_title);
        this.optionsLayout = (LinearLayout) this.rootView.findViewById(R.id.options_layout);
        this.submitButton = (TextView) this.rootView.findViewById(R.id.submit_btn);
        this.analysisLayout = (LinearLayout) this.rootView.findViewById(R.id.analysisLayout);
        this.answerText = (TextView) this.analysisLayout.findViewById(R.id.answer);
        this.analysisText = (TextView) this.analysisLayout.findViewById(R.id.analysis);
        // 8 is View.GONE; the analysis stays hidden until showAnalysis sets it visible, either
        // after a submit click or when showAnswerState finds a judged state.
        this.analysisLayout.setVisibility(8);
    }

    private void initData() {
        // selected must exist before showAnswerState below marks saved letters in it.
        this.selected = new boolean[6];
        this.answerStore = new AnswerStore(getActivity());
        // The answer, title and questionanalysis entries are read with toString, so each must be
        // present and non-null in this map.
        this.questionData = this.answerStore.loadQuestion(this.questionId, this.paperId);
        this.numberText.setText(this.questionNumber);
        // The orders label comes from the saved answer state, not from the orders argument.
        AnswerImageUtil.renderOrders(getActivity(), this.answerStore.loadAnswerState(this.paperId, this.questionId).get("orders").toString(), this.eduFlag, this.ordersText);
        // answer holds the correct letters, for example "AC", and checkAnswer compares it whole
        // against the user's letters.
        this.answer = this.questionData.get("answer").toString();
        Question question = new Question();
        new QuestionTextRenderer(getActivity(), question.jsonToBean(this.questionData.get("title").toString()), this.titleText, this.multiChoiceTitle).render();
        this.optionItems = new ArrayList();
        this.optionIcons = new ArrayList();
        // Options must be bound before showAnswerState, which sets icons in optionIcons by index.
        bindOptions();
        showAnswerState();
    }

    private void bindOptions() {
        OptionBinder.bind(getActivity(), this.optionsLayout, this.optionItems, this.optionIcons, this.questionData, new OptionClickListener(this));
    }

    private void bindListeners() {
        this.submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * Level 1 is the unselected icon and level 2 the selected one, as OptionClickListener uses
     * them.
     */
    private void resetIcons(List<ImageView> list) {
        for (int i = 0; i < list.size(); i++) {
            ((ImageView) list.get(i)).setImageLevel(1);
        }
    }

    final void setIcon(int i, int i2) {
        ((ImageView) this.optionIcons.get(i)).setImageLevel(i2);
    }

    /**
     * Exact string match: with answer "AC", the input "AC" gives "1", while "A" gives "2". The
     * letters come from getSelectedLetters in A-to-F order, so a match also needs answer written
     * in that order.
     */
    private String checkAnswer(String str) {
        return this.answer.equals(str) ? "1" : "2";
    }

    /**
     * Callers pass paperId, questionId and then "0" from an option click or "1" from the submit
     * button.
     */
    final void submitAnswer(String str, String str2, String str3) {
        String selectedLetters = getSelectedLetters();
        this.answerStore.submitAnswer(selectedLetters, checkAnswer(selectedLetters), str, str2, str3);
    }

    /**
     * Builds the selection in fixed order A to F. With flags 0 and 2 set it returns "AC"; with
     * none set it returns an empty string.
     */
    private String getSelectedLetters() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.selected[0]) {
            stringBuilder.append("A");
        }
        if (this.selected[1]) {
            stringBuilder.append("B");
        }
        if (this.selected[2]) {
            stringBuilder.append("C");
        }
        if (this.selected[3]) {
            stringBuilder.append("D");
        }
        if (this.selected[4]) {
            stringBuilder.append("E");
        }
        if (this.selected[5]) {
            stringBuilder.append("F");
        }
        return stringBuilder.toString();
    }

    /**
     * Restores the saved state. Unless isjudge is "1" and an answer other than "default" was
     * saved, the saved letters are re-selected and lit so the user can keep answering. Otherwise
     * the question is shown as already submitted.
     */
    private void showAnswerState() {
        resetIcons(this.optionIcons);
        Map answerState = this.answerStore.loadAnswerState(this.paperId, this.questionId);
        String savedAnswer = answerState.get("answer").toString();
        String isJudge = answerState.get("isjudge").toString();
        if (savedAnswer == null || savedAnswer.equals("default") || !isJudge.equals("1")) {
            resetIcons(this.optionIcons);
            if (savedAnswer != null) {
                // A saved "default" is lowercase, so none of its letters match A to F and nothing
                // gets selected.
                for (char letter : savedAnswer.toCharArray()) {
                    // indexOf maps 'A' to 0 up to 'F' to 5; any other character gives -1 and is
                    // skipped, keeping the index inside the six-entry selected array.
                    int index = "ABCDEF".indexOf(letter);
                    if (index >= 0) {
                        this.selected[index] = true;
                    }
                    switch (String.valueOf(letter)) {
                        case "A":
                            setIcon(0, 2);
                            break;
                        case "B":
                            setIcon(1, 2);
                            break;
                        case "C":
                            setIcon(2, 2);
                            break;
                        case "D":
                            setIcon(3, 2);
                            break;
                        case "E":
                            setIcon(4, 2);
                            break;
                        case "F":
                            setIcon(5, 2);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            return;
        }
        // 8 is View.GONE; the submit button is hidden and the options disabled, just as after a
        // submit click.
        this.submitButton.setVisibility(8);
        disableOptions();
        showCorrectAnswer();
        showAnalysis();
    }

    /**
     * Disabled option rows no longer deliver clicks to OptionClickListener.
     */
    final void disableOptions() {
        for (int i = 0; i < this.optionItems.size(); i++) {
            ((LinearLayout) this.optionItems.get(i)).setEnabled(false);
        }
    }

    /**
     * Replaces the user's icons with the correct ones: an answer such as "BD" lights slots 1 and 3
     * at level 2, and characters outside A to F are ignored.
     */
    final void showCorrectAnswer() {
        resetIcons(this.optionIcons);
        if (this.answer != null) {
            for (char letter : this.answer.toCharArray()) {
                switch (String.valueOf(letter)) {
                    case "A":
                        setIcon(0, 2);
                        break;
                    case "B":
                        setIcon(1, 2);
                        break;
                    case "C":
                        setIcon(2, 2);
                        break;
                    case "D":
                        setIcon(3, 2);
                        break;
                    case "E":
                        setIcon(4, 2);
                        break;
                    case "F":
                        setIcon(5, 2);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    final void showAnalysis() {
        this.analysisLayout.setVisibility(0);
        String loadUserAnswer = this.answerStore.loadUserAnswer(this.paperId, this.questionId);
        // An empty stored user answer becomes "default" before rendering, the same marker
        // showAnswerState treats as no answer.
        if (loadUserAnswer.equals("")) {
            loadUserAnswer = "default";
        }
        AnswerImageUtil.renderAnswer(getActivity(), this.answerText, this.answer, loadUserAnswer);
        Question question = new Question();
        // The analysis goes through Question.jsonToBean and QuestionTextRenderer like the title,
        // but with an empty heading string.
        new QuestionTextRenderer(getActivity(), question.jsonToBean(this.questionData.get("questionanalysis").toString()), this.analysisText, "").render();
    }

    /**
     * Forwards to the host activity's listener, and does nothing before onAttach or after onDetach
     * has cleared it.
     */
    public void notifyListener(String str, String str2, String str3, String str4) {
        if (this.listener != null) {
            this.listener.onFragmentInteraction(str, str2, str3, str4);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails with a ClassCastException that names the activity.
        try {
            this.listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity, and notifyListener
        // becomes a no-op.
        this.listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ItemQuestionWrongFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ItemQuestionWrongFragment");
        MobclickAgent.onPause(getActivity());
    }

    static class OptionClickListener implements View.OnClickListener {
        final ItemQuestionWrongFragment fragment;

        OptionClickListener(ItemQuestionWrongFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            // The view tag is a one-based option number, 1 for A through 6 for F, which the switch
            // maps to a zero-based slot.
            int tag = (Integer) view.getTag();
            int position;
            switch (tag) {
                case 1:
                    position = 0;
                    break;
                case 2:
                    position = 1;
                    break;
                case 3:
                    position = 2;
                    break;
                case 4:
                    position = 3;
                    break;
                case 5:
                    position = 4;
                    break;
                case 6:
                    position = 5;
                    break;
                default:
                    position = -1;
                    break;
            }
            // Toggles the slot: a first click on B sets selected[1] and its icon to level 2, and a
            // second click sets both back.
            this.fragment.selected[position] = !this.fragment.selected[position];
            if (this.fragment.selected[position]) {
                this.fragment.setIcon(position, 2);
            } else {
                this.fragment.setIcon(position, 1);
            }
            // Each toggle immediately hands the current selection to submitAnswer with "0".
            this.fragment.submitAnswer(this.fragment.paperId, this.fragment.questionId, "0");
        }
    }

    static class SubmitClickListener implements View.OnClickListener {
        final ItemQuestionWrongFragment fragment;

        SubmitClickListener(ItemQuestionWrongFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            // The selection is passed with "1" first; the four calls that follow switch the view
            // to the same reviewed state that showAnswerState shows for a judged question.
            this.fragment.submitAnswer(this.fragment.paperId, this.fragment.questionId, "1");
            this.fragment.submitButton.setVisibility(8);
            this.fragment.disableOptions();
            this.fragment.showCorrectAnswer();
            this.fragment.showAnalysis();
            // The host receives edu id, paper name, orders and paper id, in that order.
            this.fragment.notifyListener(this.fragment.eduId, this.fragment.paperName, this.fragment.orders, this.fragment.paperId);
        }
    }
}
