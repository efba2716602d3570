/*
 * Shows the user's own wrong questions in a pull-to-refresh list with paging, plus a switch for
 * removing wrong questions automatically once they are answered correctly. loadCurrentPage fetches
 * the page held in page and replaces the items list and the adapter, while loadNextPage moves page
 * forward and appends. Pull-to-refresh and every onResume reset page to 1 and reload from a new
 * thread. A Handler message ends the refresh animation and scrolls to the top. The switch starts
 * from PrefUtils and writes back only from the request callbacks.
 */
package com.brinetor.question.wrong.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.base.widgets.SlideSwitch;
import com.brinetor.question.R;
import com.brinetor.question.wrong.adapter.Adapter_List_Wrong_Mine_1;
import com.brinetor.question.wrong.data.WrongApi;
import com.brinetor.question.wrong.model.DeleteWrongResponse;
import com.brinetor.question.wrong.model.WrongQuestion;
import com.brinetor.question.wrong.model.WrongQuestionItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Wrong_Mine extends BaseFragment implements PullToRefreshListView.OnRefreshListener {

    private PullToRefreshListView listView;
    private CustomBlankView blankView;
    private SlideSwitch slideSwitch;

    private WrongQuestion wrongQuestion;
    private Adapter_List_Wrong_Mine_1 adapter;
    /**
     * Backing list given to each new adapter; loadCurrentPage clears and refills it, and
     * loadNextPage appends to it before calling notifyDataSetChanged.
     */
    private List<WrongQuestionItem> items = new ArrayList<>();
    /**
     * Starts at 1. loadNextPage increments it before the request and decrements it on error, so if
     * page 3 fails the next load-more asks for page 3 again.
     */
    private int page = 1;
    private TextView toggleHint;

    /**
     * Handles message 0, which is sent only by loadCurrentPage, the method that also creates the
     * adapter used here. The no-argument Handler runs on the looper of the thread that constructed
     * the fragment, not on the sending thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                listView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
            }
        }

    };

    /**
     * A 200 response with rows appends them and ends the load-more state; an empty data list also
     * ends it, with a no-more-data toast. The early return covers a fragment no longer attached to
     * an activity.
     */
    private void loadNextPage() {
        page++;
        WrongApi.getWrongQuestions(getActivity(), String.valueOf(page), new ResultCallback<WrongQuestion>() {
            @Override
            public void callback(final WrongQuestion data) {
                if (getActivity() == null) return;
                if (data.getCode() == 200 && data.getData().size() > 0) {
                    items.addAll(data.getData());

                    adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "加载更多成功", Toast.LENGTH_SHORT).show();
                    listView.onLoadingMoreComplete();

                }
                if (data.getData().size() == 0) {
                    listView.onLoadingMoreComplete();

                    Toast.makeText(getActivity(), "亲，没有更多数据了~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Undo the increment so that page names the last page actually loaded.
                page--;
                listView.onLoadingMoreComplete();
            }
        });
    }

    /**
     * Replaces the list contents rather than appending, and builds a new adapter each time. The
     * handler's message is only queued here, so the refresh-complete and scroll-to-top happen in a
     * later pass of its looper.
     */
    protected void loadCurrentPage() {
        WrongApi.getWrongQuestions(getActivity(), String.valueOf(page), new ResultCallback<WrongQuestion>() {
            @Override
            public void callback(final WrongQuestion data) {
                handler.sendEmptyMessage(0);
                wrongQuestion = data;

                items.clear();
                items.addAll(wrongQuestion.getData());
                adapter = new Adapter_List_Wrong_Mine_1(getActivity(),items);
                listView.setAdapter(adapter);
                // An empty page hides the list and shows the blank view; any rows reverse that.
                if(items.size()==0){
                    listView.setVisibility(View.GONE);
                    blankView.setVisibility(View.VISIBLE);
                }else{
                    listView.setVisibility(View.VISIBLE);
                    blankView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // A detached fragment has no activity for the toast, so the error is only logged.
                if (getActivity() == null) return;
                listView.onRefreshComplete();
                Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initData() {
        loadCurrentPage();

    }

    @Override
    protected void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.list_fragment_wrong_mine);
        blankView = (CustomBlankView) view.findViewById(R.id.empty_list_wrong_mine);
        slideSwitch = (SlideSwitch) view.findViewById(R.id.slideswitch_fragment_wrong_mine);
        toggleHint = (TextView) view.findViewById(R.id.tv_toogle_wrong);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Fragment_Wrong_Mine");
    };

    /**
     * The worker thread only resets page and starts the request; the list is updated from
     * loadCurrentPage's callback.
     */
    public void onRefresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    page = 1;
                    loadCurrentPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reloads from page 1 on every resume, so the list is fetched again each time the screen comes
     * back.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Fragment_Wrong_Mine");
        MobclickAgent.onResume(getActivity());
        new Thread(new Runnable() {

            @Override
            public void run() {
                page = 1;
                loadCurrentPage();
            }
        }).start();
    };

    @Override
    protected void addListener() {
        listView.setOnPullToRefreshListener(this);
        listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                loadNextPage();
            }
        });

        // The switch and hint start from the stored preference.
        final PrefUtils prefUtils = new PrefUtils(getActivity());
        boolean isAutoDeleteWrong = prefUtils.isAutoDeleteWrong();
        slideSwitch.setState(isAutoDeleteWrong);
        if (isAutoDeleteWrong){
            toggleHint.setText("答对后自动移除错题");
        }else{
            toggleHint.setText("已关闭自动移除错题");
        }

        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {

            // Both directions change the hint at once and call deleteAllWrongQuestions. The
            // preference changes only on a code 200 response; an error stores false when turning
            // on and changes nothing when turning off.
            @Override
            public void open() {
                toggleHint.setText("答对后自动移除错题");
                WrongApi.deleteAllWrongQuestions(getActivity(), new ResultCallback<DeleteWrongResponse>() {

                    @Override
                    public void callback(DeleteWrongResponse data) {
                        if (data.code == 200) {
                            prefUtils.setAutoDeleteWrong(true);
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        prefUtils.setAutoDeleteWrong(false);

                    }
                });

            }

            @Override
            public void close() {
                toggleHint.setText("已关闭自动移除错题");
                WrongApi.deleteAllWrongQuestions(getActivity(), new ResultCallback<DeleteWrongResponse>() {

                    @Override
                    public void callback(DeleteWrongResponse data) {
                        if (data.code == 200) {
                            prefUtils.setAutoDeleteWrong(false);
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_fragment_fragment__wrong__mine;
    }
}
