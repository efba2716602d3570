/*
 * Lists areas, each a title above a grid of its provinces, and keeps one province chosen across
 * all areas. At construction the chosen id is read from stored preferences and marked on the
 * matching Province objects. A tap in any area's grid unmarks the old id, marks the new one,
 * writes it back to preferences, redraws the list and notifies the listener. The Province objects
 * in the caller's list are changed in place, so that data always carries the current selection
 * flags.
 */
package com.brinetor.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brinetor.base.R;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.Item_List_Category_Area;
import com.brinetor.base.model.Province;
import com.brinetor.base.utils.PrefUtils;

import java.util.List;

public class CategoryAreaAdapter extends BaseAdapter {

    private List<Item_List_Category_Area> areas;
    private Context context;
    /**
     * Id of the currently marked province, kept in step with the stored preference after every
     * pick.
     */
    private int selectedId;
    private PrefUtils prefs;
    private OnGridItemClickListener listener;

    class AreaHolder {
        TextView title;
        GridView grid;
    }

    public CategoryAreaAdapter(List<Item_List_Category_Area> data, Context context, OnGridItemClickListener onClick) {
        this.areas = data;
        this.context = context;
        this.listener = onClick;
        // Preferences come from the app singleton, which must be ready before this adapter is
        // built.
        this.prefs = AppCtx.getInstance().getPrefUtils();
        selectedId = prefs.getProvince();
        // Only non-negative ids are marked, so a stored value of -1 leaves every province
        // unselected.
        if (selectedId >= 0) {
            markProvinces(data, true, selectedId);
        }
    }

    @Override
    public int getCount() {
        return areas != null ? areas.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return areas != null ? areas.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return areas != null ? i : 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AreaHolder mHolder = null;
        if (view == null) {
            mHolder = new AreaHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_list_category_province, null);
            mHolder.title = (TextView) view.findViewById(R.id.txt_item_list_category_province);
            mHolder.grid = (GridView) view.findViewById(R.id.grid_item_list_category_province);
            view.setTag(mHolder);
        } else {
            mHolder = (AreaHolder) view.getTag();
        }
        Item_List_Category_Area item = areas.get(i);
        // A fresh grid adapter is built on every bind, recycled rows included, so each grid shows
        // the current item's provinces and their flags.
        bindArea(mHolder, item);
        return view;
    }

    private void bindArea(AreaHolder mHolder, Item_List_Category_Area item) {
        mHolder.title.setText(item.getArea());
        // The callback works on this outer adapter's full list, so a tap in one area's grid can
        // clear a mark in another area.
        Adapter_Grid_Category mAdapter = new Adapter_Grid_Category(context, item.getProvinces(), new Adapter_Grid_Category.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int provinceId) {
                // Clears the previous province, then marks the new one, so picking the chosen one
                // again keeps it marked. Every area is scanned because the two may sit in
                // different areas.
                markProvinces(areas, false, selectedId);
                markProvinces(areas, true, provinceId);
                prefs.setProvince(provinceId);
                selectedId = provinceId;
                // Rebinds every row, which rebuilds each grid from the updated selected flags.
                notifyDataSetChanged();
                // Called unconditionally, so the listener passed in must not be null; it fires
                // even when the same province is picked again.
                listener.onSelectionChanged();
            }
        });
        mHolder.grid.setAdapter(mAdapter);
    }

    /**
     * Sets the flag on every province whose id equals prov, in all areas, so duplicate ids all
     * change together; with no match nothing changes.
     */
    private void markProvinces(List<Item_List_Category_Area> data, boolean selected, int prov) {
        for (Item_List_Category_Area area : data) {
            List<Province> provinces = area.getProvinces();
            for (int i = 0; i < provinces.size(); i++) {
                Province pro = provinces.get(i);
                if (prov == pro.getId()) {
                    pro.setSelected(selected);
                }
            }
        }
    }

    /**
     * Told after a province pick has been stored and the list redrawn.
     */
    public interface OnGridItemClickListener {
        void onSelectionChanged();
    }
}
