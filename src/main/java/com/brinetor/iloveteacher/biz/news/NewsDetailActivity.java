/*
 * Shows one news item whose id, month id and list position come from the starting intent. initData
 * sets the collect icon from the local AnswerStore and requests the detail with a
 * NewsDetailCallback. The collect button sends either a collect or a cancel-collect request,
 * chosen by the local store. Each share button first asks the server through
 * ShareUtil.requestShare and hands the platform to a ShareCallback. showShareMenu opens
 * OnekeyShare aimed at one platform, and formatCount shortens large counts for display.
 */
package com.brinetor.iloveteacher.biz.news;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.news.bean.CollectNewsReaponse;
import com.brinetor.iloveteacher.biz.news.bean.NewsDetailResponse;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    ImageView collectButton;
    TextView titleText;
    ImageView starIcon;
    TextView contentText;
    LinearLayout infoLayout;
    private LinearLayout qzoneShare;
    private LinearLayout momentsShare;
    private LinearLayout weiboShare;
    private LinearLayout qqShare;
    private LinearLayout wechatShare;


    AnswerStore favoriteDb;
    /**
     * Kept in a field after being registered as the result, so later code can add extras that the
     * caller will receive.
     */
    Intent resultIntent;
    int position;
    String newsId;
    private String monthId;

    /**
     * 系统自带方法，生命周期调用
     * 1.onCreate()
     * 2.onResume()
     * 3.onPause()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        initView();
        initData();
        addListener();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
    }

    @Override
    public void setview(){
        LinearLayout ll = (LinearLayout) findViewById(R.id.layout_main);
        ll.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    /**
     * 初始化所要操作的页面的组件
     */
    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.back_top_left);
        collectButton = (ImageView)findViewById(R.id.news_collection);
        starIcon = (ImageView)findViewById(R.id.star);
        titleText = (TextView)findViewById(R.id.news_title);
        contentText = (TextView)findViewById(R.id.news_content);
        infoLayout = (LinearLayout) findViewById(R.id.newsdetail_layout);
        qzoneShare = (LinearLayout) findViewById(R.id.news_share_qzone);
        momentsShare = (LinearLayout) findViewById(R.id.news_share_circle);
        weiboShare = (LinearLayout) findViewById(R.id.news_share_sina);
        qqShare = (LinearLayout) findViewById(R.id.news_share_qq);
        wechatShare = (LinearLayout) findViewById(R.id.news_share_friends);
    }

    /**
     * 初始化页面初始化数据
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsid");
        monthId = intent.getStringExtra("mouthid");
        position = intent.getIntExtra("position", 0);

        favoriteDb = new AnswerStore(this);
        resultIntent = new Intent();
        // The result is set at start-up, so the caller gets code 666 with resultIntent however the
        // screen closes, including through the back button.
        setResult(666, resultIntent);

        // Image level 2 marks a collected item and 1 an uncollected one, and the button's drawable
        // picks its image by that level.
        boolean isCollected = favoriteDb.isNewsCollected(newsId);
        if(isCollected){
            collectButton.setImageLevel(2);
        }else{
            collectButton.setImageLevel(1);
        }

        HttpRequest request = new HttpRequest(ApiUrls.NEWS_DETAIL);
        // newsId is null if the intent carried no "newsid" extra.
        String[][] params = new String[][] { { "newsid", newsId } };
        request.sendWithParams(this, NewsDetailResponse.class, params, new NewsDetailCallback(this));
    }

    /*
     *　监听事件（返回、收藏、分享）
     */
    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        qzoneShare.setOnClickListener(this);
        momentsShare.setOnClickListener(this);
        weiboShare.setOnClickListener(this);
        qqShare.setOnClickListener(this);
        wechatShare.setOnClickListener(this);
    }

    /*
     *　实现返回、收藏、分享事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_top_left:
                finish();
                break;
            case R.id.news_share_qzone:
                // Each platform gets a fixed platform id string, which is passed unchanged to
                // ShareCallback.
                shareNews(newsId, QZone.NAME, "1");
                break;
            case R.id.news_collection:
                toggleCollect(newsId, monthId);
                break;
            case R.id.news_share_circle:
                shareNews(newsId, WechatMoments.NAME, "2");
                break;
            case R.id.news_share_sina:
                shareNews(newsId, SinaWeibo.NAME,"3" );
                break;
            case R.id.news_share_qq:
                shareNews(newsId, QQ.NAME, "4");
                break;
            case R.id.news_share_friends:
                shareNews(newsId, Wechat.NAME, "5");
                break;
            default:
                break;
        }
    }

    /*
     *　新闻分享服务器请求
     */
    private void shareNews(String id, String placformName, String PlacformId){
        // The request uses the newsId field while id goes to the callback. Every caller in onClick
        // passes newsId as id, so both refer to the same item.
        ShareUtil.requestShare(this, newsId, "7", new ShareCallback(this, PlacformId, id, placformName));
    }

    /*
     *　分享平台选择
     */
    final void showShareMenu(String recordId, String placformeName, String shareContent, String imageUrltoUse,
                             String shareText, String sharePath, String appName) {
        // ShareSDK is initialised on every call, before OnekeyShare is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // Naming the platform sends the share straight to it instead of showing a platform grid.
        oks.setPlatform(placformeName);
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareContent);
        oks.setTitleUrl(sharePath);
        oks.setText(shareText);
        oks.setUrl(sharePath);
        // The site name comes from the app_name resource. The title link, the link and the site
        // link all use sharePath.
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(sharePath);
        oks.setImageUrl(imageUrltoUse);
        oks.show(this);
    }

    /*
     *　收藏请求服务器
     */
    private void toggleCollect(String id, String mouthid) {
        ToastUtil toast = new ToastUtil(this);
        // The request is chosen from the local store, not from the icon level currently shown.
        boolean isCollected = favoriteDb.isNewsCollected(id);
        if (isCollected) {
            HttpRequest request = new HttpRequest(ApiUrls.CANCEL_COLLECT_NEWS);
            String[][] params = new String[][] { { "newsid", id }, {"mouthid", mouthid} };
            request.sendWithParams(this, CollectNewsReaponse.class, params, new CancelCollectCallback(this, id, toast));

        } else {
            HttpRequest request = new HttpRequest(ApiUrls.COLLECT_NEWS);
            // Both requests carry the same two parameters; only the endpoint and the callback
            // class differ.
            String[][] params = new String[][] { { "newsid", id }, {"mouthid", mouthid} };
            request.sendWithParams(this, CollectNewsReaponse.class, params, new CollectCallback(this, id, toast));
        }
    }

    // 格式化数量，超过四位时以万为单位
    final String formatCount(String text) {
        // A null input is shown as "0".
        if (text != null) {
            if (text.length() > 4) {
                // Integer division truncates, so "123456" gives "12万" and "15000" gives "1万",
                // while "9999" passes through unchanged. A string that is not a valid int, such as
                // one with letters or more than ten digits, makes Integer.valueOf throw
                // NumberFormatException.
                int number = Integer.valueOf(text);
                int integer = number / 10000;
                text = integer + "万";
            }
        } else {
            text = "0";
        }
        return text;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only page timing is sent here, under the same name used in onPause.
        MobclickAgent.onPageStart("NewsDetailActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsDetailActivity");
    }


}
