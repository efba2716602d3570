/*
 * A question view exposes to its host its question, type and option manager, whether it is
 * answered or multi-option, and ways to clear, reveal, refresh or reset it.
 */
package com.brinetor.question.vip;

import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.vip.config.QuestionType;

public interface QuestionProvider {

    Question getQuestion();

    boolean isMultiOption();

    void clearAnswer();

    void showAnswer();

    boolean isAnswered();

    OptionManager getOptionManager();

    void refreshView();

    void resetState();

    QuestionType getQuestionType();
}
