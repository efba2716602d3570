/*
 * Wraps a list of recommended class items, held under the field img, with plain accessor methods.
 */
package com.brinetor.iloveteacher.biz.home.model;

import java.util.List;

public class RecommendClassData {
    private List<RecommendClassItem> img;

    public List<RecommendClassItem> getImg() {
        return img;
    }

    public void setImg(List<RecommendClassItem> img) {
        this.img = img;
    }


}
