/*
 * Fragment listing past exam papers in a pull-to-refresh list, with the blank view shown when the
 * list has no rows. The search keyword starts from the id saved in SettingsHelper when that id is
 * positive, and every load sends it to ExamApi. search replaces the keyword and reloads at once.
 * The presenter is attached in createView and detached in onDestroy, and needRefresh makes
 * onResume reload on a background thread.
 */
package com.brinetor.iloveteacher.biz.exam.fragment;

import android.os.Handler;
import android.view.View;

import com.brinetor.iloveteacher.biz.exam.adapter.ExamTrueAdapter;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.iloveteacher.common.utils.SettingsHelper;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.iloveteacher.common.widgets.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Fragment_exam_true extends BaseFragment
{
  ExamTrueAdapter adapter;
  CustomBlankView blankView;
  ArrayList<String> dataList;
  Handler handler = new ExamTrueHandler(this);
  PullToRefreshListView listView;
  private ExamTruePresenter mPresenter;
  boolean needRefresh;
  /**
   * Stays empty unless createView finds a positive saved id or search sets it, so a load without
   * either sends an empty keyword.
   */
  private String keyword = "";

  @Override
  protected View createView()
  {
    this.mPresenter = new ExamTruePresenter(this);
    this.mPresenter.attach("ExamActivity");
    View localView = View.inflate(getActivity(), 2130968701, null);
    this.listView = ((PullToRefreshListView)localView.findViewById(2131624357));
    this.blankView = ((CustomBlankView)localView.findViewById(2131624358));
    this.listView.setEmptyView(this.blankView);
    this.listView.setOnPullToRefreshListener(new ExamTrueRefreshListener(this));
    this.listView.setOnRefreshingListener(new ExamTrueRefreshing(this));
    int i = new SettingsHelper(getActivity()).getSavedId();
    if (i > 0)
      this.keyword = (i + "");
    return localView;
  }

  public ArrayList<String> getDataList()
  {
    return this.dataList;
  }

  @Override
  protected void loadData()
  {
    this.needRefresh = false;
    ExamApi.loadTrueExamList(getActivity(), this.keyword, new ExamTrueCallback(this));
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // The presenter is created only in createView, so it can still be null if that never ran
    // before destruction.
    if (this.mPresenter != null)
      this.mPresenter.detach("ExamActivity");
  }

  @Override
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd("Fragment_exam_true");
    MobclickAgent.onPause(getActivity());
  }

  @Override
  public void onResume()
  {
    super.onResume();
    MobclickAgent.onPageStart("Fragment_exam_true");
    MobclickAgent.onResume(getActivity());
    if (this.needRefresh)
      new Thread(new ExamTrueRunnable(this)).start();
  }

  public void search(String paramString)
  {
    // A null query is ignored and keeps the current keyword, while an empty string still triggers
    // a load.
    if (paramString == null)
      return;
    // The keyword must be stored before loadData runs, because loadData reads the field rather
    // than taking a parameter.
    setKeyword(paramString);
    loadData();
  }

  public void setKeyword(String paramString)
  {
    this.keyword = paramString;
  }
}
