/*
 * The whole pull state lives in two places: the header content's layout height and the bottom
 * padding of the footer hint. onTouchEvent grows them on MOVE and settles them on any other
 * action. mPullRefreshing and mPullLoading block new pulls and repeated callbacks until
 * stopRefresh or stopLoadMore clears them. The footer is attached on the first setAdapter call and
 * stays hidden until setPullLoadEnable(true).
 */
package jeez.pms.mobilesys.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

/**
 * ListView with pull-down refresh and load-more. It always holds one header view, so item
 * positions in click callbacks are one ahead of the adapter's indexes. Pulling the top down past
 * the header height and releasing calls onRefresh; pulling the bottom up past the footer height,
 * or tapping the footer, calls onLoadMore. The caller ends them with stopRefresh/stopLoadMore.
 */
public class XListView extends ListView {
    /** Pull distance is divided by this, so the header follows the finger with some resistance. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no baseline yet; it is reset on every release so the next gesture starts fresh.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    private View mHeaderContent;
    private TextView mHeaderHint;
    /**
     * The refresh threshold in pixels: 60 dp, e.g. 180 px at density 3.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private View mFooterView;
    private TextView mFooterHint;
    /**
     * Current upward pull in pixels, applied as bottom padding on the footer hint; 0 means no
     * pull.
     */
    private int mFooterPull;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        // Not selectable and carrying no data; it is row 0 of the list, which causes the position
        // shift.
        addHeaderView(header, null, false);
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        // The footer shows only while load-more is enabled.
        mFooterHint.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, on the first adapter, so it stays the last row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Added before super.setAdapter so the header and footer are part of the wrapped
            // adapter from the start.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * Enabling also clears a pending load state and restores the normal footer text.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Without this reset, a load left unfinished would block startLoadMore for good.
            mPullLoading = false;
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
            mFooterHint.setVisibility(View.VISIBLE);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            mFooterHint.setVisibility(View.GONE);
            // Taps on the footer do nothing while load-more is off.
            mFooterView.setOnClickListener(null);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
            // Closes the header fully; the next pull starts from height 0.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // The footer stays visible; only its text returns to normal.
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void startLoadMore() {
        // Footer taps and pull releases both go through here, so one load runs at a time until
        // stopLoadMore.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText(R.string.xlistview_footer_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Negative heights from an upward drag are clamped to 0, which closes the header.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled list (the callers disable it while loading) takes no pulls.
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        // A MOVE can arrive without a preceding DOWN; setting the baseline here makes that first
        // delta 0 instead of a jump.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down the screen.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int headerVisible = mHeaderContent.getLayoutParams().height;
                // Grows or shrinks the header only while the top row is visible and the header is
                // already open or the finger moves down; an upward drag with a closed header falls
                // through to normal scrolling.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (headerVisible > 0 || deltaY > 0)) {
                    // Example: header at 0 and a 90 px drag give 0 + 90 / 1.8 = 50. At density 3
                    // the header reaches the 180 px threshold after about 324 px of finger travel.
                    int height = (int) (headerVisible + deltaY / OFFSET_RADIO);
                    setHeaderHeight(height);
                    mHeaderHint.setText(height > mHeaderHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Keeps the header row pinned at the top while it grows, instead of the list
                    // scrolling.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterPull > 0 || deltaY < 0)) {
                    // An upward move has a negative delta, so subtracting grows the pull: a 36 px
                    // upward move adds 20. The pull never drops below 0.
                    mFooterPull = Math.max((int) (mFooterPull - deltaY / OFFSET_RADIO), 0);
                    mFooterHint.setPadding(0, 0, 0, mFooterPull);
                    // The load threshold is half the hint's current height, which includes the
                    // padding just set.
                    mFooterHint.setText(mFooterPull > mFooterHint.getHeight() / 2
                            ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
                }
                break;
            // Every action other than DOWN and MOVE, including UP and CANCEL, counts as a release.
            default:
                mLastY = -1;
                // A refresh already under way keeps its header; only a new pull is settled here.
                if (mHeaderContent.getLayoutParams().height > 0 && !mPullRefreshing) {
                    if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height > mHeaderHeight) {
                        // Released past the header height: the header stays open while refreshing.
                        mPullRefreshing = true;
                        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
                        // Snaps the header to exactly the threshold height, where it stays until
                        // stopRefresh closes it.
                        setHeaderHeight(mHeaderHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        // Released short of the threshold: the header closes and no refresh
                        // starts.
                        setHeaderHeight(0);
                    }
                }
                if (mFooterPull > 0) {
                    // Read before the padding is reset, since the threshold depends on the hint's
                    // height with the padding.
                    boolean load = mEnablePullLoad && mFooterPull > mFooterHint.getHeight() / 2;
                    mFooterPull = 0;
                    // The padding is always cleared on release, whether or not a load starts.
                    mFooterHint.setPadding(0, 0, 0, 0);
                    if (load) {
                        startLoadMore();
                    }
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling, flinging and item clicks keep
        // working during pulls.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
