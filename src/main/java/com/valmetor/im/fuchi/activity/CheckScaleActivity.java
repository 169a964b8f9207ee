/*
 * Hosts one CheckScaleDetailsFragment in R.id.fl: startActivity packs a contract number and a flag
 * into the Intent, loadViewLayout reads them back, and findViews hands them to the fragment.
 * loadViewLayout has to run before findViews, otherwise the fragment is built with null values.
 */
package com.valmetor.im.fuchi.activity;

import android.content.Context;
import android.content.Intent;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.fuchi.fragment.CheckScaleDetailsFragment;

public class CheckScaleActivity extends BaseActivity {
    private String contractNo;
    private String mFlag;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Static entry point, so callers need not know the extra keys.
     */
    public static void startActivity(Context context, String contractNo, String flag) {
        Intent intent = new Intent(context, CheckScaleActivity.class);
        intent.putExtra(ARG_PARAM1, contractNo);
        intent.putExtra(ARG_PARAM2, flag);
        context.startActivity(intent);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_flayout);
        // Without extras both fields stay null and the fragment receives nulls.
        if (getIntent().getExtras() != null) {
            contractNo = getIntent().getExtras().getString(ARG_PARAM1);
            mFlag = getIntent().getExtras().getString(ARG_PARAM2);
        }
    }

    @Override
    public void findViews() {
        replaceFragNoBack(R.id.fl, CheckScaleDetailsFragment.newInstance(contractNo, mFlag));
    }

    @Override
    public void setListener() {

    }

    @Override
    public String getPageTitle() {
        return null;
    }
}
