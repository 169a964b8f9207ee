/*
 * Drives the task-package management screens under Robolectric against the stubbed backend that
 * BackendRule serves. The first test starts the management screen through its jump key and waits
 * for the order list to load. It then taps the first order and builds the package screen from the
 * intent that tap starts, checking the request it sends and the rows it shows. The second test
 * makes the order-list request fail and checks that the server's message appears as a toast and
 * that no rows are laid out.
 */
package com.valmetor.im.taskpackage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowToast;

/** Task-package management (key native_renwubaoguanli): the orders, then the packages of the tapped order. */
@RunWith(RobolectricTestRunner.class)
public class TaskPackageManageActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void showsOrdersAndPackagesOfAnOrder() throws Exception {
        // Sets up the signed-in session before any screen is built; both tests do this first.
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        // goNext only records a started intent on the application, so the screen is built from
        // that intent and receives the extras the jump key supplies.
        StartJumpUtils.goNext(app, "native_renwubaoguanli", false);
        TaskPackageManageActivity manage = Robolectric.buildActivity(TaskPackageManageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView orders = manage.findViewById(R.id.rlv_taskPackage);
        // The orders arrive asynchronously, so the test idles until both stub orders are laid out
        // as children before reading row 0.
        backend.idleUntil(() -> orders.getChildCount() == 2);
        assertEquals("任务包管理", text(manage.getWindow().getDecorView(), R.id.page_title_text));
        assertEquals("张伟—杭州市西湖区文三路 88 号 3-2-501", text(orders.getChildAt(0), R.id.tv_projectName));

        // The click's work is posted to the main looper; idling runs it so the started intent is
        // recorded on the management screen's shadow.
        orders.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toPackages = shadowOf(manage).getNextStartedActivity();
        TaskPackageActivity packages = Robolectric.buildActivity(TaskPackageActivity.class, toPackages).setup().get();
        // Idling lets the fragment transaction finish, so getFragments().get(0) has a view to
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        View page = packages.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView rows = page.findViewById(R.id.rlv_taskPackage);
        // The adapter count alone does not mean views are attached, and the checks below read
        // children 0 and 1, so the test waits for both conditions.
        backend.idleUntil(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() >= 2);
        // The package request must carry the tapped order's number, which shows the intent passed
        // it through.
        assertEquals("DD20240301001", backend.last("iappm/pkgManage/pkgList").params.get("orderNo"));
        assertEquals("张伟 杭州市西湖区文三路 88 号 3-2-501", text(page, R.id.page_title_text));
        View water = rows.getChildAt(0);
        assertEquals("水电工程", text(water, R.id.tv_currentWork));
        assertEquals("2024-03-18至2024-03-25", text(water, R.id.tv_toWorkDate));
        LinearLayout buttons = water.findViewById(R.id.operation_layout);
        assertEquals("验  收", ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals("进场日期", text(rows.getChildAt(1), R.id.tv_reckonLabel));
    }

    @Test
    public void showsServerMessageWhenOrdersFail() throws Exception {
        TestSession.projectManager();
        // The reply is registered before the activity is built because the order request fires
        // during setup.
        backend.reply("iappm/pkgManage/orderList", "{\"recode\":\"-1\",\"remsg\":\"登录已过期，请重新登录\"}");
        TaskPackageManageActivity manage = Robolectric.buildActivity(TaskPackageManageActivity.class).setup().get();
        SwipeRefreshLayout refresh = manage.findViewById(R.id.srl_refresh);
        // The refresh indicator stopping marks that the failed response has been handled.
        backend.idleUntil(() -> !refresh.isRefreshing());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) manage.findViewById(R.id.rlv_taskPackage)).getChildCount());
    }

    /**
     * Returns the text of the TextView with this id under parent; an absent id gives a
     * NullPointerException and a non-TextView gives a ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
