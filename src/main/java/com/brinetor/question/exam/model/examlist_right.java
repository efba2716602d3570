/*
 * Response holder whose Data wraps a list of Examlist entries; each entry mixes string fields with
 * three int status fields.
 */
package com.brinetor.question.exam.model;

import java.util.List;

public class examlist_right {
	public Data data;
	public String msg;
	public int code;
	public class Data{
		public List<Examlist> examlist;
		public class Examlist{
			public String title, paperid, starttime;
			public int isjoin, baomingstatus,examstatus;
			public String baomingnumber;
		}
	}

}
