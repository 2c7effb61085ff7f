/*
 * Adds a pull-down header and a pull-up footer to a ListView, driven from onTouchEvent. The
 * header's visible height is the layout height of its container. The footer's pull is the bottom
 * margin of its content. Moves change these by the finger movement divided by PULL_RATIO, and a
 * release either starts an action or collapses them. refreshing and loading block new pulls until
 * stopRefresh or stopLoadMore clears them, and every touch event still goes on to ListView's own
 * handling.
 */
package com.dalvetia.watercleaners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvetia.watercleaners.R;

/**
 * ListView with pull-to-refresh and load-more. The refresh header is list row 0, so item
 * positions handed to an OnItemClickListener are one ahead of the adapter's. Pulling the header
 * past its height and letting go calls onRefresh; pulling the footer up, or tapping it, calls
 * onLoadMore. Both stay in progress until stopRefresh/stopLoadMore.
 */
public class XListView extends ListView {

	/** A finger move of n pixels pulls the header or footer by n / PULL_RATIO. */
	private static final float PULL_RATIO = 1.8f;
	/**
	 * A footer pull beyond this many dp counts as ready to load, for example 100 pixels at density
	 * 2.
	 */
	private static final int PULL_LOAD_MORE_DP = 50;

	/**
	 * -1 means no gesture yet. Any first event seeds it, so a MOVE arriving without a DOWN gives a
	 * delta of 0 rather than a jump.
	 */
	private float lastY = -1;
	private IXListViewListener listViewListener;

	private LinearLayout headerContainer;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private ProgressBar headerProgress;
	/**
	 * The layout height of the header content. Pulling the container past it makes a release start
	 * a refresh.
	 */
	private int headerThreshold;
	private boolean enablePullRefresh = true;
	private boolean refreshing;

	private View footerView;
	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private int footerThreshold;
	private boolean enablePullLoad;
	private boolean loading;
	/**
	 * Prevents adding the footer a second time when setAdapter is called again.
	 */
	private boolean footerAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View headerView = inflater.inflate(R.layout.xlistview_header, null);
		headerContainer = (LinearLayout) headerView.findViewById(R.id.xlistview_header_container);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerThreshold = headerContent.getLayoutParams().height;
		// Header and footer are not selectable, so they never reach an OnItemClickListener.
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerThreshold = (int) (PULL_LOAD_MORE_DP * getResources().getDisplayMetrics().density);
		// Load-more starts disabled until a caller turns it on.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so it is the last row.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// INVISIBLE rather than GONE keeps the content's space inside the header.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Enabling clears loading, so a load in progress is dropped and the footer shows the
			// normal hint.
			loading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(false);
			footerContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footerContent.setVisibility(View.GONE);
			footerContent.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// refreshing is cleared first, so setHeaderHeight hides the progress and shows the
			// normal hint.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header takes the move only at the top of the list, when it is already open or
			// the finger moves down; once open, an upward move shrinks it instead of scrolling.
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// For example, a 90-pixel finger move adds 90 / 1.8 = 50 pixels of header.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
				// Keeps the list pinned at its first row while the header changes.
				setSelection(0);
			} else if (enablePullLoad && !loading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterPull() > 0 || deltaY < 0)) {
				// deltaY is negative on an upward move, so subtracting it grows the bottom margin
				// that lifts the footer content.
				setFooterPull((int) (getFooterPull() - deltaY / PULL_RATIO));
			}
			break;
		// Every action other than DOWN and MOVE ends the pull, including UP and CANCEL.
		default:
			lastY = -1;
			if (getHeaderHeight() > 0) {
				// Released past the threshold, the header refreshes; below it, it collapses.
				// During a refresh it is left at its height.
				if (enablePullRefresh && !refreshing && getHeaderHeight() > headerThreshold) {
					startRefresh();
				} else if (!refreshing) {
					setHeaderHeight(0);
				}
			}
			if (getFooterPull() > 0) {
				// Read before setFooterPull(0) resets the margin.
				boolean pulledFar = getFooterPull() > footerThreshold;
				setFooterPull(0);
				if (enablePullLoad && !loading && pulledFar) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		// Holds the header at the content's height while the refresh runs.
		setHeaderHeight(headerThreshold);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Also guards the footer tap, which bypasses onTouchEvent's checks.
		if (loading || !enablePullLoad) {
			return;
		}
		loading = true;
		// loading is already true here, so this shows the progress bar and the loading hint.
		setFooterState(false);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerContainer.getLayoutParams().height;
	}

	/**
	 * Sets how much of the header shows and the hint that goes with it.
	 */
	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
		// Negative heights clamp to 0, so upward moves can only close the header.
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		if (refreshing) {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		} else if (lp.height > headerThreshold) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private int getFooterPull() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterPull(int pull) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, pull);
		footerContent.setLayoutParams(lp);
		// The ready hint shows once the pull exceeds footerThreshold.
		setFooterState(lp.bottomMargin > footerThreshold);
	}

	private void setFooterState(boolean ready) {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		if (loading) {
			footerHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			footerHint.setText(ready ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * Receives the pull gestures of an XListView.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
