/*
 * Base for feature fragments built on EaseBaseFragment. onCreateView inflates getViewId into
 * mRootView and binds ButterKnife; onDestroyView unbinds and hides the loading dialog. EventBus
 * registration made in onCreate is removed in onDestroy. The class also offers back navigation, a
 * lazily created loading dialog and keyboard helpers. It switches fragments in two ways: hiding
 * one fragment and adding another to its container, or replacing content inside a container of the
 * host activity.
 */
package com.valmetor.im.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.hyphenate.easeui.ui.EaseBaseFragment;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 业务 Fragment 基类：onCreateView 加载 getViewId() 到 mRootView 并做 ButterKnife 绑定，
 * 随后（EaseBaseFragment.onActivityCreated）调用 initView、setUpView。
 */
public abstract class BaseFragment extends EaseBaseFragment {

    protected Activity mActivity;
    protected View mRootView;
    /** 在 super.onCreate 之前设为 true 即注册 EventBus */
    protected boolean isRegisterEventBus;

    private Unbinder mUnbinder;
    private LoadingDialog mLoadingDialog;

    protected abstract int getViewId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard matches the activity base: the flag must be set, the helper check must pass,
        // and the fragment must not already be registered.
        if (isRegisterEventBus && EventBusHelper.hasSubscriber(this)
                && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getViewId(), container, false);
        // Binding happens on each view creation and is undone in onDestroyView, because the view
        // can be destroyed and rebuilt while the fragment lives on.
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // The loading dialog is dismissed along with the view so it never outlives it.
        dismissLoading();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy mirrors registration in onCreate, so events still arrive
        // while the view is torn down and rebuilt.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** 回到上一个 Fragment；没有可回退的就关闭页面 */
    public void back() {
        FragmentManager fm = getFragmentManager();
        // Pops only this fragment's manager's back stack; when that stack is empty, the whole page
        // closes.
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (mActivity != null) {
            mActivity.finish();
        }
    }

    protected void showLoading(String message) {
        showLoading(mActivity, message);
    }

    protected void showLoading(Context context, String message) {
        // Skips when the fragment is detached, even if a different valid context is passed in.
        if (context == null || !isAdded()) {
            return;
        }
        if (mLoadingDialog == null) {
            // The reused dialog keeps the context passed on its first creation.
            mLoadingDialog = new LoadingDialog(context);
        }
        mLoadingDialog.show(message);
    }

    protected void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** 隐藏 from，显示 to（to 加到 from 所在的容器），加入回退栈，back() 回到 from */
    protected void hideAndShowFragment(Fragment from, Fragment to) {
        FragmentManager fm = from.getFragmentManager();
        if (fm == null) {
            return;
        }
        // The new fragment goes into from's container within from's manager, and the back stack
        // entry lets back() remove it and show from again.
        fm.beginTransaction()
                .hide(from)
                .add(from.getId(), to)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** 隐藏 from，显示 to，不加入回退栈 */
    protected void hideAndShowFragmentNoBack(Fragment from, Fragment to) {
        FragmentManager fm = from.getFragmentManager();
        if (fm == null) {
            return;
        }
        // With no back stack entry, from stays hidden until code shows it again.
        fm.beginTransaction()
                .hide(from)
                .add(from.getId(), to)
                .commitAllowingStateLoss();
    }

    /** 替换页面容器 containerId 中的 Fragment，不加入回退栈 */
    protected void replaceFragNoBack(int containerId, Fragment fragment) {
        // Uses the activity's manager, not this fragment's, so containerId must be in the activity
        // layout.
        FragmentManager fm = hostFragmentManager();
        if (fm != null) {
            fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        }
    }

    /** 替换页面容器 containerId 中的 Fragment，加入回退栈 */
    protected void replaceFragment(int containerId, Fragment fragment) {
        FragmentManager fm = hostFragmentManager();
        if (fm != null) {
            fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /** 弹出软键盘 */
    protected void showInputMethod() {
        if (mActivity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is showing
        // hides it.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /** 收起软键盘 */
    protected void hideKeyboard() {
        if (mActivity == null) {
            return;
        }
        View focus = mActivity.getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private FragmentManager hostFragmentManager() {
        return mActivity instanceof FragmentActivity
                ? ((FragmentActivity) mActivity).getSupportFragmentManager() : null;
    }
}
