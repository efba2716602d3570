/*
 * Identifies a downloaded big class by its id and name, and also carries its time and a username.
 */
package com.brinetor.course.download.entity;

public class BigFileState {
    public String bigclassid;
    public String bigclassname;
    public String bigclasstime;
    public String username;

    public BigFileState(String bigclassid, String bigclassname, String bigclasstime, String username) {
        this.bigclassid = bigclassid;
        this.bigclassname = bigclassname;
        this.bigclasstime = bigclasstime;
        this.username = username;
    }
    @Override
    public boolean equals(Object o) {
        if(o instanceof BigFileState){
            // Equal only when both id and name match; time and username are ignored. The other
            // object's bigclassid and bigclassname must be non-null.
            if(((BigFileState)o).bigclassid.equals(this.bigclassid)&& ((BigFileState)o).bigclassname.equals(this.bigclassname))
            {
                return true;
            }
            return  false;

        }
        return false;
    }
}
