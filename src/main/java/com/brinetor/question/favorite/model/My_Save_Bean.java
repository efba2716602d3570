/*
 * Read-only reply list; each entry's public id and name are read directly, without getters.
 */
package com.brinetor.question.favorite.model;

import java.util.List;

/**
 * Reply listing the subjects or chapters that hold favourite questions.
 */
public class My_Save_Bean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String id;
        public String name;
    }
}
