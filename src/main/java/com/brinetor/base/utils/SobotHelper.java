/*
 * Three steps run in order: fetchMyInfo posts to the user-info endpoint and delivers a MyInfo
 * through the callback; buildInformation copies its fields into the chat's visitor record;
 * startChat opens the customer-service chat with that record. buildConsultingContent makes the
 * optional course card.
 */
package com.brinetor.base.utils;

import android.content.Context;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.MyInfo;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.ConsultingContent;
import com.sobot.chat.api.model.Information;

/**
 * 智齿客服: the signed-in user's info from the server, the chat's visitor information built
 * from it (with the screen it was opened from), and opening the chat, about a course when one is
 * given.
 */
public class SobotHelper {

    public static void fetchMyInfo(Context context, ResultCallback<MyInfo> callback) {
        // The post is sent with no parameters; the caller gets the result only through the
        // callback.
        new HttpRequest(ApiEndpoints.myInfoUrl).post(context, MyInfo.class, null, callback);
    }

    /**
     * myInfo and its data must be non-null, or this throws NullPointerException.
     */
    public static Information buildInformation(String source, MyInfo myInfo) {
        Information information = new Information();
        information.setPartnerid(myInfo.data.userid);
        information.setUser_nick(myInfo.data.nickname);
        information.setUser_tels(myInfo.data.mobile);
        information.setFace(myInfo.data.headimgurl);
        information.setRemark(source);
        return information;
    }

    public static ConsultingContent buildConsultingContent(String title, String price) {
        ConsultingContent content = new ConsultingContent();
        content.setSobotGoodsTitle(title);
        // The price goes into the card's label field.
        content.setSobotGoodsLable(price);
        return content;
    }

    public static void startChat(Context context, Information information, ConsultingContent content) {
        // With null content no course card is added, and any card set earlier on this Information
        // stays on it.
        if (content != null) {
            information.setConsultingContent(content);
        }
        ZCSobotApi.openZCChat(context, information);
    }
}
