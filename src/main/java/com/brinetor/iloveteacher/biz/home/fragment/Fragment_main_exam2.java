/*
 * Exam home screen with two tabs, each backed by a child fragment, plus an area filter used only
 * by the first tab. onCreateView inflates the layout, looks up views and themed attributes, adds
 * or reuses the two child fragments, loads area names and saved preferences, and then wires the
 * clicks. A tab click restyles the bar and swaps which child is shown. The area label opens a
 * full-screen popup listing the areas reported by the true-exam fragment; choosing one stores it
 * in selectedArea and passes it to that fragment's selectProvince.
 */
package com.brinetor.iloveteacher.biz.home.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.widgets.FlowLayout;
import com.brinetor.question.exam.fragment.Fragment_exam_sim;
import com.brinetor.question.exam.fragment.Fragment_exam_true;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.SkinSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class Fragment_main_exam2 extends Fragment implements View.OnClickListener {

    private View rootView;
    TypedArray styleAttrs;
    private LinearLayout tabBar;
    private TextView tabTextLeft;
    private TextView tabTextRight;
    /**
     * Package-private and created eagerly; initFragments may replace it with an instance the child
     * manager already holds.
     */
    Fragment_exam_true trueFragment = new Fragment_exam_true();
    private Fragment_exam_sim simFragment = new Fragment_exam_sim();
    private FrameLayout fragmentContainer;
    private TextView areaFilterText;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Empty means all areas; otherwise it holds the decimal id of the chosen area, which is
     * compared with the entries from getProvinces3.
     */
    String selectedArea = "";
    PopupWindow areaPopup;
    private FlowLayout areaFlowLayout;
    private TextView popupTitle;
    private int roleType;
    /**
     * Package-private so PopupDismissListener can reset its icon.
     */
    ImageView filterArrow;
    /**
     * Maps an area id to its display name, parsed from a raw resource in initFragments.
     */
    private Map<Integer, String> areaNames;

    public Fragment_main_exam2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initViews must run first because initFragments and bindListeners use the
        // views it looks up.
        rootView = inflater.inflate(R.layout.fragment_main_exam, container, false);
        initViews();
        initFragments();
        bindListeners();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page and session tracking is paired with onResume under the same page name.
        MobclickAgent.onPageEnd("Fragment_main_exam2");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Fragment_main_exam2");
        MobclickAgent.onResume(getActivity());
    }

    private void initViews() {
        tabBar = (LinearLayout) rootView.findViewById(R.id.ll_fgt_main_exam_tab);
        tabTextLeft = (TextView) rootView.findViewById(R.id.tv_fgt_main_exam_true);
        tabTextRight = (TextView) rootView.findViewById(R.id.tv_fgt_main_exam_sim);
        areaFilterText = (TextView) rootView.findViewById(R.id.tv_fgt_main_studyreport_area);
        filterArrow = (ImageView) rootView.findViewById(R.id.iv_fgt_main_studyreport_filter_arrow);
        fragmentContainer = (FrameLayout) rootView.findViewById(R.id.fgt_container);
        // Indexes into this array follow the attribute order here and are used throughout: 0 and 3
        // both read filter_text, 1 and 2 are the tab text colors, 4 is xj_bg, 5 is the
        // regional-word background and 6 is the collapse icon.
        styleAttrs = getActivity().obtainStyledAttributes(new int[]{
                R.attr.filter_text,
                R.attr.tab_tv_textcolor,
                R.attr.tab_tv_textcolor_select,
                R.attr.filter_text,
                R.attr.xj_bg,
                R.attr.home_bg_regional_word,
                R.attr.exam_icon_shousuo_list,
                R.attr.taobao_bg
        });
    }


    /**
     * Both child fragments are added once and then only shown or hidden, so each keeps its state
     * across tab switches; ones already held by the child manager are used in their place.
     */
    private void initFragments() {
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        Fragment existingTrue = fragmentManager.findFragmentByTag("exam_true");
        Fragment existingSim = fragmentManager.findFragmentByTag("exam_sim");
        // When a tagged child is found, the eagerly built field instance is dropped and never
        // added, so the container holds one of each.
        if (existingTrue instanceof Fragment_exam_true) {
            trueFragment = (Fragment_exam_true) existingTrue;
        } else {
            transaction.add(R.id.fgt_container, trueFragment, "exam_true");
        }
        if (existingSim instanceof Fragment_exam_sim) {
            simFragment = (Fragment_exam_sim) existingSim;
        } else {
            transaction.add(R.id.fgt_container, simFragment, "exam_sim");
        }
        transaction.show(trueFragment).hide(simFragment);
        // Allowing state loss keeps this first commit from throwing if the host state is already
        // saved; tab switches use a plain commit.
        transaction.commitAllowingStateLoss();

        int simpleCityPersid;
        // Only the second '&'-separated segment is parsed as JSON, so the resource must contain at
        // least one '&' or index 1 throws ArrayIndexOutOfBoundsException.
        String jsonString = StreamUtils.readString(getActivity().getResources().openRawResource(R.raw.provinceids)).split("&")[1];
        Gson gson = new Gson();
        areaNames = gson.fromJson(jsonString, new OptionsTypeToken(this)
                .getType());
        PrefUtils setHelper = new PrefUtils(getActivity());
        // A stored province above zero preselects it, so 11 becomes "11"; zero or less leaves the
        // filter on all areas.
        if ((simpleCityPersid = setHelper.getProvince()) > 0) {
            selectedArea = simpleCityPersid + "";
        }

        roleType = setHelper.getExamType();

        // Role type 1 hides the area filter; onClick shows it again on the true tab unless
        // roleType is 1.
        if (roleType == 1) {
            areaFilterText.setVisibility(View.GONE);
            filterArrow.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        tabTextLeft.setOnClickListener(this);
        tabTextRight.setOnClickListener(this);
        areaFilterText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Theme type 1 uses the plain tab backgrounds; any other value uses the taobao_ ones.
        SkinSettings helper = new SkinSettings(getActivity());
        int theme = helper.getThemeType();
        switch (v.getId()) {
            case R.id.tv_fgt_main_exam_true:
                if (theme == 1) {
                    tabBar.setBackgroundResource(R.drawable.tab_true_bg);
                } else {
                    tabBar.setBackgroundResource(R.drawable.taobao_tab_true_bg);
                }

                // The selected left tab takes color index 0 and the other tab index 1; the sim
                // branch swaps them.
                tabTextLeft.setTextColor(styleAttrs.getColor(0, Color.BLACK));
                tabTextRight.setTextColor(styleAttrs.getColor(1, Color.BLACK));
                transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.show(trueFragment).hide(simFragment);
                transaction.commit();

                if (roleType != 1) {
                    areaFilterText.setVisibility(View.VISIBLE);
                    filterArrow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_fgt_main_exam_sim:
                if (theme == 1) {
                    tabBar.setBackgroundResource(R.drawable.tab_sim_bg);
                } else {
                    tabBar.setBackgroundResource(R.drawable.taobao_tab_sim_bg);
                }
                tabTextLeft.setTextColor(styleAttrs.getColor(1, Color.BLACK));
                tabTextRight.setTextColor(styleAttrs.getColor(0, Color.BLACK));

                transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.show(simFragment).hide(trueFragment);
                transaction.commit();


                // The filter only applies to the true-exam list, so it is hidden here whatever the
                // role type.
                areaFilterText.setVisibility(View.GONE);
                filterArrow.setVisibility(View.GONE);
                break;
            case R.id.tv_fgt_main_studyreport_area:
                if (trueFragment != null) {
                    // Opening shows the themed icon at index 6; PopupDismissListener sets the
                    // fixed drawable back when the popup closes.
                    filterArrow.setImageResource(styleAttrs.getResourceId(6, R.drawable.exam_icon_shousuo_list));
                    // The area list is fetched from the true-exam fragment on each open, so the
                    // popup reflects that fragment's current data.
                    showAreaPopup(trueFragment.getProvinces3(), selectedArea);

                }
                break;
        }
    }


    private void showAreaPopup(List<String> areas, String selectedArea) {
        // This runs before the checks, so it is called even when the list is empty or null and no
        // popup appears.
        AppCtx.getInstance().onPopupOpen();
        if (areas != null && areas.size() < 1) {

        } else if (areas != null) {
            View popupContetnView = ((LayoutInflater) getActivity().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.popup_filter_areas, null);
            // -1 is MATCH_PARENT for both width and height, and true makes the popup focusable; a
            // new window is built on every open.
            areaPopup = new PopupWindow(popupContetnView, -1, -1, true);
            areaFlowLayout = (FlowLayout) popupContetnView.findViewById(R.id.studyreport_filter);
            popupTitle = (TextView) popupContetnView.findViewById(R.id.popup_titles);
            popupTitle.setText("选择地区");

            areaPopup.setOnDismissListener(new PopupDismissListener(this));
            areaPopup.setAnimationStyle(R.style.PopupAnimation);
            areaPopup.setOutsideTouchable(true);
            // A background drawable is set together with outside-touchable so that touches outside
            // the popup dismiss it.
            areaPopup.setBackgroundDrawable(new BitmapDrawable());
            areaPopup.setSoftInputMode(128);

            areaFlowLayout.removeAllViews();
            fillAreaFlow(areas);
            // Shown below the area label with a 16-pixel vertical offset.
            areaPopup.showAsDropDown(areaFilterText, 0, 16);
        }
    }

    /**
     * Builds one TextView per choice, all sharing a 30dp-high layout with 10dp side margins: first
     * an all-areas entry, then one entry per area id mapped to its name. The entry matching
     * selectedArea gets drawable 4 and color 3, and the rest get color 2 and drawable 5; with
     * selectedArea "" only the first entry is highlighted. Clicking an entry highlights it,
     * updates selectedArea, tells the true-exam fragment and dismisses the popup.
     */
    public void fillAreaFlow(List<String> areas) {
        int height = DensityUtils.dip2px(getActivity(), 30);
        ViewGroup.MarginLayoutParams mlLp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, height);
        mlLp.setMargins(DensityUtils.dip2px(getActivity(), 10), 0, DensityUtils.dip2px(getActivity(), 10), 0);

        final TextView itemView = new TextView(getActivity());
        itemView.setPadding(DensityUtils.dip2px(getActivity(), 15), 0, DensityUtils.dip2px(getActivity(), 15), 0);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        itemView.setText("全部");
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setLines(1);
        if (selectedArea.length() == 0) {
            itemView.setBackgroundDrawable(styleAttrs.getDrawable(4));
            itemView.setTextColor(styleAttrs.getColor(3, Color.BLACK));
        } else {
            itemView.setTextColor(styleAttrs.getColor(2, Color.BLACK));
            itemView.setBackgroundDrawable(styleAttrs.getDrawable(5));
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemView.setBackgroundDrawable(styleAttrs.getDrawable(4));
                itemView.setTextColor(styleAttrs.getColor(3, Color.BLACK));

                // An empty string is passed to selectProvince to clear the area filter.
                selectedArea = "";
                if (trueFragment != null) {
                    trueFragment.selectProvince(selectedArea);
                }

                areaPopup.dismiss();
            }
        });

        areaFlowLayout.addView(itemView, mlLp);

        for (final String area : areas) {
            final TextView areaView = new TextView(getActivity());
            areaView.setPadding(DensityUtils.dip2px(getActivity(), 15), 0, DensityUtils.dip2px(getActivity(), 15), 0);
            areaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Each area must be a decimal integer string or Integer.valueOf throws
            // NumberFormatException; an id absent from areaNames gives a null label.
            areaView.setText(areaNames.get(Integer.valueOf(area)));
            areaView.setGravity(Gravity.CENTER_VERTICAL);
            areaView.setLines(1);
            if (selectedArea.equals(area)) {
                areaView.setBackgroundDrawable(styleAttrs.getDrawable(4));
                areaView.setTextColor(styleAttrs.getColor(3, Color.BLACK));
            } else {
                areaView.setTextColor(styleAttrs.getColor(2, Color.BLACK));
                areaView.setBackgroundDrawable(styleAttrs.getDrawable(5));
            }

            areaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this entry is restyled; the others keep their look because the popup
                    // closes now and is rebuilt on the next open.
                    areaView.setBackgroundDrawable(styleAttrs.getDrawable(4));
                    areaView.setTextColor(styleAttrs.getColor(3, Color.BLACK));

                    selectedArea = area;
                    if (trueFragment != null) {
                        trueFragment.selectProvince(selectedArea);
                    }

                    areaPopup.dismiss();
                }
            });
            areaFlowLayout.addView(areaView, mlLp);
        }
        // Called once, after every entry is added, so the rows are laid out together.
        areaFlowLayout.justifyRows();
    }

    /**
     * Subclassing TypeToken records Map<Integer, String> as the generic supertype, so getType
     * gives Gson the full key and value types.
     */
    static class OptionsTypeToken extends TypeToken<Map<Integer, String>> {
        OptionsTypeToken(Object owner) {
        }
    }

    /** Closing the area popup turns the filter arrow back. */
    static class PopupDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Holds the fragment so that dismissal can reach its arrow view.
         */
        final Fragment_main_exam2 fragment;

        PopupDismissListener(Fragment_main_exam2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDismiss() {
            fragment.filterArrow.setImageResource(R.drawable.exam_icon_shousuo_list);
        }
    }
}
