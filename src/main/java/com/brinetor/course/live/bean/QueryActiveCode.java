/*
 * Holds an activation-code query result in a BaseResponse envelope, with money, code, class name,
 * handout and agreement flags as strings and the exam list as key-value maps.
 */
package com.brinetor.course.live.bean;

import com.brinetor.base.model.BaseResponse;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class QueryActiveCode extends BaseResponse implements Serializable {

    public Data data;


    public class Data implements Serializable{

        public String money;
        public String class_active_code;
        public String classname;
        public String handout;
        public String need_agreement;
        public List<Map<String, String>> examlist;

    }


}
