/*
 * Lists favorited question groups fetched from the server, with an empty view shown in place of
 * the list when none come back. Each row can be tapped to open the group's questions, or swiped
 * open to reveal a delete button. Deleting asks for confirmation in a dialog, removes the group on
 * the server and in the local list, then removes the returned question ids from the local
 * database. The list is fetched in initData and again on every later resume, each time with a new
 * adapter that tracks which rows are swiped open.
 */
package com.brinetor.question.favorite.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.favorite.MyFavoriteQuestionDetailActivity;
import com.brinetor.question.favorite.model.My_Save_Bean;
import com.brinetor.question.history.model.Delete_History;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏题目
 *
 */
public class FavoriteQuestionFragment extends BaseFragment {

    private CustomBlankView emptyView;
    /**
     * Local question store; created in initData and used after a delete to drop the returned
     * question ids.
     */
    private DBQuestionUtils dbUtils;
    private MySavedQuestionGroupAdapter adapter;

    private ListView listView;

    private boolean hasResumed;

    public static FavoriteQuestionFragment newInstance() {
        return new FavoriteQuestionFragment();
    }

    @Override
    protected void initData() {

        dbUtils = new DBQuestionUtils(getActivity());

        String edusUrl = ApiEndpoints.favEdusUrl;
        // Only an empty, non-null list shows the empty view; any other result, including null,
        // shows the list.
        new HttpRequest(edusUrl).post(getActivity(), My_Save_Bean.class, null, new ResultCallback<My_Save_Bean>() {
            @Override
            public void callback(final My_Save_Bean result) {

                List<My_Save_Bean.Data> list = result.getData();

                if (list != null && list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                }

                // A fresh adapter replaces the old one, so the swipe state it held is reset on
                // every reload.
                adapter = new MySavedQuestionGroupAdapter(list);
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void initView(View parent) {
        listView = (ListView) parent.findViewById(R.id.lv_save);
        emptyView = (CustomBlankView) parent.findViewById(R.id.iv_save_empty);
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume only sets the flag; each later resume fetches the list again.
        if (hasResumed) {
            initData();
        } else {
            hasResumed = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_fragment_favorite_question;
    }

    private class MySavedQuestionGroupAdapter extends BaseAdapter {

        private List<My_Save_Bean.Data> data;
        /**
         * Positions of rows whose swipe layout is open, used to restore the open state when a row
         * is bound.
         */
        private ArrayList<Integer> expandedPositions = new ArrayList<>();
        /**
         * Swipe layouts that are open now, so that starting to close one can close them all.
         */
        private ArrayList<SwipeLayout> openLayouts = new ArrayList<>();
        private boolean deleting;

        public MySavedQuestionGroupAdapter(List<My_Save_Bean.Data> data) {
            this.data = data;
        }

        public void showDeleteDialog(final int position) {

            // Ignored while a dialog or delete is in progress. Only the cancel button and a
            // finished delete request clear the flag.
            if (deleting) return;

            deleting = true;

            // The left button cancels and the right button confirms; after confirming, the dialog
            // stays up until the request finishes.
            DialogUtil.showCustomDialog(getActivity(), "确定删除？", "取消", "确定", new DialogUtil.OnClickLeftListener() {
                @Override
                public void onClickLeft() {
                    DialogUtil.dismissTopDialog();
                    deleting = false;
                }
            }, new DialogUtil.OnClickRightListener() {
                @Override
                public void onClickRight() {

                    String id = data.get(position).id;
                    String url = ApiEndpoints.deleteChapterFavoriteUrl;
                    HttpRequest request = new HttpRequest(url);
                    String[][] params = new String[1][2];
                    params[0][0] = "id";
                    params[0][1] = id;
                    request.put(getActivity(), Delete_History.class, params, new ResultCallback<Delete_History>() {
                        @Override
                        public void callback(Delete_History result) {
                            // The row is removed only after the server replies, and the views are
                            // toggled again in case this was the last row.
                            data.remove(position);
                            adapter.notifyDataSetChanged();
                            if (data.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.INVISIBLE);
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.INVISIBLE);
                            }

                            deleting = false;

                            // 更新本地数据库，删除本地的相应数据
                            for (String questionId : result.data.ids) {
                                dbUtils.deleteCollection(questionId);
                            }

                            DialogUtil.dismissTopDialog();
                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure the row stays and the flag is cleared so the delete can
                            // be tried again.
                            e.printStackTrace();
                            deleting = false;
                            DialogUtil.dismissTopDialog();
                        }
                    });
                }
            });
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data != null ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return data != null ? position : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with no parent; the holder goes in the tag so recycled rows reuse the
                // looked-up views.
                convertView = View.inflate(getActivity(), R.layout.question_item_my_savelistview, null);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete_small);
                viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_clickmain);
                viewHolder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final My_Save_Bean.Data data = this.data.get(position);
            viewHolder.nameText.setText(data.name);
            // Listeners are set on every bind so a recycled row acts on its current position and
            // data.
            viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });

            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyFavoriteQuestionDetailActivity.class);
                    // The detail screen gets the group id and name under the keys classid and
                    // classname.
                    intent.putExtra("classid", data.id);
                    intent.putExtra("classname", data.name);
                    startActivity(intent);
                }
            });

            // Applies the open or closed state saved for this position, since a recycled view may
            // carry another row's state.
            if (expandedPositions.contains(position)) {
                viewHolder.swipeLayout.open();
            } else {
                viewHolder.swipeLayout.close();
            }

            // A new listener replaces the one from the view's previous position, so open and close
            // events record the current position.
            viewHolder.swipeLayout.setOnSwipeStateChangeListener(new SwipeLayout.SwipeStateListener() {
                @Override
                public void onOpen(SwipeLayout view) {
                    // 已展开
                    expandedPositions.add(position);
                    openLayouts.add(view);
                }

                @Override
                public void onClose(SwipeLayout view) {
                    // 关闭
                    expandedPositions.remove((Integer) position);
                    openLayouts.remove(view);
                }

                @Override
                public void onStartClose(SwipeLayout view) {

                    // 关闭所有已展开项
                    for (SwipeLayout layout : openLayouts) {
                        layout.smoothClose();
                    }
                }

                @Override
                public void onHandRelease(SwipeLayout view) {
                }
            });

            viewHolder.swipeLayout.close();

            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            TextView deleteText;
            LinearLayout contentLayout;
            SwipeLayout swipeLayout;
        }
    }
}
