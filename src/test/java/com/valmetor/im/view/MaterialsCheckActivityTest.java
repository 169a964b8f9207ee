/*
 * Tests for MaterialsCheckActivity, the auxiliary-materials cart. @Before signs in a project
 * manager, and open() launches the screen for an order and waits until the work-type list has its
 * adapter; goods() and typeIntoRow() act on one row by its goods name. The tests cover a cart that
 * starts with the package's quantities, search and add, submit to ApplyDeliveryActivity and the
 * result that closes the screen, picks kept between visits, cached picks of other orders, limits
 * on quantities, and a search after a failed load. MaterialsScreens.click returns the toast a
 * click produced, which is how the refusals are checked.
 */
package com.valmetor.im.view;

import static com.valmetor.im.view.MaterialsScreens.ORDER;
import static com.valmetor.im.view.MaterialsScreens.badge;
import static com.valmetor.im.view.MaterialsScreens.click;
import static com.valmetor.im.view.MaterialsScreens.row;
import static com.valmetor.im.view.MaterialsScreens.text;
import static com.valmetor.im.view.MaterialsScreens.typeQuantity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

/** The auxiliary-materials cart (辅料), opened from the order page's FLMaterialDetail bridge. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsCheckActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signIn() {
        TestSession.projectManager();
    }

    private MaterialsCheckActivity open(String orderNo) throws Exception {
        // The work-type list gets its adapter only after the order detail reply is handled, so
        // every test waits for it here.
        MaterialsCheckActivity screen = MaterialsScreens.open(MaterialsCheckActivity.class, MaterialsCheckActivity::invoke, orderNo);
        RecyclerView workTypes = screen.findViewById(R.id.materials_commodity);
        backend.idleUntil(() -> workTypes.getAdapter() != null);
        return screen;
    }

    private static View goods(MaterialsCheckActivity screen, String name) {
        // Finds the row for a goods name in the main unit-price list; search results are in a
        // separate list.
        return row(screen, R.id.commodity_unit_price_list, name);
    }

    private static void typeIntoRow(MaterialsCheckActivity screen, String name, String quantity) {
        EditText amount = goods(screen, name).findViewById(R.id.ikj_adapter_materials_list_item_amount);
        amount.setText(quantity);
        // The done action applies the typed quantity directly from the row, without the quantity
        // dialog and its limit check.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Runs the work posted by the done action so the cart reflects the new quantity.
        MaterialsScreens.idle();
    }

    @Test
    public void picksAuxiliaryMaterialsAndAppliesForDelivery() throws Exception {
        MaterialsCheckActivity screen = open(ORDER);
        BackendStandIn.Request sent = backend.last("ipm/material/getFLMaterialDetail");
        assertEquals(ORDER, sent.params.get("orderNo"));
        assertEquals("W1001", sent.params.get("managerCode"));
        assertEquals("辅料申请", text(screen, R.id.title));
        // the package's quantities are in the cart at once: 2 × 12.5 + 1 × 45
        assertEquals("2", text(screen, R.id.ikj_activity_materials_check_car_count));
        assertEquals("￥70.00", text(screen, R.id.total_amount));
        assertEquals("1", badge(screen, "水电"));
        // The row shows the price with its unit of sale.
        assertEquals("12.5元/根", text(goods(screen, "PPR给水管 20mm"), R.id.tv_price));

        ((EditText) screen.findViewById(R.id.et_search_edit)).setText("腻子");
        RecyclerView found = screen.findViewById(R.id.commodity_search_unit_price_list);
        // Typing into the search field alone shows the result list; only one goods matches.
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getItemCount());
        click(row(screen, R.id.commodity_search_unit_price_list, "耐水腻子粉 20kg").findViewById(R.id.iv_plus));
        assertEquals("3", text(screen, R.id.ikj_activity_materials_check_car_count));
        // The putty powder adds ￥35 to the ￥70, and a third goods to the count.
        assertEquals("￥105.00", text(screen, R.id.total_amount));
        assertEquals("1", badge(screen, "油漆"));

        click(screen, R.id.submit);
        ShadowActivity.IntentForResult apply = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ApplyDeliveryActivity.class.getName(), apply.intent.getComponent().getClassName());
        // The delivery screen is started with request code 999, which the result handling below
        // matches.
        assertEquals(999, apply.requestCode);
        assertEquals(false, apply.intent.getBooleanExtra("isbh", true));
        assertEquals(ORDER, apply.intent.getStringExtra("ordernum"));
        assertEquals("PD20240501001", apply.intent.getStringExtra("sch"));
        assertEquals(MaterialsScreens.PROJECT, apply.intent.getStringExtra("projectname"));
        @SuppressWarnings("unchecked")
        ArrayList<AssistAccessor> picked = (ArrayList<AssistAccessor>) apply.intent.getSerializableExtra("list");
        assertEquals(3, picked.size());
        // The searched goods is the third pick, and its quantity travels as the string "1".
        assertEquals("FL4001", picked.get(2).getGoodsNo());
        assertEquals("1", picked.get(2).getAskNum());

        // the delivery request saved: back to the order page, which reloads
        shadowOf(screen).receiveResult(apply.intent, 999, null);
        assertTrue(screen.isFinishing());
        assertEquals(10000, shadowOf(screen).getResultCode());
    }

    @Test
    public void cartKeepsPicksBetweenVisits() throws Exception {
        MaterialsCheckActivity first = open(ORDER);
        // The tile adhesive starts at 1, so a single minus takes it out of the cart.
        click(goods(first, "瓷砖胶 20kg").findViewById(R.id.iv_reduce));
        assertEquals("1", text(first, R.id.ikj_activity_materials_check_car_count));
        first.finish();

        MaterialsCheckActivity again = open(ORDER);
        assertEquals("1", text(again, R.id.ikj_activity_materials_check_car_count));
        // Only the pipe is left at 2 × ￥12.5, which gives ￥25.00.
        assertEquals("￥25.00", text(again, R.id.total_amount));
        // 瓷砖胶 is out of the cart and shows 0 (not the package's 1); one + adds one bag
        assertEquals("0", text(goods(again, "瓷砖胶 20kg"), R.id.ikj_adapter_materials_list_item_amount));
        click(goods(again, "瓷砖胶 20kg").findViewById(R.id.iv_plus));
        // One plus adds the adhesive back at one bag: 2 goods and ￥70.00 again.
        assertEquals("2", text(again, R.id.ikj_activity_materials_check_car_count));
        assertEquals("￥70.00", text(again, R.id.total_amount));
    }

    @Test
    public void cartChangesLeaveOtherOrdersAlone() throws Exception {
        // Opens the same local cache the screen keeps its picks in, under the name
        // "materials_check".
        SelMaterialsDao cache = new SelMaterialsDao(RuntimeEnvironment.getApplication(), "materials_check");
        SelMaterials other = new SelMaterials();
        other.orderNo = "DD20240501002";
        other.askNum = 5;
        other.goodsNo = "FL1001";
        // Two rows for another order with askNum 5 each; the same object is saved twice with a
        // different goods number.
        cache.saveSelMaterials(other);
        other.goodsNo = "FL2001";
        cache.saveSelMaterials(other);

        MaterialsCheckActivity screen = open(ORDER);
        // The goods numbers match those in the cached rows of the other order, yet those rows must
        // not change.
        click(goods(screen, "PPR给水管 20mm").findViewById(R.id.iv_reduce));   // 2 → 1
        click(goods(screen, "瓷砖胶 20kg").findViewById(R.id.iv_reduce));   // out of this order's cart
        // Both rows of the other order are still there with askNum 5.
        List<SelMaterials> kept = cache.getSelMaterialsList("DD20240501002");
        assertEquals(2, kept.size());
        assertEquals(5, kept.get(0).askNum);
        assertEquals(5, kept.get(1).askNum);
    }

    @Test
    public void inputChecks() throws Exception {
        MaterialsCheckActivity empty = open("DD20240501002");
        // An order without configured goods loads an empty cart and shows this message.
        assertEquals("未配置辅料商品，请联系调度进行配置", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择商品", click(empty, R.id.submit));
        assertNull(shadowOf(empty).getNextStartedActivity());

        MaterialsCheckActivity screen = open(ORDER);
        // + stops at the goods' limit (JS防水涂料: 3)
        View waterproof = goods(screen, "JS防水涂料 18kg");
        // Three pluses reach the limit of 3; the fourth is refused with the limit in the message.
        for (int i = 0; i < 3; i++) click(waterproof.findViewById(R.id.iv_plus));
        assertEquals("超出最大可领取数量3", click(goods(screen, "JS防水涂料 18kg").findViewById(R.id.iv_plus)));
        // the quantity dialog refuses more than the limit (瓷砖胶: 10)
        click(goods(screen, "瓷砖胶 20kg").findViewById(R.id.ikj_adapter_materials_list_item_amount));
        // typeQuantity enters 12 into the open quantity dialog, and the dialog refuses it because
        // the limit is 10.
        assertEquals("超出最大可领取数量10", typeQuantity("12"));
        // a larger quantity typed into the row goes into the cart, and submit stops on it
        typeIntoRow(screen, "瓷砖胶 20kg", "12");
        // Submit checks every goods in the cart against its limit and starts nothing if any is
        // over.
        assertEquals("存在订货数量超过限额的商品，请在购物车中修改后重新提交！", click(screen, R.id.submit));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void searchWhenTheOrderDidNotLoad() throws Exception {
        MaterialsCheckActivity screen = MaterialsScreens.open(MaterialsCheckActivity.class, MaterialsCheckActivity::invoke, "DD20240509999");
        backend.idleUntil(() -> !backend.requests("ipm/material/getFLMaterialDetail").isEmpty());
        MaterialsScreens.idle();
        ((EditText) screen.findViewById(R.id.et_search_edit)).setText("腻子");
        MaterialsScreens.idle();
        // Searching after the failed load leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
