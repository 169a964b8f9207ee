/*
 * Finds a Bluetooth measuring device, binds ACSUtilityService for the port link and reports
 * everything to the caller through IACSUtilityCallback. The two-argument constructor binds the
 * service; onServiceConnected sets it up, calls utilReadyForUse and starts a 20-second LE scan.
 * Each supported device found becomes a blePort, and the first name containing "BOLUTEK" also
 * starts classic discovery, whose receiver opens an RFCOMM socket on a worker thread. The service
 * posts numbered events to BluetoothEventHandler, which updates mIsPortOpen and calls the
 * callback, while a timer thread posts a scan timeout to TimerHandler. openPort needs the bound
 * service, and writePort succeeds only after the port-opened event.
 */
package com.jalreza.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.jalreza.bluetooth.ACSUtilityService.LogCat;
import com.jalreza.utils.EmptyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class ACSUtility {
    private final String tag = "ACSUtility";
    /**
     * Only TimerHandler reads this code, so its value cannot clash with the event numbers that
     * BluetoothEventHandler switches on.
     */
    private final int ACSUTILITY_SCAN_TIMEOUT_MSG = 1;

    private BluetoothAdapter mBtAdapter;
    /**
     * Stays null until the first accepted LE result after enumAllPorts; checkAddressExist keeps
     * one entry per device address.
     */
    private ArrayList<blePort> ports = null;
    /**
     * Set by openPort and passed back in every port callback, so events that arrive before
     * openPort report a null port.
     */
    private blePort currentPort = null;
    private ACSUtilityService mService;
    private IACSUtilityCallback userCallback;
    private BluetoothEventHandler eventHandler;
    private TimerHandler handler;
    private Context context;
    private float _scanTime;
    private int _lengthOfPackage = 10;
    /**
     * Set true when a scan starts; stopEnum, the timeout, event 8, closePort and closeACSUtility
     * set it false. myThread posts its timeout only while it is true.
     */
    private Boolean bScanning;
    private boolean isInitializing = true;
    private BluetoothManager bluetoothManager = null;
    /**
     * Changed only by BluetoothEventHandler: true on event 4, false on events 10 and 2. writePort
     * and isPortOpen both depend on it.
     */
    boolean mIsPortOpen = false;
    private BluetoothDevice mDevice;
    private byte[] receivedBuffer;

    /**
     * Sets up no adapter, handlers, context or service; only the two-argument constructor does
     * that.
     */
    public ACSUtility() {
        LogCat.e(tag, "ACS Utility Constructor");
    }

    public ACSUtility(Context ctx, IACSUtilityCallback callback) {
        this.context = ctx;
        LogCat.e(tag, "ACS 初始化");
        // Both handlers run on the main looper, so every user callback and every Toast runs on the
        // UI thread, even when the message comes from a worker thread.
        eventHandler = new BluetoothEventHandler(context.getMainLooper());
        handler = new TimerHandler(context.getMainLooper());

        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBtAdapter = bluetoothManager.getAdapter();
        // With no adapter the constructor returns before binding and before storing the callback,
        // so utilReadyForUse is never called.
        if (mBtAdapter == null) {
            LogCat.e(tag, "error,mBtAdapter == null");
            return;
        }


        Intent gattServiceIntent = new Intent();
        gattServiceIntent.setClass(ctx.getApplicationContext(), ACSUtilityService.class);
        // Binds through the application context, and closeACSUtility unbinds through the
        // application context too; unbindService needs the same context that made the binding.
        boolean isConn = ctx.getApplicationContext().bindService(gattServiceIntent, conn,
                Context.BIND_AUTO_CREATE);
        //BIND_AUTO_CREATE:调用bindService的时候，service不存在的话就创建它。
        LogCat.e(tag, "bind service:" + (isConn ? "ok" : "failed"));
        // onServiceConnected is delivered later through the main looper, so when this runs on the
        // main thread the callback is stored before utilReadyForUse is called.
        userCallback = callback;

        _lengthOfPackage = 10;
        bScanning = false;

    }

    private void registerReceiver() {
        IntentFilter filter2=new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(mReceiver, filter2);
    }

    /**
     * onLeScan registers this receiver for ACTION_FOUND and ACTION_DISCOVERY_FINISHED. Only a
     * found device whose name contains "BOLUTEK" leads to any action; the other branches just log.
     */
    private BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
                LogCat.e(tag,"ACTION_ACL_DISCONNECTED");
            }
            if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
                LogCat.e(tag,"ACTION_ACLCONNECTED");
            }

            if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
                LogCat.e(tag, "ACTION_BOND_STATE_CHANGED");
            }else if(BluetoothDevice.ACTION_FOUND.equals(action)){
                BluetoothDevice device=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if(device!=null){
                    if(device.getName()!=null){
                        LogCat.e("buletooth","find device:"+device.getName());
                    }
                    // Discovery is cancelled before the socket is connected, because an ongoing
                    // discovery slows an RFCOMM connect.
                    if(device.getName()!=null&&device.getName().indexOf("BOLUTEK")>=0){
                        // FIRST_DEVICE stays true while this receiver is registered;
                        // unregisterReceiver relies on it.
                        FIRST_DEVICE = true;
                        Toast.makeText(context, "查找到设备", Toast.LENGTH_SHORT).show();
                        DeviceHandler.create().connect(device,userCallback);
                        // Saved so that runable, on its own thread, can look the device up again
                        // by address.
                        connectDeviceAddress = device.getAddress();
                        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                        // BluetoothSocket.connect blocks, so the connect runs on a new thread, not
                        // the main thread.
                        new Thread (runable).start();
                    }
                }

            }else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                LogCat.e(tag, "ACTION_DISCOVERY_FINISHED");
            }
        }
    };

    /**
     * Creates the RFCOMM socket, connects it and keeps its input stream. Any failure unregisters
     * the receiver and stops, which leaves inputStream null; after a success the receiver stays
     * registered until closeACSUtility.
     */
    public Runnable runable = new Runnable()  {

        @Override
        public void run() {
            // connectDeviceAddress is set before this thread starts, so it holds the device from
            // the same ACTION_FOUND broadcast.
            BluetoothDevice device = mBtAdapter.getRemoteDevice(connectDeviceAddress);
            try {
                currentSocket = device.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
            } catch (IOException e) {
                unregisterReceiver();
                return;
            }
            LogCat.e(tag, "socket connecting");
            try {
                currentSocket.connect();
            } catch (IOException e) {
                // A failed connect still leaves the socket allocated, so it is closed before
                // returning.
                try {
                    currentSocket.close();
                } catch (IOException e2) {
                    LogCat.e(tag, "socket close failed");
                }
                unregisterReceiver();
                return;
            }
            try {
                inputStream = currentSocket.getInputStream();
            } catch (IOException e) {
                unregisterReceiver();
                return;
            }
        }
    };

    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord.
     */
    private final static String MY_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private String connectDeviceAddress;

    private final static String DEVICE_NAME = "BOLUTEK";

    /**
     * Guards both registering mReceiver once in onLeScan and unregistering it once; unregistering
     * a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean FIRST_DEVICE = false;
    private boolean THRID_DEVICE = false;
    /**
     * The worker thread in runable writes these, and closeACSUtility closes the socket from the
     * caller's thread.
     */
    private BluetoothSocket currentSocket = null;
    private InputStream inputStream = null;

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            LogCat.e(tag, "ACSUtilityService is connected!");
            // The cast works only for the in-process binder returned by ACSUtilityService.
            mService = ((ACSUtilityService.ACSBinder) service).getService();
            mService.initialize();
            // From here on the service reports port events by posting to eventHandler.
            mService.addEventHandler(eventHandler);
            userCallback.utilReadyForUse();
            // A scan starts automatically once the service is ready, limited to 20 seconds by
            // myThread.
            enumAllPorts(20.0f);

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            LogCat.e(tag, "ACSUtilityService is disConnected!");
            // openPort checks for this null; closePort calls mService without a check.
            mService = null;

        }

    };


    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device != null) {
                // Devices without a name are ignored, and the name checks below need one.
                if (EmptyUtils.isEmpty(device.getName())) {
                    return;
                }
                // LE scanning reports the same device again and again, so a repeated address is
                // dropped.
                if (checkAddressExist(device)) {
                    return;
                }
                if (ports == null) {
                    ports = new ArrayList<ACSUtility.blePort>();
                }
                LogCat.e("buletooth", "device name:" + device.getName());
                // A supported device ends the enumeration at once: event 20 runs stopEnum and
                // didFinishedEnumPorts. myThread then finds bScanning false and posts no timeout.
                if (MeasureDevice.getInstance().checkSupportDevice(device.getName())) {
                    MeasureDevice.getInstance().setDeviceName(device.getName());
                    blePort tmPort = new blePort(device);
                    ports.add(tmPort);
                    LogCat.e(tag, "==== new Port add here ====");
                    if (userCallback != null) {
                        userCallback.didFoundPort(tmPort);
                    }
                    // enumeration finished
                    eventHandler.sendEmptyMessage(20);
                    Toast.makeText(context, "查找到设备", Toast.LENGTH_SHORT).show();
                }
                // Starts classic discovery only for the first matching name; FIRST_DEVICE keeps
                // the receiver from being registered twice.
                if (!FIRST_DEVICE && device.getName().indexOf("BOLUTEK") >= 0) {
                    FIRST_DEVICE = true;
                    IntentFilter filter1 = new IntentFilter();
                    filter1.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    filter1.addAction(BluetoothDevice.ACTION_FOUND);
                    context.registerReceiver(mReceiver, filter1);
                    BluetoothAdapter.getDefaultAdapter().startDiscovery();
                }
            }
        }
    };



    /**
     * 如果发现端口列表中已经存在这个设备 那么会返回true
     *
     * @param device
     * @return
     */
    private Boolean checkAddressExist(BluetoothDevice device) {
        // A null list means no device has been accepted since the last enumAllPorts.
        if (ports == null) {
            return false;
        }
        for (blePort port : ports) {
            if (port._device.getAddress().equals(device.getAddress())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取到所有端口之后，存储到ports中
     *
     * @param scanTime
     */
    public void enumAllPorts(float scanTime) {
        // The list is cleared before the busy check, so even a call made during a scan empties it.
        ports = null;
        _scanTime = scanTime;
        if(bScanning){
            LogCat.e(tag, "enum in progress,could not execute again");
            return;
        }else{
            LogCat.e(tag, "start scan now");
            // Stops any scan still using this callback before starting a new one with it.
            mBtAdapter.stopLeScan(mLeScanCallback);
            mBtAdapter.startLeScan(mLeScanCallback);
            bScanning = true;
            // The timer thread only sleeps and then posts the timeout; stopping the scan and
            // calling the callback happen in TimerHandler on the main thread.
            timerThread = new Thread(new myThread());
            timerThread.start();
        }
    }

    private Thread timerThread;

    private class myThread implements Runnable {
        @Override
        public void run() {
            try {
                // The cast applies to _scanTime before the multiplication: 20.0f gives 20 * 1000 =
                // 20000 ms, and 2.5f gives 2 * 1000 = 2000 ms.
                Thread.sleep((long) _scanTime * 1000);
                // The timeout is posted only while scanning.
                // Otherwise this thread never calls didFinishedEnumPorts.
                if (bScanning == true) {
                    Message msg = new Message();
                    msg.what = ACSUTILITY_SCAN_TIMEOUT_MSG;
                    handler.sendMessage(msg);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 串口是否打开
     *
     * @return
     */
    public boolean isPortOpen(blePort port) {
        // currentPort is read only when mIsPortOpen is true. BluetoothDevice.equals compares
        // hardware addresses.
        if (mIsPortOpen == true && port._device.equals(currentPort._device)) {
            return true;
        } else {
            return false;
        }
    }

    public void stopEnum() {
        // Clearing the flag first means a pending myThread timeout will not post.
        bScanning = false;
        mBtAdapter.stopLeScan(mLeScanCallback);
    }

    /**
     * 串口打开
     *
     * @param port
     */
    public void openPort(blePort port) {
        // mService stays null until onServiceConnected, so opening fails with only a log before
        // the binding completes.
        if (mService == null || port == null) {
            LogCat.e(tag, "ACSUtilityService or port is null!");
        } else {
            currentPort = port;
            // The result comes later as event 4 or event 10 on eventHandler, not as a return
            // value.
            mService.connect(port._device.getAddress());
        }
    }

    public void closePort() {
        // Closing is reported later as event 2, which clears mIsPortOpen.
        mService.disconnect();
        bScanning = false;
    }

    /**
     * 串口参数配置
     *
     * @param port
     * @param packageLength
     */
    public void configurePort(blePort port, int packageLength) {
        // The port argument is ignored; only the package length is kept.
        _lengthOfPackage = packageLength;
    }

    /**
     * 串口写入数据
     *
     * @param value
     * @return
     */
    public boolean writePort(byte[] value) {
        LogCat.e(tag, "writePort,mIsPortOpen is " + mIsPortOpen);
        // Writes are refused until event 4 has marked the port open.
        if (value == null || mIsPortOpen == false) {
            LogCat.e(tag, "Write port failed...value is null...");
            return false;
        }
        return mService.writePort(value);
    }



    /**
     * 串口包读取
     *
     * @param msg
     * @return
     */
    public boolean readPort(Message msg) {
        // Called for event 5; the bytes are taken from the message's "EXTRA_DATA" bundle entry and
        // passed on with currentPort.
        Bundle extra = msg.getData();
        byte[] data = extra.getByteArray("EXTRA_DATA");
        userCallback.didPackageReceived(currentPort, data);
        return true;
    }

    /**
     * ACS工具类关闭
     */
    public void closeACSUtility() {
        LogCat.e(tag, "close ACSUtility.");
        if (mService != null) {
            // The service is closed before its event handler is removed, so events it posts while
            // closing can still reach eventHandler.
            mService.close();
            mService.removeEventHandler();
        }
        if (currentSocket != null) {
            try {
                currentSocket.close();
            } catch (IOException e) {
                LogCat.e(tag, "socket close failed");
            }
        }
        if (mBtAdapter != null) {
            mBtAdapter.stopLeScan(mLeScanCallback);
        }
        // Unbinds through the application context, matching bindService in the constructor.
        if (context != null && mBtAdapter != null) {
            Intent gattServiceIntent = new Intent();
            gattServiceIntent.setClass(context, ACSUtilityService.class);
            context.getApplicationContext().unbindService(conn);
            // Removes the discovery receiver only if onLeScan registered it.
            unregisterReceiver();
        }
        bScanning = false;
    }
    private void unregisterReceiver() {
        // Resets the flag so that a later LE result can register the receiver again.
        if (FIRST_DEVICE) {
            context.unregisterReceiver(mReceiver);
            FIRST_DEVICE = false;
        }
    }


    /**
     * Holds the BluetoothDevice for one found port; isPortOpen compares ports by this device.
     */
    public class blePort implements Serializable {
        public BluetoothDevice _device;

        public blePort(BluetoothDevice device) {
            _device = device;
        }
    }

    /**
     * The caller implements this; every method is called on the main thread through the two
     * handlers or onServiceConnected.
     */
    public interface IACSUtilityCallback {
        public void firstHeadData(byte[] data);
        /**
         * ACS 工具类准备完毕的回调
         */
        public void utilReadyForUse();

        /**
         * 枚举所有串口完毕
         */
        public void didFinishedEnumPorts();

        /**
         * 串口打开
         *
         * @param port
         * @param success
         */
        public void didOpenPort(blePort port, Boolean success);

        /**
         * 串口关闭
         *
         * @param port
         */
        public void didClosePort(blePort port);

        /**
         * 串口返回包
         *
         * @param port
         * @param byteData
         */
        public void didPackageReceived(blePort port, byte[] byteData);

        /**
         * 串口发送包
         */
        public void didPackageSended(boolean success);

        public void deviceState(String state);

        public void heartbeatDebug();

        /**
         * 串口找到设备
         *
         * @param port
         */
        public void didFoundPort(blePort port);
    }

    private class TimerHandler extends Handler {
        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Scan timeout: stops the LE scan and tells the caller the enumeration is finished.
            if (msg.what == ACSUTILITY_SCAN_TIMEOUT_MSG) {
                LogCat.e(tag, "scan time out");
                bScanning = false;
                mBtAdapter.stopLeScan(mLeScanCallback);
                if (userCallback != null) {
                    userCallback.didFinishedEnumPorts();
                }
            }

        }

    }

    /**
     * Turns the numbered events from ACSUtilityService into callback calls and updates
     * mIsPortOpen.
     */
    private class BluetoothEventHandler extends Handler {
        public BluetoothEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogCat.e(tag, "EventHandler got a message.flag is " + msg.what);
            // With no callback, every event is dropped, so mIsPortOpen is not updated either.
            if (userCallback == null) {
                LogCat.e(tag, "UserCallback is null! All event will not be handled!");
                return;
            }
            switch (msg.what) {
                case 4: // port opened
                    // The flag is set before didOpenPort, so a writePort made inside that callback
                    // is accepted.
                    mIsPortOpen = true;
                    userCallback.didOpenPort(currentPort, true);
                    LogCat.e(tag, "EVENT_OPEN_PORT_SUCCEED,mIsPortOpen is " + mIsPortOpen);
                    break;
                case 10: // port open failed
                    userCallback.didOpenPort(currentPort, false);
                    // Here the callback runs before the flag is cleared; mIsPortOpen can still be
                    // true from an earlier successful open.
                    mIsPortOpen = false;
                    break;
                case 5: // data received
                    readPort(msg);
                    break;
                case 2: // port closed
                    userCallback.didClosePort(currentPort);
                    mIsPortOpen = false;
                    userCallback.deviceState("断开连接");
                    break;
                case 9: // write failed
                    userCallback.didPackageSended(false);
                    break;
                case 20: // enumeration finished
                    stopEnum();
                    if (userCallback != null) {
                        userCallback.didFinishedEnumPorts();
                    }
                    break;

                case 8: // connected
                    // Clearing bScanning here stops myThread from posting a timeout later.
                    bScanning = false;
                    userCallback.deviceState("成功连接");
                    userCallback.didPackageSended(true);
                    break;

                case 7: // heartbeat
                    userCallback.heartbeatDebug();
                    break;
                // Any other event number is ignored.
                default:
            }
        }

    }
}
