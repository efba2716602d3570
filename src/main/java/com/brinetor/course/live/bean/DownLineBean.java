/*
 * Holds a code, a message and a Data with one Offline record and a list of Items. Offline and
 * Items declare the same fields (content, ids, picture, sales count, location, start time, stock
 * and an int ispay) but are distinct classes, so one cannot be assigned to the other.
 */
package com.brinetor.course.live.bean;

import java.util.List;

public class DownLineBean {

  public int code;

  public String msg;

  public Data data;

  public class Data{


    public Offline offline;

    public class Offline{

      public String content;

      public String classid;

      public String picurl;

      public String salescount;

      public String classname;
      public String province;
      public String city;
      public String address;
      public String starttime;
      public String stock;
      public int ispay;

    }

    public List<Items> items;
    public class Items{

      public String content;

      public String classid;

      public String picurl;

      public String salescount;

      public String classname;
      public String province;
      public String city;
      public String address;
      public String starttime;
      public String stock;
      public int ispay;

    }

  }

}
