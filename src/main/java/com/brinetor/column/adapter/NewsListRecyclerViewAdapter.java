/*
 * Shows recommended articles as rows with title and creation time. Tapping a row opens
 * NewsDetailActivity with the article's URL, title and id as "newsdetail_url", "title" and
 * "newsid". The list passed to the constructor is used as is, and a null list gives no rows.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.model.RecommendArticle;
import com.brinetor.column.R;
import com.brinetor.column.ui.acitvity.NewsDetailActivity;

import java.util.List;

public class NewsListRecyclerViewAdapter extends RecyclerView.Adapter<NewsListRecyclerViewAdapter.NewsViewHolder> {

    private Context context;
    private List<RecommendArticle.DataItem> articles;

    public NewsListRecyclerViewAdapter(Context mcontext , List<RecommendArticle.DataItem> data ) {
        this.context = mcontext;
        this.articles = data;
    }

    @Override public void onBindViewHolder(final NewsViewHolder holder, final int position) {

        final RecommendArticle.DataItem article = articles.get(position);

        holder.titleView.setText(article.getTitle());

        holder.dateView.setText(article.getCreated_time());

        // The listener is set on each bind, so it refers to the article now at this position.
        holder.newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // 进入新闻详情页面
                Intent intent = new Intent(context,
                        NewsDetailActivity.class);
                intent.putExtra("newsdetail_url", article.getUrl());
                intent.putExtra("title", article.getTitle());
                intent.putExtra("newsid", article.getId());
                context.startActivity(intent);
            }
        });

    }

    @Override public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fragment_column_news, parent, false));
    }

    @Override public int getItemCount() {
        if (articles!=null){
            return articles.size();
        }
        return 0;
    }

    /**
     * Holds the title, date and clickable container of one row, looked up once when the row is
     * inflated.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        TextView dateView;
        LinearLayout newsLayout;

        public NewsViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView
                    .findViewById(R.id.txt_item_fragment_news_title);

            dateView = (TextView) itemView
                    .findViewById(R.id.txt_item_fragment_news_date);

            newsLayout = (LinearLayout) itemView.findViewById(R.id.ll_newsmain);
        }
    }

}
