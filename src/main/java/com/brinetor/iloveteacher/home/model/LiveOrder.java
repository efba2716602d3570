/*
 * Response whose data carries a single order_num string.
 */
package com.brinetor.iloveteacher.home.model;

import com.brinetor.base.model.BaseResponse;

public class LiveOrder extends BaseResponse {
    public Data data;

    public class Data {
        public String order_num;
    }
}
