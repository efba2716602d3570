/*
 * Hosts two fragments in one container and switches between them with show and hide, so both keep
 * their state while hidden. onCreate runs initView, initData and addListener in that order. The
 * listeners need the views, and tab clicks need both fragments to exist.
 */
package com.brinetor.question.favorite;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.question.R;
import com.brinetor.question.favorite.fragment.FavoriteQuestionFragment;
import com.brinetor.question.favorite.fragment.FavoriteTestPointFragment;

/**
 * The user's favourites: the tab "题目" lists the subjects that hold favourite questions, the tab
 * "考点" the favourite test points.
 */
public class MyFavoriteActivity extends BaseQuestionActivity implements View.OnClickListener {
    private FavoriteQuestionFragment questionFragment;
    private FavoriteTestPointFragment testPointFragment;
    private TextView questionTab, testPointTab;
    private ImageView backButton;

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        questionTab = (TextView) findViewById(R.id.tv_left);
        testPointTab = (TextView) findViewById(R.id.tv_right);
    }

    @Override
    public void initData() {
        // After recreation the fragment manager already holds the fragments under these tags;
        // finding them avoids adding a second copy of each.
        questionFragment = (FavoriteQuestionFragment) getSupportFragmentManager().findFragmentByTag("favorite_question");
        testPointFragment = (FavoriteTestPointFragment) getSupportFragmentManager().findFragmentByTag("favorite_test_point");
        // Both restored: their shown and hidden state comes back with them, so nothing is added.
        if (questionFragment != null && testPointFragment != null) {
            return;
        }
        questionFragment = FavoriteQuestionFragment.newInstance();
        testPointFragment = FavoriteTestPointFragment.newInstance();
        // Allows state loss so the commit does not throw if it runs after state has been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_my_favorite, questionFragment, "favorite_question")
                .add(R.id.content_my_favorite, testPointFragment, "favorite_test_point")
                .show(questionFragment).hide(testPointFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        questionTab.setOnClickListener(this);
        testPointTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_actionbar_main_back) {
            finish();
            return;
        }
        // Any click other than back is treated as a tab; only tv_left picks questions, so tv_right
        // picks test points.
        boolean questions = id == R.id.tv_left;
        // Selected state marks the active tab; exactly one tab is selected after any tab click.
        questionTab.setSelected(questions);
        testPointTab.setSelected(!questions);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (questions) {
            transaction.show(questionFragment).hide(testPointFragment);
        } else {
            transaction.show(testPointFragment).hide(questionFragment);
        }
        // A plain commit, unlike the one in initData, throws if state has already been saved.
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_my_favorite);
        initView();
        initData();
        addListener();
    }
}
