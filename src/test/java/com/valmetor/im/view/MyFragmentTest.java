/*
 * Opens the main screen as the project manager, switches to the 我的 tab and checks what the toolkit
 * list from iappm/appm/toolkit/selectMyList puts there: the header, the number grid, the function
 * rows and the screens they open. One test uses the default reply; the other swaps in a refusal
 * and checks that only the settings row remains. Both search the view pager for rows by their
 * text.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.ScreenText;
import com.valmetor.im.TestSession;
import com.valmetor.im.easemob.ui.MainActivity;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.SharedPreferenceUtil.AttrInfo;
import com.valmetor.im.widget.RatingBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The main screen's "我的" tab: profile header, number grid, function list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyFragmentTest {
    @Rule public final BackendRule backend = new BackendRule();
    private MainActivity main;
    private View page;

    @Before
    public void openMyTab() {
        TestSession.projectManager();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_my).performClick();
        // Texts are searched under the view pager rather than the whole window.
        page = main.findViewById(R.id.vp_main);
    }

    @Test
    public void showsProfileGridAndFunctions() throws Exception {
        // Waits until both the header name and a function row have appeared, so header and list
        // are both filled.
        backend.idleUntil(() -> ScreenText.find(page, "王建国") != null && ScreenText.find(page, "帮助中心") != null);
        assertEquals("项目经理", ((TextView) page.findViewById(R.id.tv_userRole)).getText().toString());
        // The level shows as four stars.
        assertEquals(4f, ((RatingBar) page.findViewById(R.id.rb_level)).getStar(), 0f);
        assertEquals("12", numberOf("在建工地"));
        assertEquals("4.8", numberOf("我的评分"));   // no count: the score
        for (String row : new String[]{"个人资料", "个性签名", "修改密码", "清除聊天记录", "设置"}) assertNotNull(row, ScreenText.find(page, row));
        // The toolkit request carries the session's token in its headers.
        assertEquals("T-PM-1001", backend.last("iappm/appm/toolkit/selectMyList").headers.get("token"));
        // The loaded user info is also written to shared preferences.
        assertTrue(SharedPreferenceUtil.getStringSPAttrs(main, AttrInfo.MY_USER_INFO, "").contains("王建国"));   // for the next start

        page.findViewById(R.id.iv_userHeader).performClick();
        Intent avatar = shadowOf(main).getNextStartedActivity();
        assertEquals(SeeBigPictureActivity.class.getName(), avatar.getComponent().getClassName());
        // The avatar opens the big-picture viewer with type 5.
        assertEquals(5, avatar.getIntExtra("type", 0));
        ScreenText.click(page, "清除聊天记录");
        // The clear-history row shows a dialog fragment; pending transactions are run so it can be
        // found by its tag.
        main.getFragmentManager().executePendingTransactions();
        assertNotNull(main.getFragmentManager().findFragmentByTag("ClearLocalMsgFragmentDialog"));
        ScreenText.click(page, "用工服务协议");
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        // The agreement row opens the PDF viewer on a path under the backend, titled 服务协议.
        assertEquals(RemoteAPI.BACKEND + "iappm/app/check/agreement.pdf", pdf.getStringExtra("path"));
        assertEquals("服务协议", pdf.getStringExtra("name"));
    }

    @Test
    public void withoutDataOnlyTheSettingsRowShows() throws Exception {
        // A reply with recode "0" is a refusal, and its remsg is shown as a toast.
        backend.reply("iappm/appm/toolkit/selectMyList", "{\"recode\":\"0\",\"remsg\":\"系统维护中\"}");
        // First waits for the request to go out, then for the pull-to-refresh spinner to stop,
        // which marks the reply as handled.
        backend.idleUntil(() -> !backend.requests("iappm/appm/toolkit/selectMyList").isEmpty());
        backend.idleUntil(() -> !((android.support.v4.widget.SwipeRefreshLayout) page.findViewById(R.id.srl_refresh)).isRefreshing());
        assertEquals("系统维护中", ShadowToast.getTextOfLatestToast());
        // A refused list adds no profile rows, yet the settings row still shows and opens
        // NewSettingActivity.
        assertNull(ScreenText.find(page, "个人资料"));
        ScreenText.click(page, "设置");
        assertEquals(NewSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private String numberOf(String title) {
        // The title's direct parent is taken as the grid cell, and the number is read from that
        // same cell, so title and number must stay siblings.
        View cell = (View) ScreenText.find(page, title).getParent();
        return ((TextView) cell.findViewById(R.id.tv_myNum)).getText().toString();
    }
}
