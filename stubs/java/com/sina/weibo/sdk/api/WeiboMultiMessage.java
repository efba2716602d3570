// Stand-in for the Weibo SDK's WeiboMultiMessage, the message a share sends (its text object).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
}
