/*
 * Handles a tap on one news row. It bumps the row's read count in memory and opens
 * NewsDetailActivity with the row's newsid, mouthid and list position, and the hosting
 * ItemFragment receives the result.
 */
package com.brinetor.iloveteacher.biz.news.fragment;

import android.content.Intent;
import android.view.View;

import com.brinetor.column.ui.acitvity.NewsDetailActivity;
import com.brinetor.iloveteacher.biz.news.bean.CommenListResponseDataItem;

class NewsItemClickListener implements View.OnClickListener {
    final NewsListAdapter adapter;
    final CommenListResponseDataItem item;
    final int position;

    NewsItemClickListener(NewsListAdapter adapter, CommenListResponseDataItem item, int i) {
        this.adapter = adapter;
        this.item = item;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        String readnumber = item.readnumber;
        // The count is parsed and incremented, so "41" becomes "42". A null or non-numeric
        // readnumber throws NumberFormatException.
        readnumber = String.valueOf((Integer.valueOf(readnumber) + 1));
        item.readnumber = readnumber;

        Intent intent = new Intent(adapter.fragment.getActivity(), NewsDetailActivity.class);

        intent.putExtra("newsid", item.newsid);
        intent.putExtra("mouthid", item.mouthid);
        // ItemFragment.onActivityResult reads a "position" extra from the result to choose which
        // favourites row to remove.
        intent.putExtra("position", position);
        // The activity is started through the fragment, not its activity, so
        // ItemFragment.onActivityResult receives request code 0x29a.
        adapter.fragment.startActivityForResult(intent, 0x29a);
    }
}
