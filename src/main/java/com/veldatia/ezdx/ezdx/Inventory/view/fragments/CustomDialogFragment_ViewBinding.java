/*
 * Binds the three views of a reorder dialog layout into the fields of a CustomDialogFragment, and
 * clears them again. The constructor looks up each id in the given root view and fails if a view
 * is absent or of the wrong type. unbind nulls the fields and refuses to run twice.
 */
package com.veldatia.ezdx.ezdx.Inventory.view.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class CustomDialogFragment_ViewBinding implements Unbinder {
  private CustomDialogFragment target;

  @UiThread
  public CustomDialogFragment_ViewBinding(CustomDialogFragment target, View source) {
    this.target = target;

    target.rv_reorder = Utils.findRequiredViewAsType(source, R.id.rv_reorder, "field 'rv_reorder'", RecyclerView.class);
    target.tv_no_item = Utils.findRequiredViewAsType(source, R.id.tv_no_item, "field 'tv_no_item'", TextView.class);
    target.btn_order_now = Utils.findRequiredViewAsType(source, R.id.btn_order_now, "field 'btn_order_now'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomDialogFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_reorder = null;
    target.tv_no_item = null;
    target.btn_order_now = null;
  }
}
