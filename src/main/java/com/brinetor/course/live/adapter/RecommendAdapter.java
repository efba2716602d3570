package com.brinetor.course.live.adapter;

import android.app.Activity;

import com.brinetor.course.live.bean.ClassItemData;
import com.brinetor.course.live.bean.Recommend_Bean;

import java.util.List;

/**
 * 推荐课程列表：与课程列表同样的条目
 */
public class RecommendAdapter extends ClassListAdapter {

    @SuppressWarnings("unchecked")
    public RecommendAdapter(List<Recommend_Bean.Data> data, Activity activity, String eventId) {
        super((List<ClassItemData>) (List<?>) data, activity, eventId);
    }
}
