/*
 * Serializable record of one teacher's auser, intro text, name and head image.
 */
package com.brinetor.course.live.bean;

import java.io.Serializable;

public class TeacherInfo implements Serializable {

    public String auser;
    public String intros;
    public String teacher;
    public String headimg;

}
