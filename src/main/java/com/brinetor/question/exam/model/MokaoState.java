/*
 * Plain holder with public fields for a response code, a message and one data object, whose nested
 * ShuoMingMsg carries four string fields.
 */
package com.brinetor.question.exam.model;

public class MokaoState {
	
	public Data data;
	public String msg;
	public int code;
	public class Data{
		public String papername;
		public int endtime;
		public String createreporttime;
		public int duration;
		public int starttime;
		public int urlflag;
		public int issignup;
		public int needinfo;
		public ShuoMingMsg mokaomessage;
	}
	public class ShuoMingMsg{
		public String subject;
		public String times;
		public String scores;
		public String notes;
	}

}
