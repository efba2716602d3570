/*
 * Holds a code, a message and a Data with four lists of id and name pairs: exam subjects, exam
 * levels, class types and exam types.
 */
package com.brinetor.course.live.bean;

import java.util.List;

public class Choose_bean {

  public int code;
  public String msg;
  public Data data;

  /**
   * The only constructor takes the payload, so there is no no-argument constructor, and code and
   * msg keep their defaults of 0 and null until set.
   */
  public Choose_bean(Data data){
    this.data = data;

  }

  public class Data{


    public List<Examsubject> examsubject;

    public class Examsubject{

      public int id;
      public String name;

    }
    public List<Examlevel> examlevel;

    public class Examlevel{

      public int id;
      public String name;

    }

    public List<Classtype> classtype;

    public class Classtype{

      public int id;
      public String name;

    }
    public List<Examtype> examtype;

    public class Examtype{

      public String name;
      public int id;

    }



  }


}
