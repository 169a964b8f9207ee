/*
 * Opens one of three task package operation screens chosen by a type code. startOperationActivity
 * puts the type, a TaskPacListEntity and a title into the intent extras. loadViewLayout reads them
 * back, and findViews places the matching fragment in the frame layout. An unrecognised code
 * leaves the frame empty.
 */
package com.valmetor.im.taskpackage.activity;

import android.content.Context;
import android.content.Intent;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.taskpackage.entity.TaskPacListEntity;
import com.valmetor.im.taskpackage.fragment.TaskPacDelayTrueFragment;
import com.valmetor.im.taskpackage.fragment.TaskPkgConfirmMoneyFragment;
import com.valmetor.im.taskpackage.fragment.TaskPkgReviseInspectFragment;

/**
 * @description 1.延期至某天:0006
 * 2.修改实测量：0005
 * 3.实测量确认：0013
 */
public class TaskPkgOperationActivity extends BaseActivity {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String mType;
    private TaskPacListEntity mEntity;
    private String mTitle;

    /**
     * The keys param1 to param3 must match those read in loadViewLayout. The entity is stored as a
     * Serializable extra, since it is read back with getSerializable.
     */
    public static void startOperationActivity(Context mContext, String type, TaskPacListEntity entity, String title) {
        Intent intent = new Intent(mContext, TaskPkgOperationActivity.class);
        intent.putExtra(ARG_PARAM1, type);
        intent.putExtra(ARG_PARAM2, entity);
        intent.putExtra(ARG_PARAM3, title);
        mContext.startActivity(intent);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_flayout);
        if (getIntent() != null) {
            mType = getIntent().getExtras().getString(ARG_PARAM1);
            mEntity = (TaskPacListEntity) getIntent().getExtras().getSerializable(ARG_PARAM2);
            mTitle = getIntent().getExtras().getString(ARG_PARAM3);
        }
    }

    @Override
    public void findViews() {
        // A switch on a null String throws NullPointerException, so the type extra is required.
        // mEntity must also be non-null for all three known codes.
        switch (mType) {
            case "0006":
                replaceFragNoBackAndAnim(R.id.fl, TaskPacDelayTrueFragment.newInstance(mEntity.pkgNo, mEntity.pkgTypeNo, mTitle));
                break;
            case "0005":
                replaceFragNoBackAndAnim(R.id.fl, TaskPkgReviseInspectFragment.newInstance(mEntity.pkgNo, mTitle));
                break;
            case "0013":
                // The confirm screen gets the package number and type number but no title, unlike
                // the other two codes.
                replaceFragNoBackAndAnim(R.id.fl, TaskPkgConfirmMoneyFragment.newInstance(mEntity.pkgNo, mEntity.pkgTypeNo));
                break;
            default:
                break;
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public String getPageTitle() {
        return "任务包操作";
    }
}
