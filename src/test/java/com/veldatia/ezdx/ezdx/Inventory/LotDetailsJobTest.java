/*
 * Drives InventoryActivity under Robolectric for a test named by the "TEST_NAME" extra: a tap on
 * the add button shows the entry dialog fragment, its fields are filled, an expiry is set and
 * saved, and the lot is then changed through the edit dialog fragment. Each test checks what the
 * screen's labels show and what SessionManager.getLotDetails returns under the test's name. The
 * helpers share one order: every tap idles the main looper afterwards, so a dialog shown or a
 * fragment committed by that tap can be looked up by tag straight after.
 */
package com.veldatia.ezdx.ezdx.Inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.Inventory.view.InventoryActivity;
import com.veldatia.ezdx.ezdx.visit.model.TestName;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A test's lot details on InventoryActivity (started with its "TEST_NAME" extra): the new-lot dialog and the edit
 * dialog store the lot under the test's name, where the visit screens read it.
 */
@RunWith(RobolectricTestRunner.class)
public class LotDetailsJobTest {

    /**
     * JUnit builds the test class anew for each test method, so each test gets its own rule
     * instance.
     */
    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    @After
    public void settleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks run handlers that post to the main looper, and dialogs and fragment transactions
     * appear only once it idles.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment's view must exist, so this is called only after the click that showed the
     * dialog has idled.
     */
    private static void type(Fragment dialog, int id, String text) {
        ((TextInputLayout) dialog.getView().findViewById(id)).getEditText().setText(text);
    }

    /** The dialog's expiry button, then the month and year in its picker, then OK. */
    private static void pickExpiry(Fragment dialog, int month, int year) {
        // The expiry button opens an AlertDialog, and the next line takes it as the latest one
        // shown, so nothing else may open a dialog in between.
        click(dialog.getView().findViewById(R.id.btn_add_expiry_date));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) picker.findViewById(R.id.yearNumberPicker)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.monthNumberPicker)).setValue(month);
        // Pressing OK and idling carries the picked month and year back into the dialog before its
        // save is pressed.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String text(InventoryActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void expiryMonthPickedInTheNewAndTheEditDialogIsStoredAndShownAsPicked() {
        InventoryActivity screen = Robolectric.buildActivity(InventoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InventoryActivity.class)
                        .putExtra("TEST_NAME", TestName.URIC_ACID)).setup().get();
        click(screen.findViewById(R.id.fab_lot_details_add));
        Fragment entry = screen.getSupportFragmentManager().findFragmentByTag("LotEntryDialogFragment");
        type(entry, R.id.til_lot_number, "UA-5150-T");
        type(entry, R.id.til_code, "C7");
        type(entry, R.id.til_consumable_count, "20");
        // The year comes from the clock, so December of next year stays a future expiry on any run
        // date.
        int year = new DateTime().getYear();
        pickExpiry(entry, 12, year + 1);
        click(entry.getView().findViewById(R.id.btn_save));
        // Reading back under "URIC_ACID" shows that the TestName extra is stored under that key.
        assertEquals(12, new SessionManager(screen).getLotDetails("URIC_ACID").getExpiryMonth());
        // For example, a run in year 2030 expects the label "Dec/2031".
        assertEquals("Dec/" + (year + 1), text(screen, R.id.tv_lot_expiry));

        click(screen.findViewById(R.id.btn_edit_lot_details));
        Fragment edit = screen.getSupportFragmentManager().findFragmentByTag("LotEditDialogFragment");
        // The current month and year are picked, so the expected label is built with
        // CommonFunc.intToMonthNameConversion; in month 3 of year Y it is
        // intToMonthNameConversion(3) + "/" + Y.
        int month = new DateTime().getMonthOfYear();
        pickExpiry(edit, month, year);
        type(edit, R.id.til_remaining_count, "5");
        click(edit.getView().findViewById(R.id.btn_save));
        // Both the stored value and the label must follow the edit, not keep December from the
        // entry.
        assertEquals(month, new SessionManager(screen).getLotDetails("URIC_ACID").getExpiryMonth());
        assertEquals(CommonFunc.intToMonthNameConversion(month) + "/" + year, text(screen, R.id.tv_lot_expiry));
    }

    @Test
    public void lotAddedThenEditedIsShownAndKeptUnderTheTestsName() {
        InventoryActivity screen = Robolectric.buildActivity(InventoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InventoryActivity.class)
                        .putExtra("TEST_NAME", TestName.HEMOGLOBIN)).setup().get();
        // Before any lot is stored, the empty-state label shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_lot_details).getVisibility());

        click(screen.findViewById(R.id.fab_lot_details_add));
        LotEntryDialogFragment entry = (LotEntryDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("LotEntryDialogFragment");
        type(entry, R.id.til_code, "C12");
        type(entry, R.id.til_consumable_count, "50");
        int nextYear = new DateTime().getYear() + 1;
        // setExpiry sets March of next year on the fragment directly, without the picker dialog.
        entry.setExpiry(3, nextYear);
        click(entry.getView().findViewById(R.id.btn_save));
        // A save with no lot number keeps the dialog open and puts an error on the lot-number
        // field.
        assertNotNull(entry.tilLotNumber.getError());

        // The same dialog instance is still shown after the refused save, so the missing field is
        // filled and saved again.
        type(entry, R.id.til_lot_number, "LOT-7");
        click(entry.getView().findViewById(R.id.btn_save));
        assertEquals("LOT-7", ((TextView) screen.findViewById(R.id.tv_lot_number)).getText().toString());
        // The consumable count typed at entry is what the total label shows.
        assertEquals("50", ((TextView) screen.findViewById(R.id.tv_lot_total)).getText().toString());
        assertEquals(nextYear, new SessionManager(screen).getLotDetails("HEMOGLOBIN").getExpiryYear());

        click(screen.findViewById(R.id.btn_edit_lot_details));
        Fragment edit = screen.getSupportFragmentManager().findFragmentByTag("LotEditDialogFragment");
        // The edit dialog opens with the stored lot number already in its field.
        assertEquals("LOT-7", ((TextInputLayout) edit.getView().findViewById(R.id.til_lot_number)).getEditText().getText().toString());
        type(edit, R.id.til_lot_number, "LOT-8");
        type(edit, R.id.til_remaining_count, "42");
        click(edit.getView().findViewById(R.id.btn_save));
        assertEquals("LOT-8", ((TextView) screen.findViewById(R.id.tv_lot_number)).getText().toString());
        // The remaining count typed in the edit shows in tv_lot_consumed.
        assertEquals("42", ((TextView) screen.findViewById(R.id.tv_lot_consumed)).getText().toString());
        assertEquals("LOT-8", new SessionManager(screen).getLotDetails("HEMOGLOBIN").getLotNumber());
        // The lot is kept only under this test's name, so another test name reads null.
        assertNull(new SessionManager(screen).getLotDetails("CHOLESTEROL"));
    }

    @Test
    public void lotEditedToAllOfARaisedTotalRemainingIsSavedAfterTheScreenComesBack() {
        // The controller is kept so the activity's lifecycle can be driven while the edit dialog
        // is open.
        ActivityController<InventoryActivity> controller = Robolectric.buildActivity(InventoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InventoryActivity.class)
                        .putExtra("TEST_NAME", TestName.MALARIA)).setup();
        InventoryActivity screen = controller.get();
        click(screen.findViewById(R.id.fab_lot_details_add));
        LotEntryDialogFragment entry = (LotEntryDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("LotEntryDialogFragment");
        type(entry, R.id.til_lot_number, "MAL-1");
        type(entry, R.id.til_code, "C3");
        type(entry, R.id.til_consumable_count, "50");
        entry.setExpiry(3, new DateTime().getYear() + 1);
        click(entry.getView().findViewById(R.id.btn_save));

        click(screen.findViewById(R.id.btn_edit_lot_details));
        Fragment edit = screen.getSupportFragmentManager().findFragmentByTag("LotEditDialogFragment");
        type(edit, R.id.til_lot_number, "MAL-2");
        // The total is raised from 50 to 60 and the remaining count set to all 60, the largest
        // value this total allows.
        type(edit, R.id.til_consumable_count, "60");
        type(edit, R.id.til_remaining_count, "60");
        // The user switches to another app and comes back before saving.
        controller.pause().stop().restart().start().resume();
        // Idling lets the work posted by the resume run before the save.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment reference taken before the restart is used, so the dialog must survive the
        // stop and restart with its typed values.
        click(edit.getView().findViewById(R.id.btn_save));
        assertEquals("MAL-2", new SessionManager(screen).getLotDetails("MALARIA").getLotNumber());
        // Total and remaining both show 60 after the screen returns.
        assertEquals("60", text(screen, R.id.tv_lot_total));
        assertEquals("60", text(screen, R.id.tv_lot_consumed));
    }
}
