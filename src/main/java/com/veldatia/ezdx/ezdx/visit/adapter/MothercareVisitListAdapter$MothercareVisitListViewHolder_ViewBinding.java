/*
 * Copies the five view references of a mother-care visit row holder out of its inflated row and
 * later drops them. The constructor looks up each view by resource id inside `source`, checks it
 * against the expected widget type and stores it in the matching field of `target`. `unbind`
 * reverses this: it nulls the holder's fields and forgets the holder, so it must follow a
 * successful construction and may run only once.
 */
package com.veldatia.ezdx.ezdx.visit.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class MothercareVisitListAdapter$MothercareVisitListViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. It is null once `unbind` has run, and that null is what marks
   * the bindings as cleared.
   */
  private MothercareVisitListAdapter.MothercareVisitListViewHolder target;

  @UiThread
  public MothercareVisitListAdapter$MothercareVisitListViewHolder_ViewBinding(MothercareVisitListAdapter.MothercareVisitListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required. The quoted field name is only used in the error text when the id is
    // absent from `source` or the view has another type.
    target.tvStage = Utils.findRequiredViewAsType(source, R.id.tv_mc_stage, "field 'tvStage'", TextView.class);
    target.tvVisitNumber = Utils.findRequiredViewAsType(source, R.id.tv_mc_visitNum, "field 'tvVisitNumber'", TextView.class);
    target.tvVisitDate = Utils.findRequiredViewAsType(source, R.id.tv_mc_visit_date, "field 'tvVisitDate'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", LinearLayout.class);
    target.llNoTestFound = Utils.findRequiredViewAsType(source, R.id.ll_no_test_found, "field 'llNoTestFound'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MothercareVisitListAdapter.MothercareVisitListViewHolder target = this.target;
    // `unbind` reads `target` before nulling it, so a second call finds null here and throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStage = null;
    target.tvVisitNumber = null;
    target.tvVisitDate = null;
    target.linearLayout = null;
    target.llNoTestFound = null;
  }
}
