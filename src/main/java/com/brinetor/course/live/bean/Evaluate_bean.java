/*
 * Holds a code, a message and a Data with a status, one Commentlist of stars, time and text, and a
 * list of Chaselist entries with time and text.
 */
package com.brinetor.course.live.bean;

import java.util.List;

public class Evaluate_bean {

  public int code;

  public String msg;

  public Data data;

  public class Data{

    public String status;

    public Commentlist commentlist;

    public class Commentlist{

      public String commentstars;

      public String createtime;

      public String content;
    }

    public List<Chaselist> chaselist;

    public class Chaselist{

      public String createtime;

      public String content;

    }



  }


}
