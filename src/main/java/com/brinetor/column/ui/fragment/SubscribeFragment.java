/*
 * Lists notice strings in a ListView through an inner BaseAdapter that reuses row views. The
 * notices array is set by the one-argument constructor, saved in onSaveInstanceState and read back
 * in onCreate only when it is still null. onCreateView inflates the layout and attaches the
 * adapter, which reads the array on every count and row request. onCreate also reads the
 * ARG_PARAM1 argument into paramValue.
 */
package com.brinetor.column.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinetor.column.R;

public class SubscribeFragment extends Fragment {
    /**
     * notices is set by the one-argument constructor and restored from saved state after the
     * fragment is recreated. It must be non-null by the time the
     * list is bound, since getCount reads its length.
     */
    private String[] notices;
    private ListView listView;
    private View rootView;

    private static final String ARG_PARAM1 = "param1";
    private static final String STATE_NOTICES = "notices";
    private String paramValue;

    public SubscribeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved array is used only when notices is null, so an array from the constructor is
        // never overwritten.
        if (notices == null && savedInstanceState != null) {
            notices = savedInstanceState.getStringArray(STATE_NOTICES);
        }
        if (getArguments() != null) {
            paramValue = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.column_fragment_subscribe,
                container, false);
        listView = (ListView) rootView
                .findViewById(R.id.list_fragment_column_detail);
        listView.setAdapter(new NoticeAdapter());
        return rootView;
    }

    public SubscribeFragment(String[] notices) {
        this.notices = notices;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The array is stored under STATE_NOTICES so that onCreate can read it back after
        // recreation.
        outState.putStringArray(STATE_NOTICES, notices);
    }

    /**
     * Row count and row text both come straight from notices, so the adapter follows whatever the
     * array holds when the list asks for its rows.
     */
    class NoticeAdapter extends BaseAdapter {

        class ViewHolder {
            TextView contentView;
        }

        @Override
        public int getCount() {
            return notices.length;
        }

        @Override
        public Object getItem(int position) {
            return notices[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its TextView looked up only when no recycled view is given;
            // the holder is cached in the view's tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(),
                        R.layout.column_item_subscribe, null);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.txt_item_subscribe_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The text is set on every call, because a recycled row still shows the text of the
            // position it held before.
            holder.contentView.setText(notices[position]);
            return convertView;
        }
    }
}
