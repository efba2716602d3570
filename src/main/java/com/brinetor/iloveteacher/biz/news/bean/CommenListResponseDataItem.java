/*
 * One news row with its identifiers, mouth and mouthid, level, creation time, a read count kept as
 * text, and title and content as ContentItem lists. NewsItemClickListener parses readnumber and
 * increments it in place.
 */
package com.brinetor.iloveteacher.biz.news.bean;

import com.brinetor.question.exercise.model.ContentItem;

import java.util.List;

public class CommenListResponseDataItem {
    final CommenListResponseData data;

    public List<ContentItem> content;
    public String createtime;
    public String id;
    public String level;
    public String newsid;
    public String readnumber;
    public String mouth;
    public String mouthid;
    public List<ContentItem> title;

    public CommenListResponseDataItem(CommenListResponseData data) {
        this.data = data;
    }
}
