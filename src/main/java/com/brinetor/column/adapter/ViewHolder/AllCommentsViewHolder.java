/*
 * Holds direct references to the widgets of one comment row in a RecyclerView list. They are
 * looked up once when the holder is created, so later binds read these fields instead of searching
 * the view tree.
 */
package com.brinetor.column.adapter.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.widgets.MyGridview;
import com.brinetor.column.R;

public class AllCommentsViewHolder extends RecyclerView.ViewHolder {
    public TextView commentPeople;
    public TextView commentNumber;
    public ImageView goodIcon;
    public TextView content;
    public TextView createTime;
    public TextView commentReplay;
    public MyGridview gridComments;
    public TextView replay;
    public TextView replayText;
    public LinearLayout commentMain;
    public View rootView;

    /**
     * Each lookup runs only here; findViewById returns null when the inflated layout lacks that
     * ID, and assigning to a typed field inserts a cast that fails at construction if the view has
     * another class.
     */
    public AllCommentsViewHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
        commentPeople = itemView.findViewById(R.id.tv_comment_people);
        commentNumber = itemView.findViewById(R.id.tv_comment_number);
        goodIcon = itemView.findViewById(R.id.iv_good);
        content = itemView.findViewById(R.id.tv_content);
        createTime = itemView.findViewById(R.id.tv_creattime);
        // The view with the grid_comments ID must be a MyGridview or a subclass of it.
        gridComments = itemView.findViewById(R.id.grid_comments);
        commentMain = itemView.findViewById(R.id.ll_commentmain);
        replay = itemView.findViewById(R.id.tv_replay);
        replayText = itemView.findViewById(R.id.tv_replaytext);
        commentReplay = itemView.findViewById(R.id.tv_comment_replay);
    }
}
