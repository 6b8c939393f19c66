/*
 * Connects the lot entry dialog's views and three buttons to the fragment, and disconnects them
 * again. The constructor finds each required view in the source layout and stores it in a fragment
 * field. Clicks from the expiry-date, cancel and save buttons all go to the fragment's single
 * onClick, so that method has to tell them apart by the view it receives. unbind can run only once
 * after binding: it nulls the fragment fields and removes the three listeners, so the fragment and
 * its views stop referring to each other.
 */
package com.veldatia.ezdx.ezdx.Inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class LotEntryDialogFragment_ViewBinding implements Unbinder {
  private LotEntryDialogFragment target;

  private View btnAddExpiryDateView;

  /**
   * Cancel and save have no fragment field, so these two references exist only so that unbind can
   * remove their listeners.
   */
  private View btnCancelView;

  private View btnSaveView;

  @UiThread
  public LotEntryDialogFragment_ViewBinding(final LotEntryDialogFragment target, View source) {
    this.target = target;

    View view;
    target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
    target.tilLotNumber = Utils.findRequiredViewAsType(source, R.id.til_lot_number, "field 'tilLotNumber'", TextInputLayout.class);
    target.tilCode = Utils.findRequiredViewAsType(source, R.id.til_code, "field 'tilCode'", TextInputLayout.class);
    target.tilConsumableCount = Utils.findRequiredViewAsType(source, R.id.til_consumable_count, "field 'tilConsumableCount'", TextInputLayout.class);
    // One lookup serves both the button field and the click source: the view is found once, then
    // cast to Button.
    view = Utils.findRequiredView(source, R.id.btn_add_expiry_date, "field 'btnAddExpiryDate' and method 'onClick'");
    target.btnAddExpiryDate = Utils.castView(view, R.id.btn_add_expiry_date, "field 'btnAddExpiryDate'", Button.class);
    btnAddExpiryDateView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap on a button does not call
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LotEntryDialogFragment target = this.target;
    // A second call fails here, before it can reach the listener views that the first call already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogTitle = null;
    target.tilLotNumber = null;
    target.tilCode = null;
    target.tilConsumableCount = null;
    target.btnAddExpiryDate = null;

    btnAddExpiryDateView.setOnClickListener(null);
    btnAddExpiryDateView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
