/*
 * Fills the twelve view fields of an inventory row holder from the row layout, and clears them
 * again. The constructor runs when the holder calls ButterKnife.bind on its item view. Each lookup
 * requires its id to be present and to have the stated widget type, so a layout that lacks one of
 * these ids fails when the holder is created, not at first use. No click listeners are attached
 * here; the adapter attaches them on each bind. unbind nulls every field and can run only once.
 */
package com.veldatia.ezdx.ezdx.Inventory.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class CenterInventoryAdapter$InventoryViewHolder_ViewBinding implements Unbinder {
  private CenterInventoryAdapter.InventoryViewHolder target;

  @UiThread
  public CenterInventoryAdapter$InventoryViewHolder_ViewBinding(
      CenterInventoryAdapter.InventoryViewHolder target, View source) {
    this.target = target;

    // Each lookup passes a field description, which is used in the error message if the view
    // cannot be found or cast.
    target.tvCurrentQuantity = Utils.findRequiredViewAsType(source, R.id.tv_current_quantity, "field 'tvCurrentQuantity'", TextView.class);
    target.tvCalibrateCode = Utils.findRequiredViewAsType(source, R.id.tv_calibration_code, "field 'tvCalibrateCode'", TextView.class);
    target.tvReorder = Utils.findRequiredViewAsType(source, R.id.tv_reorder, "field 'tvReorder'", TextView.class);
    target.tv_reorder_click = Utils.findRequiredViewAsType(source, R.id.tv_reorder_click, "field 'tv_reorder_click'", TextView.class);
    target.tvTypeTest = Utils.findRequiredViewAsType(source, R.id.tv_test_type, "field 'tvTypeTest'", TextView.class);
    target.tvLotNo = Utils.findRequiredViewAsType(source, R.id.tv_lot_no, "field 'tvLotNo'", TextView.class);
    target.tvLotExpiry = Utils.findRequiredViewAsType(source, R.id.tv_lot_expiry, "field 'tvLotExpiry'", TextView.class);
    target.tv_remaining = Utils.findRequiredViewAsType(source, R.id.tv_remaining, "field 'tv_remaining'", TextView.class);
    target.tvBorder = Utils.findRequiredViewAsType(source, R.id.tv_border, "field 'tvBorder'", TextView.class);
    target.tv_calibration_lable = Utils.findRequiredViewAsType(source, R.id.tv_calibration_lable, "field 'tv_calibration_lable'", TextView.class);
    target.tv_calibration_click = Utils.findRequiredViewAsType(source, R.id.tv_calibration_click, "field 'tv_calibration_click'", TextView.class);
    target.img_edit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'img_edit'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CenterInventoryAdapter.InventoryViewHolder target = this.target;
    // Clearing the target first makes a repeated unbind throw, instead of silently nulling fields
    // that were already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentQuantity = null;
    target.tvCalibrateCode = null;
    target.tvReorder = null;
    target.tv_reorder_click = null;
    target.tvTypeTest = null;
    target.tvLotNo = null;
    target.tvLotExpiry = null;
    target.tv_remaining = null;
    target.tvBorder = null;
    target.tv_calibration_lable = null;
    target.tv_calibration_click = null;
    target.img_edit = null;
  }
}
