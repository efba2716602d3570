// Stand-in for the Weibo SDK's message (field b: its text object) under the name the code uses.
package com.sina.weibo.sdk.api;

public class a_2 {

    public TextObject b;
}
