/*
 * Immutable chat message built once by its constructor and read through getters; ChatAdapter uses
 * the role to pick the sender color and the timestamp as epoch milliseconds.
 */
package com.lanberio.bean;

/**
 * 一条聊天消息：发送人、角色（老师 1，学生 2）、内容和时间戳
 */
public class ChatBean {
    private String username;
    private int role;
    private String msg;
    private long timestamp;

    public ChatBean(String username, int role, String msg, long timestamp) {
        this.username = username;
        this.role = role;
        this.msg = msg;
        this.timestamp = timestamp;
    }

    public String getUsername() {
        return username;
    }

    public int getRole() {
        return role;
    }

    public String getMsg() {
        return msg;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
