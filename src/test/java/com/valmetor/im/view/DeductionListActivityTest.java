package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

/** Responsibility deductions (key native_panzekoukuan): the first page of the server's list. */
@RunWith(RobolectricTestRunner.class)
public class DeductionListActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void showsFirstPage() throws Exception {
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        StartJumpUtils.goNext(app, "native_panzekoukuan", false);
        DeductionListActivity list = Robolectric.buildActivity(DeductionListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        backend.idleUntil(() -> rows.getChildCount() == 3);
        assertEquals("1", backend.last("iappm/pkgManage/dutyList").params.get("pageNum"));
        assertEquals("10", backend.last("iappm/pkgManage/dutyList").params.get("pageSize"));
        assertEquals("判责扣款", text(list.getWindow().getDecorView(), R.id.page_title_text));
        View first = rows.getChildAt(0);
        assertEquals("质量问题", text(first, R.id.tv_nameDeduction));
        assertEquals("[已扣款]", text(first, R.id.tv_state));
        assertEquals("张伟-杭州市西湖区文三路 88 号 3-2-501", text(first, R.id.tv_address));
        assertEquals("扣款日期", text(first, R.id.tv_dateLabel));
        assertEquals("判责日期", text(rows.getChildAt(1), R.id.tv_dateLabel));
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.cl_address).getVisibility());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
