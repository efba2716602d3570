/*
 * Lists filter tags inside a BaseResponse, each tag being an integer id and a display name nm.
 */
package com.brinetor.course.live.bean;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

public class Tags extends BaseResponse {

    public List<TagItem> data;

    public class TagItem {
        public int id;
        public String nm;
    }
}
