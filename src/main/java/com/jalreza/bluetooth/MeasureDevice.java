/*
 * Keeps one shared connection to a Bluetooth distance meter and turns its replies into
 * whole-number readings. The caller first picks the device type with setDeviceName, which selects
 * the service UUIDs, then calls setActivity, which builds a handler on that activity's main
 * looper. startMeasUtility, ReadMeasurment and closeMeasUtility only post messages, so creating,
 * reading and closing the MeasUtility all run on the main thread in the order they were posted.
 * MeasUtility reports back through userCallback, which parses each reply by device type, updates
 * haveConnect and the shared bluetoothState, and forwards both to the registered listener.
 */
package com.jalreza.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class MeasureDevice {

    /**
     * Created lazily by getInstance; later calls return this same object.
     */
    private static MeasureDevice mDevice = null;

    public interface BluetoothStateListener {
        void setStatus(BluetoothState state);
        void setMeasureVal(int val);
    }
    public class BluetoothState {
        public int errorCode = 0;

        //0:success、1:timeout、2:disconnected
        public String errorMessage;
    }

    private BluetoothStateListener mBluetoothListener;
    private Activity mActivity;
    private SharedPreferences preferences;

    private MeasUtility mMeasUtility;

    /**
     * The order matters: setDeviceName maps entries 0 and 1 to JMM, 2 to MONOLITH, 3 to SNDWAY,
     * and 4 and 5 to THINRAD.
     */
    public static final String[] sSupportDevice = {"JMM3", "Laser Distance Meter", "Monolith", "LDM STUDIO", "MJ-50", "T40+"};
    private String sActiveDeviceName;

    public static final int MEASURE_DEVICE_JMM = 0;
    public static final int MEASURE_DEVICE_MONOLITH = 1;
    public static final int MEASURE_DEVICE_SNDWAY = 2;
    public static final int MEASURE_DEVICE_THINRAD = 3;

    /**
     * This and the next two arrays are indexed by the MEASURE_DEVICE_* constants, so entry N
     * belongs to device type N.
     */
    private final String[] Service_UUID = new String[]{"0000FFB0-0000-1000-8000-00805f9b34fb",
        "0000fff0-0000-1000-8000-00805f9b34fb",
        "0000FFB0-0000-1000-8000-00805f9b34fb",
        "0000cbbb-0000-1000-8000-00805f9b34fb"};
    private final String[] Service_CMD_UUID = new String[]{"0000FFB1-0000-1000-8000-00805f9b34fb",
        "0000fff1-0000-1000-8000-00805f9b34fb",
        "0000FFB1-0000-1000-8000-00805f9b34fb",
        "0000cbb1-0000-1000-8000-00805f9b34fb"};
    private final String[] Service_DATA_UUID = new String[]{"0000FFB2-0000-1000-8000-00805f9b34fb",
        "",
        "0000FFB2-0000-1000-8000-00805f9b34fb",
        "0000cbb1-0000-1000-8000-00805f9b34fb"};
    private final String Service_CCC_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Stays -1 until setDeviceName matches a supported name, and the UUID getters need a matched
     * type to index their arrays.
     */
    private int mActiveDeviceType = -1;

    private final int BLUETOOTH_START = 1;
    private final int BLUETOOTH_READ = 2;
    private final int BLUETOOTH_CLOSE = 3;
    /**
     * Rebuilt on every non-null setActivity, so it always runs on the current activity's main
     * looper.
     */
    private MainHandler mHandler;

    private final String MEASURE_SETTING = "MEASURE_SETTING";
    private boolean haveConnect;

    private Gson gson = new Gson();

    public static MeasureDevice getInstance() {
        if(mDevice == null) {
            mDevice = new MeasureDevice();
        }
        return mDevice;
    }

    private void MeasureDevice() {

    }

    /**
     * Uses a substring test, so a name such as "JMM3-0012" counts as supported. The name must not
     * be null.
     */
    public boolean checkSupportDevice(String name) {
        for(String item : sSupportDevice) {
            if(name.indexOf(item) >= 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * The branches are checked in order and the first match wins. A name that matches none still
     * becomes the stored name but leaves the previous device type in place.
     */
    public void setDeviceName(String name) {
        sActiveDeviceName = name;
        if (sActiveDeviceName.indexOf(sSupportDevice[0]) >= 0
            || sActiveDeviceName.indexOf(sSupportDevice[1]) >= 0) {
            mActiveDeviceType = MEASURE_DEVICE_JMM;
            sActiveDeviceName = name;
        } else if (sActiveDeviceName.indexOf(sSupportDevice[2]) >= 0) {
            mActiveDeviceType = MEASURE_DEVICE_MONOLITH;
            sActiveDeviceName = name;
        } else if (sActiveDeviceName.indexOf(sSupportDevice[3]) >= 0) {
            mActiveDeviceType = MEASURE_DEVICE_SNDWAY;
            sActiveDeviceName = name;
        } else if (sActiveDeviceName.indexOf(sSupportDevice[5]) >= 0
            || sActiveDeviceName.indexOf(sSupportDevice[4]) >= 0) {
            mActiveDeviceType = MEASURE_DEVICE_THINRAD;
            sActiveDeviceName = name;
        }
    }
    public int getDeviceType() {
        return mActiveDeviceType;
    }
    public UUID getDeviceUUID() { return UUID.fromString(Service_UUID[mActiveDeviceType]); }
    public UUID getCMDLineUUID() { return UUID.fromString(Service_CMD_UUID[mActiveDeviceType]); }
    public UUID getDATALineUUID() { return UUID.fromString(Service_DATA_UUID[mActiveDeviceType]); }
    public UUID getCCCUUID() { return UUID.fromString(Service_CCC_UUID); }
    /********user function*********/
    public void setActivity(Activity activity) {
        mActivity = activity;
        // A null activity drops the connection at once, with no message posted, and keeps the old
        // handler.
        if(mActivity != null) {
            mHandler = null;
            mHandler = new MainHandler(mActivity.getMainLooper());
        } else {
            imCloseBluetoothDevice();
        }
    }
    public boolean isConnected() {
        return haveConnect;
    }
    public void setBluetoothListener(BluetoothStateListener listener) {
        mBluetoothListener = listener;
    }
    /**
     * Each of these three calls does nothing until setActivity has created the handler.
     */
    public void startMeasUtility() {
        if(mHandler != null)
            mHandler.sendEmptyMessage(this.BLUETOOTH_START);
    }
    public void closeMeasUtility() {
        if(mHandler != null)
            mHandler.sendEmptyMessage(this.BLUETOOTH_CLOSE);
    }
    public void ReadMeasurment() {
        if(mHandler != null)
            mHandler.sendEmptyMessage(this.BLUETOOTH_READ);
    }
    /**
     * Runs on whatever thread MeasUtility uses to call it back.
     */
    public MeasUtility.MeasCallback userCallback = new MeasUtility.MeasCallback() {

        public void GetResult(byte[] value) {
            //transfer byte from meter to string

            String measValue = null;
            try {
                measValue = new String(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (measValue == null) {
                return;
            }

            // Stays 0 when no branch parses a value, and 0 is still passed to the listener.
            int writeVal = 0;
            if (mActiveDeviceType == MEASURE_DEVICE_JMM) {
                // The JMM branch needs a non-null activity. A flag saved under MEASURE_SETTING,
                // true by default, chooses between the tens-rounded value and the plain
                // thousandths value.
                preferences = mActivity.getSharedPreferences(MEASURE_SETTING, Context.MODE_PRIVATE);
                boolean badd = preferences.getBoolean(MEASURE_SETTING, true);
                if (badd) {
                    writeVal = MeasureStringUtils.getIntNumber(measValue);
                } else {
                    writeVal = MeasureStringUtils.getNumber(measValue);
                }
            } else if (mActiveDeviceType == MEASURE_DEVICE_MONOLITH) {
                writeVal = MeasureStringUtils.getMonolistData(measValue);
            } else if (mActiveDeviceType == MEASURE_DEVICE_SNDWAY) {
                // A reply equal to this exact text is not parsed, so the listener receives 0 for
                // it.
                if (!measValue.equals("ATK010#")) {
                    writeVal = MeasureStringUtils.getSDWayData(value);
                }
            } else if (mActiveDeviceType == MEASURE_DEVICE_THINRAD) {
                writeVal = MeasureStringUtils.getThinRadData(value);
            }

            //myself callback
            if (mBluetoothListener != null)
                mBluetoothListener.setMeasureVal(writeVal);
        }
        // Only the exact state strings below cause any action. Every other state is just logged.
        public void GetState(String state) {
            ACSUtilityService.LogCat.d("bluetooth", "GetState:" + state);
            if (state.equals("成功连接")) {
                if (!haveConnect)
                    haveConnect = true;
                bluetoothState.errorCode = 0;
                bluetoothState.errorMessage = "测距仪连接成功";

                setBluetoothStatus(bluetoothState);
            }
            // On a disconnect or on the adapter being switched off, the listener is told first,
            // then a close is posted, which frees MeasUtility later on the main thread.
            if (state.equals("断开连接") || state.equals("蓝牙关闭")) {
                if (haveConnect)
                    haveConnect = false;
                bluetoothState.errorCode = 2;
                bluetoothState.errorMessage = "连接已断开";
                setBluetoothStatus(bluetoothState);
                closeMeasUtility();
            }

            if (state.equals("连接超时")) {
                haveConnect = false;
                bluetoothState.errorCode = 1;
                bluetoothState.errorMessage = "未找到测距仪";

                setBluetoothStatus(bluetoothState);
                closeMeasUtility();
            }
        }
    };
    /**
     * One instance is reused and changed in place for every status, so a listener that keeps the
     * reference will see later changes.
     */
    BluetoothState bluetoothState = new BluetoothState();
    /********user function*********/


    private void imCloseBluetoothDevice() {
        // Also reached from setActivity(null), where it runs on the caller's thread rather than
        // through the handler.
        if(mMeasUtility != null) {
            mMeasUtility.CloseMeasDevice();
            mMeasUtility = null;
        }
        haveConnect = false;
    }

    /**
     * Handles the messages posted by the start, read and close methods, one at a time on the
     * looper passed in.
     */
    private class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BLUETOOTH_START:
                    ACSUtilityService.LogCat.e("bluetooth", "start bluetooth!");
                    // Closes any earlier instance first, so a repeated start never leaves two open
                    // at once.
                    if (mMeasUtility != null) {
                        mMeasUtility.CloseMeasDevice();
                        mMeasUtility = null;
                    }
                    if (mActivity != null) {
                        mMeasUtility = new MeasUtility(mActivity.getBaseContext(), mActivity, userCallback);
                    } else {
                        ACSUtilityService.LogCat.e("bluetooth", "activity is null!");
                    }
                    break;

                case BLUETOOTH_READ:
                    if (mMeasUtility != null)
                        mMeasUtility.GetDistance();
                    break;

                case BLUETOOTH_CLOSE:
                    imCloseBluetoothDevice();
                    break;
            }
        }
    }

    /**
     * Drops the status silently when no listener is set.
     */
    private void setBluetoothStatus(BluetoothState state) {
        if(mBluetoothListener != null)
            mBluetoothListener.setStatus(state);
    }
}
