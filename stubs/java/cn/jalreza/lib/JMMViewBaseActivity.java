/*
 * Stand-in for the survey SDK's cn.jalreza.lib.JMMViewBaseActivity: the activity that hosts a
 * JMMView (the engine's view). It hands itself to the view and to the laser meter
 * (MeasureDevice), forwards onResume/onPause, and finishes what the view's Bluetooth checks leave
 * pending: Bluetooth switched on (request codes 20/21) and the permission answer (30/31); codes 21
 * and 31 come from the engine's "bluetooth_start" and then start the laser meter.
 */
package cn.jalreza.lib;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.jalreza.bluetooth.MeasureDevice;

public class JMMViewBaseActivity extends Activity {
    private JMMView mJMMView;

    /** Call once the layout holding the view is set. */
    protected void setJMMView(JMMView view) {
        mJMMView = view;
        MeasureDevice.getInstance().setActivity(this);
        view.setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mJMMView != null) {
            mJMMView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mJMMView != null) {
            mJMMView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mJMMView != null) {
            // closes the laser meter this screen opened
            MeasureDevice.getInstance().setActivity(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mJMMView == null || resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == JMMView.REQ_BLUETOOTH_ENABLE) {
            mJMMView.checkBLPermission(false);
        } else if (requestCode == JMMView.REQ_BLUETOOTH_ENABLE_TO_START_BLUETOOTH
                && mJMMView.checkBLPermission(true)) {
            MeasureDevice.getInstance().startMeasUtility();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != JMMView.REQ_BLUETOOTH_PERMISION_TO_START_BLUETOOTH) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        MeasureDevice.getInstance().startMeasUtility();
    }
}
