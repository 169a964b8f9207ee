/*
 * Drives the project search screen. Typing a keyword and firing the IME search action sends a list
 * request with the keyword and page 1. Results show as expandable groups whose child rows carry
 * the latest broadcast line and a button into the group chat. A keyword with no match shows the
 * no-results layout and hides the refresh layout.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BroadcastManagerSearchActivityTest {
    private static final String LIST = "iappm/broad/imHomeBroadCastList";
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void searchesByKeywordAndOpensTheGroupChat() throws Exception {
        TestSession.projectManager();
        // 项目状态页标题栏的搜索图标这样打开
        BroadcastManagerSearchActivity activity = Robolectric.buildActivity(BroadcastManagerSearchActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.result_list);
        search(activity, "阳光");
        backend.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // The keyword travels in the userNameOrHouseKeeperHOrCommunity parameter, and each search
        // starts again at page 1.
        assertEquals("阳光", backend.last(LIST).params.get("userNameOrHouseKeeperHOrCommunity"));
        assertEquals("1", backend.last(LIST).params.get("pageNum"));

        // Child 0 of group 0, built as if it were the last child, holds the broadcast text and the
        // enter-group button.
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("04-08 早间播报：水电改造，开槽布管", ((TextView) child.findViewById(R.id.broad_log)).getText().toString());
        child.findViewById(R.id.enter_group).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valmetor.im.easemob.ui.ChatActivity", chat.getComponent().getClassName());
        // The chat opens with chatType 2 and the group id passed as userId.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("G20240301001", chat.getStringExtra("userId"));

        // 没有结果：显示无数据提示
        search(activity, "无此小区");
        backend.idleUntil(() -> activity.findViewById(R.id.search_not_results_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.search_refresh_layout).getVisibility());
    }

    /**
     * Sets the text, then fires IME_ACTION_SEARCH, which runs the EditText's editor-action
     * listener as the keyboard's search key would.
     */
    private void search(BroadcastManagerSearchActivity activity, String keyword) {
        EditText query = activity.findViewById(R.id.query);
        query.setText(keyword);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
