/*
 * Connects the views of BloodPressureWizardActivity's layout to the activity's fields, and routes
 * clicks on the home, right and left buttons to the activity's onViewClicked. Construction does
 * all the lookups, casts and listener wiring at once and fails fast if a view is missing or has
 * the wrong type. The three clicked views are kept in this object so that unbind can later detach
 * their listeners and then null every field it set on the activity.
 */
package com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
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

public class BloodPressureWizardActivity_ViewBinding implements Unbinder {
  private BloodPressureWizardActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the btnRight and btnLeft fields
   * below serve the same role.
   */
  private View homeView;

  private View btnRightView;

  private View btnLeftView;

  @UiThread
  public BloodPressureWizardActivity_ViewBinding(BloodPressureWizardActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BloodPressureWizardActivity_ViewBinding(final BloodPressureWizardActivity target,
      View source) {
    this.target = target;

    View view;
    // If R.id.home is absent, findRequiredView throws IllegalStateException, and the description
    // string is what that error message shows.
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'onViewClicked'");
    // castView throws if the view found is not an ImageView.
    target.home = Utils.castView(view, R.id.home, "field 'home'", ImageView.class);
    homeView = view;
    // The debouncing listener drops clicks that arrive before the main thread has handled a
    // previous debounced click, so a quick double tap fires only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views call the same onViewClicked, so that method has to tell them
        // apart by the passed view's id.
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and cast in one step and throws if the view is
    // missing or of a different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvPatientAge = Utils.findRequiredViewAsType(source, R.id.tv_patient_age, "field 'tvPatientAge'", TextView.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
    target.tvPatientHistory = Utils.findRequiredViewAsType(source, R.id.tv_patient_history, "field 'tvPatientHistory'", TextView.class);
    target.cardHeader = Utils.findRequiredViewAsType(source, R.id.card_header, "field 'cardHeader'", CardView.class);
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
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field cleared before any cleanup, so a second unbind
    // call hits the null check and throws.
    BloodPressureWizardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field drops the activity's references to views of a layout that is
    // being torn down.
    target.home = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.ivPatientPic = null;
    target.tvPatientName = null;
    target.tvPatientAge = null;
    target.tvCurrentDate = null;
    target.tvPatientHistory = null;
    target.cardHeader = null;
    target.stepper = null;
    target.viewpager = null;
    target.btnRight = null;
    target.btnLeft = null;

    // The listeners capture the activity, so they are detached here to stop the views from keeping
    // it reachable.
    homeView.setOnClickListener(null);
    homeView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
