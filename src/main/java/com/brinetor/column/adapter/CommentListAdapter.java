/*
 * Renders comments as single styled lines in a list view, with each line built as spannable text
 * from the author name, an optional reply target and the content. The comment's reply type picks
 * which part gets the highlight color and which gets the normal one. Both colors are read once in
 * the constructor and shared by every row. A comment with a null reply_id, or one whose reply_id
 * equals the current user's id, shows as name:content; any other comment shows the author, a fixed
 * connecting word, then the reply name and content.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.column.R;
import com.brinetor.column.model.CommentItemModel;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CommentItemModel> comments;
	/**
	 * Compared as text with each comment's reply_id, so the same number must appear in both
	 * places.
	 */
	private int userId;

	public CommentListAdapter(Context context, ArrayList<CommentItemModel> data, int uid) {
		super();
		this.context = context;
		this.comments = data;
		this.userId = uid;
		// The color fields are final and declared at the end of the class, so they must be
		// assigned here before any row is bound.
		normalColor = context.getResources().getColor(R.color.color_9ab3af);
		highlightColor = context.getResources().getColor(R.color.color_ff6b49);
	}

	@Override
	public int getCount() {
		if (comments != null)
			return comments.size();

		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (comments != null)
			return comments.get(position);

		return null;
	}

	@Override
	public long getItemId(int position) {
		if (comments != null)
			return position;

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.column_comments_back, parent, false);

			holder = new CommentHolder();
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content_commentlist);

			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}

		CommentItemModel item = comments.get(position);
		int fontColor;
		int replyColor;

		// Pick the colors of the author and reply parts by reply type
		if (REPLY_TYPE_2.equals(item.reply_type)) {
			// Type 2 highlights the author and leaves the reply part normal, and type 3 does the
			// reverse. Type 1 and any other value, including null, use the normal color for both
			// parts, because equals is called on the constant.
			fontColor = highlightColor;
			replyColor = normalColor;
		} else if (REPLY_TYPE_1.equals(item.reply_type)) {
			fontColor = replyColor = normalColor;
		} else if (REPLY_TYPE_3.equals(item.reply_type)) {
			fontColor = normalColor;
			replyColor = highlightColor;
		} else {
			fontColor = replyColor = normalColor;
		}

		if (item.reply_id != null) {
			// The user id is turned into text, so 42 becomes "42". A reply addressed to the
			// current user drops the reply target and renders like a top-level comment.
			if (item.reply_id.equals("" + userId)) {
				try {
					SpannableString result = new SpannableString(item.created_name + ":" + item.content);
					// The span covers the name plus the colon: for the name "Ann" it spans 0 to 4
					// and colors "Ann:".
					result.setSpan(new ForegroundColorSpan(fontColor), 0, item.created_name.length() + 1,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);

					holder.contentView.setText(result);
				} catch (Exception e) {
					// A failure while building the text, such as a null created_name, is only
					// printed, so the row keeps the text its recycled view last showed.
					e.printStackTrace();
				}
			} else {
				try {
					final SpannableString result_create = new SpannableString(item.created_name + " \u56de\u590d ");
					final SpannableString result_reply = new SpannableString(item.reply_name + ":" + item.content);

					// This span covers only the author name, so the trailing space and the
					// connecting word stay uncolored.
					result_create.setSpan(new ForegroundColorSpan(fontColor), 0, item.created_name.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					// As in the top-level case, the span includes the colon after the reply name.
					result_reply.setSpan(new ForegroundColorSpan(replyColor), 0, item.reply_name.length() + 1,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);

					// The builder joins both parts and keeps their separate spans.
					SpannableStringBuilder info = new SpannableStringBuilder();
					info.append(result_create);
					info.append(result_reply);

					holder.contentView.setText(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// A top-level comment has no reply target, so it shows as name:content.
			try {
				SpannableString result = new SpannableString(item.created_name + ":" + item.content);
				result.setSpan(new ForegroundColorSpan(fontColor), 0, item.created_name.length() + 1,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);

				holder.contentView.setText(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	class CommentHolder {
		TextView contentView;
	}

	private final int highlightColor;
	private final int normalColor;

	/**
	 * These values are matched against each comment's reply_type string.
	 */
	private static final String REPLY_TYPE_1 = "1";
	private static final String REPLY_TYPE_2 = "2";
	private static final String REPLY_TYPE_3 = "3";
}
