/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, both added as header and
 * footer rows around the adapter's data. While the list shows its first position, touch handling
 * measures the vertical drag, resizes the header with locateHeadView, and moves mCurrentState
 * through 0 (idle), 1 (pulling), 2 (pulled far enough to refresh) and 3 (loading). On release,
 * stateProcess posts messages to mHandler, whose animations either collapse the header or settle
 * it at full height and fire onRefresh; finishLoading ends a refresh. The footer path is separate:
 * setTopOrBottom posts a load-more message and finishLoadMore rearms it.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GummyListView extends ListView {
    private Context mContext;
    private View mEmptyView = null;
    private View mExtraView = null;
    private View mHeadView = null;
    private View mFootView = null;
    private RelativeLayout mHeadOutsideLayout = null;
    private ImageView mHeadTips = null;
    private ProgressBar mHeadProgress = null;
    private TextView mHeadTitle = null;
    private TextView mHeadLasttime = null;
    private RelativeLayout mFootOutsideLayout = null;
    private ProgressBar mFootProgress = null;
    private TextView mFootTitle = null;
    private LinearLayout mEmptyHeadOutsideLayout = null;
    private RotateAnimation arrowDown2Up;
    private RotateAnimation arrowUp2Down;

    /**
     * Y of the touch-down and of the last move event; dispatchTouchEvent takes drag distance from
     * touchY and per-event direction from moveY.
     */
    private int touchY = 0;
    private int moveY = 0;
    /**
     * Full header height in pixels (80dp through dp2px); it is both the loading position of the
     * header and half the raw drag needed to reach state 2.
     */
    private final int mHeadViewHeight;

    /**
     * True while the arrow points up (release to refresh), so each flip message is sent once per
     * crossing of the threshold.
     */
    private boolean arrowUP = false;
    /**
     * isLoading keeps onRefresh from firing twice; isLoadingBottom blocks further load-more
     * messages until finishLoadMore.
     */
    private boolean isLoading = false;
    private boolean isLoadingBottom = false;
    private boolean isBottom = false;

    private int mCurrentState = 0;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadmoreListener;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view, after the current touch dispatch returns. what 0 and 3 animate the header from
     * arg1 to closed or full height, 1 and 2 flip the arrow and title, 4 starts a load-more.
     */
    private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
		case 0:
		    domainTranslateAnimation(msg.arg1, 0);
		    break;
		case 1:
		    mHeadTips.startAnimation(arrowUp2Down);
		    mHeadTitle.setText(getResources().getString(R.string.tv_head_title_string));
		    break;
		case 2:
		    mHeadTips.startAnimation(arrowDown2Up);
		    mHeadTitle.setText(getResources().getString(R.string.tv_head_title_release));
		    break;
		case 3:
		    domainTranslateAnimation(msg.arg1, mHeadViewHeight);
		    break;
		case 4:
		    mFootTitle.setVisibility(View.VISIBLE);
		    mFootProgress.setVisibility(View.VISIBLE);
		    if (mLoadmoreListener != null) {
			mLoadmoreListener.onLoad();
		    }
		    break;
	    }
	    super.handleMessage(msg);
	}
    };

    public GummyListView(Context context) {
	super(context);
	mContext = context;
	mHeadViewHeight = dp2px(80);
	initialize();
    }

    public GummyListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	mContext = context;
	mHeadViewHeight = dp2px(80);
	initialize();
    }

    public GummyListView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	mContext = context;
	mHeadViewHeight = dp2px(80);
	initialize();
    }

    /**
     * Header order follows call order: fake item, empty item, then the refresh header; footers are
     * the load-more footer, then another fake item. Dividers are off so these rows draw no lines.
     */
    private void initialize() {
	fakeHeadInitialize();
	emptyHeadInitialize();
	gummyHeadInitialize();
	gummyFootInitialize();
	fakeFootInitialize();

	this.setHeaderDividersEnabled(false);
	this.setFooterDividersEnabled(false);
    }

    private void fakeHeadInitialize() {
	// mEmptyView is overwritten by each of the three spacer inflations, so after initialize it
	// refers to the fake footer.
	mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.gummy_fakeitem, null);
	mEmptyView.setEnabled(false);
	this.addHeaderView(mEmptyView);
    }

    private void fakeFootInitialize() {
	mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.gummy_fakeitem, null);
	mEmptyView.setEnabled(false);
	this.addFooterView(mEmptyView);
    }

    private void emptyHeadInitialize() {
	mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.gummy_emptyitem, null);
	mEmptyView.setEnabled(false);
	mEmptyHeadOutsideLayout = (LinearLayout) mEmptyView.findViewById(R.id.linear_empty_outside);
	setEmptyHeadVisibility(View.GONE);
	this.addHeaderView(mEmptyView);
    }

    public void setEmptyHeadVisibility(int visibility) {
	mEmptyHeadOutsideLayout.setVisibility(visibility);
    }

    public View setExtraHeadVisibility(int visibility, int layoutId) {
	if (visibility == View.VISIBLE) {
	    // Inflated only once; later VISIBLE calls return the existing view even if layoutId
	    // differs. It is added after the headers from initialize, so it sits below the refresh
	    // header.
	    if (mExtraView == null) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mExtraView = inflater.inflate(layoutId, null);
		this.addHeaderView(mExtraView);
	    }
	} else {
	    // Any other value, INVISIBLE included, removes and drops the view, so the next VISIBLE
	    // call inflates a fresh one.
	    this.removeHeaderView(mExtraView);
	    mExtraView = null;
	}
	return mExtraView;
    }

    private void gummyHeadInitialize() {
	mHeadView = LayoutInflater.from(mContext).inflate(R.layout.gummy_headitem, null);
	mHeadView.setEnabled(false);
	mHeadOutsideLayout = (RelativeLayout) mHeadView.findViewById(R.id.relative_head_outside);
	mHeadTips = (ImageView) mHeadView.findViewById(R.id.imv_tip);
	mHeadProgress = (ProgressBar) mHeadView.findViewById(R.id.progress_loading);
	mHeadTitle = (TextView) mHeadView.findViewById(R.id.tv_head_title);
	mHeadLasttime = (TextView) mHeadView.findViewById(R.id.tv_head_lasttime);
	initAnimation();
	this.addHeaderView(mHeadView);
	locateHeadView(0);
    }

    /**
     * Hiding also pulls the inner layout up with a -100 pixel top margin; showing resets the
     * margin to 0.
     */
    public void setFootVisibility(int visibility) {
	RelativeLayout.LayoutParams outsideParams = (RelativeLayout.LayoutParams) mFootOutsideLayout
		.getLayoutParams();
	if (outsideParams == null) {
	    outsideParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
	}
	if (visibility == View.VISIBLE) {
	    outsideParams.topMargin = 0;
	} else {
	    outsideParams.topMargin = -100;
	}
	mFootOutsideLayout.setLayoutParams(outsideParams);

	mFootView.setVisibility(visibility);
	mFootProgress.setVisibility(visibility);
	mFootTitle.setVisibility(visibility);
    }

    private void gummyFootInitialize() {
	mFootView = LayoutInflater.from(mContext).inflate(R.layout.gummy_footitem, null);
	mFootView.setEnabled(false);
	mFootOutsideLayout = (RelativeLayout) mFootView.findViewById(R.id.relative_foot_outside);
	mFootProgress = (ProgressBar) mFootView.findViewById(R.id.progress_footloading);
	mFootTitle = (TextView) mFootView.findViewById(R.id.tv_listfoot_title);
	setFootVisibility(View.GONE);
	this.addFooterView(mFootView);
    }

    /**
     * Sets the header row to location pixels tall and moves its inner layout so its bottom edge
     * stays at the row's bottom: topMargin = location - mHeadViewHeight. With mHeadViewHeight 120
     * and location 60, the margin is -60 and only the lower half shows. At 1 or less the inner
     * layout is hidden and the empty head turns transparent; above that it takes gummy_bg.
     */
    private void locateHeadView(int location) {
	if (location <= 1) {
	    mEmptyHeadOutsideLayout.setBackgroundColor(0x00000000);
	    mHeadOutsideLayout.setVisibility(View.GONE);
	} else {
	    mEmptyHeadOutsideLayout.setBackgroundColor(getResources().getColor(R.color.gummy_bg));
	    mHeadOutsideLayout.setVisibility(View.VISIBLE);
	}

	AbsListView.LayoutParams headParams = (AbsListView.LayoutParams) mHeadView.getLayoutParams();
	if (headParams == null) {
	    headParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
		    AbsListView.LayoutParams.WRAP_CONTENT);
	}
	headParams.height = location;
	mHeadView.setLayoutParams(headParams);

	RelativeLayout.LayoutParams outsideParams = (RelativeLayout.LayoutParams) mHeadOutsideLayout
		.getLayoutParams();
	if (outsideParams == null) {
	    outsideParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
	}
	outsideParams.topMargin = -mHeadViewHeight + location;
	mHeadOutsideLayout.setLayoutParams(outsideParams);
    }

    /**
     * Opens the header fully in the loading state without animation and without calling onRefresh;
     * it does nothing if already in state 3 and lasts until finishLoading.
     */
    public void change2LoadingState() {
	if (mCurrentState != 3) {
	    locateHeadView(mHeadViewHeight);
	    mCurrentState = 3;
	    showLoading();
	    startLoading();
	}
    }

    /**
     * Runs when the header animation lands at full height in state 3. onRefresh fires only when
     * isLoading goes from false to true, so releasing an already-loading header that was dragged
     * does not refresh again.
     */
    private void doLoading() {
	showLoading();
	if (isLoading == false) {
	    if (mRefreshListener != null) {
		mRefreshListener.onRefresh();
	    }
	}
	startLoading();
    }

    /**
     * Swaps the arrow for the spinner; skipped while loading so the header is not reset
     * mid-refresh.
     */
    private void showLoading() {
	if (isLoading == false) {
	    mHeadTips.clearAnimation();
	    mHeadTitle.setText(getResources().getString(R.string.tv_head_title_refreshing));
	    mHeadTips.setVisibility(View.INVISIBLE);
	    mHeadProgress.setVisibility(View.VISIBLE);
	}
    }

    private void startLoading() {
	isLoading = true;
    }

    /**
     * Stamps the current time, restores the arrow and idle title, returns to state 0 and posts a
     * collapse that starts from mHeadViewHeight whatever the header's height is at that moment.
     */
    public void finishLoading() {
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
	Date curDate = new Date();
	String date = format.format(curDate);

	mHeadTitle.setText(getResources().getString(R.string.tv_head_title_string));
	mHeadLasttime.setText(date);
	mHeadLasttime.setVisibility(View.VISIBLE);
	mHeadProgress.setVisibility(View.INVISIBLE);
	mHeadTips.setVisibility(View.VISIBLE);
	mCurrentState = 0;
	mHandler.sendMessage(mHandler.obtainMessage(0, mHeadViewHeight, 0));

	isLoading = false;
	// Cleared so the next drag past the threshold flips the arrow up again.
	arrowUP = false;
	invalidateViews();
    }

    /**
     * Two 300 ms half-turns about the arrow's centre; fillAfter holds the end angle, so down2Up
     * followed by up2Down returns the arrow to 0 degrees.
     */
    private void initAnimation() {
	arrowDown2Up = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	arrowDown2Up.setDuration(300);
	arrowDown2Up.setInterpolator(new DecelerateInterpolator());
	arrowDown2Up.setFillAfter(true);

	arrowUp2Down = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	arrowUp2Down.setDuration(300);
	arrowUp2Down.setInterpolator(new DecelerateInterpolator());
	arrowUp2Down.setFillAfter(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	// ViewGroup.dispatchTouchEvent consults onInterceptTouchEvent on ACTION_DOWN, so both the
	// origin and the last-move reference start at the touch-down point.
	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	    this.touchY = this.moveY = (int) ev.getY();
	}
	return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	if (ev.getAction() == MotionEvent.ACTION_UP) {
	    stateProcess();
	}
	return super.onTouchEvent(ev);
    }

    /**
     * Reads the header's height and picks a target: states 2 and 3 animate to full height (state 2
     * becomes loading here), anything else resets to 0 and collapses, so releasing in state 1
     * cancels the pull.
     */
    private void stateProcess() {
	int getViewGummyHeadHeight = 0;
	if (mHeadView.getLayoutParams() != null)
	    getViewGummyHeadHeight = mHeadView.getLayoutParams().height;
	switch (mCurrentState) {
	    case 3:
		mHandler.sendMessage(mHandler.obtainMessage(3, getViewGummyHeadHeight, 0));
		break;
	    case 2:
		mCurrentState = 3;
		mHandler.sendMessage(mHandler.obtainMessage(3, getViewGummyHeadHeight, 0));
		break;
	    default:
		mCurrentState = 0;
		mHandler.sendMessage(mHandler.obtainMessage(0, getViewGummyHeadHeight, 0));
		break;
	}
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	if (getChildCount() == 0)
	    return super.dispatchTouchEvent(ev);

	// Only drags while the first adapter position is on screen resize the header.
	if (ev.getAction() == MotionEvent.ACTION_MOVE && getFirstVisiblePosition() == 0) {
	    int direction = (int) ev.getY() - this.moveY;
	    // The header follows half the finger distance: a 200-pixel drag opens it 100 pixels.
	    int head_height = ((int) ev.getY() - this.touchY) / 2;
	    int isMovement = Math.abs(this.touchY - (int) ev.getY());
	    if (isMovement > ViewConfiguration.get(mContext).getScaledEdgeSlop()) {
		// While loading the header is already full height; dragging down adds to it, and dragging
		// up past the origin keeps it at full height instead of closing it.
		if (mCurrentState == 3) {
		    if (head_height < 0) {
			head_height = mHeadViewHeight;
		    } else {
			head_height = head_height + mHeadViewHeight;
		    }
		}
		locateHeadView(head_height);
		// Downward moves become ACTION_CANCEL before ListView sees them, so the list does not
		// scroll while the header is pulled.
		if (direction > 0) {
		    if (mCurrentState != 3)
			actionScrollDown(isMovement);
		    ev.setAction(MotionEvent.ACTION_CANCEL);
		} else if (direction < 0) {
		    if (mCurrentState != 3)
			actionScrollUP(isMovement);
		}
	    }
	    // Updated on every move at the top, including those within the slop, so direction always
	    // compares consecutive events.
	    this.moveY = (int) ev.getY();

	}
	return super.dispatchTouchEvent(ev);
    }

    /**
     * Every downward move past the slop sets state 1; once the raw drag exceeds twice
     * mHeadViewHeight it becomes state 2 and the arrow flips once. With mHeadViewHeight 120, a
     * 200-pixel drag stays in state 1 and a 250-pixel drag reaches state 2.
     */
    private void actionScrollDown(int isMovement) {
	mCurrentState = 1;

	if (isMovement > mHeadViewHeight * 2) {
	    mCurrentState = 2;
	    if (arrowUP == false) {
		mHandler.sendMessage(mHandler.obtainMessage(2));
		arrowUP = true;
	    }
	}

    }

    /**
     * Upward moves drop to state 0 only once the header, just resized by locateHeadView, is
     * shorter than full height, and flip the arrow back if it was up.
     */
    private void actionScrollUP(int isMovement) {
	int currentHeadViewHeight = 0;
	if (mHeadView.getLayoutParams() != null)
	    currentHeadViewHeight = mHeadView.getLayoutParams().height;
	if (currentHeadViewHeight < mHeadViewHeight) {
	    mCurrentState = 0;
	    if (arrowUP == true) {
		mHandler.sendMessage(mHandler.obtainMessage(1));
		arrowUP = false;
	    }
	}
    }

    /**
     * Animates the header height at 2 ms per pixel, so 120 pixels take 240 ms. Skipped when the
     * inner layout is hidden, which locateHeadView does at 1 pixel or less.
     */
    private void domainTranslateAnimation(int nowLocate, int finalLocate) {
	if (mHeadOutsideLayout.getVisibility() == View.VISIBLE) {
	    int domainDuration = Math.abs(nowLocate - finalLocate);
	    ValueAnimator am = ValueAnimator.ofInt(nowLocate, finalLocate);
	    am.setDuration(domainDuration * 2);
	    am.setInterpolator(new DecelerateInterpolator());
	    am.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
		    int locateAni = Integer.parseInt(animation.getAnimatedValue().toString());
		    locateHeadView(locateAni);
		    // Loading starts when an animation in state 3 reports exactly full height, which its
		    // last frame does.
		    if (mCurrentState == 3 && locateAni == mHeadViewHeight)
			doLoading();
		}
	    });
	    am.start();
	}
    }

    /**
     * Only the bottom flag is read. Reaching the bottom posts one load-more message;
     * finishLoadMore must clear isLoadingBottom before another is sent. Neither call hides the
     * footer.
     */
    public void setTopOrBottom(boolean top, boolean bottom) {
	isBottom = bottom;
	if (isBottom && isLoadingBottom == false) {
	    isLoadingBottom = true;
	    mHandler.sendMessage(mHandler.obtainMessage(4));
	}
    }

    public void finishLoadMore() {
	isLoadingBottom = false;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
	mRefreshListener = refreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadmoreListener) {
	mLoadmoreListener = loadmoreListener;
    }

    public interface OnRefreshListener {
	public void onRefresh();
    }

    public interface OnLoadMoreListener {
	public void onLoad();
    }

    /**
     * Rounds to the nearest pixel: 80dp at density 1.5 gives 80 * 1.5 + 0.5 = 120.5, truncated to
     * 120.
     */
    private int dp2px(int dp) {
	float scale = mContext.getResources().getDisplayMetrics().density;
	return (int) (dp * scale + 0.5f);
    }

    /**
     * addHeaderView makes ListView wrap the adapter in a HeaderViewListAdapter; this returns the
     * adapter underneath it, or getAdapter's result as it is when it is not wrapped, null
     * included.
     */
    public ListAdapter getListAdapter() {
	ListAdapter results = null;
	ListAdapter ListAdapter = this.getAdapter();
	if (ListAdapter instanceof HeaderViewListAdapter) {
	    results = ((HeaderViewListAdapter) ListAdapter).getWrappedAdapter();
	} else
	    results = ListAdapter;
	return results;
    }

    /**
     * Includes the spacer, empty and refresh rows from initialize; 0 when no adapter is set or it
     * is not wrapped.
     */
    public int getHeaderCount() {
	int results = 0;
	ListAdapter ListAdapter = this.getAdapter();
	if (ListAdapter instanceof HeaderViewListAdapter) {
	    results = ((HeaderViewListAdapter) ListAdapter).getHeadersCount();
	}
	return results;
    }

    public int getFooterCount() {
	int results = 0;
	ListAdapter ListAdapter = this.getAdapter();
	if (ListAdapter instanceof HeaderViewListAdapter) {
	    results = ((HeaderViewListAdapter) ListAdapter).getFootersCount();
	}
	return results;
    }

    public int getHFCount() {
	int results = getHeaderCount() + getFooterCount();
	return results;
    }
    
    public int getCurrentState() {
	return mCurrentState;
    }
}
