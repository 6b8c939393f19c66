/*
 * Shows a dialog for editing one lot's number, code, expiry month and year, total consumables and
 * remaining consumables, then reports back to the host activity. getInstance stores the starting
 * LotDetails in the arguments, and onCreateView binds the views and reads it back. onResume fills
 * the form from that lot once per view. The expiry picker keeps the chosen month and year in
 * fields, not in a text box. Save validates the form and, if it passes, sends a newly built
 * LotDetails through ILotDialogListeners; cancel only notifies the listener, and neither path
 * dismisses the dialog in this class.
 */
package com.veldatia.ezdx.ezdx.Inventory.view.fragments;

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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Inventory.ILotDialogListeners;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.MonthYearPicker;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;

import org.joda.time.DateTime;

public class LotEditFragment extends DialogFragment {

    /**
     * Argument key that getInstance writes the serialized LotDetails under and onCreateView reads
     * it from.
     */
    private static final String LOT_DETAILS="LOT_DETAILS";
    private Unbinder unbinder;
    private LotDetails lotDetails;

    @BindView(R.id.til_lot_number)
    TextInputLayout tilLotNumber;
    @BindView(R.id.til_code)
    TextInputLayout tilCode;
    @BindView(R.id.til_consumable_count)
    TextInputLayout tilConsumableCount;
    @BindView(R.id.til_remaining_count)
    TextInputLayout tilRemainingCount;
    @BindView(R.id.btn_add_expiry_date)
    Button btnAddExpiryDate;
    /**
     * The chosen expiry month and year both start at 0, which validateUserInput takes as "no
     * expiry date". They are set either from the passed lot or from the picker.
     */
    private int selectedMonth;
    private int selectedYear;
    private ILotDialogListeners iLotDialogListeners;
    /**
     * Reset to false in each onCreateView, so every new view is filled again by onResume.
     */
    private boolean uiInitialized;

    // Empty constructor is required for DialogFragment
    // Make sure not to add arguments to the constructor
    public LotEditFragment() {
        super();
    }

    /**
     * Passes the lot as a Serializable argument instead of a constructor parameter, so a dialog
     * recreated through the empty constructor still finds it. A null lot leaves the form empty.
     */
    public static LotEditFragment getInstance(LotDetails lotDetails){
        LotEditFragment lotEditFragment=new LotEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(LOT_DETAILS,lotDetails);
        lotEditFragment.setArguments(args);
        return lotEditFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ILotDialogListeners, or this cast throws
        // ClassCastException when the dialog attaches.
        iLotDialogListeners = (ILotDialogListeners) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lot_edit_dialog, container, false);
        unbinder = ButterKnife.bind(this,view);
        uiInitialized=false;
        // Needs the arguments bundle from getInstance; with the plain constructor getArguments()
        // returns null and this line throws.
        lotDetails= (LotDetails) getArguments().getSerializable(LOT_DETAILS);
        return view;
    }

    @Override
    public void onDestroyView() {
        if(unbinder!=null){
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per created view, so values typed by the user survive a pause and resume.
        if(!uiInitialized){
            initEditUI();
            uiInitialized=true;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Copies the lot into the form and seeds selectedMonth and selectedYear, so an unchanged
     * expiry passes validation. The button text is the month name from CommonFunc, then " / ",
     * then the year.
     */
    private void initEditUI() {
        if(lotDetails!=null){
            tilLotNumber.getEditText().setText(lotDetails.getLotNumber());
            tilCode.getEditText().setText(lotDetails.getLotCode());
            btnAddExpiryDate.setText(CommonFunc.intToMonthNameConversion(lotDetails.getExpiryMonth())+" / "+String.valueOf(lotDetails.getExpiryYear()));
            selectedMonth=lotDetails.getExpiryMonth();
            selectedYear=lotDetails.getExpiryYear();
            tilConsumableCount.getEditText().setText(String.valueOf(lotDetails.getTotalConsumables()));
            tilRemainingCount.getEditText().setText(String.valueOf(lotDetails.getRemainingConsumables()));

        }
    }

    /**
     * One handler serves all three buttons, and the view id picks the picker, cancel or save path.
     */
    @OnClick({R.id.btn_add_expiry_date, R.id.btn_cancel, R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_expiry_date:
                addExpiryDateClick();
                break;
            case R.id.btn_cancel:
                onCancelClick();
                break;
            case R.id.btn_save:
                onSaveClick();
                break;
        }
    }

    private void onCancelClick() {
        iLotDialogListeners.cancelClick();
    }

    /**
     * Nothing is sent while a check fails; the failing field shows its message and the dialog
     * stays open.
     */
    private void onSaveClick() {
        if(!validateUserInput()){
            return;
        }

        iLotDialogListeners.saveClick(createLotDetailsObject());
    }

    /**
     * Builds a new LotDetails from the current form and leaves the passed-in lot unchanged. The
     * counts are parsed only after validateUserInput has found them non-empty.
     */
    private LotDetails createLotDetailsObject() {
        LotDetails lotDetails=new LotDetails();
        lotDetails.setLotNumber(tilLotNumber.getEditText().getText().toString());
        lotDetails.setLotCode(tilCode.getEditText().getText().toString());
        lotDetails.setTotalConsumables(Integer.valueOf(tilConsumableCount.getEditText().getText().toString()));
        lotDetails.setRemainingConsumables(Integer.valueOf(tilRemainingCount.getEditText().getText().toString()));
        lotDetails.setExpiryMonth(selectedMonth);
        lotDetails.setExpiryYear(selectedYear);
        return lotDetails;
    }

    /**
     * Checks lot number, code, expiry, total and remaining in that order, and returns at the first
     * failure so only one new error appears per save.
     */
    private boolean validateUserInput() {
        String lotNumber=tilLotNumber.getEditText().getText().toString();
        String lotCode=tilCode.getEditText().getText().toString();
        String totalCount=tilConsumableCount.getEditText().getText().toString();
        String remainingCount=tilRemainingCount.getEditText().getText().toString();

        if(TypeWrapper.isStringNullorEmpty(lotNumber)){
            tilLotNumber.setErrorEnabled(true);
            tilLotNumber.setError(getString(R.string.error_message_lot_empty));
            return false;
        }
        if(TypeWrapper.isStringNullorEmpty(lotCode)){
            tilCode.setErrorEnabled(true);
            tilCode.setError(getString(R.string.error_message_code_empty));
            return false;
        }
        // A 0 here means no lot supplied a date and no picked date was accepted.
        if(selectedMonth==0 || selectedYear==0){
            displayToast(getString(R.string.error_message_select_expiry_date));
            return false;
        }
        if(TypeWrapper.isStringNullorEmpty(totalCount)){
            tilConsumableCount.setErrorEnabled(true);
            tilConsumableCount.setError(getString(R.string.error_message_consumable_count_empty));
            return false;
        }
        if(TypeWrapper.isStringNullorEmpty(remainingCount)){
            tilRemainingCount.setErrorEnabled(true);
            tilRemainingCount.setError(getString(R.string.error_message_remaining_consumable_count_empty));
            return false;
        }
        int remCount=Integer.parseInt(remainingCount);
        // Remaining must lie in [0, total] of the total typed in the form. With a total of 50,
        // values 0 to 50 pass and 51 fails.
        if(remCount>Integer.parseInt(totalCount) ||remCount<0 ){
            tilRemainingCount.setErrorEnabled(true);
            tilRemainingCount.setError(getString(R.string.error_message_remaining_consumable_count_invalid));
            return false;
        }

        return true;
    }

    private void addExpiryDateClick() {
        // Only the listener given as the first argument to build reads the picker's result; the
        // second argument is null.
        final MonthYearPicker monthYearPicker = new MonthYearPicker(getActivity());
        monthYearPicker.build(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DateTime dateTime = new DateTime();
                int currentYear = dateTime.getYear();
                int currentMonth = dateTime.getMonthOfYear();

                // Picker months are one-based. If the current month is 5 and month 3 is picked in
                // the current year, 3 < 5 and the date is refused.
                if (monthYearPicker.getSelectedMonth() < currentMonth && monthYearPicker.getSelectedYear() == currentYear) {
                    Toast.makeText(getActivity(), getString(R.string.error_message_valid_expiry_date), Toast.LENGTH_LONG).show();
                } else {
                    // When the date is accepted the fields and button label are updated with the
                    // picker's short month name and the year. A refused date keeps the previous
                    // choice.
                    selectedMonth = monthYearPicker.getSelectedMonth();
                    selectedYear = monthYearPicker.getSelectedYear();
                    btnAddExpiryDate.setText(monthYearPicker.getSelectedMonthShortName() + " / " + String.valueOf(selectedYear));
                }
            }
        }, null);
        monthYearPicker.show();
    }

    /**
     * Long toast for errors that have no input field to show them, here the missing expiry date.
     */
    private void displayToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
