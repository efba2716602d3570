/*
 * Subject block: the user's category code and the subject list shown for it.
 */
package com.brinetor.iloveteacher.home.model;

import com.brinetor.question.exercise.model.SubjectItem;

import java.util.List;

public class SubjectPart {
    public String userCategory; // 0==文科，1==理科
    public List<SubjectItem> subjectItems;
}
