/*
 * Holds shared location constants: the coordinate-type names bd09ll, bd09 and gcj02, and a
 * five-value weight table rising from 0.1 to 0.8.
 */
package com.hyphenate.easeui.location;

import com.amap.api.location.AMapLocation;

public class LocationCustomUtils {

    public static final String CoorType_BD09LL = "bd09ll";
    public static final String CoorType_BD09MC = "bd09";
    public static final String CoorType_GCJ02 = "gcj02";

   public static float[] EARTH_WEIGHT = {//地球坐标系的加权
            0.1f,
            0.2f,
            0.4f,
            0.6f,
            0.8f
    };


    public static void logLocationInfo(AMapLocation location) {
    }
}
