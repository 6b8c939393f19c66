/*
 * Fills one legend row for a series: a name label, a visibility checkbox and a colour marker, all
 * looked up by id in the row view. bindSeriesInfo copies values from a SeriesInfo and the owning
 * legend's flags, wires the checkbox to the series, and then reapplies the legend's theme.
 * applyThemeProvider is where a theme provider styles the name label.
 */
package com.ixvevio.charting.visuals.legend;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;

public class DefaultLegendItem extends LegendItemBase {

    private final TextView nameTextView;
    private final CheckBox visibilityCheckBox;
    private final LegendPointMarker pointMarkerView;

    public DefaultLegendItem(@NonNull View itemView) {
        super(itemView);
        // The row layout must hold views with the ids name, isVisible and pointMarker of these
        // types, or the casts fail or the fields end up null.
        nameTextView = (TextView) itemView.findViewById(R.id.name);
        visibilityCheckBox = (CheckBox) itemView.findViewById(R.id.isVisible);
        pointMarkerView = (LegendPointMarker) itemView.findViewById(R.id.pointMarker);
    }

    @Override
    public void bindSeriesInfo(final SeriesInfo seriesInfo, final IxveVioLegend legend) {
        nameTextView.setText(seriesInfo.seriesName);

        visibilityCheckBox.setChecked(seriesInfo.isVisible());
        visibilityCheckBox.setVisibility(legend.getShowCheckboxes() ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind because recycled rows get rebound to other series,
        // and each listener captures the SeriesInfo of the latest bind.
        visibilityCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final IRenderableSeries renderableSeries = seriesInfo.renderableSeries;
                // When onClick runs the checkbox has already toggled, so its checked state is the
                // new visibility, and invalidateElement makes the series redraw.
                renderableSeries.setIsVisible(((CheckBox) v).isChecked());
                renderableSeries.invalidateElement();
            }
        });

        pointMarkerView.setColor(seriesInfo.seriesColor);
        pointMarkerView.setVisibility(legend.getShowSeriesMarkers() ? View.VISIBLE : View.GONE);

        ThemeManager.applyTheme(this, legend.getTheme(), legend.getContext());
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        themeProvider.getDefaultLabelTextStyle().initTextView(nameTextView);
    }
}
