/*
 * Routes a tap on a theme entry by its type string. 1 opens My_Message_Detail, 2 opens a class
 * screen, 3 opens MokaoDetailActivity and 0 opens DynamicWebViewActivity. Any other value,
 * including an empty string, does nothing. For classes, a positive price opens DetailedActivity
 * with the paid-class extras; otherwise FreeDetailedActivity opens with the class id and group
 * fields.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import android.content.Intent;
import android.view.View;

import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.iloveteacher.biz.Live.activity.FreeDetailedActivity;
import com.brinetor.question.exam.MokaoDetailActivity;
import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;
import com.brinetor.iloveteacher.userInfo.bean.Theme_bean;
import com.brinetor.base.view.DynamicWebViewActivity;

class ThemeItemClickListener implements View.OnClickListener {

    final MyListViewThemAdapter adapter;
    final String type;
    final Theme_bean.Data.Img img;

    ThemeItemClickListener(MyListViewThemAdapter adapter, String type, Theme_bean.Data.Img img) {
        this.adapter = adapter;
        this.type = type;
        this.img = img;
    }

    @Override
    public void onClick(View arg0) {
        String type_str = type;
        // type must not be null, since equals is called on it.
        if (type_str.equals("1")) {
            //消息 跳转到消息详情
            Intent intent = new Intent(adapter.context, My_Message_Detail.class);
            intent.putExtra("messageid", img.sourceid);
            adapter.context.startActivity(intent);
        } else if (type_str.equals("2")) {
            //课程 跳转到课程详情
            if (Float.valueOf(img.price) > 0) {
                Intent intent = new Intent(adapter.context, DetailedActivity.class);
                intent.putExtra("recommendid", img.sourceid);
                intent.putExtra("recommendname", img.classname);
                intent.putExtra("recommendimage", img.picurl);
                intent.putExtra("recommendprice", img.price);
                // Unlike the favourites path, recommendtime carries only the end time here.
                intent.putExtra("recommendtime", img.endtime);
                intent.putExtra("qqnumber", img.appointgroup);
                intent.putExtra("qqkey", img.appointgroupkey2);
                // As in the favorites path, handout is only passed when it is not empty, and then
                // it must be an integer string.
                if (img.handout != null && !img.handout.isEmpty()) {
                    intent.putExtra("handout", Integer.parseInt(img.handout));
                }
                adapter.context.startActivity(intent);
            } else {
                Intent intent = new Intent(adapter.context, FreeDetailedActivity.class);
                // The free screen gets classid under id, while the message, paid and exam paths
                // pass sourceid.
                intent.putExtra("id", img.classid);
                intent.putExtra("appointgroup", img.appointgroup);
                intent.putExtra("appointgroupkey", img.appointgroupkey2);
                adapter.context.startActivity(intent);
            }
        } else if (type_str.equals("3")) {
            //模考 跳转到模考详情
            Intent intent = new Intent(adapter.context, MokaoDetailActivity.class);
            intent.putExtra("id", img.sourceid);
            adapter.context.startActivity(intent);
        } else if (type_str.equals("0")) {
            //网页 跳转到网页详情
            Intent intent = new Intent(adapter.context, DynamicWebViewActivity.class);
            // The URL goes under the extra weburl here, while FavoriteItemClickListener uses url
            // for the same activity.
            intent.putExtra("weburl", img.weburl);
            adapter.context.startActivity(intent);
        }
    }
}
