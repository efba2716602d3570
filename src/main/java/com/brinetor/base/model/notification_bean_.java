/*
 * Plain holder of an integer id and type plus a string sourceid.
 */
package com.brinetor.base.model;

public class notification_bean_
{
    public int id;
    public String sourceid;
    public int type;
}
