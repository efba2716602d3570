/*
 * Serializable pair of a text and an int color, used by the label and sales lists.
 */
package com.brinetor.course.live.bean;

import java.io.Serializable;

public class Content implements Serializable{
    public String content;
    public int color;
}
