/*
 * Extends the base response with order details for one class: ids, name and prices as strings, an
 * int pay_options, an address record reused from Address_Bean, level maps, discount entries, int
 * examlevel and handout, and an id-card description.
 */
package com.brinetor.course.live.bean;

import com.brinetor.base.model.BaseResponse;

import java.util.List;
import java.util.Map;

public class ClassOrder extends BaseResponse{
  public Data data;

  public class Data{
    public String classid;
    public String classname;
    public String price;
    public String groupid;
    public String group_price;
    public int pay_options;
    /**
     * 学员是否是黄金学员
     */
    public String vip;

    public Address_Bean.Data address;
    public List<Map<String,String>> levellist;
    public List<Discount> discount;
    public int examlevel;
    /**
     * 是否包含纸质讲义
     */
    public int handout;

    public String idcard_desc;

  }
}
