/*
 * Scrolls the list so that a chosen adapter position ends up at the top edge, using smooth
 * scrolling. smoothMoveToPosition picks a strategy from the first and last attached child
 * positions. When the target lies past the last one, it records the target, and the listener added
 * at construction calls it again once scrolling is idle.
 */
package com.realsil.sdk.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SmoothRecyclerView extends RecyclerView {

    private boolean smoothScrolling;
    /**
     * Together with pendingPosition, holds a second pass that the idle listener consumes once.
     */
    private boolean pendingScroll;
    private int pendingPosition;

    public SmoothRecyclerView(Context context) {
        super(context);
        initialize();
    }

    public SmoothRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SmoothRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                smoothScrolling = false;
                // Once scrolling stops, finish a move whose target was below the visible items
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false;
                    smoothMoveToPosition(pendingPosition);
                }
            }
        });
    }

    public void smoothMoveToPosition(int position) {
        smoothScrolling = true;
        int firstPosition = getChildLayoutPosition(getChildAt(0));
        int lastPosition = getChildLayoutPosition(getChildAt(getChildCount() - 1));
        if (position < firstPosition) {
            smoothScrollToPosition(position);
        } else if (position <= lastPosition) {
            // The child index is the target minus the first attached position: with first 10 and
            // target 13 it is child 3, and that child's top is the distance to scroll.
            int offset = position - firstPosition;
            if (offset >= 0 && offset < getChildCount()) {
                int top = getChildAt(offset).getTop();
                smoothScrollBy(0, top);
            }
        } else {
            // Scrolling down only brings the target into view near the bottom, so the retry after
            // idle lands in the visible branch and aligns it.
            smoothScrollToPosition(position);
            pendingPosition = position;
            pendingScroll = true;
        }
    }

}
