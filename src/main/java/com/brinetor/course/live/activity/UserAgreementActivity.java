/*
 * Shows the course agreement in a WebView and gates moving on behind an agree toggle. The accept
 * area flips agreeButton's selected state and the next button's colour. Next opens either
 * GroupBuyStateActivity or Confirmation_order, chosen by the fromGroupBuyList extra, and then
 * closes this screen. A long press on an image opens a popup to view or save it, placed at the
 * last touch position. Saving downloads the image on a background task into external storage and
 * asks the media scanner to index it.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.FileUriUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UrlUtils;
import com.brinetor.base.view.ShowImgActivity;
import com.brinetor.base.widgets.ActionPopupWindow;
import com.brinetor.course.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private RelativeLayout acceptLayout;
    private ImageView agreeButton;
    private TextView nextButton;
    private ActionPopupWindow imagePopup;
    private String classId,groupId;
    /**
     * Equal to 1 when opened from the group buy list; any other value, including the 0 default,
     * leads to order confirmation.
     */
    private int fromGroupBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_user_agreement);
        // initView must come before initData, because initData sets up the webView that initView
        // looks up.
        initView();
        initData();
        addListener();
    }

    @Override
    public void initView() {
        TextView title_User = (TextView)findViewById(R.id.txt_actionbar_main_title);
        title_User.setText("\u7528\u6237\u534f\u8bae");
        ImageView back_User = (ImageView)findViewById(R.id.img_actionbar_main_back);
        back_User.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        acceptLayout = (RelativeLayout) findViewById(R.id.accept_agreement);
        agreeButton = (ImageView) findViewById(R.id.agree_button);
        nextButton = (TextView) findViewById(R.id.next);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        classId = intent.getStringExtra("classid");
        groupId = intent.getStringExtra("groupid");
        fromGroupBuy = intent.getIntExtra("fromGroupBuyList", 0);
        initWebView();
    }

    @Override
    public void addListener() {
        acceptLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages loaded here can call the JSInterface object under the JavaScript name appObj.
        webView.addJavascriptInterface(new JSInterface(UserAgreementActivity.this,webView), "appObj");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        // setMixedContentMode exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        // Called before loadUrl so the touch and long-press listeners and the extra settings are
        // in place for the first page.
        setLongClickSaveImg(webView);
        // The agreement is per class: classId goes in the classid query parameter, e.g.
        // ...?classid=42, before UrlUtils.buildUrl produces the URL that is loaded.
        String url = ApiEndpoints.courseAgreementUrl + "?classid=" +classId;
        Log.i("info", url);
        webView.loadUrl(UrlUtils.buildUrl(url));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.accept_agreement) {
            // Works as a toggle: grey when unchecked, green when checked. The next button checks
            // the selected state, not the colour.
            if (agreeButton.isSelected()){
                agreeButton.setSelected(false);
                nextButton.setBackgroundColor(Color.parseColor("#B2B2B2"));

            }else {
                agreeButton.setSelected(true);
                nextButton.setBackgroundColor(Color.parseColor("#3ECCB3"));
            }
        } else if (viewId == R.id.next) {
            if (agreeButton.isSelected()){
                openNextPage();
                // Finishing after starting the next screen means back does not return to the
                // agreement.
                finish();
            }else {
                ToastUtils.showMessage(UserAgreementActivity.this, "\u8bf7\u60a8\u9605\u8bfb\u534f\u8bae\u5e76\u70b9\u51fb\u540c\u610f");
            }
        }
    }

    /**
     * Both branches pass groupId; only the order confirmation branch also passes classId.
     */
    private void openNextPage(){
        if (fromGroupBuy == 1){
            Intent intent = new Intent(this, GroupBuyStateActivity.class);
            intent.putExtra("groupid", groupId);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, Confirmation_order.class);
            intent.putExtra("classid", classId);
            intent.putExtra("groupid", groupId);
            startActivity(intent);
        }
    }

    /**
     * Last touch point in view coordinates, recorded by touchListener and used to place the image
     * popup.
     */
    private int touchX, touchY;
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchX = (int) event.getX();
            touchY = (int)event.getY();
            // Returning false leaves the event to the WebView, so scrolling and long-press
            // detection keep working.
            return false;
        }
    };

    /**
     * URL of the last long-pressed image, read later by the view and save actions.
     */
    private String imageUrl = "";
    public void setLongClickSaveImg(WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        int fontSize = 100;
        webSettings.setTextZoom(fontSize);
        mWebView.setOnTouchListener(touchListener);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Describes what lay under the long press. Only IMAGE_TYPE shows the popup, but
                // every known type still consumes the press by returning true below.
                HitTestResult result = ((WebView) v).getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == HitTestResult.UNKNOWN_TYPE)
                    return false;
                // A new popup is created on each long press, with the count and the two dp sizes
                // passed to ActionPopupWindow as given.
                imagePopup = new ActionPopupWindow(UserAgreementActivity.this, 5, DensityUtils
                        .dpToPx(UserAgreementActivity.this, 120), DensityUtils.dpToPx(UserAgreementActivity
                        .this, 90));
                switch (type) {
                    case HitTestResult.IMAGE_TYPE:
                        imageUrl = result.getExtra();
                        // Show the menu where the user last touched
                        imagePopup.showAtLocation(v, Gravity.TOP | Gravity
                                .LEFT, touchX, touchY + 10);
                        break;
                }
                imagePopup.getItemView(com.brinetor.base.R.id.item_longclicked_viewImage).setOnClickListener(new View
                        .OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        imagePopup.dismiss();
                        Intent intent = new Intent(UserAgreementActivity.this, ShowImgActivity.class);
                        intent.putExtra("info", imageUrl);
                        startActivity(intent);
                    }
                });
                imagePopup.getItemView(com.brinetor.base.R.id.item_longclicked_saveImage).setOnClickListener(new
                        View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                imagePopup.dismiss();
                                // The task reads imageUrl when it runs, so it saves the image that
                                // was long-pressed last.
                                new SaveImageTask().execute();
                            }
                        });
                return true;
            }
        });
    }

    private class SaveImageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String result;
            try {
                // The target folder under external storage is created if missing.
                String sdCard = Environment.getExternalStorageDirectory().toString();
                File file = new File(sdCard + File.separator + "Woaijiaoshi" + File.separator
                        + "ADCache");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The file name is the current time in milliseconds plus .png when the URL
                // contains .png, otherwise .jpg; for example, a URL ending in a.png gives
                // <millis>.png.
                String fileName = (imageUrl.contains(".png")) ? ".png" : ".jpg";
                File mFile = new File(file.getAbsolutePath() + File.separator + new Date()
                        .getTime() + fileName);
                URL url = new URL(imageUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(20000);
                InputStream is = null;
                // Any status other than 200 leaves is null; the read below then throws, and the
                // catch turns that into the failure message.
                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                }
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024 * 4];
                int len = 0;
                FileOutputStream fos = new FileOutputStream(mFile);
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                result = "\u56fe\u7247\u5df2\u4fdd\u5b58\u81f3\uff1a" + mFile.getAbsolutePath();
                // Let the media scanner pick up the saved image
                Intent scanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(FileUriUtils.getFileUri(mFile));
                sendBroadcast(scanIntent);
                // The path is also handed to MediaScannerConnection.scanFile, with no MIME types
                // and no completion callback.
                MediaScannerConnection.scanFile(UserAgreementActivity.this, new String[]{mFile
                        .getAbsolutePath()}, null, null);
                return result;
            } catch (Exception e) {
                result = "\u4fdd\u5b58\u5931\u8d25\uff01" + e.getLocalizedMessage();
                return result;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, which is why the toast is shown here rather
            // than in doInBackground.
            Toast.makeText(UserAgreementActivity.this, result,
                    Toast.LENGTH_LONG).show();
        }
    }
}
