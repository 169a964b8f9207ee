/*
 * Runs one measuring session on top of ACSUtility. The callback keeps the first port found, opens
 * it when the scan ends, and passes received packets and state strings to MeasCallback.
 * GetDistance writes CMD_MEASURE, and CloseMeasDevice stops the scan and then closes the utility.
 */
package com.jalreza.bluetooth;

import android.app.Activity;
import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * 测距仪的一次使用：创建即开始搜索（ACSUtility 绑定服务后扫描 20 秒），找到支持的测距仪就连接，
 * GetDistance 让测距仪测量一次，读数交给 MeasCallback.GetResult，连接状态交给 GetState
 * （"成功连接"、"断开连接"、"连接超时"）。
 */
public class MeasUtility {
    private static final String TAG = "MeasUtility";
    /** 测距仪的"测量一次"命令，写入命令特征 */
    static final byte[] CMD_MEASURE = "ATD001#".getBytes(StandardCharsets.US_ASCII);

    private final Activity mActivity;
    private final MeasCallback mCallback;
    private final ACSUtility mAcsUtility;
    /**
     * The first port reported during the scan; later ones are ignored, so with two devices in
     * range the first one found is used.
     */
    private ACSUtility.blePort mPort;

    public interface MeasCallback {
        void GetResult(byte[] value);

        void GetState(String state);
    }

    public MeasUtility(Context context, Activity activity, MeasCallback callback) {
        mActivity = activity;
        mCallback = callback;
        mAcsUtility = new ACSUtility(context, mAcsCallback);
    }

    /**
     * 测量一次；未连接时不发送
     */
    public void GetDistance() {
        // A false return is only logged; the caller gets neither a result nor a state in that
        // case.
        if (!mAcsUtility.writePort(CMD_MEASURE)) {
            ACSUtilityService.LogCat.e(TAG, "measure command not sent");
        }
    }

    public void CloseMeasDevice() {
        mAcsUtility.stopEnum();
        mAcsUtility.closeACSUtility();
    }

    private final ACSUtility.IACSUtilityCallback mAcsCallback = new ACSUtility.IACSUtilityCallback() {
        @Override
        public void firstHeadData(byte[] data) {
        }

        @Override
        public void utilReadyForUse() {
            ACSUtilityService.LogCat.d(TAG, "ready, scanning");
        }

        @Override
        public void didFoundPort(ACSUtility.blePort port) {
            // The null check keeps the first match and ignores later reports.
            if (mPort == null) {
                mPort = port;
            }
        }

        @Override
        public void didFinishedEnumPorts() {
            // 扫描结束：找到测距仪就连接，否则超时
            if (mPort != null) {
                mAcsUtility.openPort(mPort);
            } else {
                mCallback.GetState("连接超时");
            }
        }

        @Override
        public void didOpenPort(ACSUtility.blePort port, Boolean success) {
            // Only failure is passed on here, with the same text as finding no device.
            if (!success) {
                mCallback.GetState("连接超时");
            }
        }

        @Override
        public void didClosePort(ACSUtility.blePort port) {
        }

        @Override
        public void didPackageReceived(ACSUtility.blePort port, byte[] byteData) {
            // Null or empty packets are dropped, so GetResult only receives data.
            if (byteData != null && byteData.length > 0) {
                mCallback.GetResult(byteData);
            }
        }

        @Override
        public void didPackageSended(boolean success) {
            ACSUtilityService.LogCat.d(TAG, "package sent: " + success);
        }

        @Override
        public void deviceState(String state) {
            // State strings from ACSUtility are passed to the caller unchanged.
            mCallback.GetState(state);
        }

        @Override
        public void heartbeatDebug() {
        }
    };
}
