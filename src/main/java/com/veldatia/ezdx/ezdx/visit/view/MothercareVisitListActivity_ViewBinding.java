/*
 * Binds MothercareVisitListActivity's ten view fields to views found by id under a root view, and
 * clears them again on unbind. Only fields are bound and no listeners are attached, so unbind has
 * nothing to release but fields.
 */
package com.veldatia.ezdx.ezdx.visit.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;

import de.hdodenhof.circleimageview.CircleImageView;

public class MothercareVisitListActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind and null afterwards; unbind relies on this to detect a
   * second call.
   */
  private MothercareVisitListActivity target;

  /**
   * Searches the whole window from its decor view, so the activity's content view must be set
   * first.
   */
  @UiThread
  public MothercareVisitListActivity_ViewBinding(MothercareVisitListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException naming the field if the id is missing or the view has
   * another type, so layout mismatches fail at bind time.
   */
  @UiThread
  public MothercareVisitListActivity_ViewBinding(MothercareVisitListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvPatientAge = Utils.findRequiredViewAsType(source, R.id.tv_patient_age, "field 'tvPatientAge'", TextView.class);
    target.tvPid = Utils.findRequiredViewAsType(source, R.id.tv_pid, "field 'tvPid'", TextView.class);
    target.tvMrn = Utils.findRequiredViewAsType(source, R.id.tv_mrn_id, "field 'tvMrn'", TextView.class);
    target.recyclerViewMothercareVisits = Utils.findRequiredViewAsType(source, R.id.recycler_view_mothercare_visits, "field 'recyclerViewMothercareVisits'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBarCircularIndeterminate.class);
    target.tvNoResultFound = Utils.findRequiredViewAsType(source, R.id.tv_empty_list, "field 'tvNoResultFound'", TextView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.rl_innerLayout, "field 'coordinatorLayout'", RelativeLayout.class);
  }

  /**
   * Clears target first, so a repeated call throws instead of nulling the fields again; afterwards
   * the activity holds no bound views.
   */
  @Override
  @CallSuper
  public void unbind() {
    MothercareVisitListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivPatientPic = null;
    target.tvPatientName = null;
    target.tvPatientAge = null;
    target.tvPid = null;
    target.tvMrn = null;
    target.recyclerViewMothercareVisits = null;
    target.progressBar = null;
    target.tvNoResultFound = null;
    target.coordinatorLayout = null;
  }
}
