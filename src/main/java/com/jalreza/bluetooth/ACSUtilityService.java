/*
 * Bound service that keeps a single GATT connection to the measuring device and reports its life
 * cycle through one registered Handler. Calls must come in order: initialize, addEventHandler,
 * then connect. The connection callback then starts service discovery, openPort finds the command
 * and data characteristics, and only after that can writePort send. The shared state (the gatt,
 * the command characteristic and the open flag) is reset on each connect and on close, and
 * unbinding closes the connection. Events raised while no handler is registered are dropped.
 */
package com.jalreza.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

/**
 * BLE 串口服务：连接测距仪的 GATT 服务（MeasureDevice 给出服务、命令、数据三个 UUID），
 * 命令特征写入、数据特征通知读出。事件以消息码交给 addEventHandler 的 Handler：
 * 2 串口关闭，4 串口打开，5 收到数据（EXTRA_DATA），8 已连接，9 写入失败，10 打开失败。
 */
public class ACSUtilityService extends Service {
    private static final String TAG = "ACSUtilityService";

    private static final int EVENT_PORT_CLOSED = 2;
    private static final int EVENT_PORT_OPENED = 4;
    private static final int EVENT_DATA_RECEIVED = 5;
    private static final int EVENT_CONNECTED = 8;
    private static final int EVENT_WRITE_FAILED = 9;
    private static final int EVENT_OPEN_FAILED = 10;

    /**
     * Returned from onBind; clients call getService on it to reach this instance directly.
     */
    private final IBinder mBinder = new ACSBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mCmdCharacteristic;
    /**
     * Only one handler at a time; addEventHandler replaces the previous one.
     */
    private Handler mEventHandler;
    /**
     * True only from a successful openPort until the next disconnect, connect or close. It decides
     * whether a disconnect is reported as port closed or as open failed.
     */
    private boolean mPortOpen;

    public class ACSBinder extends Binder {
        public ACSUtilityService getService() {
            return ACSUtilityService.this;
        }
    }

    /**
     * Thin wrapper over android.util.Log, used across this package.
     */
    public static class LogCat {
        public static void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        public static void d(String tag, String msg) {
            Log.d(tag, msg);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing on unbind releases the GATT connection once no client is bound.
        close();
        return super.onUnbind(intent);
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when the system has no Bluetooth service or no adapter; connect then reports open
        // failed.
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        if (mBluetoothAdapter == null) {
            LogCat.e(TAG, "BluetoothAdapter not available");
            return false;
        }
        return true;
    }

    public void addEventHandler(Handler handler) {
        mEventHandler = handler;
    }

    public void removeEventHandler() {
        mEventHandler = null;
    }

    /**
     * 连接地址为 address 的设备；结果由 GATT 回调以消息码报告
     */
    public void connect(String address) {
        // A missing adapter (initialize not called, or it failed) or a null address reports open
        // failed at once instead of throwing.
        if (mBluetoothAdapter == null || address == null) {
            sendEvent(EVENT_OPEN_FAILED, null);
            return;
        }
        // Any earlier connection is closed first, so only one GATT connection is held.
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        // Clearing these makes writePort fail until the new connection has opened its port.
        mPortOpen = false;
        mCmdCharacteristic = null;
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // autoConnect is false, so this is a direct connection attempt. The results arrive in
        // mGattCallback and are passed on through the Handler.
        mGatt = device.connectGatt(this, false, mGattCallback);
        if (mGatt == null) {
            sendEvent(EVENT_OPEN_FAILED, null);
        }
    }

    public void disconnect() {
        if (mGatt != null) {
            mGatt.disconnect();
        }
    }

    public boolean writePort(byte[] value) {
        // Writing needs a completed openPort. Before that, or after close, the call returns false
        // and reports write failed.
        if (mGatt == null || mCmdCharacteristic == null) {
            sendEvent(EVENT_WRITE_FAILED, null);
            return false;
        }
        mCmdCharacteristic.setValue(value);
        // true only means the write was queued; the final outcome arrives in
        // onCharacteristicWrite.
        boolean ok = mGatt.writeCharacteristic(mCmdCharacteristic);
        if (!ok) {
            sendEvent(EVENT_WRITE_FAILED, null);
        }
        return ok;
    }

    /**
     * Resets all connection state, so writePort fails and a later connect starts from nothing.
     */
    public void close() {
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        mCmdCharacteristic = null;
        mPortOpen = false;
    }

    private void sendEvent(int what, byte[] data) {
        // Read into a local so that a concurrent removeEventHandler cannot clear it between the
        // null check and the send.
        Handler handler = mEventHandler;
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what);
        if (data != null) {
            Bundle extra = new Bundle();
            extra.putByteArray("EXTRA_DATA", data);
            msg.setData(extra);
        }
        handler.sendMessage(msg);
    }

    /**
     * 打开串口：找到测距仪的服务与命令特征，打开数据特征的通知
     */
    private boolean openPort(BluetoothGatt gatt) {
        // The service and both characteristics must exist; otherwise this returns false and the
        // caller reports open failed.
        MeasureDevice device = MeasureDevice.getInstance();
        BluetoothGattService service = gatt.getService(device.getDeviceUUID());
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic cmd = service.getCharacteristic(device.getCMDLineUUID());
        BluetoothGattCharacteristic data = service.getCharacteristic(device.getDATALineUUID());
        if (cmd == null || data == null) {
            return false;
        }
        // Notifications need both the local flag and a write to the data characteristic's client
        // configuration descriptor. If that descriptor is missing, only the local flag is set.
        gatt.setCharacteristicNotification(data, true);
        BluetoothGattDescriptor ccc = data.getDescriptor(device.getCCCUUID());
        if (ccc != null) {
            ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(ccc);
        }
        // Stored last, so writePort stays unavailable unless every lookup above succeeded.
        mCmdCharacteristic = cmd;
        return true;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogCat.d(TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
            // Connected is reported first and discovery starts next; the port cannot be used until
            // onServicesDiscovered succeeds.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                sendEvent(EVENT_CONNECTED, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop after the port opened is reported as a close, and a drop before that as a
                // failed open, so callers always get one of the two.
                if (mPortOpen) {
                    mPortOpen = false;
                    sendEvent(EVENT_PORT_CLOSED, null);
                } else {
                    sendEvent(EVENT_OPEN_FAILED, null);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // openPort runs only when discovery succeeded, because the && skips it otherwise.
            if (status == BluetoothGatt.GATT_SUCCESS && openPort(gatt)) {
                mPortOpen = true;
                sendEvent(EVENT_PORT_OPENED, null);
            } else {
                LogCat.e(TAG, "measure service not found, status=" + status);
                sendEvent(EVENT_OPEN_FAILED, null);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                sendEvent(EVENT_WRITE_FAILED, null);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value != null) {
                // Copied so the bytes sent to the Handler stay fixed even if the characteristic's
                // value changes before the message is handled.
                sendEvent(EVENT_DATA_RECEIVED, value.clone());
            }
        }
    };
}
