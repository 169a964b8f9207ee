/*
 * Drives EnvSwitchActivity under Robolectric. The activity is opened with a "host" extra, and the
 * address field is expected to show only the environment segment of that host. Editing the field
 * and pressing OK must return RESULT_OK with a host rebuilt around the new segment. Pressing back
 * must return RESULT_CANCELED.
 */
package com.ixvitro.envtest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Switch the test environment of a host (the login screen passes its host). */
@RunWith(RobolectricTestRunner.class)
public class EnvSwitchActivityTest {

    /**
     * setup() runs create, start and resume, so the views are inflated and filled from the extra
     * before any test reads them.
     */
    private static EnvSwitchActivity open() {
        return Robolectric.buildActivity(EnvSwitchActivity.class,
                new Intent().putExtra("host", "api.test5.company.example")).setup().get();
    }

    @Test
    public void switchesEnvironment() {
        EnvSwitchActivity screen = open();
        AutoCompleteTextView address = screen.findViewById(R.id.address);
        // Of "api.test5.company.example", only the second label is shown for editing.
        assertEquals("test5", address.getText().toString());
        address.setText("test7");
        // A null view is passed because the click handler is called directly, not through a tap.
        screen.okClick(null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The edited segment replaces "test5", and the rest of the host is kept.
        assertEquals("api.test7.company.example", shadowOf(screen).getResultIntent().getStringExtra("host"));
    }

    @Test
    public void cancelKeepsHost() {
        EnvSwitchActivity screen = open();
        // Back is pressed without editing, so no result intent carrying a host is checked.
        screen.backClick(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
