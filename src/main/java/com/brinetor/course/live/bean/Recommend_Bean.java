package com.brinetor.course.live.bean;

import java.util.List;

/**
 * Carries code and msg itself instead of extending BaseResponse.
 */
public class Recommend_Bean {

    public int code;
    public String msg;
    public List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * 推荐列表中的一门课
     */
    public static class Data extends ClassItemData {
    }

}
