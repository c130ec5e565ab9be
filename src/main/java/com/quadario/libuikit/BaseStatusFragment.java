/*
 * Keeps its root view across view recreations and drives a StatusView through loading, empty,
 * error and content states. The first onCreateView inflates the layout, builds the status layout
 * with its error click wired to onRetry, runs initView, and calls onLazyLoad if the fragment is
 * visible. isViewCreated records whether a view currently exists. setUserVisibleHint uses it so
 * that onLazyLoad or onInvisible run only while the view is alive, whereas onUserVisible and
 * onUserInvisible fire on every call.
 */
package com.quadario.libuikit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quadario.libuikit.layout.StatusView;

public abstract class BaseStatusFragment extends Fragment {

    /**
     * 页面的根布局view
     */
    protected View rootView;

    /**
     * 用于表示fragment 生命 生命周期  调用onCreateView后为true，调用onDestoryView为false
     */
    protected boolean isViewCreated = false;


    /**
     * 自定义状态视图
     */
    protected StatusView statusLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(getLayoutId(), null);
            // The status layout is built before initView, so subclasses can create objects in
            // initStatusLayout that initView then uses, such as the list adapter.
            initStatusLayout();
            initView(rootView);
            //用于处理 fragment 以viewpager的方式切换  只有切换的是当前fragment时加载数据 适应一些闲置的懒加载
            if (getUserVisibleHint()) {
                // Runs only on the first inflation; a reused root reaches onLazyLoad only through
                // setUserVisibleHint.
                onLazyLoad();
            }
        }
        // Set on every call, for a new or a reused root, and cleared again in onDestroyView.
        isViewCreated = true;

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * createStatusLayout may return null; each show method then does nothing and no retry click is
     * wired.
     */
    public void initStatusLayout() {
        statusLayout = createStatusLayout();
        if (statusLayout != null) {
            statusLayout.setOnErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
        }
    }

    /**
     * 展示为空布局
     */
    protected void showEmpty() {
        if (statusLayout != null) {
            statusLayout.showEmpty();
        }
    }

    /**
     * 展示加载布局
     */
    protected void showLoading() {
        if (statusLayout != null) {
            statusLayout.showLoading();
        }
    }

    /**
     * 展示加载成功
     */
    protected void showContent() {
        if (statusLayout != null) {
            statusLayout.showContent();
        }
    }

    /**
     * 展示自定义的空提示
     */
    void showEmptyMessage(String message) {
        if (statusLayout != null) {
            statusLayout.showEmptyMessage(message);
        }
    }

    /**
     * 展示自定义的错误提示
     */
    protected void showErrorMessage(String message) {
        if (statusLayout != null) {
            statusLayout.showErrorMessage(message);
        }
    }

    /**
     * 展示请求错误布局
     */
    protected void showError() {
        if (statusLayout != null) {
            statusLayout.showError();
        }
    }

    /**
     * 点击错误布局时重试
     */
    protected abstract void onRetry();


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
        if (!isViewCreated) {//视图被移除 不向下执行分发
            return;
        }
        // Every switch to visible while the view exists calls onLazyLoad again, not just the first
        // one; every other call here ends in onInvisible.
        if (getUserVisibleHint() && isVisibleToUser) {
            onLazyLoad();
        } else {
            onInvisible();
        }

    }

    /**
     * onViewCreated状态下 页面可见调用
     */
    protected void onLazyLoad() {

    }

    /**
     * onViewCreated状态下 页面不可见调用
     */
    protected void onInvisible() {

    }

    /**
     * fragment在viewpager切换 用户可见
     */
    protected void onUserVisible() {

    }

    /**
     * fragment在viewpager切换 用户不可见
     */
    protected void onUserInvisible() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that visibility changes after the view is gone skip the lazy hooks until
        // onCreateView runs again.
        isViewCreated = false;

    }

    /**
     * 返回页面根布局view的layout id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initView(View root);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 创建自定义状态视图
     */
    protected abstract StatusView createStatusLayout();
}
