/*
 * Connects ManualWeightActivity's bound fields, including the weight edit text, its
 * TextInputLayout, the unit label and the seek bar, to views under a root view. It sends clicks on
 * btn_right and home to onViewClicked. Each lookup throws an exception naming the field when the
 * id is missing or has the wrong type, so layout mismatches fail as soon as the binding is
 * created. unbind clears every field and both listeners, and it can run only once.
 */
package com.veldatia.ezdx.ezdx.test.manualEntry.weight.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ManualWeightActivity_ViewBinding implements Unbinder {
  private ManualWeightActivity target;

  private View btnRightView;
  private View homeView;

  @UiThread
  public ManualWeightActivity_ViewBinding(ManualWeightActivity target) {
    // Without an explicit root, the search runs over the window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManualWeightActivity_ViewBinding(final ManualWeightActivity target, View source) {
    this.target = target;

    View view;
    // The clickable views are stored in btnRightView and homeView so that unbind can remove their
    // listeners.
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    // The debouncing listener ignores a click that arrives before the previous one is handled. A
    // double tap on finish therefore does not call createWeightTestVisit twice.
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
    // Views without a click handler are found and cast to their declared type in one call.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
    target.tv_weight_unit = Utils.findRequiredViewAsType(source, R.id.tv_weight_unit, "field 'tv_weight_unit'", TextView.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    target.tilWeight = Utils.findRequiredViewAsType(source, R.id.til_weight, "field 'tilWeight'", TextInputLayout.class);
    target.seekBarWeight = Utils.findRequiredViewAsType(source, R.id.seek_bar_weight, "field 'seekBarWeight'", SeekBar.class);
    target.ed_weight = Utils.findRequiredViewAsType(source, R.id.ed_weight, "field 'ed_weight'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualWeightActivity target = this.target;
    // Clearing target before the fields makes any later call to unbind throw instead of running
    // the cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRight = null;
    target.home = null;
    target.toolbar = null;
    target.ivPatientPic = null;
    target.tvPatientName = null;
    target.tvCurrentDate = null;
    target.tv_weight_unit = null;
    target.tvSkip = null;
    target.tilWeight = null;
    target.seekBarWeight = null;
    target.ed_weight = null;

    // Removing the listeners drops the views' reference, through the anonymous listeners, to the
    // activity after unbinding.
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    homeView.setOnClickListener(null);
    homeView = null;
  }
}
