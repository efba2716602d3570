/*
 * Reports success or failure of an answer, with no detail passed either way.
 */
package com.lanberio.callback;

public interface AnswerCallback {
    void answerSuccess();

    void answerFial();
}
