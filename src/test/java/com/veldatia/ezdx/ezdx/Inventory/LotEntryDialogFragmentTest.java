package com.veldatia.ezdx.ezdx.Inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The new-lot dialog as InventoryActivity adds it, in a host that records the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class LotEntryDialogFragmentTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /** Stands in for InventoryActivity: it only keeps what the dialog hands back. */
    public static class Host extends AppCompatActivity implements ILotDialogListeners {
        LotDetails saved;
        boolean cancelled;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void saveClick(LotDetails lotDetails) {
            saved = lotDetails;
        }

        @Override
        public void cancelClick() {
            cancelled = true;
        }
    }

    @After
    public void settleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LotEntryDialogFragment show(Host host) {
        LotEntryDialogFragment fragment = LotEntryDialogFragment.getInstance();
        FragmentManager fm = host.getSupportFragmentManager();
        fm.beginTransaction().add(fragment, "LotEntryDialogFragment").commitNow();
        return fragment;
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void completeLotIsHandedToTheHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LotEntryDialogFragment fragment = show(host);
        fragment.tilLotNumber.getEditText().setText("LOT-7");
        fragment.tilCode.getEditText().setText("C12");
        fragment.tilConsumableCount.getEditText().setText("50");
        int nextYear = new DateTime().getYear() + 1;
        fragment.setExpiry(3, nextYear);

        click(fragment.getView().findViewById(R.id.btn_save));

        assertNotNull(host.saved);
        assertEquals("LOT-7", host.saved.getLotNumber());
        assertEquals("C12", host.saved.getLotCode());
        assertEquals(50, host.saved.getTotalConsumables());
        assertEquals(50, host.saved.getRemainingConsumables());
        assertEquals(3, host.saved.getExpiryMonth());
        assertEquals(nextYear, host.saved.getExpiryYear());
    }

    @Test
    public void emptyLotNumberIsRefused() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LotEntryDialogFragment fragment = show(host);
        fragment.tilCode.getEditText().setText("C12");
        fragment.tilConsumableCount.getEditText().setText("50");
        fragment.setExpiry(3, new DateTime().getYear() + 1);

        click(fragment.getView().findViewById(R.id.btn_save));

        assertNotNull(fragment.tilLotNumber.getError());
        assertNull(host.saved);
        assertFalse(host.cancelled);
    }
}
