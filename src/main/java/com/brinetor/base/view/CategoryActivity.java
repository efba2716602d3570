/*
 * Shows the categories from CategoryAdapter in a three-column grid and closes when the back image
 * is tapped. All setup happens in initView, because the adapter is built from the activity alone
 * and needs no loaded data. The back button has its own anonymous listener, so the activity's
 * onClick is never called by it.
 */
package com.brinetor.base.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.R;
import com.brinetor.base.adapter.CategoryAdapter;
import com.brinetor.base.app.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class CategoryActivity extends BaseActivity
        implements View.OnClickListener {

    private ImageView backButton;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        initView();
        initData();
        addListener();
    }

    /**
     * Analytics page start and end are reported under the class name, so onResume and onPause form
     * a matching pair.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CategoryActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CategoryActivity");
    }


    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler);
        backButton = findViewById(R.id.img_actionbar_main_back);
        // Three spans per row, scrolling vertically, not reversed. With 7 items the rows hold 3, 3
        // and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        CategoryAdapter adapter = new CategoryAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


}
