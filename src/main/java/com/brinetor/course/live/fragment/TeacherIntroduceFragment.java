/*
 * Lists teachers with a round avatar, a name and an introduction, taken from a Tab3Item list given
 * to the constructor; tapping a row opens TeacherClassRecordActivity for that teacher. The
 * fragment, its adapter and the click handler all read the same list object, so a row position
 * indexes the same item in each. With the empty constructor the list stays null and the adapter
 * reports no rows.
 */
package com.brinetor.course.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.widgets.GlideCircleTransform;
import com.brinetor.course.R;
import com.brinetor.course.live.activity.TeacherClassRecordActivity;
import com.brinetor.course.live.bean.ClassTabs.Tab3Item;
import com.bumptech.glide.Glide;

import java.util.List;

/*
 * 老师简介
 */
public class TeacherIntroduceFragment extends Fragment {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String firstParam;
	private String secondParam;
	private ListView listView;
	private List<Tab3Item> teacherItems;

	public TeacherIntroduceFragment() {
		// Required empty public constructor
	}

	/**
	 * The list is stored by reference and is not written to the arguments bundle.
	 */
	public TeacherIntroduceFragment(List<Tab3Item> teacherItems) {
		this.teacherItems = teacherItems;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			firstParam = getArguments().getString(ARG_PARAM1);
			secondParam = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.course_fragment_teacher_introduce, container, false);
		listView = (ListView) v.findViewById(R.id.list_fragment_detail);
		listView.setAdapter(new TeacherAdapter(teacherItems));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), TeacherClassRecordActivity.class);
				// The row position indexes teacherItems directly, which works because the adapter
				// was built over this same list and no header rows are added.
				intent.putExtra("auser", teacherItems.get(position).getAuser());
				startActivity(intent);
			}

		});
		return v;
	}

	private class TeacherAdapter extends BaseAdapter {

		private List<Tab3Item> teachers;

		public TeacherAdapter(List<Tab3Item> teachers) {
			this.teachers = teachers;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, so getView is never reached and the lookups in it never
			// run on a null list.
			return (teachers != null) ? teachers.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (teachers != null) ? teachers.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return (teachers != null) ? position : 0;
		}

		@Override
		public View getView(int postioin, View convertView, ViewGroup parent) {
			TeacherViewHolder holder = null;
			// A row is inflated only when no recycled view is supplied; its child views are stored
			// in the tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.course_item_teacher_introduce, parent, false);
				holder = new TeacherViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.img_item_teacher_introduce);
				holder.nameView = (TextView) convertView.findViewById(R.id.txt_item_teacher_introduce_name);
				holder.introView = (TextView) convertView.findViewById(R.id.txt_item_teacher_introduce_content);
				convertView.setTag(holder);
			} else {
				holder = (TeacherViewHolder) convertView.getTag();
			}

			Tab3Item teacherItem = teachers.get(postioin);

			// The avatar is cropped to a circle, and the same drawable is shown while loading and
			// when the image fails.
			Glide.with(getActivity()).load(teacherItem.getHeadimg()).transform(new GlideCircleTransform(getActivity())).placeholder(R.drawable.column_author_loading)
					.error(R.drawable.column_author_loading).into(holder.avatar);

			holder.nameView.setText(teacherItem.getTeacher());
			holder.introView.setText(teacherItem.getIntros());
			return convertView;
		}

		class TeacherViewHolder {
			ImageView avatar;
			TextView nameView;
			TextView introView;
		}
	}
}
