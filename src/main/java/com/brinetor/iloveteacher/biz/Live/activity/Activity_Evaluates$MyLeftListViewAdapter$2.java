package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.Live.Bean.CommenList;
import com.google.gson.Gson;

/**
 * Opens the detail page for one comment and copies its fields into intent extras.
 */
class Activity_Evaluates$MyLeftListViewAdapter$2
        implements View.OnClickListener {
    final MyLeftListViewAdapter adapter;
    final CommenList.Data.Comment comment;

    Activity_Evaluates$MyLeftListViewAdapter$2(MyLeftListViewAdapter paramMyLeftListViewAdapter, CommenList.Data.Comment paramComment) {
        this.adapter = paramMyLeftListViewAdapter;
        this.comment = paramComment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.activity, PersonalEvaluateDetailActivity.class);
        intent.putExtra("nickname", this.comment.getNickname());
        intent.putExtra("content", this.comment.getContent());
        intent.putExtra("headimg", this.comment.getHeadimg());
        // Extra keys are spelled exactly as written here, and the receiving screen must use the
        // same spelling.
        intent.putExtra("commentstarts", this.comment.getCommentstars());
        intent.putExtra("date", this.comment.getCreatetime());
        // Ratings go to JSON with an explicit type token, so Gson keeps the element type of the
        // generic collection.
        intent.putExtra("cahse_ratings", new Gson().toJson(this.comment.getChase_ratings(), new ChaseRatingsType(this).getType()));
        this.adapter.activity.startActivity(intent);
    }
}
