package com.brinetor.question.favorite.model;

/**
 * Reply of the favourite subjects request; the same reply as My_Save_Bean.
 */
public class FavEdusResponse extends My_Save_Bean {
}
