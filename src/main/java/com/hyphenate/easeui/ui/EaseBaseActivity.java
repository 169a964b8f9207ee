/*
 * Gives every subclass a public back(View) method that layouts can bind through onClick; the view
 * argument is not used.
 */
package com.hyphenate.easeui.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 环信页面的基类：布局里的返回按钮（android:onClick="back"）关闭页面。
 */
public class EaseBaseActivity extends AppCompatActivity {

    public void back(View view) {
        finish();
    }
}
