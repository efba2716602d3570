/*
 * Maps each option display state to a fixed integer code from 1 to 3, returned by getStatus.
 */
package com.brinetor.question.vip.config;

public enum OptionStatus {

    /**选项的默认状态*/
    Default(1),

    /**正确答案*/
    Right(2),


    /**错误答案*/
    Wrong(3);

    private int status;

    OptionStatus(int status){
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
