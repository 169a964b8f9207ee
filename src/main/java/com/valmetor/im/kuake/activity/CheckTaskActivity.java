/*
 * Shows a single check-task screen by placing one fragment into the frame layout, chosen by an
 * integer type passed in the launch intent. Each startActivity overload packs the type together
 * with either strings (a title-like string, check number and check state) or serializable entities
 * into extras. loadViewLayout reads every extra back into fields, and findViews switches on mType
 * to hand the matching fragment to replaceFragNoBack. findViews depends on those fields, so it
 * needs loadViewLayout to have run first.
 */
package com.valmetor.im.kuake.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.kuake.entity.ChTaskItemEntity;
import com.valmetor.im.kuake.fragment.CheckRectifyListFragment;
import com.valmetor.im.kuake.fragment.CheckSignInFragment;
import com.valmetor.im.kuake.fragment.CheckSiteMapFragment;
import com.valmetor.im.kuake.fragment.ParentCheckTaskFragment;
import com.valmetor.im.taskpackage.entity.TaskPacListEntity;

/**
 * 检查任务Activity
 */
public class CheckTaskActivity extends BaseActivity {
    /**
     * Extra keys shared by the startActivity overloads and loadViewLayout: param1 holds the type,
     * param2 to param4 hold strings and param5 and param6 hold serializable entities.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";

    /**
     * Fragment selector read in findViews; getInt gives 0 when the extra is absent, which matches
     * no case, so the frame stays empty.
     */
    private int mType;
    private String mString;
    private String mCheckNo;
    private String mCheckState;
    private ChTaskItemEntity mEntity;
    private TaskPacListEntity mReqEntity;


    FrameLayout fl;

    @Override
    public String getPageTitle() {
        return null;
    }

    /**
     * Fills only the string extras, so mEntity and mReqEntity stay null; suits the site-map and
     * rectify-list types, which read only strings.
     */
    public static void startActivity(Context mContext, int type, String string, String checkNo, String checkState) {
        Intent intent = new Intent(mContext, CheckTaskActivity.class);
        intent.putExtra(ARG_PARAM1, type);
        intent.putExtra(ARG_PARAM2, string);
        intent.putExtra(ARG_PARAM3,checkNo);
        intent.putExtra(ARG_PARAM4,checkState);
        mContext.startActivity(intent);
    }
    /**
     * Leaves param6 unset, so mReqEntity is null and a sign-in fragment built from this launch
     * receives null for it.
     */
    public static void startActivity(Context mContext, int type, ChTaskItemEntity entity) {
        Intent intent = new Intent(mContext, CheckTaskActivity.class);
        intent.putExtra(ARG_PARAM1, type);
        intent.putExtra(ARG_PARAM5, entity);
        mContext.startActivity(intent);
    }
    /**
     * Fills both entity extras, which the sign-in type passes on to its fragment.
     */
    public static void startActivity(Context mContext, int type, ChTaskItemEntity entity, TaskPacListEntity reqEntity) {
        Intent intent = new Intent(mContext, CheckTaskActivity.class);
        intent.putExtra(ARG_PARAM1, type);
        intent.putExtra(ARG_PARAM5, entity);
        intent.putExtra(ARG_PARAM6, reqEntity);
        mContext.startActivity(intent);
    }


    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_flayout);
        // Without extras every field keeps its default (type 0, nulls), and findViews falls
        // through to the default branch.
        if (getIntent().getExtras() != null) {
            mType = getIntent().getExtras().getInt(ARG_PARAM1);
            mString = getIntent().getExtras().getString(ARG_PARAM2);
            mCheckNo = getIntent().getExtras().getString(ARG_PARAM3);
            mCheckState = getIntent().getExtras().getString(ARG_PARAM4);
            // getSerializable returns null for a key that was never put, so the cast yields null
            // rather than failing when a string overload was used.
            mEntity = (ChTaskItemEntity) getIntent().getExtras().getSerializable(ARG_PARAM5);
            mReqEntity = (TaskPacListEntity) getIntent().getExtras().getSerializable(ARG_PARAM6);
        }
    }

    @Override
    public void findViews() {

        switch (mType){
            case 1:
                // Type 1 reads checkNo and userAddress from mEntity, so it must be launched
                // through one of the entity overloads.
                replaceFragNoBack(R.id.fl,ParentCheckTaskFragment.newInstance(mEntity.checkNo,mEntity.userAddress));
                break;
            case Constance.CON_CHECK_SITE_MAP:
                replaceFragNoBack(R.id.fl, CheckSiteMapFragment.newInstance(mString,mCheckNo,mCheckState));
                break;
            case Constance.CON_CHECK_SIGN_IN://检查签到
                replaceFragNoBack(R.id.fl, CheckSignInFragment.newInstance(mEntity, mReqEntity));
                break;
            case Constance.CON_PKG_RECTIFY://检查任务-整改列表
                replaceFragNoBack(R.id.fl, CheckRectifyListFragment.newInstance(mCheckNo));
                break;
            // An unknown type adds no fragment and leaves the frame layout empty.
            default:break;
        }
    }

    @Override
    public void setListener() {


    }


}
