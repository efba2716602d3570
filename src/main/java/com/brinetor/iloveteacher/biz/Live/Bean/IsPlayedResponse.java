/*
 * Plain public fields; an unset data reads as 0, the same as not played.
 */
package com.brinetor.iloveteacher.biz.Live.Bean;

/**
 * Whether the user has played the course: data is 1 once it has been played, else 0.
 */
public class IsPlayedResponse {

    public int code;

    public String msg;

    public int data;
}
