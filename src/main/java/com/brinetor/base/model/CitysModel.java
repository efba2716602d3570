/*
 * Wraps only the nested Data type, whose public title and untyped items list are read and written
 * directly.
 */
package com.brinetor.base.model;

import java.util.List;

/**
 * The wanted areas that the settings keep: a title and the chosen items.
 */
public class CitysModel {

    public static class Data {
        public String title;
        public List<Object> items;
    }
}
