/*
 * Holds an id, name and time for a class group, with equality that looks only at id and name.
 */
package com.brinetor.iloveteacher.biz.download.entity;

public class BigFileState {
	public String bigclassid,bigclassname,bigclasstime;
	public BigFileState(String bigclassid, String bigclassname, String bigclasstime) {
		super();
		this.bigclassid = bigclassid;
		this.bigclassname = bigclassname;
		this.bigclasstime = bigclasstime;
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof BigFileState){
			// bigclasstime is ignored, so two entries that differ only in time are equal; a null
			// bigclassid or bigclassname on o throws NullPointerException.
			return ((BigFileState)o).bigclassid.equals(this.bigclassid)&&((BigFileState)o).bigclassname.equals(this.bigclassname);
		}
		else{
			return false;
		}
	}

}
