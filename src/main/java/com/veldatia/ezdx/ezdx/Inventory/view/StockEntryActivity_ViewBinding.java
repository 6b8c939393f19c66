/*
 * Binds the stock entry screen's views into the activity's fields and unbinds them again. It also
 * sends clicks on the expiry-date and save buttons to the activity's onClick. Every lookup is
 * required, so a missing id or a view of the wrong type throws during construction. The
 * one-argument constructor searches the window's decor view, so the activity's layout must already
 * be set. unbind clears the fields and the two button listeners, and a second call throws
 * IllegalStateException.
 */
package com.veldatia.ezdx.ezdx.Inventory.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class StockEntryActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, so a null value marks the binding as already cleared.
   */
  private StockEntryActivity target;

  /**
   * Both button views are kept only so unbind can detach their listeners; the save button has no
   * field on the activity.
   */
  private View btnAddExpiryDateView;

  private View btnSaveView;

  @UiThread
  public StockEntryActivity_ViewBinding(StockEntryActivity target) {
    // The decor view holds the whole window, so ids are looked up across the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StockEntryActivity_ViewBinding(final StockEntryActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.spTest = Utils.findRequiredViewAsType(source, R.id.sp_test, "field 'spTest'", Spinner.class);
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    // The expiry button is both a field and a click source, so it is found once untyped, then cast
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_add_expiry_date, "field 'btnExpiryDate' and method 'onClick'");
    target.btnExpiryDate = Utils.castView(view, R.id.btn_add_expiry_date, "field 'btnExpiryDate'", Button.class);
    btnAddExpiryDateView = view;
    // ButterKnife's debouncing listener drops clicks that follow in quick succession, so a double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTotalUnits = Utils.findRequiredViewAsType(source, R.id.tv_total_units, "field 'tvTotalUnits'", TextView.class);
    target.tilLotNumber = Utils.findRequiredViewAsType(source, R.id.til_lot_number, "field 'tilLotNumber'", TextInputLayout.class);
    target.tilCalibration = Utils.findRequiredViewAsType(source, R.id.til_calibration, "field 'tilCalibration'", TextInputLayout.class);
    target.tilTotalUnits = Utils.findRequiredViewAsType(source, R.id.til_total_units, "field 'tilTotalUnits'", TextInputLayout.class);
    target.tilConsumableQuantity = Utils.findRequiredViewAsType(source, R.id.til_consume_quantity, "field 'tilConsumableQuantity'", TextInputLayout.class);
    target.tilReorder = Utils.findRequiredViewAsType(source, R.id.til_reorder, "field 'tilReorder'", TextInputLayout.class);
    target.tilManufacturer = Utils.findRequiredViewAsType(source, R.id.til_manufacturer, "field 'tilManufacturer'", TextInputLayout.class);
    // The save button is looked up only to attach its click handler; a missing id still throws.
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
    StockEntryActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already-cleared
    // listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.spTest = null;
    target.tvCenter = null;
    target.btnExpiryDate = null;
    target.tvTotalUnits = null;
    target.tilLotNumber = null;
    target.tilCalibration = null;
    target.tilTotalUnits = null;
    target.tilConsumableQuantity = null;
    target.tilReorder = null;
    target.tilManufacturer = null;

    // Removing the listeners drops their reference to the activity, so views that outlive the
    // screen do not keep it alive.
    btnAddExpiryDateView.setOnClickListener(null);
    btnAddExpiryDateView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
