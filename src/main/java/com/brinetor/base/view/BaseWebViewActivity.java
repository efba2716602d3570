/*
 * Gives web-view screens shared helpers. A link filter keeps same-host http and https links in the
 * page and hands other links to the system. A long-press menu views or saves a pressed image, and
 * a download listener opens downloads in another app. The touch listener records the last touch
 * point, which the long-press handler uses to place the popup. The pressed image's URL is kept in
 * imageUrl, which both menu items and SaveImageTask read later.
 */
package com.brinetor.base.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.brinetor.base.R;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.FileUriUtils;
import com.brinetor.base.widgets.ActionPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public abstract class BaseWebViewActivity extends BaseActivity {
    /**
     * Last touch position in the web view's coordinates, overwritten on every touch event.
     */
    private int touchX;
    private int touchY;
    /**
     * URL of the most recently long-pressed image; empty until the first image long-press.
     */
    private String imageUrl = "";
    private ActionPopupWindow popupMenu;

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            // Returning false leaves the event to the WebView, so scrolling and long-press
            // detection keep working.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * True for an http or https link on pageHost, which may open in the page. Any other link is
     * handed to the system, and dropped if no app can open it.
     */
    public static boolean opensInPage(Activity activity, String pageHost, String url) {
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        // Host and scheme are compared ignoring case, so a link to "HTTPS" on the same host in
        // upper case still stays in the page. A null pageHost never matches, so every link goes to
        // the system. A link starts ACTION_VIEW and returns false, whether or not an app was
        // found.
        if (pageHost != null && pageHost.equalsIgnoreCase(target.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, target));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 长按图片可查看或保存
     */
    public void setLongClickSaveImg(WebView mWebView) {
        // 设置webView
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setTextZoom(100);

        // Attached so touchX and touchY are current when onLongClick positions the popup.
        mWebView.setOnTouchListener(touchListener);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }

                int type = hitTestResult.getType();
                // Unknown hit types return false, so the default long-press handling runs.
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    // 未知类型
                    return false;
                }

                popupMenu = new ActionPopupWindow(BaseWebViewActivity.this, 5, DensityUtils.dpToPx(BaseWebViewActivity.this, 120), DensityUtils.dpToPx(BaseWebViewActivity.this, 90));
                // Only image hits show the popup, 10 pixels below the touch point. For other known
                // hit types the items are wired on a popup that is never shown, and true still
                // consumes the press.
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    imageUrl = hitTestResult.getExtra();
                    popupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, touchX, touchY + 10);
                }

                // Both items read imageUrl when they are tapped, not when the menu opens.
                popupMenu.getItemView(R.id.item_longclicked_viewImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();

                        Intent intent = new Intent(BaseWebViewActivity.this, ShowImgActivity.class);
                        intent.putExtra("info", imageUrl);
                        startActivity(intent);
                    }
                });

                popupMenu.getItemView(R.id.item_longclicked_saveImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();
                        new SaveImageTask().execute();
                    }
                });
                return true;
            }
        });
    }

    /**
     * Downloads imageUrl on a background thread into a fixed folder on external storage. The file
     * is named by the current time in milliseconds, with ".png" if the URL contains ".png" and
     * ".jpg" otherwise, so "a.png?x=1" gives "<millis>.png". The success path or failure text is
     * shown as a long toast in onPostExecute, which runs on the UI thread.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                String sdcard = Environment.getExternalStorageDirectory() + File.separator + "Woaijiaoshi" + File.separator + "ADCache";
                File dirFirstFile = new File(sdcard);//将要保存图片的路径
                if (!dirFirstFile.exists()) {
                    dirFirstFile.mkdirs();
                }
                String filename = imageUrl.contains(".png") ? ".png" : ".jpg";
                File file = new File(sdcard + File.separator + new Date().getTime() + filename);

                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(20 * 1000);
                InputStream inputStream = null;
                // Only a 200 response opens the stream. Any exception in the block, such as a
                // connect timeout after 20 seconds, becomes the "保存失败！" text with the exception
                // message.
                if (connection.getResponseCode() == 200) {
                    inputStream = connection.getInputStream();
                }
                byte[] bt = new byte[4096];
                int len = 0;
                FileOutputStream fos = new FileOutputStream(file);
                while ((len = inputStream.read(bt)) != -1) {
                    fos.write(bt, 0, len);
                }
                fos.close();
                String result = "图片已保存至：" + file.getAbsolutePath();
                // The file is announced through both the scan broadcast and
                // MediaScannerConnection, so media apps can list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = FileUriUtils.getFileUri(file);
                intent.setData(uri);
                sendBroadcast(intent);
                MediaScannerConnection.scanFile(BaseWebViewActivity.this, new String[]{file.getAbsolutePath()}, null, null);
                return result;
            } catch (Exception e) {
                return "保存失败！" + e.getLocalizedMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(BaseWebViewActivity.this, result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands each WebView download to whatever app handles ACTION_VIEW for its URL, ignoring the
     * other arguments. When no such app exists, nothing happens.
     */
    public class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can open this URL; the download is ignored.
            }
        }

    }
}
