/*
 * Base fragment that sets up an optional title bar once the activity is created and then calls the
 * subclass setup hooks. It also runs runtime permission requests, one at a time. A request stores
 * the listener and the full permission list, and asks the system only for the permissions still
 * missing. The result is delivered at most once: through onRequestPermissionsResult, or through
 * onResume after a pause if the host does not pass the result down. Both paths rebuild the denied
 * list from the current grant state instead of reading grantResults.
 */
package com.hyphenate.easeui.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 基类：视图创建后找到标题栏 title_bar（布局里可以没有）并写上 getFragmentTitle()，再调用 initView、setUpView。
 */
public abstract class EaseBaseFragment extends Fragment {

    /**
     * Marks results that belong to requestRuntimePermissions; results with other codes go only to
     * super.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 0x7E02;

    /**
     * Null when the layout has no title_bar view or that view is not an EaseTitleBar, so callers
     * must check it.
     */
    protected EaseTitleBar titleBar;

    private OnRuntimePermissionListener mPermissionListener;
    private String[] mRequestedPermissions;
    /**
     * Set when the fragment pauses while a request is pending; onResume needs it to treat the next
     * resume as the return from the request.
     */
    private boolean mPausedForPermissions;

    public interface OnRuntimePermissionListener {
        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            View bar = view.findViewById(R.id.title_bar);
            // The instanceof test covers both a missing view and a view of another type; in either
            // case titleBar stays null.
            titleBar = bar instanceof EaseTitleBar ? (EaseTitleBar) bar : null;
            if (titleBar != null) {
                titleBar.setTitle(getFragmentTitle());
            }
        }
        // initView and then setUpView run after the title is set, so both can use titleBar.
        initView();
        setUpView();
    }

    /** 初始化控件 */
    protected abstract void initView();

    /** 设置数据与监听 */
    protected abstract void setUpView();

    protected abstract String getFragmentTitle();

    /** 重新加载页面数据，由子类实现 */
    public void refresh() {
    }

    /** 标题栏左侧显示用户头像 */
    protected void showAndRefreshUserAvatar(EaseUser user) {
        // Skipped when there is no title bar or the fragment is detached. A null user gives a null
        // url, which shows the default avatar.
        if (titleBar == null || getActivity() == null) {
            return;
        }
        EaseUserUtils.setNewUserAvatar(getActivity(), user == null ? null : user.getAvatar(),
                titleBar.getLeftImage(), R.drawable.ease_default_avatar, R.drawable.ease_default_avatar);
    }

    /**
     * 申请运行时权限：都已授予时立刻 onGranted，否则向系统申请，结果交给 listener。
     */
    public void requestRuntimePermissions(String[] permissions, OnRuntimePermissionListener listener) {
        // Only the permissions not yet granted are requested. For example, if camera and storage
        // are asked for and camera is already granted, only storage is requested.
        List<String> denied = denied(permissions);
        if (denied.isEmpty()) {
            listener.onGranted();
            return;
        }
        // A new request replaces any pending listener and clears the pause flag, so only the
        // latest request is answered.
        mPermissionListener = listener;
        mRequestedPermissions = permissions;
        mPausedForPermissions = false;
        requestPermissions(denied.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored listener acts as the guard: once a result has been delivered it is null, so
        // the other delivery path does nothing.
        if (requestCode == REQUEST_CODE_PERMISSIONS && mPermissionListener != null) {
            deliverPermissionResult();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause while a request is pending sets the flag.
        if (mPermissionListener != null) {
            mPausedForPermissions = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 宿主页面没有把权限结果分发下来时，回到前台后按当前授权状态交给监听
        if (mPermissionListener != null && mPausedForPermissions) {
            deliverPermissionResult();
        }
    }

    private void deliverPermissionResult() {
        // The listener is copied and all request state is cleared before it is called. A listener
        // that starts a new request from its callback therefore keeps that new request.
        OnRuntimePermissionListener listener = mPermissionListener;
        // Grant state is read fresh, so both delivery paths give the same outcome.
        List<String> denied = denied(mRequestedPermissions);
        mPermissionListener = null;
        mRequestedPermissions = null;
        mPausedForPermissions = false;
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }

    private List<String> denied(String[] permissions) {
        List<String> denied = new ArrayList<>();
        // With null permissions or a detached fragment the list stays empty, so the caller
        // receives onGranted.
        if (permissions != null && getContext() != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }
}
