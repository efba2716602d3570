/*
 * Shows the current user's comments in a paged RecyclerView, with an empty-text view shown when
 * the first page has no items. loadComments resets the page counter, fetches the first page,
 * replaces the list, builds a new adapter and registers the delete listener. Later pages arrive
 * through the endless-scroll listener, which calls loadMoreComments to append items and set the
 * adapter's footer state. The comments list, the page counter and the adapter are shared by both
 * loaders and by the delete callback.
 */
package com.brinetor.column.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.widgets.EndlessRecyclerOnScrollListener;
import com.brinetor.column.R;
import com.brinetor.column.adapter.CommentMeAdapter;
import com.brinetor.column.model.CommentItemModel;
import com.brinetor.column.model.CommentModel;
import com.brinetor.column.util.CommentContorlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyCommentsFragment extends Fragment {

    private RecyclerView recyclerView;
    private CommentMeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView emptyView;
    private CommentContorlUtil controlUtil;

    /**
     * The same list object is handed to the adapter, and both loaders and the delete callback
     * change it before notifying the adapter.
     */
    private List<CommentItemModel> comments = new ArrayList<>();
    /**
     * Next page index, sent as inf_id; after a non-empty first page it is 1, so the next scroll
     * requests inf_id=1.
     */
    private int page = 0;


    /**
     * onDelete receives the position to remove, and it changes both the list and the adapter, so
     * this runs only after loadComments has created an adapter.
     */
    private void registerDeleteListener() {
        controlUtil.setDeleteListener(new CommentContorlUtil.OnDeleteListener() {
            @Override
            public void onDelete(int pos) {
                comments.remove(pos);
                adapter.notifyItemRemoved(pos);
                // For example, with 5 items and pos 2 the size becomes 4, so the rows from 2
                // onward are rebound; deleting pos 4 leaves the size equal to pos, so no range
                // update is made.
                if (pos != comments.size()) { // 删除的不是最后一项，则后面的item要个补上空缺
                    adapter.notifyItemRangeChanged(pos, adapter.getItemCount() - pos);
                }
            }
        });
    }

    private void loadMoreComments(){
        HttpRequest req = new HttpRequest(KnowledgeEndpoints.myCommentUrl);
        req.get(getActivity(), CommentModel.class, new String[][]{{"inf_id", page + ""}, {null, null}},
                new ResultCallback<CommentModel>() {
                    @Override
                    public void callback(CommentModel result) {
                        // A non-empty 200 response appends the page and sets footer state 1; an
                        // empty 200 response sets footer state 2 and leaves page unchanged.
                        if (result.code == 200 && result.data.size() > 0) {
                            comments.addAll(result.data);
                            if (adapter != null) {
                                adapter.refresh();
                            }
                            adapter.setFooterState(1);
                            // page advances only after a non-empty page, so a later scroll after
                            // an empty page asks for the same index again.
                            page ++;
                        } else if(result.code == 200 && result.data.size() == 0){
                            adapter.setFooterState(2);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Failures are only printed; the list, page and footer stay as they were.
                        e.printStackTrace();
                    }
                });
    }

    public MyCommentsFragment() {
        // Required empty public constructor
    }

    public static MyCommentsFragment newInstance(){
        return new MyCommentsFragment();
    }

    private void initData(){
        recyclerView.setItemAnimator(null); // 绑定数据之前刷新时不闪动
        // The scroll listener is built from layoutManager, so onCreateView must create and attach
        // it before calling this.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadMoreComments();
            }
        });
    }


    public void loadComments() {
        // Resetting to 0 makes every call a fresh reload from the first page instead of continuing
        // from the last one.
        page = 0;
        HttpRequest req = new HttpRequest(KnowledgeEndpoints.myCommentUrl);
        req.get(getActivity(), CommentModel.class, new String[][]{{"inf_id", page + ""}, {null, null}},
                new ResultCallback<CommentModel>() {
                    @Override
                    public void callback(CommentModel result) {
                        // A non-200 code or a null list leaves both the list and the empty or
                        // visible state of the views unchanged.
                        if (result.code == 200) {
                            List<CommentItemModel> list = result.data;
                            if (list != null) {
                                if (list.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // Clearing first makes a reload replace the old items instead
                                    // of appending to them.
                                    comments.clear();
                                    comments.addAll(result.data);
                                    page++;
                                    // A new adapter is built on every successful reload, and the
                                    // delete listener is set again after it because onDelete
                                    // notifies this adapter.
                                    adapter = new CommentMeAdapter(getActivity(), comments, controlUtil);
                                    recyclerView.setAdapter(adapter);
                                    registerDeleteListener();
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.column_fragment_my_comments, container
                , false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_mycomment);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // controlUtil must exist before loadComments, because the adapter and the delete listener
        // both use it.
        controlUtil = new CommentContorlUtil(getActivity());
        initData();
        loadComments();
        return rootView;
    }

}
