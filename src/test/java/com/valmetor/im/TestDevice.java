package com.valmetor.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/**
 * What a screen test needs from the device: screens opened by another screen's intent (destroyed
 * after the test, so their EventBus subscribers don't hear the next test), GPS fixes, photos.
 * <pre>&#64;Rule public final TestDevice device = new TestDevice();</pre>
 */
public final class TestDevice extends ExternalResource {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The screen that {@code starter} starts from a plain host activity, created and resumed. */
    public <T extends Activity> T open(Class<T> screen, Consumer<Activity> starter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        return open(screen, shadowOf(host).getNextStartedActivity());
    }

    /** The screen for this intent, created and resumed. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        idle(0);
        return controller.get();
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    /** Runs the main looper's clock forward (fragment transactions, dialogs, delayed messages). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A GPS fix at (lat, lon) as the AMap SDK accepts it (satellites, altitude), delivered while its
     * clock runs; AMap hands the app GCJ-02 coordinates (about 500 m off in Hangzhou).
     */
    public static void locate(double lat, double lon) {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        for (int i = 0; i < 5; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setAltitude(15);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            fix.setExtras(extras);
            shadowOf(lm).simulateLocation(fix);
            idle(2000);
            try { Thread.sleep(200); } catch (InterruptedException e) { throw new RuntimeException(e); }
            idle(0);
        }
    }

    /** JPEG photos in the app's cache folder, as the image selector returns them ("outputList"). */
    public static ArrayList<String> photos(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", file);
            paths.add(file.getPath());
        }
        return paths;
    }

    /** The image selector's answer to the picker this activity (or one of its fragments) opened last; returns its intent. */
    public static Intent pick(Activity activity, ArrayList<String> paths) {
        Intent selector = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("outputList", paths));
        idle(0);
        return selector;
    }

}
