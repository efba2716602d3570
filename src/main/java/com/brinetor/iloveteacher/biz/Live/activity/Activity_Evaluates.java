/*
 * Shows a course's comments one page at a time, with pull-to-refresh reloading from page 1 and
 * load-more appending the next page. The course id comes from the "classid" intent extra and is
 * used in every request URL; it is also passed on to the add-comment screen. A separate request
 * asks whether the course has been played, and the add button is shown only when the answer is 1.
 * The comments list is shared state: the first-page callback clears it, refills it and builds a
 * new adapter, while the next-page callback appends to it and notifies the adapter. Tapping a row
 * opens a detail screen with that comment's fields and its follow-up ratings as JSON.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.CommenList;
import com.brinetor.iloveteacher.biz.Live.Bean.IsPlayedResponse;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.course.live.CircleImageViewForLive;
import com.brinetor.base.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Activity_Evaluates extends BaseActivity implements View.OnClickListener {

    PullToRefreshListView listView;
    RatingBar ratingBar;
    ImageView addEvaluateButton;
    MyLeftListViewAdapter adapter;

    int userType;

    private TypedArray styledAttributes;

    private ImageView backButton;
    private TextView titleView;

    LinearLayout listLayout;
    LinearLayout emptyLayout;

    /**
     * The one list behind the adapter; callbacks change it and the adapter reads it directly.
     */
    List<CommenList.Data.Comment> comments;

    Handler handler = new MessageHandler(this);

    private String classId;

    /**
     * Number of the last page requested, starting at 1.
     */
    private int page;

    CustomBlankView blankView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluates);
        userType = new SkinSettings(this).getSkinType();
        // Index 0 is top_view_color and index 1 is blank_background when values are read back.
        int[] attrs = new int[]{R.attr.top_view_color, R.attr.blank_background};
        styledAttributes = obtainStyledAttributes(attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
        initView();
        initData();
        addListener();
    }

    public void setview() {
        LinearLayout activity_Evaluate = (LinearLayout) findViewById(R.id.activity_Evaluate);
        activity_Evaluate.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        addEvaluateButton = (ImageView) findViewById(R.id.addEvaluate);

        titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText("课程评价");
        backButton = (ImageView) findViewById(R.id.backButton);
        listLayout = (LinearLayout) findViewById(R.id.listLayout);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        blankView = (CustomBlankView) findViewById(R.id.blank_view);
    }

    @Override
    public void initData() {
        classId = this.getIntent().getStringExtra("classid");
        // The list must exist before the first request, because the callbacks clear it and add to
        // it.
        comments = new ArrayList<CommenList.Data.Comment>();

        loadFirstPage();

        //判断当前课程是否播放过
        HttpRequest request = new HttpRequest(ApiEndpoints.liveIsPlayedUrl);
        // A single key/value row: the key bizId with the course id.
        String[][] keyValues = new String[1][2];
        keyValues[0][0] = "bizId";
        keyValues[0][1] = classId;
        request.load(this, IsPlayedResponse.class, keyValues, new IsPlayedCallback(this));
    }

    @Override
    public void addListener() {
        addEvaluateButton.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The loading-more hook fetches the next page, and the pull-down hook below reloads page
        // 1.
        listView.setOnRefreshingListener(new RefreshingListener(this));
        listView.setOnPullToRefreshListener(new PullListener(this));
    }

    final void loadFirstPage() {
        page = 1;
        // For example, the class id followed by "/all/1/page/1" on the first request.
        HttpRequest request = new HttpRequest(ApiEndpoints.liveCommentListUrl + classId + "/all/1/page/" + page);
        request.load(this, CommenList.class, null, new FirstPageCallback(this));
    }

    final void loadNextPage() {
        // The counter is raised before the URL is built, so the first load-more after page 1 asks
        // for page 2.
        page++;
        HttpRequest request = new HttpRequest(ApiEndpoints.liveCommentListUrl + classId + "/all/1/page/" + page);
        request.load(this, CommenList.class, null, new NextPageCallback(this));
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Only the add-comment button is handled here; any other view id falls through and nothing
        // happens.
        switch (view.getId()) {
            case R.id.addEvaluate:
                intent = new Intent(Activity_Evaluates.this, MyVideo_Evaluate_Activity.class);
                intent.putExtra("classid", classId);
                startActivity(intent);
                break;
        }
    }

/**
 * Holds the comment object itself rather than a row position, so the tap opens the comment the
 * view was bound to.
 */
static class CommentClickListener
        implements View.OnClickListener {
    final MyLeftListViewAdapter adapter;
    final CommenList.Data.Comment comment;

    CommentClickListener(MyLeftListViewAdapter adapter, CommenList.Data.Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.activity, PersonalEvaluateDetailActivity.class);
        intent.putExtra("nickname", this.comment.getNickname());
        intent.putExtra("content", this.comment.getContent());
        intent.putExtra("headimg", this.comment.getHeadimg());
        intent.putExtra("commentstarts", this.comment.getCommentstars());
        intent.putExtra("date", this.comment.getCreatetime());
        // The ratings list is turned into JSON with the generic type taken from ChaseRatingsType,
        // and it is sent under the key "cahse_ratings" as written.
        intent.putExtra("cahse_ratings", new Gson().toJson(this.comment.getChase_ratings(), new ChaseRatingsType(this).getType()));
        this.adapter.activity.startActivity(intent);
    }
}

    /** The comment rows; a tap opens the comment with its follow-up ratings. */
    static class MyLeftListViewAdapter extends BaseAdapter {
        /**
         * The adapter reads activity.comments on each call, so any change to that list needs
         * notifyDataSetChanged to show.
         */
        final Activity_Evaluates activity;

        MyLeftListViewAdapter(Activity_Evaluates activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.comments.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused when one is offered; otherwise a new one is inflated
            // from item_evaluate.
            View view = convertView != null ? convertView
                    : View.inflate(activity, R.layout.item_evaluate, null);
            CommenList.Data.Comment comment = activity.comments.get(position);
            ImageRequestManager.getInstance().loadImage(comment.getHeadimg(),
                    (CircleImageViewForLive) view.findViewById(R.id.avatar_image_view),
                    R.mipmap.default_avatar, R.mipmap.default_avatar);
            ((TextView) view.findViewById(R.id.nickname_text_view)).setText(comment.getNickname());
            // Stars are set only for a non-empty string, which is parsed as an integer; for
            // example "4" gives a rating of 4.
            if (comment.getCommentstars() != null && comment.getCommentstars().length() > 0) {
                ((RatingBar) view.findViewById(R.id.rating_bar)).setRating(Integer.valueOf(comment.getCommentstars()));
            }
            ((TextView) view.findViewById(R.id.content_text_view)).setText(comment.getContent());
            ((TextView) view.findViewById(R.id.date_text_view)).setText(comment.getCreatetime());
            // A new listener is set on every bind so that a recycled view opens its current
            // comment.
            view.setOnClickListener(new CommentClickListener(this, comment));
            return view;
        }
    }

    static class MessageHandler extends Handler {
        final Activity_Evaluates activity;

        MessageHandler(Activity_Evaluates activity) {
            this.activity = activity;
        }
    }

    /** Only a user who has played the course may add a comment. */
    static class IsPlayedCallback implements ResultCallback<IsPlayedResponse> {
        final Activity_Evaluates activity;

        IsPlayedCallback(Activity_Evaluates activity) {
            this.activity = activity;
        }

        @Override
        public void callback(IsPlayedResponse response) {
            // A data value of 1 shows the add button; any other value hides it and takes it out of
            // the layout.
            activity.addEvaluateButton.setVisibility(response.data == 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
        }
    }

    /** The first page replaces the list; an empty course shows the blank view. */
    static class FirstPageCallback implements ResultCallback<CommenList> {
        final Activity_Evaluates activity;

        FirstPageCallback(Activity_Evaluates activity) {
            this.activity = activity;
        }

        @Override
        public void callback(CommenList list) {
            // The refresh header is closed before the list is rebuilt; onError does the same, so a
            // failed request does not leave the header spinning.
            activity.listView.onRefreshComplete();
            activity.comments.clear();
            activity.comments.addAll(list.data.comments);
            boolean empty = activity.comments.isEmpty();
            // Exactly one of the two layouts is visible: the list when there are comments, the
            // empty layout when there are none.
            activity.listLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
            activity.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
            // Each first page gets a new adapter; later pages notify this same adapter.
            activity.adapter = new MyLeftListViewAdapter(activity);
            activity.listView.setAdapter(activity.adapter);
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            activity.listView.onRefreshComplete();
        }
    }

    /** A further page is appended to the list. */
    static class NextPageCallback implements ResultCallback<CommenList> {
        final Activity_Evaluates activity;

        NextPageCallback(Activity_Evaluates activity) {
            this.activity = activity;
        }

        @Override
        public void callback(CommenList list) {
            activity.listView.onLoadingMoreComplete();
            // New comments go after the ones already loaded, and nothing is cleared first.
            activity.comments.addAll(list.data.comments);
            activity.adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            // The load-more footer is closed on failure too, so the list can ask for more again.
            activity.listView.onLoadingMoreComplete();
        }
    }

    /**
     * Despite its name, this listener answers the loading-more event and fetches the next page.
     */
    static class RefreshingListener implements PullToRefreshListView.OnLoadingMoreListener {
        final Activity_Evaluates activity;

        RefreshingListener(Activity_Evaluates activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadingMore() {
            activity.loadNextPage();
        }
    }

    /**
     * The pull-down refresh event starts again from page 1.
     */
    static class PullListener implements PullToRefreshListView.OnRefreshListener {
        final Activity_Evaluates activity;

        PullListener(Activity_Evaluates activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            activity.loadFirstPage();
        }
    }

    /**
     * Subclassing TypeToken keeps the list's element type available at runtime so that Gson
     * serializes the ratings with their real type.
     */
    static class ChaseRatingsType extends TypeToken<List<CommenList.Data.Comment.ChaseRating>> {
        ChaseRatingsType(Object owner) {
        }
    }
}
