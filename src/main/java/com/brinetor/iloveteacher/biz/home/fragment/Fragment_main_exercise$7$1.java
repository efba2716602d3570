package com.brinetor.iloveteacher.biz.home.fragment;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.Live.Bean.IsPay_Bean;
import com.brinetor.iloveteacher.biz.exam.MokaoDetailActivity;
import com.brinetor.iloveteacher.biz.home.model.RecommendClassItem;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Message_Detail;
import com.brinetor.iloveteacher.net.a.ApiUrls;
import com.brinetor.base.http.HttpRequest;

import java.lang.reflect.Array;

/**
 * Click handler for a recommended item; type "1" opens message detail, "2" posts a pay check, "3"
 * opens mock exam detail, and any other type starts nothing.
 */
class Fragment_main_exercise$7$1 implements View.OnClickListener {
    final RecommendCallback callback;
    final RecommendClassItem item;

   Fragment_main_exercise$7$1(RecommendCallback recommendCallback, RecommendClassItem recommendItem) {
      this.callback = recommendCallback;
      this.item = recommendItem;
   }

   @Override
   public void onClick(View view) {
      String type = this.item.type;
      // type must be non-null, since equals is called on it.
      if(type.equals("1")) {
         Intent messageIntent = new Intent(this.callback.fragment.getActivity(), My_Message_Detail.class);
         messageIntent.putExtra("messageid", this.item.sourceid);
         this.callback.fragment.startActivity(messageIntent);
      } else {
         String url;
         String[][] params;
         if(type.equals("2")) {
            url = ApiUrls.IS_PAY;
            int[] dimensions = new int[]{2, 2};
            // A 2x2 array of key-value pairs: classid, and from set to "android".
            params = (String[][])Array.newInstance(String.class, dimensions);
            params[0][0] = "classid";
            params[0][1] = this.item.classid;
            params[1][0] = "from";
            params[1][1] = "android";
            (new HttpRequest(url)).post(this.callback.fragment.getActivity(), IsPay_Bean.class, params, new IsPayCallback(this));
         } else if(type.equals("3")) {
            Intent mokaoIntent = new Intent(this.callback.fragment.getActivity(), MokaoDetailActivity.class);
            mokaoIntent.putExtra("id", this.item.sourceid);
            this.callback.fragment.startActivity(mokaoIntent);
         }
      }

      // Runs for every type, including those that started no activity here.
      this.callback.fragment.getActivity().overridePendingTransition(2131034130, 2131034129);
   }
}
