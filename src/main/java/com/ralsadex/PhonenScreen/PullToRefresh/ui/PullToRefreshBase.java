/*
 * Stacks the header above a content view that the subclass creates, and uses negative top padding
 * equal to the header height so that at scroll 0 the header sits just out of sight. A gesture
 * becomes a pull once the finger moves down by more than the touch slop while the content reports
 * it is at its top. From then on each move scrolls the whole layout by a fraction of the finger
 * movement and updates the header state. On release, the state left by the last move decides
 * whether a refresh starts, with the header held open and the listener called, or the header snaps
 * back. The caller ends a refresh with onPullDownRefreshComplete.
 */
package com.ralsadex.PhonenScreen.PullToRefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ralsadex.PhonenScreen.PullToRefresh.ui.ILoadingLayout.State;

/**
 * 下拉刷新的基类：顶部是 LoadingLayout，下面是可刷新的 View；内容到顶时向下拉出头部，
 * 松开时若已拉过头部高度则进入刷新并回调 OnRefreshListener，刷新完由 onPullDownRefreshComplete 收回。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    // 手指移动距离与头部移动距离的比例
    private static final float OFFSET_RADIO = 2.5f;

    private final LoadingLayout mHeaderLayout;
    private final T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    private final int mTouchSlop;
    /**
     * Y of the last touch point that a delta is measured from; it only moves forward when a move
     * is taken as part of a pull, so small movements accumulate until they pass the slop.
     */
    private float mLastMotionY = -1;
    /**
     * True while the current gesture is a header pull. It is shared by both touch methods, so a
     * gesture taken over in intercept is handled as a pull in onTouchEvent. It is cleared on down
     * and on release.
     */
    private boolean mIsHandledTouchEvent = false;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Minimum downward movement in pixels before a move counts as a pull, so taps and small
        // jitters still reach the content.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context);
        addView(mHeaderLayout);
        // Called from the base constructor before the subclass constructor body runs, so
        // implementations cannot rely on subclass fields being set.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 头部藏在上方
        setPadding(0, -mHeaderLayout.getContentSize(), 0, 0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Subclasses return true only when the content is scrolled to its very top; no pull starts
     * otherwise.
     */
    protected abstract boolean isReadyForPullDown();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    public boolean isPullRefreshing() {
        return mHeaderLayout.getState() == State.REFRESHING;
    }

    /**
     * This has no effect unless a refresh is running, so a second call does nothing.
     */
    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            mHeaderLayout.setState(State.RESET);
            // Scroll 0 puts the header back behind the negative top padding.
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                // Upward moves give a negative deltaY and never start a pull; a refresh already
                // running also blocks a new one.
                if (!isPullRefreshing() && deltaY > mTouchSlop && isReadyForPullDown()) {
                    // Moving the reference point here makes the first pull step start from the
                    // takeover point, so the header does not jump by the slop distance.
                    mLastMotionY = event.getY();
                    mIsHandledTouchEvent = true;
                }
                break;
            default:
                break;
        }
        // Returning true steals the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                // Returning true on down keeps move and up events coming here when no child took
                // the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                if (!mIsHandledTouchEvent) {
                    // Same takeover test as in intercept, for gestures that reach this view
                    // without being intercepted.
                    if (isPullRefreshing() || deltaY <= mTouchSlop || !isReadyForPullDown()) {
                        return true;
                    }
                    mIsHandledTouchEvent = true;
                }
                mLastMotionY = event.getY();
                // Example: a 50 px finger move divided by 2.5 moves the header 20 px.
                pullHeaderLayout(deltaY / OFFSET_RADIO);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    // Only a header pulled past its full height on the last move starts a refresh;
                    // any shorter pull resets it.
                    if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        mHeaderLayout.setState(State.RESET);
                        scrollTo(0, 0);
                    }
                    return true;
                }
                // A gesture that never became a pull is not consumed.
                return false;
            default:
                return false;
        }
    }

    private void pullHeaderLayout(float delta) {
        // Scroll Y is clamped at or below 0: a downward delta makes it more negative and reveals
        // the header, and an upward one shrinks it back but never scrolls the content past its
        // start.
        scrollTo(0, Math.min(0, (int) (getScrollY() - delta)));
        int size = mHeaderLayout.getContentSize();
        mHeaderLayout.onPull(Math.abs(getScrollY()) / (float) size);
        // Example with a 120 px header: scroll Y of -130 gives RELEASE_TO_REFRESH and -100 gives
        // PULL_TO_REFRESH; exactly -120 stays PULL_TO_REFRESH because the comparison is strict.
        mHeaderLayout.setState(Math.abs(getScrollY()) > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private void startRefreshing() {
        mHeaderLayout.setState(State.REFRESHING);
        // Holds the header exactly fully shown while the refresh runs.
        scrollTo(0, -mHeaderLayout.getContentSize());
        // Without a listener the header stays in REFRESHING until onPullDownRefreshComplete is
        // called.
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }
}
