/*
 * Shows a module-practice list of chapters. Each time the screen resumes, it requests the chapter
 * grid for the exam level saved in preferences. On code 200 it fills the RecyclerView with a
 * ChapterAdapter. onCreate only finds views and sets the back button and title, then pads the root
 * below the status bar on API 19 and up. Other codes and errors leave the list as it was.
 */
package com.brinetor.question.exercise;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.net.callback.RequestCallback;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.question.R;
import com.brinetor.question.exercise.adapter.ChapterAdapter;
import com.brinetor.question.exercise.model.Data_fragment_main_exercise_grid;
import com.brinetor.question.exercise.util.ExerciseApi;

public class ChapterActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_chapter);
        initView();
        initData();
        addListener();
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            setview();
        }

    }


    /**
     * Sets the top padding to the status bar height and zeroes the other three sides, replacing
     * the XML padding.
     */
    public void setview() {
        ViewGroup linearLayout = (ViewGroup) findViewById(R.id.question_activity_chapter);
        //沉浸状态栏
        linearLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        findViewById(R.id.img_actionbar_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("模块练习");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_chapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void addListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The request runs on every resume, not only at creation, so returning to this screen
        // reloads the list. The level is sent as a string, for example level 2 becomes "2".
        ExerciseApi.getChapterGrid(this, new PrefUtils(this).getExamLevel() + "",
                new RequestCallback() {

            @Override
            public void callback(Object obj) {
                handleGrid((Data_fragment_main_exercise_grid) obj);
            }

            public void handleGrid(Data_fragment_main_exercise_grid data) {
                int code = data.getCode();
                if (code == 200) {
                    // Each successful response builds a new adapter and a new vertical layout
                    // manager, replacing whatever the list showed before.
                    ChapterAdapter myadapter = new ChapterAdapter(ChapterActivity.this,
                            data.getData());
                    recyclerView.setLayoutManager(new LinearLayoutManager(ChapterActivity.this,
                            LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(myadapter);
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors are only logged; the list keeps its previous contents and no message is
                // shown.
                e.printStackTrace();
            }
        });
    }
}
