/*
 * Shows one image full screen: it loads the URL from the "imageUrl" extra into a DragImageView,
 * showing the course-loading drawable while the image loads and if it fails. Tapping the image or
 * the back button closes the screen.
 */
package com.brinetor.question.exercise;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.question.R;
import com.brinetor.question.exercise.widgets.DragImageView;
import com.umeng.analytics.MobclickAgent;

public class ImageDetailActivity extends BaseQuestionActivity{

    private DragImageView contentImage;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_image_detail);
        initView();
        initData();
        addListener();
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



    @Override
    public void initView() {
        contentImage = (DragImageView) findViewById(R.id.img_image_detail_content);
        backButton = (ImageView)findViewById(R.id.img_actionbar_main_back);

    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("imageUrl");
        // The same placeholder resource is passed for both the loading state and the error state.
        ImageRequestManager.getInstance().loadImage(url, contentImage, R.drawable.img_course_loading, R.drawable.img_course_loading);
    }

    @Override
    public void addListener() {
        // The image itself acts as a close button, as well as the back icon.
        contentImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
