package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.Live.Bean.IsPay_Bean;
import com.brinetor.iloveteacher.biz.exam.MokaoDetailActivity;
import com.brinetor.iloveteacher.biz.userInfo.bean.Theme_bean$Data$Img;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;

/**
 * Click on a theme item. The type string picks the target: "1" opens the message detail, "2" posts
 * the class to isPayUrl, and "3" opens the mock-exam detail.
 */
class My_Message$MyListViewThemAdapter$2 implements View.OnClickListener {
    final MyListViewThemAdapter adapter;
    final String type;
    final Theme_bean$Data$Img item;

    My_Message$MyListViewThemAdapter$2(MyListViewThemAdapter adapter, String str, Theme_bean$Data$Img img) {
        this.adapter = adapter;
        this.type = str;
        this.item = img;
    }

    @Override
    public void onClick(View view) {
        // type must not be null. Any value other than "1", "2" or "3" makes the click do nothing.
        if (type.equals("1")) {
            Intent intent = new Intent(adapter.activity, My_Message_Detail.class);
            intent.putExtra("messageid", item.sourceid);
            adapter.activity.startActivity(intent);
        } else if (type.equals("2")) {
            // Sends classid and from=android as form pairs. IsPayCallback handles the reply.
            new HttpRequest(ApiUrls.isPayUrl).post(adapter.activity, IsPay_Bean.class, new String[][]{new String[]{"classid", item.classid}, new String[]{"from", "android"}}, new IsPayCallback(this));
        } else if (type.equals("3")) {
            Intent intent2 = new Intent(adapter.activity, MokaoDetailActivity.class);
            intent2.putExtra("id", item.sourceid);
            adapter.activity.startActivity(intent2);
        }
    }
}
