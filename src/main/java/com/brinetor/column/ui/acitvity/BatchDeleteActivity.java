/*
 * Lets the user pick downloaded audio items and delete them in one go. The adapter keeps a map
 * from list position to checked state, and the select-all text and the check-all box both rewrite
 * every entry of that map. The adapter reports the chosen set back so that the count and total
 * size can be shown. Deleting walks the map, clears each checked item from the downloader and from
 * TasksManager, resets the list and closes the screen once no local items remain. Leaving by
 * cancel or destruction uses a slide-to-bottom exit transition.
 */
package com.brinetor.column.ui.acitvity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.column.R;
import com.brinetor.column.adapter.BatchDeleteAdapter;
import com.brinetor.column.download.TasksManager;
import com.brinetor.column.model.ColumnModel;
import com.brinetor.column.util.FileSizeUtil;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能：批量删除
 */
public class BatchDeleteActivity extends BaseActivity {

    private TextView titleText;
    private ImageView backImage;
    private TextView cancelText;
    private TextView addAllText;
    private TextView deleteNowText;
    private RecyclerView recyclerView;
    private BatchDeleteAdapter adapter;
    private List<ColumnModel> columnModels = new ArrayList<>();
    private CheckBox checkAllBox;
    private TextView selectNumText;
    private TextView allSizeText;

    private int selectedIndex;

    @Override
    public void initData() {


    }

    @Override
    public void addListener() {
        // Closes with the anim_no and activity_bottom_out animations in place of the default
        // transition.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_no,R.anim.activity_bottom_out);
            }
        });
        // Flips the check-all box. Because setChecked also fires the box's own listener, both
        // handlers write the same values into the map.
        addAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAllBox.isChecked()) {
                    checkAllBox.setChecked(false);
                    Map<Integer, Boolean> map = adapter.getCheckedMap();
                    // Keys are assumed to be positions 0 to size - 1. A key missing from that
                    // range would be added rather than skipped.
                    for (int i = 0; i < map.size(); i++) {
                        map.put(i, false);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    checkAllBox.setChecked(true);
                    Map<Integer, Boolean> map = adapter.getCheckedMap();
                    for (int i = 0; i < map.size(); i++) {
                        map.put(i, true);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
        // This also runs when the box is changed from code, not only by touch, so any setChecked
        // call selects or clears every row.
        checkAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    Map<Integer, Boolean> map = adapter.getCheckedMap();
                    for (int i = 0; i < map.size(); i++) {
                        map.put(i, true);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Map<Integer, Boolean> map = adapter.getCheckedMap();
                    for (int i = 0; i < map.size(); i++) {
                        map.put(i, false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        deleteNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position i in the checked map is used as an index into this freshly read list,
                // so the adapter's rows must be in the same order that getLocalModels returns
                // them.
                List<ColumnModel> models = TasksManager.getInstance().getLocalModels(BatchDeleteActivity.this);

                Map<Integer, Boolean> map = adapter.getCheckedMap();
                for (int i = 0; i < map.size(); i++) {
                    if (map.get(i)) {
                        Log.e("tv_deletenow" + i, map.get(i).toString() + "***"+"map");
                        ColumnModel columnModel = models.get(i);
                        Log.e("tv_deletenow" + i, columnModel.getAudioName());
                        // Removes the downloader's task record and the file at the stored path.
                        // The result, and that of removeModel, is only logged, and a failure does
                        // not stop the loop.
                        boolean clear = FileDownloader.getImpl().clear(columnModel.getId()
                                , columnModel.getPath());
                        boolean b = TasksManager.getInstance().removeModel(BatchDeleteActivity.this, columnModel);
                        Log.e("tv_deletenow" + i, clear + "***"+"clear");
                        Log.e("tv_deletenow" + i, b + "***"+"b");
                        if (clear && b) {
                            Log.e("tv_deletenow" + i, "success");
                        } else {
                            Log.e("tv_deletenow" + i, "fail");
                        }
                    }
                }

                // Once every checked row is handled, the list is reset and the selection UI is
                // cleared. Unchecking the box also sets every map entry to false through its
                // listener.
                adapter.resetData();
                adapter.notifyDataSetChanged();
                checkAllBox.setChecked(false);
                selectNumText.setVisibility(View.INVISIBLE);
                allSizeText.setVisibility(View.INVISIBLE);

                // Closes the screen only when the store reports an empty list; a null result keeps
                // it open.
                if (TasksManager.getInstance().getLocalModels(BatchDeleteActivity.this) != null) {
                    if (TasksManager.getInstance().getLocalModels(BatchDeleteActivity.this).size() == 0) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        //标题
        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleText.setText("我的下载");
        //返回箭头
        backImage = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //取消
        cancelText = (TextView) findViewById(R.id.tv_cancle);
        //全选
        addAllText = (TextView) findViewById(R.id.tv_addall);
        //立即删除
        deleteNowText = (TextView) findViewById(R.id.tv_deletenow);
        //已选个数
        selectNumText = (TextView) findViewById(R.id.tv_selectnum);
        //大小
        allSizeText = (TextView) findViewById(R.id.tv_allsize);
        //全选box
        checkAllBox = (CheckBox) findViewById(R.id.cb_checkall);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_downloaded);
        //固定item大小 加快加载速度 提高性能
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //去掉默认的动画
        recyclerView.setItemAnimator(null);
        adapter = new BatchDeleteAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemListener(new BatchDeleteAdapter.OnItemListener() {
            @Override
            public void onSelectionChanged(Set<ColumnModel> deleteSet) {
                if (deleteSet.size() == 0) {
                    selectNumText.setVisibility(View.INVISIBLE);
                    allSizeText.setVisibility(View.INVISIBLE);
                } else {
                    selectNumText.setVisibility(View.VISIBLE);
                    allSizeText.setVisibility(View.VISIBLE);
                    selectNumText.setText("已选择" + deleteSet.size() + "个");
                    //选中的文件大小
                    int allSize = 0;
                    for (ColumnModel columnModel : deleteSet) {
                        String size = columnModel.getSize();
                        if (size != null) {
                            allSize += Integer.parseInt(size);
                            Log.e("size", "" + allSize);
                        }
                    }
                    // When the chosen items add up to 0, the size text is not rewritten and keeps
                    // its earlier value.
                    if (allSize != 0) {
                        allSizeText.setText(",共" + FileSizeUtil.formatSize(allSize));
                    }

                }
            }

            @Override
            public void onItemClickListener(View view, int id) {
                adapter.toggleItem(id);
            }
        });
    }

    /**
     * initView must run before addListener, since the listeners are attached to views and an
     * adapter that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_downloaded);
        initView();
        initData();
        addListener();
    }

    /**
     * Requests the same bottom-out exit transition as the cancel button.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.anim_no, R.anim.activity_bottom_out);
    }
}
