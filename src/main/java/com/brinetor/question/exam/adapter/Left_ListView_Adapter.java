/*
 * Renders a vertical ListView of papers. Each row shows the paper's year as a title above a
 * horizontal RecyclerView of that paper's items, backed by Adapter_recycler_exam_true. A tap on an
 * inner item becomes a pair of indices, the paper's position in the outer list and the item's
 * position inside that paper, delivered to the OnPaperItemClickListener given to the constructor.
 * renderPaper is a second way to fill a row: it inflates each item view straight into the given
 * list instead of going through an adapter.
 */
package com.brinetor.question.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.question.R;
import com.brinetor.question.exam.model.Paper;
import com.brinetor.question.exam.model.PaperListItem;

import java.util.List;

public class Left_ListView_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Supplied once in the constructor and called without a null check from both click paths, so
     * it must not be null.
     */
    private OnPaperItemClickListener listener;
    private List<Paper> papers;

    public interface OnPaperItemClickListener {
        void onItemClick(int paperIndex, int itemIndex);
    }

    class PaperViewHolder {
        RecyclerView recyclerView;
        TextView titleView;

        PaperViewHolder() {
        }
    }

    public Left_ListView_Adapter(Context context, List<Paper> papers, OnPaperItemClickListener listener) {
        this.papers = papers;
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    private void renderPaper(RecyclerView list, Paper paper, final int paperIndex) {
        // Existing children are cleared first, so calling this again on the same view replaces its
        // items instead of appending to them.
        list.removeAllViews();
        List<PaperListItem> items = paper.getList();
        for (int j = 0; j < items.size(); j++) {
            View view = this.inflater.inflate(R.layout.question_item_paper, list, false);
            TextView txtTitle = (TextView) view.findViewById(R.id.txt_item_paper_title);
            ImageView imgDone = (ImageView) view.findViewById(R.id.img_item_paper_done);
            PaperListItem ppl = paper.getList().get(j);
            txtTitle.setText(ppl.getTitle());
            if (ppl.getStatus() > 0) {
                imgDone.setVisibility(View.VISIBLE);
            } else {
                imgDone.setVisibility(View.INVISIBLE);
            }
            // Copied into a final local so that each click handler keeps its own index; the
            // changing loop variable j cannot be captured by the anonymous class.
            final int itemIndex = j;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Left_ListView_Adapter.this.listener.onItemClick(paperIndex, itemIndex);
                }
            });
            list.addView(view);
        }
    }

    @Override
    public int getCount() {
        return this.papers != null ? this.papers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.papers != null ? this.papers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return this.papers != null ? (long) position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PaperViewHolder paperViewHolder;
        if (convertView == null) {
            paperViewHolder = new PaperViewHolder();
            convertView = this.inflater.inflate(R.layout.question_item_paper_list, parent, false);
            paperViewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_title_item_paper_list);
            paperViewHolder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_item_paper_list);
            convertView.setTag(paperViewHolder);
        } else {
            paperViewHolder = (PaperViewHolder) convertView.getTag();
        }
        Paper paper = this.papers.get(position);
        paperViewHolder.titleView.setText(paper.getYear());
        // A new layout manager and a new inner adapter are created on every getView call. A
        // recycled row therefore drops the previous paper's adapter and shows only this paper's
        // items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        paperViewHolder.recyclerView.setLayoutManager(layoutManager);
        Adapter_recycler_exam_true adapter = new Adapter_recycler_exam_true(this.context, paper.getList());
        adapter.setOnItemClickListener(new Adapter_recycler_exam_true.OnItemClickListener() {
            @Override
            public void onItemClick(int itemIndex) {
                // position is the outer paper index captured for this bind, and itemIndex comes
                // from the inner adapter. For example, tapping the third item of the second paper
                // calls onItemClick(1, 2).
                Left_ListView_Adapter.this.listener.onItemClick(position, itemIndex);
            }
        });
        paperViewHolder.recyclerView.setAdapter(adapter);
        return convertView;
    }
}
