/*
 * Response bean for the list of one kind of notice. It holds a result code and items carrying a
 * title, creation date and sourceid, all read through getters.
 */
package com.brinetor.iloveteacher.userInfo.bean;

import java.util.List;

/**
 * 一类通知的列表; sourceid is the class, mock exam or homework class the notice points to.
 */
public class NoticeMessageList {
    /**
     * Unlike NoticeMessage, this bean exposes its code.
     */
    private int code;
    private List<DataItem> data;

    public int getCode() {
        return code;
    }

    public List<DataItem> getData() {
        return data;
    }

    public static class DataItem {
        private String title;
        private String createdate;
        private String sourceid;

        public String getTitle() {
            return title;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getSourceid() {
            return sourceid;
        }
    }
}
