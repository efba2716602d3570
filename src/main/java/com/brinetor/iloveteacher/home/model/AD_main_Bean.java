/*
 * Response data: a message, a numeric code and a list of four-string records.
 */
package com.brinetor.iloveteacher.home.model;

import java.util.List;

public class AD_main_Bean {

	public String msg;
	public int code;
	public List<Data> data;

	public class Data{
		public String sourceid;
		public String title;
		public String type;
		public String hot;
	}
}
