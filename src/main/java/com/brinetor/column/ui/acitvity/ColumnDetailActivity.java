/*
 * Shows one column's class list in two swipeable tabs. onCreate reads the column id and name from
 * the launching intent, builds the views, requests the column's classes from the server and styles
 * the tab strip. The successful response supplies the module list, title and class count used to
 * build the tabs. A TasksManager service connection is opened in onCreate and closed in onDestroy.
 * The setting view in the action bar opens ColumnIntroduceActivity with the "fromdetail" flag set.
 */
package com.brinetor.column.ui.acitvity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.widgets.TabPageIndicator;
import com.brinetor.column.R;
import com.brinetor.column.download.TasksManager;
import com.brinetor.column.model.GroupBean;
import com.brinetor.column.model.ModelBean;
import com.brinetor.column.ui.fragment.ListenFragment;
import com.brinetor.column.ui.fragment.LookFragment;
import com.brinetor.column.util.ViewReporter;

import java.util.ArrayList;
import java.util.List;

public class ColumnDetailActivity extends ColumnBaseActivity {

    /**
     * Read from the "column_id" extra with 0 as the default; sent as a decimal string both in the
     * request and to ViewReporter.
     */
    private int columnId;
    /**
     * Starts as the intent's "column_name", which initView puts in the bar; a successful load
     * overwrites the field, but only ListenFragment receives the new value, so the bar text is not
     * updated.
     */
    private String columnTitle;
    private ImageView backButton;
    private TextView titleView;
    private TextView settingView;
    private TextView subtitleView;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * Class count taken from the server response and handed to ListenFragment; stays 0 until a
     * load succeeds.
     */
    private int classNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there depends on it.
        setContentView(R.layout.column_activity_model_detail);
        Intent intent = getIntent();
        columnId = intent.getIntExtra("column_id", 0);
        columnTitle = intent.getStringExtra("column_name");
        // Paired with disconnectService in onDestroy, so the connection is held only while this
        // screen exists.
        TasksManager.getInstance().connectService();
        // Must run before loadColumnDetail and styleIndicator, because both use tabIndicator and
        // viewPager, which are looked up here.
        initView();
        loadColumnDetail();
        styleIndicator();
        ViewReporter.reportColumnView(this, columnId + "");
    }

    public void addListener() {

    }

    protected void onDestroy() {
        super.onDestroy();
        TasksManager.getInstance().disconnectService();
    }


    private void loadColumnDetail() {
        String url = KnowledgeEndpoints.columnClassesUrl;
        HttpRequest request = new HttpRequest(url);
        String[][] pams = new String[2][2];
        pams[0][0] = "column_id";
        pams[0][1] = columnId + "";
        request.put(this, ModelBean.class, pams, new ResultCallback<ModelBean>() {
            @Override
            public void callback(ModelBean modelBean) {
                Log.e("callback", "callback");
                // Only a non-null bean with code 200 builds the pager; any other code, or a
                // failure reaching onError, leaves the pager without an adapter and only logs.
                if (modelBean != null && modelBean.getCode() == 200) {
                    Log.e("callback", "200");
                    List<GroupBean> modelBeanData = modelBean.getData().getModule_list();
                    columnTitle = modelBean.getData().getColumn_title();
                    classNum = modelBean.getData().getClass_num();
                    setupViewPager(modelBeanData);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Index 0 is LookFragment and index 1 is ListenFragment, matching the title order in
     * DetailPagerAdapter; the adapter is set before the indicator is attached so the indicator
     * sees a populated pager.
     */
    public void setupViewPager(List<GroupBean> modelBeanData) {
        List<Fragment> fragments = new ArrayList<>();
        ListenFragment listenFragment = new ListenFragment(modelBeanData, columnTitle, classNum);
        fragments.add(new LookFragment(modelBeanData));
        fragments.add(listenFragment);

        DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
    }

    public void styleIndicator() {
        // Indices into arr follow this array: 0 is bg_themecolor, used for the indicator and
        // selected text, and 2 is txt_zhiboke, used for unselected text; each falls back to black
        // when the theme lacks it.
        TypedArray arr = obtainStyledAttributes(new int[]{R.attr.bg_themecolor, R.attr.bg_colorline, R.attr.txt_zhiboke});
        tabIndicator.setDividerColor(getResources().getColor(R.color.transparent));
        tabIndicator.setIndicatorColor(arr.getColor(0, Color.BLACK));
        tabIndicator.setTabPaddingLeftRight(DensityUtils.dpToPx(this, 0));
        tabIndicator.setTextColorSelected(arr.getColor(0, Color.BLACK));
        tabIndicator.setTextColor(arr.getColor(2, Color.BLACK));
        tabIndicator.setTextSize(DensityUtils.dpToPx(this, 15));
        tabIndicator.setofflinewight(DensityUtils.dpToPx(this, 30));
    }

    public void initView() {
        titleView = findViewById(R.id.txt_actionbar_main_title);
        titleView.setText(columnTitle);
        backButton = findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColumnDetailActivity.this.finish();
            }
        });
        tabIndicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.pager);

        settingView = findViewById(R.id.txt_actionbar_main_setting);
        settingView.setVisibility(View.VISIBLE);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ColumnDetailActivity.this, ColumnIntroduceActivity.class);
                intent.putExtra("column_id", columnId);
                intent.putExtra("fromdetail", true);
                startActivity(intent);

            }
        });
    }

    /**
     * Page count comes from titles.length (2), so the fragment list must hold at least two entries
     * or getItem throws.
     */
    class DetailPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private FragmentManager fragmentManager;
        private final String[] titles = {"轻松学", "连续听"};

        public DetailPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.fragmentManager = fm;
        }

        public int getCount() {
            return titles.length;
        }

        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public CharSequence getPageTitle(int position) {
            // ViewPager only asks for positions below getCount, so the modulo leaves 0 and 1
            // unchanged.
            return titles[position % titles.length];
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void updateTrackInfo() {
        super.updateTrackInfo();
    }
}
