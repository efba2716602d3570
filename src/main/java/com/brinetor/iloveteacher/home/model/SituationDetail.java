/*
 * Article detail response: data holds the title, creation time, like count, whether the current
 * user liked it, a list of content components and a list of images. The static nested classes are
 * small row models (title, image, comment header, content, class links, file) that can be created
 * without any SituationDetail instance.
 */
package com.brinetor.iloveteacher.home.model;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

public class SituationDetail extends BaseResponse {
    public Data data;

    public static class SituationTitle {
        public String title;
        public String date;
    }

    public static class SituationImg {
        public String img_url;
        public String article_id;
    }

    public static class SituationCommentTitle {
    }

    public static class SituationContent {
        public String id;
    }

    public static class SituationSmallClass {
        public String title;
        public String img;
        public String id;
    }

    public static class SituationBigClass {
        public String img;
        public String id;
    }

    public static class SituationFile {
        public String title;
        public String fileSize;
        public String url;
    }

    /**
     * Non-static inner class, so code that creates one directly needs an enclosing
     * SituationDetail; the same holds for ComponentItem.
     */
    public class Data {
        public String id;
        public String title;
        public String createtime;    // 0000-00-00 12:30:00
        public String likes;   // 3018
        public int isliked;   // 0. 是否被当前用户点过赞，0==没有，，，，，1==被点赞


        // 内容数据
        public List<ComponentItem> components;
        public List<SituationImg> imgs;
    }

    /**
     * One content block; cname decides how value, url and type are to be read, as the notes on
     * each field describe.
     */
    public class ComponentItem {
        public String cname; // img==图片，div==内容，文件==附件，文字==标题。二级菜单==复合标题,2ji菜单是"div"的一种形式，不面用到解析成了title
        public String value; // title的内容，div的内容,,,,,二级菜单中为title，subtitile,bigclaid,smallcalssid
        public String url; // pic-地址, file-地址
        public String type; // div--内容的类型,文件的后缀名，title==标题，subtitle==副标题  ==》二级菜单的comid
        public String article_id;
    }
}
