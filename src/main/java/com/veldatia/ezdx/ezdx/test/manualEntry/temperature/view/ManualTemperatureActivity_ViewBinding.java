/*
 * Connects ManualTemperatureActivity's bound fields to views found under a root view, and routes
 * clicks on btn_right and home to onViewClicked. unbind reverses both steps. Each lookup throws an
 * exception naming the field when the id is missing or has the wrong view type, so a layout that
 * drops or retypes one of these views fails as soon as the binding is built. The activity must
 * already have its content view set before construction.
 */
package com.veldatia.ezdx.ezdx.test.manualEntry.temperature.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ManualTemperatureActivity_ViewBinding implements Unbinder {
  private ManualTemperatureActivity target;

  private View btnRightView;
  private View homeView;

  @UiThread
  public ManualTemperatureActivity_ViewBinding(ManualTemperatureActivity target) {
    // With no root given, the search runs over the activity window's decor view. setContentView
    // must therefore already have run, as onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManualTemperatureActivity_ViewBinding(final ManualTemperatureActivity target, View source) {
    this.target = target;

    View view;
    // Views that carry a click listener are also kept in btnRightView and homeView, so that unbind
    // can detach those listeners later.
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
    // been handled. A fast double tap on finish therefore calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'onViewClicked'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", ImageView.class);
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in a single step.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvTempUnit = Utils.findRequiredViewAsType(source, R.id.tv_temp_unit, "field 'tvTempUnit'", TextView.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    target.tilTemperature = Utils.findRequiredViewAsType(source, R.id.til_temperature_value, "field 'tilTemperature'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualTemperatureActivity target = this.target;
    // A second call to unbind throws, because target is cleared on the first call. Clearing target
    // first marks the binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRight = null;
    target.home = null;
    target.toolbar = null;
    target.ivPatientPic = null;
    target.tvPatientName = null;
    target.tvTempUnit = null;
    target.tvCurrentDate = null;
    target.tvSkip = null;
    target.tilTemperature = null;

    // Detaching the listeners removes the views' reference, through the anonymous listeners, back
    // to the activity.
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    homeView.setOnClickListener(null);
    homeView = null;
  }
}
