/*
 * Response listing media homework items. The TYPE_ constants give the string codes for picture,
 * video and audio that an item's type can be matched against. Only submit_state and is_expired are
 * ints.
 */
package com.brinetor.question.homework.model;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

public class MediaHomeworkList extends BaseResponse{
	
public static final String TYPE_PIC = "1";
	
	public static final String TYPE_VIDEO = "2";
	
	public static final String TYPE_AUDIO = "3";
	
	public List<Item> data;
	
	public class Item{
		public String id;
		public String title;
		public String subtitle;
		public String type;
		public String duration;
		public String publish_time;
		public String deadline;
		public String auser;
		public String teachername;
		public int submit_state;
		public String classid;
		public int is_expired;
	}

}
