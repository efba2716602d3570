// Stand-in for the Weibo SDK's TextObject under the field names the code sets (d, g: text; a: link).
package com.sina.weibo.sdk.api;

public class TextObject {

    public String a;
    public String d;
    public String g;
}
