/*
 * Builds the pull-to-refresh header in code rather than from a layout file: a centred horizontal
 * row with a small spinner, then a column holding the hint line and the last-update line.
 * PullToRefreshBase reads its fixed height through getContentSize to hide it and to decide when a
 * pull is long enough, and it calls setState on every move. setState is where the hint text and
 * spinner visibility change in response to a new state.
 */
package com.ralsadex.PhonenScreen.PullToRefresh.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.tclmobile.R;

/**
 * 下拉刷新的头部layout：提示文字、最后更新时间和刷新中的进度圈，按 ILoadingLayout 的状态切换。
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final int mContentSize;
    private State mCurState = State.NONE;
    final TextView mHintView;
    final TextView mTimeView;
    final ProgressBar mProgressBar;

    public LoadingLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The height is 60 dp turned into pixels and truncated; at density 2.0 this is 120 px,
        // which is both the header height and the pull distance a refresh needs.
        mContentSize = (int) (60 * context.getResources().getDisplayMetrics().density);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mHintView = new TextView(context);
        mHintView.setTextColor(Color.DKGRAY);
        mTimeView = new TextView(context);
        mTimeView.setTextColor(Color.GRAY);
        mTimeView.setTextSize(12);
        texts.addView(mHintView);
        texts.addView(mTimeView);
        addView(texts);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mContentSize));
        // mCurState starts as NONE, so this RESET passes the equality check and sets the normal
        // hint with the spinner hidden; without it the hint would stay empty until the first pull.
        setState(State.RESET);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mTimeView.setText(getContext().getString(R.string.pull_to_refresh_last_update, label));
    }

    @Override
    public int getContentSize() {
        return mContentSize;
    }

    @Override
    public State getState() {
        return mCurState;
    }

    @Override
    public void onPull(float scaleOfLayout) {
        // The scale argument is not used; each move only keeps the spinner hidden.
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void setState(State state) {
        // The owner calls this on every move event, so repeating the current state returns before
        // the text is set again.
        if (mCurState == state) {
            return;
        }
        mCurState = state;
        // The spinner shows only in REFRESHING; every other state hides it.
        mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                mHintView.setText(R.string.pull_to_refresh_header_hint_ready);
                break;
            case REFRESHING:
                mHintView.setText(R.string.pull_to_refresh_header_hint_loading);
                break;
            // Any state not matched above, such as RESET or PULL_TO_REFRESH, shows the normal
            // hint.
            default:
                mHintView.setText(R.string.pull_to_refresh_header_hint_normal);
                break;
        }
    }
}
