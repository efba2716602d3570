/*
 * Pairs an audio id with the queue position it was given when created.
 */
package com.brinetor.column.service;

/**
 * 播放队列中的一项：音频 id 和它加入队列时的位置
 */
public class MusicTrack {

    public long id;

    public int position;

    public MusicTrack(long id, int position) {
        this.id = id;
        this.position = position;
    }
}
