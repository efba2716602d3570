/*
 * Response shape with code, msg and a list of Data, which declares no fields.
 */
package com.brinetor.base.model;

import java.util.List;

public class commonbean
{
    public int code;
    public String msg;
    public List<Data> data;


    public class Data
    {
    }
}
