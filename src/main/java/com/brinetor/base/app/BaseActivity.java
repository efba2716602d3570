/*
 * Base for the app's activities. It sets the theme before the activity is created: the
 * SkinSettings theme when needSkin returns true, otherwise DayTheme. It then shows activity_base
 * and reports the start to the Umeng push agent. It declares initView, addListener and initData
 * for subclasses but never calls them itself.
 */
package com.brinetor.base.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brinetor.base.R;
import com.brinetor.base.utils.SkinSettings;
import com.umeng.message.PushAgent;

/**
 * 项目的Activity的基类，封装一些项目中必须的配置。
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 设置主题
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the views built afterwards use it.
        if (needSkin()) {
            setTheme(new SkinSettings(this).getThemeResId());
        } else {
            setTheme(R.style.DayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        PushAgent.getInstance(this).onAppStart();

    }

    /**
     * 是否使用皮肤主题，false 时使用 DayTheme
     */
    public boolean needSkin() {
        // Subclasses return true to use the SkinSettings theme.
        return false;
    }

    /**
     * 初始化控件和变量
     */
    public abstract void initView();

    /**
     * 添加监听
     */
    public abstract void addListener();

    /**
     * 数据操作
     */
    public abstract void initData();
}
