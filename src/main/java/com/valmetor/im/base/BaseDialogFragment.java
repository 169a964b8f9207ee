/*
 * Base for dialog fragments. onCreateView inflates the subclass layout and hands it to
 * convertView, and onStart applies the cancel and size settings to the dialog window. setOutCancel
 * and setAnimStyle return this so they can be chained before show, and they take effect at the
 * next onStart. With an animation style the window sits at the bottom at full width; without one
 * it takes 85% of the screen width. Runtime permissions follow the same pending-listener pattern
 * as the activity base, using this class's own request code.
 */
package com.valmetor.im.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valmetor.im.R;

import java.util.List;

/**
 * 对话框 Fragment 基类：加载 setUpLayoutId() 的布局，交给 convertView 设置内容。
 * setOutCancel 控制点外面/返回键是否关闭；setAnimStyle 设置进出动画（此时对话框贴底、占满宽度）。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private static final int REQUEST_CODE_PERMISSIONS = 0x7E03;

    /**
     * Set in onAttach, so it is null before the fragment attaches.
     */
    protected Context mContext;

    /**
     * Defaults to true, meaning the back key and outside taps close the dialog.
     */
    private boolean mOutCancel = true;
    private int mAnimStyle;

    private OnRuntimePermissionListener mPermissionListener;
    private String[] mRequestedPermissions;

    public interface OnRuntimePermissionListener {
        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }

    public abstract int setUpLayoutId();

    public abstract void convertView(DialogViewHolder holder, BaseDialogFragment dialog);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the shared dialog style before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setUpLayoutId(), container, false);
        convertView(new DialogViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart rather than in the setter, so the value reaches a dialog that already
        // exists.
        setCancelable(mOutCancel);
        // Returns early when there is no dialog or window, for example when the fragment is shown
        // embedded rather than as a dialog.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(mOutCancel);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (mAnimStyle != 0) {
            lp.gravity = android.view.Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setWindowAnimations(mAnimStyle);
        } else {
            // Example: on a 1080-pixel-wide screen the dialog is (int)(1080 × 0.85) = 918 pixels
            // wide.
            lp.width = (int) (dm.widthPixels * 0.85f);
        }
        // Height wraps content in both branches.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public BaseDialogFragment setOutCancel(boolean outCancel) {
        mOutCancel = outCancel;
        return this;
    }

    public BaseDialogFragment setAnimStyle(int animStyle) {
        mAnimStyle = animStyle;
        return this;
    }

    public BaseDialogFragment show(FragmentManager manager) {
        // The class's simple name becomes the fragment tag, so two dialogs of the same class share
        // a tag.
        show(manager, getClass().getSimpleName());
        return this;
    }

    /**
     * 申请运行时权限：都已授予时立刻 onGranted，否则向系统申请，结果交给 listener。
     */
    public void requestRuntimePermissions(String[] permissions, OnRuntimePermissionListener listener) {
        // Reuses the activity base's check. mContext must already be set, so call this only after
        // onAttach.
        List<String> denied = BaseActivity.deniedPermissions(mContext, permissions);
        if (denied.isEmpty()) {
            listener.onGranted();
            return;
        }
        mPermissionListener = listener;
        mRequestedPermissions = permissions;
        // The fragment's own requestPermissions routes the result to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(denied.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS && mPermissionListener != null) {
            OnRuntimePermissionListener listener = mPermissionListener;
            // The grant state is re-read over the full requested list, and the fields are cleared
            // before the callback so the listener can start another request.
            List<String> denied = BaseActivity.deniedPermissions(mContext, mRequestedPermissions);
            mPermissionListener = null;
            mRequestedPermissions = null;
            if (denied.isEmpty()) {
                listener.onGranted();
            } else {
                listener.onDenied(denied);
            }
        }
    }

    /** 替换宿主页面容器 containerId 中的内容，不加入回退栈 */
    protected void replaceFragNoBack(int containerId, Fragment fragment) {
        // Does nothing when the host is not a FragmentActivity.
        if (mContext instanceof FragmentActivity) {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                    .replace(containerId, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
