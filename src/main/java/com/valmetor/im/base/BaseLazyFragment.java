/*
 * Base for fragments that build their view early but load data only when shown. onCreateView
 * inflates getViewId and binds views with ButterKnife. onActivityCreated runs initView and then
 * the first load attempt, and later attempts come from setUserVisibleHint(true) and
 * onHiddenChanged(false). Every attempt goes through lazyLoad, whose flags decide whether initData
 * runs. EventBus registration in onCreate is matched by unregistration in onDestroy, and the
 * shared loading dialog closes together with the view.
 */
package com.valmetor.im.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 懒加载 Fragment：视图建好后调用 initView；第一次对用户可见时调用 initData。
 * setFragmentTarget() 返回 true 时数据只加载一次，返回 false 时每次重新可见都再加载。
 */
public abstract class BaseLazyFragment extends Fragment {

    /**
     * Set in onAttach by casting the context, so the host must be an Activity; any other context
     * throws ClassCastException.
     */
    protected Activity mActivity;
    protected View mRootView;
    /** 在 super.onCreate 之前设为 true 即注册 EventBus */
    protected boolean isRegisterEventBus;

    private Unbinder mUnbinder;
    private LoadingDialog mLoadingDialog;
    /**
     * True only from onActivityCreated until onDestroyView; a visibility hint that arrives before
     * the view exists is ignored by lazyLoad, and the load then waits for onActivityCreated.
     */
    private boolean mViewCreated;
    /**
     * Reset whenever the view is recreated, so a fragment whose view is rebuilt loads again even
     * when setFragmentTarget returns true.
     */
    private boolean mDataLoaded;

    protected abstract int getViewId();

    protected abstract void initView();

    /** 加载数据，在第一次可见时调用 */
    protected abstract void initData();

    /** true：数据只加载一次；false：每次可见都加载 */
    protected abstract boolean setFragmentTarget();

    protected String getFragmentTitle() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasSubscriber avoids the register exception for classes without handlers, and
        // isRegistered avoids the one EventBus throws when the same object registers twice.
        if (isRegisterEventBus && EventBusHelper.hasSubscriber(this)
                && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getViewId(), container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before the view counts as created, so initData can never run ahead of it.
        initView();
        mViewCreated = true;
        mDataLoaded = false;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (!mViewCreated || !getUserVisibleHint() || isHidden()) {
            return;
        }
        // With setFragmentTarget true, the first visible load runs and later ones return here;
        // with false, every pass reaches initData.
        if (mDataLoaded && setFragmentTarget()) {
            return;
        }
        mDataLoaded = true;
        initData();
    }

    @Override
    public void onDestroyView() {
        mViewCreated = false;
        dismissLoading();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected void showLoading(Context context, String message) {
        if (context == null || !isAdded()) {
            return;
        }
        if (mLoadingDialog == null) {
            // The context from the first call is kept; later calls only need to pass a non-null
            // one.
            mLoadingDialog = new LoadingDialog(context);
        }
        mLoadingDialog.show(message);
    }

    protected void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** 替换页面（宿主 Activity）容器 containerId 中的内容，加入回退栈 */
    protected void replaceFragment(int containerId, Fragment fragment) {
        // Does nothing when the host isn't a FragmentActivity; commitAllowingStateLoss lets the
        // commit go through after state was saved instead of throwing.
        if (mActivity instanceof FragmentActivity) {
            ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                    .replace(containerId, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    protected void goNext(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }
}
