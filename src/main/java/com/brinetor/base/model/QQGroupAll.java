/*
 * Response whose Data holds a list of class entries, each pairing a classname with qqgroup strings
 * and a YxkWeChat object.
 */
package com.brinetor.base.model;

import java.util.List;

public class QQGroupAll extends BaseResponse {

    public Data data;

    public class Data {
        public List<Item> classlist;
    }

    public class Item {
        public String classname;
        public String qqgroup;
        public String qqgroupkey;
        public String qqgroupkey2;
        public YxkWeChat yxkwechat;
    }
}
