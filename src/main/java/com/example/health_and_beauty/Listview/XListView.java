/*
 * A ListView that adds a pull-down refresh header and a load-more footer, and reports both
 * gestures to an IXListViewListener. onTouchEvent tracks vertical finger moves. At the top it
 * grows the header by the move divided by 1.8; at the bottom it sums the upward pull. On release,
 * a header taller than its natural height starts a refresh, and an upward pull over 50 pixels
 * starts a load. mPullRefreshing and mPullLoading block repeat callbacks until the caller calls
 * stopRefresh or stopLoadMore. Loading more is off until setPullLoadEnable(true), and the footer
 * joins the list on the first setAdapter.
 */
package com.example.health_and_beauty.Listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.health_and_beauty.R;

/**
 * ListView with a pull-down refresh header (always the first row, so item positions start at 1)
 * and a load-more footer: pulling up at the bottom or tapping the footer loads more.
 */
public class XListView extends ListView {

    /**
     * Both callbacks run on the UI thread, from touch or click handling. The caller must end each
     * one with stopRefresh or stopLoadMore, or no further callback of that kind fires.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Raw screen pixels of upward pull, summed over one gesture, that arm a load on release.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener mListViewListener;
    private View mHeaderView;
    /**
     * Natural height of the header content, from its layout. Pulling past it arms a refresh, and a
     * running refresh holds the header at this height.
     */
    private int mHeaderViewHeight;
    private View mHeaderArrow;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderHintTextView;
    private View mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterHintTextView;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;
    /**
     * -1 means no finger position is known yet. It is reset on up or cancel and seeded on the next
     * event.
     */
    private float mLastY = -1;
    /**
     * Upward distance pulled since the last down event. It grows as the finger moves up.
     */
    private float mPullUp = 0;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
        View headerContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        // Taken from the layout params, so the header layout needs a fixed height. wrap_content or
        // match_parent would give a negative number.
        mHeaderViewHeight = headerContent.getLayoutParams().height;
        mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHintTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        // The header starts at height 0, so it is hidden until pulled.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // not a list item: the item clicks of the callers count only the rows of their lists
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHintTextView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        // Footer content stays hidden until setPullLoadEnable(true).
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, after the header, so that it stays the last row
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Added as not selectable, so tapping it raises no item click. Only the footer's own
            // click listener reacts.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Turning refresh off collapses the header at once but does not clear mPullRefreshing.
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterContent.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
            mFooterView.setClickable(false);
        } else {
            // Enabling clears any old loading flag, so the next pull or tap can load again.
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(false, R.string.xlistview_footer_hint_normal);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running. Ending one collapses the header.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(false, R.string.xlistview_footer_hint_normal);
        }
    }

    private void startLoadMore() {
        // Repeat triggers during a load, or with loading disabled, are ignored.
        if (mPullLoading || !mEnablePullLoad) {
            return;
        }
        mPullLoading = true;
        setFooterState(true, R.string.xlistview_footer_hint_normal);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setFooterState(boolean loading, int hint) {
        mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mFooterHintTextView.setVisibility(loading ? View.GONE : View.VISIBLE);
        mFooterHintTextView.setText(hint);
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // The height is clamped at 0, but ready uses the unclamped value. Example: with
        // mHeaderViewHeight 60, a height of 75 turns the arrow 180 degrees and shows the ready
        // hint.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
        boolean ready = height > mHeaderViewHeight;
        mHeaderArrow.setVisibility(mPullRefreshing ? View.GONE : View.VISIBLE);
        mHeaderArrow.setRotation(ready ? 180 : 0);
        mHeaderProgressBar.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
        mHeaderHintTextView.setText(mPullRefreshing ? R.string.xlistview_header_hint_loading
                : ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position when the first event seen is not a down event, so the first move
        // gives a delta of 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int headerHeight = mHeaderView.getLayoutParams().height;
                // The header grows only at the top of the list. Once it shows, upward moves shrink
                // it too. Example: a 90-pixel drag adds 50 pixels of header. Returning true stops
                // the list from scrolling during the pull.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    // 下拉：显示头部
                    setHeaderVisibleHeight(headerHeight + (int) (deltaY / 1.8f));
                    setSelection(0);
                    return true;
                }
                // deltaY is negative when the finger moves up, so subtracting it adds to mPullUp.
                // Example: three moves of -20 make 60, above 50, so the ready hint shows.
                if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // 上拉：松开后加载更多
                    mPullUp -= deltaY;
                    setFooterState(false, mPullUp > PULL_LOAD_MORE_DELTA
                            ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // A release with the header past its natural height starts a refresh: the header
                // snaps back to that height and the listener is called once.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && mHeaderView.getLayoutParams().height > mHeaderViewHeight) {
                    mPullRefreshing = true;
                    setHeaderVisibleHeight(mHeaderViewHeight);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                } else if (!mPullRefreshing && mHeaderView.getLayoutParams().height > 0) {
                    setHeaderVisibleHeight(0);
                }
                // startLoadMore checks the flags again, so a pull over 50 pixels with loading
                // disabled or already running does nothing.
                if (mPullUp > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                mPullUp = 0;
                break;
        }
        // Events not consumed above still reach ListView, so normal scrolling and clicks keep
        // working.
        return super.onTouchEvent(ev);
    }
}
