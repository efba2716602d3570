/*
 * Hosts two tabbed fragments in one container, showing one and hiding the other. Both fragments
 * are added once in setupFragments, and the tab clicks only swap their visibility, so each
 * fragment keeps its views while hidden. onCreate must run initView before initData and
 * addListener, because both use the view fields. setupFragments must have run before any tab
 * click, because onClick uses fragmentManager and both fragment fields.
 */
package com.brinetor.question.wrong;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.question.R;
import com.brinetor.question.wrong.fragment.Fragment_Wrong_Mine;
import com.brinetor.question.wrong.fragment.Fragment_Wrong_Recommend;

import java.util.ArrayList;
import java.util.List;

public class My_Wrong extends BaseQuestionActivity implements
		View.OnClickListener {
	private Fragment_Wrong_Mine mineFragment;
	private Fragment_Wrong_Recommend recommendFragment;
	private FragmentManager fragmentManager;
	/**
	 * Holds the most recent transaction; each use begins a new one because a committed transaction
	 * cannot be committed again.
	 */
	private FragmentTransaction fragmentTransaction;
	private TextView leftTab, rightTab;
	private ImageView backButton;
	/**
	 * Both fragments in display order, rebuilt on every setupFragments call.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public void setupFragments() {
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// This local list shadows the field, which is why the field is written through
		// this.fragments below.
		List<Fragment> fragments = fragmentManager.getFragments();
		// Fragments the manager already holds, such as ones restored after the activity is
		// recreated, are removed first so a second pair is not stacked in the same container.
		if (fragments != null && fragments.size() > 0) {
			for (Fragment fragment : fragments) {
				fragmentTransaction.remove(fragment);
			}
			// commitAllowingStateLoss does not throw if the activity state was already saved; a
			// fresh transaction is then begun because the committed one cannot be reused.
			fragmentTransaction.commitAllowingStateLoss();
			fragmentTransaction = fragmentManager.beginTransaction();
		}
		mineFragment = new Fragment_Wrong_Mine();
		recommendFragment = new Fragment_Wrong_Recommend();
		this.fragments.clear();
		this.fragments.add(mineFragment);
		this.fragments.add(recommendFragment);
		fragmentTransaction.add(R.id.add_fragment, mineFragment);
		fragmentTransaction.add(R.id.add_fragment, recommendFragment);
		// The mine fragment starts visible and the recommend fragment hidden, which matches the
		// state the left-tab branch of onClick produces.
		fragmentTransaction.show(mineFragment).hide(recommendFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void addListener() {
		leftTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		setupFragments();
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		leftTab = (TextView) findViewById(R.id.tv_left);
		rightTab = (TextView) findViewById(R.id.tv_right);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Resources res = getResources();
		// Each tab branch restyles both tabs, giving the chosen one the rounded white background
		// and theme-coloured text and the other no background and white text, then swaps fragment
		// visibility with a fade; the back image closes the activity.
		if (id == R.id.tv_left) {
			leftTab.setBackgroundDrawable(res
					.getDrawable(R.drawable.bg_shape_white_round));
			leftTab.setTextColor(res.getColor(R.color.theme));
			rightTab.setBackgroundDrawable(null);
			rightTab.setTextColor(res.getColor(R.color.txt_white));
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.show(mineFragment).hide(recommendFragment);
			fragmentTransaction.commit();
		} else if (id == R.id.tv_right) {
			leftTab.setBackgroundDrawable(null);
			leftTab.setTextColor(res.getColor(R.color.txt_white));
			rightTab.setBackgroundDrawable(res
					.getDrawable(R.drawable.bg_shape_white_round));
			rightTab.setTextColor(res.getColor(R.color.theme));
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.show(recommendFragment).hide(mineFragment);
			fragmentTransaction.commit();
		} else if (id == R.id.img_actionbar_main_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_my__wrong);
		initView();
		initData();
		addListener();
	}
}
