/*
 * Response holder with a code, a message and one Data object of public fields; it only stores
 * values and has no logic.
 */
package com.brinetor.question.exam.model;

public class Recommend_exam_bean {
	public Data data;
	public String msg;
	public int code;
	public class Data{
		public String classid, classname, parentid;
		public int classstate;
		public Examtype_info examtype_info;
		public Examtype_night_info examtype_night_info;
		public String begintime, endtime, onsaletime, offsaletime;
		public String lubourl, zhibourl, weburl, mzhibourl;
		public String picurl;
		public String examtype;
		public String handout;
		public String salescount;
		public String price;
		public String price_str;
		public String offline;
		public String viewtype;
		public String total;
		public String stock;
		public String appointgroup;
		public String appointgroupkey;
		public String appointgroupkey2;
		public String pic_tips;
		/**
		 * The two nested info classes have identical fields, examtype_str and examtype_color, but
		 * they are separate types, so one cannot be assigned to the other.
		 */
		public class Examtype_night_info{
			public String examtype_str, examtype_color;
		}
		public class Examtype_info{
			public String examtype_str, examtype_color;
		}
	}
}
