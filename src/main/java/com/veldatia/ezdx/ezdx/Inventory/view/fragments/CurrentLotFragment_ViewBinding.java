/*
 * Binds the current-lot fragment's six views from its inflated layout into its fields. FAB clicks
 * are sent to onClick through a debouncing listener. A missing id or a wrong view type throws
 * during construction. unbind clears the fields and the FAB listener and may run only once.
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

public class CurrentLotFragment_ViewBinding implements Unbinder {
  private CurrentLotFragment target;

  /**
   * Kept only so unbind can detach the FAB's click listener.
   */
  private View fabCurrentLotDetailsAddView;

  @UiThread
  public CurrentLotFragment_ViewBinding(final CurrentLotFragment target, View source) {
    this.target = target;

    View view;
    // The FAB is both a field and a click source, so it is found once, cast to
    // FloatingActionButton, and given a listener.
    view = Utils.findRequiredView(source, R.id.fab_current_lot_details_add, "field 'fabCurrentDetailsAdd' and method 'onClick'");
    target.fabCurrentDetailsAdd = Utils.castView(view, R.id.fab_current_lot_details_add, "field 'fabCurrentDetailsAdd'", FloatingActionButton.class);
    fabCurrentLotDetailsAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lvCurrent = Utils.findRequiredViewAsType(source, R.id.lv_current, "field 'lvCurrent'", RecyclerView.class);
    target.tv_no_data_found = Utils.findRequiredViewAsType(source, R.id.tv_no_data_found, "field 'tv_no_data_found'", TextView.class);
    target.swipe_refresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipe_refresh'", SwipeRefreshLayout.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrentLotFragment target = this.target;
    // A second unbind throws instead of touching the already-cleared FAB view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabCurrentDetailsAdd = null;
    target.lvCurrent = null;
    target.tv_no_data_found = null;
    target.swipe_refresh = null;
    target.tv_center = null;
    target.progressBar = null;

    // Detaching the listener drops its reference to the fragment, so a view that outlives it does
    // not keep it alive.
    fabCurrentLotDetailsAddView.setOnClickListener(null);
    fabCurrentLotDetailsAddView = null;
  }
}
