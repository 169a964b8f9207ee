package com.valmetor.im.util;

import android.location.Location;
import android.os.Bundle;

/**
 * LocationUtils 把定位结果转给它。
 */
public interface LocationHelper {

    /** 开始定位时系统缓存的最后一次位置 */
    void UpdateLastLocation(Location location);

    /** 新的定位结果 */
    void UpdateLocation(Location location);

    /** 定位源状态变化 */
    void UpdateStatus(String provider, int status, Bundle extras);
}
