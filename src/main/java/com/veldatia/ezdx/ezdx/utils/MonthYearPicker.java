/*
 * Shows a month-and-year choice dialog whose year wheel runs from the current year to ten years
 * ahead. The month wheel never offers months already past in the current year. The constructor
 * inflates the view once; build() must run before show(), and it wires both wheels, the year
 * listener and the OK/Cancel callbacks. Callers read the chosen values back through the getters,
 * usually inside the OK listener.
 */
package com.veldatia.ezdx.ezdx.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.veldatia.ezdx.ezdx.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;

public class MonthYearPicker {
    int minMonthValue;
    int maxMonthValue;

    /**
     * Static and rewritten by every build(), so all instances share the range from the latest
     * call.
     */
    private static int MIN_YEAR = 1970;
    private static int MAX_YEAR = 2099;
    private Activity activity;
    private View view;
    private AlertDialog pickerDialog;
    private NumberPicker yearNumberPicker;
    private NumberPicker monthNumberPicker;
    private AlertDialog.Builder builder;
    private boolean build = false;
    /**
     * Zero-based, from Calendar.MONTH, unlike the one-based values the month wheel holds.
     */
    private int currentMonth;
    private int currentYear;
    public MonthYearPicker(Activity activit) {
        activity = activit;
        view = activit.getLayoutInflater().inflate(R.layout.month_year_picker_view, null);
    }
    public void build(DialogInterface.OnClickListener dateSelectedListener, DialogInterface.OnClickListener onCancelListener) {
        build(-1, -1, dateSelectedListener, onCancelListener);
    }
    public void build(int selectedMonth, int selectedYear, DialogInterface.OnClickListener dateSelectedListener, DialogInterface.OnClickListener onCancelListener) {
        Calendar today = Calendar.getInstance();
        currentMonth = today.get(Calendar.MONTH);
        MIN_YEAR = currentYear = today.get(Calendar.YEAR);
        MAX_YEAR = currentYear + 10;
        // Any month outside -1..11 falls back to the current month, as -1 does below.
        if (selectedMonth > 11 || selectedMonth < -1)
            selectedMonth = currentMonth;
        // A year outside the current year to ten years ahead falls back to the current year; -1 is
        // caught here too.
        if (selectedYear < MIN_YEAR || selectedYear > MAX_YEAR)
            selectedYear = currentYear;
        if (selectedMonth == -1)
            selectedMonth = currentMonth;
        if (selectedYear == -1)
            selectedYear = currentYear;
        builder = new AlertDialog.Builder(
                activity);
        builder.setView(view);
        // Set selected year value
        yearNumberPicker = (NumberPicker) view.findViewById(R.id.yearNumberPicker);
        yearNumberPicker.setMinValue(MIN_YEAR);
        yearNumberPicker.setMaxValue(MAX_YEAR);
        yearNumberPicker.setValue(selectedYear);
        // Blocks focus on the picker's inner text field, so the keyboard stays hidden and values
        // change only by scrolling.
        yearNumberPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);


        // Set Selected Month Value
        monthNumberPicker = (NumberPicker) view.findViewById(R.id.monthNumberPicker);


        // In the current year the wheel starts at today's one-based month: with month index 2, it
        // starts at 3, the third short name.
        if (yearNumberPicker.getValue() == DateTime.now().getYear()) {
            minMonthValue = DateTime.now().getMonthOfYear();
        } else {
            minMonthValue = 1;
        }

        maxMonthValue = new DateFormatSymbols().getShortMonths().length;
        refreshMonthPickerValues(minMonthValue, maxMonthValue);
        // Converts the zero-based month to the wheel's one-based value; NumberPicker clamps a
        // value below the allowed minimum, so a past month in the current year lands on the
        // earliest month still allowed.
        monthNumberPicker.setValue(selectedMonth + 1);
        monthNumberPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // Recomputes the month range whenever the year changes; setYearValueChangedListener
        // replaces this listener and drops that behaviour.
        yearNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == DateTime.now().getYear()) {
                    minMonthValue = DateTime.now().getMonthOfYear();
                } else {
                    minMonthValue = 1;
                }

                maxMonthValue = new DateFormatSymbols().getShortMonths().length;
                refreshMonthPickerValues(minMonthValue, maxMonthValue);
            }
        });

        builder.setTitle(activity.getString(R.string.month_year_alert_dialog_title));

        builder.setPositiveButton(activity.getString(R.string.ok_label), dateSelectedListener);
        builder.setNegativeButton(activity.getString(android.R.string.cancel), onCancelListener);
        build = true;
        pickerDialog = builder.create();
    }

    /**
     * Picker value i shows months[i - 1], so the value read back is the one-based month number
     * while the label is the locale's short name.
     */
    public void refreshMonthPickerValues(int minValue, int maxValue) {
        String[] months = new DateFormatSymbols().getShortMonths();
        ArrayList<String> arrMonths = new ArrayList<String>();
        for (int i = minValue; i <= maxValue; i++) {

            String month = months[i - 1];
            arrMonths.add(month);
        }


        // Clears the labels before changing the range, because NumberPicker rejects a range wider
        // than the current label array.
        monthNumberPicker.setDisplayedValues(null);
        monthNumberPicker.setMinValue(minValue);
        monthNumberPicker.setMaxValue(maxValue);
        String[] strArr = new String[arrMonths.size()];
        arrMonths.toArray(strArr);
        monthNumberPicker.setDisplayedValues(strArr);
    }


    public void show() {
        // Throws IllegalStateException unless build() has already created the dialog.
        if (!build) {
            throw new IllegalStateException("Build picker before use");
        }
        pickerDialog.show();
    }

    /**
     * Returns the one-based month, not the zero-based form of getCurrentMonth().
     */
    public int getSelectedMonth() {
        return monthNumberPicker.getValue();
    }

    /**
     * Expects a one-based month; 0 or a negative value throws ArrayIndexOutOfBoundsException.
     */
    public static String getMonthName(int month){
        return new DateFormatSymbols().getShortMonths()[month-1];
    }
    public static String getMonthFullName(int month){
        return new DateFormatSymbols().getMonths()[month-1];
    }
    public String getSelectedMonthShortName() {
        return getMonthName(monthNumberPicker.getValue());
    }

    public int getSelectedYear() {
        return yearNumberPicker.getValue();
    }

    public int getCurrentYear() {
        return currentYear;
    }

    public int getCurrentMonth() {
        return currentMonth;
    }

    /**
     * Calling this or the year setter before build() fails, since the pickers are only looked up
     * there.
     */
    public void setMonthValueChangedListener(NumberPicker.OnValueChangeListener monthValueChangedListener) {
        monthNumberPicker.setOnValueChangedListener(monthValueChangedListener);
    }

    public void setYearValueChangedListener(NumberPicker.OnValueChangeListener yearValueChangedListener) {
        yearNumberPicker.setOnValueChangedListener(yearValueChangedListener);
    }

    public void setMonthWrapSelectorWheel(boolean wrapSelectorWheel) {
        monthNumberPicker.setWrapSelectorWheel(wrapSelectorWheel);
    }

    public void setYearWrapSelectorWheel(boolean wrapSelectorWheel) {
        yearNumberPicker.setWrapSelectorWheel(wrapSelectorWheel);
    }

}
