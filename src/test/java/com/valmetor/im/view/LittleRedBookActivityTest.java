package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.GridView;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.util.StartJumpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The handbook (key native_hongbaoshu) shows the server's handbooks in its grid. */
@RunWith(RobolectricTestRunner.class)
public class LittleRedBookActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void showsHandbooks() throws Exception {
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        StartJumpUtils.goNext(app, "native_hongbaoshu", false);
        LittleRedBookActivity book = Robolectric.buildActivity(LittleRedBookActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        GridView grid = book.findViewById(R.id.grid_layout);
        backend.idleUntil(() -> grid.getAdapter() != null);
        assertEquals("T-PM-1001", backend.last("iappm/appm/redbook/appList").headers.get("token"));
        assertEquals("红宝书", ((TextView) book.findViewById(R.id.page_title_text)).getText().toString());
        assertEquals(5, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_pm_name);
        assertEquals("泥瓦工程验收标准", name.getText().toString());
    }
}
