/*
 * Hosts the four main tabs in a ViewPager and ties a row of text tabs to it, plus a group-chat
 * shortcut. Tab taps go through selectTab, which either switches page or, on the current page,
 * calls refresh on that page's fragment. Only the pager's page-change callback recolors the tabs,
 * so swipes and taps stay in step. onCreate then starts three server requests: a health check-in
 * prompt, the unread system-message count saved to preferences, and a labour-paperwork prompt. A
 * photo picked for the health dialog comes back through onActivityResult and is posted on
 * EventBus.
 */
package com.valmetor.im.easemob.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.hyphenate.easeui.utils.DateUtils;
import com.valmetor.im.R;
import com.valmetor.im.event.SubmitHealthyEvent;
import com.valmetor.im.healthy.entity.HealthyIsSignEntity;
import com.valmetor.im.healthy.fragment.SubmitHealthyDialogFragment;
import com.valmetor.im.labour.activity.LabourActivity;
import com.valmetor.im.labour.entity.LabourDialogEntity;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.view.BroadcastManagerListFragment;
import com.valmetor.im.view.MyFragment;
import com.valmetor.im.view.MyGroupActivity;
import com.valmetor.im.view.ProgressManagerListFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 主页面：首页、进度管理、项目状态、我的四个标签页（ViewPager，页面在可见时才加载数据），底部标签切换，
 * 再点当前标签重新加载；“群聊”打开我的群组。进入时查询今天是否已健康打卡、是否要完成用工手续，需要时弹出提示，
 * 并取系统消息未读数（个人中心显示）。
 */
public class MainActivity extends BaseActivity {

    /** 健康打卡对话框以本页面选体温照片的请求码 */
    private static final int REQUEST_CODE_HEALTHY_PHOTO = 0x42;
    /**
     * Fragment classes in pager order. getCount reads the length of this array, and selectTab
     * matches fragments against it by exact class, so it has to stay aligned with getItem and with
     * mTabs.
     */
    private static final Class<?>[] TABS = {HomeFragment.class, ProgressManagerListFragment.class,
            BroadcastManagerListFragment.class, MyFragment.class};

    private ViewPager mViewPager;
    /**
     * Text tabs indexed by pager position, in the same order as TABS.
     */
    private TextView[] mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ikj_activity_main);
        mTabs = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_progress),
                findViewById(R.id.tv_tab_status), findViewById(R.id.tv_tab_my)};
        mViewPager = findViewById(R.id.vp_main);
        // FragmentPagerAdapter keeps each created fragment in the fragment manager, so getItem
        // runs only when a position has no fragment yet; selectTab finds those same instances.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new HomeFragment();
                    case 1:
                        return new ProgressManagerListFragment();
                    case 2:
                        return new BroadcastManagerListFragment();
                    default:
                        return new MyFragment();
                }
            }

            @Override
            public int getCount() {
                return TABS.length;
            }
        });
        // Fires on swipes, and on setCurrentItem from selectTab whenever the page actually
        // changes, which makes this the one place tab colors change.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelectedTab(position);
            }
        });
        for (int i = 0; i < mTabs.length; i++) {
            final int index = i;
            // index is a final copy because a lambda cannot capture the changing loop variable i.
            mTabs[i].setOnClickListener(v -> selectTab(index));
        }
        findViewById(R.id.tv_tab_group).setOnClickListener(v -> startActivity(new Intent(this, MyGroupActivity.class)));
        // The pager does not report its initial page through onPageSelected, so the first tab is
        // colored here.
        showSelectedTab(0);
        // The three requests run independently and answer asynchronously; none uses another's
        // result.
        checkHealthy();
        getSysMsgCount();
        checkLabour();
    }

    private void selectTab(int index) {
        // A tap on another tab switches page without animation and refreshes nothing; the page
        // listener does the recoloring.
        if (index != mViewPager.getCurrentItem()) {
            mViewPager.setCurrentItem(index, false);
            return;
        }
        // A tap on the current tab reloads it. The fragment must be exactly the TABS class and an
        // EaseBaseFragment; if the page was never created, nothing happens.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == TABS[index] && fragment instanceof EaseBaseFragment) {
                ((EaseBaseFragment) fragment).refresh();
            }
        }
    }

    private void showSelectedTab(int index) {
        for (int i = 0; i < mTabs.length; i++) {
            // For index 2, the third tab becomes color_F08300 and the other three color_666.
            mTabs[i].setTextColor(getResources().getColor(i == index ? R.color.color_F08300 : R.color.color_666));
        }
    }

    /** 需要打卡的岗位、本人需要打卡、今天还没打卡时弹出健康打卡 */
    private void checkHealthy() {
        RequestService.checkIsHealthy(this, DateUtils.getCurDate("yyyy-MM-dd"), new HttpCallBack<HealthyIsSignEntity>() {
            @Override
            public void onSuccess(HealthyIsSignEntity entity) {
                // A late response cannot show the dialog over a closing activity, because
                // isFinishing is checked as well as the three flags.
                if (entity.isEnableRole && entity.userHealthEnable && !entity.hasHealthData && !isFinishing()) {
                    SubmitHealthyDialogFragment.newInstance(entity).show(getSupportFragmentManager());
                }
            }

            // Failures are ignored, so no prompt appears when the check fails.
            @Override
            public void onFail(String error) {
            }
        });
    }

    /** 系统消息未读数存起来，个人中心读它显示角标 */
    private void getSysMsgCount() {
        // Sends the stored worker number, or an empty string when none is saved.
        RequestService.getNbearSystemMsgCount(this, SharedPreferenceUtil.getStringSPAttrs(this,
                SharedPreferenceUtil.AttrInfo.USER_WORKERNO, ""), body -> {
            // A missing count leaves the stored unread number as it was; otherwise the value is
            // turned into an int through its string form.
            if (body.modelData.get("count") != null) {
                SharedPreferenceUtil.setIntSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_SYS_MSG_UNREAD_COUNT,
                        Integer.parseInt(body.modelData.get("count").toString()));
            }
        });
    }

    /** 需要上传身份证或签署服务协议时提示，确认后打开对应页面（mark 决定哪一个） */
    private void checkLabour() {
        RequestService.labourDialog(this, new HttpCallBack<LabourDialogEntity>() {
            @Override
            public void onSuccess(LabourDialogEntity entity) {
                // Nothing is shown when the server does not ask for a dialog or the activity is
                // closing.
                if (!entity.pop || isFinishing()) {
                    return;
                }
                // Not cancelable, so only a button closes it; 稍后 just dismisses it, and 去处理 opens
                // LabourActivity with the server's mark and url.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(entity.title)
                        .setMessage(entity.content)
                        .setCancelable(false)
                        .setNegativeButton("稍后", null)
                        .setPositiveButton("去处理", (dialog, which) ->
                                LabourActivity.openActivity(MainActivity.this, entity.mark, entity.url))
                        .show();
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so FragmentActivity can route results of requests that fragments
        // started.
        super.onActivityResult(requestCode, resultCode, data);
        // 健康打卡对话框选好的体温照片交给对话框
        if (requestCode == REQUEST_CODE_HEALTHY_PHOTO && resultCode == RESULT_OK && data != null) {
            ArrayList<String> outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
            // An absent or empty list posts nothing, so a SubmitHealthyEvent always carries at
            // least one entry.
            if (outputList != null && !outputList.isEmpty()) {
                EventBus.getDefault().post(new SubmitHealthyEvent(outputList));
            }
        }
    }
}
