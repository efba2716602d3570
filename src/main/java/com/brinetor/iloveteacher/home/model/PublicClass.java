/*
 * List of public-class entries, each with type, source id, tag, title, description and picture;
 * the constructor keeps the given list itself, not a copy.
 */
package com.brinetor.iloveteacher.home.model;

import java.util.List;

public class PublicClass {

    public List<Item> data;

    public class Item {
        public String viewtype;
        public String sourceid;
        public String type; // 1==消息索引，2==班级索引，3==试卷索引，4==新课索引，5==讲座索引
        public String tag;
        public String title;
        public String desc;
        public String pic;
    }

    public PublicClass(List<Item> newpubic) {
        this.data = newpubic;
    }
}
