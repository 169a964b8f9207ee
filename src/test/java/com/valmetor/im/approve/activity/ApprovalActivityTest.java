package com.valmetor.im.approve.activity;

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

/** Change approvals (key native_biangengshenpi): four tabs, the first shows the pending changes. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void showsPendingChanges() throws Exception {
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        StartJumpUtils.goNext(app, "native_biangengshenpi", false);
        ApprovalActivity approvals = Robolectric.buildActivity(ApprovalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        TabLayout tabs = approvals.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("待审批", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        RecyclerView rows = approvals.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        backend.idleUntil(() -> rows.getChildCount() == 2);
        assertEquals("0", backend.requests("iappm/modifyCheck/modifyList").get(0).params.get("lastId"));
        assertEquals("1", backend.requests("iappm/modifyCheck/modifyList").get(0).params.get("flag"));
        View first = rows.getChildAt(0);
        assertEquals("客户张伟-水电工程-组长王强", text(first, R.id.tv_changeName));
        assertEquals("待审批", text(first, R.id.tv_status));
        assertEquals("增项", text(first, R.id.tv_modify));
        assertEquals("客户李娜-泥瓦工程", text(rows.getChildAt(1), R.id.tv_changeName));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
