/*
 * Holds a message string, a numeric code, and nested data with a message and list of ids.
 */
package com.brinetor.question.history.model;

import java.util.List;

public class Delete_History {

    public String msg;
    public int code;
    public Data data;


    public class Data {

        public String message;
        public List<String> ids;

    }
}
