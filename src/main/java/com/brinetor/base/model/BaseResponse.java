/*
 * Shared code and msg; GuideInfo, LiveChapterInfo and MyInfo extend it.
 */
package com.brinetor.base.model;

public class BaseResponse {

    public int code;
    public String msg;
}
