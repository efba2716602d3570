/*
 * Response carrying the list of comments on an article in data.
 */
package com.brinetor.iloveteacher.home.model;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

public class ArticalComments extends BaseResponse {
    public List<SituationCommentItem> data;
}
