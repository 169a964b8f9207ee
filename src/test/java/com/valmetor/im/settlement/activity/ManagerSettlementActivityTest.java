/*
 * Checks ManagerSettlementActivity against the backend rule's canned settlement replies. It covers
 * the to-confirm tab opened through StartJumpUtils, the paid tab grouped by month, the web detail
 * pages, the reload after a detail page returns and the retry of a failed page. Each tab's list
 * lives in a ViewPager fragment, which list finds by the tag FragmentPagerAdapter gives it. The
 * tests wait on row counts and request counts rather than fixed delays. footerText reads the
 * status text of a list's load-more footer.
 */
package com.valmetor.im.settlement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/** Manager settlement (key native_guanjiajiesuan): four tabs, red dot on "待确认", the paid bills by month. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ManagerSettlementActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void showsBillsToConfirm() throws Exception {
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        // Routes the key as the menu does; building the started intent into the activity tests
        // that key's target.
        StartJumpUtils.goNext(app, "native_guanjiajiesuan", false);
        ManagerSettlementActivity settle = Robolectric.buildActivity(ManagerSettlementActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        TabLayout tabs = settle.findViewById(R.id.tab_layout);
        // Before any other tab is opened, the only fragment present is the to-confirm tab, so
        // index 0 is its list.
        RecyclerView rows = settle.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        // All three must hold: the list and the red dot are filled by separate requests
        // (listSettle and isHaveConfirm) that can finish in either order.
        backend.idleUntil(() -> rows.getChildCount() == 2 && !backend.requests("iappm/settle/isHaveConfirm").isEmpty()
                && tabs.getTabAt(0).getCustomView().findViewById(R.id.iv_redPoint).getVisibility() == View.VISIBLE);
        assertEquals("结算列表", text(settle.getWindow().getDecorView(), R.id.page_title_text));
        assertEquals(4, tabs.getTabCount());
        // The to-confirm tab asks for state 1, ten rows per page.
        assertEquals("1", backend.last("iappm/settle/listSettle").params.get("state"));
        assertEquals("10", backend.last("iappm/settle/listSettle").params.get("pageSize"));
        View first = rows.getChildAt(0);
        assertEquals("张伟-杭州市西湖区文三路 88 号 3-2-501", text(first, R.id.tv_nameAddress));
        assertEquals("12850.5元", text(first, R.id.tv_money));
        assertEquals("创建日期：2024-03-25", text(first, R.id.tv_date));
        assertEquals("家装", text(first, R.id.tv_status));
        assertEquals("配套", text(rows.getChildAt(1), R.id.tv_status));
    }

    @Test
    public void paidListByMonthDetailPagesAndRefreshOnReturn() throws Exception {
        TestSession.projectManager();
        ManagerSettlementActivity settle = Robolectric.buildActivity(ManagerSettlementActivity.class).setup().get();
        TabLayout tabs = settle.findViewById(R.id.tab_layout);
        backend.idleUntil(() -> tabs.getTabAt(0).getCustomView().findViewById(R.id.iv_redPoint).getVisibility() == View.VISIBLE);
        RecyclerView toConfirm = list(settle, 0);
        backend.idleUntil(() -> toConfirm.getChildCount() == 2);

        // Selecting tab 3 loads the paid list; list idles first so the pager has created that
        // page's fragment.
        tabs.getTabAt(3).select();
        RecyclerView paid = list(settle, 3);
        // Each month is a title row of month and total followed by that month's bills, so rows 0
        // and 3 are titles and rows 1, 2 and 4 are bills.
        backend.idleUntil(() -> paid.getChildCount() == 5);
        assertEquals("4", backend.last("iappm/settle/listPaySettle").params.get("state"));
        // pageSize counts month groups: the reply in the retry test holds three months for a page
        // of three.
        assertEquals("3", backend.last("iappm/settle/listPaySettle").params.get("pageSize"));
        assertEquals("2024-02   15200.0元", text(paid.getChildAt(0), R.id.tv_title));
        assertEquals("周杰-杭州市上城区解放路 20 号 1-302", text(paid.getChildAt(1), R.id.tv_nameAddress));
        assertEquals("5000.0元", text(paid.getChildAt(2), R.id.tv_money));
        assertTrue(text(paid.getChildAt(2), R.id.tv_date).startsWith("付款日期：2024-02-"));
        assertEquals("2024-01   8600.0元", text(paid.getChildAt(3), R.id.tv_title));

        // a matching-goods bill and a home bill open their own pages; the page's returnToNative(true) reloads
        paid.getChildAt(2).performClick();
        assertEquals(RemoteAPI.IAPPM_HOST + "settle/matchView?settleBillNo=JS20240218005&memberCode=W1001&managerCode=W1001",
                shadowOf(settle).getNextStartedActivity().getStringExtra("web_url"));
        toConfirm.getChildAt(0).performClick();
        Intent detail = shadowOf(settle).getNextStartedActivity();
        assertEquals(RemoteAPI.IAPPM_HOST + "settle/view?settleBillNo=JS20240325001&memberCode=W1001&managerCode=W1001",
                detail.getStringExtra("web_url"));
        NoBarWebViewActivity page = Robolectric.buildActivity(NoBarWebViewActivity.class, detail).setup().get();
        // Counts are taken after the detail page is built, so the wait below sees only requests
        // caused by returnToNative.
        int settles = backend.requests("iappm/settle/listSettle").size();
        int paidIn = backend.requests("iappm/settle/listPaySettle").size();
        // the page calls android.returnToNative(true); the WebView calls the bridge's method as this does
        Object bridge = shadowOf((WebView) page.findViewById(R.id.wv)).getJavascriptInterface("android");
        // getMethod finds only public methods; setAccessible is still needed when such a method
        // belongs to a class that is not public.
        Method back = bridge.getClass().getMethod("returnToNative", boolean.class);
        back.setAccessible(true);
        back.invoke(bridge, true);
        // Both lists must reload, and the paid list starts again from page 1.
        backend.idleUntil(() -> backend.requests("iappm/settle/listSettle").size() > settles
                && backend.requests("iappm/settle/listPaySettle").size() > paidIn);
        assertEquals("1", backend.last("iappm/settle/listPaySettle").params.get("pageNum"));
    }

    @Test
    public void paidListRetriesAPageThatFailed() throws Exception {
        TestSession.projectManager();
        // Template for an empty month; each of the three months gets a different digit.
        String month = "{\"date\": \"2024-0%d\", \"totalMoney\": 0, \"settleList\": []}";
        // The reply matches only pageNum 1 and holds three of four months, so the list goes on to
        // ask for page 2.
        backend.reply("iappm/settle/listPaySettle", "{\"recode\": \"1\", \"remsg\": \"成功\", \"redata\": {\"total\": 4, \"list\": ["
                + String.format(month, 3) + ", " + String.format(month, 2) + ", " + String.format(month, 1) + "]}}", "pageNum", "1");
        ManagerSettlementActivity settle = Robolectric.buildActivity(ManagerSettlementActivity.class).setup().get();
        ((TabLayout) settle.findViewById(R.id.tab_layout)).getTabAt(3).select();
        RecyclerView paid = list(settle, 3);
        // page 2 has no reply but the failure body: the footer offers a retry, which asks for page 2 again
        backend.idleUntil(() -> paid.getChildCount() == 4 && "加载失败，点击重试".equals(footerText(paid)));
        assertEquals("2", backend.last("iappm/settle/listPaySettle").params.get("pageNum"));
        paid.getChildAt(3).performClick();
        // Three requests in all: page 1, the failed page 2 and the retry of page 2.
        backend.idleUntil(() -> backend.requests("iappm/settle/listPaySettle").size() == 3);
        assertEquals("2", backend.last("iappm/settle/listPaySettle").params.get("pageNum"));
    }

    /**
     * Takes the second child of the list's last child as the footer's text, and returns null when
     * that child is an ordinary row, so the wait keeps polling until the footer shows.
     */
    private static String footerText(RecyclerView list) {
        View footer = list.getChildAt(list.getChildCount() - 1);
        return footer instanceof ViewGroup && ((ViewGroup) footer).getChildAt(1) instanceof TextView
                ? ((TextView) ((ViewGroup) footer).getChildAt(1)).getText().toString() : null;
    }

    private static RecyclerView list(ManagerSettlementActivity settle, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page's fragment android:switcher:<pager id>:<position>;
        // if that page has not been created, findFragmentByTag returns null and the chained call
        // throws.
        String tag = "android:switcher:" + R.id.viewPager + ":" + position;
        return settle.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
