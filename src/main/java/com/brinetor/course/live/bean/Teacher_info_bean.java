/*
 * Models a response whose data is a list of classes, each with sale, schedule and link fields and
 * a nested exam-type label with its colour.
 */
package com.brinetor.course.live.bean;

import java.io.Serializable;
import java.util.List;

public class Teacher_info_bean implements Serializable {

	public int code;
	public Data data;
	public String msg;

	public class Data implements Serializable {

		public List<Class> classes;

		/**
		 * Inside Data, the simple name Class refers to this type rather than java.lang.Class.
		 */
		public class Class implements Serializable {

			public String appointgroup;
			public String appointgroupkey;
			public String appointgroupkey2;
			public String begintime;
			public String classid;
			public String classname;
			public int classstate;
			public String commentstars;
			public String endtime;
			public String examtype;
			public Examtype_info examtype_info;
			public String handout;
			public String lubourl;
			public String mzhibourl;
			public String offline;
			public String offsaletime;
			public String onsaletime;
			public String parentid;
			public String pic_tips;
			public String picurl;
			public String price;
			public String price_str;
			public String salescount;
			public int salestatus;
			public String stock;
			public String viewtype;
			public String weburl;
			public String zhibourl;

			/**
			 * An inner class, so each instance holds a reference to its enclosing Class and
			 * serializes with it.
			 */
			public class Examtype_info implements Serializable {

				public String examtype_color;
				public String examtype_str;
			}
		}
	}
}
