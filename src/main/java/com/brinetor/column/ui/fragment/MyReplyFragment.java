/*
 * Shows replies to the current user in a paged RecyclerView, with an empty-text view shown when
 * the first page is empty. loadReplies resets the page counter, fetches page 0, replaces the list
 * and installs a new adapter. The endless-scroll listener calls loadMoreReplies, which appends
 * later pages, passes the list to the adapter and sets its footer state. The replies list, the
 * page counter and the adapter are shared by both loaders.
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
import com.brinetor.column.adapter.ReplayMeAdapter;
import com.brinetor.column.model.MyReplaybean;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyReplyFragment extends Fragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ReplayMeAdapter adapter;
    private TextView emptyView;
    /**
     * The list given to the adapter and to updateComments; loadReplies clears it and
     * loadMoreReplies appends to it.
     */
    private List<MyReplaybean.Data> replies = new ArrayList<>();
    /**
     * Next page index, sent as inf_id; it starts at 0 and grows by one after each non-empty page.
     */
    private int page = 0;

    private void initData(){
        // The listener is built from layoutManager, so onCreateView creates and attaches the
        // manager before calling this.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadMoreReplies();
            }
        });
    }

    private void loadMoreReplies(){
        HttpRequest req = new HttpRequest(KnowledgeEndpoints.replyCommentUrl);
        req.get(getActivity(), MyReplaybean.class, new String[][]{{"inf_id", page + ""}},
                new ResultCallback<MyReplaybean>() {
                    @Override
                    public void callback(MyReplaybean result) {
                        // A non-empty 200 response appends the items and sets footer state 1,
                        // while an empty one sets footer state 2 without moving page.
                        if (result.code == 200 && result.data.size() > 0) {
                            replies.addAll(result.data);
                            if (adapter != null){
                                adapter.updateComments(replies);
                            }
                            adapter.setFooterState(1);
                            // Incrementing only here means an empty or failed response requests
                            // the same page on the next scroll.
                            page ++;
                        } else if(result.code == 200 && result.data.size() == 0){
                            adapter.setFooterState(2);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors are only printed; no state changes.
                        e.printStackTrace();
                    }
                });
    }

    public MyReplyFragment() {

    }

    public static MyReplyFragment newInstance() {
        return new MyReplyFragment();
    }

    public void loadReplies(){
        // Starting again from 0 makes this a full reload, for example after the first page was 0
        // and the counter reached 3.
        page = 0;
        HttpRequest req = new HttpRequest(KnowledgeEndpoints.replyCommentUrl);
        req.get(getActivity(), MyReplaybean.class, new String[][]{{"inf_id", page + ""}},
                new ResultCallback<MyReplaybean>() {
                    @Override
                    public void callback(MyReplaybean result) {
                        // If the code is not 200 or the list is null, the views keep their current
                        // visibility.
                        if (result.code == 200) {
                            List<MyReplaybean.Data> list = result.data;
                            if (list != null) {
                                if (list.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // Clear then add, so a reload replaces the earlier pages
                                    // instead of stacking on them.
                                    replies.clear();
                                    replies.addAll(result.data);
                                    page++;
                                    // A new adapter is created on each successful reload and
                                    // attached to the recycler view.
                                    adapter = new ReplayMeAdapter(getActivity(), replies);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.column_fragment_my_reply, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_myrepaly);
        layoutManager = new LinearLayoutManager(getActivity());
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(layoutManager);
        initData();
        // The first page is requested as soon as the view is created, after the scroll listener is
        // attached.
        loadReplies();
        return rootView;
    }

}
