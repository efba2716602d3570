/*
 * Declares a single release callback for implementers to act on.
 */
package com.brinetor.question.exercise;

public interface ProgressListener {
    void release();
}
