/*
 * Exercises the survey engine's laser-meter path against Robolectric's shadow Bluetooth stack.
 * setUp grants permissions, initialises the SDK and registers a service binder for
 * ACSUtilityService, so the engine's bind request reaches a live service instance. Each device
 * test follows the same order: open SurveyActivity, click connect, report a scanned meter, add
 * discoverable GATT services, signal a connection, then assert the status or value text. A final
 * test checks the text-to-millimetre conversion on its own, without any screen.
 */
package com.jalreza.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.jmmsdkdemo.SurveyActivity;
import com.valmetor.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import cn.jalreza.lib.JMMView;
import cn.jalreza.lib.MJSdk;

/** The laser meter inside the survey engine (JMMView → MeasureDevice → ACSUtility → ACSUtilityService). */
@RunWith(RobolectricTestRunner.class)
public class LaserMeterTest {
    /**
     * Shadow adapter shared by setUp, advertise and the tests. Each test sets whether it is
     * enabled.
     */
    private BluetoothAdapter adapter;
    /**
     * Stays null unless openSurvey runs. JUnit makes a fresh instance per test, so tearDown skips
     * the conversion-only test.
     */
    private ActivityController<SurveyActivity> controller;
    private SurveyActivity survey;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth, location and storage permissions are granted before the survey opens, so
        // permission checks made by the engine see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MJSdk.InitEnv(app); // as the design screens do before opening the engine
        // the system binds ACSUtility to the service
        ACSUtilityService service = Robolectric.setupService(ACSUtilityService.class);
        // Any bindService call for this component name now receives this binder, so the service's
        // onBind result is what the client side talks to.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ACSUtilityService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy take the screen through its teardown before the next test builds
        // a new one.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The survey engine's screen as the to-measure list opens it. */
    private void openSurvey() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class)
                .putExtra("newhouse", true).putExtra("village", "绿城桂花园").putExtra("buildingNo", "3幢2单元501")
                .putExtra("orderNo", "HT202406001").putExtra("employeeNo", "W2001");
        // setup() creates, starts and resumes the screen, so its connect and read views can be
        // clicked at once.
        controller = Robolectric.buildActivity(SurveyActivity.class, intent).setup();
        survey = controller.get();
    }

    /** A meter named name advertises; returns its GATT connection. */
    private BluetoothGatt advertise(String name) {
        // The same address is later passed to notifyConnection, which ties the connection event to
        // this device.
        BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(meter).setName(name);
        // Takes the scan callback the engine registered and reports this device with RSSI -60 and
        // an empty scan record, as one scan result.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(meter, -60, new byte[0]);
        // The engine reacts on the main looper, so its connect call runs only after this idle.
        idle();
        // The first GATT connection opened on the device is the one the engine made after seeing
        // the name.
        return shadowOf(meter).getBluetoothGatts().get(0);
    }

    private String text(int id) {
        return ((TextView) survey.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper up to the current clock, without advancing
        // time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsAndReadsDistanceInMillimetres() {
        // Bluetooth is on before the screen opens, so connecting goes straight to scanning. The
        // next test shows the enable request taken when it is off.
        shadowOf(adapter).setEnabled(true);
        openSurvey();
        survey.findViewById(R.id.survey_laser_connect).performClick(); // engine: "bluetooth_start"
        idle();
        BluetoothGatt gatt = advertise("JMM3-A01");

        // A primary service with a writable command characteristic and a notifying data
        // characteristic. The data characteristic carries the well-known 2902 client configuration
        // descriptor, which is written to turn notifications on.
        BluetoothGattService measure = new BluetoothGattService(
                UUID.fromString("0000FFB0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic cmd = new BluetoothGattCharacteristic(
                UUID.fromString("0000FFB1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(
                UUID.fromString("0000FFB2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        data.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        measure.addCharacteristic(cmd);
        measure.addCharacteristic(data);
        // The service must be added before the connection is signalled, because service discovery
        // after connecting is where it is found.
        shadowOf(gatt).addDiscoverableService(measure);
        shadowOf(gatt).notifyConnection("00:11:22:33:44:55");
        idle();
        // The status text changes only once the measure service and both characteristics are
        // found.
        assertEquals("测距仪连接成功", text(R.id.survey_laser_status));

        survey.findViewById(R.id.survey_laser_read).performClick(); // engine: "bluetooth_read"
        idle();
        // The read click writes a fixed ASCII command to the command characteristic. The last
        // written bytes are compared byte for byte.
        assertArrayEquals("ATD001#".getBytes(StandardCharsets.US_ASCII), shadowOf(gatt).getLatestWrittenBytes());
        // the meter answers 12.344 m: rounded to 10 mm
        data.setValue("D=12.344m".getBytes(StandardCharsets.UTF_8));
        // Delivers the meter's answer the way the Bluetooth stack would: a notification on the
        // data characteristic through the engine's GATT callback.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
        idle();
        // 12.344 m is 12344 mm, and rounding to 10 mm gives 12340, which is shown with the unit.
        assertEquals("12340 mm", text(R.id.survey_laser_value));
    }

    @Test
    public void waitsForBluetoothAndReportsMeterWithoutMeasureService() {
        // No setEnabled(true) here, so the adapter is off when connect is clicked.
        openSurvey(); // Bluetooth off
        survey.findViewById(R.id.survey_laser_connect).performClick();
        idle();
        ShadowActivity.IntentForResult enable = shadowOf(survey).getNextStartedActivityForResult();
        // Activities started for result before the enable request are skipped until the request
        // code matches the engine's constant.
        while (enable.requestCode != JMMView.REQ_BLUETOOTH_ENABLE_TO_START_BLUETOOTH) {
            enable = shadowOf(survey).getNextStartedActivityForResult();
        }
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // While Bluetooth is off, no LE scan callback may be registered.
        assertTrue("no scan before Bluetooth is on", shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // Turning the adapter on before delivering RESULT_OK mirrors the user accepting the system
        // prompt. Scanning is expected to start only after this result.
        shadowOf(adapter).setEnabled(true);
        shadowOf(survey).receiveResult(enable.intent, Activity.RESULT_OK, null);
        idle();
        // A name different from the first test's meter, which must also be picked up by the scan.
        BluetoothGatt gatt = advertise("LDM STUDIO 50");
        // only a battery service, no measure service: the port can't open
        shadowOf(gatt).addDiscoverableService(new BluetoothGattService(
                UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        // Discovery finds only the 180F service here, so the measure characteristics are absent.
        shadowOf(gatt).notifyConnection("00:11:22:33:44:55");
        idle();
        // This status shows that discovery ended without the measure service, not that no device
        // was seen.
        assertEquals("未找到测距仪", text(R.id.survey_laser_status));
    }

    @Test
    public void readingsKeepTheirLastMillimetre() {
        // 1.005 * 1000 and 2.01 * 1000 fall just below the whole number in binary
        assertEquals(1005, MeasureStringUtils.getIntNumber("D=1.005m"));
        assertEquals(2010, MeasureStringUtils.getNumber("D=2.010m"));
    }
}
