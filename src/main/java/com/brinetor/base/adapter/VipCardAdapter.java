/*
 * Shows VIP card offers and tracks which one is selected. The constructor sizes every card so that
 * all cards plus the gaps between them fit the screen width. The selected position starts at the
 * first card; a tap moves it and rebinds all cards so that only the tapped one is activated, and
 * getSelectedItem returns that card's data.
 */
package com.brinetor.base.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.R;
import com.brinetor.base.model.VipCardOrder;
import com.brinetor.base.utils.DensityUtils;

import java.util.List;

public class VipCardAdapter extends RecyclerView.Adapter<VipCardAdapter.Holder> {

    private List<VipCardOrder.DataItem> items;
    private Context context;
    /**
     * Pixel width given to every card, fixed in the constructor.
     */
    private int itemWidth = 0;
    /**
     * Pixel left margin placed before every card except the first.
     */
    private int itemSpacing = 0;
    /**
     * Starts at 0, so the first card is selected before any tap.
     */
    private int selectedPosition = 0;

    public VipCardAdapter(Context context, List<VipCardOrder.DataItem> data) {
        this.items = data;
        this.context = context;
        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
        int width = mDisplayMetrics.widthPixels;
        // data must not be null here, since its size is read directly.
        int size = data.size();
        // Horizontal space not given to cards: 8 dp for each gap between neighbours plus 30 dp, so
        // 3 cards reserve 2*8+30 = 46 dp.
        itemSpacing =  DensityUtils.dp2px(context, (size - 1) * 8 + 30);
        // The rest of the screen is split evenly; if the reserve came to 138 px on a 1080 px
        // screen with 3 cards, each card gets (1080-138)/3 = 314 px. With no cards the width is 0,
        // avoiding division by zero.
        itemWidth = size > 0 ? (width - itemSpacing) / size : 0;
        // The field is reused: once the total has been spent on the width, it holds the single 8
        // dp gap used as a margin.
        itemSpacing = DensityUtils.dp2px(context, 8);
    }

    public VipCardOrder.DataItem getSelectedItem() {
        // Returns null for a null list or an out-of-range position, as when the list is empty and
        // the position is still 0.
        if (items != null && selectedPosition >= 0 && selectedPosition < items.size()) {
            return items.get(selectedPosition);
        }
        return null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_vip_card, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Params are set on every bind, since a recycled view may still carry the margin from
        // another position.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only cards after the first get a gap, so n cards have n-1 gaps, matching the
        // constructor's count.
        if (position > 0) {
            params.setMargins(itemSpacing, 0, 0, 0);
        }
        holder.rootView.setLayoutParams(params);
        VipCardOrder.DataItem item = items.get(position);
        holder.titleView.setText(item.title);
        holder.priceView.setText(item.price);
        // setFlags replaces the paint's whole flag set with strike-through alone.
        holder.oriPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 文字加横线
        holder.oriPriceView.setText("￥" + item.ori_price);
        holder.introView.setText(item.intro);

        // Both branches are needed because a recycled view may still be activated from a previous
        // position.
        if (position == selectedPosition) {
            holder.rootView.setActivated(true);
        } else {
            holder.rootView.setActivated(false);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time; notifyDataSetChanged then rebinds
                // every card, which clears the old card's activated state.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Looks up its child views once, when the view is created.
     */
    public class Holder extends RecyclerView.ViewHolder {

        View rootView;
        TextView titleView;
        TextView priceView;
        TextView oriPriceView; // 原价
        TextView introView;

        public Holder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            titleView = itemView.findViewById(R.id.title);
            priceView = itemView.findViewById(R.id.current_price);
            oriPriceView = itemView.findViewById(R.id.ori_price);
            introView = itemView.findViewById(R.id.introduce);
        }
    }
}
