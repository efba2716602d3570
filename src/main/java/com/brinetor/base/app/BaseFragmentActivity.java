/*
 * Applies the skin theme stored by SkinSettings to this fragment activity. On KitKat and later it
 * also makes the status bar translucent and covers it with a strip painted in the theme's
 * themecolor attribute, so the status bar matches the skin.
 */
package com.brinetor.base.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.R;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
public class BaseFragmentActivity extends FragmentActivity{
	private int themeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is read and applied before super.onCreate so the window and the attribute
		// lookup below already use it.
		themeId = new SkinSettings(this).getThemeId();
		setTheme(themeId);
		super.onCreate(savedInstanceState);
		// 设置状态栏高度及颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 创建一个View，用来占位，以及设置颜色
			TextView statusBarTintView = new TextView(this);
			// The strip is full width and as tall as the height StatusBarUtil reports, so it
			// covers just the status bar area.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
			int[] mThemeColor = new int[] { R.attr.themecolor };
			TypedArray typedArray = this.obtainStyledAttributes(mThemeColor);
			@SuppressWarnings("deprecation")
			int mThemeColorId = typedArray.getColor(0, Color.BLACK);
			statusBarTintView.setBackgroundColor(mThemeColorId);
			statusBarTintView.setLayoutParams(params);
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			// The strip goes on the decor view itself rather than into the content layout, so a
			// subclass's content view does not replace it.
			decorView.addView(statusBarTintView);
		}
	}

	@Nullable
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
