/*
 * Carries code, msg and a list of Data items that declare no fields.
 */
package com.brinetor.course.live.bean;

import java.util.List;

public class setDefaultAddress_Bean {

    public int code;
    public String msg;
    public List<Data> data;

    public class Data {
    }
}
