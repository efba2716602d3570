/*
 * Models a response carrying a teacher's profile as plain strings; unlike the other beans here, it
 * does not implement Serializable.
 */
package com.brinetor.course.live.bean;

public class Teacher_infos_Bean {

	public int code;
	public Data data;
	public String msg;

	public class Data {

		public String haopinlv;
		public String hours;
		public String intro;
		public String teacherimgurl;
		public String teacherintro;
		public String teachername;
	}
}
