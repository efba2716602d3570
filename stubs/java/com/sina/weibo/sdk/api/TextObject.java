// Stand-in for the Weibo SDK's TextObject: its link (actionUrl) and two text fields under the
// obfuscated names the code sets (d, g).
package com.sina.weibo.sdk.api;

public class TextObject {

    public String actionUrl;
    public String d;
    public String g;
}
