package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetor.im.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the tests of the materials screens (carts, delivery request, special orders). */
final class MaterialsScreens {
    static final String ORDER = "DD20240501001";
    static final String PROJECT = "阳光花园3栋1单元1202 张先生";

    /** How an order page's bridge opens a screen: invoke(page, order id, USER_WORKERNO), request 10000. */
    interface Bridge {
        void invoke(Activity page, String orderNum, String managerNum);
    }

    static <T extends Activity> T open(Class<T> screen, Bridge bridge, String orderNo) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        bridge.invoke(page, orderNo, "W1001");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        shadowOf(page).getNextStartedActivity();   // the same start, off the list of started screens
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** The row of a list showing name in its R.id.name (the list is laid out first). */
    static View row(Activity screen, int listId, String name) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.name))) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** The count a cart screen's work type shows ("" when its badge is hidden). */
    static String badge(Activity screen, String workType) {
        View count = row(screen, R.id.materials_commodity, workType).findViewById(R.id.ikj_select_count);
        return count.getVisibility() == View.VISIBLE ? text(count, R.id.ikj_select_count) : "";
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Clicks, idles, and returns the toast it showed (null when none). */
    static String click(View view) {
        ShadowToast.reset();
        view.performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static String click(Activity screen, int id) {
        return click(screen.findViewById(id));
    }

    /** Types into the quantity dialog showing now and confirms; returns the toast. */
    static String typeQuantity(String quantity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_num)).setText(quantity);
        return click(dialog.findViewById(R.id.confirm));
    }

    /** Picks the row at position of the list dialog showing now. */
    static void pickFromList(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Confirms the date picker showing now with the day it shows. */
    static void confirmDate() {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit"));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MaterialsScreens() {
    }
}
