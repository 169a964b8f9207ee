/*
 * Tests of the re-measure details screen, started with CheckScaleActivity.startActivity and a
 * contract number and flag, against the scripted backend. open() waits for the detail request and
 * the first record row, checks the contract number sent and returns the top fragment's view. The
 * designer accepts, or rejects with a reason and photo; the manager adds a record with drawings
 * and site photos. Each flow ends when the activity finishes, after which the saved request's
 * params are checked. Reject and add screens are pushed as fragments into the same activity, so
 * top() is read again after each click, and submit() returns the toast through which the input
 * checks report.
 */
package com.valmetor.im.fuchi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestDevice;
import com.valmetor.im.TestSession;
import com.valmetor.im.fuchi.activity.CheckScaleActivity;
import com.valmetor.im.util.ButtonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendStandIn;

/**
 * Re-measure details and accepting them, rejecting them and adding a re-measure
 * record, opened from the re-measure list's rows (CheckScaleActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CheckScaleDetailsFragmentTest {
    /**
     * Designer detail path; one test also scopes an empty reply to it for a single contract
     * number.
     */
    private static final String DESIGN = "iappm/design/checkScale/getCheckScaleDetail";
    @Rule public final BackendRule backend = new BackendRule();
    @Rule public final TestDevice device = new TestDevice();
    /**
     * Set when each test opens the screen; top() and records() read it, so they are only usable
     * after that.
     */
    private CheckScaleActivity activity;

    @Before
    public void grant() {
        ButtonUtils.isFastDoubleClick(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * detailPath differs by role, and flag is the value the list passes as param2.
     */
    private View open(String contractNo, String flag, String detailPath) throws Exception {
        activity = device.open(CheckScaleActivity.class, host -> CheckScaleActivity.startActivity(host, contractNo, flag));
        backend.idleUntil(() -> !backend.requests(detailPath).isEmpty() && records() != null && records().getChildCount() > 0);
        TestDevice.idle(100);
        assertEquals(contractNo, backend.last(detailPath).params.get("contractNo"));
        return top().getView();
    }

    @Test
    public void designerSeesTheRecordOpensTheDrawingAndAccepts() throws Exception {
        TestSession.designer();
        // A file with this name is written to Downloads beforehand, so the CAD entry finds a local
        // file; the viewer's title is the file name and its message holds the written text.
        File dwg = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "李娜-管家复尺HT20240501002.dwg");   // downloaded before
        dwg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(dwg)) {
            out.write("AC1027 kitchen".getBytes("US-ASCII"));
        }
        View page = open("HT20240501002", "confirm", DESIGN);
        assertEquals("复尺详情", text(page, R.id.page_title_text));
        assertEquals("李娜—星耀城—1幢—1单元—1203", text(page, R.id.tv_nameAddress));
        assertEquals("管家已复尺待确认", text(page, R.id.tv_checkScaleStatus));
        assertEquals("陈刚", text(page, R.id.tv_manager));
        assertEquals(View.GONE, page.findViewById(R.id.iv_callPhoneHomeDesigner).getVisibility());   // that's me
        assertEquals(View.GONE, page.findViewById(R.id.tv_woodworkDesignerLabel).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_twoBt).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_oneBt).getVisibility());
        View record = records().getChildAt(0);
        assertEquals("管家复尺", text(record, R.id.tv_status));
        assertEquals("厨房窗台比原图低 5 厘米", text(record, R.id.tv_explain));
        RecyclerView groups = record.findViewById(R.id.rlv_img);
        assertEquals(3, groups.getAdapter().getItemCount());   // drawings, site photos, CAD
        assertEquals("复尺图纸", text(groups.getChildAt(0), R.id.tv_name));
        assertEquals("现场图片", text(groups.getChildAt(1), R.id.tv_name));
        // The site-photo group's nested list holds two images.
        assertEquals(2, ((RecyclerView) groups.getChildAt(1).findViewById(R.id.rlv_img)).getAdapter().getItemCount());

        groups.getChildAt(2).findViewById(R.id.tv_showDwg).performClick();   // the downloaded CAD drawing
        AlertDialog viewer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("李娜-管家复尺HT20240501002.dwg", shadowOf(viewer).getTitle().toString());
        assertTrue(shadowOf(viewer).getMessage().toString().contains("AC1027"));
        viewer.dismiss();

        page.findViewById(R.id.bt_receive).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认接受吗？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_ensure).performClick();
        // Accepting finishes the activity once saveScalePass is answered, so waiting on
        // isFinishing means the request has been sent.
        backend.idleUntil(activity::isFinishing);
        assertEquals("HT20240501002", backend.last("iappm/design/checkScale/saveScalePass").params.get("contractNo"));
    }

    @Test
    public void designerSeesDetailsWithoutDataWithoutCrashing() throws Exception {
        TestSession.designer();
        // The extra key and value limit this reply to requests for the given contract number; the
        // body has no data, and the two buttons must stay hidden instead of the screen failing.
        backend.reply(DESIGN, "{\"recode\": \"1\", \"remsg\": \"成功\"}", "contractNo", "HT20240501009");
        activity = device.open(CheckScaleActivity.class, host -> CheckScaleActivity.startActivity(host, "HT20240501009", "confirm"));
        backend.idleUntil(() -> !backend.requests(DESIGN).isEmpty());
        TestDevice.idle(100);
        assertEquals(View.GONE, top().getView().findViewById(R.id.ll_twoBt).getVisibility());
    }

    @Test
    public void designerRejectsWithAReasonAndPhoto() throws Exception {
        TestSession.designer();
        View page = open("HT20240501002", "confirm", DESIGN);
        page.findViewById(R.id.bt_reject).performClick();
        TestDevice.idle(100);
        View reject = top().getView();
        assertEquals("项目复尺驳回", text(reject, R.id.page_title_text));
        // With no reason typed the submit stops at this toast; the reason is filled in next so the
        // check passes.
        assertEquals("请输入驳回原因", submit(reject, R.id.tv_submit));
        ((EditText) reject.findViewById(R.id.et_rejectCause)).setText("图纸缺少厨房窗台尺寸");
        reject.findViewById(R.id.rl_camera).performClick();
        // TestDevice.pick answers the open picker with the given photos and returns the picker's
        // intent, whose MaxSelectNum here is 9.
        assertEquals(9, TestDevice.pick(activity, TestDevice.photos("window.jpg")).getIntExtra("MaxSelectNum", 0));
        submit(reject, R.id.tv_submit);
        backend.idleUntil(activity::isFinishing);
        BackendStandIn.Request sent = backend.last("iappm/design/checkScale/saveScaleReject");
        assertEquals("HT20240501002", sent.params.get("contractNo"));
        assertEquals("图纸缺少厨房窗台尺寸", sent.params.get("memo"));
        // The picked photo is uploaded, and its address under the backend's designer scale path is
        // sent as imgUrls.
        assertTrue(sent.params.get("imgUrls").startsWith(RemoteAPI.BACKEND + "oss/designer/scale/"));
        // After a reject the details page requests its data again, so a second detail request is
        // expected.
        backend.idleUntil(() -> backend.requests(DESIGN).size() == 2);   // the details hear CheckScaleEvent
    }

    @Test
    public void designerRejectsAfterUnpickingEveryPhoto() throws Exception {
        TestSession.designer();
        View page = open("HT20240501002", "confirm", DESIGN);
        page.findViewById(R.id.bt_reject).performClick();
        TestDevice.idle(100);
        View reject = top().getView();
        reject.findViewById(R.id.rl_camera).performClick();
        TestDevice.pick(activity, TestDevice.photos("window.jpg"));
        reject.findViewById(R.id.rl_camera).performClick();
        // Picking an empty list replaces the earlier selection, so the adapter count drops to 0.
        TestDevice.pick(activity, new ArrayList<>());   // unticks it again
        assertEquals(0, ((RecyclerView) reject.findViewById(R.id.rlv_scale)).getAdapter().getItemCount());
    }

    @Test
    public void managerAddsARecordWithDrawingsAndSitePhotos() throws Exception {
        TestSession.projectManager();
        View page = open("HT20240501001", "reCheck", "iappm/pm/checkScale/getCheckScaleDetail");
        // The manager gets the single add button instead of the accept and reject pair.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_oneBt).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_twoBt).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_callPhoneManager).getVisibility());   // that's me
        assertEquals("吴昊", text(page, R.id.tv_woodworkDesigner));
        page.findViewById(R.id.ic_add).performClick();
        TestDevice.idle(100);
        View add = top().getView();
        assertEquals("添加复尺记录", text(add, R.id.page_title_text));
        assertEquals("请添加复尺图纸", submit(add, R.id.btn_submit));
        add.findViewById(R.id.rl_camera).performClick();
        // Drawings allow up to 3 picks and site photos, below, up to 20.
        assertEquals(3, TestDevice.pick(activity, TestDevice.photos("plan1.jpg", "plan2.jpg")).getIntExtra("MaxSelectNum", 0));
        RecyclerView drawings = add.findViewById(R.id.rlv_scale);
        backend.idleUntil(() -> drawings.getAdapter().getItemCount() >= 2);   // compressed by Luban
        // With drawings present, the submit now stops at the site-photo check.
        assertEquals("请添加现场图片", submit(add, R.id.btn_submit));
        add.findViewById(R.id.rl_liveCamera).performClick();
        assertEquals(20, TestDevice.pick(activity, TestDevice.photos("site.jpg")).getIntExtra("MaxSelectNum", 0));
        RecyclerView site = add.findViewById(R.id.rlv_live);
        backend.idleUntil(() -> site.getAdapter().getItemCount() >= 1);
        ((EditText) add.findViewById(R.id.et_explain)).setText("厨房窗台实测高 85 厘米");
        // A null toast means no input check failed and the submit went ahead.
        assertNull(submit(add, R.id.btn_submit));
        backend.idleUntil(activity::isFinishing);
        BackendStandIn.Request sent = backend.last("iappm/pm/checkScale/saveCheckScale");
        assertEquals("HT20240501001", sent.params.get("contractNo"));
        assertEquals("厨房窗台实测高 85 厘米", sent.params.get("memo"));
        // Two drawing addresses are joined by commas in imgUrls; picUrls holds the one site photo,
        // so it has no comma.
        assertEquals(2, sent.params.get("imgUrls").split(",").length);
        assertTrue(sent.params.get("picUrls").startsWith(RemoteAPI.BACKEND + "oss/designer/scale/"));
        assertFalse(sent.params.get("picUrls").contains(","));
    }

    /**
     * Keeps the last visible fragment in the manager's list, which after a push is the newest
     * screen; null when none is visible.
     */
    private Fragment top() {
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) top = f;
        }
        return top;
    }

    private RecyclerView records() {
        Fragment f = top();
        // Null unless the top screen is the details fragment, so open()'s wait stays false until
        // the details show.
        return f instanceof CheckScaleDetailsFragment ? f.getView().findViewById(R.id.recyclerView) : null;
    }

    private static String submit(View screen, int button) {
        TestDevice.idle(1500);   // past the double-click guard
        // Reset so that a toast from an earlier step is never returned.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        TestDevice.idle(100);
        // Null when the click shows no toast.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
