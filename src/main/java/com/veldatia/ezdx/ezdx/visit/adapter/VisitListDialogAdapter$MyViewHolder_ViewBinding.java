/*
 * Binds the four views of one dialog test row into the holder's fields, looking each up by id in
 * the inflated row, and clears those fields again on unbind.
 */
package com.veldatia.ezdx.ezdx.visit.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class VisitListDialogAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private VisitListDialogAdapter.MyViewHolder target;

  @UiThread
  public VisitListDialogAdapter$MyViewHolder_ViewBinding(VisitListDialogAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.tvTestName = Utils.findRequiredViewAsType(source, R.id.tv_test_title_dialog, "field 'tvTestName'", TextView.class);
    target.tvTestValue = Utils.findRequiredViewAsType(source, R.id.tv_test_value_dialog, "field 'tvTestValue'", TextView.class);
    target.cbDialogBox = Utils.findRequiredViewAsType(source, R.id.dialog_test_checkbox, "field 'cbDialogBox'", CheckBox.class);
    target.checkBoxLayout = Utils.findRequiredViewAsType(source, R.id.ll_parent_dialog, "field 'checkBoxLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitListDialogAdapter.MyViewHolder target = this.target;
    // Unbind works once: the target is cleared before its fields, so a second call throws instead
    // of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTestName = null;
    target.tvTestValue = null;
    target.cbDialogBox = null;
    target.checkBoxLayout = null;
  }
}
