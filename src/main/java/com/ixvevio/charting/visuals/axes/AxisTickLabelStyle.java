/*
 * A value object for the gravity and margins of tick labels. equals and hashCode compare all five
 * fields, so two styles built from the same numbers count as equal and hash alike.
 */
package com.ixvevio.charting.visuals.axes;

/**
 * Gravity and margins, in pixels, of an axis's tick labels. Immutable.
 */
public final class AxisTickLabelStyle {
    /**
     * An android.view.Gravity value.
     */
    public final int gravity;
    public final int marginLeft;
    public final int marginTop;
    public final int marginRight;
    public final int marginBottom;

    public AxisTickLabelStyle(int gravity, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.gravity = gravity;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null, and because the class is final, the comparison gives the
        // same result in both directions.
        if (!(o instanceof AxisTickLabelStyle)) return false;
        final AxisTickLabelStyle that = (AxisTickLabelStyle) o;
        return gravity == that.gravity
                && marginLeft == that.marginLeft
                && marginTop == that.marginTop
                && marginRight == that.marginRight
                && marginBottom == that.marginBottom;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with a factor of 31. For example, gravity 17 with all margins 0
        // gives 17·31⁴ = 15,699,857. Large values wrap around silently in int arithmetic.
        int result = gravity;
        result = 31 * result + marginLeft;
        result = 31 * result + marginTop;
        result = 31 * result + marginRight;
        result = 31 * result + marginBottom;
        return result;
    }

    @Override
    public String toString() {
        return "AxisTickLabelStyle{gravity=" + gravity + ", margins=" + marginLeft + "," + marginTop + "," + marginRight + "," + marginBottom + "}";
    }
}
