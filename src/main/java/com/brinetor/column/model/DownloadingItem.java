/*
 * Mutable progress record for one download, built with or without an id.
 */
package com.brinetor.column.model;

/**
 * @des 下载进度实体类
 */
public class DownloadingItem {
    public String title; //课程标题
    public int id; //下载id
    public long total; //总大小
    public int status; //下载状态
    public float progress;


    public DownloadingItem(int id) {
        super();
        this.id = id;
    }


    public DownloadingItem() {
        super();
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, so a new DownloadingItem(id) finds the matching entry in a list.
        return (o instanceof DownloadingItem && ((DownloadingItem) o).id == this.id);
    }
}
