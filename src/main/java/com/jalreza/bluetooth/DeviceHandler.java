/*
 * Starts pairing when a classic Bluetooth device is unpaired and logs whether the request was
 * accepted. Devices that are paired or already pairing are left alone, and the callback argument
 * is not used.
 */
package com.jalreza.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 经典蓝牙（BOLUTEK）测距仪：ACSUtility 找到设备后随即以 RFCOMM 安全套接字连接，
 * 这里先为未配对的设备发起配对。
 */
public class DeviceHandler {

    public static DeviceHandler create() {
        return new DeviceHandler();
    }

    public void connect(BluetoothDevice device, ACSUtility.IACSUtilityCallback callback) {
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            boolean started = device.createBond();
            ACSUtilityService.LogCat.d("DeviceHandler", "bond " + device.getAddress() + ": " + started);
        }
    }
}
