/*
 * Formats chart values with grouping separators and a fixed number of decimals chosen at
 * construction, using the default locale's symbols.
 */
package com.veldatia.ezdx.ezdx.dashboard.model;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class ValueFormatter implements IValueFormatter {

    private DecimalFormat mFormat;

    /**
     * The loop builds the fraction part: digits 2 yields ".00", so the pattern renders 1234.5f as
     * "1,234.50". With digits 0 or below nothing is added, so the value is shown as a whole
     * number.
     */
    public ValueFormatter(int digits) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < digits; i++) {
            if (i == 0)
                b.append(".");
            b.append("0");
        }
        mFormat = new DecimalFormat("###,###,###,##0" + b.toString());
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return mFormat.format(value);
    }
}
