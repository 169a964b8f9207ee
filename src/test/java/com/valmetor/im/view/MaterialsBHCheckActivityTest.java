/*
 * Tests for MaterialsBHCheckActivity, the replenishment cart, opened through MaterialsScreens with
 * ORDER and the activity's invoke launcher. The screen loads the order's replenishment detail,
 * then shows a total, a cart count and a badge for each work type with picked goods. The minus and
 * plus buttons on each row change the quantity, and a quantity of zero takes the goods out of the
 * cart. Submitting starts ApplyDeliveryActivity for a result with isbh true and the picked goods
 * as a list, and picks survive closing and reopening the screen. A second test checks that the
 * server's fractional quantity is confirmed as it stands in the quantity dialog.
 */
package com.valmetor.im.view;

import static com.valmetor.im.view.MaterialsScreens.ORDER;
import static com.valmetor.im.view.MaterialsScreens.badge;
import static com.valmetor.im.view.MaterialsScreens.click;
import static com.valmetor.im.view.MaterialsScreens.row;
import static com.valmetor.im.view.MaterialsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.entity.AssistAccessor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The replenishment cart (补货), opened from the order page's BHMaterialDetail bridge. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsBHCheckActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void picksReplenishmentAndAppliesForDelivery() throws Exception {
        TestSession.projectManager();
        // invoke is the activity's own launcher, which MaterialsScreens calls with the order
        // number.
        MaterialsBHCheckActivity screen = MaterialsScreens.open(MaterialsBHCheckActivity.class, MaterialsBHCheckActivity::invoke, ORDER);
        RecyclerView workTypes = screen.findViewById(R.id.materials_commodity);
        // The work-type list gets its adapter only after the detail reply is handled.
        backend.idleUntil(() -> workTypes.getAdapter() != null);
        assertEquals(ORDER, backend.last("ipm/material/getBhMaterialDetail").params.get("orderNo"));
        assertEquals("补货申请", text(screen, R.id.title));
        // At first the tile adhesive is in the cart at 2 × ￥45, which gives ￥90.00.
        assertEquals("￥90.00", text(screen, R.id.total_amount));
        assertEquals("1", badge(screen, "瓦工"));

        // one bag less: still in the cart, and the work type still counts it
        click(row(screen, R.id.commodity_unit_price_list, "瓷砖胶 20kg").findViewById(R.id.iv_reduce));
        // One bag at ￥45 remains, so the goods stay in the cart and the count is still 1.
        assertEquals("￥45.00", text(screen, R.id.total_amount));
        assertEquals("1", text(screen, R.id.ikj_activity_materials_check_car_count));
        assertEquals("1", badge(screen, "瓦工"));
        // none left: out of the cart
        click(row(screen, R.id.commodity_unit_price_list, "瓷砖胶 20kg").findViewById(R.id.iv_reduce));
        // At zero the goods leave the cart; the count view is hidden and the work-type badge is
        // cleared.
        assertEquals(View.GONE, screen.findViewById(R.id.ikj_activity_materials_check_car_count).getVisibility());
        assertEquals("", badge(screen, "瓦工"));

        click(row(screen, R.id.commodity_unit_price_list, "美缝剂 双组份").findViewById(R.id.iv_plus));
        assertEquals("1", badge(screen, "瓦工"));
        // One unit of the grout is the only pick, so the total equals its price.
        assertEquals("￥88.00", text(screen, R.id.total_amount));

        click(screen, R.id.submit);
        ShadowActivity.IntentForResult apply = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ApplyDeliveryActivity.class.getName(), apply.intent.getComponent().getClassName());
        // isbh true tells the delivery screen that this is a replenishment request.
        assertEquals(true, apply.intent.getBooleanExtra("isbh", false));
        @SuppressWarnings("unchecked")
        ArrayList<AssistAccessor> picked = (ArrayList<AssistAccessor>) apply.intent.getSerializableExtra("list");
        // Only the goods still in the cart are sent, which here is one.
        assertEquals(1, picked.size());
        assertEquals("FL2003", picked.get(0).getGoodsNo());

        // reopened: 瓷砖胶, out of the cart, shows 0 (not the server's 2)
        screen.finish();
        // The reopened screen takes quantities from the saved picks and not from the server's
        // detail.
        MaterialsBHCheckActivity again = MaterialsScreens.open(MaterialsBHCheckActivity.class, MaterialsBHCheckActivity::invoke, ORDER);
        // Waits until the saved picks have been applied, which the total shows.
        backend.idleUntil(() -> "￥88.00".equals(text(again, R.id.total_amount)));
        assertEquals("0", text(row(again, R.id.commodity_unit_price_list, "瓷砖胶 20kg"), R.id.ikj_adapter_materials_list_item_amount));
    }

    @Test
    public void confirmsTheServersFractionalQuantity() throws Exception {
        TestSession.projectManager();
        // This reply gives askNum as the string "1.50" and limitNum 5 for a single goods row.
        backend.reply("ipm/material/getBhMaterialDetail", "{\"status\": \"200\", \"modelData\": {\"status\": \"200\", \"data\": {"
                + "\"orderNo\": \"DD20240501003\", \"workTypeList\": [{\"code\": \"WG\", \"name\": \"瓦工\"}], \"accessorList\": ["
                + "{\"goodsNo\": \"FL2001\", \"goodsName\": \"瓷砖胶 20kg\", \"categoryNameL4\": \"瓷砖粘结剂\", \"workType\": \"WG\","
                + " \"price\": 45.0, \"askUnit\": \"袋\", \"askNum\": \"1.50\", \"limitNum\": \"5\"}]}}}", "orderNo", "DD20240501003");
        MaterialsBHCheckActivity screen = MaterialsScreens.open(MaterialsBHCheckActivity.class, MaterialsBHCheckActivity::invoke, "DD20240501003");
        RecyclerView workTypes = screen.findViewById(R.id.materials_commodity);
        backend.idleUntil(() -> workTypes.getAdapter() != null);
        // the quantity dialog opens with the server's 1.5 and is confirmed as it is
        click(row(screen, R.id.commodity_unit_price_list, "瓷砖胶 20kg").findViewById(R.id.ikj_adapter_materials_list_item_amount));
        // Confirming the dialog with the server's value unchanged closes it without a refusal.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("￥45.00", text(screen, R.id.total_amount));
    }
}
