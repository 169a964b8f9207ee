/*
 * Checks the PDF viewer's download cycle against Robolectric's DownloadManager shadow. Opening the
 * activity with path, name and time_stamp extras must show the name as the title and queue exactly
 * one download of that URL. A completion broadcast while the request is still running leaves the
 * progress view up. Only once a file exists at the requested destination and the status is
 * successful does the title gain the page count and the progress view go away. Destroying the
 * activity must leave no queued download.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valmetor.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** A PDF link (little red book, browser downloads) opens the viewer, which downloads and shows it. */
@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {

    @Test
    public void downloadsThenShowsPageCountInTitle() throws Exception {
        String url = "http://127.0.0.1:18089/iappm/appm/redbook/files/handbook.pdf";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewActivity.class)
                .putExtra("path", url).putExtra("name", "施工手册.pdf").putExtra("time_stamp", "1716000000000");
        // setup() runs the activity to resumed, which is when the download gets queued.
        ActivityController<PDFViewActivity> controller = Robolectric.buildActivity(PDFViewActivity.class, intent).setup();
        PDFViewActivity pdf = controller.get();
        TextView title = pdf.findViewById(R.id.title);
        assertEquals("施工手册.pdf", title.getText().toString());

        DownloadManager dm = (DownloadManager) pdf.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        // Exactly one request after setup, not one per lifecycle step.
        assertEquals(1, shadowDm.getRequestCount());
        // The id is read back through a query because the completion broadcasts below must name
        // it.
        android.database.Cursor queued = dm.query(new DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        queued.close();
        DownloadManager.Request request = shadowDm.getRequest(id);
        assertEquals(url, shadowOf(request).getUri().toString());

        // still running: nothing shown yet
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        // A completion broadcast for a request still marked running must not hide the progress
        // view.
        pdf.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the main looper so the registered receiver handles the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.progress_view).getVisibility());

        // the download manager stores the file where it was asked to, then reports success
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pdf/施工手册.pdf");
        // The destination is a pdf folder inside the public Downloads directory, with the name
        // extra as the file name.
        assertEquals(file, new File(shadowOf(request).getDestination().getPath()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A minimal PDF whose Pages node lists objects 3, 4 and 5 with Count 3, so the viewer
            // has three pages to count.
            out.write(("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                    + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >> endobj\n"
                    + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
                    + "5 0 obj << /Type /Page /Parent 2 0 R >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        pdf.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Opening and counting may finish off the main thread, so the loop idles the looper and
        // sleeps until the title ends with "/ 3". It gives up after 10 seconds and leaves any
        // failure to the asserts below.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!title.getText().toString().endsWith("/ 3") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The title becomes the name, then the current page 1, a slash and the page count.
        assertEquals("施工手册.pdf 1 / 3", title.getText().toString());
        assertEquals(View.GONE, pdf.findViewById(R.id.progress_view).getVisibility());

        controller.pause().stop().destroy(); // the download is removed again
        assertEquals(0, shadowDm.getRequestCount());
    }
}
