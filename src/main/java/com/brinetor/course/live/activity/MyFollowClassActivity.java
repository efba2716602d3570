/*
 * Shows the user's followed courses as a vertical list and lets each row be followed again,
 * unfollowed, deleted after a confirmation dialog, shared or pinned to the top. onReload fetches
 * the list with a GET request, copies it into classList, builds a fresh FollowClassAdapter over it
 * and wires the adapter's callbacks to the request methods below. Each of those methods posts to
 * its own endpoint and, on code 200, edits the rows in place and refreshes the adapter; unfollow
 * and delete also broadcast the action "DELETECLASSSUCCESS". Pinning re-sorts locally, while
 * unpinning refetches everything through onReload. When the screen is destroyed it broadcasts the
 * contents of modifiedOrderIds.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.TextBaseActivity;
import com.brinetor.base.model.commonbean;
import com.brinetor.base.model.simpleResponse_bean;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.net.callback.HttpCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ShareUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.AppVersionUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.refreshrecyclerview.IRecyclerView;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.FollowClassAdapter;
import com.brinetor.course.live.bean.DeleteZeroClassResponse;
import com.brinetor.course.live.bean.MyVideo_Bean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFollowClassActivity extends TextBaseActivity {
    private IRecyclerView recyclerView;
    /**
     * Rows in display order. loadFollowedClasses clears and refills this same list object on every
     * load, and sortAndRefresh, setClassTop and the move callback reorder or edit its elements in
     * place.
     */
    private List<MyVideo_Bean.Data.ClassList> classList = new ArrayList<>();
    /**
     * Created in onCreate and read in onDestroy, which turns it into a String array for the
     * "modifiedOrderIds" extra, so it must exist before the activity is destroyed.
     */
    private List<String> modifiedOrderIds;
    private CustomBlankView emptyView;
    /**
     * Replaced by a new instance on each successful load, so it is null until the first response
     * arrives. Every method here that notifies it is reached from callbacks wired after it is
     * created.
     */
    private FollowClassAdapter classAdapter;
    /**
     * Filled from SkinSettings.getTopInset() when the views are set up.
     */
    private int topInset;
    private TextView titleView;
    private ImageView backButton;
    private int layoutType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android 4.4 及以上为布局设置顶部内边距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyTopPadding();
        }
        initViews();
        modifiedOrderIds = new ArrayList<>();
    }

    /**
     * Moves the content below the status bar by giving R.id.layout a top padding equal to the
     * status bar height, with the other sides set to 0. That view must be a LinearLayout, or the
     * cast throws ClassCastException.
     */
    public void applyTopPadding() {
        ((LinearLayout) findViewById(R.id.layout)).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }


    public void initViews() {
        recyclerView = findViewById(R.id.lv_myvideo); // 初始化 IRecyclerView
        emptyView = findViewById(R.id.iv_empty);
        // Vertical and not reversed, so index 0 of the list is drawn at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // 初始化标题控件
        titleView = findViewById(R.id.txt_actionbar_main_title);
        titleView.setText("关注课程");

        backButton = findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SkinSettings themeUtil = new SkinSettings(this);
        if (themeUtil != null) {
            topInset = themeUtil.getTopInset();
        }
    }

    @Override
    protected View createContentView() {
        // Inflated with a null root, so the layout's own root view is returned unattached.
        return View.inflate(this, R.layout.course_activity_my_follow_class, null);
    }

    @Override
    protected void onReload() {
        // cancelClassTop also calls this after a successful unpin, so every unpin rebuilds the
        // list and the adapter from the server.
        loadFollowedClasses();
    }

    private void loadFollowedClasses() {
        // The query carries the app's version name plus the fixed values devicetype=2 and
        // status=2. The reply is parsed into MyVideo_Bean.
        String url = ApiEndpoints.liveMineUrl
                + "?version=" + AppVersionUtils.getVersionName(this)
                + "&devicetype=2"
                + "&status=2";
        new HttpRequest(url).get(this, MyVideo_Bean.class, null, new HttpCallback() {
            @Override
            public void callback(Object o) {
                handleResponse((MyVideo_Bean) o);
            }

            public void handleResponse(MyVideo_Bean myVideo_bean) {
                // Hands the parsed bean to contentPage. onError hands it null instead.
                contentPage.setData(myVideo_bean);
                classList.clear();
                classList.addAll(myVideo_bean.data.classlist);

                // A new adapter and a new ItemTouchHelper are made on every successful load, so
                // all listeners below must be set again each time.
                classAdapter = new FollowClassAdapter(classList, MyFollowClassActivity.this);
                recyclerView.setIAdapter(classAdapter);

                // An empty result hides the RecyclerView completely with GONE and shows emptyView.
                // Otherwise emptyView is only made INVISIBLE, so it still keeps its layout space.
                if (myVideo_bean.data.classlist.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);

                }
                // Follow, unfollow and delete each pass the row data from the adapter straight to
                // the matching request method below.
                classAdapter.setOnFollowListener(new FollowClassAdapter.OnFollowListener() {
                    @Override
                    public void onFollow(TextView icFavorite, MyVideo_Bean.Data.ClassList classList) {
                        followClass(icFavorite, classList);
                    }
                });
                classAdapter.setOnUnfollowListener(new FollowClassAdapter.OnUnfollowListener() {
                    @Override
                    public void onUnfollow(TextView icFavorite, List<MyVideo_Bean.Data.ClassList> mData, int position) {
                        unfollowClass(icFavorite, mData, position);
                    }
                });
                classAdapter.setOnDeleteListener(new FollowClassAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(String id, List<MyVideo_Bean.Data.ClassList> mData, int position) {
                        deleteClass(id, mData, position);
                    }
                });
                classAdapter.setOnShareListener(new FollowClassAdapter.OnShareListener() {
                    @Override
                    public void onShare(String classid) {
                        ShareUtil.fetchAndShare(MyFollowClassActivity.this, classid, "10");
                    }
                });

                // Both constructor arguments are 0, so no drag directions and no swipe directions
                // are given. onSwiped is left empty.
                ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, 0) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        int fromPosition = viewHolder.getAdapterPosition();
                        int toPosition = target.getAdapterPosition();
                        if (fromPosition < toPosition) {
                            // Moving down, the item is carried forward one adjacent swap at a
                            // time. For example, moving from 1 to 3 in [a,b,c,d] swaps (1,2) and
                            // then (2,3), which gives [a,c,d,b].
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(classList, i, i + 1);
                            }
                        } else {
                            for (int i = toPosition; i < fromPosition; i++) {
                                Collections.swap(classList, i, i + 1);
                            }

                        }
                        // Only a move notification is sent, not a full refresh, so the row is
                        // animated to its new place.
                        classAdapter.notifyItemMoved(fromPosition, toPosition);
                        // Returning true tells ItemTouchHelper that the move was applied.
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    }
                };
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
                itemTouchHelper.attachToRecyclerView(recyclerView);

                // Puts the freshly loaded rows into ClassList's natural order before they are
                // shown. It runs after the adapter exists, which sortAndRefresh needs.
                sortAndRefresh();

                // Each top click installs a new OnTopStateListener bound to the clicked row and
                // replaces the previous one. A later onSetTop or onCancelTop therefore acts on the
                // most recently clicked row, so a top click must come first.
                classAdapter.setOnTopClickListener(new FollowClassAdapter.OnTopClickListener() {
                    @Override
                    public void onTopClick(MyVideo_Bean.Data.ClassList classList) {
                        classAdapter.setOnTopStateListener(new FollowClassAdapter.OnTopStateListener() {
                            @Override
                            public void onSetTop(String id) {
                                setClassTop(id, classList);
                            }

                            @Override
                            public void onCancelTop(String id) {
                                cancelClassTop(id, classList);
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // On failure, classList and the current adapter are left as they were.
                contentPage.setData(null);
            }
        });
    }

    private void sortAndRefresh() {
        // Collections.sort needs ClassList to be Comparable. It is a stable sort, so rows that
        // compare equal keep their current relative order.
        Collections.sort(classList);
        classAdapter.notifyDataSetChanged();
    }


    //    关注
    public void followClass(TextView icFavorite, MyVideo_Bean.Data.ClassList classList) {
        // The icon is disabled while the request runs. Only onError enables it again, so it stays
        // disabled after any server reply.
        icFavorite.setEnabled(false);
        String url = ApiEndpoints.liveFollowUrl;
        String[][] params;
        params = new String[2][2];
        params[0][0] = "classid";
        params[0][1] = classList.classid;
        new HttpRequest(url).post(MyFollowClassActivity.this, simpleResponse_bean.class, params, new HttpCallback() {
            @Override
            public void callback(Object o) {
                simpleResponse_bean response = (simpleResponse_bean) o;
                handleResponse(response);
            }

            public void handleResponse(simpleResponse_bean response) {
                // Code 200 marks the row as followed by setting favoritestatus to "1" and showing
                // the icon. Code 201 hides the icon. Any other code changes nothing.
                if (response.code == 200) {
                    ToastUtils.show(MyFollowClassActivity.this, "关注成功");
                    icFavorite.setVisibility(View.VISIBLE);
                    classList.favoritestatus = "1";
                } else if (response.code == 201) {
                    ToastUtils.show(MyFollowClassActivity.this, "关注失败");
                    icFavorite.setVisibility(View.GONE);

                }
            }

            @Override
            public void onError(Exception e) {
                icFavorite.setEnabled(true);
                e.printStackTrace();
            }
        });
    }

    //    取关
    public void unfollowClass(TextView icFavorite, List<MyVideo_Bean.Data.ClassList> mData, int position) {
        icFavorite.setEnabled(false);
        String url = ApiEndpoints.liveFollowUrl;
        String[][] params;
        params = new String[2][2];
        params[0][0] = "classid";
        params[0][1] = mData.get(position).classid;
        // The position is used only here, at click time. The callback works on this captured
        // object and never reads position again.
        final MyVideo_Bean.Data.ClassList item = mData.get(position);
        // Uses HttpRequest.cancel on the same URL that followClass posts to, with the same classid
        // parameter.
        new HttpRequest(url).cancel(MyFollowClassActivity.this, simpleResponse_bean.class, params, new HttpCallback() {

            @Override
            public void callback(Object o) {
                simpleResponse_bean response = (simpleResponse_bean) o;
                handleResponse(response);
            }

            public void handleResponse(simpleResponse_bean response) {
                if (response.code == 200) {
                    ToastUtils.show(MyFollowClassActivity.this, "取消关注");
                    icFavorite.setVisibility(View.GONE);
                    // Sets status 0 before removing the item, so any other reference to the same
                    // object sees the unfollowed state. The item captured at click time is removed
                    // by reference.
                    item.favoritestatus = "0";
                    mData.remove(item);
                    classAdapter.notifyDataSetChanged();

                    Intent intent = new Intent();
                    intent.setAction("DELETECLASSSUCCESS");
                    sendBroadcast(intent);
                } else if (response.code == 202) {
                    ToastUtils.show(MyFollowClassActivity.this, "取消失败");
                } else if (response.code == 201) {
                    ToastUtils.show(MyFollowClassActivity.this, "取消失败");

                }
            }

            @Override
            public void onError(Exception e) {
                // Errors only print the stack trace, and icFavorite stays disabled.
                e.printStackTrace();
            }
        });
    }

    //    删除
    public void deleteClass(String id, List<MyVideo_Bean.Data.ClassList> mData, int position) {
        // Nothing is sent until the right button, labelled 确定, is pressed. The left button only
        // closes the dialog.
        DialogUtil.showCustomDialog(MyFollowClassActivity.this, "确定删除此课程吗?", "取消", "确定", new DialogUtil.OnClickLeftListener() {
            @Override
            public void onClickLeft() {
                DialogUtil.dismissDialog();
            }
        }, new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {


                String url = ApiEndpoints.liveDeleteZeroClassUrl;
                String[][] params;
                // Unlike the other requests here, this parameter array has exactly one row.
                params = new String[1][2];
                params[0][0] = "classid";
                params[0][1] = id;
                // The request is bound to the Application rather than to the Activity.
                new HttpRequest(url).post(MyFollowClassActivity.this.getApplication(), DeleteZeroClassResponse.class, params, new HttpCallback() {


                    @Override
                    public void callback(Object o) {
                        DeleteZeroClassResponse response = (DeleteZeroClassResponse) o;
                        handleResponse(response);
                    }

                    public void handleResponse(DeleteZeroClassResponse response) {

                        // Any code other than 200 shows the server's msg and keeps the row. The
                        // index is the one captured when the delete was requested.
                        if (response.code != 200) {
                            ToastUtils.show(MyFollowClassActivity.this, response.msg);
                            DialogUtil.dismissDialog();
                            return;
                        }
                        // mData.remove(int) removes by index, whereas unfollowClass removes by
                        // object.
                        mData.remove(position);
                        classAdapter.notifyDataSetChanged();
                        // When the last row is gone, the list becomes INVISIBLE and emptyView
                        // becomes VISIBLE.
                        if (mData.size() == 0) {
                            recyclerView.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // The dialog is closed on each outcome: a non-200 code, success, and a
                        // network error.
                        DialogUtil.dismissDialog();

                        Intent intent = new Intent();
                        intent.setAction("DELETECLASSSUCCESS");

                        sendBroadcast(intent);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        DialogUtil.dismissDialog();
                    }

                });
            }

        });
    }

    /**
     * Pins one row. On 200 it sets topstate to 1 and controltime to the current epoch milliseconds
     * on the row object, then re-sorts the local list without a new request. On 201 it only shows
     * a failure toast.
     */
    public void setClassTop(String id, MyVideo_Bean.Data.ClassList classList) {
        String url = ApiEndpoints.liveSetTopUrl;
        String[][] params;
        params = new String[2][2];
        params[0][0] = "id";
        params[0][1] = id;
        new HttpRequest(url).post(MyFollowClassActivity.this, commonbean.class, params, new HttpCallback() {

            @Override
            public void callback(Object o) {
                handleResponse((commonbean) o);
            }

            public void handleResponse(commonbean response) {
                if (response.code == 200) {
                    ToastUtils.show(MyFollowClassActivity.this, "置顶成功");
                    classList.setTopstate(1);
                    classList.setControltime(System.currentTimeMillis());
                    sortAndRefresh();
                    // Logs the new topstate, which is 1, at error level under the tag "click".
                    Log.e("click", classList.getTopstate() + "置顶");

                } else if (response.code == 201) {
                    ToastUtils.show(MyFollowClassActivity.this, "置顶失败");
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Unpins a row. On 200 it does not edit the row but reloads the whole list, so the new order
     * comes from the server.
     */
    public void cancelClassTop(String id, MyVideo_Bean.Data.ClassList classList) {
        String url = ApiEndpoints.liveCancelTopUrl;
        String[][] params;
        params = new String[2][2];
        params[0][0] = "id";
        params[0][1] = id;
        new HttpRequest(url).post(MyFollowClassActivity.this, commonbean.class, params, new HttpCallback() {

            @Override
            public void callback(Object o) {
                handleResponse((commonbean) o);
            }

            public void handleResponse(commonbean response) {
                if (response.code == 200) {
                    ToastUtils.show(MyFollowClassActivity.this, "取消置顶成功");
                    onReload();
                    // Logs the captured row's topstate, which this method never changes.
                    Log.e("click", classList.getTopstate() + "取消");

                } else if (response.code == 201) {
                    ToastUtils.show(MyFollowClassActivity.this, "取消置顶失败");
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end use the same name so the analytics library can pair them.
        MobclickAgent.onPageStart("MyFollowClassActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFollowClassActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The array is sized to the list, so toArray fills it in place instead of allocating a new
        // one.
        String[] ids = new String[modifiedOrderIds.size()];
        modifiedOrderIds.toArray(ids);

        Intent intent = new Intent();
        intent.putExtra("modifiedOrderIds", ids);
        intent.setAction("MyFollowClassActivity");
        // Sent through AppCtx.getContext() rather than through the activity, because it runs after
        // super.onDestroy.
        AppCtx.getContext().sendBroadcast(intent);
    }
}
