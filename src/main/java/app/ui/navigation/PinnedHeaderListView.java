/*
 * An expandable list that draws a separate header view over its top edge for the group of the
 * first visible row. The adapter must implement PinnedHeaderAdapter: on each layout and scroll the
 * list asks it for a header state that hides, pins or pushes up the header, lets it fill the
 * header, and mirrors each group's expanded state in it as 0 or 1. onMeasure sizes the header,
 * dispatchDraw paints it over the rows, and dispatchTouchEvent turns taps on it into a group
 * toggle or an onHeaderClicked call.
 */
package app.ui.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ixvidex.doctor.R;

public class PinnedHeaderListView extends ExpandableListView implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener {
    private int headerWidth;
    private int headerHeight;
    /**
     * Set only by updateHeader; it gates both drawing and touch interception.
     */
    private boolean headerVisible;
    private View headerView;

    private PinnedHeaderAdapter adapter;

    private boolean headerFadingEnabled = true;

    private float downX;
    private float downY;

    /**
     * Width of the strip at the header's right edge whose taps go to onHeaderClicked instead of
     * toggling the group.
     */
    private int headerOffsetX = 0;

    /**
     * Starts at -1 so that the first layout always positions the header.
     */
    private int lastHeaderState = -1;

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderListView(Context context) {
        super(context);
        init();
    }

    /**
     * Needs a non-null view, since setLayoutParams is called before the null check; requestLayout
     * makes onMeasure size it.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        headerOffsetX = (int) getResources().getDimension(R.dimen.clean_check_right_length);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (this.headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    private void init() {
        // The list is its own scroll and group-click listener, so setting another one replaces the
        // header updates or the group-state handling.
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    public void setHeaderFadingEnabled(boolean headerFadingEnabled) {
        this.headerFadingEnabled = headerFadingEnabled;
    }

    public void toggleHeaderGroup() {
        long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(packedPosition);
        Log.e("listView", "  groupPosition  " + groupPosition + " packedPosition " + packedPosition);

        // First copies the real expanded state into the adapter, then flips it, so the adapter
        // stays in step even if the group changed without it.
        if (isGroupExpanded(groupPosition)) {
            adapter.setGroupState(groupPosition, 1);
        } else {
            adapter.setGroupState(groupPosition, 0);
        }

        if (adapter.getGroupState(groupPosition) == 1) {
            collapseGroup(groupPosition);
            adapter.setGroupState(groupPosition, 0);
        } else {
            expandGroup(groupPosition);
            adapter.setGroupState(groupPosition, 1);
        }
        setSelectedGroup(groupPosition);

    }

    private void notifyHeaderClicked() {
        long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(packedPosition);
        Log.e("listView", " mAdapter.checkViewClick(groupPosition); ");
        adapter.onHeaderClicked(groupPosition);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (headerVisible) {
            // Only while the header is drawn; otherwise touches go straight to the list.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // Consumes a press inside the header so the rows beneath it do not react.
                    if (downX <= headerWidth && downY <= headerHeight) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = ev.getX();
                    float upY = ev.getY();
                    float offsetX = Math.abs(upX - downX);
                    float offsetY = Math.abs(upY - downY);
                    // A tap counts when it ends inside the header and moved no more than the
                    // header's own size on each axis.
                    if (upX <= headerWidth && upY <= headerHeight && offsetX <= headerWidth && offsetY <= headerHeight) {
                        // With width 1080 and offset 120, a tap pressed and released at x 960 or
                        // more is a header click; other taps toggle the group.
                        if (downX >= headerWidth - headerOffsetX && upX >= headerWidth - headerOffsetX) {
                            if (headerView != null) {
                                notifyHeaderClicked();
                            }
                            return true;
                        }
                        if (headerView != null) {
                            toggleHeaderGroup();
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Throws ClassCastException unless the adapter also implements PinnedHeaderAdapter.
        this.adapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        Log.e("listView", "onGroupClick " + adapter.getGroupState(groupPosition));
        // Returning true stops the default expand handling, so the adapter state decides: 0
        // expands, 1 collapses, and any other value leaves the group as is.
        if (adapter.getGroupState(groupPosition) == 0) {
            adapter.setGroupState(groupPosition, 1);
            parent.expandGroup(groupPosition);
        } else if (adapter.getGroupState(groupPosition) == 1) {
            adapter.setGroupState(groupPosition, 0);
            parent.collapseGroup(groupPosition);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (headerView != null) {
                measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
                headerWidth = headerView.getMeasuredWidth();
                headerHeight = headerView.getMeasuredHeight();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
            if (adapter != null) {
                long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
                int groupPosition = getPackedPositionGroup(packedPosition);
                int childPosition = getPackedPositionChild(packedPosition);
                int state = adapter.getHeaderState(groupPosition, childPosition);
                // The header is laid out again only when its state changes, but updateHeader still
                // runs each time.
                if (headerView != null && adapter != null && state != lastHeaderState) {
                    lastHeaderState = state;
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                updateHeader(groupPosition, childPosition);
            }
        } catch (Exception e) {
        }
    }

    public void updateHeader(int groupPosition, int childPosition) {
        // The cast works because setAdapter stores one object that implements both interfaces;
        // with no groups, visibility is left unchanged.
        if (headerView != null && adapter != null && ((ExpandableListAdapter) adapter).getGroupCount() != 0) {
            switch (adapter.getHeaderState(groupPosition, childPosition)) {
                case 0:
                    // header gone
                    headerVisible = false;
                    break;
                case 1:
                    // header pinned at the top
                    adapter.configureHeader(headerView, groupPosition, childPosition, 255);
                    if (headerView.getTop() != 0) {
                        headerView.layout(0, 0, headerWidth, headerHeight);
                    }
                    headerVisible = true;
                    break;
                case 2:
                    // header pushed up by the next group
                    View firstView = getChildAt(0);
                    int bottom = firstView.getBottom();
                    int height = headerView.getHeight();
                    int y;
                    int alpha;
                    if (bottom < height) {
                        y = (bottom - height);
                        alpha = 255 * (height + y) / height;
                    } else {
                        y = 0;
                        alpha = 255;
                    }
                    adapter.configureHeader(headerView, groupPosition, childPosition, alpha);
                    if (headerView.getTop() != y) {
                        headerView.layout(0, y, headerWidth, headerHeight + y);
                    }
                    // With fading on, the pushed header is positioned but not drawn, and taps pass
                    // through to the list.
                    if (headerFadingEnabled) {
                        headerVisible = false;
                    } else {
                        headerVisible = true;
                    }
                    break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so that it covers them, at the bounds set in updateHeader.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        long packedPosition = getExpandableListPosition(firstVisibleItem);
        updateHeader(getPackedPositionGroup(packedPosition), getPackedPositionChild(packedPosition));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Contract between the list and its adapter: group states 0 collapsed and 1 expanded; header
     * states 0 hidden, 1 pinned and 2 pushed; configureHeader gets alpha 255 when the header is
     * fully shown and less while it is pushed.
     */
    public interface PinnedHeaderAdapter {
        int getGroupState(int groupPosition);

        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void onHeaderClicked(int groupPosition);

        void setGroupState(int groupPosition, int groupState);

    }
}
