/*
 * Carries only a result code and a message, with no payload.
 */
package com.brinetor.column.model;

/**
 * @des 点赞返回
 */
public class CommentLikeAdd {

    public int code;
    public String msg;
}
