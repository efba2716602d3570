/*
 * Data holder for an exercise list: the fs list of item_exercise_list entries plus the integer
 * counters num, paiming, ticount and total, each with a getter and a setter.
 */
package com.brinetor.iloveteacher.biz.exercise.model;

import java.util.List;

public class Data_exercise_list {
	private List<item_exercise_list> fs;
	private int num;
	private int paiming;
	private int ticount;
	private int total;
	/**
	 * Public and without accessors, unlike the other counters, so callers read and write it
	 * directly.
	 */
	public int practicecount;

	public List<item_exercise_list> getFs() {
		return fs;
	}

	public void setFs(List<item_exercise_list> items) {
		this.fs = items;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getPaiming() {
		return paiming;
	}

	public void setPaiming(int paiming) {
		this.paiming = paiming;
	}

	public int getTicount() {
		return ticount;
	}

	public void setTicount(int ticount) {
		this.ticount = ticount;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
