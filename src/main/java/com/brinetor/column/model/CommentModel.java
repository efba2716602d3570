/*
 * Serializable wrapper holding a code, a message and a list of CommentItemModel.
 */
package com.brinetor.column.model;

import java.io.Serializable;
import java.util.List;

public class CommentModel implements Serializable {
    public int code;
    public String msg;
    public List<CommentItemModel> data;
}
