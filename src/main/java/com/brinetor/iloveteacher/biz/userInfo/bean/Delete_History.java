/*
 * Reply shape for a deletion: int code, message, and data holding a message and id strings.
 */
package com.brinetor.iloveteacher.biz.userInfo.bean;

import java.util.List;

public class Delete_History {

    public int code;
    public String msg;
    public Data data;

    public class Data {
        public String message;

        public List<String> ids;
    }
}
