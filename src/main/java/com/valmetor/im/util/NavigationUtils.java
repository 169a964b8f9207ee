/*
 * Launches external map apps for driving routes and converts coordinates for them. For navigation
 * code 1, makeUpMap converts both points with baidu2AMap and builds a route URI from them. For
 * code 2 it uses the raw origin and the destination name. isInstallByread checks that the chosen
 * app can be launched. baidu2AMap refines an offset estimate over two passes using sinOffset,
 * cosOffset and roundTo8Digits.
 */
package com.valmetor.im.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valmetor.im.IKJIMApplication;

import java.math.BigDecimal;

/**
 * @describe 启动百度地图、高德地图
 */
public class NavigationUtils {

    private static double PI = 3.14159265358979324;

    /**
     * 启动百度或高德地图
     *
     * @param context
     * @param sourceLatitude  当前位置lat
     * @param sourceLongitude 当前位置lng
     * @param endLatitude     目标位置lat
     * @param endLongitude    目标位置lng
     * @param targetName      目标名称
     * @param navigation      1：高德   2：百度
     */
    public static void makeUpMap(Context context, String sourceLatitude, String sourceLongitude, String endLatitude,
                                 String endLongitude, String targetName, int navigation) {
        // Coordinates are parsed with Double.valueOf, so a non-numeric string throws
        // NumberFormatException before any activity starts. startActivity is not inside a try, so
        // an intent nothing can handle throws as well. The end coordinates are read only for code
        // 1.
        Intent intent = new Intent();
        if (navigation == 1) {
            double[] doubles = baidu2AMap(Double.valueOf(sourceLatitude), Double.valueOf(sourceLongitude));
            double[] doubles2 = baidu2AMap(Double.valueOf(endLatitude), Double.valueOf(endLongitude));
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("amapuri://route/plan/?sid=&slat=" + doubles[0] + "&slon=" + doubles[1] + "&sname=&did=&dlat=" + doubles2[0]
                    + "&dlon=" + doubles2[1] + "&dname=" + Uri.encode(targetName) + "&dev=0&t=0"));
            intent.setPackage("com.autonavi.minimap");
        }
        if (navigation == 2) {
            intent.setData(Uri.parse("baidumap://map/direction?region=&origin=" + sourceLatitude + "," + sourceLongitude + "&destination=" + Uri.encode(targetName) + "&coord_type=bd09ll&mode=driving&src=andr.baidu.openAPIdemo"));
        }
        context.startActivity(intent);
    }


    /**
     * 判断是否已安装高德、百度或腾讯地图
     *
     * @param navigation 1：高德 2：百度 3：腾讯
     * @return
     */
    public static boolean isInstallByread(int navigation) {
        // Asks the package manager whether the app can be launched. Unknown codes return true
        // without a toast.
        switch (navigation) {
            // getLaunchIntentForPackage returns null both for an absent package and for one
            // without a launcher activity, so both count as not installed.
            case 1:
                if (IKJIMApplication.getInstance().getPackageManager().getLaunchIntentForPackage("com.autonavi.minimap") == null) {
                    ToastUtils.show("未安装高德地图");
                    return false;
                }
                break;
            case 2:
                if (IKJIMApplication.getInstance().getPackageManager().getLaunchIntentForPackage("com.baidu.BaiduMap") == null) {
                    ToastUtils.show("未安装百度地图");
                    return false;
                }
                break;
            case 3:
                if (IKJIMApplication.getInstance().getPackageManager().getLaunchIntentForPackage("com.tencent.map") == null) {
                    ToastUtils.show("未安装腾讯地图");
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * 跳转至应用商场
     *
     * @param context
     * @param packageName 应用包名
     */
    public void goToMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no app handles the market link, the exception is swallowed and the user sees nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * 百度经纬度坐标转国测局坐标
     *
     * @param latitude
     * @param longitude
     * @return
     */
    public static double[] baidu2AMap(double latitude, double longitude) {
        // A zero in either coordinate returns the input unchanged, so (0, 116.4) comes back as (0,
        // 116.4).
        if (latitude == 0 || longitude == 0) {
            return new double[]{latitude, longitude};
        }
        // Each pass takes input minus offset as the current guess and applies the forward
        // transform to it. It then moves the guess by the gap between the input and that result,
        // gg = input + guess − forward(guess). The new offset is input − gg, so the second pass
        // refines the first.
        double lonOffset = 0.006401062;
        double latOffset = 0.0060424805;
        double x, y, z, theta, gg_lat = latitude, gg_lon = longitude;
        try {
            // 迭代两次，逐步修正偏移量
            for (int i = 0; i < 2; i++) {
                x = longitude - lonOffset;
                y = latitude - latOffset;
                z = Math.atan2(y, x) + (cosOffset(x));
                theta = (sinOffset(y)) + (Math.sqrt(x * x + y * y));
                double bdLon = roundTo8Digits((theta * Math.cos(z)) + 0.0065);
                double bdLat = roundTo8Digits((theta * Math.sin(z)) + 0.006);

                gg_lon = roundTo8Digits(longitude + x - bdLon);
                gg_lat = roundTo8Digits(latitude + y - bdLat);
                lonOffset = longitude - gg_lon;
                latOffset = latitude - gg_lat;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return new double[]{latitude, longitude};
        }
        return new double[]{gg_lat, gg_lon};
    }


    /**
     * Treats param times 3000 as degrees, converts it to radians and scales its sine down to a
     * small term that baidu2AMap adds to the radius.
     */
    private static double sinOffset(double param) {
        return Math.sin(param * 3000.0 * (PI / 180.0)) * 0.00002;
    }

    private static double cosOffset(double param) {
        return Math.cos(param * 3000.0 * (PI / 180.0)) * 0.000003;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, which is then rounded half up to 8
     * decimals; 0.123456789 becomes 0.12345679.
     */
    private static double roundTo8Digits(double param) {
        BigDecimal b = new BigDecimal(param);
        return b.setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
