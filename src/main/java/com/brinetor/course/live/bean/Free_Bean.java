/*
 * Holds a numeric code, a message and a list of class entries, each a Data with schedule, prices,
 * links, chat-group keys, exam filters and two color-and-text exam tags. The outer accessors and
 * most of Data's just read and write the public fields, so field access and accessor calls are
 * interchangeable. Each tag type has isCnotentComplete, which reports whether its color and text
 * are both filled in. The Data and tag classes are separate from the same-named ones in
 * ClassItemData.
 */
package com.brinetor.course.live.bean;

import java.util.List;

public class Free_Bean {

  public int code;

  public String msg;

  public List<Data> data;

  /**
   * Plain accessor pair; code is an int, so an unset value reads as 0.
   */
  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  /**
   * Returns the stored list itself, null when nothing has been assigned; changes made through it
   * change this bean.
   */
  public List<Data> getData() {
    return data;
  }

  public void setData(List<Data> data) {
    this.data = data;
  }

  /**
   * Non-static inner class, so each Data holds a link to an enclosing Free_Bean and outside code
   * must create it as bean.new Data().
   */
  public class Data {

    public String classid;
    public String classname;
    /**
     * classstate, handout and ispay are ints that default to 0; the other flags are strings that
     * default to null.
     */
    public int classstate;
    public String begintime;
    public String endtime;
    public String starttime;
    public String teacher;
    public String price;
    public String picurl;
    public String content;
    public String stock;
    public String offline;
    public String salescount;
    public String demo;
    public String zhibourl;
    public int handout;
    public String weburl;
    public int ispay;
    public String examtype;
    /**
     * price_str and pic_tips have no accessors and are reached only as public fields.
     */
    public String price_str;
    public String stopsaletime;
    /**
     * Either tag may be null when absent, so check it before calling isCnotentComplete.
     */
    public Examtype_info examtype_info;
    public Examtype_night_info examtype_night_info;
    public String mzhibourl;
    public String pic_tips;

    public String appointgroup;//qq群
    /**
     * appointgroupkey2 has no accessor, unlike the two fields above it.
     */
    public String appointgroupkey;
    public String appointgroupkey2;

    public String getAppointgroup() {
      return appointgroup;
    }

    public String getAppointgroupkey() {
      return appointgroupkey;
    }

    public void setAppointgroup(String appointgroup) {
      this.appointgroup = appointgroup;
    }

    public void setAppointgroupkey(String appointgroupkey) {
      this.appointgroupkey = appointgroupkey;
    }

    /**
     * Tag type for the exam type; its check matches the night tag's below.
     */
    public class Examtype_info {

      public String examtype_color;
      public String examtype_str;

      /**
       * True only if color and text are both non-null and non-empty; e.g. color set and text null
       * gives false. Spaces-only strings pass, as only length is tested.
       */
      public boolean isCnotentComplete() {
        if (examtype_color != null && examtype_color.length() > 0) {
          if (examtype_str != null && examtype_str.length() > 0) {
            return true;
          }
        }
        return false;
      }
    }

    /**
     * Same shape and rule as Examtype_info, kept as a separate type.
     */
    public class Examtype_night_info {

      public String examtype_color;
      public String examtype_str;

      public boolean isCnotentComplete() {
        if (examtype_color != null && examtype_color.length() > 0) {
          if (examtype_str != null && examtype_str.length() > 0) {
            return true;
          }
        }
        return false;
      }
    }

    /**
     * Fields declared after the nested classes still belong to Data; declaration order has no
     * effect on them.
     */
    public String classperiod;
    /**
     * 课时
     */
    public String classhour;
    /**
     * 是否推荐
     */
    public String recommend;

    /**
     * 地区id
     */
    public String provinceid;
    public String examlevel;


    /**
     * Accessors from here to the end of Data return or assign fields as-is, with no checks or
     * conversion.
     */
    public String getExamlevel() {
      return examlevel;
    }

    public void setExamlevel(String examlevel) {
      this.examlevel = examlevel;
    }


    public String getExamtype() {
      return examtype;
    }

    public void setExamtype(String examtype) {
      this.examtype = examtype;
    }

    public String getProvinceid() {
      return provinceid;
    }

    public void setProvinceid(String provinceid) {
      this.provinceid = provinceid;
    }

    public String getRecommend() {
      return recommend;
    }

    public void setRecommend(String recommend) {
      this.recommend = recommend;
    }

    public String getClasshour() {
      return classhour;
    }

    public void setClasshour(String classhour) {
      this.classhour = classhour;
    }

    public String getClassperiod() {
      return classperiod;
    }

    public void setClassperiod(String classperiod) {
      this.classperiod = classperiod;
    }

    public String getMzhibourl() {
      return mzhibourl;
    }

    public void setMzhibourl(String mzhibourl) {
      this.mzhibourl = mzhibourl;
    }

    public String getClassid() {
      return classid;
    }

    public void setClassid(String classid) {
      this.classid = classid;
    }

    public String getClassname() {
      return classname;
    }

    public void setClassname(String classname) {
      this.classname = classname;
    }

    public String getBegintime() {
      return begintime;
    }

    public void setBegintime(String begintime) {
      this.begintime = begintime;
    }

    public String getEndtime() {
      return endtime;
    }

    public void setEndtime(String endtime) {
      this.endtime = endtime;
    }

    public String getStarttime() {
      return starttime;
    }

    public void setStarttime(String starttime) {
      this.starttime = starttime;
    }

    public String getTeacher() {
      return teacher;
    }

    public void setTeacher(String teacher) {
      this.teacher = teacher;
    }

    public String getPrice() {
      return price;
    }

    public void setPrice(String price) {
      this.price = price;
    }

    public String getPicurl() {
      return picurl;
    }

    public void setPicurl(String picurl) {
      this.picurl = picurl;
    }

    public String getContent() {
      return content;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public String getStock() {
      return stock;
    }

    public void setStock(String stock) {
      this.stock = stock;
    }

    public String getSalescount() {
      return salescount;
    }

    public void setSalescount(String salescount) {
      this.salescount = salescount;
    }

    public String getDemo() {
      return demo;
    }

    public void setDemo(String demo) {
      this.demo = demo;
    }

    public String getZhibourl() {
      return zhibourl;
    }

    public void setZhibourl(String zhibourl) {
      this.zhibourl = zhibourl;
    }

    /**
     * Only int accessor in Data; an unset handout reads as 0.
     */
    public int getHandout() {
      return handout;
    }

    public void setHandout(int handout) {
      this.handout = handout;
    }

    public String getStopsaletime() {
      return stopsaletime;
    }

    public void setStopsaletime(String stopsaletime) {
      this.stopsaletime = stopsaletime;
    }
  }

}
