/*
 * Carries one lesson's detail response: code and msg around a Data block. The block mixes the
 * lesson's own fields (title, author, length, size, media path, content page) with its column's
 * title, image and price, its module's title and image, and purchase, like and comment counters.
 * Every field is only read through getters; nothing here sets or converts them.
 */
package com.brinetor.column.model;

/**
 * 课时详情
 */
public class ClassInfo {

    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Flags and counts are ints that default to 0 when absent, so a missing flag reads the
         * same as a sent 0.
         */
        private int id, column_id, is_buy, like_num, like_status, comment_num;
        /**
         * Times, sizes and prices stay as strings in whatever format they arrived; callers format
         * or parse them.
         */
        private String title, author, created_time, time_long, size, source_path, content_url,
                column_title, column_img, column_price, price_text, module_title, module_img;

        public int getId() {
            return id;
        }

        public int getColumn_id() {
            return column_id;
        }

        public int getIs_buy() {
            return is_buy;
        }

        public int getLike_num() {
            return like_num;
        }

        public int getLike_status() {
            return like_status;
        }

        public int getComment_num() {
            return comment_num;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCreated_time() {
            return created_time;
        }

        public String getTime_long() {
            return time_long;
        }

        public String getSize() {
            return size;
        }

        public String getSource_path() {
            return source_path;
        }

        public String getContent_url() {
            return content_url;
        }

        public String getColumn_title() {
            return column_title;
        }

        public String getColumn_img() {
            return column_img;
        }

        public String getColumn_price() {
            return column_price;
        }

        public String getPrice_text() {
            return price_text;
        }

        public String getModule_title() {
            return module_title;
        }

        public String getModule_img() {
            return module_img;
        }
    }
}
