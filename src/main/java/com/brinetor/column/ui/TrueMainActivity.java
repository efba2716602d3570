/*
 * Builds the paid-knowledge home screen: an auto-scrolling banner with indicator dots, a grid of
 * recommended columns, a grid of recommended articles, and buttons that open the download and
 * column screens. onCreate finds the views, starts three independent requests whose successful
 * responses fill the banner and the two grids, then sends clicks to the activity itself.
 * showBanner and the banner's page listener share the dots field, which addDots rebuilds for each
 * banner list. A response code other than 200 shows the server message as a toast, and a request
 * error is only printed.
 */
package com.brinetor.column.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.RecommendArticle;
import com.brinetor.base.model.RecommendColumn;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.AutoScrollViewPager;
import com.brinetor.base.widgets.RoundImageView;
import com.brinetor.column.R;
import com.brinetor.column.adapter.Adapter_viewpager_main_exercise;
import com.brinetor.column.adapter.ColumnAdapter;
import com.brinetor.column.adapter.ColumnNewsAdapter;
import com.brinetor.column.model.ColumnAd;
import com.brinetor.column.ui.acitvity.ColumnListActivity;
import com.brinetor.column.ui.acitvity.DownLoadingActivity;
import com.brinetor.column.ui.acitvity.MyColumnActivity;
import com.brinetor.column.ui.acitvity.MyDownloadedActivity;
import com.brinetor.column.ui.acitvity.NewsListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for the two "more" links and the three buttons, and onClick
 * tells them apart by view id.
 */
public class TrueMainActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backImage;

    private AutoScrollViewPager bannerPager;
    private LinearLayout dotsContainer;
    private RelativeLayout moreColumnLayout;
    private RelativeLayout bannerContainer;
    /**
     * Holds the indicator dots for the banner now shown. addDots replaces it whole and the page
     * listener reads it, so it stays null until a banner list arrives.
     */
    private List<ImageView> dots;
    private GridView columnGrid;

    private RelativeLayout moreNewsLayout;
    private GridView newsGrid;

    private Button downloadingButton;
    private Button downloadedButton;
    private Button myColumnButton;
    /**
     * Sizes the banner container, then, for a non-null list, builds one image page per item, pairs
     * each page with a dot and starts auto-scrolling. A null list leaves the container resized but
     * empty.
     */
    private void showBanner(List<ColumnAd.DataItem> ObjList) {
        // 设置Banner宽高比为3:1
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // The division is done in int before widening to double, so a 1080 px wide screen gives
        // 360 and a 1081 px screen also gives 360.
        double heightPixels = widthPixels / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixels,
                (int) heightPixels);
        // These are LinearLayout params, so they only take effect as intended when the container's
        // parent is a LinearLayout.
        bannerContainer.setLayoutParams(layoutParams);

        if (ObjList != null) {
            ImageRequestManager imageRequestManager = ImageRequestManager
                    .getInstance();
            List<ImageView> views = new ArrayList<ImageView>();
            // 添加指示点
            addDots(dotsContainer, ObjList.size());
            views.clear();
            for (int i = 0; i < ObjList.size(); i++) {
                final ColumnAd.DataItem bo = ObjList.get(i);
                // 设置图片
                ImageView imageView = new RoundImageView(this);
                imageRequestManager.loadImage(bo.getImg(), imageView, R.drawable.banner_default, R.drawable.banner_default);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
                views.add(imageView);
            }
            // Pages stay in list order, so page position i matches dot i and item i.
            Adapter_viewpager_main_exercise viewPagerAdapter = new Adapter_viewpager_main_exercise(views);
            bannerPager.setAdapter(viewPagerAdapter);
            bannerPager.startAutoScroll();
            // 设置滑动监听事件
            bannerPager
                    .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int position) {
                            // Keeps the highlighted dot in step with the page that a swipe or the
                            // auto-scroll lands on.
                            selectDot(position, dots);
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset,
                                                   int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
            // 设置自动轮播
            bannerPager.setInterval(2 * 1000);
            bannerPager.setAutoScrollDurationFactor(3);
        }

    }
    /**
     * LayoutParams take pixels, so each dot is 12 px square with 5 px on either side whatever the
     * screen density. The first dot starts selected.
     */
    private void addDots(LinearLayout container, final int count) {
        container.removeAllViews();
        dots = new ArrayList<ImageView>();
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.dot_banner);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12,
                    12);
            params.setMargins(5, 0, 5, 0);
            img.setLayoutParams(params);
            container.addView(img);
            dots.add(img);
        }
        // 设置选中第一个
        selectDot(0, dots);
    }
    /**
     * Marks the selected dot through its enabled state: every dot is disabled, then the one at
     * position is enabled. A null list or a position past the last dot leaves all dots as they
     * were; for example, position 3 with three dots returns at once.
     */
    private void selectDot(int position, List<ImageView> dots) {
        if (dots == null || dots.size() <= position) {
            return;
        }
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setEnabled(false);
        }
        dots.get(position).setEnabled(true);
    }



    /**
     * Needs the views found by initView, or these calls fail on null fields.
     */
    private void addListener() {


        moreColumnLayout.setOnClickListener(this);
        moreNewsLayout.setOnClickListener(this);
        downloadingButton.setOnClickListener(this);
        downloadedButton.setOnClickListener(this);
        myColumnButton.setOnClickListener(this);

    }

    /**
     * Without a signed-in user, the test host and its built-in session are written to prefs before
     * any of the three requests is made; a signed-in user keeps the host and token they have. The
     * requests are independent, and each fills only its own section.
     */
    private void initData() {

        PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
        // An empty or null token counts as no signed-in user.
        if (TextUtils.isEmpty(prefUtils.getToken())) {
            prefUtils.setSwitchHost("testhost");
            prefUtils.setToken("MzY2NTkgMiBYUDlyV1o5NA==");
        }

        // A failed request leaves the banner area empty and only prints the stack trace.
        new HttpRequest(KnowledgeEndpoints.adUrl).put(this, ColumnAd.class, null, new ResultCallback<ColumnAd>() {
            @Override
            public void callback(ColumnAd model) {
                if (model.getCode() == 200) {
                    showBanner(model.getData());
                } else {
                    ToastUtils.showToastMessage(TrueMainActivity.this, model.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

        new HttpRequest(KnowledgeEndpoints.recommendColumnUrl).put(this, RecommendColumn.class, null, new ResultCallback<RecommendColumn>() {
            @Override
            public void callback(RecommendColumn model) {
                if (model.getCode() == 200) {
                    // A fresh adapter is set for each successful response and replaces any earlier
                    // grid content.
                    columnGrid.setAdapter(new ColumnAdapter(TrueMainActivity.this, model.getData()));
                } else {
                    ToastUtils.showToastMessage(TrueMainActivity.this, model.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

        new HttpRequest(KnowledgeEndpoints.recommendArticleUrl).put(this, RecommendArticle.class, null, new ResultCallback<RecommendArticle>() {
            @Override
            public void callback(RecommendArticle model) {
                if (model.getCode() == 200) {
                    newsGrid.setAdapter(new ColumnNewsAdapter(TrueMainActivity.this, model.getData()));
                } else {
                    ToastUtils.showToastMessage(TrueMainActivity.this, model.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }



    /**
     * Finds every view that the other methods use, sets the fixed title and hides the back arrow.
     */
    private void initView() {

        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleText.setText("知识付费");

        backImage = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backImage.setVisibility(View.GONE);

        bannerPager = (AutoScrollViewPager) findViewById(R.id.autoscroll_fragment_column);
        dotsContainer = (LinearLayout) findViewById(R.id.linear_fragment_column_dots);

        bannerContainer = (RelativeLayout) findViewById(R.id.relative_fragment_column_banner_container);
        moreColumnLayout = (RelativeLayout) findViewById(R.id.relative_fragment_column_more_column);
        moreNewsLayout = (RelativeLayout) findViewById(R.id.relative_fragment_column_more_news);

        columnGrid = (GridView) findViewById(R.id.grid_fragment_column);

        newsGrid = (GridView) findViewById(R.id.grid_fragment_column_news);

        downloadingButton = (Button) findViewById(R.id.bt_downloading);
        downloadedButton = (Button) findViewById(R.id.bt_downloaded);
        myColumnButton = (Button) findViewById(R.id.bt_mycolumn);


    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the five branches are ignored.
        int id = v.getId();
        if (id == R.id.relative_fragment_column_more_column) {
            startActivity(new Intent(this, ColumnListActivity.class));
        } else if (id == R.id.relative_fragment_column_more_news) {
            startActivity(new Intent(this, NewsListActivity.class));
        } else if (id == R.id.bt_downloading) {
            Intent intent=new Intent(TrueMainActivity.this,DownLoadingActivity.class);
            startActivity(intent);
        } else if (id == R.id.bt_downloaded) {
            Intent intent=new Intent(TrueMainActivity.this,MyDownloadedActivity.class);
            startActivity(intent);
        } else if (id == R.id.bt_mycolumn) {
            Intent intent=new Intent(TrueMainActivity.this,MyColumnActivity.class);
            startActivity(intent);
        }

    }

    /**
     * initView must come first, because initData's callbacks and addListener both use the fields
     * it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_true_main);
        initView();
        initData();
        addListener();
    }



}
