/*
 * Single-field payload holding a news id as a string.
 */
package com.brinetor.base.model;

public class Notification_Bean {
 public String newsid;//操作的新闻id
}
