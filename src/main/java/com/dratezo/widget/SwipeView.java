/*
 * Horizontal swipe row for exactly two children: child 0 is the content and child 1 the delete
 * view, laid out flush to the content's right edge. One offset, mOffset, is the content's left
 * edge and drives both children's positions. ViewDragHelper lets either child be dragged, clamps
 * the motion, converts it to that offset and relays out both. A release settles the content to
 * open or closed through computeScroll, and updateStatus reports open, close or swiping to the
 * listener.
 */
package com.dratezo.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeView extends FrameLayout {

    private ViewDragHelper mDragHelper;
    /**
     * Always kept within [-deleteWidth, 0]: 0 is closed, -deleteWidth shows the whole delete view.
     */
    private int mOffset;
    /**
     * Last reported state, so onOpen and onClose each fire once per transition rather than on
     * every frame.
     */
    private boolean mOpen;
    private OnSwipeStatusChangeListener mListener;

    public SwipeView(Context context) {
        super(context);
        init();
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return true;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDeleteWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Converts the dragged child's left to a content offset, clamps it, then converts
                // back. With a content width of 300 and a delete width of 120, a delete left of
                // 150 gives -150, clamped to -120, and is returned as 180.
                int offset = child == getContentView() ? left : left - getContentView().getWidth();
                offset = Math.max(-getDeleteWidth(), Math.min(0, offset));
                return child == getContentView() ? offset : offset + getContentView().getWidth();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_DRAGGING) {
                    // Once a horizontal drag starts, the parent (for example a list) may no longer
                    // intercept, so a vertical scroll cannot steal the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Both children are placed from this single offset, so they move together
                // whichever one was dragged.
                mOffset = changedView == getContentView() ? left : left - getContentView().getWidth();
                layoutChildren();
                updateStatus();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A leftward fling opens and a rightward fling closes; with no velocity it opens
                // past halfway. Delete width 120 and offset -70 is below -60, so it opens.
                boolean open = xvel < 0 || (xvel == 0 && mOffset < -getDeleteWidth() / 2);
                mDragHelper.smoothSlideViewTo(getContentView(), open ? -getDeleteWidth() : 0, 0);
                ViewCompat.postInvalidateOnAnimation(SwipeView.this);
            }
        });
    }

    public void setOnSwipeStatusChangeListener(OnSwipeStatusChangeListener listener) {
        mListener = listener;
    }

    public void fastClose() {
        // Cancels any settle animation first, so computeScroll cannot move the content back after
        // the snap to 0.
        mDragHelper.abort();
        mOffset = 0;
        layoutChildren();
        updateStatus();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Consumes every event, so this view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each settle step moves the content through the helper, which calls onViewPositionChanged
        // and so keeps the delete view and the status in step.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Ignores FrameLayout's own placement; positions come only from mOffset and the measured
        // sizes.
        layoutChildren();
    }

    private void layoutChildren() {
        View content = getContentView();
        View delete = getChildAt(1);
        content.layout(mOffset, 0, mOffset + content.getMeasuredWidth(), content.getMeasuredHeight());
        delete.layout(mOffset + content.getMeasuredWidth(), 0,
                mOffset + content.getMeasuredWidth() + delete.getMeasuredWidth(), delete.getMeasuredHeight());
    }

    private void updateStatus() {
        if (mOffset == 0) {
            if (mOpen) {
                mOpen = false;
                if (mListener != null) {
                    mListener.onClose(this);
                }
            }
        } else if (mOffset == -getDeleteWidth()) {
            if (!mOpen) {
                mOpen = true;
                if (mListener != null) {
                    mListener.onOpen(this);
                }
            }
        } else if (mListener != null) {
            // Fires for every offset strictly between the two ends; at an end that repeats the
            // current state, nothing fires.
            mListener.onSwiping(this);
        }
    }

    private View getContentView() {
        return getChildAt(0);
    }

    private int getDeleteWidth() {
        return getChildAt(1).getMeasuredWidth();
    }

    public interface OnSwipeStatusChangeListener {
        void onOpen(SwipeView swipeView);

        void onClose(SwipeView swipeView);

        void onSwiping(SwipeView swipeView);
    }
}
