/*
 * Lays out three children in a vertical LinearLayout: a header held above view by a negative top
 * margin, the wrapped view from XML, and a footer appended after it. All movement is done through
 * that one header margin. Raising it toward 0 slides the header in; lowering it below minus the
 * header height pushes the whole column up until the footer shows. The first real move decides
 * whether a drag is a pull and takes the gesture from the child if so. Release either starts a
 * refresh, which blocks new pulls until its complete method runs, or snaps back.
 */
package com.example.health_and_beauty.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.health_and_beauty.R;

/**
 * Wraps one scrolling view (list, ScrollView ...): pulling down past the header at the top asks the
 * header listener to refresh, pulling up past the footer at the bottom asks the footer listener to
 * load more. The caller ends each with onHeaderRefreshComplete() / onFooterRefreshComplete().
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * Direction of the current drag; it stays NONE until startPull sees a move past the touch slop
     * at the top or bottom edge.
     */
    private static final int NONE = -1;
    private static final int PULL_UP = 0;
    private static final int PULL_DOWN = 1;

    private View mHeaderView;
    private View mFooterView;
    private int mHeaderViewHeight;
    private int mFooterViewHeight;
    private View mHeaderImage, mHeaderProgress, mFooterImage, mFooterProgress;
    private TextView mHeaderText, mFooterText;
    /**
     * Screen y of the ACTION_DOWN; every move is measured from this point, not from the previous
     * event.
     */
    private int mLastMotionY;
    private int mPullState = NONE;
    private boolean mRefreshing;
    private int mTouchSlop;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
        mHeaderImage = mHeaderView.findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = mHeaderView.findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
        // Measured before any layout, so the height is known for the hiding margin and for the
        // release thresholds.
        mHeaderViewHeight = measureHeight(mHeaderView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        params.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, params);

        mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
        mFooterImage = mFooterView.findViewById(R.id.pull_to_load_image);
        mFooterProgress = mFooterView.findViewById(R.id.pull_to_load_progress);
        mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        mFooterViewHeight = measureHeight(mFooterView);
    }

    private static int measureHeight(View view) {
        // UNSPECIFIED in both directions lets the view report its natural size from its own layout
        // content.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the XML children have been added, which is what puts the footer after the
        // wrapped view; adding it in init() would place it before.
        super.onFinishInflate();
        // header, the wrapped view, then the footer below it
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    private View content() {
        // Child 1 is the wrapped view. If no view was declared in XML, the footer sits there
        // instead, and returning null disables pulling.
        return getChildAt(1) == mFooterView ? null : getChildAt(1);
    }

    // decides from the first move whether this drag pulls the header down or the footer up
    private boolean startPull(int deltaY) {
        View content = content();
        // Moves smaller than the touch slop stay undecided, so taps and small jitters still reach
        // the child.
        if (mRefreshing || content == null || Math.abs(deltaY) < mTouchSlop) {
            return false;
        }
        // canScrollVertically(-1) being false means the content is at its top, and (1) being false
        // means it is at its bottom; a drag in any other case is left to the child.
        if (deltaY > 0 && !content.canScrollVertically(-1)) {
            mPullState = PULL_DOWN;
        } else if (deltaY < 0 && !content.canScrollVertically(1)) {
            mPullState = PULL_UP;
        }
        return mPullState != NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Raw screen coordinates are used because changing the header margin shifts this view,
        // which would skew a view-relative y.
        int y = (int) e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionY = y;
            mPullState = NONE;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true once a pull starts takes the gesture from the child, so later moves
            // arrive in onTouchEvent.
            return startPull(y - mLastMotionY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return true;
        }
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // This path runs without interception when the child did not take the touch, so
                // the pull is decided here instead.
                if (mPullState == NONE && !startPull(y - mLastMotionY)) {
                    break;
                }
                // Halving gives the pull its resistance. Example with a 100 px header: a 150 px
                // drag gives 75, margin -25 and the pull label; a 200 px drag gives 100, margin 0,
                // the release label and the arrow turned 180 degrees.
                int deltaY = (y - mLastMotionY) / 2;
                if (mPullState == PULL_DOWN && deltaY > 0) {
                    setHeaderTopMargin(-mHeaderViewHeight + deltaY);
                    boolean release = deltaY >= mHeaderViewHeight;
                    mHeaderText.setText(release ? R.string.pull_to_refresh_release_label
                            : R.string.pull_to_refresh_pull_label);
                    mHeaderImage.setRotation(release ? 180 : 0);
                } else if (mPullState == PULL_UP && deltaY < 0) {
                    // A footer pull also moves the header margin, now below minus its height,
                    // which pushes the wrapped view and the footer up by -deltaY.
                    setHeaderTopMargin(-mHeaderViewHeight + deltaY);
                    boolean release = -deltaY >= mFooterViewHeight;
                    mFooterText.setText(release ? R.string.pull_to_refresh_footer_release_label
                            : R.string.pull_to_refresh_footer_pull_label);
                    mFooterImage.setRotation(release ? 180 : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int topMargin = ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
                // A margin of 0 or more means the header is fully shown, and a margin at or below
                // minus both heights means the footer is fully shown; anything short of either
                // snaps back to the hidden position.
                if (mPullState == PULL_DOWN && topMargin >= 0) {
                    headerRefreshing();
                } else if (mPullState == PULL_UP && topMargin <= -mHeaderViewHeight - mFooterViewHeight) {
                    footerRefreshing();
                } else {
                    setHeaderTopMargin(-mHeaderViewHeight);
                }
                mPullState = NONE;
                break;
        }
        return true;
    }

    private void headerRefreshing() {
        mRefreshing = true;
        // Holds the header fully open while the listener works; pulls stay blocked until
        // onHeaderRefreshComplete is called.
        setHeaderTopMargin(0);
        mHeaderImage.setVisibility(View.GONE);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        mRefreshing = true;
        // Keeps the column shifted up by the footer height, so the footer stays in view while
        // loading.
        setHeaderTopMargin(-mHeaderViewHeight - mFooterViewHeight);
        mFooterImage.setVisibility(View.GONE);
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    public void onHeaderRefreshComplete() {
        setHeaderTopMargin(-mHeaderViewHeight);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderImage.setRotation(0);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText(R.string.pull_to_refresh_pull_label);
        mRefreshing = false;
    }

    public void onFooterRefreshComplete() {
        // Both complete methods return to the same margin because the footer's position is also
        // expressed through the header margin.
        setHeaderTopMargin(-mHeaderViewHeight);
        mFooterImage.setVisibility(View.VISIBLE);
        mFooterImage.setRotation(0);
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
        mRefreshing = false;
    }

    private void setHeaderTopMargin(int topMargin) {
        // setLayoutParams requests a new layout, which is what makes the changed margin take
        // effect.
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }
}
