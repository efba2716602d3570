/*
 * Shows a paged list of chapters for one class, identified by the "id" intent extra, with each row
 * giving a chapter name and begin time. onCreate binds the views, sends the first page request,
 * then registers the load-more listener. The first successful response creates ChapterAdapter over
 * the returned list and attaches it. Each later pull asks for the next page and appends its items
 * to that same list. The page counter is shared by both request paths and is rolled back when a
 * load-more request fails.
 */
package com.brinetor.course.live.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.Classchapters;
import com.brinetor.course.live.bean.CourseDetail;

import java.util.ArrayList;
import java.util.List;

public class SmallClassListActivity extends BaseActivity {
    private PullToRefreshListView refreshListView;
    private List<CourseDetail.Chapter> chapters;
    /**
     * Stays null until the first page arrives with code 200; loadMore checks it to tell whether
     * there is a list to append to.
     */
    private ChapterAdapter adapter;
    private String classId;
    /**
     * Holds the last page requested successfully. The first request sends a literal "1", and loadMore
     * increments before sending, so its first call asks for page 2.
     */
    private int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must find refreshListView before addListener or any request
        // callback uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_small_class_list);
        initView();
        initData();
        addListener();
    }

    private void loadMore() {
        // With no adapter the first page never loaded successfully, so there is nothing to append
        // to; the spinner is stopped and page is left untouched.
        if (adapter==null){
            refreshListView.onLoadingMoreComplete();
            return;
        }
        // Incremented before the request so the new value is sent; after the first load, page goes
        // from 1 to 2.
        page++;
        HttpRequest httpRequest=new HttpRequest(ApiEndpoints.courseChapterListUrl);
        // Parameters travel as name/value rows: row 0 carries the class id and row 1 the page
        // number as a string.
        String[][] values=new String[2][2];
        values[0][0]="classid";
        values[0][1]=classId;
        values[1][0]="page";
        values[1][1]=""+page;
        httpRequest.put(this, Classchapters.class, values, new ResultCallback<Classchapters>() {
            @Override
            public void callback(Classchapters data) {
                // The loading indicator is stopped first so it clears whatever code the server
                // returns.
                refreshListView.onLoadingMoreComplete();
                if (data.code==200){
                    // Appends to the list the adapter already holds, so notifyDataSetChanged shows
                    // the new rows below the old ones.
                    chapters.addAll(data.data);
                    adapter.notifyDataSetChanged();
                    // An empty but successful page only triggers the no-more-content toast; page
                    // keeps the increment, so the next pull asks for the page after it.
                    if (data.data.size()==0){
                        ToastUtils.showMessage(SmallClassListActivity.this,"没有更多内容了");
                    }
                }else {
                    // Undo the increment so the next pull asks for the same page again; a rejected
                    // page 3 leaves page at 2.
                    page--;
                    ToastUtils.showMessage(SmallClassListActivity.this,data.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Same rollback as a rejected page, so a failed request is retried on the next
                // pull.
                page--;
                refreshListView.onLoadingMoreComplete();
            }
        });
    }

    @Override
    public void addListener() {
        // PullToRefreshListView calls this when the user pulls past the end of the list.
        refreshListView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                loadMore();
            }
        });
    }

    @Override
    public void initData() {
        classId=getIntent().getStringExtra("id");
        chapters=new ArrayList<>();
        HttpRequest httpRequest=new HttpRequest(ApiEndpoints.courseChapterListUrl);
        String[][] values=new String[2][2];
        values[0][0]="classid";
        values[0][1]=classId;
        values[1][0]="page";
        values[1][1]="1";
        httpRequest.put(this, Classchapters.class, values, new ResultCallback<Classchapters>() {
            @Override
            public void callback(Classchapters data) {
                if (data.code==200){
                    // The server's list replaces the empty placeholder, and the adapter holds this
                    // same list, so loadMore's appends reach it.
                    chapters=data.data;
                    adapter=new ChapterAdapter(chapters);
                    refreshListView.setAdapter(adapter);
                }else {
                    ToastUtils.showMessage(SmallClassListActivity.this,data.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // The adapter stays null here, so any later pull ends at once in loadMore's first
                // check.
                refreshListView.onLoadingMoreComplete();
            }
        });
    }

    @Override
    public void initView() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_actionbar_main_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txt_actionbar_main_title);
        txtTitle.setText("全部课程");
        refreshListView= (PullToRefreshListView) findViewById(R.id.listview);
    }
    /**
     * Holds the given list by reference, so rows appended by loadMore appear after
     * notifyDataSetChanged; a null list yields zero rows.
     */
    public class ChapterAdapter extends BaseAdapter{
        private List<CourseDetail.Chapter> items;
        public ChapterAdapter(List<CourseDetail.Chapter> data){
            this.items=data;
        }
        @Override
        public int getCount() {
            if (items!=null){
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items!=null){
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            if (items!=null){
                return position;
            }
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            // A new row is inflated once and its two text views cached in the tag; recycled rows
            // reuse the cached views instead of looking them up again.
            if (convertView==null){
                convertView = LayoutInflater.from(SmallClassListActivity.this).inflate(R.layout.course_item_class_list, null);
                viewHolder=new ViewHolder();
                viewHolder.title= (TextView) convertView.findViewById(R.id.txt_item_class_list_title);
                viewHolder.date= (TextView) convertView.findViewById(R.id.txt_item_class_list_date);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }
            // Only positions below getCount are requested, and getCount is 0 for a null list, so
            // items is non-null here.
            CourseDetail.Chapter chapter=items.get(position);
            viewHolder.title.setText(chapter.classname);
            viewHolder.date.setText(chapter.begintime);
            return convertView;
        }
        class ViewHolder{
            TextView title;
            TextView date;
        }
    }
}
