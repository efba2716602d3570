/*
 * data holds the ids as strings, and code is the field inherited from BaseResponse.
 */
package com.brinetor.base.model;

import java.util.List;

/**
 * The ids of all questions the user has favourited on the server.
 */
public class AllFavsResponse extends BaseResponse {
    public List<String> data;

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
