/*
 * Models a class-list response: code, msg, and a Data block holding ClassList entries. ClassList's
 * compareTo orders entries by top value, highest first. Ties are ordered by controltime, latest
 * first. Anything that is not a ClassList compares as -1.
 */
package com.brinetor.course.live.bean;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class MyVideo_Bean implements Serializable {

	public int code;
	public Data data;
	public String msg;

	/**
	 * Data and ClassList are inner, not static, classes. Each instance keeps a reference to its
	 * enclosing object, and serialization writes that object too.
	 */
	public class Data implements Serializable {

		public List<ClassList> classlist;

		public List<ClassList> getClassList() {
			return this.classlist;
		}

		public void setClassList(List<ClassList> classlist) {
			this.classlist = classlist;
		}

		public class ClassList implements Serializable ,Comparable {
			public String address;
			public String addressid;
			public String appointgroup;
			public String appointgroupkey;
			public String auser;
			public String begintime;
			public String channelid;
			public String classbegintime;
			public String classcount;
			public String classhour;
			public String classid;
			public String classname;
			public String classperiod;
			public int classstate;
			public String classstatus;
			public String classtype;
			public int commentstatus;
			public String content;
			public long controltime;
			public String createtime;
			public String demo;
			public String detail;
			public String dynamicDiscription;
			public int endstate;
			public String endtime;
			public String examlevel;
			public String examlevels;
			public String examtype;
			public String fahuostatus;
			public String favoritestatus;
			public String filename;
			public String handout;
			public String headimg;
			public String id;
			public String jisongshijian;
			public String kuaidistatus;
			public String lasttime;
			public String live_text;
			public int live_type;
			public String lubourl;
			public String mzhibourl;
			public String name;
			public String offsaletime;
			public String onsaletime;
			public String orderid;
			public String parentid;
			public String picurl;
			public int playstatus;
			public String price;
			public String problem;
			public String product_type;
			public String provinceid;
			public String qqgroup;
			public String qqgroupkey2;
			public String recommend;
			public String salescount;
			public String showexamlevel;
			public int showshare;
			public String sortorder;
			public String starttime;
			public String stock;
			public String stopsaletime;
			public String teacher;
			public String teachurl;
			public String tips;
			public int top;
			public String total;
			public String tutorurl;
			public String viewtype;
			public String weburl;
			public String willsoontime;
			public String zhibourl;


			/**
			 * Reads and writes the field top under the name topstate.
			 */
			public int getTopstate() {
				return top;
			}

			public void setTopstate(int topstate) {
				this.top = topstate;
			}

			public long getControltime() {
				return controltime;
			}

			public void setControltime(long controltime) {
				this.controltime = controltime;
			}

			@Override
			public int compareTo(Object obj) {
				if (obj != null&&obj instanceof ClassList) {
					ClassList toBeComparedObj = (ClassList) obj;
					// 0 - (a - b) is b - a, so higher top values sort first. With this.top = 1 and
					// other.top = 0 the result is -1, and this entry comes first.
					int compareTopResult = 0 - (this.getTopstate() - toBeComparedObj.getTopstate());
					if(compareTopResult != 0) {
						return compareTopResult;
					} else {
						// Negating the time comparison puts later controltime first. For 2000
						// against 1000, compareToTime returns a positive value, the negation is
						// negative, and this entry sorts first.
						return 0 - compareToTime(this.getControltime(),toBeComparedObj.getControltime());
					}
				}
				// A null or non-ClassList argument always returns -1, placing this entry before
				// it.
				return -1;
			}

			/**
			 * Both Calendars are set to the given millisecond values, so the sign of the result
			 * matches comparing the two longs directly.
			 */
			public int compareToTime(long oldTime,long newTime){
				Calendar oldTempCal = Calendar.getInstance();
				Calendar newTempCal = Calendar.getInstance();
				oldTempCal.setTimeInMillis(oldTime);
				newTempCal.setTimeInMillis(newTime);
				int compareResult = oldTempCal.compareTo(newTempCal);
				return compareResult;
			}
		}


	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
}
