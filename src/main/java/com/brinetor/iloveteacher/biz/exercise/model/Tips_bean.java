/*
 * Holds a tip's display time and message as public string fields.
 */
package com.brinetor.iloveteacher.biz.exercise.model;

public class Tips_bean {
	public String time;
	public String message;

	/*
	 * 提示bean
	 * time:出现时间
	 * message:提示信息
	 */
	public Tips_bean() {
	}
}
