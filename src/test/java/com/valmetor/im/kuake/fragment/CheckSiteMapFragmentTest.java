/*
 * Tests the map of the day's check sites. open launches CheckTaskActivity as type 4 with a date,
 * two check numbers and a state, then waits for the site request. The first test checks that
 * request, the first camera framing and the info panel a marker tap fills. It then tests the
 * navigation panel, both without and with the AMap app installed, and the button that recentres on
 * the user. The second test gives a day whose site has no coordinates and checks the zoom after
 * the first fix. activity and map are set by open and shared by the helpers.
 */
package com.valmetor.im.kuake.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestDevice;
import com.valmetor.im.TestSession;
import com.valmetor.im.kuake.activity.CheckTaskActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The day's check sites on the map, opened from the check list's "地图" (CheckTaskActivity type 4). */
@RunWith(RobolectricTestRunner.class)
public class CheckSiteMapFragmentTest {
    /**
     * The endpoint that lists the sites; its parameters are checked against the values open
     * passes.
     */
    private static final String SITES = "iappm/check/selectCheckDistList";
    @Rule public final BackendRule backend = new BackendRule();
    @Rule public final TestDevice device = new TestDevice();
    private CheckTaskActivity activity;
    /**
     * Taken from the MapView after the activity opens; the tests move its camera and read its
     * position and projection.
     */
    private AMap map;

    @Before
    public void signIn() {
        TestSession.projectManager();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void open() throws Exception {
        activity = device.open(CheckTaskActivity.class, host ->
                CheckTaskActivity.startActivity(host, 4, "2024-06-18", "JH202406180001,JH202406180002", "2"));
        map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
        backend.idleUntil(() -> !backend.requests(SITES).isEmpty());
        // The extra idle after the reply lets the markers be placed before the camera or a tap is
        // tested.
        TestDevice.idle(500);
    }

    @Test
    public void sitesOfTheDayThenSiteInfoAndNavigationChoice() throws Exception {
        open();
        assertEquals("2024-06-18", backend.last(SITES).params.get("checkTime"));
        assertEquals("JH202406180001,JH202406180002", backend.last(SITES).params.get("checkNos"));
        assertEquals("2", backend.last(SITES).params.get("checkState"));
        assertEquals("2024-06-18  检核地图", text(R.id.page_title_text));
        assertEquals(View.GONE, activity.findViewById(R.id.cl_info).getVisibility());

        TestDevice.locate(30.28, 120.13);   // the first fix fits both marked sites and me
        CameraPosition camera = map.getCameraPosition();
        // The expected centre is the midpoint of the two sites: (30.2795 + 30.2101) / 2 = 30.2448
        // and (120.1258 + 120.2108) / 2 = 120.1683, at zoom 13.
        assertEquals((30.2795 + 30.2101) / 2, camera.target.latitude, 1e-4);
        assertEquals((120.1258 + 120.2108) / 2, camera.target.longitude, 1e-4);
        assertEquals(13f, camera.zoom, 0.01);

        // A marker tap shows the info panel, which starts hidden, for that site.
        tapSite(new LatLng(30.2795, 120.1258));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_info).getVisibility());
        assertEquals("张伟-翠苑小区3幢2单元501", text(R.id.tv_nameAddress));
        assertEquals("管家陈刚", text(R.id.tv_manager));
        assertEquals("水电验收检核", text(R.id.tv_checkProject));
        assertEquals("防水闭水检核", text(R.id.tv_checkProject2));
        // Of the site's two check projects, only the second shows the overdue tag; the ellipsis is
        // visible as well.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_exceedTimeType).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_exceedTimeType2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_ellipsis).getVisibility());

        // Navigation swaps the info panel for the choice of map apps.
        click(R.id.bt_navigation);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_navigation).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_info).getVisibility());
        click(R.id.tv_gaoDeMap);
        // When no activity for the AMap package is registered, the tap only raises this toast.
        assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());
        ComponentName amap = new ComponentName("com.autonavi.minimap", "com.autonavi.map.activity.SplashActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for that package makes the shadow PackageManager resolve
        // it, so the next tap starts an intent for it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(amap);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(amap, launcher);
        click(R.id.tv_gaoDeMap);
        assertEquals("com.autonavi.minimap", shadowOf(activity).getNextStartedActivity().getPackage());
        // Cancel closes the navigation choice and brings the info panel back.
        click(R.id.tv_cancel);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_info).getVisibility());

        click(R.id.iv_location);   // back to me
        TestDevice.idle(500);
        // Recentring on the user zooms to 17 and hides the info panel.
        assertEquals(17f, map.getCameraPosition().zoom, 0.01);
        assertEquals(View.GONE, activity.findViewById(R.id.cl_info).getVisibility());
    }

    @Test
    public void dayWithoutCoordinatesZoomsOnlyOnTheFix() throws Exception {
        // A reply with one site and no lat/lon, so only the fix can set the camera; the zoom is
        // still 13.
        backend.reply(SITES, "{\"recode\":\"1\",\"remsg\":\"成功\",\"redata\":[{\"userAddress\":\"赵敏-金色家园5幢1单元302\"}]}");
        open();
        TestDevice.locate(30.28, 120.13);
        assertEquals(13f, map.getCameraPosition().zoom, 0.01);
    }

    /** The user pans to the site and taps its marker. */
    private void tapSite(LatLng site) {
        // Centring the site at zoom 15 puts its marker on screen, so the projection gives a point
        // that can be touched.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(site, 15));
        TestDevice.idle(500);
        Point p = map.getProjection().toScreenLocation(site);
        View mapView = activity.findViewById(R.id.mapView);
        long t = SystemClock.uptimeMillis();
        // The touch lands 10 px above the projected point, on the marker icon, which is drawn
        // above its anchor; a DOWN and an UP 50 ms apart make one tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
        TestDevice.idle(500);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestDevice.idle(0);   // ButterKnife's debouncing takes one click per frame
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
