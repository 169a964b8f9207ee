/*
 * Keeps a single LocationManager wrapper that forwards position fixes to a caller-supplied
 * LocationHelper, plus static checks that open a settings dialog when location is off or denied.
 * initLocation registers the inner listener on the best enabled provider, and
 * removeLocationUpdatesListener unregisters it and clears the helper. The listener reads the
 * helper field on each callback, so updates are dropped once it is cleared.
 * checkLocationPermission tests the provider switches first, then app-op modes read by checkOp,
 * and on failure calls showLocErrorDialog with type 0 or 1 to pick the settings screen.
 */
package com.valmetor.im.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;

import java.lang.reflect.Method;

public class LocationUtils {

    private LocationManager mLocationManager;
    private MyLocationListener myLocationListener;
    private LocationHelper mLocationHelper;
    /**
     * Read in the field initializer, before the constructor body runs, so the application must
     * have set this context before the first getInstance call.
     */
    private Context mContext = IKJIMApplication.applicationContext;

    /**
     * Volatile so that a thread seeing a non-null value in the unlocked first check also sees the
     * fully built instance.
     */
    private static volatile LocationUtils uniqueInstance;

    private LocationUtils() {
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The second null test inside the lock stops two threads that both passed the first test from
     * each building an instance.
     */
    public static LocationUtils getInstance() {
        if (uniqueInstance == null) {
            synchronized (LocationUtils.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new LocationUtils();
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * The helper is replaced on every call, but the same listener object is reused. On API 23 and
     * up without fine or coarse permission it returns with the helper stored but nothing
     * registered, and with both providers off it also registers nothing.
     */
    public void initLocation(LocationHelper locationHelper) {
        mLocationHelper = locationHelper;

        if (myLocationListener == null)
            myLocationListener = new MyLocationListener();

        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        if (isLocationEnabled(mContext)) {
            String provider = mLocationManager.getBestProvider(getCriteria(), true); // 获取最合适的定位提供者
            Location location = mLocationManager.getLastKnownLocation(provider); // 获取最后一次已知位置
            if (location != null) locationHelper.UpdateLastLocation(location);
            // Zero minimum time and distance ask for every update the provider produces, and each
            // one reaches UpdateLocation through MyLocationListener.
            mLocationManager.requestLocationUpdates(provider, 0, 0, myLocationListener);
        }
    }


    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }


    /**
     * Returns an app-op mode from the hidden checkOp(int, int, String), read with
     * getDeclaredMethod, for the calling uid. Below API 19 it returns -1. If the lookup or call
     * fails it returns -1, or on API 23 and up the result of noteOp for opStr with the app's own
     * uid.
     */
    private static int checkOp(Context context, int op, String opStr) {
        int result;
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> clazz = manager.getClass();
            try {
                // checkOp(int, int, String) is called through reflection
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                result = (int) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                result = -1;
                if (Build.VERSION.SDK_INT >= 23) {
                    result = AppOpsManagerCompat.noteOp(context, opStr, context.getApplicationInfo().uid, context.getPackageName());
                }
            }
        } else {
            return -1;
        }
        return result;
    }

    /**
     * Returns false after showing dialog type 0 when no provider is on, or type 1 when either op
     * check gives MODE_IGNORED. Any other mode counts as allowed and the method returns true; this
     * includes the -1 that checkOp returns on old APIs or on failure.
     */
    public static boolean checkLocationPermission(Context context) {
        Dialog dialog = new Dialog(context);
        if (!isLocationEnabled(context)) {
            if (!dialog.isShowing()) {
                showLocErrorDialog(context, 0);
                return false;
            }
        } else {
            int gpsOpt = checkOp(context, 2, AppOpsManager.OPSTR_FINE_LOCATION);
            int fineOpt = checkOp(context, 1, AppOpsManager.OPSTR_FINE_LOCATION);
            if ((AppOpsManager.MODE_IGNORED == gpsOpt || AppOpsManager.MODE_IGNORED == fineOpt) && !dialog.isShowing()) {
                showLocErrorDialog(context, 1);
                return false;
            }
        }
        return true;
    }

    /**
     * The view with id cancel only dismisses the dialog. The view with id confirm dismisses it and
     * opens location source settings for type 0, or this app's details page for any other type.
     * The new-task flag is needed when the context is not an activity. If nothing handles the
     * intent, general settings is tried, and a second failure is only printed.
     */
    private static Dialog showLocErrorDialog(Context context, int dialogType) {
        int theme = R.style.custom_dialog;
        final Dialog dialog = new Dialog(context, theme);
        View dialogLayout = View.inflate(context, R.layout.dialog_tip_error_loc, null);
        dialog.setContentView(dialogLayout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button positiveBtn = dialogLayout.findViewById(R.id.cancel);
        Button negatives = dialogLayout.findViewById(R.id.confirm);
        positiveBtn.setOnClickListener(v -> dialog.dismiss());
        negatives.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent();
            if (dialogType == 0) {
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent.setAction(Settings.ACTION_SETTINGS);
                try {
                    context.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        return dialog;
    }

    /**
     * getBestProvider is called with enabledOnly true, so these criteria choose only among
     * providers that are switched on.
     */
    private static Criteria getCriteria() {
        Criteria criteria = new Criteria();
        //设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        //设置是否需要方位信息
        criteria.setBearingRequired(false);
        //设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }


    /**
     * On API 23 and up without either location permission it returns early, leaving both the
     * registration and the helper in place. Otherwise a later initLocation must supply a new
     * helper.
     */
    public void removeLocationUpdatesListener() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (mLocationManager != null && myLocationListener != null) mLocationManager.removeUpdates(myLocationListener);
        mLocationHelper = null;
    }

    /**
     * Only location and status changes reach the helper, and only while one is set. Provider
     * enable and disable events are logged and not forwarded.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            Log.e("GeoTrace", "onLocationChanged!");
            if (mLocationHelper != null)
                mLocationHelper.UpdateLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e("GeoTrace", "onStatusChanged!");
            if (mLocationHelper != null)
                mLocationHelper.UpdateStatus(provider, status, extras);
        }


        @Override
        public void onProviderEnabled(String provider) {
            Log.e("GeoTrace", "onProviderEnabled!" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e("GeoTrace", "onProviderDisabled!" + provider);
        }

    }

}
