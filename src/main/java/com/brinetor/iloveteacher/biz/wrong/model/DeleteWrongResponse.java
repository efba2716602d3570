/*
 * Plain holder for a reply's code, msg and nested data message.
 */
package com.brinetor.iloveteacher.biz.wrong.model;

public class DeleteWrongResponse {

    public int code;
    public String msg;

    public Data data;
    public class Data{
        public String message;
    }

}
