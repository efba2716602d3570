/*
 * Read-only reply holder; callers compare getCode with 200.
 */
package com.brinetor.question.favorite.model;

/**
 * Reply of adding a question to the favourites; code 200 on success.
 */
public class AddFavResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
