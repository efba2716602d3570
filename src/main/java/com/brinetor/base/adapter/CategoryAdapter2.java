/*
 * Feeds a list widget from category items, one row per item, showing each item's text and an icon
 * that is visible only while that item is selected. Each row view is inflated once and then
 * reused, with a holder kept in the view's tag so later binds skip the child lookups.
 */
package com.brinetor.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.R;
import com.brinetor.base.model.Item_List_Category;

import java.util.List;

public class CategoryAdapter2 extends BaseAdapter {

    private List<Item_List_Category> items;
    private Context context;

    /**
     * Caches a row's two child views so a recycled row is rebound without searching its view tree
     * again.
     */
    class CategoryHolder {
        TextView nameView;
        ImageView iconView;
    }

    public CategoryAdapter2(List<Item_List_Category> data, Context context) {
        this.items = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return items != null ? i : 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CategoryHolder mHolder = null;
        if (view == null) {
            mHolder = new CategoryHolder();
            // Inflated with no parent, so the row root's layout params from the XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_list_category, null);
            mHolder.nameView = (TextView) view.findViewById(R.id.txt_item_list_category);
            mHolder.iconView = (ImageView) view.findViewById(R.id.img_item_list_category);
            view.setTag(mHolder);
        } else {
            mHolder = (CategoryHolder) view.getTag();
        }
        Item_List_Category item = items.get(i);
        mHolder.nameView.setText(item.getData());
        // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when the
        // selection changes.
        mHolder.iconView.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
