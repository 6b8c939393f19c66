/*
 * Shows and edits the stored lot details for the one test type named in the launching intent. On
 * every resume it reloads the lot from SessionManager under a key built from the test name, then
 * shows either an empty-state message or the detail panel. The add button opens
 * LotEntryDialogFragment and the edit button opens LotEditFragment. Both dialogs report back
 * through saveClick and cancelClick, which close the open dialog; saveClick also stores the lot
 * and redraws the panel.
 */
package com.veldatia.ezdx.ezdx.Inventory.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Inventory.ILotDialogListeners;
import com.veldatia.ezdx.ezdx.Inventory.LotEntryDialogFragment;
import com.veldatia.ezdx.ezdx.Inventory.view.fragments.LotEditFragment;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.base.activity.BaseActivity;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;
import com.veldatia.ezdx.ezdx.visit.model.TestName;

public class InventoryActivity extends BaseActivity implements ILotDialogListeners {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_no_lot_details)
    TextView tvNoLotDetails;
    @BindView(R.id.ll_inventory)
    LinearLayout llInventory;
    @BindView(R.id.tv_lot_number)
    TextView tvLotNumber;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_lot_expiry)
    TextView tvLotExpiry;
    @BindView(R.id.tv_lot_total)
    TextView tvTotal;
    @BindView(R.id.tv_lot_consumed)
    TextView tvConsumed;
    @BindView(R.id.fab_lot_details_add)
    FloatingActionButton fabAddLotDetails;

    private SessionManager sessionManager;
    /**
     * Set from the "TEST_NAME" extra in onCreate and used both as the storage key and for the
     * title; if the extra is absent it stays null, and switching on a null enum in getToolbarTitle
     * throws NullPointerException.
     */
    private TestName testName;
    /**
     * Kept so saveClick and cancelClick can dismiss the entry dialog; null until the add button is
     * first pressed.
     */
    private LotEntryDialogFragment lotEntryDialogFragment;
    /**
     * Null means nothing is stored for this test, which makes initView show the empty state;
     * replaced in initLotDetails and after a successful save.
     */
    private LotDetails lotDetails = null;
    /**
     * Kept so the dialog callbacks can dismiss the edit dialog; null until the edit button is
     * first pressed.
     */
    private LotEditFragment lotEditFragment;
    private final String LOT_EDIT_DIALOG_FRAGMENT_TAG = "LotEditDialogFragment";
    private final String LOT_ENTRY_DIALOG_FRAGMENT_TAG = "LotEntryDialogFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        ButterKnife.bind(this);
        sessionManager = new SessionManager(this);
        Intent intent = getIntent();
        if (intent != null) {
            testName = (TestName) intent.getSerializableExtra("TEST_NAME");
        }

    }

    /**
     * Reloads before initView so the panel reflects what is stored now, including on first start,
     * when onCreate has already set testName.
     */
    @Override
    protected void onResume() {
        initLotDetails();
        initView();
        super.onResume();
    }

    /**
     * String.valueOf on the enum gives its constant name, e.g. HEMOGLOBIN, the same key saveClick
     * writes with.
     */
    private void initLotDetails() {
        String testForSharedPrefKey = String.valueOf(testName);
        lotDetails = sessionManager.getLotDetails(testForSharedPrefKey);
    }

    private void initView() {
        setSupportActionBar(toolbar);
        setToolbarTitle();
        if (lotDetails == null) {
            noLotDetailsUI();
        } else {
            initLotDetailsUI();
        }
    }

    /**
     * Maps the test to a display name and appends " Lot details", e.g. URIC_ACID gives "Uric acid
     * Lot details"; a constant not listed keeps the initial single space, giving "  Lot details".
     */
    private String getToolbarTitle() {
        String toolbarTitle = " ";
        switch (testName) {
            case HEMOGLOBIN:
                toolbarTitle = "Hemoglobin";
                break;
            case BLOOD_GROUPING:
                toolbarTitle = "Blood grouping";
                break;
            case URIC_ACID:
                toolbarTitle = "Uric acid";
                break;
            case URINE:
                toolbarTitle = "Urine";
                break;
            case DENGUE:
                toolbarTitle = "Dengue";
                break;
            case MALARIA:
                toolbarTitle = "Malaria";
                break;
            case CHOLESTEROL:
                toolbarTitle = "Cholestrol";
                break;
            case BLOOD_GLUCOSE:
                toolbarTitle = "Blood Glucose";
                break;
            case HIV:
                toolbarTitle = "HIV";
                break;
            case SYPHILIS:
                toolbarTitle = "Syphilis";
                break;
            case HEP_C:
                toolbarTitle = "Hepatitis C";
                break;
            case PREGNANCY:
                toolbarTitle = "Pregnancy";
                break;
            case CHIKUNGUNYA:
                toolbarTitle = "Chikungunya";
                break;
            default:
                break;
        }
        toolbarTitle += " Lot details";
        return toolbarTitle;
    }

    private void setToolbarTitle() {
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getToolbarTitle());
    }

    private void noLotDetailsUI() {
        tvNoLotDetails.setVisibility(View.VISIBLE);
        llInventory.setVisibility(View.GONE);
    }

    /**
     * Expiry is shown as the month name from CommonFunc, then the back_slash string, then the
     * year. The add button is hidden once a lot is shown, so further changes go through the edit
     * dialog.
     */
    private void initLotDetailsUI() {
        tvNoLotDetails.setVisibility(View.GONE);
        llInventory.setVisibility(View.VISIBLE);
        tvLotNumber.setText(lotDetails.getLotNumber());
        tvCode.setText(lotDetails.getLotCode());
        tvLotExpiry.setText(CommonFunc.intToMonthNameConversion(lotDetails.getExpiryMonth()) + getString(R.string.back_slash) + lotDetails.getExpiryYear());
        tvTotal.setText(String.valueOf(lotDetails.getTotalConsumables()));
        tvConsumed.setText(String.valueOf(lotDetails.getRemainingConsumables()));
        fabAddLotDetails.setVisibility(View.INVISIBLE);
    }

    /**
     * One handler for both buttons, chosen by view id; any other id does nothing.
     */
    @OnClick({R.id.fab_lot_details_add, R.id.btn_edit_lot_details})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_lot_details_add:
                showAddDialog();
                break;
            case R.id.btn_edit_lot_details:
                editClick();
                break;
        }
    }

    /**
     * commitAllowingStateLoss lets the add go through even after the activity state is saved,
     * though the dialog is then lost on restore; executePendingTransactions attaches it at once
     * instead of on a later frame.
     */
    private void showAddDialog() {
        lotEntryDialogFragment = LotEntryDialogFragment.getInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(lotEntryDialogFragment, LOT_ENTRY_DIALOG_FRAGMENT_TAG);
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void saveClick(LotDetails lotDetails) {
        if (lotEntryDialogFragment != null) {
            lotEntryDialogFragment.dismiss();
        }
        if (lotEditFragment != null){
            lotEditFragment.dismiss();
        }
        // Same key as initLotDetails and the visit screens read: the test name, e.g. "HEMOGLOBIN".
        String testForSharedPrefKey = String.valueOf(testName);
        if (sessionManager.saveLotDetails(testForSharedPrefKey, lotDetails)) {
            this.lotDetails = lotDetails;
            initLotDetailsUI();
            displayToastMessage(getString(R.string.success_message_lot_details_saved));
        } else {
            displayToastMessage(getString(R.string.error_message_lot_details_not_saved));
        }
    }

    /**
     * Closes whichever dialog is open and leaves the stored lot unchanged.
     */
    @Override
    public void cancelClick() {
        if (lotEntryDialogFragment != null) {
            lotEntryDialogFragment.dismiss();
        }
        if (lotEditFragment != null){
            lotEditFragment.dismiss();
        }
    }

    /**
     * The current lotDetails is handed to the edit dialog; it is shown with the same commit and
     * immediate execution as the add dialog.
     */
    private void editClick() {
        lotEditFragment = LotEditFragment.getInstance(lotDetails);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(lotEditFragment, LOT_EDIT_DIALOG_FRAGMENT_TAG);
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    private void displayToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
