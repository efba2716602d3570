/*
 * Extends BaseResponse with data as a bare list of SubjectItem, the same item type MyVip.Data
 * keeps in practice.
 */
package com.brinetor.iloveteacher.userInfo.bean;

import com.brinetor.base.model.BaseResponse;
import com.brinetor.question.exercise.model.SubjectItem;

import java.util.List;

public class MyVipPractice extends BaseResponse {
    public List<SubjectItem> data;
}
