/*
 * Hosts TaskPackageListFragment in the frame layout, passing values read from the launching
 * intent's "task_package" bundle. If the bundle is missing, no fragment is added.
 */
package com.valmetor.im.taskpackage.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.taskpackage.fragment.TaskPackageListFragment;

public class TaskPackageActivity extends BaseActivity {
private String mUserName;
private String mType;
    @Override
    public void loadViewLayout() {
     setContentView(R.layout.activity_flayout);
    }

    @Override
    public void findViews() {
        //解析bundle
        Bundle bundle = getIntent().getBundleExtra("task_package");
        if (bundle!=null){
            mType = bundle.getString("task_list_type");
            mUserName = bundle.getString("task_title");
            String taskAddress = bundle.getString("task_address");
            String orderNo = bundle.getString("task_order_no");
            String isInspecOrUpdate = bundle.getString("inspect_or_update");
            // An empty or absent task_title falls back to "任务包管理". task_address, task_order_no and
            // inspect_or_update may be null and are passed through unchanged.
            replaceFragNoBackAndAnim(R.id.fl,TaskPackageListFragment.newInstance(TextUtils.isEmpty(mUserName)?"任务包管理":mUserName,taskAddress,mType,orderNo,isInspecOrUpdate));
        }
    }

    @Override
    public void setListener() {

    }
    @Override
    public String getPageTitle() {
        return "任务包";
    }
}
