/*
 * Draws a light grey bar under each row of a RecyclerView except the adapter's last item. It
 * reserves the same height below those rows through item offsets, so the bar lands in empty space
 * instead of over the next row. Sizes arrive in dp and are turned into pixels once, in the
 * constructor.
 */
package com.realsil.sdk.dfu.support.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider line between the rows of a vertical list: dividerHeight dp high, indented by
 * paddingLeft dp. No line follows the last row.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private final int dividerHeight;
    private final int paddingLeft;
    private final Paint paint = new Paint();

    public LineItemDecoration(Context context, int dividerHeight, int paddingLeft) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to pixels but never below 1, so a height of 0 dp, or one that rounds to 0, still
        // draws; for example, 1 dp at density 2.75 gives 3 px.
        this.dividerHeight = Math.max(1, Math.round(dividerHeight * density));
        this.paddingLeft = Math.round(paddingLeft * density);
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : dividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Uses the same last-item test as getItemOffsets, so a bar is drawn only where a gap
            // was reserved.
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
