package com.veldatia.ezdx.ezdx.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.veldatia.ezdx.ezdx.R;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Month and year picker dialog for expiry dates (stock entry): months 1 (January) to 12, years
 * from this year to ten years ahead; it opens on the current month. Call build, then show; the
 * OK listener reads getSelectedMonth / getSelectedYear.
 */
public class MonthYearNumberPicker {

    private static final int YEARS_AHEAD = 10;

    private final Activity activity;
    private NumberPicker monthNumberPicker;
    private NumberPicker yearNumberPicker;
    private AlertDialog pickerDialog;

    public MonthYearNumberPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the dialog. dateSelectedListener runs on OK, onCancelListener (may be null) on
     * cancel.
     */
    public void build(DialogInterface.OnClickListener dateSelectedListener, DialogInterface.OnClickListener onCancelListener) {
        Calendar today = Calendar.getInstance();
        int currentYear = today.get(Calendar.YEAR);

        monthNumberPicker = new NumberPicker(activity);
        monthNumberPicker.setMinValue(1);
        monthNumberPicker.setMaxValue(12);
        // getShortMonths has a 13th (empty) entry for lunar calendars.
        monthNumberPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        monthNumberPicker.setValue(today.get(Calendar.MONTH) + 1);
        monthNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        yearNumberPicker = new NumberPicker(activity);
        yearNumberPicker.setMinValue(currentYear);
        yearNumberPicker.setMaxValue(currentYear + YEARS_AHEAD);
        yearNumberPicker.setValue(currentYear);
        yearNumberPicker.setWrapSelectorWheel(false);
        yearNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        layout.addView(monthNumberPicker, params);
        layout.addView(yearNumberPicker, params);

        pickerDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.month_year_alert_dialog_title)
                .setView(layout)
                .setPositiveButton(R.string.ok_label, dateSelectedListener)
                .setNegativeButton(R.string.cancel_label, onCancelListener)
                .create();
    }

    public void show() {
        if (pickerDialog == null) {
            throw new IllegalStateException("Build picker before use");
        }
        pickerDialog.show();
    }

    /**
     * The picked month, 1 (January) to 12.
     */
    public int getSelectedMonth() {
        return monthNumberPicker.getValue();
    }

    public int getSelectedYear() {
        return yearNumberPicker.getValue();
    }

    /**
     * Short name of month 1 to 12 in the current locale (e.g. 3 → "Mar").
     */
    public String getMonthString(int month) {
        return new DateFormatSymbols().getShortMonths()[month - 1];
    }
}
