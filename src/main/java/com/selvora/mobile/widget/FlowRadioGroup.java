/*
 * Arranges radio children in rows, left to right, wrapping to a new row when the running right
 * edge passes the width plus a small slack. onMeasure measures each visible child at its natural
 * size and, when a column count is set, forces each child to an equal share of the width. It
 * records a GroupParams for each child, counts rows, fixes the column count on the first wrap and
 * sets its height to the last child's bottom edge. onLayout repeats the same walk to place the
 * children, and refreshGroupParams rebuilds the records from the cached item size without
 * measuring.
 */
package com.selvora.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowRadioGroup extends RadioGroup {
    private Map<View, GroupParams> params;
    /**
     * Slack in pixels: a row may overrun widthSize by up to this much before the next child wraps.
     */
    private int offset = 3;
    private int columns = 0;
    private int rows = 0;
    private int itemWidth;
    private int itemHeight;
    private int maxWidth;
    /**
     * Handed to refresh on each TipRadioButton whose width is forced.
     */
    private int xOffset = 0;

    public FlowRadioGroup(Context context) {
        super(context);
        init();
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int getChildWidth(int widthSize) {
        if (columns > 0) {
            // Integer division drops the remainder, e.g. 301 / 3 gives each child 100.
            return widthSize / columns;
        }
        return 0;
    }

    private void init() {
        params = new HashMap<>();
    }

    private void updateChildView(View child, int newWidth) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        layoutParams.width = newWidth;
        child.setLayoutParams(layoutParams);
        if (child instanceof TipRadioButton) {
            ((TipRadioButton) child).refresh(xOffset);
        }
    }

    public int getMaxColumn() {
        return columns;
    }

    public int getMaxRow() {
        return rows;
    }

    public Map<View, GroupParams> getParams() {
        return params;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        View child;
        int x = 0;
        int y = 0;
        int row = 0;
        int childWidth;

        final int widthSize = r - l;

        childWidth = getChildWidth(widthSize);

        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                int childMeasuredWidth = child.getMeasuredWidth();
                if (childWidth > 0) {
                    // With a column count set, the forced width replaces the measured width for
                    // both position and size.
                    updateChildView(child, childWidth);
                    childMeasuredWidth = childWidth;
                }
                int childMeasuredHeight = child.getMeasuredHeight();
                x += childMeasuredWidth;//estimate the childView's mRight
                // y is this row's bottom edge, taken from the current child's height.
                y = childMeasuredHeight * row + childMeasuredHeight;//estimate the childView's mBottom

                // 一行已经放不下了，折返到下一行
                if (x > widthSize + offset) {
                    // A wrapped child starts at the left edge, so its right edge equals its own
                    // width.
                    x = childMeasuredWidth;
                    y = childMeasuredHeight * (++row) + childMeasuredHeight;
                }

                // Positions are tracked as right and bottom edges, so the left and top edges are
                // derived by subtracting the size.
                child.layout(x - childMeasuredWidth, y - childMeasuredHeight, x, y);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        maxWidth = widthSize;

        int childCount = getChildCount();
        int childWidth = 0;
        int childHeight = 0;
        View child;
        int x = 0;
        int y = 0;
        int row = 0;

        childWidth = getChildWidth(widthSize);

        // Cleared so that removed or GONE children keep no stale entries.
        this.params.clear();

        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                // Size 0 in UNSPECIFIED mode lets the child report its natural size, ignoring this
                // group's constraints.
                child.measure(0, 0);

                int childMeasuredWidth = child.getMeasuredWidth();
                if (childWidth > 0) {
                    updateChildView(child, childWidth);
                    childMeasuredWidth = childWidth;
                }
                childHeight = child.getMeasuredHeight();

                itemWidth = childMeasuredWidth;
                itemHeight = childHeight;

                //是否换行
                x += childMeasuredWidth;
                y = childHeight * row + childHeight;
                if (x > widthSize + offset) {
                    // The column count is set once. With width 300 and children 100 wide, the
                    // fourth child gives x = 400 > 303, so columns = 4, and later passes give each
                    // child 300 / 4 = 75.
                    if (columns == 0) {
                        columns = x / childMeasuredWidth;
                    }
                    x = childMeasuredWidth;
                    y = childHeight * (++row) + childHeight;
                }
                // One-based row count, also stored per child.
                rows = row + 1;

                // x / width gives a one-based column, e.g. 200 / 100 = column 2.
                GroupParams groupParams = new GroupParams(childMeasuredWidth, childHeight, x, y, x / childMeasuredWidth, rows);
                this.params.put(child, groupParams);
            }
        }

        // With no visible child, y stays 0 and the group has no height.
        setMeasuredDimension(widthSize, y);
    }

    // Rebuilds the child positions from the last measured item size and width.
    public void refreshGroupParams() {
        // Skips until a measure pass has stored a positive item width, which also keeps the
        // division at 179 from dividing by zero.
        if (this.params == null || this.itemWidth <= 0 || this.maxWidth <= 0) {
            return;
        }
        this.params.clear();
        int row = 0;

        int childCount = getChildCount();
        View child;
        int x = 0;
        int y = 0;

        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                x += this.itemWidth;
                y = this.itemHeight * row + this.itemHeight;
                if (x > this.maxWidth + offset) {
                    x = this.itemWidth;
                    y = this.itemHeight * (++row) + this.itemHeight;
                }
                this.rows = row + 1;

                GroupParams groupParams = new GroupParams(this.itemWidth, this.itemHeight, x, y, x / this.itemWidth, this.rows);
                this.params.put(child, groupParams);
            }
        }
    }

    public void setMaxColumn(int num) {
        columns = num;
    }

    public void setxOffset(int xOffset){
        this.xOffset = xOffset;
    }

    /**
     * Holds the right and bottom edges in x and y, not the top-left corner.
     */
    public class GroupParams {
        public int width;
        public int height;
        public int x;
        public int y;
        public int column;
        public int row;

        GroupParams(int width, int height, int right, int bottom, int column, int row) {
            this.width = width;
            this.height = height;
            this.x = right;
            this.y = bottom;
            this.column = column;
            this.row = row;
        }
    }
}
