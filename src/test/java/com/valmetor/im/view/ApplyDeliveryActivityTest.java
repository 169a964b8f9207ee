/*
 * Tests ApplyDeliveryActivity as opened by ApplyDeliveryActivity.invoke from a plain host activity
 * with a one-item cart. open builds the cart, calls invoke, checks request code 999 and builds the
 * screen from the started intent. The tests then read the filled fields and drive the date and
 * reason pickers through the MaterialsScreens helpers. They also check the JSON sent to saveFl or
 * saveFh. The first test covers a delivery whose success finishes the screen, sets result 999 and
 * empties the saved cart rows for the order. The second covers the replenishment path's required
 * fields, a refusal message from the server, and an order whose date request returns a message
 * instead of a date.
 */
package com.valmetor.im.view;

import static com.valmetor.im.view.MaterialsScreens.ORDER;
import static com.valmetor.im.view.MaterialsScreens.PROJECT;
import static com.valmetor.im.view.MaterialsScreens.click;
import static com.valmetor.im.view.MaterialsScreens.confirmDate;
import static com.valmetor.im.view.MaterialsScreens.pickFromList;
import static com.valmetor.im.view.MaterialsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.easemob.db.SelMaterialsDao;
import com.valmetor.im.entity.AssistAccessor;
import com.valmetor.im.entity.SelMaterials;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** The delivery request for the picked materials, as the two carts start it. */
@RunWith(RobolectricTestRunner.class)
public class ApplyDeliveryActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signIn() {
        // Runs before each test, so every screen is built under the same session.
        TestSession.projectManager();
    }

    /** The cart screen's submit: ApplyDeliveryActivity.invoke with the cart and the order's data. */
    private static ApplyDeliveryActivity open(boolean bh, String orderNo) {
        AssistAccessor pipe = new AssistAccessor();
        pipe.setGoodsNo("FL1001");
        pipe.setGoodsName("PPR给水管 20mm");
        pipe.setCategoryNameL4("PPR给水管");
        pipe.setAskNum("2");
        pipe.setAskUnit("根");
        ArrayList<AssistAccessor> cart = new ArrayList<>();
        cart.add(pipe);
        // A bare Activity hosts the call, so the intent started for a result can be read from its
        // shadow.
        Activity materials = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyDeliveryActivity.invoke(materials, bh, cart, orderNo, "W1001", PROJECT, "水电阶段辅料", null,
                "PD20240501001", "到货前请联系项目经理");
        ShadowActivity.IntentForResult started = shadowOf(materials).getNextStartedActivityForResult();
        // The same 999 is later expected as the screen's result code on success.
        assertEquals(999, started.requestCode);
        return Robolectric.buildActivity(ApplyDeliveryActivity.class, started.intent).setup().get();
    }

    @Test
    public void appliesForDeliveryOfAuxiliaryMaterials() throws Exception {
        // A cart row for ORDER is saved in the "materials_check" store beforehand, so the test can
        // show that a successful submit removes it.
        SelMaterials kept = new SelMaterials();
        kept.orderNo = ORDER;
        kept.goodsNo = "FL1001";
        kept.askNum = 2;
        SelMaterialsDao cartCache = new SelMaterialsDao(RuntimeEnvironment.getApplication(), "materials_check");
        cartCache.saveSelMaterials(kept);
        // The earliest day is today plus three days, formatted yyyy-MM-dd; the reply returns it
        // nested under modelData.data.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        String earliest = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        backend.reply("ipm/material/selectExpectDateApp",
                "{\"status\":200,\"modelData\":{\"status\":\"200\",\"data\":\"" + earliest + "\"}}");

        ApplyDeliveryActivity screen = open(false, ORDER);
        assertEquals(PROJECT, text(screen, R.id.activity_applydelivery_name));
        assertEquals("水电阶段辅料", text(screen, R.id.activity_applydelivery_meterial_name));
        // Without bh the replenishment reason row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.activity_appplydelivery_reson_con).getVisibility());
        ListView goods = screen.findViewById(R.id.activity_applydelivery_listview);
        // getView is called on the adapter directly with no recycled view, so row 0 can be read
        // without waiting for layout.
        View row = goods.getAdapter().getView(0, null, goods);
        assertEquals("PPR给水管 20mm", text(row, R.id.delivery_detail_list_item_longname));
        // The quantity text is "×" followed by askNum and askUnit: "2" and "根" give "×2根".
        assertEquals("×2根", text(row, R.id.delivery_detail_list_item_apply_number));
        assertEquals("到货前请联系项目经理", text(screen, R.id.et_materials_remarkContent));

        // the date picker starts at the server's earliest day
        click(screen, R.id.activity_appplydelivery_date_con);
        // The date dialog shows only after the date request has been answered; that request
        // carries the schedule number passed to invoke.
        backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("PD20240501001", backend.last("ipm/material/selectExpectDateApp").params.get("scheduleNo"));
        // confirmDate accepts the picker as it opened, so the field equal to the server's day
        // proves the picker started there.
        confirmDate();
        assertEquals(earliest, text(screen, R.id.activity_applydelivery_date));

        click(screen, R.id.activity_applydelivery_submit);
        // The screen finishes once the save has succeeded, which marks the point where the request
        // can be read.
        backend.idleUntil(screen::isFinishing);
        // The whole request body travels as one JSON string in the "json" parameter.
        JSONObject sent = JSON.parseObject(backend.last("ipm/material/saveFl").params.get("json"));
        assertEquals(ORDER, sent.getString("orderNo"));
        assertEquals("W1001", sent.getString("managerCode"));
        assertEquals(earliest, sent.getString("sendDate"));
        assertEquals("PD20240501001", sent.getString("scheduleNo"));
        assertEquals("到货前请联系项目经理", sent.getString("note"));
        assertEquals("FL1001", sent.getJSONArray("accessorList").getJSONObject(0).getString("goodsNo"));
        assertEquals("2", sent.getJSONArray("accessorList").getJSONObject(0).getString("askNum"));
        assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());
        // The screen hands back 999 as its result code, the same number open used as the request
        // code.
        assertEquals(999, shadowOf(screen).getResultCode());
        assertTrue(cartCache.getSelMaterialsList(ORDER).isEmpty());
    }

    @Test
    public void replenishmentNeedsDateAndReasonAndShowsRefusals() throws Exception {
        ApplyDeliveryActivity screen = open(true, ORDER);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_appplydelivery_reson_con).getVisibility());
        // click returns the toast its click raised, so each submit names the first missing field:
        // the date comes before the reason.
        assertEquals("请选择期望送达日期", click(screen, R.id.activity_applydelivery_submit));
        click(screen, R.id.activity_appplydelivery_date_con);
        backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmDate();
        assertEquals("请选择补货原因", click(screen, R.id.activity_applydelivery_submit));

        click(screen, R.id.activity_appplydelivery_reson_con);
        backend.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        // Picking entry 1 shows that reason text and sends sendReason "02".
        pickFromList(1);
        assertEquals("用量不足", text(screen, R.id.activity_applydelivery_reson));

        // A reply whose inner code is "0" is treated as a refusal: its msg is shown as a toast and
        // the screen stays open.
        backend.reply("ipm/material/saveFh", "{\"status\":200,\"modelData\":{\"data\":{\"code\":\"0\",\"msg\":\"本月补货次数已用完\"}}}");
        click(screen, R.id.activity_applydelivery_submit);
        backend.idleUntil(() -> "本月补货次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("02", JSON.parseObject(backend.last("ipm/material/saveFh").params.get("json")).getString("sendReason"));
        // The refused submit must leave the screen open so the user can retry.
        assertFalse(screen.isFinishing());

        // a stopped order gets no date: the server's message shows
        ApplyDeliveryActivity stopped = open(false, "DD20240501002");
        click(stopped, R.id.activity_appplydelivery_date_con);
        backend.idleUntil(() -> "订单已停工，暂不能申请送货".equals(ShadowToast.getTextOfLatestToast()));
        // The date field stays empty when the server sends a message instead of a date.
        assertEquals("", text(stopped, R.id.activity_applydelivery_date));
    }
}
