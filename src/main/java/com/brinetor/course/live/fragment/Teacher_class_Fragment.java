/*
 * Shows one teacher's classes: the first batch comes from the constructor, and further pages are
 * appended when the pull-to-refresh list asks for more. loadClasses requests the page held in page
 * for teacherId and adds the rows to the classes list, which the inner adapter holds by reference,
 * so notifyDataSetChanged shows them. teacherId, classes and page are written in
 * onSaveInstanceState and read back in onCreate when the fragment was rebuilt through the empty
 * constructor. Each row shows the class name, the date part of its end time and a sale state, and
 * opens the class detail on tap.
 */
package com.brinetor.course.live.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.utils.AdStatUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.base.widgets.PullToRefreshListView.OnLoadingMoreListener;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.Teacher_info_bean;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 老师课程
 */
@SuppressLint("ValidFragment")
public class Teacher_class_Fragment extends Fragment {
	/**
	 * After recreation through the empty constructor, teacherId, the classes shown and the next page
	 * come back from the saved state.
	 */
	private String teacherId;
	private PullToRefreshListView listView;
	private List<Teacher_info_bean.Data.Class> classes;
	private ClassListAdapter adapter;

	/**
	 * Starts at 2 because the first batch is passed in through the constructor.
	 */
	private int page = 2;

	public Teacher_class_Fragment(List<Teacher_info_bean.Data.Class> classes, String teacherId) {
		this.classes = classes;
		this.teacherId = teacherId;
	}

	public Teacher_class_Fragment() {
		super();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart("Teacher_class_Fragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("Teacher_class_Fragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

		}
		// Restores only when teacherId is null, which is the case after the empty constructor; a
		// fragment built with the two-argument constructor keeps its own fields. A missing "page"
		// key keeps the current value.
		if (teacherId == null && savedInstanceState != null) {
			teacherId = savedInstanceState.getString("teacherId");
			classes = (List<Teacher_info_bean.Data.Class>) savedInstanceState.getSerializable("classes");
			page = savedInstanceState.getInt("page", page);
		}
		// Ensures a non-null list so the adapter and addAll in loadClasses always have a list to
		// work on.
		if (classes == null) {
			classes = new ArrayList<Teacher_info_bean.Data.Class>();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("teacherId", teacherId);
		// The cast assumes the list is Serializable; the ArrayList created in onCreate is.
		outState.putSerializable("classes", (Serializable) classes);
		outState.putInt("page", page);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		page = 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_fragment_teacher_class, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_teacher_fragment);

		// The adapter wraps the same list object that loadClasses appends to, so no new adapter is
		// needed after a load.
		adapter = new ClassListAdapter(classes);
		listView.setAdapter(adapter);
		listView.setOnRefreshingListener(new OnLoadingMoreListener() {
			@Override
			public void onLoadingMore() {
				loadClasses();
			}
		});
		return view;
	}

	private void loadClasses() {
		// Example: teacherId 15 and page 2 give "?teacherid=15&page=2".
		String url = ApiEndpoints.liveTeacherClassesUrl + "?teacherid=" + teacherId + "&page=" + page;
		new com.brinetor.base.http.HttpRequest(url).execute(getActivity(), Teacher_info_bean.class, (String[][]) null, new com.brinetor.base.net.callback.RequestCallback() {

			@Override
			public void callback(Object obj) {
				handleResult((Teacher_info_bean) obj);
			}

			// Only code 200 with at least one class advances the page. Null data, an empty list or
			// code 201 end the load-more with a "no more data" toast and keep the page.
			public void handleResult(Teacher_info_bean tb) {
				if (tb.code == 200) {
					listView.onLoadingMoreComplete();
					if (tb.data != null) {
						// The rows are appended before the size check, so an empty reply adds
						// nothing and leaves page as it was.
						classes.addAll(tb.data.classes);
						adapter.notifyDataSetChanged();
						if (tb.data.classes.size() != 0) {
							page++;
						} else {
							listView.onRefreshComplete();
							ToastUtils.show(getActivity(), "亲，没有更多数据了~");
						}
					} else {
						listView.onRefreshComplete();
						ToastUtils.show(getActivity(), "亲，没有更多数据了~");
					}
				} else if (tb.code == 201) {
					listView.onLoadingMoreComplete();
					ToastUtils.show(getActivity(), "亲，没有更多数据了~");
				}
			}

			@Override
			public void onError(Exception ex) {
				// On error page is unchanged, so the next pull asks for the same page again.
				ex.printStackTrace();
				listView.onLoadingMoreComplete();
			}
		});

	}

	/**
	 * 老师课程的listview的adapter
	 */
	class ClassListAdapter extends BaseAdapter {
		/**
		 * A single field is shared by all rows; each getView call overwrites it before it is
		 * shown.
		 */
		private String lastDate;
		private List<Teacher_info_bean.Data.Class> classes;

		public ClassListAdapter(List<Teacher_info_bean.Data.Class> classes) {
			this.classes = classes;
		}

		@Override
		public int getCount() {
			return (classes != null) ? classes.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (classes != null) ? classes.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return (classes != null) ? position : 0;
		}

		@Override
		public View getView(int postioin, View convertView, ViewGroup parent) {
			ClassViewHolder holder = null;
			if (convertView == null) {
				holder = new ClassViewHolder();
				convertView = View.inflate(getActivity(), R.layout.course_item_teacher_class_listview, null);
				holder.classNameView = (TextView) convertView.findViewById(R.id.tv_classname);
				holder.endTimeView = (TextView) convertView.findViewById(R.id.tv_classendtime);
				holder.stateView = (TextView) convertView.findViewById(R.id.tv_class_state);
				holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
				holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_class_state_image);
				holder.saleCountView = (TextView) convertView.findViewById(R.id.tv_class_salecount);
				holder.mainCountView = (TextView) convertView.findViewById(R.id.tv_class_maincount);
				convertView.setTag(holder);
			} else {
				holder = (ClassViewHolder) convertView.getTag();
			}
			final Teacher_info_bean.Data.Class classItem = classes.get(postioin);

			String str = classItem.endtime;
			// only the date part before the first space is shown
			String[] strArr = str.split(" ");
			// Each pass assigns the first token, so lastDate always ends as the text before the
			// first space.
			for (int j = 0; j < strArr.length; j++) {
				lastDate = strArr[0];
			}
			holder.classNameView.setText(classItem.classname);
			holder.endTimeView.setText(lastDate);
			int salestatus = classItem.salestatus;
			// Status 0 shows the sold count and the stock limit and hides the state icon; status 1
			// shows the icon and a waiting-for-sale label; any other value leaves the row's views
			// as they were.
			if (salestatus == 0) {
				holder.saleCountView.setText(classItem.salescount);
				holder.stateView.setText("已报");
				holder.stateIcon.setVisibility(View.GONE);
				holder.mainCountView.setText("人/限购" + classItem.stock + "人");
			} else if (salestatus == 1) {
				holder.stateIcon.setVisibility(View.VISIBLE);
				holder.stateView.setText("等待开售");
			}
			final String commentstars = classItem.commentstars;

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click target is picked by the class's viewtype and classid.
					AdStatUtils.openClassDetail(getActivity(), classItem.viewtype, classItem.classid);
				}
			});
			return convertView;
		}

		class ClassViewHolder {
			TextView classNameView;
			TextView endTimeView;
			TextView stateView;
			ImageView playIcon;
			ImageView stateIcon;
			TextView saleCountView;
			TextView mainCountView;
		}
	}
}
