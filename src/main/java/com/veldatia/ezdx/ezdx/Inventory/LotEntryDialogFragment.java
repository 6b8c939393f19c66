/*
 * Collects a new lot's number, calibration code, expiry month/year and consumable count, and hands
 * a LotDetails to the host only after every check passes. The expiry date has no text field: a
 * MonthYearPicker reports the chosen date through setExpiry, which stores it in two int fields.
 * Validation reads those fields, not a view. ButterKnife binds the views in onCreateView and
 * releases them in onDestroyView, so view fields are only usable between those two calls.
 */
package com.veldatia.ezdx.ezdx.Inventory;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.MonthYearPicker;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;

import org.joda.time.DateTime;

/**
 * Dialog for entering a new lot (number, calibration code, expiry month/year, number of
 * consumables). The host activity receives save and cancel through ILotDialogListeners; a new lot
 * starts with all its consumables remaining. LotEditFragment is the sibling for an existing lot.
 */
public class LotEntryDialogFragment extends DialogFragment {

    /**
     * Handle returned by ButterKnife.bind in onCreateView; onDestroyView unbinds it and nulls it
     * so the fragment stops holding the destroyed views.
     */
    private Unbinder unbinder;

    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.til_lot_number)
    TextInputLayout tilLotNumber;
    @BindView(R.id.til_code)
    TextInputLayout tilCode;
    @BindView(R.id.til_consumable_count)
    TextInputLayout tilConsumableCount;
    @BindView(R.id.btn_add_expiry_date)
    Button btnAddExpiryDate;
    /**
     * Written together and only by setExpiry, so they are either both 0 or both a month and year
     * that setExpiry accepted.
     */
    int selectedMonth;
    int selectedYear;
    /**
     * The host activity, taken in onAttach; cancel and a valid save are reported to it.
     */
    private ILotDialogListeners iLotDialogListeners;

    // Empty constructor is required for DialogFragment
    public LotEntryDialogFragment() {
        super();
    }

    /**
     * No arguments are put in a Bundle, so every new dialog starts with empty fields and no
     * expiry.
     */
    public static LotEntryDialogFragment getInstance() {
        return new LotEntryDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        // getActivity() is cast rather than the context argument; a host that does not implement
        // the interface fails here with a ClassCastException.
        super.onAttach(context);
        // The host activity must implement ILotDialogListeners.
        iLotDialogListeners = (ILotDialogListeners) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lot_entry, container, false);
        unbinder = ButterKnife.bind(this, view);
        tvDialogTitle.setText(R.string.screens_lot_entry_title);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check lets onDestroyView run safely even if the view was never bound.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @OnClick({R.id.btn_add_expiry_date, R.id.btn_cancel, R.id.btn_save})
    public void onClick(View view) {
        // Neither cancel nor save dismisses the dialog here, so closing it is left to the host's
        // listener.
        switch (view.getId()) {
            case R.id.btn_add_expiry_date:
                addExpiryDateClick();
                break;
            case R.id.btn_cancel:
                iLotDialogListeners.cancelClick();
                break;
            case R.id.btn_save:
                onSaveClick();
                break;
        }
    }

    /**
     * On invalid input the error stays visible, the dialog stays open and the host is not called.
     */
    private void onSaveClick() {
        if (!validateUserInput()) {
            return;
        }
        iLotDialogListeners.saveClick(createLotDetailsObject());
    }

    /**
     * Called only after validateUserInput has succeeded, so parseInt cannot throw here and the
     * trimmed texts are non-empty; the same trimmed text that was checked is parsed again.
     */
    private LotDetails createLotDetailsObject() {
        LotDetails lotDetails = new LotDetails();
        lotDetails.setLotNumber(tilLotNumber.getEditText().getText().toString().trim());
        lotDetails.setLotCode(tilCode.getEditText().getText().toString().trim());
        int total = Integer.parseInt(tilConsumableCount.getEditText().getText().toString().trim());
        lotDetails.setTotalConsumables(total);
        lotDetails.setRemainingConsumables(total);
        lotDetails.setExpiryMonth(selectedMonth);
        lotDetails.setExpiryYear(selectedYear);
        return lotDetails;
    }

    /**
     * Checks fields in order and reports only the first failure.
     */
    private boolean validateUserInput() {
        String lotNumber = tilLotNumber.getEditText().getText().toString().trim();
        String lotCode = tilCode.getEditText().getText().toString().trim();
        String totalCount = tilConsumableCount.getEditText().getText().toString().trim();
        // Errors from an earlier attempt are cleared first, so only the current first failure is
        // shown.
        tilLotNumber.setError(null);
        tilCode.setError(null);
        tilConsumableCount.setError(null);

        if (TypeWrapper.isStringNullorEmpty(lotNumber)) {
            tilLotNumber.setErrorEnabled(true);
            tilLotNumber.setError(getString(R.string.error_message_lot_empty));
            return false;
        }
        if (TypeWrapper.isStringNullorEmpty(lotCode)) {
            tilCode.setErrorEnabled(true);
            tilCode.setError(getString(R.string.error_message_code_empty));
            return false;
        }
        // Zero means no expiry date has been picked yet.
        if (selectedMonth == 0 || selectedYear == 0) {
            // The expiry has no TextInputLayout to hold an error, so its message is shown as a
            // Toast.
            Toast.makeText(getActivity(), getString(R.string.error_message_select_expiry_date), Toast.LENGTH_LONG).show();
            return false;
        }
        if (TypeWrapper.isStringNullorEmpty(totalCount)) {
            tilConsumableCount.setErrorEnabled(true);
            tilConsumableCount.setError(getString(R.string.error_message_consumable_count_empty));
            return false;
        }
        int total;
        // Text that is not a number, or is too large for an int, becomes 0 and then gets the same
        // message as an empty field. For example "abc" becomes 0 and "-3" stays -3, and both fail
        // total <= 0.
        try {
            total = Integer.parseInt(totalCount);
        } catch (NumberFormatException e) {
            total = 0;
        }
        if (total <= 0) {
            tilConsumableCount.setErrorEnabled(true);
            tilConsumableCount.setError(getString(R.string.error_message_consumable_count_empty));
            return false;
        }
        return true;
    }

    /**
     * Sets the expiry month/year (one-based month); a month before the current one of this year
     * is refused.
     */
    void setExpiry(int month, int year) {
        // Joda's getMonthOfYear is one-based and uses the device's default time zone. In month 3
        // of year Y, (2, Y) is refused, while (3, Y) and (1, Y+1) are accepted.
        DateTime now = new DateTime();
        if (year < now.getYear() || (year == now.getYear() && month < now.getMonthOfYear())) {
            Toast.makeText(getActivity(), getString(R.string.error_message_valid_expiry_date), Toast.LENGTH_LONG).show();
            // A refused date leaves the previous selection and the button text unchanged.
            return;
        }
        selectedMonth = month;
        selectedYear = year;
        btnAddExpiryDate.setText(com.veldatia.ezdx.ezdx.CommonFunc.intToMonthNameConversion(month) + " / " + year);
    }

    private void addExpiryDateClick() {
        // A new picker is built on each click. Its positive button passes the selection through
        // setExpiry, and the null second listener means cancelling the picker changes nothing.
        final MonthYearPicker monthYearPicker = new MonthYearPicker(getActivity());
        monthYearPicker.build(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setExpiry(monthYearPicker.getSelectedMonth(), monthYearPicker.getSelectedYear());
            }
        }, null);
        monthYearPicker.show();
    }
}
