/*
 * Hosts two exam fragments in one container and switches between them with two tabs. The left tab
 * shows the real-exam fragment and a region filter, and the right tab shows the simulated-exam
 * fragment. onCreate applies the skin theme and then runs initView, initData and addListener in
 * that order. initView loads the province id-to-name map and the saved province and exam type.
 * Picking a region in the popup stores the id in selectedRegion and passes it to
 * trueFragment.selectProvince. The popup is rebuilt on each open from
 * trueFragment.getProvinces3(), and all styling comes from index positions in styleAttrs.
 */
package com.brinetor.question.exam;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.widgets.FlowLayout;
import com.brinetor.question.R;
import com.brinetor.question.exam.fragment.Fragment_exam_sim;
import com.brinetor.question.exam.fragment.Fragment_exam_true;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class Exam_main_Activity extends BaseQuestionActivity implements View.OnClickListener {

    private LinearLayout navBackground;
    private TextView leftTab;
    private TextView rightTab;

    private FragmentManager fragmentManager;
    /**
     * Reassigned on every tab click, because a committed transaction cannot be reused.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * New instances are only placeholders; initData swaps in the tagged fragments that survive a
     * recreation, so no second copy is added.
     */
    private Fragment_exam_sim simFragment = new Fragment_exam_sim();
    private Fragment_exam_true trueFragment = new Fragment_exam_true();

    /**
     * Indexes as requested in initView: 0 and 3 theme colour, 1 action bar text, 2 secondary text,
     * 4 selected chip background, 5 unselected chip background, 6 up arrow, 7 down arrow. The
     * array is kept for the activity's whole life because click handlers read it later.
     */
    private TypedArray styleAttrs;

    private ImageView backButton;
    private TextView searchButton;

    /**
     * Value from PrefUtils.getExamType; 1 keeps the search button and arrow hidden on both tabs.
     */
    private int examMode;

    private PopupWindow pop;
    private FlowLayout box;
    private TextView tv_choose_title;
    private Map<Integer, String> provinces;
    /**
     * An empty string means "all regions"; otherwise it holds a province id as decimal text, e.g.
     * "11", matched against getProvinces3() entries.
     */
    private String selectedRegion = ""; //选择的省份
    private ImageView dropDownIcon;

    @Override
    public void addListener() {
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Reuse only happens when both tags resolve to the expected fragment types; otherwise both
        // fragments are added under those tags.
        if (fragmentManager.findFragmentByTag("exam_sim") instanceof Fragment_exam_sim
                && fragmentManager.findFragmentByTag("exam_true") instanceof Fragment_exam_true) {
            simFragment = (Fragment_exam_sim) fragmentManager.findFragmentByTag("exam_sim");
            trueFragment = (Fragment_exam_true) fragmentManager.findFragmentByTag("exam_true");
        } else {
            fragmentTransaction.add(R.id.content_wrong, simFragment, "exam_sim");
            fragmentTransaction.add(R.id.content_wrong, trueFragment, "exam_true");
        }

        // The starting state matches the left tab: the real-exam fragment is shown.
        fragmentTransaction.show(trueFragment).hide(simFragment);
        // Allowing state loss avoids an exception if the state was already saved; the transaction
        // is then not restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void initView() {
        navBackground = (LinearLayout) findViewById(R.id.linear_wrong_nav_bg);
        leftTab = (TextView) findViewById(R.id.tv_left);
        rightTab = (TextView) findViewById(R.id.tv_right);
        searchButton = (TextView) findViewById(R.id.iv_search);
        // Order defines the indexes read elsewhere; inserting or reordering entries shifts every
        // getColor/getDrawable/getResourceId index.
        styleAttrs = obtainStyledAttributes(new int[]{R.attr.bg_themecolor, R.attr.txt_actionbar,
                R.attr.txt_second, R.attr.bg_themecolor, R.attr.drawable_textbg_shaixuan, R.attr.drawable_evaluate_chooses, R.attr.img_drop_up,R.attr.img_drop_down});
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        dropDownIcon = (ImageView) findViewById(R.id.img_exercise_drop_down);
        String jsonString = StreamUtils.readString(getResources().openRawResource(R.raw.provinceids));
        // The raw resource is split on '&' and the second part is the JSON; text without '&' makes
        // index 1 throw ArrayIndexOutOfBoundsException.
        String provinceJson = jsonString.split("&")[1];
        Gson gson = new Gson();
        Type type = new TypeToken<Map<Integer, String>>() {
        }.getType();
        // Gson converts the JSON object's keys to Integer via the TypeToken, so lookups must use
        // Integer keys.
        provinces = gson.fromJson(provinceJson, type);
        PrefUtils prefUtils = new PrefUtils(Exam_main_Activity.this);
        int selProvinceId = prefUtils.getProvince();
        // Only positive saved ids preselect a region; 0 or less leaves "all" selected.
        if (selProvinceId > 0) {
            selectedRegion = selProvinceId + "";

        }
        examMode = prefUtils.getExamType();
        if (examMode == 1) {
            searchButton.setVisibility(View.GONE);
            dropDownIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        // Read on each click, so a skin change applies to the next tab switch; type 1 uses the n_
        // tab drawables.
        int skinType = new SkinSettings(this).getSkinType();
        int id = view.getId();
        if (id == R.id.img_actionbar_main_back) {
            finish();
        } else if (id == R.id.tv_left) {
            if (skinType == 1) {
                navBackground.setBackgroundResource(R.drawable.n_nav_tab_left);
            } else {
                navBackground.setBackgroundResource(R.drawable.nav_tab_left);
            }
            // The active tab gets theme colour index 0 and the inactive one index 1; the right-tab
            // branch swaps them.
            leftTab.setTextColor(styleAttrs.getColor(0, 0xFF000000));
            rightTab.setTextColor(styleAttrs.getColor(1, 0xFF000000));

            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.show(trueFragment).hide(simFragment);
            fragmentTransaction.commit();
            // The filter controls come back unless examMode is 1, so mode 1 keeps them
            // hidden on this tab as well.
            if (examMode != 1) {
                searchButton.setVisibility(View.VISIBLE);
                dropDownIcon.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.tv_right) {
            if (skinType == 1) {
                navBackground.setBackgroundResource(R.drawable.n_nav_tab_right);
            } else {
                navBackground.setBackgroundResource(R.drawable.nav_tab_right);
            }
            leftTab.setTextColor(styleAttrs.getColor(1, 0xFF000000));
            rightTab.setTextColor(styleAttrs.getColor(0, 0xFF000000));
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.show(simFragment).hide(trueFragment);
            fragmentTransaction.commit();
            // The filter only applies to the real-exam list, so the simulated tab always hides it.
            searchButton.setVisibility(View.GONE);
            dropDownIcon.setVisibility(View.GONE);
        } else if (id == R.id.iv_search) {
            if (trueFragment != null) {
                // Arrow turns up here; the popup's dismiss listener turns it back down.
                dropDownIcon.setImageResource(styleAttrs.getResourceId(6,R.drawable.drop_up));
                List<String> province3s = trueFragment.getProvinces3();
                showRegionPopup(province3s, selectedRegion);
            }
        }
    }

    /**
     * 选择省份弹窗
     */
    private void showRegionPopup(final List<String> province3, String chooseProvinceId) {
        // Called before the list checks, so it runs even when no popup appears.
        AppCtx.getInstance().onPopupOpen();
        // A null or empty region list returns without building a popup.
        if (province3 != null && province3.size() < 1) {
            return;
        }
        if (province3 == null) return;
        View contentView = ((LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.question_layout_pop_type, null);
        // Full-screen and focusable, so the popup takes input until dismissed.
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        box = contentView.findViewById(R.id.flowlayout_choose_type);
        tv_choose_title = contentView.findViewById(R.id.tv_choose_title);
        tv_choose_title.setText("选择地区");
        //消失监听
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dropDownIcon.setImageResource(styleAttrs.getResourceId(7,R.drawable.drop_down));
            }
        });
        pop.setAnimationStyle(R.style.PopupAnimation);
        pop.setOutsideTouchable(true);
        // A background drawable is set so outside touches can dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(128);
        // Clears the chip container before filling it from the current list.
        box.removeAllViews();
        populateRegionOptions(province3);
        // From Android N, the popup is placed at x 0 and y equal to 40dp plus the status bar
        // height. Older versions drop it below searchButton with a 16px offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pop.showAtLocation(searchButton, Gravity.NO_GRAVITY, 0, DensityUtils.dpToPx(this, 40) + StatusBarUtil.getStatusBarHeight(Exam_main_Activity.this));
        } else {
            pop.showAsDropDown(searchButton, 0, 16);
        }
    }

    /**
     * 填充弹窗数据
     */
    public void populateRegionOptions(List<String> province3S) {
        // Each chip is 30dp tall with 10dp left and right margins and 15dp horizontal padding.
        int hight = DensityUtils.dpToPx(this, 30);
        ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, hight);
        param.setMargins(DensityUtils.dpToPx(this, 10), 0,
                DensityUtils.dpToPx(this, 10),
                0);
        {//全部设置
            final TextView tv = new TextView(Exam_main_Activity.this);
            tv.setPadding(DensityUtils.dpToPx(Exam_main_Activity.this, 15), 0, DensityUtils.dpToPx(Exam_main_Activity.this, 15), 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);//设置字体大小,SP
            tv.setText("全部");
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setLines(1);
            // The "all" chip is highlighted only when no region is selected.
            if (selectedRegion.length() == 0) {
                tv.setBackgroundDrawable(styleAttrs.getDrawable(4));
                tv.setTextColor(styleAttrs.getColor(3, 0xFF000000));
            } else {
                tv.setTextColor(styleAttrs.getColor(2, 0xFF000000));
                tv.setBackgroundDrawable(styleAttrs.getDrawable(5));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv.setBackgroundDrawable(styleAttrs.getDrawable(4));
                    tv.setTextColor(styleAttrs.getColor(3, 0xFF000000));
                    // selectedRegion is set before the fragment query so the next popup highlights
                    // it; dismiss then resets the arrow.
                    selectedRegion = "";// 先赋值，在查询
                    if (trueFragment != null) {
                        trueFragment.selectProvince(selectedRegion);
                    }
                    pop.dismiss();

                }
            });
            box.addView(tv, param);
        }

        // Chips follow the list's order after the "all" chip; each entry must parse as an integer
        // id.
        for (final String provice : province3S
        ) {
            final TextView tv = new TextView(Exam_main_Activity.this);
            tv.setPadding(DensityUtils.dpToPx(Exam_main_Activity.this, 15), 0, DensityUtils.dpToPx(Exam_main_Activity.this, 15), 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);//设置字体大小,SP
            // Integer.valueOf throws NumberFormatException on non-numeric entries; an id missing
            // from provinces gives null text.
            tv.setText(provinces.get(Integer.valueOf(provice)));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setLines(1);
            // String equality with the stored id, e.g. "11" highlights the chip for id 11.
            if (selectedRegion.equals(provice)) {
                tv.setBackgroundDrawable(styleAttrs.getDrawable(4));
                tv.setTextColor(styleAttrs.getColor(3, 0xFF000000));
            } else {
                tv.setTextColor(styleAttrs.getColor(2, 0xFF000000));
                tv.setBackgroundDrawable(styleAttrs.getDrawable(5));
            }

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv.setBackgroundDrawable(styleAttrs.getDrawable(4));
                    tv.setTextColor(styleAttrs.getColor(3, 0xFF000000));
                    // The captured loop value becomes the selection, so each chip reports its own
                    // id.
                    selectedRegion = provice;// 先赋值，在查询
                    if (trueFragment != null) {
                        trueFragment.selectProvince(selectedRegion);
                    }
                    pop.dismiss();

                }
            });
            box.addView(tv, param);

        }

        // Called after all chips are added so rows are laid out from the full set.
        box.justifyRows();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SkinSettings mSettings = new SkinSettings(this);
        int themeResId = mSettings.getThemeResId();
        // The theme is set before super.onCreate so the theme attributes resolve when the layout
        // inflates.
        setTheme(themeResId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_exam_main);
        // addListener relies on the views that initView looks up, so it must come after it.
        initView();
        initData();
        addListener();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause calls pair with the start and resume calls in onResume.
        MobclickAgent.onPageEnd("Exam_main_Activity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Exam_main_Activity");
        MobclickAgent.onResume(this);
    }
}
