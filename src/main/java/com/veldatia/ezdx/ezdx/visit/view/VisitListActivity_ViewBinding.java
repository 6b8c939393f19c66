/*
 * ButterKnife view binding for VisitListActivity: ButterKnife.bind(this) in onCreate builds it
 * with the activity, and it finds each bound view by id under a root view and assigns it to the
 * matching field. unbind nulls the same fields and can run only once.
 */
package com.veldatia.ezdx.ezdx.visit.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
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

public class VisitListActivity_ViewBinding implements Unbinder {
  private VisitListActivity target;

  @UiThread
  public VisitListActivity_ViewBinding(VisitListActivity target) {
    // Uses the window's decor view as the search root, so every id must be in the layout set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitListActivity_ViewBinding(VisitListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
    // missing or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvPatientAge = Utils.findRequiredViewAsType(source, R.id.tv_patient_age, "field 'tvPatientAge'", TextView.class);
    target.tvPid = Utils.findRequiredViewAsType(source, R.id.tv_pid, "field 'tvPid'", TextView.class);
    target.tvMrn = Utils.findRequiredViewAsType(source, R.id.tv_mrn_id, "field 'tvMrn'", TextView.class);
    target.recyclerViewVisits = Utils.findRequiredViewAsType(source, R.id.recycler_view_visits, "field 'recyclerViewVisits'", RecyclerView.class);
    target.fabAddPanel = Utils.findRequiredViewAsType(source, R.id.fab_add_panel, "field 'fabAddPanel'", FloatingActionButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBarCircularIndeterminate.class);
    target.tvNoResultFound = Utils.findRequiredViewAsType(source, R.id.tv_empty_list, "field 'tvNoResultFound'", TextView.class);
    // The field named coordinatorLayout is bound to a RelativeLayout, matching the field's
    // declared type.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.rl_innerLayout, "field 'coordinatorLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitListActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivPatientPic = null;
    target.tvPatientName = null;
    target.tvPatientAge = null;
    target.tvPid = null;
    target.tvMrn = null;
    target.recyclerViewVisits = null;
    target.fabAddPanel = null;
    target.progressBar = null;
    target.tvNoResultFound = null;
    target.coordinatorLayout = null;
  }
}
