/*
 * One year's group of papers: the year as a string and its list of PaperListItem entries, both
 * read-only.
 */
package com.brinetor.question.exam.model;

import java.util.List;

/**
 * One year of past papers in the true-exam list.
 */
public class Paper {
    private String year;
    private List<PaperListItem> list;

    public String getYear() {
        return year;
    }

    public List<PaperListItem> getList() {
        return list;
    }
}
