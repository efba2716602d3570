/*
 * Binds a list of PaperListItem entries to RecyclerView rows inflated from question_item_paper,
 * showing each item's title and a done icon. Row taps are forwarded as the bound adapter position
 * to one OnItemClickListener, which is set after construction through setOnItemClickListener.
 */
package com.brinetor.question.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.question.R;
import com.brinetor.question.exam.model.PaperListItem;

import java.util.List;

public class Adapter_recycler_exam_true extends RecyclerView.Adapter<Adapter_recycler_exam_true.MyHolder> {
    private Context context;
    private List<PaperListItem> items;
    /**
     * Set only through setOnItemClickListener, and row clicks call it without a null check, so it
     * must be assigned before rows can be tapped.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView doneView;
        public RelativeLayout container;
        public TextView titleView;

        public MyHolder(View item) {
            super(item);
            this.titleView = (TextView) item.findViewById(R.id.txt_item_paper_title);
            this.doneView = (ImageView) item.findViewById(R.id.img_item_paper_done);
            this.container = (RelativeLayout) item.findViewById(R.id.relative_item_paper);
        }
    }

    public Adapter_recycler_exam_true(Context context, List<PaperListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        PaperListItem info = this.items.get(position);
        holder.titleView.setText(info.getTitle());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Adapter_recycler_exam_true.this.listener.onItemClick(position);
            }
        });
        // A positive status shows the done icon, while zero or negative hides it with INVISIBLE,
        // which keeps its space in the row. Both branches are needed because holders are reused
        // across items.
        if (info.getStatus() > 0) {
            holder.doneView.setVisibility(View.VISIBLE);
        } else {
            holder.doneView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's layout_ attributes, so the row
        // takes its layout parameters from the RecyclerView's layout manager.
        return new MyHolder(View.inflate(this.context, R.layout.question_item_paper, null));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return this.items != null ? this.items.size() : 0;
    }
}
