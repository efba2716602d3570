/*
 * Declares a single no-argument refresh callback for implementers to run.
 */
package com.brinetor.question.exercise;

public interface RefreshCallback {

    void refresh();

}
