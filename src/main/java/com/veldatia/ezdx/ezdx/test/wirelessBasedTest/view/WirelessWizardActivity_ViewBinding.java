/*
 * Connects the views of a WirelessWizardActivity layout to the activity's fields and forwards
 * clicks on home, btnRight, btnLeft and btnSkip to onViewClicked. Construction finds every view by
 * id under a root view, casts it to the declared type and keeps the four clickable views so their
 * listeners can be removed later. unbind runs once after construction: it clears the activity's
 * fields and listeners, then its own references.
 */
package com.veldatia.ezdx.ezdx.test.wirelessBasedTest.view;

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

public class WirelessWizardActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on that to reject a repeat call.
   */
  private WirelessWizardActivity target;

  /**
   * Kept so unbind can detach the home listener; the next three fields serve btnRight, btnLeft and
   * btnSkip in the same way.
   */
  private View view2131296652;

  private View view2131296376;

  private View view2131296366;

  private View view2131297534;

  @UiThread
  public WirelessWizardActivity_ViewBinding(WirelessWizardActivity target) {
    // Uses the decor view as the lookup root, which covers the whole window; the content must
    // already be inflated, since every lookup here is required.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WirelessWizardActivity_ViewBinding(final WirelessWizardActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent under source; the string names the field and method for that
    // message.
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'onViewClicked'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", ImageView.class);
    view2131296652 = view;
    // The listener calls onViewClicked with the clicked view, the same handler the other three
    // clickable views use; rapid repeat taps are suppressed by DebouncingOnClickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Finds and casts together, and throws on a missing id or a view of the wrong class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", EzdxViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    view2131296376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    view2131296366 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The tv_skip view is bound as a TextView under the field btnSkip.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'btnSkip' and method 'onViewClicked'");
    target.btnSkip = Utils.castView(view, R.id.tv_skip, "field 'btnSkip'", TextView.class);
    view2131297534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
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
    // Reads the target into a local first, because this.target is cleared before the fields are
    // nulled.
    WirelessWizardActivity target = this.target;
    // Guards against a second unbind, which would otherwise reach view fields already set to null.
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

    // Detaching the listener breaks the view's link to the anonymous listener and, through it, to
    // the activity.
    view2131296652.setOnClickListener(null);
    view2131296652 = null;
    view2131296376.setOnClickListener(null);
    view2131296376 = null;
    view2131296366.setOnClickListener(null);
    view2131296366 = null;
    view2131297534.setOnClickListener(null);
    view2131297534 = null;
  }
}
