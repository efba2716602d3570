/*
 * Adapter for one news page of ItemFragment. Each row concatenates the title parts into one
 * string, shows createtime, shows readnumber as formatted by fragment.formatCount, and attaches a
 * NewsItemClickListener carrying the item and its position. Rows are inflated with
 * fragment.getActivity().
 */
package com.brinetor.iloveteacher.biz.news.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.news.bean.CommenListResponseDataItem;
import com.brinetor.question.exercise.model.ContentItem;

import java.util.List;

/**
 * The news of one page: title, date and how often it was read; a tap opens the news.
 */
class NewsListAdapter extends BaseAdapter {
    final ItemFragment fragment;
    final List<CommenListResponseDataItem> items;

    NewsListAdapter(ItemFragment fragment, List<CommenListResponseDataItem> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : View.inflate(fragment.getActivity(), R.layout.item_biz_news, null);
        CommenListResponseDataItem item = items.get(position);
        // The title arrives as ContentItem parts joined in order. Parts with null content are
        // skipped, and a null title list gives an empty title. Example: contents "A", null, "B"
        // give "AB".
        StringBuilder title = new StringBuilder();
        if (item.title != null) {
            for (ContentItem part : item.title) {
                if (part.getContent() != null) {
                    title.append(part.getContent());
                }
            }
        }
        ((TextView) view.findViewById(R.id.news_title)).setText(title);
        ((TextView) view.findViewById(R.id.news_date)).setText(item.createtime);
        ((TextView) view.findViewById(R.id.news_read)).setText(fragment.formatCount(item.readnumber));
        // A new listener is set on every bind, so a recycled row always opens the item it now
        // shows.
        view.setOnClickListener(new NewsItemClickListener(this, item, position));
        return view;
    }
}
