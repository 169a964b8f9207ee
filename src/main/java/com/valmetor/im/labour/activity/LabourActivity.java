/*
 * Hosts one of two fragments in a single container. The "labour" extra set by openActivity picks
 * which one: the identity fragment for "native_shenfenrenzheng", otherwise the agreement fragment
 * built from the "download_url" extra. The identity fragment starts its image picker through this
 * activity, so picker results arrive in onActivityResult and are passed on to that fragment.
 */
package com.valmetor.im.labour.activity;

import android.app.Activity;
import android.content.Intent;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.labour.fragment.IdentityAuthenticationFragment;
import com.valmetor.im.labour.fragment.SignAgreementFragment;

import java.util.ArrayList;

public class LabourActivity extends BaseActivity {
    /**
     * Set only on the identity path and null while the agreement fragment is shown, so
     * onActivityResult checks it before passing anything on.
     */
    private IdentityAuthenticationFragment mIdentityFragment;

    /**
     * findViews reads back these two extra keys; either value may be null.
     */
    public static void openActivity(Activity activity, String labour, String downloadUrl) {
        Intent starter = new Intent(activity, LabourActivity.class);
        starter.putExtra("labour", labour);
        starter.putExtra("download_url", downloadUrl);
        activity.startActivity(starter);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_flayout);
    }

    @Override
    public void findViews() {
        String labour = getIntent().getStringExtra("labour");
        String downloadUrl = getIntent().getStringExtra("download_url");
        // Checking for null first means a missing extra falls through to the agreement branch.
        if (labour != null && labour.equals("native_shenfenrenzheng")) {
            mIdentityFragment = new IdentityAuthenticationFragment();
            replaceFragNoBack(R.id.fl, mIdentityFragment);
        } else {
            replaceFragNoBack(R.id.fl, SignAgreementFragment.newInstance(downloadUrl));
        }
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void setListener() {

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // 66: request code used when picking the identity card image
            if (requestCode == 66) {
                // The picker returns its paths under "outputList". A missing or empty list, or no
                // identity fragment, ends handling without touching any view.
                ArrayList<String> outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (outputList == null || outputList.isEmpty() || mIdentityFragment == null){
                    return;
                }
                mIdentityFragment.setIdentityPic(outputList);
            }
        }
    }
}
