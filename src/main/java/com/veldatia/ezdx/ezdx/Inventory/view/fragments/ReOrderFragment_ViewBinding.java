/*
 * Finds each view ReOrderFragment uses by id in the inflated layout, stores it in the fragment's
 * fields and routes the add button's clicks to the fragment's onClick. unbind reverses all of this
 * once. Every lookup is required, so a layout without one of these ids throws while binding
 * instead of leaving a field null.
 */
package com.veldatia.ezdx.ezdx.Inventory.view.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

/**
 * Binds ReOrderFragment's views inside the fragment's inflated layout. The add button calls
 * onClick(View).
 */
public class ReOrderFragment_ViewBinding implements Unbinder {
  private ReOrderFragment target;

  /**
   * Kept here so unbind can still remove the click listener after the target's field has been
   * cleared.
   */
  private View viewFabReorderLotDetailsAdd;

  @UiThread
  public ReOrderFragment_ViewBinding(final ReOrderFragment target, View source) {
    this.target = target;

    View view;
    target.rv_reorder = Utils.findRequiredViewAsType(source, R.id.rv_reorder, "field 'rv_reorder'", RecyclerView.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    target.swipe_refresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipe_refresh'", SwipeRefreshLayout.class);
    // Looked up once as a plain View because both the field and the click listener need it, then
    // cast to FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.fab_reorder_lot_details_add, "field 'fab_reorder_lot_details_add' and method 'onClick'");
    target.fab_reorder_lot_details_add = Utils.castView(view, R.id.fab_reorder_lot_details_add, "field 'fab_reorder_lot_details_add'", FloatingActionButton.class);
    viewFabReorderLotDetailsAdd = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReOrderFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_reorder = null;
    target.tv_center = null;
    target.swipe_refresh = null;
    target.fab_reorder_lot_details_add = null;
    target.progressBar = null;
    target.tv_no_data = null;

    // Removing the listeners stops the views from referencing the target after unbinding.
    viewFabReorderLotDetailsAdd.setOnClickListener(null);
    viewFabReorderLotDetailsAdd = null;
  }
}
