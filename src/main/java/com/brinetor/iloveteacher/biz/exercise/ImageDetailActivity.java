/*
 * Full-screen viewer for one image: it loads the URL from the "imageUrl" extra into a
 * DragImageView and closes when the image or the back button is tapped. setview only pads the root
 * layout below the status bar, so it can run before the views are looked up.
 */
package com.brinetor.iloveteacher.biz.exercise;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.exercise.widgets.DragImageView;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.base.http.ImageRequestManager;
import com.umeng.analytics.MobclickAgent;

public class ImageDetailActivity extends BaseActivity {

    private DragImageView dragImage;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setview();
        }
        initView();
        initData();
        addListener();
    }

    @Override
    public void setview() {
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        rootLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        dragImage = (DragImageView) findViewById(R.id.drag_imageview);
        backButton = (ImageView) findViewById(R.id.back_btn);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // getStringExtra yields null when the extra is absent, and the value is passed on as it
        // is. The same ques_loading drawable is given for both drawable arguments of the shared
        // ImageRequestManager.
        String resource = intent.getStringExtra("imageUrl");

        // 加载图片
        ImageRequestManager.getInstance().loadImage(resource, dragImage, R.drawable.ques_loading, R.drawable.ques_loading);
    }

    @Override
    public void addListener() {
        // Tapping the image itself closes the viewer, just like the back button.
        dragImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ImageDetailActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ImageDetailActivity");
    }
}
