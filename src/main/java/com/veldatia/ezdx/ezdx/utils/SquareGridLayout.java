/*
 * Lays children out as an N×N grid of equal cells inside the largest square that fits the padded
 * space, and centres that square in whatever room the parent gives. onMeasure picks the square's
 * side from the constrained axes, gives each child an exact cell size, and stores the side in
 * mSquareDimensions. onLayout positions children from that stored value, so it depends on a
 * measure pass having run first. Children are taken in row-major order.
 */
package com.veldatia.ezdx.ezdx.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.veldatia.ezdx.ezdx.R;

/**
 * A view group that allocates space to children arranged in a square grid.
 * This layout ensures extra space distributed to the columns and rows is
 * equalized. You can change the size the grid, i.e. the number of rows and
 * columns either by setting {@link #setSize(int)} or within the XML attributes.
 * Children can still use margin properties to affect their layout.
 */
public class SquareGridLayout extends ViewGroup {
    /**
     * Number of rows, which also equals the number of columns; setSize keeps it at 1 or more.
     */
    private int mSize = 1;
    /**
     * Side of the grid square in pixels, excluding padding, saved by onMeasure for onLayout to
     * use.
     */
    private int mSquareDimensions;

    public SquareGridLayout(Context context) {
        super(context);
    }

    public SquareGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.SquareGridLayout);
        // Reads the first attribute of the SquareGridLayout styleable and falls back to 1 when it
        // is absent; a value below 1 makes setSize throw during inflation.
        setSize(a.getInt(0, 1));
        a.recycle();
    }

    /**
     * Sets the size of this layout, i.e. the number of rows and columns the
     * grid contains.
     *
     * @param size number of rows and columns, at least 1
     */
    public void setSize(int size) {
        if (size < 1) {
            throw new IllegalArgumentException("size must be positive");
        }
        // Requests a new layout only when the size really changes, so setting the same value costs
        // nothing.
        if (mSize != size) {
            mSize = size;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode      = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode     = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize      = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize     = MeasureSpec.getSize(heightMeasureSpec);
        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int verticalPadding   = getPaddingTop() + getPaddingBottom();
        int squareDimensions;
        // A square side cannot be derived when neither axis has a limit, so this case fails
        // instead of guessing.
        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
            throw new IllegalArgumentException(
                    "Layout must be constrained on at least one axis");
        }

        // Determine the largest square that will leave room for padding
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            // With only one axis constrained, the square's side is that axis's size minus its
            // padding.
            squareDimensions = heightSize - verticalPadding;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            squareDimensions = widthSize - horizontalPadding;
        } else {
            squareDimensions = Math.min(widthSize - horizontalPadding,
                    heightSize - verticalPadding);
        }
        // Padding larger than the available size would make the side negative, so children are
        // measured against zero instead.
        final int childSpace = Math.max(squareDimensions, 0);

        // Allocate equal space for all children
        final int childSize = mSize;
        // Only the first mSize*mSize children are measured, and a missing child just leaves its
        // cell empty.
        for (int row = 0; row < childSize; ++row) {
            for (int col = 0; col < childSize; ++col) {
                final int index = col + row * mSize;
                final View child = getChildAt(index);
                if (child != null) {
                    // Adding col before dividing spreads the remainder over the last cells. For
                    // example, 100 px over 3 columns gives 100/3=33, 101/3=33 and 102/3=34, which
                    // add up to exactly 100.
                    final int childWidthSpec = MeasureSpec.makeMeasureSpec(
                            ((childSpace + col) / childSize), MeasureSpec.EXACTLY);
                    final int childHeightSpec = MeasureSpec.makeMeasureSpec(
                            ((childSpace + row) / childSize), MeasureSpec.EXACTLY);
                    measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                }
            }
        }

        // Determine measured size
        int width  = widthMode != MeasureSpec.EXACTLY
                ? squareDimensions + horizontalPadding : widthSize;
        // An EXACTLY spec is honoured as given; otherwise the view shrinks to the square plus its
        // padding.
        int height = heightMode != MeasureSpec.EXACTLY
                ? squareDimensions + verticalPadding : heightSize;


        setMeasuredDimension(width, height);
        mSquareDimensions = squareDimensions;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * onLayout casts every child's params to MarginLayoutParams, so any other type is rejected
     * here and regenerated by the methods above.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int squareDimensions = mSquareDimensions;
        final int paddingLeft   = getPaddingLeft();
        final int paddingTop    = getPaddingTop();
        final int paddingRight  = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        // Centres the square in the space left after padding; for example, 300 px of content width
        // with a 200 px square gives an offset of 50 px.
        int actionLeft = paddingLeft     + (((right - paddingRight  - left - paddingLeft) - squareDimensions) / 2);
        int actionTop  = paddingTop      + (((bottom - paddingBottom - top  - paddingTop)  - squareDimensions) / 2);

        // Layout children
        final int childSize = mSize;
        for (int row = 0; row < childSize; ++row) {
            for (int col = 0; col < childSize; ++col) {
                final int index = row * mSize + col;
                final View child = getChildAt(index);
                // Layout stops at the first missing index, so any cells after it stay empty.
                if (child == null) {
                    return;
                }
                final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Cell edges come from col*side/size, so adjacent cells share a boundary with no
                // gap. For a 100 px side and 3 columns, the edges fall at 0, 33, 66 and 100,
                // matching the widths measured earlier. Margins then shrink each child inside its
                // cell.
                final int childLeft = actionLeft + (col * squareDimensions) / childSize + lp.leftMargin;
                final int childTop  = actionTop  + (row * squareDimensions) / childSize + lp.topMargin;
                final int childRight  = actionLeft + ((col + 1) * squareDimensions)
                        / childSize - lp.rightMargin;
                final int childBottom = actionTop  + ((row + 1) * squareDimensions)
                        / childSize - lp.bottomMargin;
                child.layout(childLeft, childTop, childRight, childBottom);
            }
        }
    }
}
