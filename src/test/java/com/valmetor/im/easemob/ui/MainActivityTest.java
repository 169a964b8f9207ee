/*
 * Robolectric tests drive the main screen against the scripted backend held by BackendRule, signed
 * in as project manager with location, storage and camera permissions granted before each test.
 * One test waits for the home page to bind its data, checks the title, the toolkit entries, one
 * to-do count and the headers and body sent to the toolkit endpoints, then clicks each bottom tab
 * and checks the pager page or the started activity. Another waits for the health-declaration
 * dialog fragment and the labour alert at start-up, routes a picked photo back through the
 * activity result and EventBus, then follows the labour prompt. The third sets replies before
 * start-up and checks that neither prompt appears. The private finders rescan the fragment manager
 * or the shown dialogs on each call, so they report the state at that moment.
 */
package com.valmetor.im.easemob.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.RemoteAPI;
import com.hyphenate.easeui.utils.DateUtils;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.ScreenText;
import com.valmetor.im.TestSession;
import com.valmetor.im.event.SubmitHealthyEvent;
import com.valmetor.im.healthy.fragment.SubmitHealthyDialogFragment;
import com.valmetor.im.labour.activity.LabourActivity;
import com.valmetor.im.view.BroadcastManagerListFragment;
import com.valmetor.im.view.MyFragment;
import com.valmetor.im.view.MyGroupActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/** Main tabs, home toolkit and to-dos; the health-declaration and labour prompts on start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Before
    public void signIn() {
        // The role chosen here decides the title label asserted below, and its session token is
        // what the toolkit request must carry.
        TestSession.projectManager();
        // The grants are made before any activity is built, so they are already in place when the
        // main screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void homeShowsRoleToolkitAndToDosAndTabsSwitch() throws Exception {
        // setup() runs the activity through create, start, resume and visible; the start-up
        // requests are then in flight, and the views fill only after their replies are delivered.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.vp_main);
        // Waiting for both texts means the home page has bound the data they come from; asserting
        // earlier would read empty views.
        backend.idleUntil(() -> ScreenText.find(home, "验收待办") != null && ScreenText.find(home, "设置") != null);
        assertEquals("项目经理", ((TextView) main.findViewById(R.id.title_bar).findViewById(R.id.title)).getText().toString());
        for (String tool : new String[]{"进度管理", "项目播报", "检核", "健康核实", "红宝书", "装修日志"}) {
            assertNotNull(tool, ScreenText.find(home, tool));
        }
        assertNotNull(ScreenText.find(home, "待办事项"));
        // The count and unit views are looked up under the parent of the matching label, so the
        // expected count belongs to that to-do row and not to another one.
        View todo = (View) ScreenText.find(home, "修改待办").getParent();
        assertEquals("1", ((TextView) todo.findViewById(R.id.tv_gtasks_num)).getText().toString());
        assertEquals("个", ((TextView) todo.findViewById(R.id.tv_gtasks_unit)).getText().toString());
        // The toolkit request must carry the signed-in session's token as a header, and the
        // unfinished-list request must send an empty JSON body.
        assertEquals("T-PM-1001", backend.last("iappm/appm/toolkit/selectIndexList").headers.get("token"));
        assertEquals("{}", backend.last("iappm/appm/toolkit/selectUnList").params.get("body"));

        main.findViewById(R.id.tv_tab_my).performClick();
        // Index 3 is the fourth pager page; the click only moves the pager, so the fragment found
        // by tab() must then report itself visible.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        assertTrue(tab(main, MyFragment.class).getUserVisibleHint());
        main.findViewById(R.id.tv_tab_status).performClick();
        assertEquals("项目状态", ((TextView) tab(main, BroadcastManagerListFragment.class).getView()
                .findViewById(R.id.title_bar).findViewById(R.id.title)).getText().toString());
        main.findViewById(R.id.tv_tab_home).performClick();
        assertTrue(tab(main, HomeFragment.class).getUserVisibleHint());
        main.findViewById(R.id.tv_tab_group).performClick();
        // The group tab starts a separate activity instead of switching the pager, so the check
        // reads the next started intent.
        assertEquals(MyGroupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void healthDeclarationAndLabourPromptsOnStart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both prompts come up during start-up; the condition waits until the dialog fragment is
        // added and an AlertDialog is showing.
        backend.idleUntil(() -> healthDialog(main) != null && labourDialog() != null);
        // Computing today's date with the same DateUtils call and pattern keeps the check
        // independent of the day the test runs.
        assertEquals(DateUtils.getCurDate("yyyy-MM-dd"), backend.last("iappm/user/health/current").params.get("currentDate"));

        // the declaration's photo comes back to the main screen (request 0x42) and is handed to the dialog
        healthDialog(main).getDialog().findViewById(R.id.iv_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0x42, picker.requestCode);
        // Robolectric records a start-for-result in both lists; draining the plain list here keeps
        // the later getNextStartedActivity call from returning the picker instead of the labour
        // screen.
        shadowOf(main).getNextStartedActivity();   // the same start, in the other list
        // The probe is registered only around receiveResult, so it captures just the
        // SubmitHealthyEvent posted while the main screen handles the picker result.
        PhotoProbe probe = new PhotoProbe();
        EventBus.getDefault().register(probe);
        ArrayList<String> photos = new ArrayList<>(Collections.singletonList("/sdcard/DCIM/temperature.jpg"));
        // The list goes in under the "outputList" extra, and the assertion below shows the same
        // list reaches the event.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", photos));
        EventBus.getDefault().unregister(probe);
        assertEquals(photos, probe.photos);

        AlertDialog labour = labourDialog();
        assertEquals("根据用工管理要求，请上传身份证并签署服务协议",
                ((TextView) labour.findViewById(android.R.id.message)).getText().toString());
        labour.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click posts work to the main looper; idling lets the labour screen be started
        // before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LabourActivity.class.getName(), opened.getComponent().getClassName());
        // The extras name the labour flow to open and the agreement's download address, which is
        // built on RemoteAPI.BACKEND.
        assertEquals("native_qianshuxieyi", opened.getStringExtra("labour"));
        assertEquals(RemoteAPI.BACKEND + "iappm/app/check/agreement.pdf", opened.getStringExtra("download_url"));
    }

    @Test
    public void noPromptsWhenDeclaredTodayAndNothingToSign() throws Exception {
        // Replies are set before the activity is built because both requests go out during
        // start-up; under these two answers the test expects neither prompt.
        backend.reply("iappm/user/health/current", "{\"recode\":\"1\",\"redata\":{\"hasHealthData\":true,"
                + "\"isEnableRole\":true,\"userHealthEnable\":true}}");
        backend.reply("iappm/app/check/sign/agree", "{\"recode\":\"1\",\"redata\":{\"pop\":false}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.vp_main);
        backend.idleUntil(() -> ScreenText.find(home, "验收待办") != null);
        // An absence cannot be waited for, so the loop gives the replies about 200 ms in total (10
        // times 20 ms) and idles the main looper after each sleep so their callbacks run before
        // the asserts.
        for (int i = 0; i < 10; i++) {   // the two replies come in by now; let them be delivered
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one sign request shows the check ran, so the missing alert comes from its reply
        // and not from a request that never went out.
        assertEquals(1, backend.requests("iappm/app/check/sign/agree").size());
        assertNull(healthDialog(main));
        assertNull(labourDialog());
    }

    /**
     * Returns the first fragment of the given type, or null; the pager's pages are found through
     * the support fragment manager.
     */
    private static Fragment tab(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    private static SubmitHealthyDialogFragment healthDialog(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SubmitHealthyDialogFragment) return (SubmitHealthyDialogFragment) f;
        }
        return null;
    }

    /**
     * Only a showing AlertDialog is returned, so a dialog that was shown and later dismissed is
     * not found.
     */
    private static AlertDialog labourDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    /**
     * Records the list from the last SubmitHealthyEvent it receives; photos stays null until an
     * event arrives.
     */
    public static class PhotoProbe {
        ArrayList<String> photos;

        @Subscribe
        public void onPhotos(SubmitHealthyEvent event) {
            photos = event.list;
        }
    }
}
