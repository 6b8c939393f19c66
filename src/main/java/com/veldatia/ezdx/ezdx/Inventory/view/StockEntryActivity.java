/*
 * Android screen for entering a new stock lot of a consumable test for the user's center, or
 * editing an existing one. onCreate builds the form from the session's consumable tests. It then
 * fills the form from a JSON CenterInventoryDB passed in the "CENTER_INVENTORY" extra (edit mode),
 * or preselects the test named by "KEY_TESTNAME". Text watchers keep a derived total (packs ×
 * units per pack) in a label and show inline errors, and a month-year picker sets the expiry. Save
 * checks connectivity and validates, then opens a progress dialog and passes a CenterInventory to
 * InventoryPresenter to add or update. onEvent, registered with EventBus only between onResume and
 * onPause, turns an InventorySaveEvent into success or failure on that dialog.
 */
package com.veldatia.ezdx.ezdx.Inventory.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Inventory.ILotDialogListeners;
import com.veldatia.ezdx.ezdx.Inventory.InventoryPresenter;
import com.veldatia.ezdx.ezdx.Inventory.model.CenterInventory;
import com.veldatia.ezdx.ezdx.Inventory.model.InventorySaveEvent;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.MonthYearNumberPicker;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;
import com.veldatia.ezdx.ezdx.visit.model.TestEntity;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Acts as its own spinner listener, so every change of the selected test goes through
 * onItemSelected and updates whether the calibration code field is shown.
 */
public class StockEntryActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    @BindView(R.id.tv_center)
    TextView tvCenter;

    @BindView(R.id.til_lot_number)
    TextInputLayout tilLotNumber;

    @BindView(R.id.til_calibration)
    TextInputLayout tilCalibration;

    @BindView(R.id.til_consume_quantity)
    TextInputLayout tilConsumableQuantity;

    @BindView(R.id.til_reorder)
    TextInputLayout tilReorder;

    @BindView(R.id.til_manufacturer)
    TextInputLayout tilManufacturer;

    @BindView(R.id.sp_test)
    Spinner spTest;

    @BindView(R.id.btn_add_expiry_date)
    Button btnExpiryDate;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.til_total_units)
    TextInputLayout tilTotalUnits;

    @BindView(R.id.tv_total_units)
    TextView tvTotalUnits;

    /**
     * Pack count last parsed from the quantity field by either watcher; not refreshed when parsing
     * fails.
     */
    private int consumableQuantity;
    /**
     * Product last computed by a watcher; only assigned when both pack count and units per pack
     * are positive.
     */
    private int totalUnits;

    /**
     * Created anew by showProgress on each save; onEvent only acts while it is showing, so a
     * result arriving with no open dialog changes nothing.
     */
    private ProgressDialog progressDialog;
    /**
     * Spinner labels, added in the same order as tests, so a spinner position is also an index
     * into tests.
     */
    private ArrayList<String> values;
    private SessionManager sessionManager;
    private LotDetails lotDetailsObj;
    /**
     * Raw JSON from the "CENTER_INVENTORY" extra; stays empty when the screen opens in add mode.
     */
    private String lotDetailsAsString = "";
    /**
     * Parsed record in edit mode; createCenterInventory copies its inventory id and SKU so the
     * update targets the same record.
     */
    private CenterInventoryDB centerInventory;
    private ILotDialogListeners iLotDialogListeners;

    /**
     * Expiry year and month (1-12); both stay 0 until a date is picked or loaded, and
     * validateUserInput refuses a 0 in either.
     */
    private int selectedYear;
    private int selectedMonth;
    /**
     * True only when the extra parsed into a non-null record; onSaveClick uses it to choose
     * updateInventory over addInventory.
     */
    boolean onEdit = false;
    /**
     * Consumable tests from the session; getTestNameForString and getSpinnerPosition both search
     * it.
     */
    List<TestEntity> tests;
    /**
     * Non-null only when the screen opened with KEY_TESTNAME and no inventory record; onEvent then
     * returns to CreateVisitActivity instead of NewInventoryActivity.
     */
    String testname=null;
    int spinnerPos=0;
    /**
     * Units per pack used by the watchers; falls back to 1 when its field is empty.
     */
    private int totalUnitsInEachPack=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_entry);
        ButterKnife.bind(this);
        sessionManager = new SessionManager(this);
        Intent intent = getIntent();
        // initView has to run before the extras are read, because it loads tests and sets the
        // spinner adapter that getSpinnerPosition and setSelection rely on.
        initView();
        if (intent.getExtras() != null) {
            lotDetailsAsString = intent.getStringExtra("CENTER_INVENTORY");
            // A missing or empty inventory string falls through to the test-name branch instead of
            // edit mode.
            if (lotDetailsAsString != null && !lotDetailsAsString.equals("")) {
                try {
                    centerInventory = new ObjectMapper().readValue(lotDetailsAsString, CenterInventoryDB.class);
                    if (centerInventory != null) {
                        onEdit = true;
                        initEditUI(centerInventory);
                    }
                } catch (IOException e) {
                    // On a parse failure only the trace is printed; onEdit stays false and the
                    // form stays empty, so a save would add a new lot.
                    e.printStackTrace();
                }
            } else {
                if (intent.getExtras().get("KEY_TESTNAME") != null) {
                    testname = intent.getExtras().get("KEY_TESTNAME").toString();
                    // An unknown test name maps to null, which matches no test, so the position
                    // stays 0 and the first test is selected.
                    spinnerPos=getSpinnerPosition(getTestNameForString(testname));
                    spTest.setSelection(spinnerPos);

                }
            }
        }

    }

    /**
     * Setting the quantity and units-per-pack fields fires their watchers: with quantity 5 and
     * units still empty the label shows 5, and after units become 10 it shows 50. The stored item
     * count written to the label last replaces that computed total.
     */
    private void initEditUI(CenterInventoryDB centerInventoryDB) {
        tilLotNumber.getEditText().setText(centerInventoryDB.getLotNumber());
        if (centerInventoryDB.getLotCode() != null)
            tilCalibration.getEditText().setText(centerInventoryDB.getLotCode());
        tilConsumableQuantity.getEditText().setText(centerInventoryDB.getQuantity() + "");
        tilReorder.getEditText().setText(centerInventoryDB.getReorderLevel() + "");
        TestName testName=TestName.valueOf(centerInventoryDB.getTestName());
        spTest.setSelection(getSpinnerPosition(testName));
        tilTotalUnits.getEditText().setText(centerInventoryDB.getItemsPerPackage()+"");
        tvTotalUnits.setText(centerInventoryDB.getItems()+"");

        // Only month and year are kept from the stored expiry; the day is dropped and is rebuilt
        // on save by createCenterInventory.
        selectedMonth = new LocalDate(centerInventoryDB.getExpiryDate()).getMonthOfYear();
        selectedYear = new LocalDate(centerInventoryDB.getExpiryDate()).getYear();
        btnExpiryDate.setText(CommonFunc.getLocalizedCalendarMonthYear(new DateTime(centerInventoryDB.getExpiryDate())));
        tilManufacturer.getEditText().setText(centerInventoryDB.getManufacturer() + "");

    }


    /**
     * Maps a spinner label back to its TestName by a linear scan without break, so if two tests
     * share a label the last one wins. Returns null when no label matches or tests is null or
     * empty.
     */
    public TestName getTestNameForString(String name) {

        TestName
                testName = null;
        if (tests != null && tests.size() > 0) {
            for (int i = 0; i < tests.size(); i++) {
                if (tests.get(i).getTestnameAsString().equals(name)) {
                    testName = tests.get(i).getTestMaster().getTestName();

                }

            }
        }
        return testName;
    }

    /**
     * Returns the index of the last test whose TestName equals the argument. When nothing matches,
     * including a null argument, it returns 0, which is also the first test's index.
     */
    private int getSpinnerPosition(TestName testName){
        int position = 0;
        if (tests != null && tests.size() > 0) {
            for (int i = 0; i < tests.size(); i++) {
                if (tests.get(i).getTestMaster().getTestName().equals(testName)) {
                    position = i;
                }

            }
        }
        return position;
    }

    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarTitle();
        values = new ArrayList<>();
        // Spinner order follows this list, so labels and tests stay aligned by index.
        tests = sessionManager.getConsumableTestEntity();

        for (int i = 0; i < tests.size(); i++) {
            values.add(tests.get(i).getTestnameAsString());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_row, values);
        spTest.setAdapter(adapter);
        // Spinner also reports its initial selection, so calibration visibility is set once when
        // the screen opens, not only on user changes.
        spTest.setOnItemSelectedListener(this);


        tvCenter.setText((getString(R.string.center)) + new SessionManager(this).getCenterDetails().getName());
        // Label starts at 0 and is updated only by the two watchers below or by edit mode.
        tvTotalUnits.setText("0");
        // Recomputes the total label whenever units per pack change. Example: quantity 4 and units
        // 6 give 24; quantity 0 gives 0. With units cleared but quantity present, the label copies
        // the quantity text. Because this field's own text is non-empty in the first branch, the
        // inner length check always picks the parsed value there.
        tilTotalUnits.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if(!editable.toString().trim().isEmpty() && !tilConsumableQuantity.getEditText().getText().toString().trim().isEmpty()){
                        consumableQuantity = Integer.parseInt(tilConsumableQuantity.getEditText().getText().toString());
                        if (tilTotalUnits.getEditText().getText().toString().length() > 0) {
                            totalUnitsInEachPack = Integer.parseInt(tilTotalUnits.getEditText().getText().toString());
                        } else {
                            totalUnitsInEachPack = 1;
                        }

                        if (consumableQuantity > 0 && totalUnitsInEachPack > 0) {
                            totalUnits = consumableQuantity * totalUnitsInEachPack;
                            tvTotalUnits.setText(String.valueOf(totalUnits));
                        } else if (consumableQuantity > 0 && totalUnitsInEachPack != 0) {
                            tvTotalUnits.setText(String.valueOf(consumableQuantity));
                        } else if (totalUnitsInEachPack > 0 && consumableQuantity != 0) {
                            tvTotalUnits.setText(String.valueOf(totalUnitsInEachPack));
                        } else {
                            tvTotalUnits.setText("0");
                        }
                    } else if(!tilConsumableQuantity.getEditText().getText().toString().trim().isEmpty() && tilConsumableQuantity.getEditText().getText().toString().length() > 0){
                        tvTotalUnits.setText(tilConsumableQuantity.getEditText().getText().toString());
                    } else {
                        tvTotalUnits.setText("0");
                    }
                } catch (Exception e) {
                    // Unparsable numbers leave the total unchanged
                }
            }
        });

        // Mirror of the units watcher, fired by the quantity field. With quantity cleared but
        // units present, the label copies the units text, so with units 12 it shows 12. With
        // quantity 3 and units 12 it shows 36.
        tilConsumableQuantity.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {



            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if(!editable.toString().trim().isEmpty() && !tilConsumableQuantity.getEditText().getText().toString().trim().isEmpty()){
                        consumableQuantity = Integer.parseInt(tilConsumableQuantity.getEditText().getText().toString());
                        if (tilTotalUnits.getEditText().getText().toString().length() > 0) {
                            totalUnitsInEachPack = Integer.parseInt(tilTotalUnits.getEditText().getText().toString());
                        } else {
                            totalUnitsInEachPack = 1;
                        }

                        if (consumableQuantity > 0 && totalUnitsInEachPack > 0) {
                            totalUnits = consumableQuantity * totalUnitsInEachPack;
                            tvTotalUnits.setText(String.valueOf(totalUnits));
                        } else if (consumableQuantity > 0 && totalUnitsInEachPack != 0) {
                            tvTotalUnits.setText(String.valueOf(consumableQuantity));
                        } else if (totalUnitsInEachPack > 0 && consumableQuantity != 0) {
                            tvTotalUnits.setText(String.valueOf(totalUnitsInEachPack));
                        } else {
                            tvTotalUnits.setText("0");
                        }
                    } else if(!tilTotalUnits.getEditText().getText().toString().trim().isEmpty() && tilTotalUnits.getEditText().getText().toString().length() > 0){
                        tvTotalUnits.setText(tilTotalUnits.getEditText().getText().toString());
                    } else {
                        tvTotalUnits.setText("0");
                    }
                } catch (Exception e) {
                    // Unparsable numbers leave the total unchanged
                }
            }
        });

        // Only flags an empty reorder level while typing; the zero check and the comparison with
        // the quantity happen in validateUserInput.
        tilReorder.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TypeWrapper.isStringNullorEmpty(editable.toString())) {
                    tilReorder.setErrorEnabled(true);
                    tilReorder.setError(getString(R.string.error_message_reorder_count_empty));
                } else {
                    tilReorder.setErrorEnabled(false);
                }
            }
        });

        // Flags an empty code only while the field is visible, so tests without calibration never
        // show this error.
        tilCalibration.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (tilCalibration.getVisibility() == View.VISIBLE) {
                    if (TypeWrapper.isStringNullorEmpty(editable.toString())) {
                        tilCalibration.setErrorEnabled(true);
                        tilCalibration.setError(getString(R.string.error_message_code_empty));
                    } else {
                        tilCalibration.setErrorEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Shows the calibration code field only for tests whose TestMaster from the session has
     * calibration set. When no TestMaster comes back, visibility stays as it was.
     */
    private void checkCalibration(TestName testName) {
        TestMaster testMaster = sessionManager.getTestMapEntity(testName);
        if(testMaster!=null){
            if (testMaster.isCalibration()) {
                tilCalibration.setVisibility(View.VISIBLE);
            } else {
                tilCalibration.setVisibility(View.GONE);
            }
        }
    }


    private void setToolbarTitle() {

        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.stock_entry_label));
    }

    /**
     * Goes through the selected label instead of the position, so the TestName comes from
     * getTestNameForString.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(spTest.getSelectedItem()!=null){
            checkCalibration(getTestNameForString(spTest.getSelectedItem().toString()));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Save is refused with a toast when there is no connection, before any validation runs; the
     * expiry button opens the picker.
     */
    @OnClick({R.id.btn_save, R.id.btn_add_expiry_date})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                if (CommonFunc.isInternetAvailable(this)) {
                    onSaveClick();
                } else {
                    Toast.makeText(this, R.string.warn_no_internet_try_agian, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_add_expiry_date:
                addExpiryDateClick();
                break;
        }
    }

    /**
     * Opens the month-year picker; its listener runs when the user confirms.
     */
    private void addExpiryDateClick() {
        final MonthYearNumberPicker monthYearPicker = new MonthYearNumberPicker(this);
        monthYearPicker.build(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                //Validating if the date is not from past
                DateTime dateTime = new DateTime();
                int currentYear = dateTime.getYear();//current year
                int currentMonth =dateTime.getMonthOfYear();//current month

                // The picker month and Joda's current month both run 1-12.
                if(monthYearPicker.getSelectedMonth() < currentMonth && monthYearPicker.getSelectedYear() == currentYear){
                    Toast.makeText(StockEntryActivity.this,getString(R.string.error_message_valid_expiry_date),Toast.LENGTH_LONG).show();
                } else {
                    // Month and year are stored only when the pick is accepted, so a refused pick
                    // keeps any earlier choice and its button text.
                    selectedMonth = monthYearPicker.getSelectedMonth();

                    selectedYear = monthYearPicker.getSelectedYear();

                    btnExpiryDate.setText(selectedYear + " / " + monthYearPicker.getMonthString(selectedMonth));
                }

            }
        }, null);
        monthYearPicker.show();
    }

    private void displayToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on the main thread. Success needs isSuccess and a 200 or 201 code. A 409 shows the
     * lot-exists message, and anything else, including a null event, shows the generic failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InventorySaveEvent saveEvent) {

        if (saveEvent != null && saveEvent.isSuccess() && (saveEvent.getResponseCode()==201 || saveEvent.getResponseCode()==200)) {

            if (progressDialog != null && progressDialog.isShowing()) {

                // Screen opened from a visit with a test name goes back to CreateVisitActivity;
                // otherwise it goes to NewInventoryActivity.
                if(testname==null) {
                    progressDialog.success(getString(R.string.success_message_lot_details_saved), new Intent(StockEntryActivity.this, NewInventoryActivity.class), true);

                }else{
                    progressDialog.success(getString(R.string.success_message_lot_details_saved), new Intent(StockEntryActivity.this, CreateVisitActivity.class), true);

                }
            }
        } else if (saveEvent != null && saveEvent.getResponseCode()==409) {

            if (progressDialog != null && progressDialog.isShowing()) {


                progressDialog.failure(getString(R.string.lot_exists),null,false);


            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.failure(getString(R.string.error_message_lot_details_not_saved),null,false);
            }
        }
    }

    /**
     * Replaces progressDialog with a new non-cancelable dialog; onEvent later closes it through
     * success or failure.
     */
    public void showProgress() {
        progressDialog = new ProgressDialog(this, getString(R.string.adding_inventory));

        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Order matters: the dialog only opens after validation passes, and a null request ends in a
     * local failure message without calling the presenter.
     */
    private void onSaveClick() {
        boolean valid = validateUserInput();
        if (!valid) {
            return;
        }
        showProgress();
        lotDetailsObj = createLotDetailsObject();
      CenterInventory inventory= createCenterInventory();
        if (inventory == null) {
            progressDialog.failure(getString(R.string.error_message_lot_details_not_saved),null,false);
            return;
        }
        if (onEdit) {
           new InventoryPresenter().updateInventory(inventory);
        } else {
           new InventoryPresenter().addInventory(inventory);
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first problem, so only one error is shown
     * per attempt. Any exception, such as a non-numeric number, gives a generic toast and false.
     */
    private boolean validateUserInput() {
        try {
            String lotNumber = tilLotNumber.getEditText().getText().toString();
            String calibration = tilCalibration.getEditText().getText().toString();
            String consumableQuantity = tilConsumableQuantity.getEditText().getText().toString();
            String totalUnitsEntered = tilTotalUnits.getEditText().getText().toString();
            String reorder = tilReorder.getEditText().getText().toString();
            String manufacturer = tilManufacturer.getEditText().getText().toString();
            if (TypeWrapper.isStringNullorEmpty(lotNumber)) {
                tilLotNumber.setErrorEnabled(true);
                tilLotNumber.setError(getString(R.string.error_message_lot_empty));
                return false;
            }

            // Edit mode preloads the expiry, so this only stops a new entry with no date picked.
            if (selectedMonth == 0 || selectedYear == 0) {
                String message = getString(R.string.error_message_select_expiry_date);
                displayToastMessage(message);
                return false;
            }

            if (TypeWrapper.isStringNullorEmpty(consumableQuantity)) {
                tilConsumableQuantity.setErrorEnabled(true);
                tilConsumableQuantity.setError(getString(R.string.error_message_consumable_count_empty));
                return false;
            }
            if (TypeWrapper.isStringNullorEmpty(totalUnitsEntered)) {
                tilTotalUnits.setErrorEnabled(true);
                tilTotalUnits.setError(getString(R.string.error_message_total_units_empty));
                return false;
            }
            // Calibration code is required unless the field is GONE for the selected test.
            if (TypeWrapper.isStringNullorEmpty(calibration)) {
                if (tilCalibration.getVisibility() != View.GONE) {
                    tilCalibration.setErrorEnabled(true);
                    tilCalibration.setError(getString(R.string.error_message_code_empty));
                    return false;
                }
            }

            // Reorder level must be present and not the text "0".
            if (TypeWrapper.isStringNullorEmpty(reorder) || (!TypeWrapper.isStringNullorEmpty(reorder) && reorder.equals("0"))) {
                tilReorder.setErrorEnabled(true);
                tilReorder.setError(getString(R.string.error_message_reorder_count_empty));
                return false;
            }


            if (TypeWrapper.isStringNullorEmpty(manufacturer)) {
                tilManufacturer.setErrorEnabled(true);
                tilManufacturer.setError(getString(R.string.error_message_manufacturer_empty));
                return false;
            }

            int reorderValue = Integer.parseInt(reorder);
            int consumableValue = Integer.parseInt(consumableQuantity);

            // Reorder is compared with the pack count, not the total units. Example: reorder 20
            // with quantity 10 sets an error carrying 10 and stops the save.
            if (reorderValue > consumableValue) {
                tilReorder.setErrorEnabled(true);
                String strMessage = String.format(getString(R.string.enter_less_than_consumable_count), consumableValue);
                tilReorder.setError(strMessage);
                return false;
            }

        } catch (Exception e) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    /**
     * Builds the request from the current form state. Any exception stops filling at that point,
     * and null is returned instead of a partly filled object.
     */
    public CenterInventory createCenterInventory(){
        CenterInventory inventory = new CenterInventory();
        try {
            // Calendar.getInstance starts from the current moment, so only year and month are
            // replaced and the day and time of saving are kept. The day goes to the 1st while they
            // change and comes back capped at the chosen month's length, so it cannot roll over.
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, (selectedYear));
            // Calendar months run 0-11, so a picked month of 3 is set as 2.
            calendar.set(Calendar.MONTH, (selectedMonth - 1));
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            inventory.setExpiryDate(new Date(calendar.getTimeInMillis()));
            // In edit mode the server id and SKU come from the loaded record so the update applies
            // to it.
            if (onEdit) {
                inventory.setId(centerInventory.getInventoryId());
                inventory.setSKU(centerInventory.getSKU());
            }
            inventory.setActive(true);
            // Center and facility both come from the logged-in user in the session.
            inventory.setCenterId(sessionManager.getCurrentUser().getCenterId());
            inventory.setCreateTime(new Date());
            inventory.setFacilityId(sessionManager.getCurrentUser().getOrganizationId());
            // Lot code is sent only while its field is shown, otherwise it stays unset.
            if (tilCalibration.getVisibility() != View.GONE) {
                inventory.setLotCode(tilCalibration.getEditText().getText().toString());
            }
            inventory.setLotNumber(tilLotNumber.getEditText().getText().toString());
            inventory.setManufacturer(tilManufacturer.getEditText().getText().toString());
            inventory.setQuantity(Integer.valueOf(tilConsumableQuantity.getEditText().getText().toString()));
            // Test name is set only when the selected label maps to a TestName.
            if (spTest.getSelectedItem() != null && getTestNameForString(spTest.getSelectedItem().toString()) != null)
                inventory.setTestName(getTestNameForString(spTest.getSelectedItem().toString()));
            inventory.setUpdateTime(new Date());
            // Item count is parsed from the label text, so it carries whatever the watchers or
            // edit mode last displayed.
            inventory.setItems(Integer.parseInt(tvTotalUnits.getText().toString()));
            inventory.setItemsPerPackage(Integer.parseInt(tilTotalUnits.getEditText().getText().toString()));

            inventory.setReorderLevel(Integer.parseInt(tilReorder.getEditText().getText().toString()));
            // Test type and consumable type come from the session's TestMaster for the selected
            // test and stay unset when none is found.
            TestMaster testMaster=null;
            if (spTest.getSelectedItem() != null && getTestNameForString(spTest.getSelectedItem().toString()) != null)
                 testMaster=sessionManager.getTestMapEntity(getTestNameForString(spTest.getSelectedItem().toString()));
            if(testMaster!=null){
                inventory.setTestType(testMaster.getTestType());
                inventory.setConsumableType(testMaster.getConsumableType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return inventory;
    }

    /**
     * Fills fields in order; an exception ends filling silently and returns the object as filled
     * so far.
     */
    private LotDetails createLotDetailsObject() {
        LotDetails lotDetails = new LotDetails();
        try {
            lotDetails.setLotNumber(tilLotNumber.getEditText().getText().toString());
            lotDetails.setLotCode(tilCalibration.getEditText().getText().toString());
            if (spTest.getSelectedItem() != null && getTestNameForString(spTest.getSelectedItem().toString()) != null)
                lotDetails.setTestType(getTestNameForString(spTest.getSelectedItem().toString()));
            lotDetails.setTotalConsumables(Integer.valueOf(tilConsumableQuantity.getEditText().getText().toString()));
            lotDetails.setReorder(Integer.valueOf(tilReorder.getEditText().getText().toString()));
            lotDetails.setExpiryMonth(selectedMonth);
            lotDetails.setExpiryYear(selectedYear);
            lotDetails.setMultiplier(Integer.parseInt(tilTotalUnits.getEditText().getText().toString()));
            lotDetails.setTotalUnits(Integer.parseInt(tvTotalUnits.getText().toString()));
        } catch (Exception e) {

        }
        return lotDetails;
    }

    /**
     * Registering here and unregistering in onPause means a save result posted while the screen is
     * paused is not delivered to onEvent.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Base context goes through LocaleUtil.onAttach first, so resources and strings resolve
     * through whatever context it returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }
}
