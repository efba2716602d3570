/*
 * Hub screen where the teacher sets type, school stage, subject and area, each through its own
 * selection screen opened by tapping a row. The four ids live in the user session. refreshView
 * rereads them on every resume, so changes made while a selection screen was open appear on
 * return. initData snapshots the ids on entry, and confirming the exit dialog writes that snapshot
 * back. Submitting checks completeness with rules that depend on school and type, then sends the
 * ids through AccountApi.
 */
package com.brinetor.iloveteacher.biz.category;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.common.utils.AccountApi;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout inflateTypeLayout;
    private LinearLayout inflateSchoolLayout;
    private LinearLayout inflateSubjectLayout;
    private LinearLayout inflateAreaLayout;

    private TextView mInflateType;
    private TextView mInflateSchool;
    private TextView mInflateSubject;
    private TextView mInflateArea;

    private Button mConfirmButton;
    private ImageView mCloseButton;

    private UserSession prefs;

    /**
     * Maps from id to display name, parsed from raw resources; they are used only to turn stored
     * ids into label text.
     */
    private Map<Integer, String> areaMap;
    private Map<Integer, String> typeMap;
    private Map<Integer, String> schoolMap;
    private Map<Integer, String> subjectMap;

    /**
     * These ids are the values last read by refreshView, and submit sends them rather than fresh
     * session values.
     */
    private int mInflateType_id;
    private int mInflateSchool_id;
    private int mInflateSubject_id;
    private int mInflateArea_id;

    /**
     * Session ids captured on entry, which the exit dialog writes back to the session.
     */
    private int oldtype;
    private int oldschool;
    private int oldsubject;
    private int oldarea;

    ToastUtil toast;

    @Override
    public void onPause() {
        super.onPause();
        // Page-end here pairs with the page-start in onResume.
        MobclickAgent.onPageEnd("CategoryActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        initView();
        // initData must finish before onResume calls refreshView, because that method needs prefs
        // and the maps.
        initData();
        addListener();
        // 4.4及以上版本为状态栏留出顶部空间
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
    }

    @Override
    public void setview() {
        LinearLayout heardLayout = (LinearLayout) findViewById(R.id.rl);
        // The top padding equals the status bar height, which pushes the header content below the
        // bar.
        heardLayout.setPadding(0,com.brinetor.iloveteacher.common.utils.StatusBarUtil.getStatusBarHeight(CategoryActivity.this), 0, 0);
    }

    @Override
    public void initView() {

        inflateTypeLayout= (LinearLayout) findViewById(R.id.ln_pland_teaching_type);
        mInflateType= (TextView) findViewById(R.id.tv_pland_teaching_type);

        inflateSchoolLayout= (LinearLayout) findViewById(R.id.ln_pland_teaching_pharse);
        mInflateSchool= (TextView) findViewById(R.id.tv_pland_teaching_pharse);

        inflateSubjectLayout= (LinearLayout) findViewById(R.id.ln_pland_teaching_subject);
        mInflateSubject= (TextView) findViewById(R.id.tv_pland_teaching_subject);

        inflateAreaLayout= (LinearLayout) findViewById(R.id.ln_pland_teaching_area);
        mInflateArea= (TextView) findViewById(R.id.tv_pland_teaching_area);

        mConfirmButton= (Button) findViewById(R.id.btn_next);
        mCloseButton= (ImageView) findViewById(R.id.image_manage_back);
        TextView header_title = (TextView) findViewById(R.id.tv_title_bar);
        // The shared title bar gets this screen's title from a string resource.
        header_title.setText(getString(R.string.create_teacher_info));

    }

    @Override
    public void initData() {
        prefs = AppCtx.getInstance().getUserSession();
        toast = AppCtx.getInstance().getToastUtil();

        oldarea = prefs.getAreaId();
        oldsubject = prefs.getSubjectId();
        oldschool = prefs.getSchoolId();
        oldtype = prefs.getTypeId();

        // Gson is given a Map<Integer, String> type, so the keys are integers and int ids can be
        // looked up directly.
        areaMap = (Map<Integer, String>) new Gson().fromJson(getJson(R.raw.area_map), new AreaMapType(this).getType());
        typeMap = (Map<Integer, String>) new Gson().fromJson(getJson(R.raw.teachertype_map), new TypeMapType(this).getType());
        schoolMap = (Map<Integer, String>) new Gson().fromJson(getJson(R.raw.school_map), new SchoolMapType(this).getType());
        subjectMap = (Map<Integer, String>) new Gson().fromJson(getJson(R.raw.subject_map), new SubjectMapType(this).getType());
    }

    /**
     * Returns the segment between the first and second '&'; a resource without '&' makes the index
     * throw.
     */
    private String getJson(int rawId) {
        String jsonFromRaw = StreamUtil.readToString(getResources().openRawResource(rawId));
        return jsonFromRaw.split("&")[1];
    }

    @Override
    public void addListener() {
        inflateTypeLayout.setOnClickListener(this);
        inflateSchoolLayout.setOnClickListener(this);
        inflateSubjectLayout.setOnClickListener(this);
        inflateAreaLayout.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
    }

    /**
     * An id below 1 leaves the type, school or area label unchanged, while the subject label is
     * cleared, e.g. subject id 0 gives an empty label.
     */
    private void refreshView() {
        // ////////////设置各种信息项的值////////////
        // 类型
        mInflateType_id = prefs.getTypeId();
        if (mInflateType_id >= 1) {
            mInflateType.setText(typeMap.get(mInflateType_id));
        }

        // 学段
        mInflateSchool_id = prefs.getSchoolId();
        if (mInflateSchool_id >= 1) {
            mInflateSchool.setText(schoolMap.get(mInflateSchool_id));
        }

        // 学科
        mInflateSubject_id = prefs.getSubjectId();
        if (mInflateSubject_id >= 1) {
            mInflateSubject.setText(subjectMap.get(mInflateSubject_id));
        } else {
            mInflateSubject.setText("");
        }

        // 区域
        mInflateArea_id = prefs.getAreaId();
        if (mInflateArea_id >= 1) {
            mInflateArea.setText(areaMap.get(mInflateArea_id));
        }
        // ////////////根据某些条件限制动态显示学科
        if (mInflateSchool_id == 1) {
            inflateSubjectLayout.setVisibility(View.GONE);
        } else if ((mInflateType_id == 1) && (mInflateSchool_id == 2)) {
            inflateSubjectLayout.setVisibility(View.GONE);
        } else {
            inflateSubjectLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CategoryActivity");
        // Refreshing here instead of in onCreate means every return from a selection screen
        // reloads the ids and labels.
        refreshView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_manage_back:
                showDialog();
                break;
            case R.id.ln_pland_teaching_type:
                // Each row opens its own selection screen with a slide-in transition.
                openActivity(CateTypeActivity.class);
                break;
            case R.id.ln_pland_teaching_pharse:
                openActivity(CateSchoolActivity.class);
                break;
            case R.id.ln_pland_teaching_subject:
                openActivity(CateSubjectActivity.class);
                break;
            case R.id.ln_pland_teaching_area:
                openActivity(CateAreaActivity.class);
                break;
            case R.id.btn_next:
                submit();
                break;
        }
    }

    /**
     * When school is 1, or type is 1 with school 2, only type and area must be at least 1;
     * otherwise all four must be. For example, type 2, school 3, area 5 and subject 0 gives false,
     * while school 1, type 2 and area 5 gives true whatever the subject is.
     */
    private boolean isComplete(int type, int school, int area, int subject) {
        boolean isComplete = true;
        if (school == 1) {
            if (type < 1 || area < 1) {
                isComplete = false;
            }
        } else if ((type == 1) && (school == 2)) {
            if (type < 1 || area < 1) {
                isComplete = false;
            }
        } else {
            if (type < 1 || school < 1 || area < 1 || subject < 1) {
                isComplete = false;
            }
        }
        return isComplete;
    }

    /**
     * 还原为进入页面时的各项信息
     */
    final void saveSelections() {
        // 学科
        prefs.setSubjectId(oldsubject);
        // 学段
        prefs.setSchoolId(oldschool);
        // 区域
        prefs.setAreaId(oldarea);
        // 类型
        prefs.setTypeId(oldtype);
    }

    private void submit() {
        // An incomplete selection only shows a toast and sends nothing.
        if (!isComplete(mInflateType_id, mInflateSchool_id, mInflateArea_id, mInflateSubject_id)) {
            toast.show(R.string.select_all_info, 1);
        } else {
            // The ids are sent as decimal strings, and SaveCategoryCallback handles the result.
            AccountApi.saveTeachingInfo(this, String.valueOf(mInflateType_id), String.valueOf(mInflateSchool_id),
                    String.valueOf(mInflateArea_id), String.valueOf(mInflateSubject_id),new SaveCategoryCallback(this));
        }
    }

    private void openActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the same exit dialog as the close button; other keys get no handling
        // here, and false is returned for every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showDialog();
                break;
        }
        return false;

    }

    private void showDialog() {
        // The left button only dismisses the dialog and stays on this screen; the right button
        // restores the entry values and closes the screen.
        DialogUtil.showTwoButtonDialog(CategoryActivity.this, "退出则本次设置不生效", "取消", "确定", new DialogUtil.OnClickLeftListener() {
            @Override
            public void onClickLeft() {
                DialogUtil.dismissDialog();
            }
        }, new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {
                // Writing the snapshot back before finishing discards every session change made
                // through the selection screens during this visit.
                saveSelections();
                finish();
            }
        });
    }
}
