/*
 * Holds six score figures for one exam result, four floats and two ints. Its getters and setters
 * store and return values without any validation.
 */
package com.brinetor.question.exam.model;

public class ResultDataExamResult {
	/**
	 * Every field stays 0 until its setter runs, so a result that was never filled in reads as all
	 * zeros.
	 */
	private float maxscore;

	private float minscore;

	private int paiming;

	private float personalscore;

	private int total;

	private float totalscore;

	public float getMaxscore() {
		return this.maxscore;
	}

	public float getMinscore() {
		return this.minscore;
	}

	public float getPaiming() {
		return this.paiming;
	}

	public float getPersonalscore() {
		return this.personalscore;
	}

	public int getTotal() {
		return this.total;
	}

	public float getTotalscore() {
		return this.totalscore;
	}

	public void setMaxscore(float maxscore) {
		this.maxscore = maxscore;
	}

	public void setMinscore(float minscore) {
		this.minscore = minscore;
	}

	public void setPaiming(int paiming) {
		this.paiming = paiming;
	}

	public void setPersonalscore(float personalscore) {
		this.personalscore = personalscore;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTotalscore(float totalscore) {
		this.totalscore = totalscore;
	}
}
