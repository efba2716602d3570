/*
 * Extends the base response with a Data holding a list of chapters, one ClassVideo, a list of
 * ClassGroupBuy groups and a webview string. Each Chapter holds its ids, stream URL, file name,
 * teacher fields, times and a trial flag, all as strings.
 */
package com.brinetor.course.live.bean;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

public class CourseDetail extends BaseResponse {
  public Data data;

  /**
   * 课程章节
   */
  public class Chapter {
    public String courseid;
    public String classname;
    public String classid;
    public String zhibourl;
    public String filename;
    public String auser;
    public String teacher;
    public String headimg;
    public String begintime;
    public String endtime;
    /**
     * 是否是试听课
     */
    public String iftrial;

  }

  public class Data {
    public List<Chapter> chapters;
    public ClassVideo video;
    public List<ClassGroupBuy> groups;
    public String webview;
  }
}
