/*
 * Binds the seven child views of a visit row to the matching fields of
 * VisitListAdapter.MyViewHolder and later releases them. The constructor looks up each view by id
 * in the given row view. Utils.findRequiredViewAsType fails with the quoted field name when a view
 * is missing or of the wrong type. unbind nulls every field and clears target, so bindings are
 * released once. A second call is rejected.
 */
package com.veldatia.ezdx.ezdx.visit.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class VisitListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in; set to null by unbind, which marks the bindings as cleared.
   */
  private VisitListAdapter.MyViewHolder target;

  @UiThread
  public VisitListAdapter$MyViewHolder_ViewBinding(VisitListAdapter.MyViewHolder target, View source) {
    // Stored before the lookups so that unbind can later reach the same holder.
    this.target = target;

    target.tvPanelTitle = Utils.findRequiredViewAsType(source, R.id.tv_panel_title, "field 'tvPanelTitle'", TextView.class);
    target.tv_centername = Utils.findRequiredViewAsType(source, R.id.tv_centername, "field 'tv_centername'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.ivSyncError = Utils.findRequiredViewAsType(source, R.id.iv_sync_error, "field 'ivSyncError'", ImageView.class);
    target.tvSymptomVisit = Utils.findRequiredViewAsType(source, R.id.tv_symptom_visit_details, "field 'tvSymptomVisit'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", LinearLayout.class);
    target.llDownloadReport = Utils.findRequiredViewAsType(source, R.id.ll_download_report, "field 'llDownloadReport'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitListAdapter.MyViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call fails fast.
    this.target = null;

    target.tvPanelTitle = null;
    target.tv_centername = null;
    target.tv_state = null;
    target.ivSyncError = null;
    target.tvSymptomVisit = null;
    target.linearLayout = null;
    target.llDownloadReport = null;
  }
}
