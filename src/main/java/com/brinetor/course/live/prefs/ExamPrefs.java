/*
 * Wraps PrefUtils for the course screens; getClassType returns getExamType unchanged, so class
 * type and exam type are always the same value.
 */
package com.brinetor.course.live.prefs;

import android.content.Context;

import com.brinetor.base.utils.PrefUtils;

/**
 * 选课用到的考试设置：科目、级别与分类（即所选的考试类型）
 */
public class ExamPrefs extends PrefUtils {

    public ExamPrefs(Context context) {
        super(context);
    }

    public int getClassType() {
        return getExamType();
    }
}
