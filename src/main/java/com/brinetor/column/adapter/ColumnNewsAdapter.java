/*
 * Feeds recommended articles to a list widget through BaseAdapter, showing each article's title
 * and creation time. Rows are recycled via convertView, with a holder kept in the view's tag.
 * Tapping a row opens the news detail screen with the article's URL, title and id.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.R;
import com.brinetor.base.model.RecommendArticle;
import com.brinetor.column.ui.acitvity.NewsDetailActivity;

import java.util.List;

public class ColumnNewsAdapter extends BaseAdapter {
    private Context context;
    private List<RecommendArticle.DataItem> articles;

    public ColumnNewsAdapter(Context context, List<RecommendArticle.DataItem> data) {
        this.context = context;
        this.articles = data;
    }

    @Override
    public int getCount() {
        // A null article list reports zero rows, so the list shows nothing.
        if (articles != null) {
            return articles.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (articles != null) {
            return articles.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than articles when
        // the data changes.
        if (articles != null) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsItemViewHolder holder;
        // On first use a row is inflated and its views are cached in a holder stored as the view
        // tag. On later reuse the holder is read back instead of searching the view tree again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_column_news, parent, false);
            holder = new NewsItemViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.txt_item_fragment_news_title);
            holder.date = (TextView) convertView.findViewById(R.id.txt_item_fragment_news_date);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.ll_newsmain);
            convertView.setTag(holder);
        } else {
            holder = (NewsItemViewHolder) convertView.getTag();
        }
        final RecommendArticle.DataItem item = articles.get(position);

        holder.title.setText(item.getTitle());
        holder.date.setText(item.getCreated_time());
        // The listener is replaced on every bind, so a recycled row opens the article now at its
        // position, not the one it showed before.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsdetail_url", item.getUrl());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("newsid", item.getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class NewsItemViewHolder {
        TextView title, date;
        LinearLayout mainLayout;
    }
}
