/*
 * Base activity whose whole layout is one ContentPage. onCreate applies the SkinSettings theme,
 * installs the page as the content view and, on KitKat and later, tints a status-bar-sized strip
 * with themecolor. Subclasses supply the loaded view through createContentView and refresh logic
 * through onReload. The page's buildSuccessView and reloadData hooks forward to these two methods.
 */
package com.brinetor.base.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.R;
import com.brinetor.base.utils.PageUtil;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.widgets.ContentPage;

/**
 * 页面的父类
 */
public abstract class TextBaseActivity extends Activity {
	private int themeId;
	protected ContentPage contentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		themeId = new SkinSettings(this).getThemeId();
		setTheme(themeId);
		super.onCreate(savedInstanceState);

		// The content view is set before the strip is added to the decor view, so the strip is the
		// decor view's last child and draws above the page.
		setContentView(getPageView());

		// 设置状态栏高度及颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 创建一个View，用来占位，以及设置颜色
			TextView statusBarTintView = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
			int[] mThemeColor = new int[] { R.attr.themecolor };
			TypedArray typedArray = this.obtainStyledAttributes(mThemeColor);
			@SuppressWarnings("deprecation")
			int mThemeColorId = typedArray.getColor(0, Color.BLACK);
			statusBarTintView.setBackgroundColor(mThemeColorId);
			// The color has already been read, so the TypedArray can be recycled here.
			typedArray.recycle();
			statusBarTintView.setLayoutParams(params);
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			decorView.addView(statusBarTintView);
		}
	}

	/* 返回的总布局 */
	public View getPageView() {
		// The page is built once per activity and then reused. On later calls the existing
		// instance goes through PageUtil.removeSelfFromParent before it is returned again, instead
		// of a new page being built.
		if (contentPage == null) {
			contentPage = new ContentPage(this) {

				@Override
				protected View buildSuccessView() {
					return createContentView();
				}

				@Override
				protected void reloadData() {
					onReload();
				}
			};
		} else {
			PageUtil.removeSelfFromParent(contentPage);
		}
		return contentPage;
	}

	/* 创建内容视图 */
	protected abstract View createContentView();

	/* 重新加载 */
	protected abstract void onReload();

}
