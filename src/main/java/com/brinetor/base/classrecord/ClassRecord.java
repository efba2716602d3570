/*
 * Holds one progress entry (type, course and class ids and names, user id, progress, time and play
 * length) as a Serializable bean, so it can travel as an Intent extra between ClassRecordSaveTask
 * and ClassRecordData. fromMap builds one from a row map whose keys are the lowercase column names
 * of the record and history tables, and toString prints the same keys.
 */
package com.brinetor.base.classrecord;

import java.io.Serializable;
import java.util.Map;

public class ClassRecord implements Serializable {

	/**
	 * Copies each argument straight into its field, with no validation or defaults.
	 */
	public ClassRecord(int type, String courseId, String classId, String userId, String courseName, String className, float progress, long time, long playLength) {
		super();
		this.type = type;
		this.courseId = courseId;
		this.classId = classId;
		this.userId = userId;
		this.courseName = courseName;
		this.className = className;
		this.progress = progress;
		this.time = time;
		this.playLength = playLength;
	}

	/**
	 * Leaves every field at its Java default (0, 0f, 0L or null). ClassRecordData creates one this
	 * way only to call fromMap on it.
	 */
	public ClassRecord() {
		super();
	}

	/**
	 * Ignores this object's state and returns a new instance. Each value is read with toString and
	 * then parsed, so a missing key throws NullPointerException, and a non-numeric type, progress,
	 * time or playlength throws NumberFormatException. For example, type "1" and progress "42.5"
	 * become 1 and 42.5f.
	 */
	public ClassRecord fromMap(Map<String, Object> map) throws Exception {
		return new ClassRecord(Integer.parseInt(map.get("type").toString()), map.get("courseid").toString(), map.get("classid").toString(), map.get("userid").toString(), map.get("coursename").toString(), map.get("classname").toString(), Float.parseFloat(map.get("progress").toString()), Long.parseLong(map.get("time").toString()), Long.parseLong(map.get("playlength").toString()));
	}
	
	private int type;
	private String courseId;
	private String classId;
	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public long getPlayLength() {
		return playLength;
	}

	public float getProgress() {
		return progress;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setPlayLength(long playLength) {
		this.playLength = playLength;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private String userId;
	private String courseName;
	private String className;
	private float progress;
	private long time;
	private long playLength;

	@Override
	public String toString() {
		// Writes one key=value pair per line using the same lowercase keys fromMap reads, with a
		// trailing comma after every pair except playlength.
		StringBuilder sb = new StringBuilder();
		sb.append("type=").append(type).append(",\n");
		sb.append("courseid=").append(courseId).append(",\n");
		sb.append("classid=").append(classId).append(",\n");
		sb.append("userid=").append(userId).append(",\n");
		sb.append("coursename=").append(courseName).append(",\n");
		sb.append("classname=").append(className).append(",\n");
		sb.append("progress=").append(String.valueOf(progress)).append(",\n");
		sb.append("time=").append(time).append(",\n");
		sb.append("playlength=").append(playLength);
		return sb.toString();
	}

}
