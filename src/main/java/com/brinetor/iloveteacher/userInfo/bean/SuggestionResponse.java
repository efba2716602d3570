package com.brinetor.iloveteacher.userInfo.bean;

import com.brinetor.base.model.BaseResponse;

/**
 * Reply to a feedback submission.
 */
public class SuggestionResponse extends BaseResponse {
}
