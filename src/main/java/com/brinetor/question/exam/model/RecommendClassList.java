/*
 * Response holder with a code, a message and a list of Data entries.
 */
package com.brinetor.question.exam.model;

import java.util.List;

public class RecommendClassList {
	public int code;
	public String msg;
	public List<Data> data;

	public class Data {
		public String newbanner;
		public int sourceid;
		public int type;
		public int viewtype;
	}
}
