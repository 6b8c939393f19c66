/*
 * Binds the views of a WbcDiffWizardActivity's layout to that activity's fields and forwards
 * clicks on four of them to its onViewClicked, through Butter Knife's helpers. The lookups, the
 * casts and the click wiring match the strip wizard binding. The one extra field is parentLayout,
 * a RelativeLayout. The four clickable views are also held in this object so that unbind can
 * detach their listeners once the target's fields are cleared. Each binding supports exactly one
 * unbind, and a second call throws.
 */
package com.veldatia.ezdx.ezdx.test.stripBasedTest.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.badoualy.stepperindicator.StepperIndicator;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;

import de.hdodenhof.circleimageview.CircleImageView;

public class WbcDiffWizardActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as already cleared.
   */
  private WbcDiffWizardActivity target;

  /**
   * Held here because unbind nulls target.home before it clears this view's listener.
   */
  private View view7f09018c;

  private View view7f090078;

  private View view7f09006e;

  private View view7f0904fe;

  @UiThread
  public WbcDiffWizardActivity_ViewBinding(WbcDiffWizardActivity target) {
    // The window's decor view is used as the search root, so the ids resolve anywhere in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WbcDiffWizardActivity_ViewBinding(final WbcDiffWizardActivity target, View source) {
    this.target = target;

    View view;
    // If R.id.home is missing, findRequiredView throws with this description, and no field set so
    // far stays usable.
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'onViewClicked'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", ImageView.class);
    view7f09018c = view;
    // The debouncing listener swallows rapid repeat clicks, which keeps a double tap from running
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // btnLeft, btnRight, btnSkip and home all call this same method, so the activity must
        // branch on clickedView's id.
        target.onViewClicked(clickedView);
      }
    });
    // Non-clickable views are cast and assigned directly, with no reference kept in the binding.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", EzdxViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    view7f090078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    view7f09006e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // tv_skip is bound to the btnSkip field as a TextView.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'btnSkip' and method 'onViewClicked'");
    target.btnSkip = Utils.castView(view, R.id.tv_skip, "field 'btnSkip'", TextView.class);
    view7f0904fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
    target.cardHeader = Utils.findRequiredViewAsType(source, R.id.card_header, "field 'cardHeader'", CardView.class);
    target.stepper = Utils.findRequiredViewAsType(source, R.id.stepper, "field 'stepper'", StepperIndicator.class);
    target.progressBarWait = Utils.findRequiredViewAsType(source, R.id.progressBar_wait, "field 'progressBarWait'", ProgressBarCircularIndeterminate.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The only field this binding sets that the strip wizard binding does not.
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WbcDiffWizardActivity target = this.target;
    // A repeated unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any further unbind call hits the check above.
    this.target = null;

    target.home = null;
    target.toolbar = null;
    target.viewpager = null;
    target.btnRight = null;
    target.btnLeft = null;
    target.btnSkip = null;
    target.appBarLayout = null;
    target.ivPatientPic = null;
    target.tvPatientName = null;
    target.tvCurrentDate = null;
    target.cardHeader = null;
    target.stepper = null;
    target.progressBarWait = null;
    target.progressBar = null;
    target.parentLayout = null;

    // target.home was nulled above, so the listener is removed through the retained reference;
    // this keeps later clicks from calling into the released activity.
    view7f09018c.setOnClickListener(null);
    view7f09018c = null;
    view7f090078.setOnClickListener(null);
    view7f090078 = null;
    view7f09006e.setOnClickListener(null);
    view7f09006e = null;
    view7f0904fe.setOnClickListener(null);
    view7f0904fe = null;
  }
}
