/*
 * Drives the deduction list screen under Robolectric and checks it against the replies the backend
 * rule gives to the dutyList request. One test checks the first page's request parameters and how
 * rows are drawn. One checks that the screen pages on by itself and that a row click opens the
 * detail web page. One checks that a failing reply shows the server message and the empty view.
 * Each test signs in through TestSession before building the screen, then waits with
 * backend.idleUntil, since the list fills only after the reply has been handled.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.ScreenText;
import com.valmetor.im.TestSession;
import com.valmetor.im.adapter.DeductionListAdapter;
import com.valmetor.im.util.StartJumpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Responsibility deductions (key native_panzekoukuan): the server's list page by page, each row opening its page. */
@RunWith(RobolectricTestRunner.class)
public class DeductionListActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void showsFirstPage() throws Exception {
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric goNext only records the started intent, so building the activity from
        // that intent checks that the key routes here with the extras the route sets.
        StartJumpUtils.goNext(app, "native_panzekoukuan", false);
        DeductionListActivity list = Robolectric.buildActivity(DeductionListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Three laid-out children means the first page's reply has been bound; asserting before
        // this would find an empty RecyclerView.
        backend.idleUntil(() -> rows.getChildCount() == 3);
        // The first request asks for page 1 with a page size of 10.
        assertEquals("1", backend.last("iappm/pkgManage/dutyList").params.get("pageNum"));
        assertEquals("10", backend.last("iappm/pkgManage/dutyList").params.get("pageSize"));
        assertEquals("判责扣款", text(list.getWindow().getDecorView(), R.id.page_title_text));
        View first = rows.getChildAt(0);
        assertEquals("质量问题", text(first, R.id.tv_nameDeduction));
        // The state name is shown wrapped in square brackets.
        assertEquals("[已扣款]", text(first, R.id.tv_state));
        // The address line joins the user name and the address with a hyphen.
        assertEquals("张伟-杭州市西湖区文三路 88 号 3-2-501", text(first, R.id.tv_address));
        assertEquals("扣款日期", text(first, R.id.tv_dateLabel));
        // The date label differs from row to row, so it is chosen from each row's own data rather
        // than fixed for the list.
        assertEquals("判责日期", text(rows.getChildAt(1), R.id.tv_dateLabel));
        // The third row's whole address block is hidden, not just emptied.
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.cl_address).getVisibility());
    }

    @Test
    public void loadsNextPageAndOpensADeduction() throws Exception {
        TestSession.projectManager();
        // The page-1 reply has hasNextPage true and a single row, so a second request can only
        // come from the screen paging on by itself.
        backend.reply("iappm/pkgManage/dutyList", "{\"recode\":\"1\",\"redata\":{\"pageNum\":1,\"hasNextPage\":true,\"list\":["
                + "{\"dutyNo\":\"PZ20240318001\",\"dutyCategoryName\":\"质量问题\",\"debitStateName\":\"待扣款\",\"debitState\":10,"
                + "\"dutyMoney\":\"500.00\",\"userName\":\"张伟\",\"address\":\"文三路 88 号\",\"createDateStr\":\"2024-03-18\"}]}}", "pageNum", "1");
        DeductionListActivity list = Robolectric.buildActivity(DeductionListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        DeductionListAdapter adapter = (DeductionListAdapter) rows.getAdapter();
        // Two data items and at least two laid-out children mean page 2's row was appended after
        // page 1's rather than replacing it.
        backend.idleUntil(() -> adapter.getData().size() == 2 && rows.getChildCount() >= 2);
        assertEquals("2", backend.last("iappm/pkgManage/dutyList").params.get("pageNum"));
        assertEquals("安全文明施工", text(rows.getChildAt(1), R.id.tv_nameDeduction));
        // the second page was the last: no third request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, backend.requests("iappm/pkgManage/dutyList").size());

        rows.getChildAt(0).performClick();
        // Consumes the intent started by the row click; it is null if the click started nothing.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NoBarWebViewActivity.class.getName(), detail.getComponent().getClassName());
        // The detail URL is built from IAPPM_HOST, the row's dutyNo and the session's member and
        // manager codes, both W1001 for the project manager.
        assertEquals(RemoteAPI.IAPPM_HOST + "pkgManage/dutyDetailPage?dutyNo=PZ20240318001&memberCode=W1001&managerCode=W1001",
                detail.getStringExtra("web_url"));
    }

    @Test
    public void showsServerMessageAndEmptyListWhenListFails() throws Exception {
        TestSession.projectManager();
        // A recode of -1 marks the call as failed, and remsg carries the text the screen should
        // show.
        backend.reply("iappm/pkgManage/dutyList", "{\"recode\":\"-1\",\"remsg\":\"判责数据同步中，请稍后再试\"}");
        DeductionListActivity list = Robolectric.buildActivity(DeductionListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Both must hold together: the server text as the latest toast and the empty-data
        // placeholder inside the list.
        backend.idleUntil(() -> "判责数据同步中，请稍后再试".equals(ShadowToast.getTextOfLatestToast())
                && ScreenText.find(rows, list.getString(R.string.empty_no_data)) != null);
    }

    /**
     * The cast fails if the id is not a TextView, and findViewById returning null gives a
     * NullPointerException, so a wrong layout fails loudly.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
