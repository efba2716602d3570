/*
 * Serializable container for one exam result, a list of honor entries, a list of question items
 * and a record. Each is reached through plain getters and setters that do no checks.
 */
package com.brinetor.question.exam.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultData implements Serializable {
	private ResultDataExamResult examresult;

	/**
	 * Declared as ArrayList rather than List, so setHonor only accepts an ArrayList. The getter
	 * returns the stored list itself, so callers' changes show up here.
	 */
	private ArrayList<ResultDataHonor> honor;

	private List<ResultDataQuestionsItem> questions;

	private ResultDataRecord record;

	public ResultDataExamResult getExamresult() {
		return this.examresult;
	}

	public ArrayList<ResultDataHonor> getHonor() {
        return this.honor;
    }

	public List<ResultDataQuestionsItem> getQuestions() {
		return this.questions;
	}

	public ResultDataRecord getRecord() {
		return this.record;
	}

	public void setExamresult(ResultDataExamResult examresult) {
		this.examresult = examresult;
	}

	public void setHonor(ArrayList<ResultDataHonor> honor) {
        this.honor = honor;
    }

	public void setQuestions(List<ResultDataQuestionsItem> questions) {
		this.questions = questions;
	}

	public void setRecord(ResultDataRecord record) {
		this.record = record;
	}
}
