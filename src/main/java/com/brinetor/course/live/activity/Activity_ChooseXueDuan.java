/*
 * Shows a list of school stages passed in as JSON and returns the tapped one to the caller.
 * initView parses the "levellists" extra with Gson into a list of string maps and sets
 * ListView_ChooseXueDuanAdapter on the list. As each row is bound, the adapter stores its map key
 * in a position-indexed list and shows the map value. A tap returns the shown name and the stored
 * key with result code 300 and finishes. All setup happens inside initView.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.course.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Activity_ChooseXueDuan extends BaseActivity
{
    private TextView titleView;
    private ImageView backButton;

    /**
     * 学段列表数据
     */
    private List<Map<String, String>> levels;
    /**
     * Filled once in initView from the parsed extra and never reloaded.
     */
    private ListView levelListView;

    @Override
    public void initView()
    {
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText("选择学段");

        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Activity_ChooseXueDuan.this.finish();
            }
        });
        levelListView = (ListView) findViewById(R.id.lv_choosexueduan);

        // Expected to be a JSON array of objects, such as [{"k1":"v1"},{"k2":"v2"}], which parses
        // into two single-entry maps.
        String levellists = getIntent().getStringExtra("levellists");
        // The anonymous TypeToken subclass keeps the generic type so Gson can build
        // List<Map<String, String>>. A missing extra makes Gson return null, which the adapter
        // treats as zero rows.
        levels = new Gson().fromJson(levellists, new TypeToken<List<Map<String, String>>>()
        {
        }.getType());

        ListView_ChooseXueDuanAdapter adapter = new ListView_ChooseXueDuanAdapter(levels);
        levelListView.setAdapter(adapter);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_activity__choose_xue_duan);
        // Only initView runs here; addListener and initData are not called, and both are empty.
        initView();
    }

    @Override
    public void addListener()
    {

    }

    @Override
    public void initData()
    {

    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_ChooseXueDuan");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("Activity_ChooseXueDuan");
    }

    class ListView_ChooseXueDuanAdapter extends BaseAdapter
    {
        private List<Map<String, String>> levels;
        /**
         * Row keys indexed by position, filled as rows are bound. A row's key exists only after
         * that row has been displayed, and add at a position needs every lower position to be
         * filled already.
         */
        final List keys = new ArrayList();
        /**
         * Shared by all rows; it ends up holding the last key seen by the most recent bind.
         */
        private String currentKey;

        /**
         * Takes a raw List and stores it in the typed field unchecked, so it relies on the Gson
         * parse producing string maps.
         */
        public ListView_ChooseXueDuanAdapter(List data)
        {
            this.levels = data;
        }

        @Override
        public int getCount()
        {
            return levels != null ? levels.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return levels != null ? levels.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return levels != null ? position : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            LevelHolder holder = null;
            View view = null;

            if (convertView == null)
            {
                holder = new LevelHolder();
                view = View.inflate(Activity_ChooseXueDuan.this, R.layout.course_item_choosexueduan, null);

                holder.nameView = (TextView) view.findViewById(R.id.tv_xueduan);

                view.setTag(holder);

            }
            else
            {
                view = convertView;
                holder = (LevelHolder) view.getTag();
            }
            // Each map should hold a single entry. With more than one, the row shows the last
            // value and keeps the last key.
            for (Map.Entry<String, String> entry : levels.get(position).entrySet())
            {
                // 获取key
                currentKey = entry.getKey();
                // A position already in the list is overwritten, for example when a row is rebound
                // after scrolling. Otherwise the key is added at that position, which equals the
                // list size when rows are bound in order.
                if (position < keys.size())
                {
                    keys.set(position, currentKey);
                }
                else
                {
                    keys.add(position, currentKey);
                }
                // 获取value
                String name = entry.getValue();
                holder.nameView.setText(name);
            }

            // The holder is copied to a final local so the listener can read the row's text when
            // clicked; rebinding a row sets a new listener.
            final LevelHolder selectedHolder = holder;
            //此条目的点击监听
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The key is looked up by position only at click time, so it reflects the
                    // latest bind of that row.
                    String xueduanid = keys.get(position).toString();
                    Intent intent = new Intent(Activity_ChooseXueDuan.this, Confirmation_order.class);
                    intent.putExtra("xueduan", selectedHolder.nameView.getText());
                    intent.putExtra("xueduanid", xueduanid);
                    // Result code 300 carries the displayed name as a CharSequence under "xueduan"
                    // and the map key under "xueduanid".
                    setResult(300, intent);
                    Activity_ChooseXueDuan.this.finish();

                }
            });

            return view;
        }

        class LevelHolder
        {
            TextView nameView;
        }
    }
}
