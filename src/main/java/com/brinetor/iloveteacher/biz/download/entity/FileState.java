/*
 * Mutable record of one download item with two parallel sets of progress: a video part (name, url,
 * state, completeSize, fileSize) and a file part (the *_file fields), plus class metadata. The
 * completion checks compare completed size against total size for one part or the other.
 * getFileName derives a name from url_file, and equals matches on url_file first, then on url.
 */
package com.brinetor.iloveteacher.biz.download.entity;

public class FileState {
	private String bigclassid,bigclassname,classteacher,classtime;
	private String name;
	private String url,smallclassid;
	private int state;
	private int completeSize;
	private int fileSize;
	
	private String name_file;
	private String url_file;
	private int state_file;
	private int completeSize_file;
	private int fileSize_file;
	/**
	 * completeSize_file > 0 keeps a fresh entry from counting as finished: 500 of 500 gives true,
	 * 0 of 0 gives false.
	 */
	public boolean isComplete() {
		/*
		 * 判断文件是否下载完成
		 */
		if(fileSize_file == completeSize_file && completeSize_file > 0 ){
			return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Unlike isComplete, 0 of 0 counts as complete here.
	 */
	public boolean isCompletesecond() {
		/*
		 * 判断文件是否下载完成
		 */
		if(fileSize_file == completeSize_file ){
			return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Same test as isComplete, applied to the video sizes, so 0 of 0 gives false.
	 */
	public boolean isvideoComplete() {
		/*
		 * 判断文件是否下载完成
		 */
		if(fileSize == completeSize && completeSize > 0 ){
			return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Video sizes with no positive check, so 0 of 0 gives true.
	 */
	public boolean isvideoCompletesecond() {
		/*
		 * 判断文件是否下载完成
		 */
		if(fileSize == completeSize ){
			return true;
		} else{
			return false;
		}
	}
	/**
	 * Only url_file is set; the other fields stay null or 0, which is enough for getFileName and
	 * the url_file match in equals.
	 */
	public FileState(String url_file) {
		super();
		this.url_file = url_file;
	}
	/**
	 * Sets only the video url and name; url_file stays null, so equals falls back to comparing
	 * url.
	 */
	public FileState(String url, String name) {
		super();
		this.url = url;
		this.name = name;
	}
	
	public FileState(){
	}
	public String getFileName() {
		/*
		 * 从下载路劲字符串中获取文件名字
		 */
		
		int indexStart = url_file.lastIndexOf("/") + 1;
		String fileName = url_file.substring(indexStart);
		
		return fileName;
	}
	
	public String getSmallclassid() {
		return smallclassid;
	}
	public void setSmallclassid(String smallclassid) {
		this.smallclassid = smallclassid;
	}

	/**
	 * Parameter order differs from field order: name and url come first, and smallclassid sits
	 * between classtime and name_file, so check the positions when calling.
	 */
	public FileState(String name, String url, int state, int completeSize, int fileSize, String bigclassid,
			String bigclassname, String classteacher, String classtime,String smallclassid, String name_file, String url_file, int state_file, int completeSize_file,
			int fileSize_file) {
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
		this.name_file = name_file;
		this.url_file = url_file;
		this.state_file = state_file;
		this.completeSize_file = completeSize_file;
		this.fileSize_file = fileSize_file;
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
		// Prints only the video part; the file part and class metadata are left out.
		return "FileState [name=" + name + ", url=" + url + ", state=" + state + ", completeSize=" + completeSize + ", fileSize=" + fileSize + "]";
	}

	/**
	 * Equal when o has a non-null url_file matching this one, otherwise when o's url is non-null
	 * and matches. Anything that is not a FileState is unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof FileState)){
			return false;
		}
		// If url_file differs, url still decides, so two entries with different files but the same
		// url compare equal.
		if(((FileState)o).url_file != null && ((FileState)o).url_file.equals(this.url_file)){
			return true;
		}
		if(((FileState)o).url==null){
			return false;
		}
		if(((FileState)o).url.equals(this.url)){
			return true;
		}else{
			return false;
		}
	}

	
}
