/*
 * Handles a question that accepts several options. It builds one option row for each non-empty
 * choice list from A to F, and each tap toggles that option in or out of a selection set. After
 * every tap it writes the selection and its right/wrong code into the question's history record.
 * The selection is always turned into a string in A-to-F order, so it can be compared directly
 * with the question's answer string, and a stored answer found in the history causes the correct
 * options to be highlighted when the title is read.
 */
package com.brinetor.question.vip;

import android.content.Context;
import android.view.View;

import com.brinetor.question.exercise.model.HistoryItem;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.vip.config.Option;
import com.brinetor.question.vip.config.OptionStatus;

import java.util.HashSet;

public class MultiOptionManager extends OptionManager {
    /**
     * Holds the tapped options in no order; getSelectedAnswer imposes the A-to-F order.
     * applyAnswer and clear never fill it, since they only change images.
     */
    private HashSet<Option> selectedOptions = new HashSet<>();

    public MultiOptionManager(Context context, Question question) {
        super(context, question);
    }

    /**
     * Concatenates the values of the selected options in fixed A-to-F order, whatever the tap
     * order: tapping C then A gives A's value followed by C's. With nothing selected the result is
     * an empty string.
     */
    private String getSelectedAnswer() {
        String select = "";
        if (selectedOptions.contains(Option.A)) {
            select += Option.A.getValue();
        }
        if (selectedOptions.contains(Option.B)) {
            select += Option.B.getValue();
        }
        if (selectedOptions.contains(Option.C)) {
            select += Option.C.getValue();
        }
        if (selectedOptions.contains(Option.D)) {
            select += Option.D.getValue();
        }
        if (selectedOptions.contains(Option.E)) {
            select += Option.E.getValue();
        }
        if (selectedOptions.contains(Option.F)) {
            select += Option.F.getValue();
        }
        return select;
    }

    // Marks every option of the correct answer as right
    @Override
    public void clear() {
        // Each character of the answer is looked up as an option, and the first character with no
        // matching option ends the method, so any options after it stay unmarked. A null answer
        // marks nothing.
        String answer = question.getAnswer();
        if (answer != null) {
            char[] chars = answer.toCharArray();
            for (char ch : chars) {
                Option option = Option.getRightOption(String.valueOf(ch));
                if (option == null) {
                    return;
                }
                switch (option) {
                    case A:
                        updateOption(Option.A, OptionStatus.Right);
                        break;
                    case B:
                        updateOption(Option.B, OptionStatus.Right);
                        break;
                    case C:
                        updateOption(Option.C, OptionStatus.Right);
                        break;
                    case D:
                        updateOption(Option.D, OptionStatus.Right);
                        break;
                    case E:
                        updateOption(Option.E, OptionStatus.Right);
                        break;
                    case F:
                        updateOption(Option.F, OptionStatus.Right);
                        break;
                    default:
                        break;
                }
            }
        }


    }

    @Override
    public String getTitle() {
        // With no history record the title is the literal "default"; a record's answer is returned
        // as it is, even when null.
        HistoryItem item = QuestionManager.getInstance().findHistoryItem(question.getId(), question.getQuestionid());
        String answer;
        if (null != item) {
            answer = item.getAnswer();
        } else {
            answer = "default";
        }
        if (answer != null) {
            // Only a real stored answer triggers clear(), which reveals the correct options for a
            // question that was already answered.
            if (!answer.equals("default")) {
                clear();
            }
        }
        return answer;
    }


    @Override
    public void reset() {
        // Runs from the OptionManager constructor before selectedOptions is initialized, so it may
        // only touch base-class state. Views are created and appended in A-to-F order, skipping
        // null or empty item lists.
        if (null != question.getItem_a() && question.getItem_a().size() > 0) {
            View view = createView(Option.A, question.getItem_a());
            optionViews.add(view);
        }

        if (null != question.getItem_b() && question.getItem_b().size() > 0) {
            View view = createView(Option.B, question.getItem_b());
            optionViews.add(view);
        }

        if (null != question.getItem_c() && question.getItem_c().size() > 0) {
            View view = createView(Option.C, question.getItem_c());
            optionViews.add(view);
        }

        if (null != question.getItem_d() && question.getItem_d().size() > 0) {
            View view = createView(Option.D, question.getItem_d());
            optionViews.add(view);
        }

        if (null != question.getItem_e() && question.getItem_e().size() > 0) {
            View view = createView(Option.E, question.getItem_e());
            optionViews.add(view);
        }
        if (null != question.getItem_f() && question.getItem_f().size() > 0) {
            View view = createView(Option.F, question.getItem_f());
            optionViews.add(view);
        }
    }


    @Override
    public void refresh() {
        HistoryItem item = QuestionManager.getInstance().findHistoryItem(question.getId(), question.getQuestionid());
        // Without a history record the selection is not saved anywhere.
        if (item == null) return;
        item.setAnswer(getSelectedAnswer());
        item.setResult(getName());
    }


    // "1" when the selection matches the answer, otherwise "2"
    @Override
    public String getName() {

        // This is an exact string match, so the answer must contain the same option values, in the
        // same A-to-F order, that getSelectedAnswer produces.
        return getSelectedAnswer().equals(question.getAnswer()) ? "1" : "2";
    }

    /**
     * Highlights the options named by the given string the same way clear() does for the
     * question's own answer. It does not change selectedOptions, so getName and refresh are
     * unaffected.
     */
    public void applyAnswer(String answer) {
        if (answer != null) {
            char[] chars = answer.toCharArray();
            for (char ch : chars) {
                Option option = Option.getRightOption(String.valueOf(ch));
                if (option == null) {
                    return;
                }
                switch (option) {
                    case A:
                        updateOption(Option.A, OptionStatus.Right);
                        break;
                    case B:
                        updateOption(Option.B, OptionStatus.Right);
                        break;
                    case C:
                        updateOption(Option.C, OptionStatus.Right);
                        break;
                    case D:
                        updateOption(Option.D, OptionStatus.Right);
                        break;
                    case E:
                        updateOption(Option.E, OptionStatus.Right);
                        break;
                    case F:
                        updateOption(Option.F, OptionStatus.Right);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(Option option) {
        // Tapping a selected option deselects it and restores the default image. The Right status
        // doubles as the look of a selected option.
        if (selectedOptions.contains(option)) {
            selectedOptions.remove(option);
            updateOption(option, OptionStatus.Default);
        } else {
            selectedOptions.add(option);
            updateOption(option, OptionStatus.Right);
        }
        // Saves after every toggle, so the history record always follows the current selection.
        refresh();
    }
}
