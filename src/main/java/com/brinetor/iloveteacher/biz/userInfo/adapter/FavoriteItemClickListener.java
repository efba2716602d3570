/*
 * Opens a tapped favourite class. A class with a non-empty web URL opens in DynamicWebViewActivity
 * under the extra url. Any other class opens DetailedActivity with its fields passed as extras.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import android.content.Intent;
import android.view.View;

import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.iloveteacher.biz.userInfo.bean.MyFavoriteClassListResponse;
import com.brinetor.base.view.DynamicWebViewActivity;

class FavoriteItemClickListener implements View.OnClickListener {

    final MyFavoriteClassAdapter adapter;
    final MyFavoriteClassListResponse.DataItem item;

    FavoriteItemClickListener(MyFavoriteClassAdapter adapter, MyFavoriteClassListResponse.DataItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A null or empty weburl selects the native detail screen.
        if(item.getWeburl() != null && !item.getWeburl().equals("")) {
            Intent intent = new Intent(adapter.context, DynamicWebViewActivity.class);
            intent.putExtra("url", item.getWeburl());
            adapter.context.startActivity(intent);
        }else {
            Intent intent = new Intent(adapter.context, DetailedActivity.class);
            intent.putExtra("recommendid", item.getClassid());
            intent.putExtra("recommendname", item.getClassname());
            intent.putExtra("recommendimage", item.getPicurl());
            intent.putExtra("recommendprice", item.getPrice());
            // Begin and end times are joined into one string with a separator character between
            // them.
            intent.putExtra("recommendtime", item.getBegintime() + "至" + item.getEndtime());
            intent.putExtra("qqnumber", item.getAppointgroup());
            intent.putExtra("qqkey", item.getAppointgroupkey2());
            // handout is sent as an int extra only when its text is non-empty, so DetailedActivity
            // gets no handout extra otherwise. Integer.valueOf throws NumberFormatException for
            // text that is not an integer.
            String handout_str = item.getHandout();
            if (handout_str.length() > 0) {
                int handout = Integer.valueOf(handout_str);
                intent.putExtra("handout", handout);
            }
            adapter.context.startActivity(intent);
        }
    }
}
