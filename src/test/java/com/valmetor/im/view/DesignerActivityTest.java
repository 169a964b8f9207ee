/*
 * Tests DesignerActivity in both modes chosen by the boolean "history" extra. The practice form
 * checks its fields in a fixed order, saves the house both locally through DesiNewMeaDao and with
 * a save request, and starts the survey. The survey's result then leads to the house-type upload
 * and the area page. The history list puts unsent local records before server rows, filters by
 * search, resends an unsent record when it is clicked, and hosts the practice form in its own
 * container. Every test runs under the designer session set up in signIn.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.easemob.db.DesiNewMeaDao;
import com.valmetor.im.entity.DesignHisMeaRoomEntity;
import com.valmetor.im.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Practice measuring and its history (DesignMeasureActivity's "练习": goNext(DesignerActivity, "history", bool)). */
@RunWith(RobolectricTestRunner.class)
public class DesignerActivityTest {
    private static final String SAVE = "idesign/design/app/measureRoom/save";

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Runs before each test, so every DesignerActivity reads the designer's login name and user
     * code.
     */
    @Before
    public void signIn() {
        TestSession.designer();
    }

    private static DesignerActivity open(boolean history) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignerActivity.class).putExtra("history", history);
        DesignerActivity a = Robolectric.buildActivity(DesignerActivity.class, intent).setup().get();
        // Idling runs the work posted during setup, such as fragment transactions and the first
        // list load.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * The picker dialog gives its NumberPicker no id, so the view tree is searched depth-first and
     * the first one found is returned; null means there is none.
     */
    private static NumberPicker numberPicker(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = numberPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Forces a 1080x1920 layout so the holder for the position is bound; without it
     * findViewHolderForAdapterPosition returns null.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static int rows(RecyclerView rv) {
        // Reads the adapter's data size, which reflects search filtering without a layout pass.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    @Test
    public void practiceChecksInputSavesAndOpensSurvey() throws Exception {
        DesignerActivity a = open(false);
        open(false); // a second practice page watches its own fields
        View start = a.findViewById(R.id.tv_startPra);
        // Each click stops at the first missing field, in the order community, building number,
        // house type, and toasts that field's message.
        start.performClick();
        assertEquals("请输入小区名称", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_houseEstateName)).setText("西溪诚园");
        start.performClick();
        assertEquals("请输入楼号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_buildingNo)).setText("2幢301");
        start.performClick();
        assertEquals("请选择户型", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_selectHouseType).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Picker value 4 is the choice shown as 3室2厅1卫 in the assertion below.
        numberPicker(picker.getWindow().getDecorView()).setValue(4);
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
        assertEquals("3室2厅1卫", text(a, R.id.tv_houseType));
        // The start button turns to color_F08300 once every field is filled.
        assertEquals(a.getResources().getColor(R.color.color_F08300), ((TextView) start).getCurrentTextColor());

        start.performClick();
        ShadowActivity.IntentForResult toSurvey = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, toSurvey.requestCode);
        assertTrue(toSurvey.intent.getBooleanExtra("newhouse", false));
        assertEquals("西溪诚园", toSurvey.intent.getStringExtra("village"));
        String orderNo = toSurvey.intent.getStringExtra("orderNo");
        // A practice order number is the designer's code, an underscore, and digits.
        assertTrue(orderNo, orderNo.matches("W2001_\\d+"));
        List<DesignHisMeaRoomEntity> local = new DesiNewMeaDao(a).getNewMeaRoomList();
        // The practice house is written to the local table before the save request goes out, so
        // the local list is the record of it.
        assertEquals(orderNo, local.get(0).ordersNo);
        assertEquals("3室2厅1卫", local.get(0).houseType);
        backend.idleUntil(() -> !backend.requests(SAVE).isEmpty());
        BackendRule b = backend;
        assertEquals("13800000002", b.last(SAVE).params.get("userLoginName"));
        assertEquals("2幢301", b.last(SAVE).params.get("houseNumber"));
        assertEquals(orderNo, b.last(SAVE).params.get("orderNo"));
        assertFalse("stays for the survey result", a.isFinishing());

        // the survey's result: the house type goes to the server, then the area page opens
        shadowOf(a).receiveResult(toSurvey.intent, Activity.RESULT_OK, new Intent().putExtra("beddingRooms", 3)
                .putExtra("livingRooms", 2).putExtra("washingRooms", 1).putExtra("orderNo", orderNo));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        // The survey launch also sits in the plain started-activity queue, so it is taken off
        // before the wait looks for the next start.
        shadowOf(a).getNextStartedActivity(); // the survey
        // peek leaves the area page's intent in the queue for the check below.
        backend.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(orderNo, backend.last("idesign/design/app/measureRoom/updateHouseType").params.get("contractNo"));
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url")
                .endsWith("design/measureRoom/sweepArea?contractNo=" + orderNo));
    }

    @Test
    public void historyShowsUnsentFirstSearchesAndResends() throws Exception {
        // An unsent practice house is stored locally before the history opens, so it must appear
        // next to the server rows.
        DesignHisMeaRoomEntity unsent = new DesignHisMeaRoomEntity();
        unsent.ordersNo = "W2001_1717000000000";
        unsent.community = "滨江星耀城";
        unsent.houseNumber = "1幢1801";
        unsent.houseType = "2室2厅1卫";
        unsent.createDate = "1717000000000";
        new DesiNewMeaDao(RuntimeEnvironment.getApplication()).saveNewMeaRoom(unsent);
        DesignerActivity a = open(true);
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Three rows means the local record plus the server's two rows.
        backend.idleUntil(() -> rows(rv) == 3);
        assertEquals("滨江星耀城—1幢1801", text(row(rv, 0), R.id.tv_content));
        // Local records are badged 未上传 and listed first; server rows are badged 已上传.
        assertEquals("未上传", text(row(rv, 0), R.id.tv_ordersType));
        assertEquals("西溪诚园—2幢301", text(row(rv, 1), R.id.tv_content));
        assertEquals("已上传", text(row(rv, 1), R.id.tv_ordersType));

        ((EditText) a.findViewById(R.id.et_search_edit)).setText("九堡");
        assertEquals(1, rows(rv));
        a.findViewById(R.id.search_clear).performClick();
        // Clearing the search brings back all three rows, the local one included.
        assertEquals(3, rows(rv));

        // the unsent one is sent again and opened in the survey
        row(rv, 0).performClick();
        ShadowActivity.IntentForResult toSurvey = shadowOf(a).getNextStartedActivityForResult();
        // Request code 1 with newhouse false opens an existing house, unlike the practice launch
        // with request code 0 and newhouse true.
        assertEquals(1, toSurvey.requestCode);
        assertFalse(toSurvey.intent.getBooleanExtra("newhouse", true));
        assertEquals("W2001_1717000000000", toSurvey.intent.getStringExtra("orderNo"));
        // After the resend succeeds the local record is deleted, so the list falls to two rows.
        backend.idleUntil(() -> rows(rv) == 2);
        assertEquals("滨江星耀城", backend.last(SAVE).params.get("community"));
        assertTrue(new DesiNewMeaDao(a).getNewMeaRoomList().isEmpty());

        // "练习" opens the practice page over the history; starting one goes back to the history
        a.findViewById(R.id.tv_barPractice).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.et_houseEstateName)).setText("九堡家苑");
        ((EditText) a.findViewById(R.id.et_buildingNo)).setText("6幢702");
        ((TextView) a.findViewById(R.id.tv_houseType)).setText("2室1厅1卫");
        a.findViewById(R.id.tv_startPra).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After starting, R.id.fl holds DesignHisPracFragment again and the activity stays open.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof DesignHisPracFragment);
        assertFalse(a.isFinishing());
    }

    @Test
    public void historyOfflineShowsUnsentBesideACachedFailure() throws Exception {
        DesignHisMeaRoomEntity unsent = new DesignHisMeaRoomEntity();
        unsent.ordersNo = "W2001_1717000000000";
        unsent.community = "滨江星耀城";
        unsent.houseNumber = "1幢1801";
        new DesiNewMeaDao(RuntimeEnvironment.getApplication()).saveNewMeaRoom(unsent);
        // Offline, the history can only show local records.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Only the unsent local record is listed.
        assertEquals(1, rows(open(true).findViewById(R.id.rv_list)));

        // a stored failure reply (no list) is read on the next start
        SharedPreferenceUtil.setStringSPAttrs(RuntimeEnvironment.getApplication(),
                SharedPreferenceUtil.AttrInfo.DESIGN_MEASURE_PRACTICE, "{\"code\":\"500\",\"msg\":\"查询失败\"}");
        assertEquals(1, rows(open(true).findViewById(R.id.rv_list)));
    }
}
