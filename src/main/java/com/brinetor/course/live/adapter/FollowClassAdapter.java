/*
 * Binds the followed-class list to RecyclerView rows and passes each row's buttons to listeners
 * set by the page. The adapter holds the caller's list object itself, and the unfollow and delete
 * listeners receive that same list plus the row's current adapter position. A row tap always opens
 * DetailedActivity. Any other button does nothing when its listener is null. One top tap can call
 * both top listeners, choosing set or cancel from the item's topstate at click time.
 */
package com.brinetor.course.live.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.course.R;
import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.course.live.bean.MyVideo_Bean;

import java.util.List;

/**
 * 我关注的课程：每行可打开课程详情，可关注/取消关注、置顶、分享，0 元课可删除
 */
public class FollowClassAdapter extends RecyclerView.Adapter<FollowClassAdapter.Holder> {

    /**
     * Called when the favorite button is tapped on an item whose favoritestatus is not "1". It
     * receives the button and the item.
     */
    public interface OnFollowListener {
        void onFollow(TextView icFavorite, MyVideo_Bean.Data.ClassList classList);
    }

    /**
     * Called for an item whose favoritestatus is "1". It receives the adapter's own list and the
     * holder's current position, which can differ from the position it was bound at.
     */
    public interface OnUnfollowListener {
        void onUnfollow(TextView icFavorite, List<MyVideo_Bean.Data.ClassList> mData, int position);
    }

    /**
     * Reachable only for items whose price parses to exactly zero, since the delete button is
     * hidden otherwise.
     */
    public interface OnDeleteListener {
        void onDelete(String id, List<MyVideo_Bean.Data.ClassList> mData, int position);
    }

    /**
     * Receives only the class id of the row whose share button, shown when showshare is 1, was
     * tapped.
     */
    public interface OnShareListener {
        void onShare(String classid);
    }

    /**
     * Receives the whole item and runs before OnTopStateListener on the same tap.
     */
    public interface OnTopClickListener {
        void onTopClick(MyVideo_Bean.Data.ClassList classList);
    }

    /**
     * The branch comes from topstate at click time: onCancelTop when it is 1, onSetTop otherwise.
     */
    public interface OnTopStateListener {
        void onSetTop(String id);

        void onCancelTop(String id);
    }

    /**
     * The caller's list, not a copy. It may be null, which counts as empty.
     */
    private final List<MyVideo_Bean.Data.ClassList> classes;
    private final Activity activity;
    private OnFollowListener followListener;
    private OnUnfollowListener unfollowListener;
    private OnDeleteListener deleteListener;
    private OnShareListener shareListener;
    private OnTopClickListener topClickListener;
    private OnTopStateListener topStateListener;

    public FollowClassAdapter(List<MyVideo_Bean.Data.ClassList> data, Activity activity) {
        this.classes = data;
        this.activity = activity;
    }

    public void setOnFollowListener(OnFollowListener listener) {
        followListener = listener;
    }

    public void setOnUnfollowListener(OnUnfollowListener listener) {
        unfollowListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnShareListener(OnShareListener listener) {
        shareListener = listener;
    }

    public void setOnTopClickListener(OnTopClickListener listener) {
        topClickListener = listener;
    }

    /**
     * 置顶点击后由页面设置；点击的结果（置顶或取消）交给它
     */
    public void setOnTopStateListener(OnTopStateListener listener) {
        topStateListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return classes == null ? 0 : classes.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params, with attachToRoot false because
        // RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.course_item_follow_class, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final MyVideo_Bean.Data.ClassList item = classes.get(position);
        holder.name.setText(item.classname);
        holder.time.setText(item.begintime);
        // Only the exact string "1" shows as followed; any other value, including null, shows
        // "关注".
        final boolean followed = "1".equals(item.favoritestatus);
        holder.favorite.setText(followed ? "已关注" : "关注");
        // Re-enabled on every bind, so a recycled button left disabled for an earlier item becomes
        // clickable again.
        holder.favorite.setEnabled(true);
        // Label uses topstate 1 for the cancel text, the same test the top click uses.
        holder.top.setText(item.getTopstate() == 1 ? "取消置顶" : "置顶");
        // Price "0", "0.0" and "0.00" show delete; "9.9", null or non-numeric text hides it.
        holder.delete.setVisibility(isFree(item.price) ? View.VISIBLE : View.GONE);
        holder.share.setVisibility(item.showshare == 1 ? View.VISIBLE : View.GONE);

        // Listeners are reassigned on every bind so a recycled holder never keeps the previous
        // item's click targets.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DetailedActivity.class);
                // DetailedActivity receives the class id under the extra key "recommendid".
                intent.putExtra("recommendid", item.classid);
                activity.startActivity(intent);
            }
        });
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because the position given to onBindViewHolder goes stale
                // when rows move. NO_POSITION means the row is no longer in the adapter.
                int at = holder.getAdapterPosition();
                // Re-reads favoritestatus when tapped instead of using the value captured at bind.
                // If the page changes the item without rebinding, the next tap takes the other
                // branch.
                if ("1".equals(item.favoritestatus)) {
                    if (unfollowListener != null && at != RecyclerView.NO_POSITION) {
                        unfollowListener.onUnfollow(holder.favorite, classes, at);
                    }
                } else if (followListener != null) {
                    followListener.onFollow(holder.favorite, item);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                // Both the listener and a valid position are needed, since the listener indexes
                // into the shared list.
                if (deleteListener != null && at != RecyclerView.NO_POSITION) {
                    deleteListener.onDelete(item.classid, classes, at);
                }
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare(item.classid);
                }
            }
        });
        holder.top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is passed before the state listener runs on the same tap.
                if (topClickListener != null) {
                    topClickListener.onTopClick(item);
                }
                if (topStateListener != null) {
                    // Uses topstate as it is at this moment. If topClickListener has already
                    // changed it, the opposite callback is chosen.
                    if (item.getTopstate() == 1) {
                        topStateListener.onCancelTop(item.classid);
                    } else {
                        topStateListener.onSetTop(item.classid);
                    }
                }
            }
        });
    }

    /**
     * Compares the parsed float with exactly 0: "0.00" gives true, "0.001" gives false, and text
     * such as "free" is caught and gives false.
     */
    private static boolean isFree(String price) {
        try {
            return price != null && Float.parseFloat(price) == 0f;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Finds the six views once per inflated row so later binds skip findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;
        final TextView favorite;
        final TextView top;
        final TextView share;
        final TextView delete;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_classname);
            time = (TextView) itemView.findViewById(R.id.tv_classtime);
            favorite = (TextView) itemView.findViewById(R.id.ic_favorite);
            top = (TextView) itemView.findViewById(R.id.tv_top);
            share = (TextView) itemView.findViewById(R.id.tv_share);
            delete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }
}
