/*
 * Handles a single-answer question. One tap records the chosen option and saves it with a
 * right/wrong code into the history record. It then disables every option and highlights the
 * correct one. reset builds the option rows the same way as for multi-select questions.
 */
package com.brinetor.question.vip;

import android.content.Context;
import android.view.View;

import com.brinetor.question.exercise.model.HistoryItem;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.vip.config.Option;
import com.brinetor.question.vip.config.OptionStatus;

public class RadioOptionManager extends OptionManager {
    /**
     * Stays Option.Default until a tap. Its value is what getName compares and what refresh saves.
     */
    private Option selectedOption = Option.Default;

    public RadioOptionManager(Context context, Question question) {
        super(context, question);
    }

    // Marks the option of the correct answer as right
    @Override
    public void clear() {
        // Only the correct option is marked, so a wrongly chosen option keeps its default image.
        // An answer that maps to no option marks nothing.
        Option option = Option.getRightOption(question.getAnswer());
        if (null != option) {
            updateOption(option, OptionStatus.Right);
        }
    }

    @Override
    public String getTitle() {
        HistoryItem item = QuestionManager.getInstance().findHistoryItem(question.getId(), question.getQuestionid());
        String answer;
        if (null != item) {
            answer = item.getAnswer();
        } else {
            answer = "default";
        }
        if (answer != null) {
            // A real stored answer reveals the correct option when an answered question is shown
            // again.
            if (!answer.equals("default")) {
                clear();
            }
        }
        return answer;
    }

    @Override
    public void reset() {
        // Called from the base constructor, before selectedOption is assigned.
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
        if (item == null) return;
        item.setAnswer(selectedOption.getValue());
        item.setResult(getName());
    }

    // "1" when the selection matches the answer, otherwise "2"
    @Override
    public String getName() {
        // This compares whole strings, so the answer must equal exactly the chosen option's value.
        return selectedOption.getValue().equals(question.getAnswer()) ? "1" : "2";
    }


    @Override
    public void onClick(Option option) {
        this.selectedOption = option;
        // The choice is saved first, then all rows are disabled so it cannot be changed, and then
        // the correct option is shown.
        refresh();
        hide();
        clear();

    }

}
