package com.valmetor.im.approve.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.util.StartJumpUtils;
import com.valmetor.im.view.NoBarWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** Change approvals (key native_biangengshenpi): four tabs of changes, each opening its detail page. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalActivityTest {
    /**
     * The rule serves the modifyList answers and records the requests the assertions read.
     */
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void showsPendingChanges() throws Exception {
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        // goNext is given the application context, so the started intent is read from the
        // application's shadow, not from an activity's.
        StartJumpUtils.goNext(app, "native_biangengshenpi", false);
        ApprovalActivity approvals = Robolectric.buildActivity(ApprovalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        TabLayout tabs = approvals.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("待审批", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        // Fragment 0 of the fragment manager is the first tab's page.
        RecyclerView rows = approvals.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        backend.idleUntil(() -> rows.getChildCount() == 2);
        // The first load starts from lastId "0", and the pending tab sends flag "1".
        assertEquals("0", backend.requests("iappm/modifyCheck/modifyList").get(0).params.get("lastId"));
        assertEquals("1", backend.requests("iappm/modifyCheck/modifyList").get(0).params.get("flag"));
        View first = rows.getChildAt(0);
        assertEquals("客户张伟-水电工程-组长王强", text(first, R.id.tv_changeName));
        assertEquals("待审批", text(first, R.id.tv_status));
        assertEquals("增项", text(first, R.id.tv_modify));
        assertEquals("客户李娜-泥瓦工程", text(rows.getChildAt(1), R.id.tv_changeName));
    }

    @Test
    public void tabsDetailPageAndRefreshOnReturn() throws Exception {
        TestSession.projectManager();
        // Built without an intent, so the screen must start from its defaults.
        ApprovalActivity approvals = Robolectric.buildActivity(ApprovalActivity.class).setup().get();
        RecyclerView pending = list(approvals, 0);
        backend.idleUntil(() -> pending.getChildCount() == 2);

        // another tab shows its own list
        ((TabLayout) approvals.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView running = list(approvals, 1);
        backend.idleUntil(() -> running.getChildCount() == 1);
        assertEquals("2", backend.last("iappm/modifyCheck/modifyList").params.get("flag"));
        assertEquals("客户赵敏-木作工程-组长孙涛", text(running.getChildAt(0), R.id.tv_changeName));
        assertEquals("审批中", text(running.getChildAt(0), R.id.tv_status));

        // a change opens its detail page; the page's returnToNative(true) reloads the lists
        pending.getChildAt(0).performClick();
        Intent detail = shadowOf(approvals).getNextStartedActivity();
        // Both memberCode and managerCode carry W1001, the worker number
        // TestSession.projectManager stored.
        assertEquals(RemoteAPI.IAPPM_HOST + "modifyCheck/modifyDetail?modifyNo=BG20240320001&memberCode=W1001&managerCode=W1001",
                detail.getStringExtra("web_url"));
        NoBarWebViewActivity page = Robolectric.buildActivity(NoBarWebViewActivity.class, detail).setup().get();
        // Requests are counted before the bridge call, so only the reloads it causes are waited
        // for.
        int sent = backend.requests("iappm/modifyCheck/modifyList").size();
        // the page calls android.returnToNative(true); the WebView calls the bridge's method as this does
        Object bridge = shadowOf((WebView) page.findViewById(R.id.wv)).getJavascriptInterface("android");
        Method back = bridge.getClass().getMethod("returnToNative", boolean.class);
        // getMethod finds a public method, but its class may not be public, so access is opened
        // before invoking.
        back.setAccessible(true);
        back.invoke(bridge, true);
        assertTrue(page.isFinishing());
        // At least two new list requests are expected, meaning more than one tab reloads after the
        // page returns.
        backend.idleUntil(() -> backend.requests("iappm/modifyCheck/modifyList").size() >= sent + 2);
    }

    /**
     * Idles first so the pager has created the page for this position. "android:switcher:<pager
     * id>:<position>" is the tag FragmentPagerAdapter gives its fragments.
     */
    private static RecyclerView list(ApprovalActivity approvals, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        String tag = "android:switcher:" + R.id.viewPager + ":" + position;
        return approvals.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
    }

    private static String text(View parent, int id) {
        // Assumes the id names a TextView inside the row. A missing id throws instead of returning
        // empty.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
