/*
 * Lists the user's group course purchases page by page, with pull-up loading of further pages.
 * Each row leads to a next step that depends on its status. initData fetches the current page and
 * installs a new Adapter over the returned list. loadMore fetches the following page and appends
 * it to that same list, so the adapter shows the new items after notifyDataSetChanged. page holds
 * the number of the last page loaded and is rolled back when a load fails. Tapping a row opens
 * GroupBuyDetailActivity, and the row's action button invites friends, opens the course, or starts
 * a new group.
 */
package com.brinetor.course.live.activity;

import android.content.Context;
import android.content.Intent;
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
import com.brinetor.course.live.bean.MyGroup;
import com.brinetor.course.playback.PlaybackListActivity;
import com.brinetor.course.purchased.MyCourseDetailActivity;

import java.util.List;

public class MyGroupBuyActivity extends BaseActivity {

    private PullToRefreshListView listView;
    /**
     * The adapter receives this same list object, so items appended here in loadMore are what it
     * displays.
     */
    private List<MyGroup.Item> items;
    /**
     * Number of the last page loaded, starting at 1.
     */
    private int page = 1;
    private Adapter adapter;

    /**
     * Increments page before the request so that the request carries the next page number. A
     * non-200 code or an error decrements it again, so the next pull retries the same page.
     */
    private void loadMore() {
        // Without a first page there is nothing to append to, so page 1 is requested again.
        if (adapter == null) {
            listView.onLoadingMoreComplete();
            initData();
            return;
        }
        // For example, after page 1 has loaded, this asks for page 2; if that request fails, page
        // returns to 1.
        page++;
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.courseMyGroupUrl);
        // One key/value row: the "page" parameter and its value as a string.
        String[][] params = new String[1][2];
        params[0][0] = "page";
        params[0][1] = page + "";
        httpRequest.put(this, MyGroup.class, params, new ResultCallback<MyGroup>() {

            @Override
            public void callback(MyGroup myGroup) {
                // The loading indicator is stopped first, whatever the outcome.
                listView.onLoadingMoreComplete();
                if (myGroup.code == 200) {
                    items.addAll(myGroup.data);
                    adapter.notifyDataSetChanged();
                    // An empty page still counts as a success, so page stays incremented and the
                    // next pull asks for the page after it.
                    if (myGroup.data.size() == 0) {
                        ToastUtils.show(MyGroupBuyActivity.this, "没有更多内容了");
                    }
                } else {
                    page--;
                    ToastUtils.show(MyGroupBuyActivity.this, myGroup.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                page--;
                listView.onLoadingMoreComplete();
                ToastUtils.show(MyGroupBuyActivity.this, "请求失败");
            }
        });
    }

    @Override
    public void addListener() {
        // Pulling past the end of the list triggers loadMore.
        listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {

            @Override
            public void onLoadingMore() {
                loadMore();
            }
        });
    }

    @Override
    public void initData() {
        // Uses page as it stands: 1 on the first call, and still unchanged when loadMore falls
        // back here before any adapter exists.
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.courseMyGroupUrl);
        String[][] params = new String[1][2];
        params[0][0] = "page";
        params[0][1] = page+"";
        httpRequest.put(this, MyGroup.class, params, new ResultCallback<MyGroup>() {

            @Override
            public void callback(MyGroup myGroup) {
                if (myGroup.code == 200) {
                    // Replaces items and builds a fresh adapter. If this request fails, adapter
                    // stays null, so the next pull calls initData again instead of appending.
                    items = myGroup.data;
                    adapter = new Adapter(MyGroupBuyActivity.this, items);
                    listView.setAdapter(adapter);
                } else {
                    ToastUtils.show(MyGroupBuyActivity.this, myGroup.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtils.show(MyGroupBuyActivity.this, "请求失败");
            }
        });
    }

    @Override
    public void initView() {
        // actionbar title
        TextView title = (TextView) findViewById(R.id.txt_actionbar_main_title);
        title.setText("拼课进度");

        // actionbar back
        ImageView back = (ImageView) findViewById(R.id.img_actionbar_main_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.list_my_group_buy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initData and addListener both use listView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_my_group_buy);
        initView();
        initData();
        addListener();
    }

    /**
     * Adapter over the group list. A null list is shown as empty, and the item id is simply the
     * position.
     */
    private class Adapter extends BaseAdapter {

        private Context context;
        private List<MyGroup.Item> items;

        public Adapter(Context context, List<MyGroup.Item> items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            if (items != null) {
                return position;
            }
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GroupBuyViewHolder holder;
            // On a fresh row, the layout is inflated once and its four text views are cached in a
            // holder stored as the tag; recycled rows reuse the holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.course_item_my_group_buy, null);
                holder = new GroupBuyViewHolder();
                holder.className = (TextView) convertView.findViewById(R.id.txt_classname);
                holder.time = (TextView) convertView.findViewById(R.id.txt_time);
                holder.state = (TextView) convertView.findViewById(R.id.txt_state);
                holder.action = (TextView) convertView.findViewById(R.id.txt_action);
                convertView.setTag(holder);
            } else {
                holder = (GroupBuyViewHolder) convertView.getTag();
            }
            final MyGroup.Item item = items.get(position);
            holder.className.setText(item.subject);
            // Shows the payment time when it is present, otherwise the creation time.
            if (item.paytime != null) {
                holder.time.setText(item.paytime);
            } else {
                holder.time.setText(item.createtime);
            }
            // Status "2" is a group still forming, with an invite action. Status "3" is a formed
            // group, with a watch action. Status "4" is a group that did not form and was
            // refunded, with an action to start a new group.
            switch (item.status) {
                case "2":
                    holder.state.setText("拼课进行中");
                    holder.action.setText("邀请好友拼课");
                    // The invite action opens the same group detail page as a tap on the row.
                    holder.action.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyGroupBuyActivity.this, GroupBuyDetailActivity.class);
                            intent.putExtra("groupid", item.groupid);
                            startActivity(intent);
                        }
                    });
                    break;
                case "3":
                    holder.state.setText("拼课成功");
                    holder.action.setText("立即观看课程");
                    holder.action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String roomtype = item.roomtype;
                            // Room type "5" opens the playback list for the class. A missing or
                            // different room type opens the course detail, with the class id and
                            // class name.
                            if (roomtype != null && roomtype.equals("5")){
                                Intent intent = new Intent(MyGroupBuyActivity.this, PlaybackListActivity.class);
                                intent.putExtra("classid",item.classid);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(MyGroupBuyActivity.this, MyCourseDetailActivity.class);
                                intent.putExtra("classid", item.classid);
                                intent.putExtra("bigclassname", item.classname);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case "4":
                    holder.state.setText("未成团, 退费成功");
                    holder.action.setText("重新发起拼课");
                    holder.action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyGroupBuyActivity.this, DetailedActivity.class);
                            // Here the class id is passed under the "recommendid" key.
                            intent.putExtra("recommendid", item.classid);
                            startActivity(intent);
                        }
                    });
                    break;
            }
            // A tap elsewhere on the row opens the group detail. The item is looked up by position
            // when the tap happens, not when the row is bound.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyGroupBuyActivity.this, GroupBuyDetailActivity.class);
                    intent.putExtra("groupid", items.get(position).groupid);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one row, kept in the row's tag.
         */
        class GroupBuyViewHolder {
            TextView className;
            TextView time;
            TextView state;
            TextView action;
        }
    }
}
