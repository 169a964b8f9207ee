/*
 * Exercises the electronic measuring screen: two fragment lists (page 0 to measure, page 1
 * measured) filled from the measureRoom query, a search across both, calling a customer through a
 * bind request, measuring in SurveyActivity, and uploading the chosen house type before the area
 * web page opens. Other tests cover offline use of a stored reply, a refused upload, and search
 * after a failed query with nothing stored. The main flow depends on this order: the query reply,
 * a row click that starts the survey for request 0, the survey result fed back, the two-step
 * house-type dialog, the updateHouseType request, and then a start for request 11. The helpers
 * force RecyclerView layout so view holders exist, and they walk the dialogs.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jmmsdkdemo.MJReqBean;
import com.example.jmmsdkdemo.SurveyActivity;
import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.util.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalreza.lib.MJSdk;

/** Electronic house measuring (StartJumpUtils "native_dianziliangfang" opens DesignMeasureActivity). */
@RunWith(RobolectricTestRunner.class)
public class DesignMeasureActivityTest {
    /**
     * Request paths as the backend rule records them, used both to set replies and to read sent
     * parameters.
     */
    private static final String QUERY = "idesign/design/app/measureRoom/query";
    private static final String UPDATE = "idesign/design/app/measureRoom/updateHouseType";

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * An explicit intent with the activity's component stands in for the launch that the menu
     * route would make.
     */
    private static DesignMeasureActivity open() {
        return Robolectric.buildActivity(DesignMeasureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DesignMeasureActivity.class)).setup().get();
    }

    /** The list of page 0 (to measure) or 1 (measured). */
    private static RecyclerView list(DesignMeasureActivity a, int page) {
        // Relies on the fragment manager listing the page fragments in page order, to measure
        // first and measured second.
        return a.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.rv_list);
    }

    private static View row(RecyclerView rv, int position) {
        // A RecyclerView that was never measured has no children, so
        // findViewHolderForAdapterPosition would return null; a forced 1080x1920 layout binds the
        // visible rows first.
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

    /** The next activity started for requestCode (others are skipped). */
    private static ShadowActivity.IntentForResult startedForResult(Activity a, int requestCode) {
        ShadowActivity.IntentForResult r;
        // Each call removes one entry from the for-result queue, so skipped starts are consumed;
        // null comes back once the queue is empty without a match.
        while ((r = shadowOf(a).getNextStartedActivityForResult()) != null && r.requestCode != requestCode) {
        }
        return r;
    }

    private static int rows(RecyclerView rv) {
        // Counts adapter data rather than child views, so it shows the effect of a search without
        // needing a layout pass.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /** The survey result dialog: picks option index, confirms. */
    private static void confirmHouseType(int option) {
        // The result dialog is kept in a local variable because opening the picker makes the
        // picker the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_selectHouseType).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.mea_picker_list)).performItemClick(null, option, option);
        picker.findViewById(R.id.mea_picker_submit).performClick();
        dialog.findViewById(R.id.tv_ensure).performClick();
    }

    @Test
    public void listsSearchesMeasuresAndUploadsHouseType() throws Exception {
        TestSession.designer();
        DesignMeasureActivity a = open();
        // Waits until both the to-measure count text and the page-0 data are in, since they are
        // updated separately.
        backend.idleUntil(() -> "2".equals(text(a, R.id.tv_unMeasureNum)) && rows(list(a, 0)) == 2);
        // The query carries the designer session's login name and user code.
        assertEquals("13800000002", backend.last(QUERY).params.get("userLoginName"));
        assertEquals("W2001", backend.last(QUERY).params.get("userCode"));
        assertEquals("2", text(a, R.id.tv_inMeasureNum));
        // Rows join customer, community and house number with em dashes, and the date gets a 日期：
        // prefix.
        assertEquals("王海—融创金成江南府—8幢601", text(row(list(a, 1), 0), R.id.tv_content));
        assertEquals("日期：2024-05-20", text(row(list(a, 1), 0), R.id.tv_signTime));
        View first = row(list(a, 0), 0);
        assertEquals("张明—绿城桂花园—3幢2单元501", text(first, R.id.tv_content));
        assertEquals("套餐", text(first, R.id.tv_ordersType));

        // search by customer or community; a row's badge comes back after a comboType "2" row used it
        ((EditText) a.findViewById(R.id.et_search_edit)).setText("万科");
        // Searching for a community leaves one row on page 0 and empties page 1, so the filter
        // applies to both lists.
        assertEquals(1, rows(list(a, 0)));
        assertEquals(View.GONE, row(list(a, 0), 0).findViewById(R.id.tv_ordersType).getVisibility());
        assertEquals(View.VISIBLE, a.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.empty_view).getVisibility());
        a.findViewById(R.id.search_clear).performClick();
        // Clearing the search puts the full list back, and the first row's badge is visible again
        // on its holder.
        assertEquals(View.VISIBLE, row(list(a, 0), 0).findViewById(R.id.tv_ordersType).getVisibility());

        // call the customer: the dialog gets the designer's and the customer's numbers and the order
        row(list(a, 0), 0).findViewById(R.id.iv_contact).performClick();
        // Idling lets the DialogFragment transaction commit, so findFragmentByTag can find it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View call = ((android.support.v4.app.DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("CallPhoneDialogFragment")).getDialog().getWindow().getDecorView();
        assertEquals("13800000002", text(call, R.id.tv_mobile));
        call.findViewById(R.id.confirm).performClick();
        // Confirming sends insertBind, and the number to dial appears in the dialog only after the
        // reply arrives.
        backend.idleUntil(() -> "17012345678".equals(text(call, R.id.tv_mobileCall)));
        // telB is the customer's number from the row, not the designer's.
        assertEquals("13911110001", backend.last("idesign/design/app/measureRoom/insertBind").params.get("telB"));
        assertEquals("HT202406001", backend.last("idesign/design/app/measureRoom/insertBind").params.get("ordersNo"));

        // measure the first house in the survey engine
        row(list(a, 0), 0).performClick();
        ShadowActivity.IntentForResult toSurvey = shadowOf(a).getNextStartedActivityForResult();
        // Request code 0 is the first-measure launch; newhouse true and the village and building
        // extras come from the row's community and house number.
        assertEquals(0, toSurvey.requestCode);
        assertEquals(SurveyActivity.class.getName(), toSurvey.intent.getComponent().getClassName());
        assertTrue(toSurvey.intent.getBooleanExtra("newhouse", false));
        assertEquals("绿城桂花园", toSurvey.intent.getStringExtra("village"));
        assertEquals("3幢2单元501", toSurvey.intent.getStringExtra("buildingNo"));
        assertEquals("HT202406001", toSurvey.intent.getStringExtra("orderNo"));
        assertEquals("W2001", toSurvey.intent.getStringExtra("employeeNo"));
        // SurveyActivity runs for real here, so its own input fields produce the result handed
        // back below.
        ActivityController<SurveyActivity> surveyScreen = Robolectric.buildActivity(SurveyActivity.class, toSurvey.intent).setup();
        SurveyActivity survey = surveyScreen.get();
        ((EditText) survey.findViewById(R.id.survey_bedding)).setText("3");
        ((EditText) survey.findViewById(R.id.survey_living)).setText("2");
        ((EditText) survey.findViewById(R.id.survey_washing)).setText("1");
        survey.findViewById(R.id.survey_done).performClick();
        // The survey screen is torn down before its result is delivered, as when the user leaves
        // it.
        surveyScreen.pause().stop().destroy();
        // Passing the same intent with the survey's result code and data triggers the measuring
        // screen's onActivityResult for request 0.
        shadowOf(a).receiveResult(toSurvey.intent, shadowOf(survey).getResultCode(), shadowOf(survey).getResultIntent());

        confirmHouseType(5); // 3室2厅2卫
        ShadowActivity.IntentForResult[] started = {null};
        // The one-element array lets the lambda keep the matching start, since a lambda can only
        // capture effectively final variables.
        backend.idleUntil(() -> (started[0] = startedForResult(a, 11)) != null); // past the survey's Bluetooth request
        assertEquals("3", backend.last(UPDATE).params.get("beddingRooms"));
        assertEquals("2", backend.last(UPDATE).params.get("livingRooms"));
        // The survey entered one washroom but two are uploaded, so the house type picked in the
        // dialog wins over the survey's counts.
        assertEquals("2", backend.last(UPDATE).params.get("washingRooms"));
        assertEquals("3室2厅2卫", backend.last(UPDATE).params.get("houseType"));
        assertEquals("HT202406001", backend.last(UPDATE).params.get("contractNo"));
        ShadowActivity.IntentForResult toWeb = started[0];
        // The area page URL is IDESIGN_HOST plus sweepArea with the contract number.
        assertEquals(RemoteAPI.IDESIGN_HOST + "design/measureRoom/sweepArea?contractNo=HT202406001",
                toWeb.intent.getStringExtra("url"));
        // the engine's house gets the same layout (in the background)
        backend.idleUntil(() -> house("HT202406001").optInt("washingRooms") == 2);

        // back from the page the lists reload
        int before = backend.requests(QUERY).size();
        // Returning with IkjWebViewActivity.RESULT_CODE is what makes the screen query again; the
        // count taken before shows a new request was sent.
        shadowOf(a).receiveResult(toWeb.intent, IkjWebViewActivity.RESULT_CODE, null);
        backend.idleUntil(() -> backend.requests(QUERY).size() > before);
    }

    private static JSONObject house(String contractNo) {
        try {
            // Asks the measuring SDK to open the house for the contract and returns its house
            // object, which the upload updates in the background.
            return new JSONObject(MJSdk.getInstance().Execute(new JSONObject().put("cmd", MJReqBean.CMD_OPEN_HOUSE)
                    .put("contractNo", contractNo).toString())).getJSONObject("house");
        } catch (Exception e) {
            // Wrapping the checked exceptions lets house be called inside an idleUntil lambda, and
            // an SDK or JSON failure still fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void offlineShowsCacheAndServerMessagesShow() throws Exception {
        TestSession.projectManager(); // no measuring data for this user
        Context app = RuntimeEnvironment.getApplication();
        // The stored reply under DESIGN_MEASURE_ROOM uses the query's shape: counts in wrow and
        // yrow and rows in wlist and ylist.
        SharedPreferenceUtil.setStringSPAttrs(app, SharedPreferenceUtil.AttrInfo.DESIGN_MEASURE_ROOM,
                "{\"code\":\"200\",\"wrow\":\"1\",\"yrow\":\"0\",\"wlist\":[{\"customerName\":\"赵强\","
                        + "\"community\":\"翠苑一区\",\"houseNumber\":\"4幢201\",\"ordersNo\":\"HT1\",\"comboType\":\"1\"}],\"ylist\":[]}");
        // With no active network info the screen counts as offline and fills from the stored
        // reply.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DesignMeasureActivity offline = open();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1", text(offline, R.id.tv_unMeasureNum));
        assertEquals("赵强—翠苑一区—4幢201", text(row(list(offline, 0), 0), R.id.tv_content));
        // Offline, no query request is sent at all.
        assertTrue(backend.requests(QUERY).isEmpty());

        // A connected Wi-Fi network makes the next screen query the server again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        android.net.NetworkInfo.State.CONNECTED));
        DesignMeasureActivity a = open();
        // This user has no data, so the failure toast names the query path; the stored row stays
        // on the list and is used next.
        backend.idleUntil(() -> ("没有匹配的数据: " + QUERY).equals(ShadowToast.getTextOfLatestToast()));

        // the house-type update refused: its message, no web page
        backend.reply(UPDATE, "{\"code\":\"500\",\"msg\":\"合同已作废\"}");
        row(list(a, 0), 0).performClick(); // the cached row
        Intent toSurvey = shadowOf(a).getNextStartedActivityForResult().intent;
        // The survey result is delivered directly, with the extras the screen reads: room counts
        // and the order number.
        shadowOf(a).receiveResult(toSurvey, Activity.RESULT_OK, new Intent().putExtra("beddingRooms", 2)
                .putExtra("livingRooms", 1).putExtra("washingRooms", 1).putExtra("orderNo", "HT1"));
        confirmHouseType(1);
        backend.idleUntil(() -> "合同已作废".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal nothing more is started for a result, so the web page is never opened.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void failedQueryWithoutCacheStillSearches() throws Exception {
        TestSession.projectManager(); // no measuring data for this user
        DesignMeasureActivity a = open();
        backend.idleUntil(() -> ("没有匹配的数据: " + QUERY).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.et_search_edit)).setText("万科");
        // With a failed query and nothing stored, searching still runs and shows page 0's empty
        // view instead of leaving a blank list.
        assertEquals(View.VISIBLE, a.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.empty_view).getVisibility());
    }
}
