/*
 * Shows the media homework list for one class: the class id arrives as the "classid" intent extra,
 * and each time the screen resumes, a request to the homework list endpoint is sent with it. A
 * reply with code 200 is wrapped in the inner Adapter. The adapter binds each item into a recycled
 * row through ViewHolder, prefixes the title with its media type and shows at most one status
 * badge. Tapping a row opens the detail screen that matches the item's type, with the item id as
 * "jobid".
 */
package com.brinetor.question.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.question.R;
import com.brinetor.question.homework.model.MediaHomeworkList;

import java.util.List;

public class MediaHomeworkListActivity extends BaseQuestionActivity {
    
    /**
     * Set in initView and filled by the request callback, so initView must have run before a reply
     * arrives.
     */
    private ListView listView;
    /**
     * Null when the launching intent lacks the "classid" extra; the value is sent as it is in that
     * case.
     */
    private String classId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_media_homework_list);
        
        classId = getIntent().getStringExtra("classid");
        
        // initView runs here, before the first onResume, so listView exists when the callback
        // started by initData uses it.
        initView();
        addListener();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume, not once in onCreate, refreshes the list each time the screen
        // comes back to the front, such as after a detail screen closes.
        initData();
    }
    
    @Override
    public void addListener() {
    }
    
    @Override
    public void initData() {
    
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.homeworkJobListUrl);
        // Parameters go as rows of name/value pairs; here there is a single pair, classid.
        String[][] params = new String[1][2];
        params[0][0] = "classid";
        params[0][1] = classId;
        
        httpRequest.put(this, MediaHomeworkList.class, params, new ResultCallback<MediaHomeworkList>() {
            
            @Override
            public void callback(MediaHomeworkList mediaHomeworkList) {
                // Only a non-null reply with code 200 replaces the adapter; any other reply, or an
                // error, leaves the current list on screen.
                if (mediaHomeworkList != null && mediaHomeworkList.code == 200)
                    listView.setAdapter(new Adapter(MediaHomeworkListActivity.this, mediaHomeworkList.data));
            }
            
            @Override
            public void onError(Exception e) {
                // Failures are only printed to the log; no message reaches the user.
                e.printStackTrace();
            }
        });
    }
    
    @Override
    public void initView() {
        // 导航栏
        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("试讲");
        ((ImageView) findViewById(R.id.img_actionbar_main_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        listView = (ListView) findViewById(R.id.list);
    }
    
    /**
     * Binds the given item list into rows; a null list counts as empty for count, item and id.
     */
    public class Adapter extends BaseAdapter {
        
        private Context context;
        private List<MediaHomeworkList.Item> items;
        
        public Adapter(Context context, List<MediaHomeworkList.Item> items) {
            this.context = context;
            this.items = items;
        }
        
        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }
        
        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }
        
        @Override
        public long getItemId(int position) {
            return items != null ? position : 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The first use of a row inflates the layout and caches its child views in a
            // ViewHolder stored as the tag; recycled rows reuse that holder and skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.question_item_meida_homework_list, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.txt_second_title);
                holder.dateView = (TextView) convertView.findViewById(R.id.txt_date);
                holder.timeImage = (ImageView) convertView.findViewById(R.id.img_time);
                holder.submitView = (TextView) convertView.findViewById(R.id.txt_submit);
                holder.judgedView = (TextView) convertView.findViewById(R.id.txt_judged);
                holder.expiredView = (TextView) convertView.findViewById(R.id.txt_expired);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            final MediaHomeworkList.Item item = items.get(position);
            
            // Types other than "1", "2" and "3" get no prefix; for example, type "2" with title X
            // shows "[视频]X".
            String typeSrt = "";
            switch (item.type) {
                case "1":
                    typeSrt = "[图片]";
                    break;
                case "2":
                    typeSrt = "[视频]";
                    break;
                case "3":
                    typeSrt = "[音频]";
                    break;
            }
            
            holder.titleView.setText(typeSrt + item.title);
            holder.subtitleView.setText(item.subtitle);
            holder.dateView.setText(item.deadline + "前提交");
            
            // Rows are recycled, so every badge, the date colour and the clock icon are reset
            // before the status is applied; otherwise a row could keep a badge from the item it
            // showed before.
            holder.expiredView.setVisibility(View.GONE);
            holder.judgedView.setVisibility(View.GONE);
            holder.submitView.setVisibility(View.GONE);
            holder.dateView.setTextColor(context.getResources().getColor(R.color.theme));
            holder.timeImage.setEnabled(true);
            
            // At most one badge is shown, checked in this order: expired only when is_expired is 2
            // and submit_state is 0, then judged for submit_state 2, then submitted for 1; for
            // example, is_expired 2 with submit_state 1 shows the submitted badge, not the expired
            // one.
            if (item.is_expired == 2 && item.submit_state == 0) {
                holder.dateView.setTextColor(context.getResources().getColor(R.color.color_line));
                holder.expiredView.setVisibility(View.VISIBLE);
                holder.timeImage.setEnabled(false);
            } else if (item.submit_state == 2) {
                holder.judgedView.setVisibility(View.VISIBLE);
            } else if (item.submit_state == 1) {
                holder.submitView.setVisibility(View.VISIBLE);
            }
            
            // A new listener is set on each bind so that a click uses this position's item, not
            // the item a recycled row held earlier.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The detail screen is picked by the same type codes as the title prefix, with
                    // the generic media detail screen for any other type.
                    switch (item.type) {
                        case "1":
                            intent = new Intent(context, ImageHomeworkDetailActivity.class);
                            break;
                        case "2":
                            intent = new Intent(context, VideoHomeworkDetailActivity.class);
                            break;
                        case "3":
                            intent = new Intent(context, AudioHomeworkDetailActivity.class);
                            break;
                        default:
                            intent = new Intent(context, MediaHomeworkDetailActivity.class);
                            break;
                    }
                    intent.putExtra("jobid", item.id);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
    }
    
    /**
     * Holds a row's child views; getView stores it as the row's tag so the lookups happen once per
     * inflated row.
     */
    public class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView dateView;
        ImageView timeImage;
        TextView expiredView;
        TextView judgedView;
        TextView submitView;
    }
    
}
