/*
 * Holds one class listing: schedule, sale windows, prices, teacher, stream and web links,
 * chat-group keys and exam filters, mostly as strings, plus nested teacher entries and two
 * color-and-text exam tags. Each tag offers isCnotentComplete, which reports whether both its
 * parts are filled in. Accessors cover only some fields; others, such as price_str, group_price,
 * live_type, teacherlist and both tag objects, exist only as public fields.
 */
package com.brinetor.course.live.bean;

import java.util.List;

public class ClassItemData {

    public String classid;
    public String classname;
    public String classicon;
    /**
     * An int, unlike most fields here, so a missing value reads as 0, not null; compare it as a
     * number.
     */
    public int classstate;
    public String begintime; // 上课开始时间
    public String endtime; // 上课结束时间
    public String starttime; // 限时优惠开始时间
    public String stopsaletime; // 限时优惠结束时间
    public String onsaletime;
    public String offsaletime;
    public String teacher; // 课程老师
    public String teachername;
    public String price; // 课程价格
    /**
     * price_str and the prices around it are kept as text; nothing in this class parses or formats
     * them, and price_str has no accessor.
     */
    public String price_str;
    public String ori_price;//原价
    public String group_price;
    public String group_number;
    public String picurl; // 课程图片
    public String content; // 课程内容(备注、描述)
    public String total; // 购买人数
    public String offline; // 是否有线下班
    public String salescount; // 报名人数
    public String demo; // 是否有demo
    public String stock;
    /**
     * handout and ispay are ints with a default of 0, while similar flags such as offline, demo
     * and recommend are strings that default to null.
     */
    public int handout;
    public int ispay;
    public String weburl;
    public String zhibourl;
    public String classperiod;
    public String mzhibourl;
    public String classhour;
    public String recommend;//是否推荐
    public String teacherimgurl;//老师图片
    public String appointgroup;//qq群
    public String appointgroupkey;//key
    public String appointgroupkey2;//微信群
    /**
     * live_type is numeric and live_text is text; neither has an accessor.
     */
    public int live_type;
    public String live_text;
    public List<Teacher> teacherlist;
    public String parentid;
    public String provinceid;
    public String examlevel;
    /**
     * May be null when absent, so check it before calling isCnotentComplete; the same holds for
     * examtype_night_info.
     */
    public Examtype_info examtype_info;
    public String viewtype;
    public Examtype_night_info examtype_night_info;
    public String examtype;
    public List<Content> labels;//标签
    public String tips;
    /**
     * Non-static inner class: each Teacher keeps a link to an enclosing ClassItemData, so code
     * outside must create one as item.new Teacher().
     */
    public class Teacher{
        public String headimg;
        public String auser;
        public String teacher;
    }
    /**
     * Same fields and check as Examtype_info below, but a separate type, so an edit to one is not
     * applied to the other.
     */
    public class Examtype_night_info {

        public String examtype_color;
        public String examtype_str;

        /**
         * True only when color and text are both non-null and non-empty; e.g. color "#f00" with
         * text "" gives false. Only length is tested, so a string of spaces counts as filled.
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
     * Tag read through the examtype_info field; kept distinct from the night variant above.
     */
    public class Examtype_info {

        public String examtype_color;
        public String examtype_str;

        /**
         * Same rule as the night tag: both strings must be non-null with length above zero, else
         * false.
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
     * Accessors from here on return or assign the public field as-is, with no null checks,
     * trimming or conversion.
     */
    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getStopsaletime() {
        return stopsaletime;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getPrice() {
        return price;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getContent() {
        return content;
    }

    public String getSalescount() {
        return salescount;
    }

    public String getDemo() {
        return demo;
    }

    public String getStock() {
        return stock;
    }

    /**
     * The one int getter here; handout's default of 0 shows through when the value was never set.
     */
    public int getHandout() {
        return handout;
    }

    public String getZhibourl() {
        return zhibourl;
    }

    public String getClassperiod() {
        return classperiod;
    }

    public String getMzhibourl() {
        return mzhibourl;
    }

    public String getClasshour() {
        return classhour;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getAppointgroup() {
        return appointgroup;
    }

    public String getAppointgroupkey() {
        return appointgroupkey;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getExamlevel() {
        return examlevel;
    }

    public String getExamtype() {
        return examtype;
    }

    /**
     * Setters store the given value unchanged, null included.
     */
    public void setClassid(String classid) {
        this.classid = classid;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setStopsaletime(String stopsaletime) {
        this.stopsaletime = stopsaletime;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setHandout(int handout) {
        this.handout = handout;
    }

    public void setZhibourl(String zhibourl) {
        this.zhibourl = zhibourl;
    }

    public void setClassperiod(String classperiod) {
        this.classperiod = classperiod;
    }

    public void setMzhibourl(String mzhibourl) {
        this.mzhibourl = mzhibourl;
    }

    public void setClasshour(String classhour) {
        this.classhour = classhour;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setAppointgroup(String appointgroup) {
        this.appointgroup = appointgroup;
    }

    public void setAppointgroupkey(String appointgroupkey) {
        this.appointgroupkey = appointgroupkey;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public void setSalescount(String salescount) {
        this.salescount = salescount;
    }

    public void setExamlevel(String examlevel) {
        this.examlevel = examlevel;
    }

    public void setExamtype(String examtype) {
        this.examtype = examtype;
    }
}
