/*
 * Tracks download progress for one item, using two parallel sets of fields. The *_file fields
 * describe a file download identified by url_file, and the plain fields describe a video download
 * identified by url. Course grouping fields and a phone number are stored alongside them. equals
 * treats two states as the same item when either address matches and the phone numbers match. The
 * complete checks compare completed size with total size.
 */
package com.brinetor.course.download.entity;

/**
 * 文件下载状态实体类
 */
public class FileState {
	private String url_file;
	private String phone_number;
	private String name_file;// 文件名
	private int state_file;// 文件下载状态
	private int completeSize_file;// 文件下载的完成值
	private int fileSize_file;// 文件的总长度
	/**
	 * 小课值
	 */

	private String smallclassid;

	private String name;// 文件名
	private String url;// 文件URL
	private int state;// 文件下载状态
	private int completeSize;// 文件下载的完成值
	private int fileSize;// 文件的总长度
	
	private String bigclassid;//大课的ID
	private String bigclassname;//大课名称
	private String classteacher;//班主任名
	private String classtime;//班级时间
	@Override
	public boolean equals(Object o) {//按url_file或url以及手机号判断是否相同
		if(!(o instanceof FileState)) {
			return false;
		}
		String otherPhone=((FileState)o).phone_number;
		// Null-tolerant comparison: two null phone numbers count as the same.
		boolean samePhone=otherPhone==null?phone_number==null:otherPhone.equals(phone_number);
		// url_file is tried first, then url. Example: two states with the same url_file and null
		// phones are equal even if their url values differ. When the other's url_file is null,
		// only the url check can succeed.
		if(((FileState)o).url_file!=null&&((FileState)o).url_file.equals(url_file)&&samePhone) {
			return true;//判断文件的下载情况
		}else if(((FileState)o).url!=null&&((FileState)o).url.equals(url)&&samePhone){
			return true;//判断是视频的下载情况
		}
		return false;
	}
	public boolean isComplete() {
		// Example: fileSize_file 0 and completeSize_file 0 gives false here, while
		// isCompletesecond gives true.
		return fileSize_file == completeSize_file && completeSize_file>0;//必须确保completeSize_file 不等于0
	}
	public boolean isCompletesecond() {
		// Counts 0 of 0 as complete, so an item whose sizes were never set passes this check.
		return fileSize_file == completeSize_file;
	}
	public boolean isvideoComplete() {
		// Video counterpart of isComplete, using fileSize and completeSize.
		return fileSize == completeSize && completeSize>0;//必须确保completeSize 不等于0
	}
	public boolean isvideoCompletesecond() {
		return fileSize == completeSize;
	}
	public FileState(String url_file) {
		super();
		this.url_file = url_file;
	}
	public FileState(String url_file, String phone_number) {
		super();
		this.url_file = url_file;
		this.phone_number = phone_number;
	}
	/**
	 * Video constructor. It takes url before name, which is the reverse of the full constructor's
	 * order.
	 */
	public FileState(String url, String name,String phone_number) {
		super();
		this.url = url;
		this.name = name;
		this.phone_number=phone_number;
	}
	public FileState() {
		super();
	}
	
	/**
	 * 获得文件名，根据url_file地址截取
	 * @return URL最后一个"/"符号后面的值
	 */
	public String getFileName() {
		// url_file must be non-null. With no "/", lastIndexOf gives -1, so start is 0 and the
		// whole string is returned. "a/b/c.pdf" gives "c.pdf", and a trailing "/" gives an empty
		// string.
		int  start = url_file.lastIndexOf("/") + 1;
		return url_file.substring(start);
	}
	
	public String getSmallclassid() {
		return smallclassid;
	}
	public void setSmallclassid(String smallclassid) {
		this.smallclassid = smallclassid;
	}
	/**
	 * Sets every field at once. Video fields come first, then course fields, then file fields,
	 * with the phone number last.
	 */
	public FileState(String name, String url, int state, int completeSize,
					 int fileSize, String bigclassid, String bigclassname, String classteacher,
					 String classtime, String smallclassid, String name_file, String url_file,
					 int state_file, int completeSize_file, int fileSize_file, String phone_number) {
		super();
		this.name = name;
		this.url = url;
		this.state = state;
		this.completeSize = completeSize;
		this.fileSize = fileSize;
		this.bigclassid = bigclassid;
		this.bigclassname = bigclassname;
		this.classteacher = classteacher;
		this.classtime = classtime;
		this.smallclassid=smallclassid;
		this.name_file=name_file;
		this.url_file=url_file;
		this.state_file=state_file;
		this.completeSize_file=completeSize_file;
		this.fileSize_file=fileSize_file;
		this.phone_number=phone_number;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
	public String getName_file() {
		return name_file;
	}
	public void setName_file(String name_file) {
		this.name_file = name_file;
	}
	public String getUrl_file() {
		return url_file;
	}
	public void setUrl_file(String url_file) {
		this.url_file = url_file;
	}
	public int getState_file() {
		return state_file;
	}
	public void setState_file(int state_file) {
		this.state_file = state_file;
	}
	public int getCompleteSize_file() {
		return completeSize_file;
	}
	public void setCompleteSize_file(int completeSize_file) {
		this.completeSize_file = completeSize_file;
	}
	public int getFileSize_file() {
		return fileSize_file;
	}
	public void setFileSize_file(int fileSize_file) {
		this.fileSize_file = fileSize_file;
	}
	public String getBigclassid() {
		return bigclassid;
	}
	public void setBigclassid(String bigclassid) {
		this.bigclassid = bigclassid;
	}
	public String getBigclassname() {
		return bigclassname;
	}
	public void setBigclassname(String bigclassname) {
		this.bigclassname = bigclassname;
	}
	public String getClassteacher() {
		return classteacher;
	}
	public void setClassteacher(String classteacher) {
		this.classteacher = classteacher;
	}
	public String getClasstime() {
		return classtime;
	}
	public void setClasstime(String classtime) {
		this.classtime = classtime;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(int completeSize) {
		this.completeSize = completeSize;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public String toString() {
		// Lists only the video fields. File fields, course fields and the phone number are left
		// out.
		return "FileState [name=" + name + ", url=" + url + ", state=" + state
				+ ", completeSize=" + completeSize + ", fileSize=" + fileSize
				+ "]";
	}

}
