/*
 * Extends the base response and reuses InviteCreate.Data as its payload type.
 */
package com.brinetor.course.live.bean;

import com.brinetor.base.model.BaseResponse;

public class InviteState extends BaseResponse {
    public InviteCreate.Data data;
}
