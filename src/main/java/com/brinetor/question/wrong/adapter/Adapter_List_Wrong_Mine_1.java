/*
 * Binds a list of wrong-question groups, one row per paper, where each row is a swipe layout that
 * reveals a delete button. Tapping a row opens WrongMineDetailActivity with that item's edu_flag,
 * edu_id, paperid and name extras. Tapping delete goes through confirmDelete, which asks for
 * confirmation, sends a PUT to the chapter delete endpoint and removes the row on code 200. The
 * deleting flag stops a second dialog or request from starting until the first is cancelled or
 * answered. openedPositions and openedLayouts track rows that finished opening, so starting to
 * open any row smoothly closes the others.
 */
package com.brinetor.question.wrong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.question.R;
import com.brinetor.question.wrong.WrongMineDetailActivity;
import com.brinetor.question.wrong.model.DeleteWrongResponse;
import com.brinetor.question.wrong.model.WrongQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class Adapter_List_Wrong_Mine_1 extends BaseAdapter {
    private Context context;
    private List<WrongQuestionItem> items;
    /**
     * Positions of rows whose swipe layout finished opening, kept beside openedLayouts, which
     * holds the layouts themselves.
     */
    private ArrayList<Integer> openedPositions = new ArrayList<Integer>();
    private ArrayList<SwipeLayout> openedLayouts = new ArrayList<SwipeLayout>();

    public Adapter_List_Wrong_Mine_1(Context context, List<WrongQuestionItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Set while a confirmation dialog or its delete request is pending; reset on cancel, on a
     * reply of any code and on error.
     */
    private boolean deleting;
    /**
     * 确认是否删除
     */
    public void confirmDelete(final int position) {
    	if (deleting) {
    		return;
    	} else {
    		deleting = true;
    	}
		DialogUtil.showCustomDialog(context, "确定删除？", "取消", "确定",
				new DialogUtil.OnClickLeftListener() {
					@Override
					public void onClickLeft() {
						DialogUtil.dismissTopDialog();
						deleting = false;
					}
				}, new DialogUtil.OnClickRightListener() {
					@Override
					public void onClickRight() {
                        String[][] params = new String[4][2];
                        params[1][0] = "edu_id";
                        // Identifiers are read from items when the user confirms, using the
                        // position captured when the row was bound.
                        params[1][1] = items.get(position).getEdu_id();
                        params[2][0] = "edu_flag";
                        params[2][1] = items.get(position).getEdu_flag();
                        params[3][0] = "paperid";
                        params[3][1] = items.get(position).getPaperid();
                        new HttpRequest(ApiEndpoints.incorrectDeleteChapterUrl)
                            .put(context, DeleteWrongResponse.class, params, new ResultCallback<DeleteWrongResponse>() {
								@Override
								public void callback(DeleteWrongResponse result) {
									// Only a 200 code removes the row; any other code just closes
									// the dialog and leaves the list unchanged.
									if (result.code == 200) {
										items.remove(position);
										notifyDataSetChanged();
									}
									deleting = false;
									DialogUtil.dismissTopDialog();
								}

								@Override
								public void onError(Exception e) {
									deleting = false;
									DialogUtil.dismissTopDialog();
								}
							});
					}
				});
	}
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The row's position doubles as its id.
        return items != null ? i : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A recycled row reuses the holder stored in its tag, so the child lookups run only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.question_item_list_fragment_wrong_mine_group, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linear_item_wrong_mine_group);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_item_wrong_mine_group_title);
            holder.countView = (TextView) convertView.findViewById(R.id.txt_item_wrong_mine_group_count);
            holder.deleteView = (TextView) convertView.findViewById(R.id.tv_delete_small);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WrongQuestionItem item = items.get(position);
        holder.titleView.setText(item.getName());
        holder.countView.setText(item.getCount());
        // Listeners are set again on every bind because a recycled row would otherwise keep
        // callbacks bound to its previous position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                WrongQuestionItem item = items.get(position);
				Intent intent = new Intent(context, WrongMineDetailActivity.class);
				intent.putExtra("edu_flag", item.getEdu_flag());
				intent.putExtra("edu_id", item.getEdu_id());
				intent.putExtra("paperid", item.getPaperid());
				intent.putExtra("name", item.getName());
				context.startActivity(intent);
			}
		});
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete(position);
			}
		});
        // Restores the recorded swipe state for this position, since the layout may be a recycled
        // row that was open for another position.
        if (openedPositions.contains(position)) {
        	holder.swipeLayout.open();
        } else {
        	holder.swipeLayout.close();
        }
        holder.swipeLayout.setOnSwipeStateChangeListener(new SwipeLayout.SwipeStateListener() {
			@Override
			public void onStartOpen(SwipeLayout view) {
				// Every recorded open layout is smoothly closed as soon as another row starts to
				// open.
				for (SwipeLayout layout : openedLayouts) {
					layout.smoothClose();
				}
			}
			
			@Override
			public void onStartClose(SwipeLayout view) {
				
			}
			
			@Override
			public void onOpened(SwipeLayout view) {
				openedPositions.add(position);
				openedLayouts.add(view);
			}
			
			@Override
			public void onClosed(SwipeLayout view) {
				// The Integer cast selects List.remove(Object), which removes the entry equal to
				// position; remove(int) would drop the element at that index instead, so for
				// position 2 it would remove the third entry rather than the entry 2.
				openedPositions.remove((Integer)position);
				openedLayouts.remove(view);
			}
		});
        holder.swipeLayout.close();
        return convertView;
    }

    /**
     * Caches one row's child views in the row's tag.
     */
    class ViewHolder {
    	LinearLayout itemLayout;
        TextView titleView;
        TextView countView;
        TextView deleteView;
        SwipeLayout swipeLayout;
    }
}
