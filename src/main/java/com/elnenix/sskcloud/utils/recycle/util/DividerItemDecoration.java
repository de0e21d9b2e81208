/*
 * Gives each row a bottom gap as tall as the divider and paints the divider in that gap, spanning
 * the list's width inside its left and right padding.
 */
package com.elnenix.sskcloud.utils.recycle.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws the drawable (its intrinsic height, at least 1px) below every row of a vertical list. */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    /**
     * Kept at least 1px, so a drawable with no intrinsic height (-1) or a zero height still gets a
     * gap and a line.
     */
    private int height() {
        return Math.max(1, mDivider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Each divider starts at the row's bottom edge, inside the gap that getItemOffsets
            // reserved.
            int top = parent.getChildAt(i).getBottom();
            mDivider.setBounds(left, top, right, top + height());
            mDivider.draw(c);
        }
    }
}
