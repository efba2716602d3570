/*
 * Groups one record, one exam result and a list of question items behind plain getters and
 * setters. No method checks for null or copies its value, so getQuestions hands back the same list
 * last given to setQuestions, and edits through either reference are shared.
 */
package com.brinetor.iloveteacher.biz.exam.model;

import java.util.List;

public class ResultData
{
  private ResultDataRecord record;
  private ResultDataExamResult examresult;
  private List<ResultDataQuestionsItem> questions;

    public ResultDataRecord getRecord() {
        return record;
    }

    public void setRecord(ResultDataRecord record) {
        this.record = record;
    }

    public ResultDataExamResult getExamresult() {
        return examresult;
    }

    public void setExamresult(ResultDataExamResult examresult) {
        this.examresult = examresult;
    }

    public List<ResultDataQuestionsItem> getQuestions() {
        return questions;
    }

    public void setQuestions(List<ResultDataQuestionsItem> questions) {
        this.questions = questions;
    }
}
