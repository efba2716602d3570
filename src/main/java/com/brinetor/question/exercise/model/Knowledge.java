/*
 * Models a knowledge response as nested inner classes. data holds a Data1 with flags, which holds
 * a Data2 with content and mind lists of styled Item entries and a video address. Item stores one
 * styled piece of content. Its helper checks turn the raw color, background and underline values
 * into booleans.
 */
package com.brinetor.question.exercise.model;

import android.text.TextUtils;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

public class Knowledge extends BaseResponse {
    public class Item {
        public boolean isColorfulText()
        {
            // Any non-empty color other than the exact string "#000000" counts as colorful; for
            // example, "#FF0000" and "#000" both return true.
            return !color.isEmpty() && !color.equals("#000000");
        }
        public boolean hasBg()
        {
            // TextUtils.isEmpty treats both null and "" as having no background.
            return !TextUtils.isEmpty(bg);
        }
        private String color;
        private String size;
        private String bg;
        private String content;
        private String src;
        private int height;
        private int width;
        private String type;
        private int unl;
        /**
         * Only unl equal to 1 means underlined; 0, 2 or any other value returns false.
         */
        public boolean hasUnderLine(){return unl == 1;}

        public String getColor() {
            return color;
        }

        public String getSize() {
            return size;
        }

        public String getBg() {
            return bg;
        }

        public String getContent() {
            return content;
        }

        public String getSrc() {
            return src;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public String getType() {
            return type;
        }

        public int getUnl() {
            return unl;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setBg(String bg) {
            this.bg = bg;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnl(int unl) {
            this.unl = unl;
        }
    }

    public class Data2 {
        public List<Item> content;
        public List<Item> mind;
        public String video_url;
    }

    /**
     * Data1 wraps the payload together with the integer flags isfav, diagnose and passed, which
     * are read directly as public fields.
     */
    public class Data1 {
        public Data2 data;
        public int isfav;
        public int diagnose;
        public int passed;
    }

    public Data1 data;
}
