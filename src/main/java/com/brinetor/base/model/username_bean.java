/*
 * Same shape as commonbean: code, msg and a list of Data entries that declare no fields.
 */
package com.brinetor.base.model;

import java.util.List;

public class username_bean
{
    public int code;
    public String msg;
    public List<Data> data;


    public class Data
    {
    }
}
