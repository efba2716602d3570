/*
 * Shows the same two wrong-question tabs as child fragments placed in one container and switched
 * by showing one and hiding the other. onCreateView finds the views, adds the child fragments
 * through the child fragment manager (reusing any it already holds under their tags), and then
 * wires the tab clicks. Because the tabs only show and hide, each child fragment keeps its views
 * and state while hidden. Analytics page start and end are reported in onResume and onPause.
 */
package com.brinetor.iloveteacher.biz.home.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.question.wrong.fragment.Fragment_Wrong_Mine;
import com.brinetor.question.wrong.fragment.Fragment_Wrong_Recommend;
import com.umeng.analytics.MobclickAgent;

public class Fragment_main_wrong2 extends Fragment implements View.OnClickListener {

    private String mParam1;
    private String mParam2;

    private View rootView;
    private LinearLayout tabLayout;
    private TextView tabMine;
    private TextView tabRecommend;

    private FrameLayout container;


    private FragmentManager fragmentManager;
    /**
     * This field is reassigned for every change because a transaction can be committed only once,
     * so each tab switch begins a new one.
     */
    private FragmentTransaction transaction;

    /**
     * Each host instance creates its own pair of child fragments; ones already held by the
     * child manager are used in their place.
     */
    private Fragment_Wrong_Mine mineFragment = new Fragment_Wrong_Mine();
    private Fragment_Wrong_Recommend recommendFragment = new Fragment_Wrong_Recommend();

    public Fragment_main_wrong2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_wrong2, parent, false);

        // initViews runs first so that the tab views exist before bindListeners sets their click
        // listeners.
        initViews();
        setupFragments();
        bindListeners();

        return rootView;
    }


    private void initViews() {
        tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_layout);
        tabMine = (TextView)rootView.findViewById(R.id.tab_mine);
        tabRecommend = (TextView)rootView.findViewById(R.id.tab_recommend);
        container = (FrameLayout)rootView.findViewById(R.id.fragment_container);
    }

    private void setupFragments() {
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // After recreation the child manager restores the fragments it held. Finding them by tag
        // and reusing them keeps a second copy from being added into the container.
        Fragment existingMine = fragmentManager.findFragmentByTag("wrong_mine");
        Fragment existingRecommend = fragmentManager.findFragmentByTag("wrong_recommend");
        if (existingMine instanceof Fragment_Wrong_Mine) {
            mineFragment = (Fragment_Wrong_Mine) existingMine;
        } else {
            transaction.add(R.id.fragment_container, mineFragment, "wrong_mine");
        }
        if (existingRecommend instanceof Fragment_Wrong_Recommend) {
            recommendFragment = (Fragment_Wrong_Recommend) existingRecommend;
        } else {
            transaction.add(R.id.fragment_container, recommendFragment, "wrong_recommend");
        }
        // Every setup starts on the user's tab, with the recommended fragment added but hidden.
        transaction.show(mineFragment).hide(recommendFragment);
        // This commits even if the state has already been saved, although the change may then be
        // lost on a later restore.
        transaction.commitAllowingStateLoss();
    }

    private void bindListeners() {
        tabMine.setOnClickListener(this);
        tabRecommend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_mine:
                tabLayout.setBackgroundResource(R.drawable.btn_switcher_tab_middle_high);
                tabMine.setTextColor(getResources().getColor(R.color.high));
                tabRecommend.setTextColor(getResources().getColor(R.color.normal));
                // A fresh transaction is used for each click because the one from setup was
                // already committed. The fade plays as one fragment is shown and the other hidden.
                transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.show(mineFragment).hide(recommendFragment);
                transaction.commit();
                break;
            case R.id.tab_recommend:
                tabLayout.setBackgroundResource(R.drawable.btn_switcher_tab_right_high);
                tabMine.setTextColor(getResources().getColor(R.color.normal));
                tabRecommend.setTextColor(getResources().getColor(R.color.high));
                transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.show(recommendFragment).hide(mineFragment);
                transaction.commit();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The analytics calls are paired: page start and resume here, and page end and pause in
        // onPause, under the same page name.
        MobclickAgent.onPageStart("Fragment_main_wrong2");
        MobclickAgent.onResume(getActivity());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fragment_main_wrong2");
        MobclickAgent.onPause(getActivity());
    }

}
