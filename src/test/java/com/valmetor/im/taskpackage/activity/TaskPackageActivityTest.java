package com.valmetor.im.taskpackage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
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

/** Acceptance to-dos (key native_yanshoudaiban): packages grouped under their orders. */
@RunWith(RobolectricTestRunner.class)
public class TaskPackageActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void showsToDosByOrder() throws Exception {
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        StartJumpUtils.goNext(app, "native_yanshoudaiban", false);
        TaskPackageActivity todo = Robolectric.buildActivity(TaskPackageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View page = todo.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView rows = page.findViewById(R.id.rlv_taskPackage);
        backend.idleUntil(() -> rows.getChildCount() == 4);
        assertEquals("inspect", backend.last("iappm/pkgManage/toBeDonePkgList").params.get("inspectOrUpdate"));
        assertEquals("任务包管理", text(page, R.id.page_title_text));
        assertEquals("张伟-杭州市西湖区文三路 88 号 3-2-501", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("水电工程", text(rows.getChildAt(1), R.id.tv_currentWork));
        assertEquals("[待验收]", text(rows.getChildAt(1), R.id.tv_workState));
        assertEquals("李娜-杭州市拱墅区莫干山路 1188 号 6-1-1202", text(rows.getChildAt(2), R.id.tv_title));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
