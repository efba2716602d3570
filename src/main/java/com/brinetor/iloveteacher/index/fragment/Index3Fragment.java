/*
 * Inflates a page with a single image that acts as an entry button. Tapping it sends a logged-in
 * user to MainActivity and anyone else to UserAccountActivity, then plays a slide transition and
 * closes the host activity. The resume and pause callbacks report the page to Umeng analytics as a
 * matching start/end pair under one name.
 */
package com.brinetor.iloveteacher.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.view.UserAccountActivity;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class Index3Fragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index3, container, false);
        ImageView button = (ImageView) view.findViewById(R.id.iv_justinto);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is read from the shared preference helper at tap time, so a login
                // made while this page is open is picked up.
                if (AppCtx.getInstance().getPrefUtils().isLoginState()) {
                    Intent tent = new Intent(getActivity(), MainActivity.class);
                    startActivity(tent);
                } else {
                    Intent tent = new Intent(getActivity(), UserAccountActivity.class);
                    startActivity(tent);
                }
                // The transition has to follow startActivity directly to apply to this switch.
                // Finishing the host afterwards keeps Back from returning to it.
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Index3Fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // 页面埋点，参数为页面名称字符串，与 onPageEnd 参数保持一致
        MobclickAgent.onPageStart("Index3Fragment");
    }
}
