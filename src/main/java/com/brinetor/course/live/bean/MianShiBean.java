/*
 * Holds a code, a message and a Data with one Classdetail of name and price plus a list of
 * ClassItemData items.
 */
package com.brinetor.course.live.bean;

import java.util.List;

public class MianShiBean {
  public int code;
  public String msg;

  public Data data;

  public class Data {
    public Classdetail classdetail;

    public class Classdetail {
      public String classname;
      public String price;
    }

    public List<ClassItemData> items;
  }

}
