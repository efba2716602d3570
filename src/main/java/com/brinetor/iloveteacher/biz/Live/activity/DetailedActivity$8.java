package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.view.View;

class DetailedActivity$8 implements View.OnClickListener {
    final DetailedActivity activity;

    DetailedActivity$8(DetailedActivity activity) {
        this.activity = activity;
    }

    /**
     * Buy button (enrollState 2 with a price). The order page reads keys ending in "1" for the id,
     * name, image, price and time. price is passed as the raw string. This page stays open beneath
     * it.
     */
    @Override
    public void onClick(final View view) {
        Intent intent = new Intent(activity.getApplicationContext(), Confirmation_order.class);
        intent.putExtra("recommendid1", activity.recommendId);
        intent.putExtra("recommendname1", activity.recommendName);
        intent.putExtra("recommendimage1", activity.recommendImage);
        intent.putExtra("recommendprice1", activity.price);
        intent.putExtra("recommendtime1", activity.recommendTime);
        intent.putExtra("handout", activity.handout);
        intent.putExtra("examlevel", activity.examLevel);
        intent.putExtra("levellist", activity.levelList);
        intent.putExtra("discount", activity.discount);
        activity.startActivity(intent);
    }
}
