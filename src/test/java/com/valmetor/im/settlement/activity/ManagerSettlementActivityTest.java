package com.valmetor.im.settlement.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

/** Manager settlement (key native_guanjiajiesuan): red dot on "待确认" and its bills. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSettlementActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void showsBillsToConfirm() throws Exception {
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        StartJumpUtils.goNext(app, "native_guanjiajiesuan", false);
        ManagerSettlementActivity settle = Robolectric.buildActivity(ManagerSettlementActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        TabLayout tabs = settle.findViewById(R.id.tab_layout);
        RecyclerView rows = settle.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        backend.idleUntil(() -> rows.getChildCount() == 2 && !backend.requests("iappm/settle/isHaveConfirm").isEmpty()
                && tabs.getTabAt(0).getCustomView().findViewById(R.id.iv_redPoint).getVisibility() == View.VISIBLE);
        assertEquals("结算列表", text(settle.getWindow().getDecorView(), R.id.page_title_text));
        assertEquals(4, tabs.getTabCount());
        assertEquals("1", backend.last("iappm/settle/listSettle").params.get("state"));
        assertEquals("10", backend.last("iappm/settle/listSettle").params.get("pageSize"));
        View first = rows.getChildAt(0);
        assertEquals("张伟-杭州市西湖区文三路 88 号 3-2-501", text(first, R.id.tv_nameAddress));
        assertEquals("12850.5元", text(first, R.id.tv_money));
        assertEquals("创建日期：2024-03-25", text(first, R.id.tv_date));
        assertEquals("家装", text(first, R.id.tv_status));
        assertEquals("配套", text(rows.getChildAt(1), R.id.tv_status));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
