/*
 * Lays out a chart by sending each axis to one of eight axis layout strategies, an outer and an
 * inner one for each of left, right, top and bottom, and then sizing the central plot area from
 * what those strategies measure. attachAxis, detachAxis and onAxisPlacementChanged pick a strategy
 * from the axis alignment, its center-axis flag and whether it is an X axis, then add the axis to
 * it or remove it. onLayoutChart has every strategy measure into one shared ChartLayoutState,
 * derives the center rectangle from the measured sizes and the surface padding, lays out the
 * center, gives each strategy its band, and then clears the state. The Builder starts each slot
 * with the default strategy for that side and lets any slot be replaced before build.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.utility.IxveVioDebugLogger;

public class DefaultLayoutManager extends LayoutManagerBase {

    /**
     * Every slot must hold a non-null strategy when build is called, because onLayoutChart calls
     * measureAxes and layoutAxes on all eight without a null check.
     */
    public static final class Builder {
        private IAxisLayoutStrategy leftOuterAxesLayoutStrategy;
        private IAxisLayoutStrategy rightOuterAxesLayoutStrategy;
        private IAxisLayoutStrategy topOuterAxesLayoutStrategy;
        private IAxisLayoutStrategy bottomOuterAxesLayoutStrategy;
        private IAxisLayoutStrategy leftInnerAxesLayoutStrategy;
        private IAxisLayoutStrategy rightInnerAxesLayoutStrategy;
        private IAxisLayoutStrategy topInnerAxesLayoutStrategy;
        private IAxisLayoutStrategy bottomInnerLayoutStrategy;

        public Builder() {
            this.leftOuterAxesLayoutStrategy = new LeftAlignmentOuterAxisLayoutStrategy();
            this.rightOuterAxesLayoutStrategy = new RightAlignmentOuterAxisLayoutStrategy();
            this.topOuterAxesLayoutStrategy = new TopAlignmentOuterAxisLayoutStrategy();
            this.bottomOuterAxesLayoutStrategy = new BottomAlignmentOuterAxisLayoutStrategy();
            this.leftInnerAxesLayoutStrategy = new LeftAlignmentInnerAxisLayoutStrategy();
            this.rightInnerAxesLayoutStrategy = new RightAlignmentInnerAxisLayoutStrategy();
            this.topInnerAxesLayoutStrategy = new TopAlignmentInnerAxisLayoutStrategy();
            this.bottomInnerLayoutStrategy = new BottomAlignmentInnerAxisLayoutStrategy();
        }

        public DefaultLayoutManager build() {
            // Arguments are positional and must keep the constructor's order: the four outer
            // strategies as left, right, top, bottom, then the four inner ones in the same order.
            return new DefaultLayoutManager(leftOuterAxesLayoutStrategy, rightOuterAxesLayoutStrategy, topOuterAxesLayoutStrategy, bottomOuterAxesLayoutStrategy,
                    leftInnerAxesLayoutStrategy, rightInnerAxesLayoutStrategy, topInnerAxesLayoutStrategy, bottomInnerLayoutStrategy);
        }

        public Builder setLeftOuterAxesLayoutStrategy(IAxisLayoutStrategy leftOuterAxesLayoutStrategy) {
            this.leftOuterAxesLayoutStrategy = leftOuterAxesLayoutStrategy;
            return this;
        }

        public Builder setRightOuterAxesLayoutStrategy(IAxisLayoutStrategy rightOuterAxesLayoutStrategy) {
            this.rightOuterAxesLayoutStrategy = rightOuterAxesLayoutStrategy;
            return this;
        }

        public Builder setTopOuterAxesLayoutStrategy(IAxisLayoutStrategy topOuterAxesLayoutStrategy) {
            this.topOuterAxesLayoutStrategy = topOuterAxesLayoutStrategy;
            return this;
        }

        public Builder setBottomOuterAxesLayoutStrategy(IAxisLayoutStrategy bottomOuterAxesLayoutStrategy) {
            this.bottomOuterAxesLayoutStrategy = bottomOuterAxesLayoutStrategy;
            return this;
        }

        public Builder setLeftInnerAxesLayoutStrategy(IAxisLayoutStrategy leftInnerAxesLayoutStrategy) {
            this.leftInnerAxesLayoutStrategy = leftInnerAxesLayoutStrategy;
            return this;
        }

        public Builder setRightInnerAxesLayoutStrategy(IAxisLayoutStrategy rightInnerAxesLayoutStrategy) {
            this.rightInnerAxesLayoutStrategy = rightInnerAxesLayoutStrategy;
            return this;
        }

        public Builder setTopInnerAxesLayoutStrategy(IAxisLayoutStrategy topInnerAxesLayoutStrategy) {
            this.topInnerAxesLayoutStrategy = topInnerAxesLayoutStrategy;
            return this;
        }

        public Builder setBottomInnerLayoutStrategy(IAxisLayoutStrategy bottomInnerLayoutStrategy) {
            this.bottomInnerLayoutStrategy = bottomInnerLayoutStrategy;
            return this;
        }
    }

    /**
     * Scratch space reused on every layout pass: the measureAxes calls write area sizes into it,
     * the position arithmetic reads them, and the finally block clears it.
     */
    private final ChartLayoutState layoutState = new ChartLayoutState();

    /**
     * Fixed at construction, so attach, detach and layout always reach the same strategy instance
     * for a given side and inner/outer choice.
     */
    public final IAxisLayoutStrategy leftOuterAxesLayoutStrategy;
    public final IAxisLayoutStrategy rightOuterAxesLayoutStrategy;
    public final IAxisLayoutStrategy topOuterAxesLayoutStrategy;
    public final IAxisLayoutStrategy bottomOuterAxesLayoutStrategy;

    public final IAxisLayoutStrategy leftInnerAxesLayoutStrategy;
    public final IAxisLayoutStrategy rightInnerAxesLayoutStrategy;
    public final IAxisLayoutStrategy topInnerAxesLayoutStrategy;
    public final IAxisLayoutStrategy bottomInnerLayoutStrategy;

    public DefaultLayoutManager(IAxisLayoutStrategy leftOuterAxesLayoutStrategy, IAxisLayoutStrategy rightOuterAxesLayoutStrategy,
                                IAxisLayoutStrategy topOuterAxesLayoutStrategy, IAxisLayoutStrategy bottomOuterAxesLayoutStrategy,
                                IAxisLayoutStrategy leftInnerAxesLayoutStrategy, IAxisLayoutStrategy rightInnerAxesLayoutStrategy,
                                IAxisLayoutStrategy topInnerAxesLayoutStrategy, IAxisLayoutStrategy bottomInnerLayoutStrategy) {
        this.leftOuterAxesLayoutStrategy = leftOuterAxesLayoutStrategy;
        this.rightOuterAxesLayoutStrategy = rightOuterAxesLayoutStrategy;
        this.topOuterAxesLayoutStrategy = topOuterAxesLayoutStrategy;
        this.bottomOuterAxesLayoutStrategy = bottomOuterAxesLayoutStrategy;
        this.leftInnerAxesLayoutStrategy = leftInnerAxesLayoutStrategy;
        this.rightInnerAxesLayoutStrategy = rightInnerAxesLayoutStrategy;
        this.topInnerAxesLayoutStrategy = topInnerAxesLayoutStrategy;
        this.bottomInnerLayoutStrategy = bottomInnerLayoutStrategy;
    }

    @Override
    public void attachAxis(IAxis axis, boolean isXAxis) {
        // The strategy is chosen from the isXAxis argument before the flag is stored on the axis.
        // detachAxis later reads the stored flag back, so both must agree for an Auto axis to be
        // removed from the same strategy it was added to.
        addAxisToStrategy(axis, axis.getAxisAlignment(), axis.isCenterAxis(), isXAxis);
        axis.attachTo(services);
        axis.setIsXAxis(isXAxis);
    }

    /**
     * When no strategy matches, because there is no parent surface or the alignment is unhandled,
     * the axis is silently left out of every strategy.
     */
    private void addAxisToStrategy(IAxis axis, AxisAlignment alignment, boolean isCenterAxis, boolean isXAxis) {

        IAxisLayoutStrategy layoutStrategy = getLayoutStrategy(alignment, isCenterAxis, isXAxis);

        if (layoutStrategy != null) {
            layoutStrategy.addAxis(axis);
        }
    }

    /**
     * Center axes map to the inner strategies and all other axes to the outer ones. Auto sends X
     * axes to the bottom and Y axes to the right, so an Auto center Y axis gets
     * rightInnerAxesLayoutStrategy.
     */
    private IAxisLayoutStrategy getLayoutStrategy(AxisAlignment alignment, boolean isCenterAxis, boolean isXAxis) {
        // The field is read once into a local, and that value decides whether any strategy is
        // returned. Without a parent surface the result is null, so nothing is registered or
        // removed.
        final IIxveVioSurface parentSurface = this.parentSurface;
        if (parentSurface == null) {
            return null;
        }
        final IAxisLayoutStrategy layoutStrategy;
        if (isCenterAxis) {
            switch (alignment) {
                case Left:
                    layoutStrategy = leftInnerAxesLayoutStrategy;
                    break;
                case Right:
                    layoutStrategy = rightInnerAxesLayoutStrategy;
                    break;
                case Top:
                    layoutStrategy = topInnerAxesLayoutStrategy;
                    break;
                case Bottom:
                    layoutStrategy = bottomInnerLayoutStrategy;
                    break;
                case Auto:
                    layoutStrategy = isXAxis ? bottomInnerLayoutStrategy : rightInnerAxesLayoutStrategy;
                    break;
                // Any alignment value other than the five listed yields null, and the callers then
                // skip the add or remove.
                default:
                    layoutStrategy = null;
                    break;
            }
        } else {
            switch (alignment) {
                case Left:
                    layoutStrategy = leftOuterAxesLayoutStrategy;
                    break;
                case Right:
                    layoutStrategy = rightOuterAxesLayoutStrategy;
                    break;
                case Top:
                    layoutStrategy = topOuterAxesLayoutStrategy;
                    break;
                case Bottom:
                    layoutStrategy = bottomOuterAxesLayoutStrategy;
                    break;
                case Auto:
                    layoutStrategy = isXAxis ? bottomOuterAxesLayoutStrategy : rightOuterAxesLayoutStrategy;
                    break;
                default:
                    layoutStrategy = null;
                    break;
            }
        }
        return layoutStrategy;
    }

    @Override
    public void detachAxis(IAxis axis) {
        // Looks up the strategy from the axis's current alignment, center flag and X flag. These
        // must still be the values it was added under, otherwise removal looks in the wrong
        // strategy and the axis stays registered there.
        removeAxisFromStrategy(axis, axis.getAxisAlignment(), axis.isCenterAxis(), axis.isXAxis());
        axis.detach();
    }

    private void removeAxisFromStrategy(IAxis axis, AxisAlignment alignment, boolean isCenterAxis, boolean isXAxis) {
        IAxisLayoutStrategy layoutStrategy = getLayoutStrategy(alignment, isCenterAxis, isXAxis);

        if (layoutStrategy != null) {
            layoutStrategy.removeAxis(axis);
        }
    }

    @Override
    public void onAxisPlacementChanged(IAxis axis, AxisAlignment oldAlignment, boolean oldIsCenterAxis, AxisAlignment newAlignment, boolean newIsCenterAxis) {
        // Updates on the axis stay suspended while it is moved between strategies, and
        // try-with-resources closes the suspender on every path.
        try (IUpdateSuspender ignored = axis.suspendUpdates()) {
            boolean isXAxis = axis.isXAxis();
            removeAxisFromStrategy(axis, oldAlignment, oldIsCenterAxis, isXAxis);
            addAxisToStrategy(axis, newAlignment, newIsCenterAxis, isXAxis);
            // Raised only after the axis already sits in its new strategy.
            notifyOnAxisAlignmentChanged(axis, oldAlignment, newAlignment);
        } catch (Exception e) {
            IxveVioDebugLogger.instance().handleException(e);
        }
    }

    @Override
    public Size onLayoutChart(int chartWidth, int chartHeight) {
        if (!isAttached()) {
            return Size.Empty;
        }

        int paddingRight = parentSurface.getPaddingRight();
        int paddingLeft = parentSurface.getPaddingLeft();
        int paddingTop = parentSurface.getPaddingTop();
        int paddingBottom = parentSurface.getPaddingBottom();

        // Padding is taken off first. A 500-wide chart with 10 on each side has 480 available, and
        // this value can go negative on very small charts.
        int availableWidth = chartWidth - paddingLeft - paddingRight;
        int availableHeight = chartHeight - paddingTop - paddingBottom;

        try {
            // All eight strategies must finish measuring before any position is computed, because
            // the arithmetic below reads every area size they store in layoutState.
            topOuterAxesLayoutStrategy.measureAxes(availableWidth, availableHeight, layoutState);
            bottomOuterAxesLayoutStrategy.measureAxes(availableWidth, availableHeight, layoutState);
            leftOuterAxesLayoutStrategy.measureAxes(availableWidth, availableHeight, layoutState);
            rightOuterAxesLayoutStrategy.measureAxes(availableWidth, availableHeight, layoutState);
            leftInnerAxesLayoutStrategy.measureAxes(availableWidth, availableHeight, layoutState);
            rightInnerAxesLayoutStrategy.measureAxes(availableWidth, availableHeight, layoutState);
            topInnerAxesLayoutStrategy.measureAxes(availableWidth, availableHeight, layoutState);
            bottomInnerLayoutStrategy.measureAxes(availableWidth, availableHeight, layoutState);

            // The center is never narrower or shorter than its inner axis strips together, and
            // never below 10 on either side.
            int minInnerAxisWidth = Math.max(layoutState.leftInnerAreaSize + layoutState.rightInnerAreaSize, 10);
            int minInnerAxisHeight = Math.max(layoutState.topInnerAreaSize + layoutState.bottomInnerAreaSize, 10);
            // Example: available width 480, outer left 50 and outer right 30 give 400.
            // leftPosition is 50 + 10 padding = 60, rightPosition is 460 and the right panel ends
            // at 490. If the outer areas took 475, the width of 5 is raised to 10, and the outer
            // panels extend past the available width.
            int innerAxisWidth = availableWidth - layoutState.leftOuterAreaSize - layoutState.rightOuterAreaSize;
            int innerAxisHeight = availableHeight - layoutState.topOuterAreaSize - layoutState.bottomOuterAreaSize;
            int leftPosition = layoutState.leftOuterAreaSize + paddingLeft;
            if (innerAxisWidth < minInnerAxisWidth) {
                innerAxisWidth = minInnerAxisWidth;
            }
            int rightPosition = leftPosition + innerAxisWidth;
            int newRightPanelPosition = rightPosition + layoutState.rightOuterAreaSize;
            int topPosition = layoutState.topOuterAreaSize + paddingTop;

            if (innerAxisHeight < minInnerAxisHeight) {
                innerAxisHeight = minInnerAxisHeight;
            }
            int bottomPosition = topPosition + innerAxisHeight;
            int newBottomPanelPosition = bottomPosition + layoutState.bottomOuterAreaSize;

            // The center is placed before any axis, using the final clamped rectangle.
            layoutChartCenter(leftPosition, topPosition, rightPosition, bottomPosition);

            // Outer bands sit outside the center and span only its length along that side. For
            // example, the left band runs from paddingLeft to leftPosition and from topPosition to
            // bottomPosition, so the corner areas go to no strategy.
            leftOuterAxesLayoutStrategy.layoutAxes(paddingLeft, topPosition, leftPosition, bottomPosition);
            rightOuterAxesLayoutStrategy.layoutAxes(rightPosition, topPosition, newRightPanelPosition, bottomPosition);
            topOuterAxesLayoutStrategy.layoutAxes(leftPosition, paddingTop, rightPosition, topPosition);
            bottomOuterAxesLayoutStrategy.layoutAxes(leftPosition, bottomPosition, rightPosition, newBottomPanelPosition);

            // Inner strips are inset inside the center by their measured sizes. With leftPosition
            // 60 and an inner-left size of 20, the left inner axes get 60 to 80, and the right
            // ones end at rightPosition.
            int leftCenterPosition = leftPosition + layoutState.leftInnerAreaSize;
            int rightCenterPosition = rightPosition - layoutState.rightInnerAreaSize;
            int topCenterPosition = topPosition + layoutState.topInnerAreaSize;
            int bottomCenterPosition = bottomPosition - layoutState.bottomInnerAreaSize;

            leftInnerAxesLayoutStrategy.layoutAxes(leftPosition, topPosition, leftCenterPosition, bottomPosition);
            rightInnerAxesLayoutStrategy.layoutAxes(rightCenterPosition, topPosition, rightPosition, bottomPosition);
            topInnerAxesLayoutStrategy.layoutAxes(leftPosition, topPosition, rightPosition, topCenterPosition);
            bottomInnerLayoutStrategy.layoutAxes(leftPosition, bottomCenterPosition, rightPosition, bottomPosition);

            // The returned size covers the whole center rectangle, including the inner axis
            // strips.
            return new Size(rightPosition - leftPosition, bottomPosition - topPosition);
        } finally {
            // Runs even if a strategy throws, so the next pass never reads sizes left over from
            // this one.
            layoutState.clear();
        }
    }
}
