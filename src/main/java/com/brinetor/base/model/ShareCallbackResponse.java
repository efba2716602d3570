package com.brinetor.base.model;

/**
 * Reply to a share report: only the code and message envelope.
 */
public class ShareCallbackResponse extends BaseResponse {
}
