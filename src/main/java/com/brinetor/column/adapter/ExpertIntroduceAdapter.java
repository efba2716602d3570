/*
 * Lists column authors, one row each, showing a circular avatar loaded with Glide, the author's
 * name and introduction text. A divider appears under every row except the last. Rows are recycled
 * through a holder, so each bind must reset anything the previous use of the row changed.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.widgets.GlideCircleTransform;
import com.brinetor.column.R;
import com.brinetor.column.model.ColumnIntroduce;
import com.bumptech.glide.Glide;

import java.util.List;

public class ExpertIntroduceAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so the caller's later changes appear the next time the list redraws.
	 */
	private List<ColumnIntroduce.Data.Author> authors;

	public ExpertIntroduceAdapter(Context context, List<ColumnIntroduce.Data.Author> authors) {
		super();
		this.context = context;
		this.authors = authors;
	}

	@Override
	public int getCount() {
		if (authors != null)
			return authors.size();

		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (authors != null)
			return authors.get(position);

		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not author ids.
		if (authors != null)
			return position;

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpertHolder holder = null;
		if (convertView == null) {
			holder = new ExpertHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.column_item_expert_introduce, parent, false);

			holder.avatarView = (ImageView) convertView.findViewById(R.id.img_item_expert_introduce);
			holder.contentView = (TextView) convertView.findViewById(R.id.txt_item_expert_introduce_content);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_item_expert_introduce_name);
			holder.bottomDivider = convertView.findViewById(R.id.view_bottom);

			convertView.setTag(holder);
		} else {
			holder = (ExpertHolder) convertView.getTag();
		}

		ColumnIntroduce.Data.Author author = authors.get(position);

		// Visibility is set in both branches because recycled rows keep their last state. With
		// three authors, only position 2 hides the divider.
		if (position == authors.size() - 1)
			holder.bottomDivider.setVisibility(View.GONE);
		else
			holder.bottomDivider.setVisibility(View.VISIBLE);

		// A null entry leaves the recycled row's avatar and texts unchanged; only the divider is
		// updated for it.
		if (author != null) {
			// The same drawable is used both while loading and on error, and the circle transform
			// crops the image round before it is set.
			Glide.with(context).load(author.getImg()).transform(new GlideCircleTransform(context))
					.placeholder(R.drawable.column_author_loading).error(R.drawable.column_author_loading)
					.into(holder.avatarView);

			holder.contentView.setText(author.getContent());
			holder.nameView.setText(author.getName());
		}

		return convertView;
	}

	class ExpertHolder {
		ImageView avatarView;
		TextView nameView;
		TextView contentView;

		View bottomDivider;
	}
}
