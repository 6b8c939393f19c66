/*
 * Binds the views of a StripWizardActivity's layout to the activity's fields and sends clicks on
 * four of them to its onViewClicked, using Butter Knife's runtime helpers. The one-argument
 * constructor uses the window's decor view as the lookup root. The two-argument constructor finds
 * each id under that root, casts it, and stores it on the target. It also keeps its own references
 * to the four clickable views. unbind later uses those references to detach the listeners after
 * the target's fields have been nulled, and it may run only once per binding.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.badoualy.stepperindicator.StepperIndicator;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;

import de.hdodenhof.circleimageview.CircleImageView;

public class StripWizardActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a second unbind is detected.
   */
  private StripWizardActivity target;

  /**
   * Kept separately because unbind clears target.home before it removes this view's listener.
   */
  private View view7f09018c;

  private View view7f090078;

  private View view7f09006e;

  private View view7f0904fe;

  @UiThread
  public StripWizardActivity_ViewBinding(StripWizardActivity target) {
    // The decor view is the root of the whole window, so every id below is searched across the
    // full activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StripWizardActivity_ViewBinding(final StripWizardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is absent under source, so a layout
    // missing any of these views breaks construction.
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'onViewClicked'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", ImageView.class);
    view7f09018c = view;
    // Butter Knife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All four clickable views share this handler, so onViewClicked must tell them apart by
        // the clicked view's id.
        target.onViewClicked(clickedView);
      }
    });
    // Views without click handlers are found and cast in one step, and no extra reference is kept
    // for them.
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
    // The tv_skip view is stored in btnSkip and typed as TextView, not Button.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    StripWizardActivity target = this.target;
    // Calling unbind twice ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // The retained reference is needed because target.home is already null; removing the listener
    // stops later clicks from reaching the released activity.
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
