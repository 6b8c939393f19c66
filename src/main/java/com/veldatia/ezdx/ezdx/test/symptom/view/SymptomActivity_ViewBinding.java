/*
 * Connects SymptomActivity's view fields to views in its layout by ID, and sends clicks on both
 * buttons to onViewClicked. The one-argument constructor searches the activity's window; the
 * two-argument constructor searches a given root view. unbind reverses everything and can be
 * called only once.
 */
package com.veldatia.ezdx.ezdx.test.symptom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.badoualy.stepperindicator.StepperIndicator;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

public class SymptomActivity_ViewBinding implements Unbinder {
  private SymptomActivity target;

  private View btnRightView;
  private View btnLeftView;

  @UiThread
  public SymptomActivity_ViewBinding(SymptomActivity target) {
    // Passes the window's decor view as the root under which every ID is looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SymptomActivity_ViewBinding(final SymptomActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field if the ID is missing or the view
    // has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
    target.stepper = Utils.findRequiredViewAsType(source, R.id.stepper, "field 'stepper'", StepperIndicator.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", EzdxViewPager.class);
    // The view is kept in a field so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    // The debouncing listener lets a quick double tap reach onViewClicked only once, so the pager
    // is not moved twice by one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    btnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llPatientName = Utils.findRequiredViewAsType(source, R.id.ll_patient_name, "field 'llPatientName'", LinearLayout.class);
    target.cardPatientDetail = Utils.findRequiredViewAsType(source, R.id.card_patient_detail, "field 'cardPatientDetail'", CardView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SymptomActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivPatientPic = null;
    target.tvPatientName = null;
    target.tvCurrentDate = null;
    target.stepper = null;
    target.viewpager = null;
    target.btnRight = null;
    target.btnLeft = null;
    target.llPatientName = null;
    target.cardPatientDetail = null;
    target.coordinatorLayout = null;

    // Removing the listeners stops the buttons from calling back into the activity after
    // unbinding.
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
