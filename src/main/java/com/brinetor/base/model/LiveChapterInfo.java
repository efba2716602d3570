/*
 * BaseResponse whose data is one LiveItem for a live chapter.
 */
package com.brinetor.base.model;

public class LiveChapterInfo extends BaseResponse {

    public LiveItem data;

}
