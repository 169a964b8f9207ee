package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.util.StartJumpUtils;
import com.valmetor.im.widget.bannerview.BannerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The handbook (key native_hongbaoshu): the server's handbooks in its grid and banners, each opening its PDF or page. */
@RunWith(RobolectricTestRunner.class)
public class LittleRedBookActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void showsHandbooks() throws Exception {
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        // goNext only records a start on the application, and the recorded intent is then built
        // into the activity so it receives the same extras.
        StartJumpUtils.goNext(app, "native_hongbaoshu", false);
        LittleRedBookActivity book = Robolectric.buildActivity(LittleRedBookActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        GridView grid = book.findViewById(R.id.grid_layout);
        // The handbook list arrives asynchronously, and the grid gets its adapter only once the
        // reply is handled.
        backend.idleUntil(() -> grid.getAdapter() != null);
        assertEquals("T-PM-1001", backend.last("iappm/appm/redbook/appList").headers.get("token"));
        assertEquals("红宝书", ((TextView) book.findViewById(R.id.page_title_text)).getText().toString());
        assertEquals(5, grid.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row for position 1, from which the
        // title is read.
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_pm_name);
        assertEquals("泥瓦工程验收标准", name.getText().toString());

        // a handbook of the grid opens as PDF once storage may be written
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The item click passes the same row view, with position 1 and id 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent pdf = shadowOf(app).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(RemoteAPI.BACKEND + "iappm/redbook/file/niwa.pdf", pdf.getStringExtra("path"));
        assertEquals("泥瓦工程验收标准", pdf.getStringExtra("name"));
        // The server timestamp is passed on as a string extra.
        assertEquals("1704110400000", pdf.getStringExtra("time_stamp"));

        // banners: a PDF opens in the viewer, anything else in the browser
        ViewPager banners = ((BannerView<?>) book.findViewById(R.id.banner)).getViewPager();
        assertEquals(2, banners.getAdapter().getCount());
        ((View) banners.getAdapter().instantiateItem(banners, 0)).performClick();
        assertEquals(RemoteAPI.BACKEND + "iappm/redbook/file/gongyi.pdf", shadowOf(app).getNextStartedActivity().getStringExtra("path"));
        ((View) banners.getAdapter().instantiateItem(banners, 1)).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(InternalBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(RemoteAPI.BACKEND + "iappm/redbook/page/anquan", page.getStringExtra("web_url"));
    }

    @Test
    public void showsServerMessageWhenHandbooksFail() throws Exception {
        TestSession.projectManager();
        // A reply with recode "0" counts as a failure, and the activity shows its remsg.
        backend.reply("iappm/appm/redbook/appList", "{\"recode\":\"0\",\"remsg\":\"红宝书正在更新，请稍后再看\"}");
        // Launched with no intent extras, because this test only checks the list load.
        LittleRedBookActivity book = Robolectric.buildActivity(LittleRedBookActivity.class).setup().get();
        backend.idleUntil(() -> "红宝书正在更新，请稍后再看".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the grid is never given an adapter.
        assertNull(((GridView) book.findViewById(R.id.grid_layout)).getAdapter());
    }
}
