/*
 * Turns the tick values of an axis into screen positions. update empties the shared
 * TickCoordinates, reads the axis' tick provider and current coordinate calculator, and maps each
 * major and each minor tick through the calculator. It reads whatever the tick provider last
 * computed, so the tick provider must be updated first for the coordinates to be current.
 * getTickCoordinates always returns the same object, whose contents change on each update.
 */
package com.ixvevio.charting.numerics.tickCoordinatesProviders;

import android.support.annotation.NonNull;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.tickProviders.AxisTicks;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

/**
 * Converts the ticks of its axis' tick provider into pixel coordinates with the axis' current
 * coordinate calculator (coordinates relative to the renderable series area). Without a
 * calculator there are no coordinates.
 */
public class DefaultTickCoordinatesProvider implements ITickCoordinatesProvider {

    /**
     * A single instance, refilled by every update, that callers read through getTickCoordinates.
     */
    private final TickCoordinates tickCoordinates = new TickCoordinates();
    private IAxisCore axis;
    private boolean attached;

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        axis = services.getService(IAxis.class);
        // Attaching computes nothing; the coordinates stay empty until the first update.
        attached = true;
    }

    @Override
    public void detach() {
        attached = false;
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public void update() {
        // Clearing first means every early return leaves empty lists, never the coordinates of a
        // previous range.
        tickCoordinates.clear();
        final IAxisCore axis = this.axis;
        if (axis == null) return;

        final ITickProvider tickProvider = axis.getTickProvider();
        final ICoordinateCalculator calculator = axis.getCurrentCoordinateCalculator();
        if (tickProvider == null || calculator == null) return;

        final AxisTicks ticks = tickProvider.getTicks();
        toCoordinates(ticks.getMajorTicks(), calculator, tickCoordinates.getMajorTickCoordinates());
        toCoordinates(ticks.getMinorTicks(), calculator, tickCoordinates.getMinorTickCoordinates());
    }

    private static void toCoordinates(DoubleValues values, ICoordinateCalculator calculator, FloatValues coordinates) {
        final int count = values.size();
        // The size is set before the backing array is fetched and written index by index. Example:
        // tick 50 on a visible range 0..100 with a 200-pixel horizontal viewport at offset 0 maps
        // to 100.
        coordinates.setSize(count);
        final double[] items = values.getItemsArray();
        final float[] coordinateItems = coordinates.getItemsArray();
        for (int i = 0; i < count; i++) {
            coordinateItems[i] = calculator.getCoordinate(items[i]);
        }
    }

    @Override
    public TickCoordinates getTickCoordinates() {
        // Returns the shared instance, not a snapshot, so a held reference sees the results of
        // later updates.
        return tickCoordinates;
    }
}
