/*
 * Base for app activities. onCreate registers the activity with ActivityManager, builds the view
 * through the subclass hooks and optionally registers EventBus; onDestroy undoes these steps in
 * reverse. setContentView is overridden so that every layout load writes getPageTitle into the
 * title bar. A runtime permission request keeps its listener and permission list in fields until a
 * result arrives, either through onRequestPermissionsResult or on the next onResume after the
 * system dialog paused the page. The class also offers a reusable loading dialog, navigation
 * helpers and fragment replacement.
 */
package com.valmetor.im.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valmetor.im.ActivityManager;
import com.valmetor.im.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 所有页面的基类。onCreate 依次调用 loadViewLayout（setContentView）→ ButterKnife 绑定 →
 * findViews → setListener；子类在 super.onCreate 之前把 isRegisterEventBus 设为 true 即注册 EventBus。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** 运行时权限请求码 */
    private static final int REQUEST_CODE_PERMISSIONS = 0x7E01;

    /** 在 super.onCreate 之前设为 true，页面创建时注册 EventBus，销毁时注销 */
    protected boolean isRegisterEventBus;

    /**
     * Released in onDestroy so that bound views are not referenced after the page dies.
     */
    private Unbinder mUnbinder;
    /**
     * Created on the first showPdDialog call and reused afterwards.
     */
    private LoadingDialog mPdDialog;

    /**
     * Non-null only while a permission request is pending. deliverPermissionResult clears it, so
     * each request is answered at most once.
     */
    private OnRuntimePermissionListener mPermissionListener;
    private String[] mRequestedPermissions;
    /**
     * Set when the page pauses during a pending request, as happens when the system dialog covers
     * it. onResume uses it as the fallback trigger.
     */
    private boolean mPausedForPermissions;

    public interface OnRuntimePermissionListener {
        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }

    public abstract void loadViewLayout();

    public abstract void findViews();

    public abstract void setListener();

    /** 页面标题，setContentView 时写入标题栏 page_title_text；返回 null 时不写 */
    public abstract String getPageTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // loadViewLayout must call setContentView before ButterKnife binds; otherwise the views it
        // binds do not exist yet.
        loadViewLayout();
        mUnbinder = ButterKnife.bind(this);
        findViews();
        setListener();
        // Registration also requires the helper check to pass, and it skips an instance that is
        // already registered, which EventBus would reject.
        if (isRegisterEventBus && EventBusHelper.hasSubscriber(this)
                && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** 每次设置布局后都写上页面标题（有的页面 onCreate 里再次调用 loadViewLayout） */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View title = findViewById(R.id.page_title_text);
        String pageTitle = getPageTitle();
        // The title is written only when the layout has a TextView with that id and the subclass
        // returns non-null, so layouts without a title bar are unaffected.
        if (title instanceof TextView && pageTitle != null) {
            ((TextView) title).setText(pageTitle);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses during a pending request are marked, so an ordinary pause and resume
        // delivers nothing.
        if (mPermissionListener != null) {
            mPausedForPermissions = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 子类重写 onRequestPermissionsResult 而没有调用 super 时，结果在这里按当前授权状态交给监听
        if (mPermissionListener != null && mPausedForPermissions) {
            deliverPermissionResult();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy: the dialog is dismissed, EventBus unregistered,
        // views unbound and the activity removed from ActivityManager.
        dismissPdDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 申请运行时权限：都已授予时立刻 onGranted，否则向系统申请，结果交给 listener。
     */
    public void requestRuntimePermissions(String[] permissions, OnRuntimePermissionListener listener) {
        List<String> denied = deniedPermissions(this, permissions);
        // Example: asking for camera and storage when camera is already granted sends only storage
        // to the system. The result is later rechecked over both permissions.
        if (denied.isEmpty()) {
            listener.onGranted();
            return;
        }
        mPermissionListener = listener;
        mRequestedPermissions = permissions;
        // Resetting the flag keeps a pause left over from an earlier request from triggering an
        // early delivery.
        mPausedForPermissions = false;
        // Only the missing permissions go to the system, tagged with this class's request code.
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS && mPermissionListener != null) {
            // Results with other request codes pass through untouched for subclasses.
            deliverPermissionResult();
        }
    }

    private void deliverPermissionResult() {
        OnRuntimePermissionListener listener = mPermissionListener;
        // The grant state is read again rather than taken from grantResults, so both delivery
        // paths report the same answer.
        List<String> denied = deniedPermissions(this, mRequestedPermissions);
        // The fields are cleared before the callback, so the listener may start a new request and
        // a later onResume finds nothing pending.
        mPermissionListener = null;
        mRequestedPermissions = null;
        mPausedForPermissions = false;
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }

    /** permissions 中尚未授予的那些 */
    static List<String> deniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        // A null array yields an empty list, which callers treat as fully granted.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    /** 布局中 android:onClick="back" */
    public void back(View view) {
        finish();
    }

    public void back() {
        finish();
    }

    public void showPdDialog(Context context, String message) {
        // Nothing is shown once the page is finishing. The reused dialog keeps the context passed
        // on its first creation.
        if (isFinishing()) {
            return;
        }
        if (mPdDialog == null) {
            mPdDialog = new LoadingDialog(context);
        }
        mPdDialog.show(message);
    }

    public void dismissPdDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (mPdDialog != null && mPdDialog.isShowing()) {
            mPdDialog.dismiss();
        }
    }

    public void goNext(Class<?> cls, String key, boolean value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /** map 的各项放进一个 Bundle，以 key 放入 Intent（目标页用 getBundleExtra(key) 读取） */
    public void goNext(Class<?> cls, String key, Map<String, String> map) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, ActivityManager.toBundle(map));
        startActivity(intent);
    }

    /** 以 fragment 替换容器中的内容，不加入回退栈 */
    public void replaceFragNoBack(int containerId, Fragment fragment) {
        // commitAllowingStateLoss lets this run after state has been saved, but the change may be
        // lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }

    /** 同 replaceFragNoBack，带左右滑动动画 */
    public void replaceFragNoBackAndAnim(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }

    /** 消息为空时显示默认的“加载中...” */
    static String loadingText(Context context, String message) {
        return TextUtils.isEmpty(message) ? context.getString(R.string.loading) : message;
    }
}
