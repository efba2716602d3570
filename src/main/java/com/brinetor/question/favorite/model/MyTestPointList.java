/*
 * Response model whose data field holds a list of items, each a set of string fields for a record,
 * its knowleage_id and knowleage_name, a createtime, and flag, id and name triples for the object,
 * chapter and section levels.
 */
package com.brinetor.question.favorite.model;

import com.brinetor.base.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MyTestPointList extends BaseResponse {

	public List<Item> data;

	/**
	 * This is a non-static inner class, so each Item instance is bound to an enclosing
	 * MyTestPointList instance.
	 */
	public class Item implements Serializable {

		public String id;
		public String userid;
		public String knowleage_id;
		public String knowleage_name;
		public String createtime;
		public String edu_flag_object;
		public String edu_id_object;
		public String edu_name_object;
		public String edu_flag_chapter;
		public String edu_id_chapter;
		public String edu_name_chapter;
		public String edu_flag_section;
		public String edu_id_section;
		public String edu_name_section;

	}
}
