/*
 * Response shape whose data payload is a single string beside code and msg.
 */
package com.brinetor.base.model;

public class simpleResponse_bean
{
    public int code;
    public String msg;
    public String data;
}
