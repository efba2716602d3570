/*
 * Carries a code, a message and a list of ClassItemData, which getData returns as stored.
 */
package com.brinetor.course.live.bean;

import java.util.List;

public class Recommend_Bean {

    public int code;
    public String msg;
    public List<ClassItemData> data;

    public List<ClassItemData> getData() {
        return data;
    }

}
