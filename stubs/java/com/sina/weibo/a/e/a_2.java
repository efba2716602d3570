// Stand-in for the Weibo SDK's error message under the name the code uses.
package com.sina.weibo.a.e;

public class a_2 {

    public final String message;

    public a_2(String message) {
        this.message = message;
    }
}
