/*
 * Connects a LotEditFragment to its dialog layout. The four text input layouts and the expiry
 * button are looked up into its fields. The expiry, cancel and save buttons each get a click
 * listener that forwards to the fragment's onClick. unbind undoes this by nulling the fields and
 * removing the listeners.
 */
package com.veldatia.ezdx.ezdx.Inventory.view.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class LotEditFragment_ViewBinding implements Unbinder {
  private LotEditFragment target;

  /**
   * Each of the three clicked views is kept in a field so that unbind can detach its listener
   * later.
   */
  private View view2131296345;

  private View view2131296350;

  private View view2131296377;

  @UiThread
  public LotEditFragment_ViewBinding(final LotEditFragment target, View source) {
    this.target = target;

    View view;
    target.tilLotNumber = Utils.findRequiredViewAsType(source, R.id.til_lot_number, "field 'tilLotNumber'", TextInputLayout.class);
    target.tilCode = Utils.findRequiredViewAsType(source, R.id.til_code, "field 'tilCode'", TextInputLayout.class);
    target.tilConsumableCount = Utils.findRequiredViewAsType(source, R.id.til_consumable_count, "field 'tilConsumableCount'", TextInputLayout.class);
    target.tilRemainingCount = Utils.findRequiredViewAsType(source, R.id.til_remaining_count, "field 'tilRemainingCount'", TextInputLayout.class);
    // The expiry button is found once as a plain View for the listener and then cast to Button for
    // the field, so one lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.btn_add_expiry_date, "field 'btnAddExpiryDate' and method 'onClick'");
    target.btnAddExpiryDate = Utils.castView(view, R.id.btn_add_expiry_date, "field 'btnAddExpiryDate'", Button.class);
    view2131296345 = view;
    // DebouncingOnClickListener hands each accepted click to doClick. Every button calls the same
    // target.onClick, which chooses the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view2131296350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    view2131296377 = view;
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
    LotEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilLotNumber = null;
    target.tilCode = null;
    target.tilConsumableCount = null;
    target.tilRemainingCount = null;
    target.btnAddExpiryDate = null;

    // Detaching the listeners drops their reference to the fragment, and nulling the saved views
    // drops the references into the layout.
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
    view2131296377.setOnClickListener(null);
    view2131296377 = null;
  }
}
