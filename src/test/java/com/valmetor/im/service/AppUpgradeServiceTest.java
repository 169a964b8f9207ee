package com.valmetor.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.valmetor.im.constant.Constance;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** App upgrade — the notification download (optional upgrade) and the in-dialog one (forced). */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeServiceTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /** Where the version replies (stubs/server/data: app/checkVersion, app/im/updateIm) point. */
    private final String apk = System.getProperty("valmetor.backend") + "ikjim/download/ValmeTorIM.apk";

    @Before
    public void sdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // one SD card for the whole run, as on a device (the app keeps its folder in a constant)
        ShadowEnvironment.setExternalStorageDirectory(new File(Constance.APP_SD_ROOT_DIR).getParentFile().toPath());
    }

    private void assertInstallerStarted(File file) {
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.valmetor.im.my.package.name.provider/update_apk/" + file.getName(),
                install.getData().toString());
        assertTrue(file.length() > 0);
    }

    @Test
    public void downloadsInNotificationAndInstalls() throws Exception {
        // as the settings screens start it: the "apkurl" extra
        Intent start = new Intent(app, AppUpgradeService.class).putExtra("apkurl", apk);
        // called directly, not through the controller (which idles the main looper and could
        // already run the download's end, taking the notification away, before the check below)
        Robolectric.buildService(AppUpgradeService.class, start).create().get().onStartCommand(start, 0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1234);
        assertNotNull(shown);
        assertNotNull(nm.getNotificationChannel(shown.getChannelId()));

        backend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(1, backend.requests("ikjim/download/ValmeTorIM.apk").size());
        assertInstallerStarted(new File(Constance.APP_SD_ROOT_DIR + "/updateApk/ValmeTorIM.apk"));
    }

    @Test
    public void forcedUpgradeDownloadsInDialog() throws Exception {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        new ForeAppUpgrade(settings, "1.1.0", "20240618").downloadApk(apk);
        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.tvProcess);
        ShadowLooper.idleMainLooper();
        assertEquals("已下载0%", progress.getText().toString());
        // the system starts FileDownloader's service (in this process; it stays up for later downloads)
        Intent downloader = shadowOf(app).getNextStartedService();
        if (downloader != null) {
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, downloader).create().startCommand(0, 1);
        }
        // FileDownloader hands its callbacks to the main thread in 10 ms batches: let the clock run
        long deadline = System.currentTimeMillis() + 10_000;
        while (!"下载完成，点击安装最新版本".contentEquals(progress.getText())) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertInstallerStarted(new File(Constance.APP_SD_ROOT_DIR + "/updateApk/im_v1.1.0_20240618.apk"));
    }
}
