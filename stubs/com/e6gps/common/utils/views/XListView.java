/*
 * Stand-in for the maker's common library (com.e6gps.common): a ListView with pull-to-refresh and
 * load-more. Pulling down from the top and releasing shows a "refreshing" header and calls
 * onRefresh() until onRefreshComplete(); scrolling to the end of a list taller than the view calls
 * dividePage() once for each item count (a new page, a new adapter or a refresh allows the next call).
 */
package com.e6gps.common.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        /** The list was pulled down: reload it. */
        void onRefresh();

        /** The end of the list was reached: load the next page. */
        void dividePage();
    }

    private XListViewListener listener;
    private boolean refreshable = true;
    private boolean refreshing = false;

    /** Header content; hidden (so the header takes no height) unless pulling or refreshing. */
    private LinearLayout headerContent;
    private ProgressBar headerProgress;
    private TextView headerText;

    private float downY = -1;
    private boolean pulledEnough = false;
    private final int pullDistance;

    /** Item count at which dividePage() was last called; -1 when it may be called again. */
    private int pagedAtCount = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        headerContent.setPadding(pad, pad, pad, pad);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerText = new TextView(context);
        headerText.setPadding(pad, 0, 0, 0);
        headerContent.addView(headerProgress);
        headerContent.addView(headerText);
        headerContent.setVisibility(View.GONE);
        header.addView(headerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);

        super.setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    /** false turns pull-to-refresh off. */
    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    /** Ends a refresh: hides the header. */
    public void onRefreshComplete() {
        refreshing = false;
        pulledEnough = false;
        headerContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pagedAtCount = -1;
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshable && !refreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = atTop() ? ev.getY() : -1;
                    pulledEnough = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY < 0 && atTop()) {
                        downY = ev.getY();
                    }
                    if (downY >= 0) {
                        boolean enough = ev.getY() - downY >= pullDistance;
                        if (enough != pulledEnough) {
                            pulledEnough = enough;
                            showHeader(enough, false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (pulledEnough) {
                        startRefresh();
                    } else {
                        onRefreshComplete();
                    }
                    downY = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onRefreshComplete();
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && !canScrollVertically(-1);
    }

    private void startRefresh() {
        refreshing = true;
        pagedAtCount = -1;
        showHeader(true, true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void showHeader(boolean show, boolean loading) {
        headerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        headerText.setText(loading ? "正在刷新…" : "松开刷新");
        headerContent.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int items = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (listener != null && items > 0 && totalItemCount != pagedAtCount
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && canScrollVertically(-1)) {
            pagedAtCount = totalItemCount;
            listener.dividePage();
        }
    }
}
