/*
 * Response whose data is a plain list of strings.
 */
package com.brinetor.question.homework.model;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

public class JobScoreTitles extends BaseResponse{
	
	public List<String> data;

}
