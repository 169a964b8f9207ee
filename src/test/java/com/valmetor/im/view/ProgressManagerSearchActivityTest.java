/*
 * Searches the progress list from its search screen by entering a query and sending the search
 * editor action, then checks what the list endpoint received and what is shown. One activity runs
 * three searches in a row. The first returns one result with the total header and project row. The
 * second returns nothing, which shows the empty layout and hides the results. The third fails,
 * after which the refresh spinner must stop.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.widget.RefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

/** Search the progress list (progress list → search icon) by manager, customer or community. */
@RunWith(RobolectricTestRunner.class)
public class ProgressManagerSearchActivityTest {

    /**
     * Endpoint path used both to read recorded search requests and to set a failing reply.
     */
    private static final String LIST = "ikjim/app/projectProcess/progressList";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void searchesAndShowsNoResults() throws Exception {
        TestSession.projectManager();
        ProgressManagerSearchActivity screen = Robolectric.buildActivity(ProgressManagerSearchActivity.class, new Intent()).setup().get();
        EditText query = screen.findViewById(R.id.query);
        ExpandableListView list = screen.findViewById(R.id.result_list);

        query.setText("翠湖");
        // Sending IME_ACTION_SEARCH through onEditorAction is how the keyboard's search key
        // reaches the field's listener.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One group plus the total header means more than one laid-out row.
        backend.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1 && list.getChildCount() > 1);
        BackendStandIn.Request sent = backend.last(LIST);
        assertEquals("翠湖", sent.params.get("searchStr"));
        // A search sends the user's IM name and starts again at page 1.
        assertEquals("w1001", sent.params.get("imUserName"));
        assertEquals("1", sent.params.get("pageNum"));
        assertEquals("共1个项目", ((TextView) list.getChildAt(0).findViewById(R.id.total)).getText().toString());
        assertEquals("陈女士-翠湖花园3楼-1单元-1202", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());

        query.setText("西溪");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        backend.idleUntil(() -> screen.findViewById(R.id.search_not_results_layout).getVisibility() == View.VISIBLE);
        assertEquals("西溪", backend.last(LIST).params.get("searchStr"));
        // With no results, the refreshable results area is hidden rather than left empty.
        assertEquals(View.GONE, screen.findViewById(R.id.search_refresh_layout).getVisibility());

        // a failed search stops the spinner
        backend.reply(LIST, "{\"status\":500}", "searchStr", "滨江");
        query.setText("滨江");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RefreshLayout refresh = screen.findViewById(R.id.search_refresh_layout);
        // The spinner must stop even though the request failed.
        backend.idleUntil(() -> !refresh.isRefreshing());
    }
}
