/*
 * Holds a column introduction response: code and msg around a Data block. The block carries the
 * price and its display text, a purchase flag, counts, titles, a large image, a content page
 * address, notice text, and lists of Author and NewClass entries. Only getters exist, so the
 * values stay as they were when the object was populated.
 */
package com.brinetor.column.model;

import java.io.Serializable;
import java.util.List;

/**
 * 专栏介绍：价格、订阅状态、主讲专家、订阅须知和最近更新
 */
public class ColumnIntroduce {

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
         * These ints default to 0 when the source omits them.
         */
        private int is_buy, num, free_class;
        private String title, sub_title, price, price_text, img_big, content_url, notice;
        /**
         * Both lists stay null when absent, so check them before iterating.
         */
        private List<Author> author;
        private List<NewClass> newclass;

        public int getIs_buy() {
            return is_buy;
        }

        public int getNum() {
            return num;
        }

        public int getFree_class() {
            return free_class;
        }

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getPrice() {
            return price;
        }

        public String getPrice_text() {
            return price_text;
        }

        public String getImg_big() {
            return img_big;
        }

        public String getContent_url() {
            return content_url;
        }

        public String getNotice() {
            return notice;
        }

        public List<Author> getAuthor() {
            return author;
        }

        public List<NewClass> getNewclass() {
            return newclass;
        }

        /**
         * Serializable, so a single author entry can travel in an Intent extra or a Bundle; the
         * enclosing Data is not Serializable, so the whole block cannot travel that way.
         */
        public static class Author implements Serializable {
            private String name, img, content;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * Serializable for the same reason as Author; each entry carries a lesson's title, author,
         * module title, summary and creation time, all as strings.
         */
        public static class NewClass implements Serializable {
            private String title, author, module_title, summary, created_time;

            public String getTitle() {
                return title;
            }

            public String getAuthor() {
                return author;
            }

            public String getModule_title() {
                return module_title;
            }

            public String getSummary() {
                return summary;
            }

            public String getCreated_time() {
                return created_time;
            }
        }
    }
}
