/*
 * Receives the type and content of an admin instruction's result as plain strings.
 */
package com.lanberio.callback;

/**
 * 管理指令的结果
 */
public interface AdminCallback {
    void showAdminMessage(String type, String content);
}
