/*
 * Shows a column's introduction page in a WebView that is the single row of a ListView, and lets
 * the user view or save images from that page. newInstance puts the page address into the
 * arguments, onCreate reads it back, and onCreateView attaches the inner Adapter, whose getView
 * configures the WebView and loads the address. A touch listener records the last touch point, and
 * the long-click handler uses it to place an action popup over a pressed image. The popup's two
 * buttons either open ShowImgActivity or run SaveImageTask, which downloads the image to external
 * storage and toasts the outcome. imageUrl is the state shared between the long-click handler and
 * both actions.
 */
package com.brinetor.column.ui.fragment;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.FileUriUtils;
import com.brinetor.base.utils.UrlUtils;
import com.brinetor.base.view.ShowImgActivity;
import com.brinetor.base.widgets.ActionPopupWindow;
import com.brinetor.column.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * 专栏简介fragment
 */
public class ColumnIntroduceFragment extends Fragment {

    /**
     * Argument key written by newInstance and read in onCreate; both must use the same key.
     */
    private static final String URL_KEY = "url";

    /**
     * Page address taken from the arguments; it stays null when the fragment was created without
     * arguments, and it passes through UrlUtils.formatUrl before loading.
     */
    private String url;
    private View rootView;
    private ListView listView;

    /**
     * Keeps the address in the arguments Bundle rather than a field, so it is still there after
     * the system recreates the fragment through the empty constructor.
     */
    public static ColumnIntroduceFragment newInstance(String url) {
        ColumnIntroduceFragment fragment = new ColumnIntroduceFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }

    public ColumnIntroduceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(URL_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.column_fragment_column_introduce, container, false);
        // The list serves only as a scroll container; Adapter always supplies exactly one row, and
        // that row holds the WebView.
        listView = (ListView) rootView.findViewById(R.id.list_fragment_column_detail);
        listView.setAdapter(new Adapter());
        return rootView;
    }

    /**
     * Single-row adapter whose row is the WebView; it also owns the touch position, the last
     * long-pressed image address and the popup shared by the long-click and save logic.
     */
    class Adapter extends BaseAdapter {
        /**
         * Last touch coordinates inside the WebView, written by touchListener before a long press
         * fires and used as the popup's offset.
         */
        private int touchX;
        private int touchY;
        /**
         * Address of the last long-pressed image; it starts empty and is read later by the view
         * and save actions, so it refers to the most recent image press.
         */
        private String imageUrl = "";
        private ActionPopupWindow popupMenu;

        @Override
        public int getCount() {
            // Always one row; getItem and getItemId return fixed placeholders.
            return 1;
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
            // Reuses the inflated WebView through the holder tag when the list hands back
            // convertView, but every call still reapplies the settings, re-adds the JS bridge and
            // reloads the address.
            WebViewHolder webViewHolder = null;
            if (convertView == null) {
                webViewHolder = new WebViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.column_item_webview, null);
                webViewHolder.webView = (WebView) convertView.findViewById(R.id.webView);
                convertView.setTag(webViewHolder);
            } else {
                webViewHolder = (WebViewHolder) convertView.getTag();
            }
            WebSettings webSettings = webViewHolder.webView.getSettings();
            // JavaScript must be on for page scripts to call the JSInterface object registered
            // below under the name appObj.
            webSettings.setJavaScriptEnabled(true);
            //最后绑定到js，第二个参数是调用js时的代表
            webViewHolder.webView.addJavascriptInterface(
                    new JSInterface(getActivity(), webViewHolder.webView), "appObj");
            // Pinch zoom stays available while the on-screen zoom buttons are hidden; wide
            // viewport plus overview mode make the page open zoomed out to fit the width.
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webViewHolder.webView.setWebChromeClient(new WebChromeClient());
            configureWebView(webViewHolder.webView);
            //加载地址
            webViewHolder.webView.loadUrl(UrlUtils.formatUrl(url));
            return convertView;
        }

        /**
         * Applies the remaining storage, file, window and zoom settings and installs the touch and
         * long-click listeners; getView calls it before every load.
         */
        public void configureWebView(WebView mWebView) {
            WebSettings settings = mWebView.getSettings();
            //适配屏幕
            settings.setUseWideViewPort(true);
            settings.setJavaScriptEnabled(true);
            //允许应用程序来使用其HTML5 AppCache API html5的缓存API
            settings.setAppCacheEnabled(true);
            //是否允许自动打开新窗口
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            //允许访问文件
            settings.setAllowFileAccess(true);
            //是否允许js打开窗口
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            //允许web页使用其dom存储存储
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            //启用地理定位
            settings.setGeolocationEnabled(true);
            //文字缩放固定为100%
            settings.setTextZoom(100);
            // Mixed-content mode only exists from API 21; on those versions, http resources inside
            // an https page load in compatibility mode.
            if (Build.VERSION.SDK_INT >= 21) {
                //https 页面中以兼容模式加载 http 内容
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            //touch位置
            mWebView.setOnTouchListener(touchListener);
            // The hit test decides what was pressed; returning false for a missing or unknown
            // result leaves the press to the WebView's own handling.
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                    if (null == result)
                        return false;
                    int type = result.getType();
                    if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                        return false;
                    //下面方法获取图片地址
                    popupMenu = new ActionPopupWindow
                            (getActivity(), 5, DensityUtils.dip2px(getActivity(), 120), DensityUtils.dip2px(getActivity(), 90));
                    // A new popup is built on every long press, but it is shown only for images,
                    // and only then is imageUrl replaced; for other hit types the popup is created
                    // and wired but never displayed, and true is still returned.
                    if (type == WebView.HitTestResult.IMAGE_TYPE) {
                        imageUrl = result.getExtra();
                        // Placed at the recorded touch coordinates, shifted down by 10 px.
                        popupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, touchX, touchY + 10);
                    }
                    // Opens ShowImgActivity with the pressed image's address in the info extra.
                    popupMenu.findView(com.brinetor.base.R.id.item_longclicked_viewImage).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupMenu.dismiss();
                            Intent intent = new Intent(getActivity(), ShowImgActivity.class);
                            intent.putExtra("info", imageUrl);
                            startActivity(intent);
                        }
                    });
                    // Dismisses the popup, then downloads imageUrl in the background.
                    popupMenu.findView(com.brinetor.base.R.id.item_longclicked_saveImage).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupMenu.dismiss();
                            //执行保存操作
                            new SaveImageTask().execute();
                        }
                    });
                    return true;
                }
            });
        }

        /**
         * Only records coordinates and returns false, so the WebView still receives and handles
         * every touch.
         */
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                return false;
            }
        };

        /**
         * Downloads imageUrl to a timestamp-named file and returns a message string; onPostExecute
         * toasts that string, and any exception becomes a failure message instead of propagating.
         */
        private class SaveImageTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                try {
                    String sdCard = Environment.getExternalStorageDirectory().toString();
                    // Files go into a fixed folder under external storage; mkdirs creates any
                    // missing parent folders.
                    File directory = new File(sdCard + File.separator + "Woaijiaoshi" + File.separator + "ADCache");
                    if (!directory.exists()) {// 目录不存在则创建
                        directory.mkdirs();
                    }
                    String imageType = ".jpg";
                    // The extension comes from a case-sensitive substring test on the address: an
                    // address containing a.png?w=200 gets .png, while a.PNG or a.webp get .jpg.
                    if (imageUrl.contains(".png")) {
                        imageType = ".png";
                    }

                    // The file name is the current epoch milliseconds followed by the chosen
                    // extension.
                    File file = new File(directory.getAbsolutePath() + File.separator
                            + new Date().getTime() + imageType);

                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(
                            imageUrl).openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    // Only the connect timeout is set, at 20 000 ms.
                    httpURLConnection.setConnectTimeout(20 * 1000);
                    InputStream inputStream = null;
                    // Any status other than 200 leaves inputStream null, so the read below throws
                    // and the catch returns the failure message.
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 通过输入流获得图片数据
                        inputStream = httpURLConnection.getInputStream();
                    }

                    // Copies in 4096-byte chunks until read returns -1 at end of stream.
                    byte[] data = new byte[1024 * 4];
                    // 读到的数据长度
                    int len = 0;
                    FileOutputStream outputStream = new FileOutputStream(file);
                    while ((len = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, len);
                    }
                    outputStream.close();
                    String result = "图片已保存至：" + file.getAbsolutePath();

                    // Both the scan broadcast and MediaScannerConnection.scanFile ask the media
                    // scanner to index the new file so gallery apps list it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(FileUriUtils.getFileUri(file));
                    getActivity().sendBroadcast(intent);
                    MediaScannerConnection.scanFile(getActivity(),
                            new String[]{file.getAbsolutePath()},
                            null, null);
                    return result;
                } catch (Exception e) {
                    // The failure text has the exception's localized message appended.
                    return "保存失败！" + e.getLocalizedMessage();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread, so the toast is shown here rather than from
                // doInBackground.
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Row holder stored as the convertView tag, so a recycled row reaches its WebView without
     * another findViewById.
     */
    class WebViewHolder {
        WebView webView;
    }

}
