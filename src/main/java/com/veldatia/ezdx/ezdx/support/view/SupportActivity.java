/*
 * Lists four support modules as cards and opens the matching screen when one is tapped, but only
 * once camera, storage and location permissions and a Bluetooth connection are in place. An intent
 * carrying one of the EXTRAS_* keys makes the activity click a card by itself: onNewIntent and
 * onResume check the keys and call performClick, which runs onViewClicked. The firmware and Python
 * extras are removed only when the matching screen is actually launched. A launch blocked by a
 * missing permission or connection is therefore retried on the next resume.
 */
package com.veldatia.ezdx.ezdx.support.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.base.activity.BaseNavigationActivity;
import com.veldatia.ezdx.ezdx.fcm.model.FcmType;
import com.veldatia.ezdx.ezdx.utils.PermissionUtils;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

/*
* The purpose of this activity is to provide a list of module that contains firmware or library updates
* */
public class SupportActivity extends BaseNavigationActivity {
    /**
     * The extra keys are the string forms of FcmType constants; only whether a key is present is
     * ever checked, never its value.
     */
    public static final String EXTRAS_FW_UPDATE = String.valueOf(FcmType.FIRMWARE_UPDATE);
    public static final String EXTRAS_PY_UPDATE = String.valueOf(FcmType.PYTHON_UPDATE);
    public static final String EXTRAS_URINE_RESULT_LOOKUP_UPDATE = String.valueOf(FcmType.URINE_RESULT_LOOKUP_UPDATE);
    public static final String EXTRAS_RDT_LOOKUP_UPDATE = String.valueOf(FcmType.RDT_RESULT_LOOKUP_UPDATE);

    @BindView(R.id.card_rdt_lookup)
    CardView cardRdtLookup;
    @BindView(R.id.card_py_update)
    CardView cardPyUpdate;
    @BindView(R.id.card_firmware_update)
    CardView cardFirmwareUpdate;
    @BindView(R.id.card_urine_lookup)
    CardView cardUrineLookup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        ButterKnife.bind(this);
        // sessionManager is not declared here, so it is a field inherited from
        // BaseNavigationActivity.
        sessionManager = new SessionManager(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets onResume, which follows onNewIntent, see the new extras
        // rather than the ones the activity was started with.
        setIntent(intent);
        if (intent.hasExtra(EXTRAS_FW_UPDATE)) {
            cardFirmwareUpdate.performClick();
        } else if (intent.hasExtra(EXTRAS_PY_UPDATE)) {
            cardPyUpdate.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current menu item is marked as this screen on each resume, and this activity is
        // installed as the item listener.
        if (navigationView != null && navigationView.getMenu() != null) {
            navigationView.getMenu().findItem(R.id.action_support).setChecked(true);
            navigationView.setNavigationItemSelectedListener(this);
        }
        // The checks run in order, so an intent with several keys clicks only the first matching
        // card. The urine and RDT extras are removed right after the click, whether or not a
        // screen opened. The firmware and Python extras are removed inside onViewClicked.
        if (getIntent().hasExtra(EXTRAS_FW_UPDATE)) {
            cardFirmwareUpdate.performClick();
        } else if (getIntent().hasExtra(EXTRAS_PY_UPDATE)) {
            cardPyUpdate.performClick();
        } else if (getIntent().hasExtra(EXTRAS_URINE_RESULT_LOOKUP_UPDATE)) {
            cardUrineLookup.performClick();
            getIntent().removeExtra(EXTRAS_URINE_RESULT_LOOKUP_UPDATE);
        } else if (getIntent().hasExtra(EXTRAS_RDT_LOOKUP_UPDATE)) {
            cardRdtLookup.performClick();
            getIntent().removeExtra(EXTRAS_RDT_LOOKUP_UPDATE);
        }
    }

    @OnClick({R.id.card_firmware_update, R.id.card_py_update, R.id.card_rdt_lookup, R.id.card_urine_lookup})
    public void onViewClicked(View view) {
        // When the camera and storage check fails, this method returns without opening anything or
        // showing the connection dialog.
        if (PermissionUtils.checkCameraAndStoragePermission(this)) {
            // A missing location permission or no Bluetooth connection shows the connection dialog
            // instead of opening a screen.
            if (PermissionUtils.checkLocationPermission(this) && CommonFunc.isBluetoothConnected()) {

                switch (view.getId()) {
                    case R.id.card_firmware_update:
                        // When the click came from an intent, a boolean true is forwarded under
                        // the same key. The extra is then removed, so later resumes do not click
                        // this card again.
                        if (getIntent().hasExtra(EXTRAS_FW_UPDATE)) {
                            startActivity(new Intent(SupportActivity.this, FirmwareUpdateActivity.class).putExtra(EXTRAS_FW_UPDATE, true));
                            getIntent().removeExtra(EXTRAS_FW_UPDATE);
                        } else {
                            startActivity(new Intent(SupportActivity.this, FirmwareUpdateActivity.class));
                        }
                        break;
                    case R.id.card_py_update:
                        if (getIntent().hasExtra(EXTRAS_PY_UPDATE)) {
                            startActivity(new Intent(SupportActivity.this, PyUpdateActivity.class).putExtra(EXTRAS_PY_UPDATE, true));
                            getIntent().removeExtra(EXTRAS_PY_UPDATE);
                        } else {
                            startActivity(new Intent(SupportActivity.this, PyUpdateActivity.class));
                        }
                        break;
                    // The two lookup screens open without extras; their extras were already
                    // removed in onResume.
                    case R.id.card_rdt_lookup:
                        startActivity(new Intent(SupportActivity.this, RdtLookupActivity.class));
                        break;
                    case R.id.card_urine_lookup:
                        startActivity(new Intent(SupportActivity.this, UrineLookupActivity.class));
                        break;
                }
            } else {
                CreateVisitActivity.showConnectionDialog(this, null);
            }
        }
    }
}
