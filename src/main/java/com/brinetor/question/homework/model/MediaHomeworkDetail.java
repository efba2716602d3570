/*
 * Response for a single media homework. Data carries the job's fields and an expiry flag, and its
 * nested Record is linked by jobid and userid and holds audio and video URLs, a comment, an
 * overall score and six numbered scores. Every Record field is a string.
 */
package com.brinetor.question.homework.model;

import com.brinetor.base.model.BaseResponse;

public class MediaHomeworkDetail extends BaseResponse{
	
	public Data data;
	
	public class Data{
		public String id;
		public String type;
		public String state;
		public String teachername;
		public String duration;
		public int is_expired;
		public Record record;
	}
	
	public class Record{
		public String id;
		public String jobid;
		public String userid;
		public String audio_url;
		public String audio_length;
		public String video_url;
		public String result;
		public String create_time;
		public String update_time;
		public String state;
		public String comment;
		public String score;
		public String score1;
		public String score2;
		public String score3;
		public String score4;
		public String score5;
		public String score6;
	}

}
