/*
 * A ListView that can set its height to the summed height of its items. Whether it expands is
 * decided at construction from screen size and orientation (showAll) and can be forced with
 * showAll(boolean). onMeasure then sums item heights through calcForNewHeight, counting at most
 * the first 100 items and respecting an AT_MOST bound, and adds the additionalSpace attribute. The
 * view registers itself as its own touch and scroll listener. For adapters of more than 100 items
 * it records the last touch action and shifts the scroll by one pixel during drag moves.
 */
package com.solnonia.vtlib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solnonia.vtlib.R;

public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {
    // Max number of items before we stop computing heights
    private static final int MAX_ITEMS_CHECKED = 100;

    private boolean showAll;
    private boolean forceShowAll = false;
    private int additionalSpace = 0;
    /**
     * Last MotionEvent action seen by onTouch. It stays -1 until the first touch, so onScroll
     * makes no adjustment before any touch.
     */
    private int listViewTouchAction = -1;


    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
        this.setOnTouchListener(this);
        // Small and normal screens expand by default. Large and xlarge screens start collapsed
        // unless setCustomAttributes turns expansion on.
        showAll = isLargeScreen() ? false : true;
        setCustomAttributes(context, attrs);
    }

    private void setCustomAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedListView, 0, 0);

        try {
            additionalSpace = a.getInteger(R.styleable.NestedListView_additionalSpace, 0);
            // This attribute takes effect only on a large or xlarge screen in portrait; it can
            // enable expansion but never disable the default.
            boolean showAllOnLandscape = a.getBoolean(R.styleable.NestedListView_showAllOnLargePortrait, false);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && isLargeScreen()) {
                showAll = showAllOnLandscape || showAll;
            }
        } finally {
            a.recycle();
        }
    }

    private boolean isLargeScreen() {
        // screenLayout packs several fields into one int; the mask isolates the size bucket.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        return (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    /**
     * onMeasure ORs this flag with showAll, so passing false only removes the override and cannot
     * collapse a list that expands by default. Returns this for chaining.
     */
    public NestedListView showAll(boolean show) {
        this.forceShowAll = show;
        return this;
    }

    /**
     * Measure the heights of every layout
     */
    private int calcForNewHeight(ListAdapter listAdapter, int widthMeasureSpec, int heightMeasureSpec) {
        int totalHeight = 0;

        int i;
        View listItem;
        // Stops after MAX_ITEMS_CHECKED, so a longer list is sized by its first 100 rows only.
        // Each row is created fresh with a null convertView.
        for (i = 0; i < listAdapter.getCount() && i < MAX_ITEMS_CHECKED; i++) {
            listItem = listAdapter.getView(i, null, this);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            listItem.measure(widthMeasureSpec, heightMeasureSpec);

            totalHeight += listItem.getMeasuredHeight();
        }

        // One divider is counted per measured item: three 50px rows with a 2px divider give 150 +
        // 6 = 156.
        return totalHeight + (this.getDividerHeight() * i); // add divider height;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.getAdapter() != null) {
            // While a drag is in progress on a list of more than 100 items, each scroll callback
            // moves the list up by one pixel, opposite to the one-pixel step onTouch applies on
            // each move event.
            if (this.getAdapter().getCount() > MAX_ITEMS_CHECKED &&
                    this.listViewTouchAction == MotionEvent.ACTION_MOVE) {
                this.scrollBy(0, -1);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first, so getMeasuredWidth and, in the EXACTLY case, getMeasuredHeight hold
        // the ListView's own result. Returning early keeps that result unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!showAll && !forceShowAll) {
            return;
        }
        int totalHeight = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        boolean ignoreHeightSize = true;

        if (heightMode != MeasureSpec.EXACTLY) {
            // A fixed height is not specified in this layout, so we must compute the height of this
            // view
            ListAdapter listAdapter = this.getAdapter();
            if (listAdapter != null && !listAdapter.isEmpty()) {
                totalHeight = calcForNewHeight(listAdapter, widthMeasureSpec, heightMeasureSpec);
            }

            // Example: items totalling 800 under AT_MOST 600 give 600 plus additionalSpace. Under
            // UNSPECIFIED the flag stays true and the full 800 is used.
            if (heightMode == MeasureSpec.AT_MOST) {
                // A fixed max height is set, let's make sure we don't exceed it
                ignoreHeightSize = totalHeight <= heightSize;
            }
        } else {
            // If this list view has an exact, fixed height, then keep it
            totalHeight = getMeasuredHeight();
        }

        // additionalSpace is added in every expanded case, including EXACTLY, so the final height
        // can exceed an exact spec.
        setMeasuredDimension(getMeasuredWidth(), (ignoreHeightSize ? totalHeight : heightSize) + additionalSpace);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.listViewTouchAction = event.getAction();
        if (this.getAdapter() != null) {
            if (this.getAdapter().getCount() > MAX_ITEMS_CHECKED &&
                    this.listViewTouchAction == MotionEvent.ACTION_MOVE) {
                this.scrollBy(0, 1);
            }
        }
        // Returning false leaves the event unconsumed, so the ListView's normal touch handling
        // still runs.
        return false;
    }
}
