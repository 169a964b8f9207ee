/*
 * Wraps one AMapLocationClient. The constructor creates the client with the default option, a
 * listener is registered, and start and stop control continuous updates until onDestroy releases
 * the client. setLocationOption stops a running client and swaps the option, so start must be
 * called again to resume updates.
 */
package com.hyphenate.easeui.location;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationService {
    private AMapLocationClient client = null;
    /**
     * mOption is the lazily built default, and DIYoption holds the last option passed to
     * setLocationOption, staying null until then.
     */
    private AMapLocationClientOption mOption, DIYoption;

    public LocationService(Context locationContext) {
        if (null == client) {
            client = new AMapLocationClient(locationContext);
            client.setLocationOption(getDefaultLocationClientOption());
        }
    }


    /**
     * 注册监听器
     *
     * @return true表示注册成功，false表示注册失败
     */
    public boolean registerListener(AMapLocationListener listener) {
        boolean isSuccess = false;

        if (listener != null) {
            client.setLocationListener(listener);

            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * 反注册监听器
     */
    public void unregisterListener(AMapLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数
     *
     * @return 始终返回false
     */
    public boolean setLocationOption(AMapLocationClientOption option) {
        boolean isSuccess = false;

        if (option != null) {

            // Stopping first lets the new option take effect from the next start; the client is
            // not restarted here.
            if (client.isStarted()) {
                client.stopLocation();
            }
            DIYoption = option;
            client.setLocationOption(DIYoption);

        }
        return isSuccess;

    }

    /**
     * 获取当前的定位参数
     */
    public AMapLocationClientOption getOption() {
        // Returns null until setLocationOption has been called, even though the default option is
        // active.
        return DIYoption;
    }

    /**
     * 获取默认的定位参数
     */
    public AMapLocationClientOption getDefaultLocationClientOption() {
        // Built once and cached, so later calls return the same instance: high accuracy,
        // continuous updates every 2000 ms, address lookup, Wi-Fi scanning and mock locations
        // refused.
        if (null == mOption) {
            mOption = new AMapLocationClientOption();
            //设置定位模式
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //是否返回地址
            mOption.setNeedAddress(true);
            mOption.setOnceLocation(false);
            mOption.setWifiScan(true);
            mOption.setMockEnable(false);
            mOption.setInterval(2000);

        }
        return mOption;

    }

    /**
     * 启动定位
     */
    public void start() {
        if (client != null && !client.isStarted()) {
            client.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        if (client != null) {
            client.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    public void onDestroy() {
        if (client != null) {
            client.onDestroy();
        }
        // With the client nulled, later start and stop calls do nothing.
        client = null;
    }
}
