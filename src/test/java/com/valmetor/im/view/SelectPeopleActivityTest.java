/*
 * Opens SelectPeopleActivity for group G10001 and waits for the four members to load and lay out.
 * It checks that the request carried the group id, and that rows are in pinyin order under letter
 * headers. It then filters with "zhao" and checks that the tapped row returns that member under
 * "userName" and "nickName".
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pick a group member (to @ in the chat), A–Z grouped, with a filter. */
@RunWith(RobolectricTestRunner.class)
public class SelectPeopleActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void picksMemberFromFilteredList() throws Exception {
        TestSession.projectManager();
        SelectPeopleActivity screen = Robolectric.buildActivity(SelectPeopleActivity.class,
                new Intent().putExtra("groupId", "G10001")).setup().get();
        ListView list = screen.findViewById(R.id.select_people_list);
        // Both counts are awaited: the adapter count shows the data arrived, and the child count
        // shows the rows were laid out, so getChildAt can be read.
        backend.idleUntil(() -> list.getAdapter().getCount() == 4 && list.getChildCount() == 4);
        assertEquals("G10001", backend.last("ikjim/app/im/newGetGroupUserByGroupId").params.get("groupId"));
        // sorted by pinyin: 陈 李 王 赵, each under its letter
        View first = list.getChildAt(0);
        assertEquals("陈女士", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("C", ((TextView) first.findViewById(R.id.catalog)).getText().toString());
        assertEquals("赵师傅", ((TextView) list.getChildAt(3).findViewById(R.id.name)).getText().toString());

        // filtered to one member: the tapped row is that member
        ((EditText) screen.findViewById(R.id.filter_edit)).setText("zhao");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("w1003", result.getStringExtra("userName"));
        assertEquals("赵师傅", result.getStringExtra("nickName"));
    }
}
