/*
 * ListView with a pull-down refresh header and a "查看更多" footer for loading more. The header is a
 * TextView whose height follows the finger while the list is at the top; a release past the
 * threshold sets the refreshing flag, calls onRefresh, and holds the header at threshold height
 * until stopRefresh(). Loading more starts from a footer click or, when auto-load is on, from the
 * scroll settling at the last row; stopLoadMore() restores the footer text. The list registers
 * itself as its own scroll listener and forwards events to the one the caller sets.
 */
package com.dratezo.widget.refreshlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Damps the drag: a 90 px finger move grows the header by 50 px.
     */
    private static final float OFFSET_RATIO = 1.8f;

    private TextView mHeaderText;
    private TextView mFooterText;
    private int mHeaderThreshold;
    /**
     * -1 means no touch is being tracked; it is reset on UP and CANCEL.
     */
    private float mLastY = -1;

    private boolean mEnablePullRefresh = true;
    private boolean mEnableAutoLoad = false;
    private boolean mPullRefreshing = false;
    private String mRefreshTime;

    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Header height needed to trigger a refresh: 60 dp, which is 120 px at density 2.
        mHeaderThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextColor(Color.GRAY);
        // The header starts at height 0; setHeaderHeight changes this layout params height
        // directly.
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setTextColor(Color.GRAY);
        mFooterText.setPadding(0, padding, 0, padding);
        mFooterText.setText("查看更多");
        // Hidden until setPullLoadEnable(true), though auto-load still calls startLoadMore while
        // it is hidden.
        mFooterText.setVisibility(View.GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        // Goes to super because the override below only stores the caller's listener, which keeps
        // this class in the scroll callback path.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        updateHeaderText();
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mFooterText.setText("查看更多");
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event seen may not be ACTION_DOWN (for example after a child handled it), so
        // the last Y is seeded from whatever arrives.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderText.getLayoutParams().height;
                // The header changes only when the top row is visible and it is already open or
                // the finger moves down; setSelection(0) then keeps the header pinned at the top
                // while it resizes.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    setHeaderHeight(height + (int) (deltaY / OFFSET_RATIO));
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
                    // The refreshing flag stops a second release during a refresh from calling
                    // onRefresh again.
                    if (!mPullRefreshing && mHeaderText.getLayoutParams().height > mHeaderThreshold) {
                        mPullRefreshing = true;
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    // While refreshing, the header settles at threshold height to show the
                    // refreshing text; otherwise it collapses to 0.
                    setHeaderHeight(mPullRefreshing ? mHeaderThreshold : 0);
                }
                break;
        }
        // Always passed on so normal list scrolling and item clicks still work during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad
                && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Shared by the footer click and auto-load; the loading text stays until stopLoadMore().
     */
    private void startLoadMore() {
        mFooterText.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // Upward drags can yield negative heights; these are clamped to 0.
        mHeaderText.getLayoutParams().height = Math.max(height, 0);
        updateHeaderText();
        mHeaderText.requestLayout();
    }

    private void updateHeaderText() {
        String state;
        if (mPullRefreshing) {
            state = "正在刷新...";
        } else if (mHeaderText.getLayoutParams().height > mHeaderThreshold) {
            state = "释放刷新";
        } else {
            state = "下拉刷新";
        }
        // When a refresh time is set, it is added on a second line under the state text.
        mHeaderText.setText(mRefreshTime == null ? state : state + "\n上次更新：" + mRefreshTime);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
