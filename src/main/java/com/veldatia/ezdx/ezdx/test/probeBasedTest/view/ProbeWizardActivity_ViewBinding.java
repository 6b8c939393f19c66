/*
 * Binds the views of a ProbeWizardActivity with ButterKnife. The constructor finds each required
 * view under a root view, casts it and stores it in the activity's fields. It also gives the home
 * image, the right and left buttons and the skip text debounced click listeners, and all four call
 * the single target.onViewClicked. References to those four clickable views are kept here so
 * unbind can detach their listeners. unbind clears the activity's fields and the listeners, and it
 * may run only once: a second call throws.
 */
package com.veldatia.ezdx.ezdx.test.probeBasedTest.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.badoualy.stepperindicator.StepperIndicator;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProbeWizardActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, and that null is how a repeated
   * unbind is detected.
   */
  private ProbeWizardActivity target;

  /**
   * These four View fields keep the clickable views so unbind can remove their listeners after the
   * activity's own fields are nulled.
   */
  private View homeView;
  private View btnRightView;
  private View btnLeftView;
  private View btnSkipView;

  @UiThread
  public ProbeWizardActivity_ViewBinding(ProbeWizardActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window.
    // Call this only after the content view is set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProbeWizardActivity_ViewBinding(final ProbeWizardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException when the id is absent, and the message
    // includes this description string. castView throws the same way if the view is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'onViewClicked'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", ImageView.class);
    homeView = view;
    // The debouncing listener ignores further clicks, on this or any other debounced view, until a
    // task posted after the current click has run on the main thread. Rapid taps therefore reach
    // onViewClicked once. All four listeners share that method, so it must tell the views apart by
    // the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are only looked up and typed, so no reference to them is kept
    // here.
    target.stepper = Utils.findRequiredViewAsType(source, R.id.stepper, "field 'stepper'", StepperIndicator.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", EzdxViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    btnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id is tv_skip and the field is btnSkip, but the cast is to TextView. The layout must
    // keep a TextView, or a subclass of it, under this id.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'btnSkip' and method 'onViewClicked'");
    target.btnSkip = Utils.castView(view, R.id.tv_skip, "field 'btnSkip'", TextView.class);
    btnSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
    target.cardHeader = Utils.findRequiredViewAsType(source, R.id.card_header, "field 'cardHeader'", CardView.class);
    target.progressBarWait = Utils.findRequiredViewAsType(source, R.id.progressBar_wait, "field 'progressBarWait'", ProgressBarCircularIndeterminate.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProbeWizardActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later unbind call throws instead of repeating the work.
    this.target = null;

    target.home = null;
    target.stepper = null;
    target.viewpager = null;
    target.btnRight = null;
    target.btnLeft = null;
    target.btnSkip = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.ivPatientPic = null;
    target.tvPatientName = null;
    target.tvCurrentDate = null;
    target.cardHeader = null;
    target.progressBarWait = null;
    target.progressBar = null;

    // Removing the listeners stops these views holding the anonymous listeners, which reach the
    // activity through the captured target.
    homeView.setOnClickListener(null);
    homeView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnSkipView.setOnClickListener(null);
    btnSkipView = null;
  }
}
