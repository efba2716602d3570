/*
 * Adapter for favourite classes. getView shows the cover, the name and a begin-to-end range, sets
 * a row listener that opens the class, and sets a remove-button listener carrying the position.
 * removeItem opens the confirm dialog once, with confirmShowing blocking repeats.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.bean.MyFavoriteClassListResponse;
import com.brinetor.base.utils.DialogUtil;

import java.util.List;

/**
 * The favourite classes: a tap opens the class; the remove button asks first, and while that
 * dialog is open (confirmShowing) further remove taps are ignored.
 */
public class MyFavoriteClassAdapter extends BaseAdapter {
    final Context context;
    final List<MyFavoriteClassListResponse.DataItem> items;
    /**
     * Not reset in this class; while it stays true, removeItem does nothing.
     */
    boolean confirmShowing;

    public MyFavoriteClassAdapter(Context context, List<MyFavoriteClassListResponse.DataItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_biz_favorite_class, null);
        // Example: begintime "09-01" and endtime "12-31" show as "09-01至12-31".
        MyFavoriteClassListResponse.DataItem item = items.get(position);
        // default_class serves as both placeholder and error image; a recycled row loads the new
        // url into the same ImageView.
        ImageRequestManager.getInstance().loadImage(item.getPicurl(), (ImageView) view.findViewById(R.id.class_image),
                R.mipmap.default_class, R.mipmap.default_class);
        ((TextView) view.findViewById(R.id.class_name)).setText(item.getClassname());
        ((TextView) view.findViewById(R.id.class_info)).setText(item.getBegintime() + "至" + item.getEndtime());
        view.setOnClickListener(new FavoriteItemClickListener(this, item));
        view.findViewById(R.id.class_remove).setOnClickListener(new FavoriteRemoveClickListener(this, position));
        return view;
    }

    void removeItem(int position) {
        if (confirmShowing) {
            return;
        }
        // Set before showCustomDialog, so a second tap is rejected from the first tap on.
        confirmShowing = true;
        // The position is fixed into ConfirmRemoveListener now, while CancelRemoveListener gets
        // only the adapter.
        DialogUtil.showCustomDialog(context, "确定取消收藏该课程吗？", "取消", "确定",
                new CancelRemoveListener(this), new ConfirmRemoveListener(this, position));
    }
}
