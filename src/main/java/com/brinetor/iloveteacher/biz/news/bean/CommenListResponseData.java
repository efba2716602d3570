/*
 * Holds news rows grouped as a list of lists, and ItemFragment shows each inner list as one pager
 * page.
 */
package com.brinetor.iloveteacher.biz.news.bean;

import java.util.List;

public class CommenListResponseData {
    final CommenListResponse response;
    public List<List<CommenListResponseDataItem>> list;

    public CommenListResponseData(CommenListResponse response) {
        this.response = response;
    }
}
