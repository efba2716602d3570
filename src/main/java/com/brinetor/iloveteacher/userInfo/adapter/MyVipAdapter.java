/*
 * Builds a VIP centre list. setVipInfo turns a MyVip.Data record and a VIP type string into a flat
 * list of model objects, and the adapter maps each object's class to a view type, inflates a
 * matching holder and binds it. Clicks on header, business and subject rows start other
 * activities, passing ids, titles and the stored type along. Course rows host a WebView set up by
 * bindWebHolder and setupWebView; a shared touch listener records the last touch point so that a
 * long press on an image can show a popup there, whose actions open the image or start
 * SaveImageTask to download it. The fields type, isVip and imageUrl are shared between these
 * paths: setVipInfo must run before header and subject rows bind, and imageUrl is set by the long
 * press before the popup actions or the save task read it.
 */
package com.brinetor.iloveteacher.userInfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.FileUriUtils;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UrlUtils;
import com.brinetor.base.view.ShowImgActivity;
import com.brinetor.base.view.VipRechargeActivity;
import com.brinetor.base.widgets.ActionPopupWindow;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.activity.MyVipBrowseQuestionActivity;
import com.brinetor.iloveteacher.userInfo.activity.MyVipChapterListActivity;
import com.brinetor.iloveteacher.userInfo.activity.MyVipH5Activity;
import com.brinetor.iloveteacher.userInfo.activity.MyVipKnowledgeListActivity;
import com.brinetor.iloveteacher.userInfo.activity.MyVipKnowledgeSimpleListActivity;
import com.brinetor.iloveteacher.userInfo.bean.MyVip;
import com.brinetor.iloveteacher.userInfo.bean.VipBiz;
import com.brinetor.iloveteacher.userInfo.bean.VipBizTitle;
import com.brinetor.iloveteacher.userInfo.bean.VipCenterChapterTitle;
import com.brinetor.iloveteacher.userInfo.bean.VipCenterCourse;
import com.brinetor.iloveteacher.userInfo.bean.VipCenterHeader;
import com.brinetor.iloveteacher.userInfo.bean.VipMoreBizTitle;
import com.brinetor.question.exercise.model.SubjectItem;
import com.brinetor.question.vip.BrowseQuestionActivity;
import com.brinetor.question.vip.DoVipExerciseActivity;
import com.brinetor.question.vip.VipExerciseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyVipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //viewTYPE
    private static final int TYPE_HEADER = 1;//头部
    /**
     * View-type codes returned by getItemViewType; an item of any other class yields 0, which no
     * case in onCreateViewHolder handles and which the span lookup sizes as 2.
     */
    private static final int TYPE_CHAPTER_TITLE = 2;//章节标题
    private static final int TYPE_SUBJECT = 3;//科目
    private static final int TYPE_COURSE = 4;//课程
    private static final int TYPE_BIZ_TITLE = 5;//业务标题
    private static final int TYPE_BIZ = 6;//业务
    private static final int TYPE_MORE_BIZ_TITLE = 7;//更多业务标题
    private Context context;//上下文
    private PrefUtils prefUtils;
    /**
     * "1" selects the teacher-qualification header texts and title image, and any other value
     * selects the recruitment ones; it is set only by setVipInfo and forwarded as the "type"
     * extra.
     */
    private String type;//VIP类型
    /**
     * Mixed row models in display order; the runtime class of each element alone decides its view
     * type and holder.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Rebuilt on every long press that passes the hit-test checks; the menu click listeners read
     * this field rather than a local copy.
     */
    private ActionPopupWindow popupMenu;
    /**
     * Written by the long-press handler and read later, when the user picks view or save in the
     * popup.
     */
    private String imageUrl = "";//长按的图片地址
    /**
     * True only when the header's vip field is "1"; the subject-row click handlers read it at
     * click time, so a later setVipInfo changes their behaviour without rebinding.
     */
    private boolean isVip;
    /**
     * Position of the latest touch, in the WebView's own coordinates as MotionEvent.getX/getY give
     * them; used to place the long-press popup.
     */
    private int touchX, touchY; // 触摸位置

    public MyVipAdapter(Context context) {
        this.context = context;
        initPrefs();
    }

    // 初始化偏好设置
    private void initPrefs() {
        // Used by bindSubjectHolder to read the last browsed question order stored for each
        // subject.
        prefUtils = new PrefUtils(context);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Classification is by the model's runtime class; for example a SubjectItem taken from
        // info.modules yields TYPE_SUBJECT (3) and so a SubjectViewHolder.
        Object item = items.get(position);
        if (item instanceof VipCenterHeader) return TYPE_HEADER;
        if (item instanceof VipCenterChapterTitle) return TYPE_CHAPTER_TITLE;
        if (item instanceof SubjectItem) return TYPE_SUBJECT;
        if (item instanceof VipCenterCourse) return TYPE_COURSE;
        if (item instanceof VipBizTitle) return TYPE_BIZ_TITLE;
        if (item instanceof VipBiz) return TYPE_BIZ;
        if (item instanceof VipMoreBizTitle) return TYPE_MORE_BIZ_TITLE;
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The lookup is installed only if a GridLayoutManager is already set when the adapter is
        // attached. With a three-span grid, business tiles take one span each and sit three to a
        // row, while every other known type fills the whole row.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (getItemViewType(position)) {
                        case TYPE_HEADER:
                        case TYPE_CHAPTER_TITLE:
                        case TYPE_SUBJECT:
                        case TYPE_COURSE:
                        case TYPE_BIZ_TITLE:
                        case TYPE_MORE_BIZ_TITLE:
                            return 3;
                        case TYPE_BIZ:
                            return 1;
                        default:
                            return 2;
                    }
                }

            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, matching the holder chosen in onCreateViewHolder; course
        // rows arrive as WebViewHolder.
        if (holder instanceof HeaderViewHolder) {
            bindHeaderHolder((HeaderViewHolder) holder, position);
        } else if (holder instanceof ChapterTitleViewHolder) {
            bindChapterTitleHolder((ChapterTitleViewHolder) holder, position);
        } else if (holder instanceof SubjectViewHolder) {
            bindSubjectHolder((SubjectViewHolder) holder, position);
        } else if (holder instanceof WebViewHolder) {
            bindWebHolder((WebViewHolder) holder, position);
        } else if (holder instanceof BizViewHolder) {
            bindBizHolder((BizViewHolder) holder, position);
        } else if (holder instanceof BizTitleViewHolder) {
            bindBizTitleHolder((BizTitleViewHolder) holder, position);
        } else if (holder instanceof MoreBizTitleViewHolder) {
            bindMoreBizTitleHolder((MoreBizTitleViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Stays null for a view type no case matches, such as the 0 returned for an unknown model
        // class.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                holder = new HeaderViewHolder(inflater.inflate(R.layout.item_vip_header, parent, false));
                break;
            case TYPE_CHAPTER_TITLE:
                holder = new ChapterTitleViewHolder(inflater.inflate(R.layout.item_vip_chapter_title, parent, false));
                break;
            case TYPE_SUBJECT:
                holder = new SubjectViewHolder(inflater.inflate(R.layout.question_item_subject_list, parent, false));
                break;
            case TYPE_COURSE:
                holder = new WebViewHolder(inflater.inflate(R.layout.item_vip_course, parent, false));
                break;
            case TYPE_BIZ_TITLE:
                holder = new BizTitleViewHolder(inflater.inflate(R.layout.item_vip_biz_title, parent, false));
                break;
            case TYPE_BIZ:
                holder = new BizViewHolder(inflater.inflate(R.layout.item_vip_biz, parent, false));
                break;
            case TYPE_MORE_BIZ_TITLE:
                holder = new MoreBizTitleViewHolder(inflater.inflate(R.layout.item_vip_more_biz_title, parent, false));
                break;
        }
        return holder;
    }

    private void bindHeaderHolder(HeaderViewHolder holder, int position) {
        VipCenterHeader item = (VipCenterHeader) items.get(position);
        // Requires type to be non-null; setVipInfo sets it before adding the header, so this holds
        // once rows exist. Server-supplied vipname and tips override the default texts only when
        // they are non-empty.
        if (type.equals("1")) {
            //订阅类型为教师资格证
            if (TextUtils.isEmpty(item.vipname)) {
                holder.vipTitleText.setText("教师资格证笔试v+会员");
            } else {
                holder.vipTitleText.setText(item.vipname);
            }
            if (TextUtils.isEmpty(item.tips)) {
                holder.vipDescText.setText("历年真题，名师视频助力拿证");
            } else {
                holder.vipDescText.setText(item.tips);
            }
        } else {
            //订阅类型为教师招聘
            if (TextUtils.isEmpty(item.vipname)) {
                holder.vipTitleText.setText("教师招聘笔试VIP");
            } else {
                holder.vipTitleText.setText(item.vipname);
            }
            if (TextUtils.isEmpty(item.tips)) {
                holder.vipDescText.setText("知识点精讲背诵、海量题海主力上岸");
            } else {
                holder.vipDescText.setText(item.tips);
            }
        }
        // A vip value of "1" shows renewal text and the expiry date; any other value shows the
        // open-membership text and clears the date, which is needed because holders are reused.
        if (item.vip.equals("1")) {
            holder.buyVipButton.setText("立即续费");
            holder.dateText.setText("有效期至：" + item.deadline);
        } else {
            holder.buyVipButton.setText("立即开通");
            holder.dateText.setText("");
        }
        // The trial tag is shown only when a trial validity date came from the server.
        holder.tagText.setVisibility(TextUtils.isEmpty(item.trial_vali_date) ? View.GONE : View.VISIBLE);
        // The recharge screen receives the adapter's current type so it can offer the matching
        // membership.
        holder.buyVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VipRechargeActivity.class);
                intent.putExtra("type", type);
                context.startActivity(intent);
            }
        });
    }

    private void bindBizHolder(BizViewHolder holder, int position) {
        VipBiz item = (VipBiz) items.get(position);
        // Binds one privilege tile; the click listener is replaced on each bind, so it always acts
        // on the item now at this position.
        ImageLoadUtils.loadImage(context, holder.icon, item.icon);
        holder.title.setText(item.title);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes by the module's numeric type: 1 passes only the title, 2 passes id and
                // title, 3 and 4 pass id and the adapter's VIP type, 5 passes only id. Any other
                // value leaves the click without effect.
                switch (item.type) {
                    case 1:
                        context.startActivity(new Intent(context, MyVipKnowledgeListActivity.class)
                                .putExtra("title", item.title));
                        break;
                    case 2: {
                        Intent intent = new Intent(context, MyVipKnowledgeSimpleListActivity.class);
                        intent.putExtra("id", item.id);
                        intent.putExtra("title", item.title);
                        context.startActivity(intent);
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(context, MyVipChapterListActivity.class);
                        intent.putExtra("id", item.id);
                        intent.putExtra("type", type);
                        context.startActivity(intent);
                        break;
                    }
                    case 4: {
                        Intent intent = new Intent(context, MyVipBrowseQuestionActivity.class);
                        intent.putExtra("id", item.id);
                        intent.putExtra("type", type);
                        context.startActivity(intent);
                        break;
                    }
                    case 5: {
                        Intent intent = new Intent(context, MyVipH5Activity.class);
                        intent.putExtra("id", item.id);
                        context.startActivity(intent);
                        break;
                    }
                }
            }
        });
    }

    private void bindBizTitleHolder(BizTitleViewHolder holder, int position) {
        VipBizTitle item = (VipBizTitle) items.get(position);
        // isZiGEZheng is true only when setVipInfo was called with type "1", choosing between the
        // two title images.
        holder.vipTitleImage.setImageResource(item.isZiGEZheng ? R.drawable.vip_title_jiaozi : R.drawable.vip_title_jiaozhao);
    }

    /**
     * The more-privileges title layout has no data-dependent views, so nothing is bound.
     */
    private void bindMoreBizTitleHolder(MoreBizTitleViewHolder holder, int position) {
    }

    /**
     * The chapter title layout likewise has no bound fields.
     */
    private void bindChapterTitleHolder(ChapterTitleViewHolder holder, int position) {
    }

    private void bindSubjectHolder(SubjectViewHolder holder, int position) {
        SubjectItem item = (SubjectItem) items.get(position);
        holder.titleText.setText(item.getName());
        // The subject's total question count is shown in three places: the header total and the
        // denominators of the browse and practice progress.
        String total = String.valueOf(item.getTotality());
        holder.totalText.setText(total);
        // Browse progress comes from local preferences keyed by subject id, not from the server;
        // for example a stored order of 12 with a total of 300 shows 12 over 300.
        int lastOrder = prefUtils.getVipLastOrder(item.getId());
        holder.browseProgressText.setText(String.valueOf(lastOrder));
        holder.browseTotalText.setText(total);
        // Practice progress uses the server's completed count from the subject model.
        holder.normalProgressText.setText(String.valueOf(item.getComlpate()));
        holder.normalTotalText.setText(total);
        // Each of the three click areas checks isVip when clicked; non-members get a toast asking
        // them to open a membership and no activity starts.
        holder.normalPartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVip) {
                    // Every extra in this bundle is a String, including edu_flag and completecount
                    // converted with + "", while chapter_flag and subjecttype are fixed at "0".
                    Intent intent = new Intent(context, DoVipExerciseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", item.getName());
                    bundle.putString("edu_flag", item.getEdu_flag() + "");
                    bundle.putString("edu_id", item.getId());
                    bundle.putString("completecount", item.getComlpate() + "");
                    bundle.putString("chapter_flag", "0");
                    bundle.putString("subjecttype", "0");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showMessage(context, "请先开通会员");
                }
            }
        });
        holder.chapterListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVip) {
                    // Here edu_flag goes in as an int, unlike the String form sent to
                    // DoVipExerciseActivity, so each receiver reads it with a different getter.
                    Intent intent = new Intent(context, VipExerciseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("subjectid", item.getId());
                    bundle.putInt("edu_flag", item.getEdu_flag());
                    bundle.putString("name", item.getName());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showMessage(context, "请先开通会员");
                }
            }
        });
        holder.browsePartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVip) {
                    // The browse screen receives only the subject id.
                    Intent intent = new Intent(context, BrowseQuestionActivity.class);
                    intent.putExtra("edu_id", item.getId());
                    context.startActivity(intent);
                } else {
                    ToastUtils.showMessage(context, "请先开通会员");
                }
            }
        });
    }

    private void bindWebHolder(WebViewHolder holder, int position) {
        // Course rows show the course page in a WebView; settings are applied on every bind
        // because holders can be reused.
        VipCenterCourse item = (VipCenterCourse) items.get(position);
        //启用javascript
        holder.webView.getSettings().setJavaScriptEnabled(true);
        // 与JS交互，JS调用JAVA中的方法
        holder.webView.addJavascriptInterface(new JSInterface((Activity) context, holder.webView), "appObj");
        holder.webView.getSettings().setSupportZoom(true);//support zoom 触摸放大缩小
        holder.webView.getSettings().setDisplayZoomControls(false);//是否显示缩放的快捷按钮
        //支持网页中的（+-）号按钮式放大缩小
        holder.webView.getSettings().setBuiltInZoomControls(true);
        holder.webView.getSettings().setUseWideViewPort(true);// 自适应
        holder.webView.setWebChromeClient(new WebChromeClient());
        // setMixedContentMode exists only from API 21, so older devices keep the WebView's default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        holder.webView.getSettings().setLoadWithOverviewMode(true);
        // setupWebView adds the remaining settings and the touch and long-press listeners; the URL
        // is passed through UrlUtils.formatUrl before loading.
        setupWebView(holder.webView);
        holder.webView.loadUrl(UrlUtils.formatUrl(item.url));
    }

    /**
     * 头部
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tagText, dateText, buyVipButton;
        TextView vipTitleText, vipDescText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(R.id.vip_headertag);
            dateText = (TextView) itemView.findViewById(R.id.date);
            buyVipButton = (TextView) itemView.findViewById(R.id.buy_vip);
            vipTitleText = (TextView) itemView.findViewById(R.id.vip_headertitle);
            vipDescText = (TextView) itemView.findViewById(R.id.vip_headerdesc);
        }
    }

    /**
     * 章节标题
     */
    private class ChapterTitleViewHolder extends RecyclerView.ViewHolder {

        public ChapterTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 科目
     */
    private class SubjectViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, totalText;
        View chapterListView, browsePartView, normalPartView;
        TextView browseProgressText, browseTotalText;
        TextView normalProgressText, normalTotalText;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_subject_title);
            totalText = (TextView) itemView.findViewById(R.id.txt_total);
            chapterListView = itemView.findViewById(R.id.chapter_list);
            browsePartView = itemView.findViewById(R.id.browse_part);
            browseProgressText = (TextView) itemView.findViewById(R.id.txt_browse_progress);
            browseTotalText = (TextView) itemView.findViewById(R.id.txt_browse_total);
            normalPartView = itemView.findViewById(R.id.normal_part);
            normalProgressText = (TextView) itemView.findViewById(R.id.txt_normal_progress);
            normalTotalText = (TextView) itemView.findViewById(R.id.txt_normal_total);
        }
    }

    /**
     * WEB
     */
    private class WebViewHolder extends RecyclerView.ViewHolder {
        WebView webView;

        public WebViewHolder(View itemView) {
            super(itemView);
            webView = (WebView) itemView.findViewById(R.id.webView);
        }
    }

    /**
     * 标题
     */
    private class BizTitleViewHolder extends RecyclerView.ViewHolder {
        private ImageView vipTitleImage;

        public BizTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            vipTitleImage = (ImageView) itemView.findViewById(R.id.vip_title);
        }
    }

    /**
     * 更多特权标题
     */
    private class MoreBizTitleViewHolder extends RecyclerView.ViewHolder {

        public MoreBizTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 更多特权
     */
    private class BizViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        View root;

        public BizViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon_biz);
            title = (TextView) itemView.findViewById(R.id.title_biz);
            root = itemView.findViewById(R.id.root);
        }
    }

    /**
     * Public so that other screens can apply the same WebView settings and the image long-press
     * menu; it reads and writes the adapter fields touchX, touchY, popupMenu and imageUrl.
     */
    public void setupWebView(WebView mWebView) {
        WebSettings mWebSettings = mWebView.getSettings();
        //自适应屏幕
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setJavaScriptEnabled(true);
        // 开启缓存
        mWebSettings.setAppCacheEnabled(true);
        // 设置可以通过JS打开窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许访问文件
        mWebSettings.setAllowFileAccess(true);
        // 设置可以通过JS打开窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启DOM存储
        mWebSettings.setDomStorageEnabled(true);
        // 设置存储可用
        mWebSettings.setDatabaseEnabled(true);
        //开启地理位置
        mWebSettings.setGeolocationEnabled(true);
        //设置文本大小100%
        mWebSettings.setTextZoom(100);
        // The touch listener only records the position and returns false, so the WebView still
        // handles scrolling, zooming and clicks.
        mWebView.setOnTouchListener(touchListener);
        // 长按监听
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView webView = (WebView) v;
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                // A missing or unknown hit result returns false, leaving the long press unconsumed
                // so the WebView's default handling still runs.
                if (hitTestResult == null) {
                    return false;
                }
                int type = hitTestResult.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }
                // 弹出保存图片的对话框
                popupMenu = new ActionPopupWindow(context, 5,
                        DensityUtils.dip2px(context, 120), DensityUtils.dip2px(context, 90));
                // 长按的是图片时记录地址并在触摸位置弹出菜单
                switch (type) {
                    // Only an image hit records the URL and shows the popup; for other known hit
                    // types the popup is built and wired but not shown, and the press is still
                    // consumed by returning true.
                    case WebView.HitTestResult.IMAGE_TYPE:
                        // For IMAGE_TYPE, getExtra holds the image's URL; the popup appears 10
                        // pixels below the touch point.
                        imageUrl = hitTestResult.getExtra();
                        popupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, touchX, touchY + 10);
                        break;
                }
                // The view action hands the recorded URL to ShowImgActivity under the "info"
                // extra.
                popupMenu.findView(R.id.item_longclicked_viewImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();
                        Intent intent = new Intent(context, ShowImgActivity.class);
                        intent.putExtra("info", imageUrl);
                        context.startActivity(intent);
                    }
                });
                popupMenu.findView(R.id.item_longclicked_saveImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();
                        // The task takes no arguments; it reads imageUrl when it runs in the
                        // background.
                        new SaveImageTask().execute();
                    }
                });
                return true;
            }
        });
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Float coordinates are truncated to whole pixels.
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            return false;
        }
    };

    /**
     * Downloads the image at imageUrl on a background thread and reports success or failure as a
     * single string, which onPostExecute shows as a toast.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Images go into a fixed folder under the external storage root; mkdirs creates
                // any missing parent folders.
                String sdcard = Environment.getExternalStorageDirectory()
                        + File.separator + "Woaijiaoshi" + File.separator
                        + "ADCache";
                File file = new File(sdcard);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The name is the current time in milliseconds. The extension is .png when ".png"
                // appears anywhere in the URL, so "a.png?x=1" gets .png while "a.webp" gets .jpg.
                String fileName = sdcard + File.separator + new Date().getTime();
                if (imageUrl.contains(".png")) {
                    fileName += ".png";
                } else {
                    fileName += ".jpg";
                }
                File imageFile = new File(fileName);
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(20 * 1000);
                InputStream inputStream = null;
                // Only a 200 response opens the stream; for any other status the stream stays
                // null, the read below throws, and the catch turns that into the failure message.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                }
                // The image is copied in 4 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[4 * 1024];

                FileOutputStream fileOutputStream = new FileOutputStream(
                        imageFile);
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.close();
                String result = "图片已保存至：" + imageFile.getAbsolutePath();
                // Both the scan broadcast and MediaScannerConnection.scanFile ask the media
                // scanner to index the new file so it appears in gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(FileUriUtils.getFileUri(imageFile));
                context.sendBroadcast(intent);
                MediaScannerConnection.scanFile(context,
                        new String[]{imageFile.getAbsolutePath()}, null, null);
                return result;
            } catch (Exception e) {
                // Any exception, whether network, file or null stream, becomes a failure text with
                // its localized message appended.
                String result = "保存失败！" + e.getLocalizedMessage();
                return result;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the toast can be shown directly.
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the whole list: null info or an empty type leaves the current rows untouched.
     * Otherwise the header always comes first, then the business title, then the server modules in
     * their given order. For example, vip "1" with type "2" sets isVip to true and picks the
     * recruitment title image. info.vip must be non-null, because equals is called on it.
     */
    public void setVipInfo(MyVip.Data info, String type) {
        if (info != null && !TextUtils.isEmpty(type)) {
            items.clear();
            this.type = type;
            VipCenterHeader header = new VipCenterHeader();
            header.headimgurl = info.headimgurl;
            header.nickname = info.nickname;
            header.deadline = info.deadline;
            header.vip = info.vip;
            header.trial_vali_date = info.trial_vali_date;
            header.tips = info.tips;
            header.vipname = info.vipname;
            isVip = header.vip.equals("1");
            items.add(header);
            VipBizTitle bizTitle = new VipBizTitle();
            bizTitle.isZiGEZheng = type.equals("1");
            items.add(bizTitle);
            // Modules are added as-is; their classes must be among those getItemViewType maps, or
            // the rows get view type 0.
            items.addAll(info.modules);
            // A full refresh is needed because both the row count and the row types may change.
            notifyDataSetChanged();
        }
    }
}
