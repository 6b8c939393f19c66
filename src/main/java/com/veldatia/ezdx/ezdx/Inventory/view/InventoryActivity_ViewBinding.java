/*
 * Connects InventoryActivity's annotated fields and its click handler to views found in a source
 * view, which is the window's decor view by default. Each lookup throws if the id is missing or
 * the view has the wrong type. Both clickable views call the activity's onClick through a
 * debouncing listener. unbind undoes all of this and may run only once.
 */
package com.veldatia.ezdx.ezdx.Inventory.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class InventoryActivity_ViewBinding implements Unbinder {
  private InventoryActivity target;

  /**
   * Held so unbind can detach the listener from the add button.
   */
  private View viewFabLotDetailsAdd;

  /**
   * The edit button has no field in the activity, so this is the only reference that lets unbind
   * detach its listener.
   */
  private View viewBtnEditLotDetails;

  @UiThread
  public InventoryActivity_ViewBinding(InventoryActivity target) {
    // Searches from the decor view, so it must run after setContentView, when the activity's
    // layout is already attached.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InventoryActivity_ViewBinding(final InventoryActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvNoLotDetails = Utils.findRequiredViewAsType(source, R.id.tv_no_lot_details, "field 'tvNoLotDetails'", TextView.class);
    target.llInventory = Utils.findRequiredViewAsType(source, R.id.ll_inventory, "field 'llInventory'", LinearLayout.class);
    target.tvLotNumber = Utils.findRequiredViewAsType(source, R.id.tv_lot_number, "field 'tvLotNumber'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvLotExpiry = Utils.findRequiredViewAsType(source, R.id.tv_lot_expiry, "field 'tvLotExpiry'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_lot_total, "field 'tvTotal'", TextView.class);
    target.tvConsumed = Utils.findRequiredViewAsType(source, R.id.tv_lot_consumed, "field 'tvConsumed'", TextView.class);
    // Looked up first and cast afterwards because this view is both a field and a click source;
    // the description names both uses, so a lookup failure reports each of them.
    view = Utils.findRequiredView(source, R.id.fab_lot_details_add, "field 'fabAddLotDetails' and method 'onClick'");
    target.fabAddLotDetails = Utils.castView(view, R.id.fab_lot_details_add, "field 'fabAddLotDetails'", FloatingActionButton.class);
    viewFabLotDetailsAdd = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_lot_details, "method 'onClick'");
    viewBtnEditLotDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Nulling target first makes a second call throw IllegalStateException. Clearing the view fields
   * and removing the listeners means the views no longer reference the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    InventoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvNoLotDetails = null;
    target.llInventory = null;
    target.tvLotNumber = null;
    target.tvCode = null;
    target.tvLotExpiry = null;
    target.tvTotal = null;
    target.tvConsumed = null;
    target.fabAddLotDetails = null;

    // The removed listeners are anonymous classes that capture target, so they must be detached
    // for the activity to be released.
    viewFabLotDetailsAdd.setOnClickListener(null);
    viewFabLotDetailsAdd = null;
    viewBtnEditLotDetails.setOnClickListener(null);
    viewBtnEditLotDetails = null;
  }
}
