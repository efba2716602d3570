/*
 * A plain holder pairing a download url with the local path it is saved to. Both fields are public
 * and null until assigned.
 */
package com.brinetor.course.download.entity;

/**
 * 一个要下载的文件：地址与保存路径
 */
public class DownloadFile {
    public String url;
    public String path;
}
