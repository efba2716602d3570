/*
 * Response carrying a list of article summaries (SituationItem) in data.
 */
package com.brinetor.iloveteacher.home.model;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

public class AllArticles extends BaseResponse {
    public List<SituationItem> data;
}
