/*
 * Activity base whose needSkin returns true, so BaseActivity applies the theme chosen by
 * SkinSettings.
 */
package com.brinetor.base.app;

import android.os.Bundle;

/**
* 使用皮肤主题的Activity基类
*/
public abstract class BaseQuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 使用皮肤主题
     */
    @Override
    public boolean needSkin() {
       return true;
    }
}
