/*
 * Shows a teacher's introduction as the single row of a list. The text comes from the constructor,
 * is written in onSaveInstanceState and read back in onCreate. The row renders the text as HTML
 * with a leading indent, or a fixed placeholder when the text is null or empty.
 */
package com.brinetor.course.live.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.course.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 老师介绍
 */
@SuppressLint("ValidFragment")
public class Teacher_info_Fragment extends Fragment {
	private String introduction = "";
	private ListView listView;

	/**
	 * Recreation through the empty constructor takes the text back from the saved state.
	 */
	public Teacher_info_Fragment(String s) {
		this.introduction = s;
	}

	public Teacher_info_Fragment() {
		super();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart("Teacher_info_Fragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("Teacher_info_Fragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

		}
		// Any saved state replaces the field, even for an instance built with the string
		// constructor; on first creation the bundle is null and the constructor value stays.
		if (savedInstanceState != null) {
			introduction = savedInstanceState.getString("introduction");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("introduction", introduction);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_fragment_teacher_info, null);
		listView = (ListView) view.findViewById(R.id.lv_teacher_fragment);
		// The adapter gets the text as it is when the view is created.
		listView.setAdapter(new IntroAdapter(introduction));
		return view;
	}

	/**
	 * 老师简介的adapter
	 */
	class IntroAdapter extends BaseAdapter {

		private String introduction;

		public IntroAdapter(String introduction) {
			this.introduction = introduction;
		}

		@Override
		public int getCount() {
			// Always one row, so the placeholder appears when there is no text instead of an empty
			// list.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int postioin, View convertView, ViewGroup parent) {
			IntroViewHolder holder = null;
			if (convertView == null) {
				holder = new IntroViewHolder();
				convertView = View.inflate(getActivity(), R.layout.course_item_teacher_info_textview, null);
				holder.introView = (TextView) convertView.findViewById(R.id.tv_teacher_info);
				convertView.setTag(holder);
			} else {
				holder = (IntroViewHolder) convertView.getTag();
			}
			if (introduction != null && !introduction.equals("")) {
				// The eight spaces indent the first line; joining them to the Spanned result turns
				// it into a plain String, so tags are parsed away and their styling is not kept.
				holder.introView.setText("        " + Html.fromHtml(introduction));
			} else {
				holder.introView.setText("暂无老师介绍");
			}
			return convertView;
		}

		class IntroViewHolder {
			TextView introView;
		}
	}
}
