/*
 * Shows one web page inside a single-row ListView. The page address arrives as the "param1"
 * argument and is read in onCreate. The adapter's only row loads it after appending the stored
 * token and a from=android marker. The adapter configures the WebView and exposes a JSInterface to
 * page scripts as "appObj". It also records the last touch point, so a long press on an image
 * opens a popup at that spot. The popup either opens the image in ShowImgActivity or runs
 * SaveImageTask, which downloads it into external storage and reports the result in a Toast.
 */
package com.brinetor.course.live.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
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

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.view.ShowImgActivity;
import com.brinetor.base.widgets.ActionPopupWindow;
import com.brinetor.course.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class ClassDetailFragment extends Fragment {

    private String url;

    /**
     * Stores the page address under "param1", the key onCreate reads back, so url is only filled
     * when the fragment is built through this factory or given the same argument.
     */
    public static ClassDetailFragment newInstance(String paramet) {
        ClassDetailFragment fragment = new ClassDetailFragment();
        Bundle args = new Bundle();
        args.putString("param1", paramet);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept public and empty because the framework re-creates fragments through it; the arguments
     * bundle survives that re-creation, which is why the address travels there rather than through
     * a constructor.
     */
    public ClassDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments url stays null, and buildUrl needs a non-null address when the row is
        // bound.
        if (getArguments() != null) {
            url = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_fragment_class_detail, container, false);

        // The list holds exactly one row, the web view, so the adapter never has more than one
        // view to bind.
        ListView listview = (ListView) view.findViewById(R.id.list_fragment_detail);
        WebViewAdapter adapter = new WebViewAdapter();
        listview.setAdapter(adapter);
        return view;
    }

    /**
     * Adapter with a single WebView row; besides binding, it owns the long-press state (popup,
     * touch point, image address) shared by the listeners and the save task below.
     */
    class WebViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            // A recycled row keeps its holder in the view tag, so inflation and the findViewById
            // lookup happen once per row view.
            WebViewHolder holder;
            if (convertView == null) {
                holder = new WebViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.course_item_webview, null);

                holder.webView = (WebView) convertView.findViewById(R.id.webView);

                convertView.setTag(holder);
            } else {
                holder = (WebViewHolder) convertView.getTag();
            }

            // All settings, the "appObj" script interface and the page load are reapplied on every
            // getView call, recycled or not, so each bind reloads the page.
            holder.webView.getSettings().setJavaScriptEnabled(true);
            //自己添加类
            holder.webView.addJavascriptInterface(new JSInterface(getActivity(), holder.webView), "appObj");
            holder.webView.getSettings().setSupportZoom(true);
            holder.webView.getSettings().setDisplayZoomControls(false);
            holder.webView.getSettings().setBuiltInZoomControls(true);
            holder.webView.getSettings().setUseWideViewPort(true);
            holder.webView.setWebChromeClient(new WebChromeClient());
            holder.webView.getSettings().setLoadWithOverviewMode(true);

            // Runs before loadUrl so the storage, file, geolocation and listener setup is in place
            // for the page being loaded.
            configureWebView(holder.webView);

            holder.webView.loadUrl(buildUrl(url));

            return convertView;
        }

        class WebViewHolder {
            WebView webView;
        }

        /**
         * Adds the stored token and from=android, choosing "&" when the address already has a
         * query. Example: "page?id=3" becomes "page?id=3&token=T&from=android", while "page"
         * becomes "page?token=T&from=android". The token is inserted as stored, with no URL
         * encoding.
         */
        private String buildUrl(String url) {
            String token = AppCtx.getInstance().getPrefUtils().getToken();
            //拼接token
            if (url.contains("?")) {
                url = url + "&token=" + token + "&from=android";
            } else {
                url = url + "?token=" + token + "&from=android";
            }
            return url;
        }

        /**
         * Recreated on each long press; the popup's click listeners read this field to dismiss it.
         */
        private ActionPopupWindow longClickPopup;// 长按弹出的popup
        /**
         * Last touch coordinates in WebView pixels, written by touchListener before a long press
         * fires and used to place the popup.
         */
        private int touchX, touchY;
        /**
         * Address of the last long-pressed image; it stays empty until an image is pressed and is
         * read later by both popup actions and by SaveImageTask.
         */
        private String imageUrl = "";

        public void configureWebView(WebView webView) {
            WebSettings settings = webView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setJavaScriptEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setAllowFileAccess(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setGeolocationEnabled(true);

            // The touch listener only records coordinates and returns false, so the WebView still
            // receives and handles every touch.
            webView.setOnTouchListener(touchListener);
            // 获取touch事件的坐标。
            // 主要是应用于长按图片后的对话框的定位，使其在手指抬起的位置上。

            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    WebView webView = (WebView) view;
                    WebView.HitTestResult result = webView.getHitTestResult();
                    // A null or UNKNOWN_TYPE hit means nothing identifiable lies under the finger,
                    // so the press is not consumed and no popup is built.
                    if (null == result)
                        return false;
                    int type = result.getType();
                    if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                        return false;

                    // 实例化一个popup，根据type分别处理。
                    longClickPopup = new ActionPopupWindow(getActivity(), 5, DensityUtils.dp2px(getActivity(), 120),
                            DensityUtils.dp2px(getActivity(), 90));
                    // Only IMAGE_TYPE stores the address and shows the popup, 10 pixels below the
                    // touch point; for other types the popup is built and its listeners are set,
                    // but it is not shown.
                    switch (type) {
                        // 图片类型
                        case WebView.HitTestResult.IMAGE_TYPE:
                            imageUrl = result.getExtra();
                            // 设置弹出位置
                            longClickPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, touchX, touchY + 10);
                            break;
                        default:
                            break;
                    }

                    // Viewing passes the stored imageUrl to ShowImgActivity as the "info" extra.
                    longClickPopup.findView(com.brinetor.base.R.id.item_longclicked_viewImage)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    longClickPopup.dismiss();

                                    Intent intent = new Intent(getActivity(), ShowImgActivity.class);
                                    intent.putExtra("info", imageUrl);
                                    startActivity(intent);
                                }
                            });
                    // Saving starts the task with no arguments; the task reads imageUrl itself
                    // when it runs.
                    longClickPopup.findView(com.brinetor.base.R.id.item_longclicked_saveImage)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    longClickPopup.dismiss();
                                    new SaveImageTask().execute(new String[0]);
                                }
                            });
                    // Returning true consumes the long press, so the WebView's own long-press
                    // handling does not also run.
                    return true;
                }
            });
        }

        private View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchX = (int) motionEvent.getX();
                touchY = (int) motionEvent.getY();
                return false;
            }
        };

        /**
         * doInBackground runs saveImage off the main thread, and onPostExecute shows the returned
         * message on the main thread.
         */
        private class SaveImageTask extends AsyncTask {

            @Override
            protected Object doInBackground(Object[] objects) {
                return saveImage((String[]) objects);
            }

            @Override
            protected void onPostExecute(Object result) {
                showToast((String) result);
            }

            protected String saveImage(String... strings) {
                //开启后台线程下载图片
                String result;
                try {
                    String dirName = Environment.getExternalStorageDirectory() + File.separator + "Woaijiaoshi" + File.separator + "ADCache";
                    File dir = new File(dirName);
                    if (!dir.exists())
                        dir.mkdirs();
                    // The suffix is .png when ".png" appears anywhere in the address, otherwise
                    // .jpg; for example, an address ending in ".gif" is saved with .jpg.
                    String suffix;
                    if (imageUrl.contains(".png"))
                        suffix = ".png";
                    else
                        suffix = ".jpg";
                    // The name is the current time in milliseconds plus the suffix, so two saves
                    // within the same millisecond map to the same file.
                    File chacheFile = new File(dirName + File.separator + new Date().getTime() + suffix);
                    URL url = new URL(imageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Connect timeout is 20000 ms (20 s); no read timeout is set here.
                    connection.setConnectTimeout(20000);

                    InputStream input = null;
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) // 只有当返回值等于200时才获取输入流
                    {
                        input = connection.getInputStream();
                    }
                    int len = 0;
                    // Copies in 4096-byte chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[4096];
                    FileOutputStream out = new FileOutputStream(chacheFile);
                    while ((len = input.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    result = "图片已保存至：" + chacheFile.getAbsolutePath();
                    // Broadcasting the file URI to the media scanner lets gallery apps index the
                    // saved image.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);// 启动媒体扫描器。
                    Uri uri = Uri.fromFile(chacheFile);
                    intent.setData(uri);
                    getActivity().sendBroadcast(intent);
                } catch (Exception e) {
                    // Any exception along the way becomes a failure message with its localized
                    // text; it is returned rather than thrown, so onPostExecute still has
                    // something to show.
                    result = "保存失败！" + e.getLocalizedMessage();
                }
                return result;
            }

            protected void showToast(String result) {
                // The fragment may have been detached by the time the download finishes; then no
                // toast is shown.
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            }
        }
    }
}
