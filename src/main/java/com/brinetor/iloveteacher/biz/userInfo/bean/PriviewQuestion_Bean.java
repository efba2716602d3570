/*
 * Reply shape holding an int code, a message and a Question array; the accessors read and replace
 * that array directly.
 */
package com.brinetor.iloveteacher.biz.userInfo.bean;

import com.brinetor.question.exercise.model.Question;

public class PriviewQuestion_Bean {
    public int code;
    public String msg;
    public Question[] data;

    public Question[] getData() {
        return data;
    }

    public void setData(Question[] data) {
        this.data = data;
    }
}
