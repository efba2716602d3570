/*
 * Read-only reply holder whose only field is the status code.
 */
package com.brinetor.question.favorite.model;

/**
 * Reply of removing a question from the favourites; code 200 on success.
 */
public class DeleteFavResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
