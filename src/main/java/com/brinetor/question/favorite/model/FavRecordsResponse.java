package com.brinetor.question.favorite.model;

/**
 * Reply of the favourite records request; the same reply as My_save_detail_Bean.
 */
public class FavRecordsResponse extends My_save_detail_Bean {
}
