/*
 * Holds one situation row and fills it from a SituationItem with a hot badge, title, view count
 * and date. bind takes the analytics event id from its caller instead of fixing one. A tap logs
 * that event and opens QADetailActivity, passing the item's id under the extra key "id".
 */
package com.brinetor.iloveteacher.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.activity.QADetailActivity;
import com.brinetor.iloveteacher.home.model.SituationItem;
import com.umeng.analytics.MobclickAgent;

public class SituationHolder extends RecyclerView.ViewHolder {
    View rootView;
    View hotBadge;
    TextView titleView;
    TextView viewsView;
    TextView dateView;


    public SituationHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.root);
        hotBadge = itemView.findViewById(R.id.hot);
        titleView = (TextView) itemView.findViewById(R.id.title);
        viewsView = (TextView) itemView.findViewById(R.id.views);
        dateView = (TextView) itemView.findViewById(R.id.date);

    }

    public void bind(final Context context, final SituationItem situation, final String eventId) {
        // Only isHot equal to 1 shows the badge; any other value hides it.
        hotBadge.setVisibility(situation.isHot == 1 ? View.VISIBLE : View.GONE);
        // leave room for the hot badge drawn over the title
        String pdg = situation.isHot == 1 ? "       " : "";
        // The title is trimmed before any padding is added, so leading whitespace in the data does
        // not change where the text starts. title must be non-null, because trim is called on it.
        titleView.setText(pdg + situation.title.trim());
        dateView.setText(situation.createtime);
        viewsView.setText(situation.views);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, eventId);
                Intent intent = new Intent(context, QADetailActivity.class);
                // The detail screen receives the item id under the key "id".
                intent.putExtra("id",situation.id);
                context.startActivity(intent);
            }
        });
    }

}
