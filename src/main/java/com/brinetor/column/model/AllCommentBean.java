/*
 * Serializable wrapper pairing a code and message with one CommentItemModel.
 */
package com.brinetor.column.model;

import java.io.Serializable;

public class AllCommentBean implements Serializable{

    public int code;
    public String msg;
    public CommentItemModel data;


}
