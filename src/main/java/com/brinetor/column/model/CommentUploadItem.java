/*
 * Pairs an int type with a path string for one upload.
 */
package com.brinetor.column.model;

/**
 * @des 上传回调item
 */
public class CommentUploadItem {
    public int type;
    public String path;
}
