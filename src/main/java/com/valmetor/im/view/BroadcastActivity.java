/*
 * Hosts three broadcast tabs (morning, night and shutdown) for one order, each backed by its own
 * fragment in the same container. onCreate reads the order, user and group ids from the Intent
 * extras and adds the fragments. Tapping a tab layout hides the other two fragments, shows the
 * chosen one, slides the underline and recolors the labels and icons. The current tab is kept in
 * newsSegment as "1", "2" or "3". The send button posts a BroadcastEvent carrying that value on
 * the default EventBus, so the registered subscribers learn which tab was active when it was
 * pressed.
 */
package com.valmetor.im.view;

import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.event.BroadcastEvent;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 播报首页
 */
public class BroadcastActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_RESET = 0x110;

    private static final String TAG = "BroadcastActivity";

    public static final String ORDER_NO = "orderNo";
    private String orderNo; //订单号

    public static final String USER_NO = "userNo";
    private String userNo; //用户No

    public static final String GROUP_ID = "groupId";
    private String groupId; //群组Id

    private MorningBroadcastFragment morningBroadcastFragment;  //早间播报
    private NightBroadcastFragment nightBroadcastFragment;  //晚间播报
    private TextView morningLabel,nightLabel,shutdownLabel;

    private ShutdownBroadcastFragment shutdownBroadcastFragment; //停工播报
    private TextView sendBroadcastBtn;

    /**
     * Must match the tab shown at start: addFragment shows the morning fragment and findViews
     * selects the morning icon, so the initial "1" stands for morning, while onClick sets "2" for
     * night and "3" for shutdown.
     */
    private String newsSegment = "1"; //默认为早间播报

    private LinearLayout morningLayout, nightLayout, shutdownLayout;
    private TextView title;
    private View tabLineView;
    /**
     * Width of one tab and of the underline, a third of the screen width; it stays 0 until the
     * Runnable posted in findViews has run.
     */
    private int tabLineWidth;
    private ImageView morningImage,nightImage,shutImage;
    private String memberNo;//师傅工号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent must carry extras, since getExtras() is dereferenced directly. userNo and
        // groupId are null when the caller did not put them, as with the list screen, which passes
        // only the name and the order number.
        Bundle bundle = getIntent().getExtras();
        orderNo = bundle.getString(ORDER_NO);
        userNo = bundle.getString(USER_NO);
        groupId = bundle.getString(GROUP_ID);
        // Runs after orderNo is read because each fragment is created with it.
        addFragment();
        memberNo = SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
    }
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_broadcast_content);
    }

    @Override
    public void findViews() {
        title = (TextView) findViewById(R.id.top_title);
        title.setText(getIntent().getExtras().getString("name"));
        morningImage = (ImageView) findViewById(R.id.morning_image);
        morningImage.setSelected(true);
        nightImage = (ImageView) findViewById(R.id.night_image);
        nightImage.setSelected(false);
        shutImage = (ImageView) findViewById(R.id.shutdown_image);
        shutImage.setSelected(false);
        morningLabel = (TextView) findViewById(R.id.morning);
        nightLabel = (TextView) findViewById(R.id.night);
        shutdownLabel = (TextView) findViewById(R.id.shutdown);
        morningLayout = (LinearLayout) findViewById(R.id.morning_layout);
        nightLayout = (LinearLayout) findViewById(R.id.night_layout);
        shutdownLayout = (LinearLayout) findViewById(R.id.shutdown_layout);
        morningLayout.setOnClickListener(this);
        nightLayout.setOnClickListener(this);
        shutdownLayout.setOnClickListener(this);
        sendBroadcastBtn = (TextView) findViewById(R.id.send_broadcast);
        tabLineView = findViewById(R.id.tab_line);
        // Posted so the width is set once the view is attached; until then tabLineWidth is 0 and
        // animatorTabLine moves the line to 0 for any tab.
        tabLineView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLineView.getLayoutParams();
                // For example, on a 1080-pixel-wide screen the line becomes 360 pixels, exactly
                // one tab wide.
                tabLineWidth = CommonUtils.getScreenWidth(BroadcastActivity.this) / 3;
                layoutParams.width = tabLineWidth;
                tabLineView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void setListener() {
        // The event goes out on the default bus with the active segment; nothing here waits for a
        // result, so what happens next is left to the subscribers.
        sendBroadcastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知Fragment进行播报
                EventBus.getDefault().post(new BroadcastEvent(newsSegment));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 添加Fragment
     */
    private void addFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction1 = fragmentManager.beginTransaction();
        // Each fragment is looked up by tag first, so when the activity is recreated and the
        // FragmentManager has already restored it, it is reused instead of being added to
        // id_content a second time; only missing ones are created.
        morningBroadcastFragment = (MorningBroadcastFragment) fragmentManager.findFragmentByTag("morning_fragment");
        if (morningBroadcastFragment == null) {
            morningBroadcastFragment = MorningBroadcastFragment.newInstance(orderNo);
            transaction1.add(R.id.id_content, morningBroadcastFragment, "morning_fragment");
        }
        nightBroadcastFragment = (NightBroadcastFragment) fragmentManager.findFragmentByTag("night_fragment");
        if (nightBroadcastFragment == null) {
            nightBroadcastFragment = NightBroadcastFragment.newInstance(orderNo);
            transaction1.add(R.id.id_content, nightBroadcastFragment, "night_fragment");
        }
        shutdownBroadcastFragment = (ShutdownBroadcastFragment) fragmentManager.findFragmentByTag("shutdown_fragment");
        if (shutdownBroadcastFragment == null) {
            shutdownBroadcastFragment = ShutdownBroadcastFragment.newInstance(orderNo);
            transaction1.add(R.id.id_content, shutdownBroadcastFragment, "shutdown_fragment");
        }
        // All three share one container, so every one but morning is hidden to match the initial
        // newsSegment and icon state.
        transaction1.hide(shutdownBroadcastFragment)
                .hide(nightBroadcastFragment)
                .show(morningBroadcastFragment);
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of losing this transaction if the activity is later restored from that state.
        transaction1.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // One transaction per tap; a click from any view other than the three tab layouts leaves
        // it empty, and committing it changes nothing.
        FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
        int id = v.getId();
        if (id == R.id.morning_layout) {
            newsSegment = "1";
            transaction2.hide(nightBroadcastFragment)
                    .hide(shutdownBroadcastFragment)
                    .show(morningBroadcastFragment);
            animatorTabLine(0);
            morningLabel.setTextColor(Color.parseColor("#f08300"));
            nightLabel.setTextColor(Color.parseColor("#333333"));
            shutdownLabel.setTextColor(Color.parseColor("#333333"));
            morningImage.setSelected(true);
            nightImage.setSelected(false);
            shutImage.setSelected(false);
        } else if (id == R.id.night_layout) {
            newsSegment = "2";
            transaction2.hide(morningBroadcastFragment)
                    .hide(shutdownBroadcastFragment)
                    .show(nightBroadcastFragment);
            animatorTabLine(1);
            nightLabel.setTextColor(Color.parseColor("#f08300"));
            morningLabel.setTextColor(Color.parseColor("#333333"));
            shutdownLabel.setTextColor(Color.parseColor("#333333"));
            nightImage.setSelected(true);
            morningImage.setSelected(false);
            shutImage.setSelected(false);
        } else if (id == R.id.shutdown_layout) {
            newsSegment = "3";
            transaction2.hide(morningBroadcastFragment)
                    .hide(nightBroadcastFragment)
                    .show(shutdownBroadcastFragment);
            animatorTabLine(2);
            shutdownLabel.setTextColor(Color.parseColor("#f08300"));
            nightLabel.setTextColor(Color.parseColor("#333333"));
            morningLabel.setTextColor(Color.parseColor("#333333"));
            shutImage.setSelected(true);
            nightImage.setSelected(false);
            morningImage.setSelected(false);
        }
        transaction2.commit();
    }

    //底部tab跟随动画移动
    private void animatorTabLine(int position) {
        // Animates translationX to the tab's offset over 300 ms. With tabLineWidth 360, positions
        // 0, 1 and 2 move the line to 0, 360 and 720 pixels; the offset is absolute, so tapping
        // the same tab again leaves the line in place.
        ObjectAnimator.ofFloat(tabLineView, "translationX", tabLineWidth * position).setDuration(300).start();
    }

    /**
     * 获取软件版本
     *
     * @return 软件版本号
     */
    public String getVersionName() {
        // Stays empty when the package lookup throws NameNotFoundException, so callers get ""
        // rather than null.
        String versionName = "";
        try {
            // ---get the package info---
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    @Override
    public String getPageTitle() {
        return "施工播报";
    }

    /** 群组Id，播报成功的对话框用（从群详情打开时才有） */
    public String getGroupId() {
        // Null when the Intent had no groupId extra.
        return groupId;
    }
}
