/*
 * Fragment listing simulated exams in a pull-to-refresh list. createView builds a presenter and
 * wires the list's refresh listeners. loadData asks ExamApi for the simulated exam list and hands
 * the reply to a callback object that holds this fragment. onResume starts a reload on a new
 * thread when needRefresh is set, and page analytics start in onResume and end in onPause.
 */
package com.brinetor.iloveteacher.biz.exam.fragment;

import android.os.Handler;
import android.view.View;

import com.brinetor.iloveteacher.biz.exam.adapter.ExamListAdapter;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exam.model.examlist_right$Examlist;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.iloveteacher.common.widgets.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Fragment_exam_sim extends BaseFragment
{
  ExamListAdapter adapter;
  CustomBlankView blankView;
  List<examlist_right$Examlist> examList;
  Handler handler = new ExamSimHandler(this);
  PullToRefreshListView listView;
  private ExamSimPresenter mPresenter;
  /**
   * Cleared at the start of every loadData call; onResume reads it to decide whether to start a
   * background reload.
   */
  boolean needRefresh;

  @Override
  protected View createView()
  {
    this.mPresenter = new ExamSimPresenter(this);
    // The presenter is attached under "MokaoDetailActivity" here and detached with the same tag in
    // onDestroy, so the two strings must stay equal.
    this.mPresenter.attach("MokaoDetailActivity");
    View localView = View.inflate(getActivity(), 2130968700, null);
    this.listView = ((PullToRefreshListView)localView.findViewById(2131624355));
    this.blankView = ((CustomBlankView)localView.findViewById(2131624356));
    this.listView.setOnPullToRefreshListener(new ExamSimRefreshListener(this));
    this.listView.setOnRefreshingListener(new ExamSimRefreshing(this));
    return localView;
  }

  @Override
  protected void loadData()
  {
    this.needRefresh = false;
    // No query is passed for the simulated list, and the result arrives through ExamSimCallback
    // rather than as a return value.
    ExamApi.loadSimExamList(getActivity(), null, new ExamSimCallback(this));
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    this.mPresenter.detach("MokaoDetailActivity");
  }

  @Override
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd("Fragment_exam_sim");
    MobclickAgent.onPause(getActivity());
  }

  @Override
  public void onResume()
  {
    super.onResume();
    MobclickAgent.onPageStart("Fragment_exam_sim");
    MobclickAgent.onResume(getActivity());
    if (this.needRefresh)
      new Thread(new ExamSimRunnable(this)).start();
  }
}
