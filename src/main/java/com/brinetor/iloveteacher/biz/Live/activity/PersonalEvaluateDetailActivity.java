/*
 * Shows the details of one comment from intent string extras: nickname, avatar URL, star count,
 * content, date, and a JSON list of follow-up ratings. Gson parses that list into ChaseRating
 * objects, and each one is inflated into a row under chaseContainer. onCreate applies the skin
 * theme before super.onCreate. On KitKat and later it makes the status bar translucent, paints a
 * strip of status-bar height in the decor view and pads the statusbar layout so content starts
 * below it. When the theme type is 1, the avatar is dimmed with a color filter. The back button
 * finishes the activity.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.Bean.CommenList;
import com.brinetor.course.live.CircleImageViewForLive;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.http.ImageRequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PersonalEvaluateDetailActivity extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private TextView nicknameView;
    private LinearLayout chaseContainer;
    private CircleImageViewForLive avatarView;
    private RatingBar ratingBar;
    private TextView contentView;
    private TextView dateView;
    /**
     * Kept as a field because populateData reads the theme type again after onCreate has set the
     * theme.
     */
    private SkinSettings themeUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeUtil = new SkinSettings(this);
        // The theme must be set before super.onCreate and setContentView, or the layout would
        // inflate with the default theme.
        setTheme(themeUtil.getThemeResId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_evaluate_detail);
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // With a translucent status bar the content draws underneath it, which is why a
            // colored strip is added and the layout is padded.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            TextView view = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));

            // Reads statusbarBackgroud from the current theme, with black as the fallback; recycle
            // releases the TypedArray once the color is taken.
            TypedArray typedArray = this.obtainStyledAttributes(new int[]{R.attr.statusbarBackgroud});
            view.setBackgroundColor(typedArray.getColor(0, Color.BLACK));
            typedArray.recycle();
            view.setLayoutParams(params);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            // The strip goes into the decor view, so it sits in the status bar area above the
            // content view.
            decorView.addView(view);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.statusbar);
            linearLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        bindViews();
        populateData();
        setListeners();
    }

    public void bindViews() {
        backButton = (ImageView) findViewById(R.id.evaluate_back);
        nicknameView = (TextView) findViewById(R.id.nickname_text_view);
        avatarView = (CircleImageViewForLive) findViewById(R.id.avatar_image_view);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        contentView = (TextView) findViewById(R.id.content_text_view);
        dateView = (TextView) findViewById(R.id.date_text_view);
        chaseContainer = (LinearLayout) findViewById(R.id.chase_container);
    }

    public void populateData() {
        Intent i = getIntent();
        String nickname = i.getStringExtra("nickname");
        String content = i.getStringExtra("content");
        // The key "cahse_ratings" must match, exactly as spelled, the key used by whoever starts
        // this activity.
        String chaseRatingsStr = i.getStringExtra("cahse_ratings");
        String headimg = i.getStringExtra("headimg");
        String commentStartsStr = i.getStringExtra("commentstarts");
        String date = i.getStringExtra("date");
        // The TypeToken subclass carries the full List<ChaseRating> type, so Gson builds
        // ChaseRating elements rather than generic maps.
        List<CommenList.Data.Comment.ChaseRating>  chaseRatings = new Gson().fromJson(chaseRatingsStr, new ChaseRatingTypeToken(this).getType());
        nicknameView.setText(nickname);
        int themeType = themeUtil.getThemeType();
        ImageRequestManager.getInstance().loadImage(headimg, avatarView, R.mipmap.default_avatar,  R.mipmap.default_avatar);
        if (themeType == 1) {
            // #80000000 is half-transparent black, applied as a filter over the avatar for the
            // dark theme.
            avatarView.setColorFilter(Color.parseColor("#80000000"));
        }
        // A null or empty star string leaves the bar at its default; otherwise the string is
        // parsed as an integer, e.g. "4" sets 4 stars, and text that is not a number throws
        // NumberFormatException.
        if (commentStartsStr != null && commentStartsStr.length() > 0) {
            ratingBar.setRating(Integer.valueOf(commentStartsStr));
        }
        contentView.setText(content);
        dateView.setText(date);
        for (CommenList.Data.Comment.ChaseRating chaseRating : chaseRatings) {
            // Inflating with attachToRoot false applies the container's layout params, and the row
            // is then added explicitly.
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_chase_rating, chaseContainer, false);
            TextView chaseDateView = (TextView) itemView.findViewById(R.id.chase_date_text_view);
            TextView chaseContentView = (TextView) itemView.findViewById(R.id.chase_content_text_view);
            chaseDateView.setText(chaseRating.getCreatetime());
            chaseContentView.setText(chaseRating.getContent());
            chaseContainer.addView(itemView);
        }

    }

    public void setListeners() {
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Views are dispatched by id; only evaluate_back has an action, and every other id is
        // ignored.
        switch (v.getId()) {
            case R.id.evaluate_back: {
                this.finish();
                break;
            }
            default: break;
        }
    }

    /**
     * Subclassing TypeToken keeps the generic element type at runtime for Gson; the constructor
     * ignores its owner argument.
     */
    static class ChaseRatingTypeToken extends TypeToken<List<CommenList.Data.Comment.ChaseRating>> {
        ChaseRatingTypeToken(Object owner) {
        }
    }
}
