/*
 * Describes a response with code, message and a Data block holding a count, a long update value
 * and an ArrayList of Item entries.
 */
package com.brinetor.question.exercise.model;

import java.util.ArrayList;

public class NewQuestionList {
    public class Item {
        public String id;
        public String name;
        public int totality;
        public int comlpate;
        public int edu_flag;
        public String edu_id;
        public String imgurl;
    }
    public class Data{
        public int count;
        public ArrayList<Item> data;
        public long upd_date;
    }
    public int code;
    public Data data;
    public String msg;
}
