/*
 * Defines what a pull-to-refresh header or footer layout offers: its content size, its current
 * State, a way to set that State, and pull progress as a scale.
 */
package com.ralsadex.PhonenScreen.PullToRefresh.ui;

public interface ILoadingLayout {
    // ---顶部刷新layout和底部加载更多layout使用
    public static enum State {
        // 无状态
        NONE,
        // 重置
        RESET,
        // 下拉刷新
        PULL_TO_REFRESH,
        // 松开刷新,顶部刷新layout和底部加载更多layout为松开加载更多
        RELEASE_TO_REFRESH,
        // 刷新中
        REFRESHING,
        // 暂无此状态
        @Deprecated
        LOADING,
        // 无更多数据状态
        NO_MORE_DATA
    }

    public int getContentSize();

    public State getState();

    public void onPull(float scaleOfLayout);

    public void setState(State state);

}
