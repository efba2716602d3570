/*
 * Shows a chapter detail web page for a class ID inside a one-row ListView, with the same image
 * long-press menu as the public introduction page. The fragment is created with no arguments, so
 * the caller supplies the ID through setClassId and, optionally, a URL template and sequence
 * through setUrlTemplateAndSeq. The inner Adapter builds its single WebView row only when classId
 * is non-empty and loads whatever buildUrl produces from the fields at that moment. Only
 * setClassId refreshes the adapter, so the template and sequence must be set before it to affect
 * the load.
 */
package com.brinetor.course.playback.fragment;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.FileUriUtils;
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

public class VideoContentFragment extends Fragment {
    /**
     * Argument key read in onCreate; newInstance never writes it, so it only takes effect if a
     * caller sets the arguments itself.
     */
    private static final String ARG_CLASS_ID = "param1";
    private String classId;
    private String urlTemplate, seq;
    /**
     * Computed once, when the fragment object is built, from ApiUrls.getHomeUrl() at that moment;
     * buildUrl appends the class ID to it when no template is set.
     */
    private String baseUrl = ApiUrls.getHomeUrl() + "live/chapter_detail?id=";

    private Adapter adapter;

    /**
     * Returns a fragment with no arguments; the class ID has to arrive through setClassId.
     */
    public static VideoContentFragment newInstance() {
        VideoContentFragment fragment = new VideoContentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classId = getArguments().getString(ARG_CLASS_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.course_fragment_video_content, container, false);
        ListView list = (ListView) view.findViewById(R.id.list);
        adapter = new Adapter();
        list.setAdapter(adapter);

        return view;
    }

    /**
     * Stores the ID and, once the view exists, asks the adapter to rebuild its row, which reloads
     * the WebView with the new URL. Before the view is created the adapter is null, and the ID is
     * simply used on first display. A null or empty ID makes getCount return 0, which removes the
     * row.
     */
    public void setClassId(String classid) {
        classId = classid;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the values; nothing reloads until the adapter rebuilds its row, for example
     * through a later setClassId.
     */
    public void setUrlTemplateAndSeq(String url_template,String seq) {
        this.urlTemplate = url_template;
        this.seq = seq;
    }

    /**
     * Single-row adapter hosting the WebView, plus the long-press state shared by its listeners
     * and SaveImageTask.
     */
    class Adapter extends BaseAdapter {
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only records where the finger is; returning false leaves scrolling and clicks to
                // the WebView.
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                return false;
            }
        };
        private int touchX, touchY;
        private ActionPopupWindow menuPopup;
        /**
         * The image URL from the last image long-press; the popup actions and the download task
         * read it when they run, not when the popup opened.
         */
        private String imageUrl = "";

        @Override
        public int getCount() {
            // The row count follows classId: after setClassId("42") there is one row, after
            // setClassId("") there are none.
            return TextUtils.isEmpty(classId) ? 0 : 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through the holder in the tag, but the settings, the JavaScript
            // bridge and loadUrl run on every call, so each notifyDataSetChanged reloads the page.
            WebViewHolder holder = null;
            if (convertView == null) {
                holder = new WebViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.course_item_video_content, null);
                holder.webView = (WebView) convertView.findViewById(R.id.webView);
                convertView.setTag(holder);

            } else {
                holder = (WebViewHolder) convertView.getTag();
            }
            WebSettings settings = holder.webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // Makes JSInterface callable from page scripts as appObj.
            holder.webView.addJavascriptInterface(
                    new JSInterface(getActivity(), holder.webView), "appObj");
            settings.setSupportZoom(true);
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);

            holder.webView.setWebChromeClient(new WebChromeClient());
            configureWebView(holder.webView);
            // The URL is rebuilt here from the current classId, urlTemplate and seq, so any change
            // made before this call is picked up.
            holder.webView.loadUrl(buildUrl());
            return convertView;
        }

        /**
         * Extra settings and listeners; runs after the zoom setup in getView and repeats some of
         * its values.
         */
        public void configureWebView(WebView mWebView) {
            WebSettings ws = mWebView.getSettings();
            ws.setUseWideViewPort(true);
            ws.setJavaScriptEnabled(true);
            ws.setAppCacheEnabled(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setAllowFileAccess(false);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setDomStorageEnabled(true);
            ws.setDatabaseEnabled(true);
            ws.setGeolocationEnabled(true);
            ws.setTextZoom(100);
            // Mixed-content mode is only available from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            mWebView.setOnTouchListener(touchListener);
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    android.webkit.WebView.HitTestResult result;
                    result = ((android.webkit.WebView) v).getHitTestResult();
                    // A missing or unknown hit result is left to the WebView by returning false.
                    if (null == result) {
                        return false;
                    }
                    int type = result.getType();
                    if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                        return false;
                    }
                    // Each long-press builds a new popup; menuPopup then refers to it so the click
                    // handlers can dismiss it.
                    menuPopup = new ActionPopupWindow(getActivity(), 5, DensityUtils.dp2px(getActivity(), 120), DensityUtils.dp2px(getActivity(), 90));
                    // Only an image hit records the URL and shows the popup at the recorded touch
                    // point, 10 pixels lower; other hit types still consume the press.
                    if (type == WebView.HitTestResult.IMAGE_TYPE) {
                        imageUrl = result.getExtra();
                        menuPopup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, touchX, touchY + 10);
                    }
                    menuPopup.findView(com.brinetor.base.R.id.item_longclicked_viewImage).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuPopup.dismiss();
                            Intent intent = new Intent(getActivity(), ShowImgActivity.class);
                            intent.putExtra("info", imageUrl);
                            startActivity(intent);
                        }
                    });
                    // Saving runs on a background task because it does network and file work.
                    menuPopup.findView(com.brinetor.base.R.id.item_longclicked_saveImage).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuPopup.dismiss();
                            new SaveImageTask().execute();
                        }
                    });
                    return true;
                }
            });
        }

        /**
         * Returns a user message: the saved path on success, or the failure text plus the
         * exception message if any step throws.
         */
        private class SaveImageTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                String img = ".jpg";
                String file = ".png";
                String result;
                try {
                    // The target folder is a fixed path under the external storage root and is
                    // created, with its parents, when missing.
                    String sdcard = Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator + "ADCache";
                    File dir = new File(sdcard);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File imgCache;
                    // A URL containing .png anywhere gets a .png name and every other URL gets
                    // .jpg; the name itself is the current epoch milliseconds, as in <millis>.jpg.
                    if (imageUrl.contains(file)) {
                        imgCache = new File(dir + File.separator + new Date().getTime() + file);
                    } else {
                        imgCache = new File(dir + File.separator + new Date().getTime() + img);
                    }
                    URL url = new URL(imageUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Connect timeout in milliseconds, so 20 seconds.
                    conn.setConnectTimeout(20000);
                    InputStream in = null;
                    // Only an HTTP 200 response opens the input stream.
                    if (conn.getResponseCode() == 200) {
                        in = conn.getInputStream();
                    }
                    byte[] buffer = new byte[4096];
                    int length = 0;
                    FileOutputStream fos = new FileOutputStream(imgCache);
                    // read returns -1 at the end of the stream; each chunk of up to 4096 bytes is
                    // written as soon as it is read.
                    while ((length = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    fos.close();
                    result = "图片已保存至：" + imgCache.getAbsolutePath();
                    // The media scanner is notified twice, by broadcast and by scanFile, so the
                    // new image shows up in media listings.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = FileUriUtils.getFileUri(imgCache);
                    intent.setData(uri);
                    getActivity().sendBroadcast(intent);
                    MediaScannerConnection.scanFile(getActivity(),
                            new String[]{imgCache.getAbsolutePath()}, null, null);

                } catch (Exception e) {
                    result = "保存失败！" + e.getLocalizedMessage();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Skips the toast if the fragment is no longer attached when the task finishes.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Chooses between two URL shapes. With both a template and a seq set, for example template T,
     * classId 42 and seq 3, the result is T?id=42&seq=3. If either is empty it falls back to
     * baseUrl followed by 42. The result then passes through UrlUtils.formatUrl and is logged.
     */
    private String buildUrl() {
        String url;
        if (!TextUtils.isEmpty(this.urlTemplate) && !TextUtils.isEmpty(this.seq)){
            url = this.urlTemplate + "?id=" + this.classId+"&seq="+this.seq;
        }else {
            url = baseUrl + classId;
        }
        String Url = UrlUtils.formatUrl(url);
        Log.i("VideoContentFragment", "Url=" + Url);
        return Url;
    }

    /**
     * View holder kept in the row's tag.
     */
    class WebViewHolder {
        WebView webView;
    }
}
