/*
 * Supplies a WebView as the refreshable content and lets a pull start only while the page is
 * scrolled to its top.
 */
package com.ralsadex.PhonenScreen.PullToRefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新的 WebView，布局中直接使用；getRefreshableView() 返回内部的 WebView。
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        // The XML attributes go to the outer layout only; the WebView is built with its defaults.
        return new WebView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // The WebView's own scroll offset; 0 means the top of the page is showing.
        return getRefreshableView().getScrollY() == 0;
    }
}
