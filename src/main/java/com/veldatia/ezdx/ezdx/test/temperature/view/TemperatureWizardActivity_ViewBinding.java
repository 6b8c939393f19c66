/*
 * Connects each view field of TemperatureWizardActivity to the view with the matching ID and type,
 * and routes clicks on the home view to onViewClicked. The constructor fills the fields; unbind
 * nulls them, detaches the click listener and may run only once.
 */
package com.veldatia.ezdx.ezdx.test.temperature.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.badoualy.stepperindicator.StepperIndicator;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

public class TemperatureWizardActivity_ViewBinding implements Unbinder {
  private TemperatureWizardActivity target;

  private View view2131296652;

  @UiThread
  public TemperatureWizardActivity_ViewBinding(TemperatureWizardActivity target) {
    // Without an explicit root, lookups search the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemperatureWizardActivity_ViewBinding(final TemperatureWizardActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the ID is absent or the view has a
    // different type, so the layout and these fields must stay in step.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", EzdxViewPager.class);
    target.stepper = Utils.findRequiredViewAsType(source, R.id.stepper, "field 'stepper'", StepperIndicator.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", Button.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'onViewClicked'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", ImageView.class);
    // Kept so unbind can remove the click listener later.
    view2131296652 = view;
    // The debouncing listener ignores clicks that repeat before the main thread's next frame, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TemperatureWizardActivity target = this.target;
    // Clearing target first makes a second unbind fail fast with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivPatientPic = null;
    target.tvPatientName = null;
    target.tvCurrentDate = null;
    target.viewpager = null;
    target.stepper = null;
    target.btnRight = null;
    target.btnLeft = null;
    target.tvSkip = null;
    target.home = null;

    view2131296652.setOnClickListener(null);
    view2131296652 = null;
  }
}
