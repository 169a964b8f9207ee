package com.valmetor.im.view;

import static com.valmetor.im.view.MaterialsScreens.ORDER;
import static com.valmetor.im.view.MaterialsScreens.PROJECT;
import static com.valmetor.im.view.MaterialsScreens.click;
import static com.valmetor.im.view.MaterialsScreens.confirmDate;
import static com.valmetor.im.view.MaterialsScreens.pickFromList;
import static com.valmetor.im.view.MaterialsScreens.row;
import static com.valmetor.im.view.MaterialsScreens.text;
import static com.valmetor.im.view.MaterialsScreens.typeQuantity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.easemob.db.SelMaterialsSpecialDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendStandIn;

/** Special-order materials (特单), opened from the order page's askSpe bridge. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsSpecialActivityTest {

    /**
     * JUnit builds a new test object for each method, so every test gets its own rule, with its
     * own recorded requests and canned replies.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signIn() {
        // Runs before every test, so each screen is built with a project-manager session in place.
        TestSession.projectManager();
    }

    private MaterialsSpecialActivity open() throws Exception {
        // The helper calls the bridge with the order number and worker number W1001 and checks
        // that it starts a screen for result with request 10000. It then builds the screen from
        // that intent.
        MaterialsSpecialActivity screen = MaterialsScreens.open(MaterialsSpecialActivity.class, MaterialsSpecialActivity::invoke, ORDER);
        // Waits until the project line is no longer empty, that is, until the order's data has
        // arrived and been shown, before any test touches the screen.
        backend.idleUntil(() -> !text(screen, R.id.ikj_activity_materias_spec_applydelivery_name).isEmpty());
        return screen;
    }

    /** Picks the supplier at position and waits for its goods. */
    private void pickSupplier(MaterialsSpecialActivity screen, int position) throws Exception {
        // Counting detail loads before the pick lets the wait below tell the load this pick
        // triggers from an earlier one. This matters when a test picks a supplier a second time.
        int loads = backend.requests("ipm/material/getAskSpeDetail").size();
        ListView suppliers = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Pins the list order: position 0 must be the cabinet supplier, so callers passing 0 or 1
        // get the supplier they assert on afterwards.
        assertEquals("[橱柜]欧派橱柜", text(suppliers.getAdapter().getView(0, null, suppliers), R.id.name));
        pickFromList(position);
        RecyclerView goods = screen.findViewById(R.id.ikj_activity_materias_spec_unit_price_list);
        // Done only when a new detail request has gone out, the goods list has an adapter and the
        // supplier dialog has closed. The count alone could pass before the goods are bound.
        backend.idleUntil(() -> backend.requests("ipm/material/getAskSpeDetail").size() > loads
                && goods.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View goods(MaterialsSpecialActivity screen, String name) {
        // Looks up a goods row by its shown name; the test fails if no row matches.
        return row(screen, R.id.ikj_activity_materias_spec_unit_price_list, name);
    }

    @Test
    public void ordersSpecialMaterials() throws Exception {
        MaterialsSpecialActivity screen = open();
        // The type list is fetched for this order as soon as the screen opens.
        assertEquals(ORDER, backend.last("ipm/material/getSpeType").params.get("orderNo"));
        assertEquals(PROJECT, text(screen, R.id.ikj_activity_materias_spec_applydelivery_name));
        click(screen, R.id.spec_supply_con);
        pickSupplier(screen, 0);
        BackendStandIn.Request load = backend.last("ipm/material/getAskSpeDetail");
        // Supplier position 0 sends type CG and supplier GYS001 with its detail request.
        assertEquals("CG", load.params.get("spetype"));
        assertEquals("GYS001", load.params.get("supplyNo"));
        assertEquals("[橱柜]欧派橱柜", text(screen, R.id.activity_applydelivery_meterial_name));
        // the pre-filled 吊柜 is in the cart
        assertEquals("￥650", text(screen, R.id.total_amount));
        click(goods(screen, "石英石台面 15mm").findViewById(R.id.iv_plus));
        // One tap of plus on the worktop raises the total by 1280, from 650 to 1930, and the cart
        // list then holds both goods.
        assertEquals("￥1930", text(screen, R.id.total_amount));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.cart_commodity_unit_price_list)).getAdapter().getItemCount());

        click(screen, R.id.spec_date_con);
        confirmDate();
        // Confirming the picker unchanged takes today, formatted yyyy-MM-dd as both the screen and
        // the request show it.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(screen, R.id.ikj_activity_materias_spec_date));
        click(screen, R.id.submit);
        // Waits for the screen to finish after submit; the saveSpe request is read only after
        // that.
        backend.idleUntil(screen::isFinishing);
        // The order travels as one JSON string in the json parameter and is parsed here to check
        // its fields.
        JSONObject sent = JSON.parseObject(backend.last("ipm/material/saveSpe").params.get("json"));
        assertEquals(ORDER, sent.getString("orderNo"));
        assertEquals("W1001", sent.getString("managerCode"));
        assertEquals(today, sent.getString("sendDate"));
        JSONObject spec = sent.getJSONArray("speList").getJSONObject(0);
        assertEquals("GYS001", spec.getString("supplyNo"));
        assertEquals("WH01", spec.getString("warehouseNo"));
        // Detail lines are pinned in this order, TD1002 first and TD1001 second, with the unit 米
        // on the second.
        assertEquals("TD1002", spec.getJSONArray("detailList").getJSONObject(0).getString("goodsNo"));
        assertEquals("TD1001", spec.getJSONArray("detailList").getJSONObject(1).getString("goodsNo"));
        assertEquals("米", spec.getJSONArray("detailList").getJSONObject(1).getString("askUnit"));
        assertEquals("特单创建成功", ShadowToast.getTextOfLatestToast());
        // Result code 10000 matches the request code the bridge started the screen with.
        assertEquals(10000, shadowOf(screen).getResultCode());
        // After a successful save, the stored picks for supplier GYS001 on this order are gone, so
        // a later visit does not restore them.
        assertTrue(new SelMaterialsSpecialDao(RuntimeEnvironment.getApplication(), "GYS001", ORDER)
                .getSelMaterialsSpecialList().isEmpty());
    }

    @Test
    public void cartKeepsPicksPerSupplierBetweenVisits() throws Exception {
        MaterialsSpecialActivity first = open();
        click(first, R.id.spec_supply_con);
        pickSupplier(first, 0);
        // Tapping the quantity field opens the quantity dialog that typeQuantity fills in.
        click(goods(first, "吊柜 800mm").findViewById(R.id.ikj_adapter_materials_list_item_amount));
        typeQuantity("2.5");
        // 650 × 2.5 = 1625.
        assertEquals("￥1625", text(first, R.id.total_amount));
        // Finishing this screen and opening a new one shows that the picks survive in storage
        // rather than in the activity.
        first.finish();

        MaterialsSpecialActivity again = open();
        click(again, R.id.spec_supply_con);
        pickSupplier(again, 0);
        // The same supplier restores both the total and the row's quantity of 2.5.
        assertEquals("￥1625", text(again, R.id.total_amount));
        assertEquals("2.5", text(goods(again, "吊柜 800mm"), R.id.ikj_adapter_materials_list_item_amount));

        // another supplier empties the cart once confirmed
        click(again, R.id.spec_supply_con);
        // With goods already in the cart, choosing the supplier again asks for confirmation before
        // anything is cleared.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重新选择特单供应商，已选商品将清空，是否继续？", shadowOf(confirm).getMessage().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming empties the cart at once, before a new supplier is picked; on this path the
        // total reads ￥0.0.
        assertEquals("￥0.0", text(again, R.id.total_amount));
        pickSupplier(again, 1);
        assertEquals("[木门]TATA木门", text(again, R.id.activity_applydelivery_meterial_name));
        // Position 1 is the door supplier, whose cart starts empty because nothing was stored for
        // it.
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.cart_commodity_unit_price_list)).getAdapter().getItemCount());
    }

    @Test
    public void inputChecksAndRefusal() throws Exception {
        MaterialsSpecialActivity screen = open();
        // With no goods in the cart, submit stops on the goods check before reaching the date
        // check.
        assertEquals("请选择商品", click(screen, R.id.submit));
        click(screen, R.id.spec_supply_con);
        pickSupplier(screen, 0);
        // Once the pre-filled goods are in the cart, the missing date is the next check.
        assertEquals("请选择时间", click(screen, R.id.submit));
        // a quantity of 0 takes the goods out of the cart
        click(goods(screen, "吊柜 800mm").findViewById(R.id.ikj_adapter_materials_list_item_amount));
        typeQuantity("0");
        // Quantity 0 gives 650 × 0 and removes the row from the cart, so submit again reports no
        // goods.
        assertEquals("￥0", text(screen, R.id.total_amount));
        assertEquals("请选择商品", click(screen, R.id.submit));
        click(goods(screen, "石英石台面 15mm").findViewById(R.id.iv_plus));

        click(screen, R.id.spec_date_con);
        confirmDate();
        // This reply has status 200 but code "0" inside, and the screen treats it as a refusal: it
        // shows the server's msg and stays open.
        backend.reply("ipm/material/saveSpe", "{\"status\":200,\"modelData\":{\"data\":{\"code\":\"0\",\"msg\":\"该供应商暂停接单\"}}}");
        click(screen, R.id.submit);
        backend.idleUntil(() -> "该供应商暂停接单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    /** A lone "." in a row's quantity, then Done: the row keeps its quantity. */
    @Test
    public void doneOnAPointKeepsTheQuantity() throws Exception {
        MaterialsSpecialActivity screen = open();
        click(screen, R.id.spec_supply_con);
        pickSupplier(screen, 0);
        // The row's quantity can also be edited inline; a lone point is not a number.
        EditText amount = goods(screen, "吊柜 800mm").findViewById(R.id.ikj_adapter_materials_list_item_amount);
        amount.setText(".");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The total stays at 650, so Done on an unparsable value leaves the earlier quantity in
        // place.
        assertEquals("￥650", text(screen, R.id.total_amount));
    }

    /** Typing over the selected quantity in the edit dialog replaces it. */
    @Test
    public void typingOverTheQuantityReplacesIt() throws Exception {
        MaterialsSpecialActivity screen = open();
        click(screen, R.id.spec_supply_con);
        pickSupplier(screen, 0);
        click(goods(screen, "吊柜 800mm").findViewById(R.id.ikj_adapter_materials_list_item_amount));
        EditText et = ShadowDialog.getLatestDialog().findViewById(R.id.et_num);
        // Replaces the whole text the way typing over a selection would, instead of calling
        // setText.
        et.getText().replace(0, et.length(), "3");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        // 650 × 3 = 1950, so the 3 replaced the old quantity rather than being appended to it.
        assertEquals("￥1950", text(screen, R.id.total_amount));
    }
}
