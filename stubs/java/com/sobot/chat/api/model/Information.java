// Stand-in for the Sobot chat SDK's Information: who opens the chat and what about.
package com.sobot.chat.api.model;

public class Information {

    private ConsultingContent consultingContent;

    public void setConsultingContent(ConsultingContent consultingContent) {
        this.consultingContent = consultingContent;
    }
}
