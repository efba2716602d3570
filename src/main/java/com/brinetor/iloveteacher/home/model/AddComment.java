/*
 * Response carrying one SituationCommentItem in data, plus the shared BaseResponse fields.
 */
package com.brinetor.iloveteacher.home.model;

import com.brinetor.base.model.BaseResponse;

public class AddComment extends BaseResponse {
    public SituationCommentItem data;
}
