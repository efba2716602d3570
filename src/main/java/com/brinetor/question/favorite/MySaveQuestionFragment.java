/*
 * Lists the user's favorite chapters fetched from the server, and each row has a swipe-to-reveal
 * delete button. loadData fetches the list, switches between the empty view and the list, and
 * builds a new SavedQuestionAdapter. Tapping a row opens My_Save_Detail with the row's id and
 * name. Delete asks for confirmation, posts the id to the server, and on success removes the row
 * and the matching local collection entries. onResume reloads on every resume after the first, so
 * coming back from the detail screen shows current data.
 */
package com.brinetor.question.favorite;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.net.callback.HttpCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.favorite.model.My_Save_Bean;
import com.brinetor.question.history.model.Delete_History;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MySaveQuestionFragment extends BaseFragment {

    private CustomBlankView emptyView;
    private ListView listView;
    private SavedQuestionAdapter adapter;
    /**
     * This is false until the first onResume, so that first resume does not call loadData from
     * here.
     */
    private boolean resumed;
    /**
     * A local database handle, used to drop stored collection entries once a server delete
     * succeeds.
     */
    private DBQuestionUtils saveDatabase;

    @Override
    protected View createContentView() {
        View view = View
                .inflate(getActivity(), R.layout.question_fragment_my_save_question, null);
        listView = (ListView) view.findViewById(R.id.lv_save);
        emptyView = (CustomBlankView) view.findViewById(R.id.iv_save_empty);
        saveDatabase = new DBQuestionUtils(getActivity());
        return view;
    }

    @Override
    protected void loadData() {
        String url = ApiEndpoints.favEdusUrl;
        new HttpRequest(url).get(getActivity(), My_Save_Bean.class, null,
                new HttpCallback<My_Save_Bean>() {

                    @Override
                    public void callback(My_Save_Bean result) {
                        handleResult(result);
                    }

                    public void handleResult(My_Save_Bean result) {
                        contentPage.showResult(result);// 数据是否为空，空 显示空
                        // 页面；错误显示 错误页面，如果数据不为空，就什么都不显示。
                        List<My_Save_Bean.Data> data = result.getData();
                        // A null list falls to the else branch, so the list is shown with zero
                        // rows (getCount returns 0) instead of the empty view.
                        if (data != null && data.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            // INVISIBLE, not GONE: the list keeps its layout space while
                            // hidden.
                            listView.setVisibility(View.INVISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.INVISIBLE);
                        }
                        // A new adapter on each load also resets the swipe state and the deleting
                        // flag held inside it.
                        adapter = new SavedQuestionAdapter(data);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        contentPage.showResult(null);
                    }
                });
    }

    class SavedQuestionAdapter extends BaseAdapter {
        private List<My_Save_Bean.Data> items;
        /**
         * Positions whose swipe layouts are open. getView reads these to restore each row's state
         * when a view is recycled.
         */
        private ArrayList<Integer> swipedPositions = new ArrayList<Integer>();
        /**
         * Open SwipeLayout views, kept so they can be closed when another row starts to open.
         */
        private ArrayList<SwipeLayout> swipedLayouts = new ArrayList<SwipeLayout>();
        /**
         * Guards confirmDelete so that a tap while a dialog or request is pending is ignored. It
         * is cleared on cancel, on success and on error.
         */
        private boolean deleting;

        public SavedQuestionAdapter(List<My_Save_Bean.Data> items) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            SavedQuestionAdapter.ViewHolder holder = null;
            // ViewHolder pattern: child views are looked up once per inflated row and reused
            // through the view's tag.
            if (convertView == null) {
                holder = new SavedQuestionAdapter.ViewHolder();
                convertView = View
                        .inflate(getActivity(), R.layout.question_item_my_savelistview, null);

                holder.titleView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.deleteButton = (TextView) convertView
                        .findViewById(R.id.tv_delete_small);
                holder.mainLayout = (LinearLayout) convertView
                        .findViewById(R.id.ll_clickmain);
                holder.swipeLayout = (SwipeLayout) convertView
                        .findViewById(R.id.swipelayout);
                convertView.setTag(holder);
            } else {
                holder = (SavedQuestionAdapter.ViewHolder) convertView.getTag();
            }

            final My_Save_Bean.Data data = items.get(position);
            holder.titleView.setText(data.name);
            // Listeners are set again on every bind because a recycled row would otherwise still
            // act on its previous position.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmDelete(position);
                }
            });
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), My_Save_Detail.class);
                    intent.putExtra("classid", data.id);
                    intent.putExtra("classname", data.name);
                    startActivity(intent);
                }
            });
            // Puts a recycled row back into the open or closed state recorded for this position.
            if (swipedPositions.contains(position)) {
                holder.swipeLayout.openImmediately();
            } else {
                holder.swipeLayout.closeImmediately();
            }

            holder.swipeLayout.setOnSwipeStateChangeListener(new SwipeLayout.OnSwipeStateChangeListener() {
                @Override
                public void onClose(SwipeLayout view) {
                    // Integer.valueOf makes this call remove(Object), which removes the value.
                    // Without it, remove(int) would treat 5 as an index and throw on a two-entry
                    // list.
                    swipedPositions.remove(Integer.valueOf(position));
                    swipedLayouts.remove(view);
                }

                @Override
                public void onStartClose(SwipeLayout view) {

                }

                @Override
                public void onOpen(SwipeLayout view) {
                    swipedPositions.add(Integer.valueOf(position));
                    swipedLayouts.add(view);
                }

                @Override
                public void onStartOpen(SwipeLayout view) {
                    // Closes every row currently open before this one opens.
                    for (SwipeLayout layout : swipedLayouts) {
                        layout.close();
                    }
                }
            });

            holder.swipeLayout.closeImmediately();

            return convertView;
        }

        /**
         * Shows a cancel/confirm dialog. Confirming posts this row's id to the chapter-favorite
         * delete endpoint.
         */
        public void confirmDelete(final int position) {
            if (!deleting) {
                deleting = true;
                DialogUtil.showCustomDialog(getActivity(), "确定删除？", "取消", "确定", new DialogUtil.OnClickLeftListener() {
                    @Override
                    public void onClickLeft() {
                        DialogUtil.dismiss();
                        deleting = false;
                    }
                }, new DialogUtil.OnClickRightListener() {
                    @Override
                    public void onClickRight() {
                        // The id is read when confirm is tapped, using the position captured when
                        // the row was bound.
                        String id = items.get(position).id;
                        new HttpRequest(ApiEndpoints.deleteChapterFavoriteUrl).post(getActivity(), Delete_History.class,
                                new String[][]{
                                        {
                                                "id", id
                                        }
                                },
                                new HttpCallback<Delete_History>() {
                                    @Override
                                    public void callback(Delete_History result) {
                                        handleResult(result);
                                    }

                                    public void handleResult(Delete_History result) {
                                        // The row is removed by its captured index and the list
                                        // redrawn. If that was the last row, the empty view is
                                        // shown again.
                                        items.remove(position);
                                        adapter.notifyDataSetChanged();
                                        if (items.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.INVISIBLE);
                                        } else {
                                            listView.setVisibility(View.VISIBLE);
                                            emptyView.setVisibility(View.INVISIBLE);
                                        }
                                        deleting = false;
                                        // The response carries the ids to remove locally, and each
                                        // one is passed to deleteCollection.
                                        for (String idItem : result.data.ids) {
                                            saveDatabase.deleteCollection(idItem);
                                        }
                                        // The dialog stays open until the request finishes,
                                        // whether it succeeds here or fails in onError.
                                        DialogUtil.dismiss();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        e.printStackTrace();
                                        deleting = false;
                                        DialogUtil.dismiss();
                                    }
                                });
                    }
                });
            }
        }

        class ViewHolder {
            TextView titleView;
            TextView deleteButton;
            LinearLayout mainLayout;
            SwipeLayout swipeLayout;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking, paired with the calls in onPause.
        MobclickAgent.onPageStart("MySaveQuestionFragment");
        MobclickAgent.onResume(getActivity());
        // Every resume after the first reloads from the server.
        if (resumed) {
            loadData();
        } else {
            resumed = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MySaveQuestionFragment");
        MobclickAgent.onPause(getActivity());
    }
}
