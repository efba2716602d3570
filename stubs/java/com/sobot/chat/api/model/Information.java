// Stand-in for the Sobot chat SDK's Information: who opens the chat and what about.
package com.sobot.chat.api.model;

public class Information {

    private ConsultingContent consultingContent;
    private String partnerid;
    private String user_nick;
    private String user_tels;
    private String face;
    private String remark;

    public void setConsultingContent(ConsultingContent consultingContent) {
        this.consultingContent = consultingContent;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setUser_tels(String user_tels) {
        this.user_tels = user_tels;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
