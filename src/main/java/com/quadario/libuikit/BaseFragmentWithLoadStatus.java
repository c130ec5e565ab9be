/*
 * Switches a fragment between loading, empty and error states using one loading view and two
 * ViewStubs that are inflated on first use. initStubViews must run first on a root that holds the
 * three ids, otherwise showing the empty or error view throws. Each show method makes its own view
 * visible and hides the other two. The error view also acts as a retry button: a tap switches to
 * loading and calls onReload.
 */
package com.quadario.libuikit;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

public abstract class BaseFragmentWithLoadStatus extends BaseFragment {

    protected ViewStub emptyStub;

    protected ViewStub errorStub;

    protected View loadingView;

    protected View emptyView;

    protected View errorView;


    protected void initStubViews(View root) {
        loadingView = root.findViewById(R.id.layout_loading);
        // A clickable view consumes touches, so taps on the loading overlay do not reach the
        // content beneath it.
        loadingView.setClickable(true);
        emptyStub = root.findViewById(R.id.layout_empty);
        errorStub = root.findViewById(R.id.layout_error);

    }

    private void inflateEmptyView() {
        if (emptyStub == null) {
            throw new IllegalArgumentException("initStubViews first. include pl_libutil_layout_load_status_view.xml in your xml");
        }
        // A ViewStub can be inflated only once, so the inflated view is kept in emptyView and
        // reused on later calls.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
        }
    }

    private void inflateErrorView() {
        // The loading view is checked as well, because the retry click below makes it visible.
        if (errorStub == null || loadingView == null) {
            throw new IllegalArgumentException("initStubViews first.  include pl_libutil_layout_load_status_view.xml in your xml");
        }
        if (errorView == null) {
            errorView = errorStub.inflate();
            // The listener is attached once, when the stub is inflated, so repeated showErrorView
            // calls do not stack handlers.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    onReload();
                }
            });
        }
    }

    private void hideErrorView() {
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void hideEmptyView() {

        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showLoading() {
        // Only a GONE loading view is revealed; one set to INVISIBLE elsewhere is left as it is.
        if (loadingView != null && loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void showEmptyView() {
        inflateEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void showEmptyMessage(String message) {
        showEmptyView();
        // A null or empty message keeps the text that is already in the layout.
        if (emptyView != null && !TextUtils.isEmpty(message)) {
            ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(message);
        }
    }

    protected void showErrorView() {
        inflateErrorView();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void showErrorMessage(String message) {
        showErrorView();
        if (errorView != null && !TextUtils.isEmpty(message)) {
            ((TextView) errorView.findViewById(R.id.tv_load_error)).setText(message);
        }
    }

    public abstract void onReload();

    /**
     * Touches only views that already exist and inflates no stub, so it does not throw even before
     * initStubViews.
     */
    public void hideAllStatusViews() {
        hideEmptyView();
        hideErrorView();
        hideLoading();
    }


}
