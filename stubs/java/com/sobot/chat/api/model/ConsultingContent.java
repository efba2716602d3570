// Stand-in for the Sobot chat SDK's ConsultingContent: the goods a chat is opened about.
package com.sobot.chat.api.model;

public class ConsultingContent {

    private String sobotGoodsTitle;
    private String sobotGoodsLable;

    public void setSobotGoodsTitle(String sobotGoodsTitle) {
        this.sobotGoodsTitle = sobotGoodsTitle;
    }

    public void setSobotGoodsLable(String sobotGoodsLable) {
        this.sobotGoodsLable = sobotGoodsLable;
    }
}
