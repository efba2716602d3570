/*
 * Turns a course's purchase state and detail data into one scrolling list of mixed rows: video,
 * introduction with price and countdown, teachers, coupon, group buys, trial lessons, chapters,
 * and a web page of details. update() rebuilds the items list in a fixed order and records where
 * the chapter and detail sections begin. getItemViewType maps each item's runtime class to a type
 * constant, and getView inflates or reuses the matching layout before calling that type's bind
 * method. Bind methods wire taps to other screens, the coupon request and the sale countdown. The
 * detail web view gets a long-press image menu whose save action downloads the image on a
 * background task.
 */
package com.brinetor.course.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStdSpeed;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.FileUriUtils;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UrlUtils;
import com.brinetor.base.view.BandPhoneActivity;
import com.brinetor.base.view.ShowImgActivity;
import com.brinetor.base.widgets.ActionPopupWindow;
import com.brinetor.base.widgets.BaseCountDownTimerViewRed;
import com.brinetor.course.R;
import com.brinetor.course.live.activity.DiscountResponse;
import com.brinetor.course.live.activity.GroupBuyRuleActivity;
import com.brinetor.course.live.activity.GroupBuyStateActivity;
import com.brinetor.course.live.activity.SmallClassListActivity;
import com.brinetor.course.live.activity.TeachersActivity;
import com.brinetor.course.live.activity.UserAgreementActivity;
import com.brinetor.course.live.bean.ClassCoupon;
import com.brinetor.course.live.bean.ClassDetail;
import com.brinetor.course.live.bean.ClassDetailTitle;
import com.brinetor.course.live.bean.ClassGroupBuy;
import com.brinetor.course.live.bean.ClassGroupBuyTitle;
import com.brinetor.course.live.bean.ClassIntroduction;
import com.brinetor.course.live.bean.ClassMore;
import com.brinetor.course.live.bean.ClassTeachers;
import com.brinetor.course.live.bean.ClassTitle;
import com.brinetor.course.live.bean.ClassVideo;
import com.brinetor.course.live.bean.Content;
import com.brinetor.course.live.bean.CourseDetail;
import com.brinetor.course.live.bean.IsPay_Bean;
import com.brinetor.course.live.bean.TeacherInfo;
import com.brinetor.course.live.bean.TrialClass;
import com.brinetor.course.live.utils.LiveRoomLauncher;
import com.brinetor.course.playback.PlaybackListActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassDetailAdapter extends BaseAdapter {
    /**
     * Type values must stay within 0 to 11, because getViewTypeCount reports 12 and the list keeps
     * one recycling pool per type number; gaps are allowed, values outside the range are not.
     */
    private static final int TYPE_INTRODUCTION = 0;   //课程介绍
    private static final int TYPE_TEACHERS = 1;       //教师团队
    private static final int TYPE_COUPON = 2;         //优惠券
    private static final int TYPE_GROUP_BUY_TITLE = 3;//拼团说明
    private static final int TYPE_GROUP_BUY = 4;      //拼团用户
    private static final int TYPE_CHAPTER = 6;        //课节
    private static final int TYPE_MORE = 7;           //课节（查看更多）
    public static final int TYPE_CLASS_TITLE = 5;        //课节（标题）
    public static final int TYPE_DETAIL_TITLE = 8;       //课程详情（标题）
    public static final int TYPE_VIDEO = 9;              //课程视频
    public static final int TYPE_DETAIL = 10;            //课程详情（webview）

    /**
     * The highest type value, which is why getViewTypeCount returns 12.
     */
    private static final int TYPE_TRIAL = 11;            //试听课程

    /**
     * Holds rows of different classes; the class of each entry alone picks its layout in
     * getItemViewType, and update() sets the order.
     */
    private List<Object> items;

    /**
     * Used to inflate layouts, read resources, start screens, send requests and show toasts, so
     * every bind method and the save task depend on it.
     */
    Activity activity;

    /**
     * Passed on as "classid" or "id" to the teacher, group-rule, group-buy and chapter-list
     * screens.
     */
    private String classId;     //课程ID
    /**
     * Copied from the purchase-state bean in update(); the value 1 sends a group-buy tap through
     * the agreement screen first.
     */
    private int needAgreement;  //是否需要签署服务协议

    /**
     * Index of the ClassTitle row, set by update() when chapters exist and -1 before that.
     */
    private int classTitlePosition = -1;
    /**
     * Index of the ClassDetailTitle row, filled in on every full update() that gets both bean and
     * detail.
     */
    private int detailPosition = -1;    //记载详情标题的位置

    /**
     * Optional; told when the introduction countdown runs out its last day, and checked for null
     * before use.
     */
    private OnCountdownFinishedListener eventListener;

    /**
     * Leaves the list empty, so nothing shows until update() is called.
     */
    public ClassDetailAdapter(Activity activity, String classId) {
        this.activity = activity;
        this.classId = classId;
        initItems();
    }

    /**
     * Extends RecyclerView.ViewHolder only as a container for view lookups; getView stores it as
     * the convertView tag and never uses RecyclerView positions.
     */
    private class IntroductionHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView dateText;
        TextView buyCountText;  // 人数
        TextView priceText;  // 价格
        TextView oriPriceText;  //原价

        View vipPriceContainer;
        TextView vipPriceText;  //vip 会员价
        TextView endTimeText;  //倒计时描述
        TextView labelsText;

        /**
         * Driven by startCountdown, which sets days and hh:mm:ss and restarts it once per
         * remaining day.
         */
        BaseCountDownTimerViewRed timerView;//计时器

        private IntroductionHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.txt_detail_header_title);
            dateText = (TextView) view.findViewById(R.id.txt_detail_header_date);
            buyCountText = (TextView) view.findViewById(R.id.txt_detail_buy_count);
            priceText = (TextView) view.findViewById(R.id.txt_detail_price);
            oriPriceText = (TextView) view.findViewById(R.id.txt_ori_price);

            vipPriceContainer = view.findViewById(R.id.vip_price_container);
            vipPriceText = (TextView) view.findViewById(R.id.vip_price);
            endTimeText = (TextView) view.findViewById(R.id.txt_detail_end_time);
            labelsText = (TextView) view.findViewById(R.id.txt_labels);
            timerView = (BaseCountDownTimerViewRed) view.findViewById(R.id.timer);
        }
    }

    private class TeacherHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView nameText;

        public TeacherHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.round_img_icon);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }

    /**
     * Feeds the horizontal teacher strip inside the teachers row; a fresh instance is made on each
     * bind of that row.
     */
    private class TeacherAdapter extends RecyclerView.Adapter<TeacherHolder> {
        private List<TeacherInfo> teachers;
        private Context context;

        public TeacherAdapter(List<TeacherInfo> teachers, Context context) {
            this.teachers = teachers;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(TeacherHolder holder, int position) {
            // Position is always below five because getItemCount caps the list there.
            TeacherInfo teacher = teachers.get(position);
            holder.nameText.setText(teacher.teacher);
            ImageLoadUtils.loadImage(context, holder.iconImage, teacher.headimg);
        }

        /**
         * The int parameter is the view type, not a position; this adapter has one type, so it is
         * not read.
         */
        @Override
        public TeacherHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            return new TeacherHolder(LayoutInflater.from(context).inflate(R.layout.course_item_teacher_class_detail, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            // Shows at most five teachers, so a list of eight shows the first five and the rest
            // are reached through the teachers screen; a null list shows nothing.
            if (teachers != null) {
                if (teachers.size() >= 5)
                    return 5;
                else return teachers.size();
            }
            return 0;
        }
    }

    /**
     * clickView opens the full teacher list for the class.
     */
    private class TeachersHolder extends RecyclerView.ViewHolder {
        RecyclerView teacherRecycler;
        View clickView;

        private TeachersHolder(View itemView) {
            super(itemView);
            teacherRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_teacher);
            clickView = itemView.findViewById(R.id.view_click);
        }
    }

    class CouponHolder extends RecyclerView.ViewHolder {
        /**
         * Coupon text and amount come straight from ClassCoupon; getCouponText acts as the claim
         * button.
         */
        TextView descText;  // 优惠券描述
        TextView priceText;  // 优惠券价格
        TextView getCouponText;  // 领取按钮

        private CouponHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.txt_coupon_desc);
            priceText = (TextView) itemView.findViewById(R.id.txt_coupon_price);
            getCouponText = (TextView) itemView.findViewById(R.id.txt_get_coupon);
        }
    }

    /**
     * Exactly one of the two layouts is visible, depending on whether any group already exists.
     */
    private class GroupBuyTitleHolder extends RecyclerView.ViewHolder {
        RelativeLayout noGroupsLayout;
        RelativeLayout groupsLayout;
        TextView ruleText;

        private GroupBuyTitleHolder(View itemView) {
            super(itemView);
            noGroupsLayout = (RelativeLayout) itemView.findViewById(R.id.relative_no_groups);
            groupsLayout = (RelativeLayout) itemView.findViewById(R.id.relative_groups);
            ruleText = (TextView) itemView.findViewById(R.id.txt_group_buy_rule);
        }
    }

    /**
     * One row per open group, showing the starter and how many places are left.
     */
    private class GroupBuyHolder extends RecyclerView.ViewHolder {
        ImageView userIcon;
        TextView userNameText;
        TextView countText;
        TextView goGroupBuyText;

        private GroupBuyHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.img_user_icon);
            userNameText = (TextView) itemView.findViewById(R.id.user_name);
            countText = (TextView) itemView.findViewById(R.id.txt_count);
            goGroupBuyText = (TextView) itemView.findViewById(R.id.txt_go_group_buy);
        }
    }

    /**
     * Static header with no data to bind; it exists so the chapter section has a row of its own
     * whose index can be recorded.
     */
    private class ClassTitleHolder extends RecyclerView.ViewHolder {
        private ClassTitleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * rootLayout is looked up but only the title and date texts are filled.
     */
    private class ChapterHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView titleText;
        TextView dateText;

        private ChapterHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.linear_root);
            titleText = (TextView) itemView.findViewById(R.id.txt_item_class_list_title);
            dateText = (TextView) itemView.findViewById(R.id.txt_item_class_list_date);
        }
    }

    private class MoreHolder extends RecyclerView.ViewHolder {
        TextView moreClassText;

        private MoreHolder(View itemView) {
            super(itemView);
            moreClassText = (TextView) itemView.findViewById(R.id.txt_more_class);
        }
    }


    /**
     * Static header for the detail web view section; its index is reported by getDetailPosition.
     */
    private class DetailTitleHolder extends RecyclerView.ViewHolder {
        private DetailTitleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The player view for the course's intro video, set up in bindVideo.
     */
    private class VideoHolder extends RecyclerView.ViewHolder {
        JzvdStdSpeed player;

        private VideoHolder(View itemView) {
            super(itemView);
            player = (JzvdStdSpeed) itemView.findViewById(R.id.jzvd);
        }
    }

    /**
     * The single web view row that loads the course detail page.
     */
    private class WebViewHolder extends RecyclerView.ViewHolder {
        WebView webView;

        private WebViewHolder(View itemView) {
            super(itemView);
            webView = (WebView) itemView.findViewById(R.id.webView);
        }
    }

    /**
     * Row for one trial lesson, or for the one public-video entry.
     */
    private class TrialHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        View rootView;

        private TrialHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.content);
            rootView = itemView.findViewById(R.id.root);
        }
    }


    /**
     * Joins the pieces into one string and colors only pieces whose color is 2. For pieces "Sold "
     * (color 1) and "120" (color 2) the text is "Sold 120" with a colored span from 5 to 8; an
     * empty list gives empty text.
     */
    private void setColoredSalesText(List<Content> contents, TextView textView) {
        List<Point> points = new ArrayList<Point>();
        String sales = "";
        for (int i = 0; i < contents.size(); i++) {
            Content content = contents.get(i);
            if (content.color == 2) {
                // The start offset is the length before this piece is appended, so it must be read
                // before the concatenation below.
                int start = sales.length();
                int end = start + content.content.length();
                points.add(new Point(start, end));
            }
            sales += content.content;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(sales);
        for (Point point : points) {
            // Each highlighted range gets its own span instance, since one span object can only be
            // attached to one range.
            style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_ff6b49)), point.x, point.y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(style);
    }

    /**
     * Sends one name/value pair, id, to the weekly coupon endpoint through put; the response goes
     * to the callback given by bindCoupon.
     */
    final void requestCoupon(String couponId, ResultCallback<DiscountResponse> callback) {
        HttpRequest request = new HttpRequest(ApiEndpoints.weeklyCouponUrl);
        // Parameters are passed as rows of {name, value}; here a single row.
        String[][] params = new String[1][2];
        params[0][0] = "id";
        params[0][1] = couponId;
        request.put(activity, DiscountResponse.class, params, callback);
    }

    /**
     * Copies every chapter marked as a trial into a TrialClass tagged with isPublicVideo. With
     * isPublicVideo true it returns at the first match, so chapters [trial, normal, trial] give
     * one row there and two otherwise.
     */
    private List<TrialClass> filterTrialClasses(List<CourseDetail.Chapter> chapters, boolean isPublicVideo) {
        List<TrialClass> classes = new ArrayList<TrialClass>();
        for (int i = 0; i < chapters.size(); i++) {
            CourseDetail.Chapter chapter = chapters.get(i);
            // Only the exact string "1" marks a trial; null or any other value is skipped.
            if (chapter.iftrial != null && chapter.iftrial.equals("1")) { //试听课
                TrialClass trialClass = new TrialClass();
                trialClass.auser = chapter.auser;
                trialClass.begintime = chapter.begintime;
                trialClass.classid = chapter.classid;
                trialClass.classname = chapter.classname;
                trialClass.courseid = chapter.courseid;
                trialClass.endtime = chapter.endtime;
                trialClass.filename = chapter.filename;
                trialClass.headimg = chapter.headimg;
                trialClass.iftrial = chapter.iftrial;
                trialClass.teacher = chapter.teacher;
                trialClass.zhibourl = chapter.zhibourl;
                trialClass.isPublicVideo = isPublicVideo;
                classes.add(trialClass);
                if (isPublicVideo) return classes;
            }
        }
        return classes;
    }

    /**
     * Gives getCount, getItem and update a list to work on from construction onward.
     */
    private void initItems() {
        items = new ArrayList<Object>();
    }

    /**
     * Splits a count of seconds into days and hh:mm:ss and hands both to the timer. 90061 gives
     * day 1, h (90061-86400)/3600 = 1, m (3661-3600)/60 = 1, s 1; the timer runs 01:01:01 and each
     * finish uses up one day.
     */
    private void startCountdown(final BaseCountDownTimerViewRed timerView, int countdown) {
        // bindIntroduction only passes positive counts, so this sign flip matters only for other
        // callers.
        if (countdown < 0) countdown = -1 * countdown;
        // Kept in a one-element array so the anonymous listener below can decrement it; a plain
        // local would have to be effectively final.
        final long[] day = {countdown / (60 * 60 * 24)};
        long h = (countdown - (day[0] * 60 * 60 * 24)) / 3600;
        long m = (countdown - (day[0] * 60 * 60 * 24) - h * 3600) / 60;
        long s = countdown - (day[0] * 60 * 60 * 24) - h * 3600 - m * 60;

        if (day[0] > 0) {
            timerView.setDay((int) day[0]);
        } else {
            timerView.setDay(0);
        }
        // For a count made positive above, s is from 0 to 59 by construction, so the timer is
        // started here.
        if (s >= 0) {
            timerView.setTime((int) h, (int) m, (int) s);
            timerView.start();
        }

        // Setting the listener on every bind replaces the one from an earlier bind of the same
        // recycled view, so only the latest day counter drives the timer.
        timerView.setListener(new BaseCountDownTimerViewRed.CountDownFinishListener() {
            @Override
            public void onFinish() {
                // While days remain, each finish uses one up and restarts a full 24-hour run; with
                // day 1 the first finish sets it to 0 and starts 24:00:00, and the next finish
                // falls through to the notify branch.
                if (day[0] > 0) {
                    day[0] -= 1;
                    if (day[0] > 0) {
                        timerView.setDay((int) day[0]);
                    } else {
                        timerView.setDay(0);
                    }
                    timerView.setTime(24, 0, 0);
                    timerView.start();
                } else {
                    // Shows zero and tells the listener only after the last day has run out.
                    timerView.setTime(0, 0, 0);
                    if (eventListener != null) {
                        eventListener.onCountdownFinished();
                    }
                }
            }
        });
    }

    /**
     * Shows the chapter name and its begin time string as received, with no date formatting.
     */
    private void bindChapter(ChapterHolder holder, final int position) {
        CourseDetail.Chapter chapter = (CourseDetail.Chapter) getItem(position);
        holder.titleText.setText(chapter.classname);
        holder.dateText.setText(chapter.begintime);
    }

    /**
     * The tap opens the full chapter list, keyed by classId under "id"; the row itself carries no
     * data.
     */
    private void bindMore(MoreHolder holder, final int position) {
        holder.moreClassText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SmallClassListActivity.class);
                intent.putExtra("id", classId);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Sets up the claim button. An unclaimed coupon gets a tap handler that checks for a bound
     * phone, disables the button, and asks the server. A 200 reply restyles it as claimed; any
     * other code or an error makes it tappable again. Any nonzero received value shows the claimed
     * style at once.
     */
    private void bindCoupon(final CouponHolder holder, int position) {
        final ClassCoupon coupon = (ClassCoupon) getItem(position);

        holder.descText.setText(coupon.desc);
        holder.priceText.setText(coupon.money);

        if (coupon.received == 0) {
            holder.getCouponText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored user name serves as the phone check; null or empty sends the user
                    // to the phone-binding screen with state 1 and no request is made.
                    String mobile = AppCtx.getInstance().getPrefUtils().getUserName();
                    if (mobile == null || mobile.equals("")) {
                        Intent intent = new Intent(activity, BandPhoneActivity.class);
                        intent.putExtra("state", 1);
                        activity.startActivity(intent);
                        return;
                    }
                    // Disabled before the request so repeated taps cannot send duplicate claims
                    // while it is in flight.
                    holder.getCouponText.setEnabled(false);
                    requestCoupon(coupon.id, new ResultCallback<DiscountResponse>() {
                        @Override
                        public void callback(DiscountResponse response) {
                            // The server message is shown whatever the code, so failures also
                            // reach the user.
                            ToastUtils.showMessage(activity, response.msg);
                            if (response.code == 200) {
                                holder.getCouponText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_shape_gray_round));
                                holder.getCouponText.setText("已领");
                                holder.getCouponText.setTextColor(activity.getResources().getColor(R.color.color_line));
                            } else {
                                holder.getCouponText.setEnabled(true);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            holder.getCouponText.setEnabled(true);
                        }
                    });
                }
            });
        } else {
            // Already-claimed coupons get the same grey style and "已领" text as a successful claim,
            // with the button disabled.
            holder.getCouponText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_shape_gray_round));
            holder.getCouponText.setEnabled(false);
            holder.getCouponText.setText("已领");
            holder.getCouponText.setTextColor(activity.getResources().getColor(R.color.color_line));
        }
    }

    /**
     * Nothing to bind; the header layout is static.
     */
    private void bindClassTitle(ClassTitleHolder holder, final int position) {
    }

    /**
     * Nothing to bind; the header layout is static.
     */
    private void bindDetailTitle(DetailTitleHolder holder, final int position) {
    }

    /**
     * Configures the detail web view and loads the formatted detail URL, reloading the page each
     * time the row is bound.
     */
    private void bindWebView(WebViewHolder holder, int position) {
        ClassDetail detail = (ClassDetail) getItem(position);

        holder.webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JSInterface under the name "appObj", so renaming it breaks any page
        // that calls it.
        holder.webView.addJavascriptInterface(new JSInterface(activity, holder.webView), "appObj");
        holder.webView.getSettings().setSupportZoom(true);
        // Pinch zoom stays available through built-in controls while the on-screen zoom buttons
        // are hidden.
        holder.webView.getSettings().setDisplayZoomControls(false);
        holder.webView.getSettings().setBuiltInZoomControls(true);
        holder.webView.getSettings().setUseWideViewPort(true);
        holder.webView.setWebChromeClient(new WebChromeClient());
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        holder.webView.getSettings().setLoadWithOverviewMode(true);
        // Adds further settings plus the touch and long-press handlers for the image menu.
        setLongClickSaveImg(holder.webView);
        holder.webView.loadUrl(UrlUtils.formatUrl(detail.url));
    }

    /**
     * Binds one open group: starter's name and avatar, places left, and a join button.
     */
    private void bindGroupBuy(GroupBuyHolder holder, final int position) {
        final ClassGroupBuy group = (ClassGroupBuy) getItem(position);

        holder.userNameText.setText(group.user_info.nickname);

        // Places left are group size minus joined, so "5" and "3" show 2; if either string fails
        // to parse, the exception is logged and countText is not set on this bind.
        try {
            int value1 = Integer.parseInt(group.group_number);
            int value2 = Integer.parseInt(group.join_number);
            holder.countText.setText((value1 - value2) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset to the default head first, so a recycled row does not keep the previous user's
        // picture while the new one loads.
        holder.userIcon.setImageResource(R.drawable.me_head);
        ImageLoadUtils.loadImage(activity, holder.userIcon, group.user_info.headimgurl);
        holder.goGroupBuyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With needAgreement 1 the user goes to the agreement screen carrying classid,
                // groupid and fromGroupBuyList 1; otherwise straight to that group's state screen.
                if (needAgreement == 1) { //需要签署协议时先进入用户协议页面
                    Intent intent = new Intent(activity, UserAgreementActivity.class);
                    intent.putExtra("classid", classId);
                    intent.putExtra("groupid", group.id);
                    intent.putExtra("fromGroupBuyList", 1);
                    activity.startActivity(intent);
                } else { //否则进入拼团详情页
                    Intent intent = new Intent(activity, GroupBuyStateActivity.class);
                    intent.putExtra("groupid", group.id);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * One listener opens the group-buy rules; it goes on the rule text when groups exist and on
     * the whole empty-state layout when none do.
     */
    private void bindGroupBuyTitle(GroupBuyTitleHolder holder, final int position) {
        ClassGroupBuyTitle title = (ClassGroupBuyTitle) getItem(position);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GroupBuyRuleActivity.class);
                intent.putExtra("classid", classId);
                activity.startActivity(intent);
            }
        };

        if (title.isGroupsExist) {
            holder.groupsLayout.setVisibility(View.VISIBLE);
            holder.noGroupsLayout.setVisibility(View.GONE);
            holder.ruleText.setOnClickListener(listener);
        } else {
            holder.groupsLayout.setVisibility(View.GONE);
            holder.noGroupsLayout.setVisibility(View.VISIBLE);
            holder.noGroupsLayout.setOnClickListener(listener);
        }
    }

    /**
     * Fills title, date, price, price display and the countdown-or-labels line of the introduction
     * row.
     */
    private void bindIntroduction(final IntroductionHolder holder, int position) {
        ClassIntroduction introduction = (ClassIntroduction) getItem(position);

        holder.titleText.setText(introduction.classname);
        holder.dateText.setText(introduction.time_str);
        holder.priceText.setText(introduction.price);

        // A positive vip_price shows the member price and hides the original price; update() turns
        // a missing or unparsable vip_price into 0, which takes the other branch.
        if (introduction.vip_price > 0) {
            holder.oriPriceText.setVisibility(View.GONE);
            holder.vipPriceContainer.setVisibility(View.VISIBLE);
            holder.vipPriceText.setText(String.valueOf(introduction.vip_price));
        } else {
            holder.oriPriceText.setVisibility(View.VISIBLE);
            holder.vipPriceContainer.setVisibility(View.GONE);
            // ori_price must be a numeric string here; a value above zero is shown struck through
            // with a currency sign, otherwise it is hidden.
            if (Float.parseFloat(introduction.ori_price) > 0) {
                holder.oriPriceText.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
                // strike-through.
                holder.oriPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.oriPriceText.setText("￥" + introduction.ori_price);
            } else holder.oriPriceText.setVisibility(View.GONE);
        }

        setColoredSalesText(introduction.salestext, holder.buyCountText);

        // Class states 1 and 5 count down with the label "距开售", state 2 with "距停售", and only when
        // countdown is above zero; for example state 2 with 3600 shows a one-hour timer. Any other
        // state or a zero count shows the colored labels instead.
        if ((introduction.classstate == 2 || introduction.classstate == 1 || introduction.classstate == 5) && introduction.countdown > 0) {
            holder.endTimeText.setVisibility(View.VISIBLE);
            holder.labelsText.setVisibility(View.GONE);
            holder.timerView.setVisibility(View.VISIBLE);
            if (introduction.classstate == 1 || introduction.classstate == 5) {
                holder.endTimeText.setText("距开售");
            } else if (introduction.classstate == 2) {
                holder.endTimeText.setText("距停售");
            }
            startCountdown(holder.timerView, introduction.countdown);
        } else {
            holder.endTimeText.setVisibility(View.GONE);
            holder.labelsText.setVisibility(View.VISIBLE);
            holder.timerView.setVisibility(View.GONE);
            setColoredSalesText(introduction.labels, holder.labelsText);
        }
    }

    /**
     * Builds a horizontal strip of up to five teachers; the click area opens the full teacher
     * screen for classId.
     */
    private void bindTeachers(TeachersHolder holder, final int position) {
        final ClassTeachers teachers = (ClassTeachers) getItem(position);
        // A new layout manager and adapter are made on every bind, so a recycled row never shows
        // the old teacher list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        holder.teacherRecycler.setLayoutManager(linearLayoutManager);
        TeacherAdapter adapter = new TeacherAdapter(teachers.teachers, activity);
        holder.teacherRecycler.setAdapter(adapter);
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TeachersActivity.class);
                intent.putExtra("classid", classId);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * A public-video trial shows a fixed label and opens the playback list, passing courseid under
     * "classid"; any other trial shows its name and opens the live room for its classid.
     */
    private void bindTrial(TrialHolder holder, final int position) {
        final TrialClass trial = (TrialClass) getItem(position);
        if (trial.isPublicVideo) {
            holder.contentText.setText("免费试听课程");
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PlaybackListActivity.class);
                    intent.putExtra("classid", trial.courseid);
                    activity.startActivity(intent);
                }
            });
        } else {
            holder.contentText.setText(trial.classname);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRoomLauncher.openClassRoom(activity, trial.classid);
                }
            });
        }
    }

    /**
     * Points the player at the video id with an empty title, loads the cover image into its
     * thumbnail with Glide, and records the row index on the player.
     */
    private void bindVideo(VideoHolder holder, final int position) {
        ClassVideo video = (ClassVideo) getItem(position);
        holder.player.setUp(video.vodid, "", 0);
        Glide.with(activity).load(video.vodpic).into(holder.player.thumbImageView);
        holder.player.positionInList = position;
    }

    /**
     * Lets the screen find the chapter header row, for example to scroll to it; -1 means no
     * chapters have been shown yet.
     */
    public int getClassTitlePosition() {
        return classTitlePosition;
    }

    @Override
    public int getCount() {
        // items is set in the constructor, so this normally returns the list size.
        if (items != null)
            return items.size();
        else return 0;
    }

    /**
     * Index of the detail header row, or -1 before the first full update.
     */
    public int getDetailPosition() {
        return detailPosition;
    }

    @Override
    public Object getItem(int position) {
        if (items != null)
            return items.get(position);
        else return null;
    }

    /**
     * Uses the position as the id, so ids are not stable across update() calls.
     */
    @Override
    public long getItemId(int position) {
        if (items != null)
            return position;
        else return 0;
    }

    /**
     * Decides the layout from the item's class. Objects of any other class fall back to
     * TYPE_INTRODUCTION, so every class that update() adds must have a branch here.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof ClassIntroduction) {
            return TYPE_INTRODUCTION;
        } else if (items.get(position) instanceof ClassCoupon) {
            return TYPE_COUPON;
        } else if (items.get(position) instanceof ClassTeachers) {
            return TYPE_TEACHERS;
        } else if (items.get(position) instanceof ClassGroupBuyTitle) {
            return TYPE_GROUP_BUY_TITLE;
        } else if (items.get(position) instanceof ClassGroupBuy) {
            return TYPE_GROUP_BUY;
        } else if (items.get(position) instanceof ClassTitle) {
            return TYPE_CLASS_TITLE;
        } else if (items.get(position) instanceof CourseDetail.Chapter) {
            return TYPE_CHAPTER;
        } else if (items.get(position) instanceof ClassMore) {
            return TYPE_MORE;
        } else if (items.get(position) instanceof ClassDetailTitle) {
            return TYPE_DETAIL_TITLE;
        } else if (items.get(position) instanceof ClassVideo) {
            return TYPE_VIDEO;
        } else if (items.get(position) instanceof ClassDetail) {
            return TYPE_DETAIL;
        } else if (items.get(position) instanceof TrialClass) {
            return TYPE_TRIAL;
        }
        return TYPE_INTRODUCTION;
    }

    @Override
    public int getViewTypeCount() {
        // One more than the highest type value, TYPE_TRIAL (11), as the range rule for types
        // requires.
        return 12;
    }

    /**
     * Holder pattern: a null convertView is inflated and gets a new holder as its tag, and a
     * reused one returns its tag. The list only hands back views of the same type, which keeps
     * each tag cast valid. Binding runs on every call, so every row is refreshed even when its
     * view is reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_INTRODUCTION:
                IntroductionHolder holder1;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.course_item_detail_introduction, parent, false);
                    holder1 = new IntroductionHolder(convertView);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (IntroductionHolder) convertView.getTag();
                }
                bindIntroduction(holder1, position);
                break;
            case TYPE_TEACHERS:
                TeachersHolder holder2;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.course_item_teachers, parent, false);
                    holder2 = new TeachersHolder(convertView);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (TeachersHolder) convertView.getTag();
                }
                bindTeachers(holder2, position);
                break;
            case TYPE_COUPON:
                CouponHolder holder3;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.course_item_detail_coupon, parent, false);
                    holder3 = new CouponHolder(convertView);
                    convertView.setTag(holder3);
                } else {
                    holder3 = (CouponHolder) convertView.getTag();
                }
                bindCoupon(holder3, position);
                break;
            case TYPE_GROUP_BUY_TITLE:
                GroupBuyTitleHolder holder4;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.course_item_group_buy_title, parent, false);
                    holder4 = new GroupBuyTitleHolder(convertView);
                    convertView.setTag(holder4);
                } else {
                    holder4 = (GroupBuyTitleHolder) convertView.getTag();
                }
                bindGroupBuyTitle(holder4, position);
                break;
            case TYPE_GROUP_BUY:
                GroupBuyHolder holder5;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.course_item_group_buy, parent, false);
                    holder5 = new GroupBuyHolder(convertView);
                    convertView.setTag(holder5);
                } else {
                    holder5 = (GroupBuyHolder) convertView.getTag();
                }
                bindGroupBuy(holder5, position);
                break;
            case TYPE_CHAPTER:
                ChapterHolder holder6;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.course_item_class_list, parent, false);
                    holder6 = new ChapterHolder(convertView);
                    convertView.setTag(holder6);
                } else {
                    holder6 = (ChapterHolder) convertView.getTag();
                }
                bindChapter(holder6, position);
                break;
            case TYPE_MORE:
                MoreHolder holder7;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.course_item_class_more, parent, false);
                    holder7 = new MoreHolder(convertView);
                    convertView.setTag(holder7);
                } else {
                    holder7 = (MoreHolder) convertView.getTag();
                }
                bindMore(holder7, position);
                break;
            case TYPE_CLASS_TITLE:
                ClassTitleHolder holder8;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.course_item_class_title, parent, false);
                    holder8 = new ClassTitleHolder(convertView);
                    convertView.setTag(holder8);
                } else {
                    holder8 = (ClassTitleHolder) convertView.getTag();
                }
                bindClassTitle(holder8, position);
                break;
            case TYPE_VIDEO:
                VideoHolder holder9;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.course_item_class_video, parent, false);
                    holder9 = new VideoHolder(convertView);
                    convertView.setTag(holder9);
                } else {
                    holder9 = (VideoHolder) convertView.getTag();
                }
                bindVideo(holder9, position);
                break;
            case TYPE_DETAIL_TITLE:
                DetailTitleHolder holder10;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.course_item_class_detail_title, parent, false);
                    holder10 = new DetailTitleHolder(convertView);
                    convertView.setTag(holder10);
                } else {
                    holder10 = (DetailTitleHolder) convertView.getTag();
                }
                bindDetailTitle(holder10, position);
                break;
            case TYPE_DETAIL:
                WebViewHolder holder11;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.course_item_webview, parent, false);
                    holder11 = new WebViewHolder(convertView);
                    convertView.setTag(holder11);
                } else {
                    holder11 = (WebViewHolder) convertView.getTag();
                }
                bindWebView(holder11, position);
                break;
            case TYPE_TRIAL:
                TrialHolder holder12;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.course_item_trail_new, parent, false);
                    holder12 = new TrialHolder(convertView);
                    convertView.setTag(holder12);
                } else {
                    holder12 = (TrialHolder) convertView.getTag();
                }
                bindTrial(holder12, position);
                break;
        }
        // Every type constant has a case above, so the returned view is always set.
        return convertView;
    }

    /**
     * Last touch point inside the web view, relative to it, used to place the image popup.
     */
    private int touchX;
    private int touchY;
    /**
     * Rebuilt on each long press and reached from the menu's click handlers.
     */
    private ActionPopupWindow imagePopup;
    /**
     * Image URL from the last long press; SaveImageTask reads this field directly instead of
     * getting it as a parameter.
     */
    private String longClickImageUrl = "";

    /**
     * Only records coordinates and returns false, so the web view still handles scrolling, taps
     * and the long press that follows.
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
     * 长按图片保存
     */
    public void setLongClickSaveImg(WebView mWebView) {
        // Turns on scripts, storage, geolocation and fixed text zoom, then installs the touch
        // recorder and the long-press image menu.
        WebSettings webSettings = mWebView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //DomStorage,sqlite数据库本地存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //是否使用定位服务
        webSettings.setGeolocationEnabled(true);
        //设置文本缩放百分比, 默认为100
        webSettings.setTextZoom(100);

        // Must be installed so touchX and touchY are current when the long press fires.
        mWebView.setOnTouchListener(touchListener);

        // On a long press the web view's hit test decides the outcome. Unknown targets are left to
        // the default handling; other targets are consumed. Only image hits open the view/save
        // popup at the finger, with the image URL stored.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView webView = (WebView) v;
                final WebView.HitTestResult result = webView.getHitTestResult();
                // getHitTestResult can return nothing, in which case the press is not consumed.
                if (result == null) {
                    return false;
                }
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;

                }

                // Popup size is 120 by 90 dp converted to pixels for this screen.
                int dWidth = DensityUtils.dp2px(activity, 120);
                int dHeight = DensityUtils.dp2px(activity, 90);
                imagePopup = new ActionPopupWindow(activity, 5, dWidth, dHeight);
                // 只有图片类型才弹出菜单
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    longClickImageUrl = result.getExtra();
                    // Placed 10 pixels below the finger from the top-left of the web view, so the
                    // menu does not sit under the fingertip.
                    imagePopup.showAtLocation(v, Gravity.LEFT | Gravity.TOP, touchX, touchY + 10);
                }
                // View opens the full-screen image screen with the stored URL under "info".
                imagePopup.findView(com.brinetor.base.R.id.item_longclicked_viewImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imagePopup.dismiss();
                        Intent intent = new Intent(activity, ShowImgActivity.class);
                        intent.putExtra("info", longClickImageUrl);
                        activity.startActivity(intent);
                    }
                });
                // Save dismisses the popup first, then starts the download off the main thread.
                imagePopup.findView(com.brinetor.base.R.id.item_longclicked_saveImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imagePopup.dismiss();
                        new SaveImageTask().execute();
                    }
                });
                // Returning true consumes the long press for every hit type other than unknown.
                return true;
            }
        });
    }

    /**
     * Runs the download on a worker thread and the toast on the main thread. The image is saved
     * under ExampleApp/ADCache on external storage, named by the current time in milliseconds.
     * Media scanning is then requested. Any exception becomes a failure message instead of
     * crashing.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                String sdcard = Environment.getExternalStorageDirectory() + File.separator + "ExampleApp" + File.separator + "ADCache";
                File imgFir = new File(sdcard);
                // 如果指定父文件夹不存在，则新建该文件夹
                if (!imgFir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    imgFir.mkdirs();
                }
                String imgExt = ".jpg";
                // The extension comes from the URL text, so ".../a.png?x=1" is saved as .png and
                // anything without ".png" as .jpg.
                if (longClickImageUrl.contains(".png"))
                    imgExt = ".png";

                // Named by the current time in milliseconds, so two saves in the same millisecond
                // would share a name.
                File file = new File(sdcard + File.separator + new Date().getTime() + imgExt);
                URL url = new URL(longClickImageUrl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Only the connect timeout is set, at 20 seconds.
                con.setConnectTimeout(20 * 1000);
                InputStream is = null;
                // A reply other than 200 leaves the stream null, so the read below throws and the
                // catch reports the save as failed.
                if (con.getResponseCode() == 200) {
                    // 获得输入流
                    is = con.getInputStream();
                }
                // Copies in 4 KB chunks until read returns -1 at end of stream.
                byte[] bs = new byte[4096];
                int len;
                // 输出流
                FileOutputStream os = new FileOutputStream(file);
                // 开始读取
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
                os.close();
                // The success message includes the full saved path.
                result = "图片已保存至：" + file.getAbsolutePath();
                //通知图库更新

                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = FileUriUtils.getFileUri(file);
                scannerIntent.setData(contentUri);
                activity.sendBroadcast(scannerIntent);

                // Also asks MediaScannerConnection to scan the same path, with no MIME type and no
                // callback.
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
            } catch (Exception e) {
                // The failure text carries the exception's localized message, which may be null.
                result = "保存失败！" + e.getLocalizedMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground, so showing the toast here is allowed.
            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Notified once the introduction countdown has finished its last day.
     */
    public interface OnCountdownFinishedListener {
        void onCountdownFinished();
    }

    /**
     * Replaces any earlier listener; null turns the notice off.
     */
    public void setOnEventListener(OnCountdownFinishedListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Rebuilds all rows in order: video, introduction, teachers, then coupon and group rows if
     * their rules exist, then trial rows, chapter header, chapters and "more", then detail header
     * and web page. With a video, no coupon or group rule, and three plain chapters, the rows are
     * video 0, introduction 1, teachers 2, header 3, chapters 4-6, more 7, detail header 8 and
     * page 9.
     */
    public void update(IsPay_Bean.Data bean, CourseDetail.Data detail) {
        //判断是否需要服务协议
        if (bean != null) {
            // Read before the early return, so a bean without detail still updates the agreement
            // flag.
            needAgreement = bean.need_agreement;
        }
        // Cleared before rebuilding so rows from an earlier call never remain.
        items.clear();
        if (detail != null && detail.video != null) {
            items.add(detail.video);
        }
        // With either part missing only the video row, if any, is shown.
        if (bean == null || detail == null) {
            notifyDataSetChanged();
            return;
        }

        //课程介绍
        ClassIntroduction introduction = new ClassIntroduction();
        introduction.begintime = bean.begintime;
        introduction.classname = bean.classname;
        introduction.classstate = bean.classstate;
        introduction.countdown = bean.countdown;
        introduction.labels = bean.labels;
        introduction.ori_price = bean.ori_price;
        introduction.price = bean.price;
        introduction.salestext = bean.salestext;
        introduction.time_str = bean.time_str;

        // The vip price arrives as a string; null or unparsable text becomes 0, which
        // bindIntroduction treats as no member price.
        if (bean.vip_price == null) {
            introduction.vip_price = 0;
        } else {
            try {
                introduction.vip_price = Float.valueOf(bean.vip_price);
            } catch (Exception e) {
                e.printStackTrace();
                introduction.vip_price = 0;
            }
        }
        items.add(introduction);

        //教师团队
        ClassTeachers teachers = new ClassTeachers();
        // The teachers row is always added, and a null list simply shows an empty strip.
        teachers.teachers = bean.teacherlist;
        items.add(teachers);

        //优惠券
        if (bean.coupon_rule != null) {
            ClassCoupon coupon = new ClassCoupon();
            coupon.desc = bean.coupon_rule.desc;
            coupon.id = bean.coupon_rule.id;
            coupon.money = bean.coupon_rule.money;
            coupon.received = bean.coupon_rule.received;
            items.add(coupon);
        }

        //拼团：先添加拼团标题，再添加拼团数据
        if (bean.group_rule != null) {
            ClassGroupBuyTitle groupBuyTitle = new ClassGroupBuyTitle();
            // True only for a non-null, non-empty group list, which picks the title layout.
            groupBuyTitle.isGroupsExist = detail.groups != null && detail.groups.size() > 0;
            items.add(groupBuyTitle);
            if (detail.groups != null) {
                items.addAll(detail.groups);
            }
        }

        //课程或试听课列表，如果没有课程或试听课，则课程列表布局消失
        if (detail.chapters != null && detail.chapters.size() > 0) {
            // roomtype must be non-null here; "5" counts as a public video and yields at most one
            // trial row.
            List<TrialClass> trialClasses = filterTrialClasses(detail.chapters, bean.roomtype.equals("5"));
            if (trialClasses.size() > 0) {
                // Trial rows come before the chapter header, and their chapters also stay in the
                // full chapter list added below.
                items.addAll(trialClasses);
            }
            items.add(new ClassTitle());
            // Recorded right after the header is added, so it is the header's own index.
            classTitlePosition = items.size() - 1;
            items.addAll(detail.chapters);
            items.add(new ClassMore());
        }

        //课程详情
        items.add(new ClassDetailTitle());
        // Recorded right after the header is added, so it points at the detail header row.
        detailPosition = items.size() - 1;
        ClassDetail classDetail = new ClassDetail();
        // The detail page URL is the webview field of the course detail, formatted later in
        // bindWebView.
        classDetail.url = detail.webview;
        items.add(classDetail);
        // One notify after all rows are in place makes the list redraw once with the new layout.
        notifyDataSetChanged();
    }
}
