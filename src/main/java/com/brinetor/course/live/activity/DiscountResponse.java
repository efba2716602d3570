/*
 * Response type that adds one discount object to BaseResponse.
 */
package com.brinetor.course.live.activity;

import com.brinetor.base.model.BaseResponse;
import com.brinetor.course.live.bean.Discount;

public class DiscountResponse extends BaseResponse {
    public Discount discount;
}
