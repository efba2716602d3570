/*
 * Response bean whose data holds the province id strings as an ArrayList and the year groups as a
 * list of Paper, each group with its PaperListItem rows.
 */
package com.brinetor.question.exam.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the true-exam list: the province ids that have papers and the papers grouped by year.
 */
public class TrueExam {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<String> provinces;
        private List<Paper> papers;

        public ArrayList<String> getProvinces() {
            return provinces;
        }

        public List<Paper> getPapers() {
            return papers;
        }
    }
}
