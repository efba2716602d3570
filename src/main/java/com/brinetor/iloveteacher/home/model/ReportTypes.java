/*
 * Response whose data lists report types, each an id paired with its display text.
 */
package com.brinetor.iloveteacher.home.model;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

public class ReportTypes extends BaseResponse {
    public List<Item> data;

    public class Item {
        public String id;
        public String text;
    }
}
