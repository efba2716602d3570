/*
 * Holds one subtitle string, given through the only constructor.
 */
package com.brinetor.base.model;

public class CategorySubTitle {
    public CategorySubTitle(String title) {
        this.subTitle = title;
    }
    public String subTitle;
}
