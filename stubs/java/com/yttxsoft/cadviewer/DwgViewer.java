/*
 * Stand-in for the CAD SDK's com.yttxsoft.cadviewer.DwgViewer (a vendor DWG viewer, not served
 * and not rebuilt). It opens the given file, reads the DWG header's version code ("AC1015"…), and
 * shows the drawing's name with its version and size in a plain dialog; a missing file or one
 * that is not a DWG drawing is said so.
 */
package com.yttxsoft.cadviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.format.Formatter;

import com.valmetor.im.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class DwgViewer {
    private boolean mInitialized;

    public void InitCADViewer(Activity activity) {
        mInitialized = true;
    }

    public void OpenDwgView(Activity activity, String path, String name) {
        if (!mInitialized) {
            throw new IllegalStateException("InitCADViewer not called");
        }
        File file = new File(path);
        String message;
        if (!file.isFile()) {
            message = activity.getString(R.string.stub_cad_missing, path);
        } else {
            String version = readVersion(file);
            message = version == null ? activity.getString(R.string.stub_cad_not_dwg, path)
                    : activity.getString(R.string.stub_cad_info, version,
                    Formatter.formatFileSize(activity, file.length()), path);
        }
        new AlertDialog.Builder(activity)
                .setTitle(name)
                .setMessage(message)
                .setPositiveButton(R.string.stub_cad_close, null)
                .show();
    }

    /** The first six bytes of a DWG file name its version, e.g. "AC1015"; null when they don't. */
    private static String readVersion(File file) {
        byte[] head = new byte[6];
        try (InputStream in = new FileInputStream(file)) {
            int n = 0;
            while (n < head.length) {
                int r = in.read(head, n, head.length - n);
                if (r < 0) return null;
                n += r;
            }
        } catch (IOException e) {
            return null;
        }
        String version = new String(head, StandardCharsets.US_ASCII);
        return version.matches("AC\\d{4}") ? version : null;
    }
}
