/*
 * Adds each page to ActivityManager right after super.onCreate and removes it before
 * super.onDestroy, so the stack holds a page only between those two calls.
 */
package com.valmetor.im.easemob.ui;

import android.os.Bundle;

import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.valmetor.im.ActivityManager;

/**
 * 群组相关页面（我的群组、搜索群组、常用语）的基类：子类自己 setContentView；
 * 布局中 android:onClick="back" 关闭页面。页面加入 ActivityManager 的页面栈。
 */
public class BaseActivity extends EaseBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
