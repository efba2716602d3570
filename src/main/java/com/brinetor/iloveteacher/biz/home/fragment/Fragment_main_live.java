/*
 * Hosts a three-page live-course screen: a tab bar, a ViewPager whose pages 0, 1 and 2 are the
 * recommend, free and my-video fragments, and a full-screen filter popup. Tab taps move the pager
 * and restyle the bar, and the filter text rebuilds the popup and then shows it. Each popup choice
 * is saved per page in UserInfoStore as a code from 0 to 4 under "key0", "key1" or "key2", with a
 * province id under "provinceid0" to "provinceid2". The page number is always the pager's current
 * item. initPopupView reads those codes back to place the check icons, and the reload methods pick
 * the fragment by current item and call its reload with a province id and a type string.
 */
package com.brinetor.iloveteacher.biz.home.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.Fragment.FreeFragment_second;
import com.brinetor.iloveteacher.biz.Live.Fragment.MyVideoFragment;
import com.brinetor.iloveteacher.biz.Live.Fragment.RecommendFragment_second;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.common.adapter.QuestionPagerAdapter;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 直播课堂
 */
public class Fragment_main_live extends Fragment implements OnClickListener {
    private String mParam1;
    private String mParam2;
    private int pageIndex = 0;
    /**
     * Inflated once in initTabsAndPager and then reused; each later initPopupView call finds its
     * children again and rebinds their listeners, so the icons keep whatever state the last call
     * left.
     */
    private View popupView; // 利用条件查询课程的窗口

    private TextView tabTextOne;
    private TextView tabTextThree;
    private TextView tabTextTwo;
    TextView filterText;
    ViewPager viewPager;
    private RecommendFragment_second recommendFragment;
    private LayoutInflater inflater;
    private FreeFragment_second freeFragment;
    private MyVideoFragment myVideoFragment;
    /**
     * The order is fixed: index 0 recommend, 1 free, 2 my-video. It matches the tab indices passed
     * to selectTab and the page checks in every reload method.
     */
    private List<Fragment> fragments;
    private LinearLayout tabBar;
    private TextView filterResetText;
    private ImageView checkIconZero;
    ImageView checkIconOne;
    private TextView filterThreeText;
    private TextView filterOneText;
    private ImageView stateIconFour;
    private TextView filterTwoText;
    ListView provinceList;
    private ImageView stateIconFive;
    /**
     * Integer-keyed map parsed from the grade raw resource; each initPopupView call builds a new
     * ProvinceListAdapter on it.
     */
    private Map<Integer, String> provinceMap;
    ProvinceListAdapter provinceAdapter;
    /**
     * Set to the empty string when updateFilterIcons(1) runs, just before the adapter is told to
     * redraw.
     */
    String selectedProvinceId;
    /**
     * Passed only by reloadCurrentFragmentDefaultType.
     */
    private String defaultType = "1"; // 默认查询的课程种类

    private LinearLayout filterLayout; //筛选的条件（按省份也在其中）

    private PopupWindow filterPopup;

    public Fragment_main_live() {
        // Required empty public constructor
    }

    /**
     * Umeng onResume/onPageStart here pair with onPause/onPageEnd below under the same page name,
     * so each visit is tracked as one page span.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("Fragment_main_live");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Fragment_main_live");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_live,
            container, false);
        tabBar = (LinearLayout) rootView.findViewById(R.id.tab_bar);
        tabTextOne = (TextView) rootView.findViewById(R.id.tab_one_text);
        tabTextTwo = (TextView) rootView.findViewById(R.id.tab_two_text);
        tabTextThree = (TextView) rootView.findViewById(R.id.tab_three_text);
        filterText = (TextView) rootView.findViewById(R.id.filter_text);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_livepage_viewPager);
        // With three pages, a limit of 3 keeps every page created instead of destroying the ones
        // swiped away, so the fragment fields keep live views.
        viewPager.setOffscreenPageLimit(3);
        // Must run after the views above are found, because it binds listeners to them and
        // initPopupView reads viewPager.getCurrentItem().
        initTabsAndPager();
        return rootView;
    }

    /**
     * 初始化Tab和Fragment
     */
    public void initTabsAndPager() {
        tabTextOne.setOnClickListener(this);
        tabTextTwo.setOnClickListener(this);
        tabTextThree.setOnClickListener(this);
        filterText.setOnClickListener(this);

        fragments = new ArrayList<Fragment>();

        freeFragment = new FreeFragment_second();
        myVideoFragment = new MyVideoFragment();
        recommendFragment = new RecommendFragment_second();

        fragments.add(recommendFragment);
        fragments.add(freeFragment);
        fragments.add(myVideoFragment);

        // The map is parsed before the popup is built because initPopupView creates its adapter
        // from provinceMap.
        Gson gson = new Gson();
        String jsonGradeTxt = readRawSection(R.raw.grade);
        provinceMap = gson.fromJson(jsonGradeTxt,
            new IntStringMapTypeToken(this).getType());

        provinceAdapter = new ProvinceListAdapter(this, provinceMap);

        // getChildFragmentManager() makes the page fragments children of this fragment rather than
        // of the activity.
        viewPager.setAdapter(new QuestionPagerAdapter(getChildFragmentManager(),
            fragments));
        viewPager.setOnPageChangeListener(new MainPageChangeListener(this));

        // 初始化条件查询界面
        inflater = (LayoutInflater) getActivity().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.my_filter_courses, null);
        // The final true makes the popup focusable, so it receives key events such as back.
        filterPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT, true);
        // First call binds the popup listeners and sets the icons for the startup page; onClick
        // calls it again before each show.
        initPopupView(popupView);
        filterPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_one_text:
                tabBar.setBackgroundResource(R.drawable.fragment_main_live_tab_one);
                selectTab(0);
                break;
            case R.id.tab_two_text:
                tabBar.setBackgroundResource(R.drawable.fragment_main_live_tab_two);
                selectTab(1);
                break;
            case R.id.tab_three_text:
                tabBar.setBackgroundResource(R.drawable.fragment_main_live_tab_three);
                selectTab(2);
                break;
            // Rebuilds the popup first so the icons show the stored code of the page now in view.
            // For example, after moving from page 0 with key0=2 to page 1 with key1=0, the popup
            // opens in the reset state.
            case R.id.filter_text:
                initPopupView(popupView);
                showPopup();
                filterText.setTextColor(getResources().getColor(R.color.app_common_orange));
                break;
            default:
                break;
        }
    }

    public void showPopup() {
        // On older platform versions outside-touch dismissal needs a non-null background, so an
        // empty BitmapDrawable is set before showing.
        filterPopup.setAnimationStyle(R.style.pop_alpha_anim);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        filterPopup.setSoftInputMode(128);
        // Anchored below filterText and shifted 16 pixels down.
        filterPopup.showAsDropDown(filterText, 0, 16);
    }

    /**
     * Called by the reset choice and by the two non-province choices. The province choice leaves
     * the popup open so a province can still be picked from the list.
     */
    public void dismissPopup() {
        filterPopup.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更新条件筛选界面里的“√”的位置
     */
    public void updateFilterIcons(int index) {
        // The index is a display state, not the stored code: initPopupView maps stored code 0→0,
        // 1→2, 2→3, 3→1 and 4→4. States 3 and 4 set the same visibilities, and any other index
        // changes nothing.
        switch (index) {
            case 0: // filterZero,None
                // Hides the province filter area and shows only the reset check.
                filterLayout.setVisibility(View.GONE);
                checkIconZero.setVisibility(View.VISIBLE);
                checkIconOne.setVisibility(View.INVISIBLE);
                stateIconFour.setVisibility(View.INVISIBLE);
                stateIconFive.setVisibility(View.INVISIBLE);
                break;
            case 1: // filterThree
                // Resets the chosen province id and has the adapter redraw its rows before the
                // list area is shown.
                selectedProvinceId = "";
                provinceAdapter.notifyDataSetChanged();

                checkIconZero.setVisibility(View.INVISIBLE);
                checkIconOne.setVisibility(View.VISIBLE);
                // State 1 is the only state that shows both checkIconOne and stateIconFour.
                stateIconFour.setVisibility(View.VISIBLE);
                stateIconFive.setVisibility(View.INVISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                break;
            case 2: // filterTwo
                checkIconZero.setVisibility(View.INVISIBLE);
                checkIconOne.setVisibility(View.INVISIBLE);
                stateIconFour.setVisibility(View.INVISIBLE);
                stateIconFive.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                break;
            case 3: // filterOne,Province
                checkIconZero.setVisibility(View.INVISIBLE);
                checkIconOne.setVisibility(View.INVISIBLE);
                stateIconFour.setVisibility(View.VISIBLE);
                stateIconFive.setVisibility(View.INVISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                break;
            case 4: // 已选中某个省份
                checkIconZero.setVisibility(View.INVISIBLE);
                checkIconOne.setVisibility(View.INVISIBLE);
                stateIconFour.setVisibility(View.VISIBLE);
                stateIconFive.setVisibility(View.INVISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化条件查询界面
     */
    public void initPopupView(View popupView) {
        // Replaced on every call. The province click handler attaches whichever adapter the field
        // holds at click time.
        provinceAdapter = new ProvinceListAdapter(this, provinceMap);

        // Stored filter code for each page. It defaults to 0, the reset state, when nothing has
        // been saved.
        final int lastKey0 = UserInfoStore.getInt(getActivity(), "key0", 0);
        final int lastKey1 = UserInfoStore.getInt(getActivity(), "key1", 0);
        final int lastKey2 = UserInfoStore.getInt(getActivity(), "key2", 0);

        // Captured once to restore the icons; each click handler reads the current item again when
        // tapped.
        final int curPageIndex = viewPager.getCurrentItem();

        filterResetText = (TextView) popupView.findViewById(R.id.filter_reset_text);
        checkIconZero = (ImageView) popupView.findViewById(R.id.check_icon_zero);
        filterResetText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes code 0 and an empty province id for the current page only; the other
                // pages keep their own filters.
                int curPageIndex = viewPager.getCurrentItem();
                if (curPageIndex == 0) {
                    UserInfoStore.putInt(getActivity(), "key0", 0);
                    UserInfoStore.putString(getActivity(),
                        "provinceid0", "");
                } else if (curPageIndex == 1) {
                    UserInfoStore.putInt(getActivity(), "key1", 0);
                    UserInfoStore.putString(getActivity(),
                        "provinceid1", "");
                } else if (curPageIndex == 2) {
                    UserInfoStore.putInt(getActivity(), "key2", 0);
                    UserInfoStore.putString(getActivity(),
                        "provinceid2", "");
                }
                updateFilterIcons(0);
                // The task starts on a new thread and the popup closes right away without waiting
                // for it.
                new Thread(new ClearKeyTask(this)).start();
                dismissPopup();
            }
        });
        filterThreeText = (TextView) popupView.findViewById(R.id.filter_three_text);
        checkIconOne = (ImageView) popupView.findViewById(R.id.check_icon_one);
        filterThreeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPageIndex = viewPager.getCurrentItem();
                if (curPageIndex == 0) {
                    // Code 3 with an empty province id; it is shown as display state 1.
                    UserInfoStore.putInt(getActivity(), "key0", 3);
                    UserInfoStore.putString(getActivity(),
                        "provinceid0", "");
                } else if (curPageIndex == 1) {
                    UserInfoStore.putInt(getActivity(), "key1", 3);
                    UserInfoStore.putString(getActivity(),
                        "provinceid1", "");
                } else if (curPageIndex == 2) {
                    UserInfoStore.putInt(getActivity(), "key2", 3);
                    UserInfoStore.putString(getActivity(),
                        "provinceid2", "");
                }
                updateFilterIcons(1);
                new Thread(new ReloadKeyOneTask(this)).start();
                dismissPopup();
            }
        });
        filterOneText = (TextView) popupView.findViewById(R.id.filter_one_text);
        stateIconFour = (ImageView) popupView.findViewById(R.id.state_icon_four);
        filterTwoText = (TextView) popupView.findViewById(R.id.filter_two_text);
        stateIconFive = (ImageView) popupView.findViewById(R.id.state_icon_five);
        filterLayout = (LinearLayout) popupView.findViewById(R.id.filter_layout);
        // Restores the icons from the stored code of the page in view. A code outside 0 to 4
        // leaves them as the previous call set them.
        if (curPageIndex == 0) {
            if (lastKey0 == 2) { // filterOne,Province
                this.updateFilterIcons(3);
                filterLayout.setVisibility(View.VISIBLE);
            } else if (lastKey0 == 3) { // filterThree
                this.updateFilterIcons(1);
            } else if (lastKey0 == 4) { // filterProvince
                this.updateFilterIcons(4);
            } else if (lastKey0 == 1) { // filterTwo
                this.updateFilterIcons(2);
            } else if (lastKey0 == 0) { // filterZero
                this.updateFilterIcons(0);
            }
        } else if (curPageIndex == 1) {
            if (lastKey1 == 2) { // filterOne
                this.updateFilterIcons(3);
                filterLayout.setVisibility(View.VISIBLE);
            } else if (lastKey1 == 3) { // filterThree
                this.updateFilterIcons(1);
            } else if (lastKey1 == 4) { // filterProvince
                this.updateFilterIcons(4);
            } else if (lastKey1 == 1) { // filterTwo
                this.updateFilterIcons(2);
            } else if (lastKey1 == 0) { // filterZero
                this.updateFilterIcons(0);
            }
        } else if (curPageIndex == 2) {
            if (lastKey2 == 2) { // filterOne
                this.updateFilterIcons(3);
                filterLayout.setVisibility(View.VISIBLE);
            } else if (lastKey2 == 3) { // filterThree
                this.updateFilterIcons(1);
            } else if (lastKey2 == 4) { // filterProvince
                this.updateFilterIcons(4);
            } else if (lastKey2 == 1) { // filterTwo
                this.updateFilterIcons(2);
            } else if (lastKey2 == 0) { // filterZero
                this.updateFilterIcons(0);
            }
        }
        provinceList = (ListView) popupView.findViewById(R.id.province_list);
        filterOneText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPageIndex = viewPager.getCurrentItem();
                if (curPageIndex == 0) {
                    // Stores code 2 but leaves the stored province id unchanged and keeps the
                    // popup open. Attaching the adapter here is what fills the province list.
                    UserInfoStore.putInt(getActivity(), "key0", 2);
                } else if (curPageIndex == 1) {
                    UserInfoStore.putInt(getActivity(), "key1", 2);
                } else if (curPageIndex == 2) {
                    UserInfoStore.putInt(getActivity(), "key2", 2);
                }
                updateFilterIcons(3);
                provinceList.setAdapter(provinceAdapter);
            }
        });
        filterTwoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPageIndex = viewPager.getCurrentItem();
                if (curPageIndex == 0) {
                    // Code 1 with an empty province id; it is shown as display state 2, which
                    // hides the province area.
                    UserInfoStore.putInt(getActivity(), "key0", 1);
                    UserInfoStore.putString(getActivity(),
                        "provinceid0", "");
                } else if (curPageIndex == 1) {
                    UserInfoStore.putInt(getActivity(), "key1", 1);
                    UserInfoStore.putString(getActivity(),
                        "provinceid1", "");
                } else if (curPageIndex == 2) {
                    UserInfoStore.putInt(getActivity(), "key2", 1);
                    UserInfoStore.putString(getActivity(),
                        "provinceid2", "");
                }
                updateFilterIcons(2);
                new Thread(new ReloadKeyTwoTask(this)).start();
                dismissPopup();
            }
        });
    }

    /**
     * 重新加载当前Fragment
     */
    public void reloadCurrentFragment() {
        // Only the fragment on screen reloads; a current item outside 0 to 2 reloads nothing.
        int curPage = viewPager.getCurrentItem();
        if (curPage == 0) {
            recommendFragment.reload("", "");
        } else if (curPage == 1) {
            freeFragment.reload("", "");
        } else if (curPage == 2) {
            myVideoFragment.reload("", "");
        }
    }

    /**
     * 按种类“2”重新加载当前Fragment
     */
    public void reloadCurrentFragmentTypeTwo() {
        // Same page dispatch as reloadCurrentFragment, with "2" as the second reload argument.
        int curPage = viewPager.getCurrentItem();
        if (curPage == 0) {

            recommendFragment.reload("", "2");
        } else if (curPage == 1) {

            freeFragment.reload("", "2");
        } else if (curPage == 2) {
            myVideoFragment.reload("", "2");
        }
    }

    public void reloadCurrentFragmentDefaultType() {
        // Same dispatch, passing defaultType, which starts as "1".
        int curPage = viewPager.getCurrentItem();
        if (curPage == 0) {
            recommendFragment.reload("", defaultType);
        } else if (curPage == 1) {
            freeFragment.reload("", defaultType);
        } else if (curPage == 2) {
            myVideoFragment.reload("", defaultType);
        }
    }

    public void loadCurrentFragmentByProvince() {
        int curPage = viewPager.getCurrentItem();
        // Reads all three stored province ids but passes only the one for the page in view. For
        // example, on page 1 the call is freeFragment.reload(value of provinceid1, "2"). An id
        // that was never saved comes back as the empty string.
        final String key0 =
            UserInfoStore.getString(getActivity(), "provinceid0",
                "");
        final String key1 =
            UserInfoStore.getString(getActivity(), "provinceid1",
                "");
        final String key2 =
            UserInfoStore.getString(getActivity(), "provinceid2",
                "");
        if (curPage == 0) {
            recommendFragment.reload(key0, "2");
        } else if (curPage == 1) {
            freeFragment.reload(key1, "2");
        } else if (curPage == 2) {
            myVideoFragment.reload(key2, "2");
        }
    }

    /**
     * 读取raw文件，取出以“&”分隔的第二段
     */
    private String readRawSection(int rawResId) {
        String readTxt =
            StreamUtil.readString(getResources().openRawResource(rawResId));
        // Drops everything before the first "&" and after any second one, so "a&b&c" gives "b". A
        // resource with no "&" makes index 1 out of range and throws
        // ArrayIndexOutOfBoundsException.
        return readTxt.split("&")[1];
    }

    /**
     * 校正Tab到正确的显示
     */
    public void setTabSelected(int index) {
        // Each branch paints the bar, turns the chosen label red and the other two white, and
        // shows filterText. An index other than 0 to 2 changes nothing.
        if (index == 0) {
            tabBar.setBackgroundResource(R.drawable.fragment_main_live_tab_one);
            tabTextOne.setTextColor(getResources().getColor(R.color.app_common_red));
            tabTextTwo.setTextColor(getResources().getColor(
                R.color.app_common_white));
            tabTextThree.setTextColor(getResources().getColor(
                R.color.app_common_white));
            filterText.setVisibility(View.VISIBLE);
        }
        if (index == 1) {
            tabBar.setBackgroundResource(R.drawable.fragment_main_live_tab_two);
            tabTextTwo.setTextColor(getResources().getColor(R.color.app_common_red));
            tabTextOne.setTextColor(getResources().getColor(
                R.color.app_common_white));
            tabTextThree.setTextColor(getResources().getColor(
                R.color.app_common_white));
            filterText.setVisibility(View.VISIBLE);
        }
        if (index == 2) {
            tabBar.setBackgroundResource(R.drawable.fragment_main_live_tab_three);
            tabTextThree.setTextColor(getResources().getColor(R.color.app_common_red));
            tabTextTwo.setTextColor(getResources().getColor(
                R.color.app_common_white));
            tabTextOne.setTextColor(getResources().getColor(
                R.color.app_common_white));
            filterText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换Tab，同时设置ViewPager
     */
    public void selectTab(int index) {
        // Moves the pager first and then restyles the tabs, so the visuals match the page that was
        // set.
        viewPager.setCurrentItem(index);
        setTabSelected(index);
    }

}
