/*
 * Wires an EcgActivity to its layout: the constructor looks up each required view by id, casts it
 * and stores it in the activity's fields. Four clickable views get debounced listeners that all
 * forward to the activity's onViewClicked. Those four views are also kept here, so unbind can
 * detach their listeners after it nulls every bound field on the activity.
 */
package com.veldatia.ezdx.ezdx.test.ecg.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class EcgActivity_ViewBinding implements Unbinder {
  private EcgActivity target;

  /**
   * The four retained views exist only so unbind can remove their listeners, because by then the
   * activity's fields pointing at them are already null.
   */
  private View viewBtnGraph;

  private View viewHome;

  private View viewBtnRight;

  private View viewBtnLeft;

  @UiThread
  public EcgActivity_ViewBinding(EcgActivity target) {
    // The decor view is the search root, so the activity's content view must already be set or
    // every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcgActivity_ViewBinding(final EcgActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the hierarchy. The description string
    // names the field and method only for that error message, and castView then checks the view is
    // a Button.
    view = Utils.findRequiredView(source, R.id.btn_graph, "field 'btnGraph' and method 'onViewClicked'");
    target.btnGraph = Utils.castView(view, R.id.btn_graph, "field 'btnGraph'", Button.class);
    viewBtnGraph = view;
    // A debouncing listener ignores a second click arriving before the first has been handled, so
    // a rapid double tap on a button calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All four clickable views share this one handler, so the activity must tell them apart by
        // the clicked view's id.
        target.onViewClicked(clickedView);
      }
    });
    // Views with no click handler use the combined lookup-and-cast call and need no retained
    // reference.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'onViewClicked'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", ImageView.class);
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
    target.cardHeader = Utils.findRequiredViewAsType(source, R.id.card_header, "field 'cardHeader'", CardView.class);
    target.stepper = Utils.findRequiredViewAsType(source, R.id.stepper, "field 'stepper'", StepperIndicator.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", EzdxViewPager.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    viewBtnRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    viewBtnLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Binding order does not matter here: each field depends only on its own id, and a failure at
    // any lookup aborts the whole constructor.
    target.progressBarWait = Utils.findRequiredViewAsType(source, R.id.progressBar_wait, "field 'progressBarWait'", ProgressBarCircularIndeterminate.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcgActivity target = this.target;
    // A second unbind call throws rather than silently passing, because target is cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes this instance unusable even if a later step throws.
    this.target = null;

    // Nulling each field drops the activity's references to the views, so code that runs after
    // unbind must check for null before using them.
    target.btnGraph = null;
    target.coordinatorLayout = null;
    target.home = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.ivPatientPic = null;
    target.tvPatientName = null;
    target.tvSkip = null;
    target.llName = null;
    target.tvCurrentDate = null;
    target.cardHeader = null;
    target.stepper = null;
    target.viewpager = null;
    target.progressBar = null;
    target.btnRight = null;
    target.btnLeft = null;
    target.progressBarWait = null;

    // Removing the listeners stops late clicks from reaching an activity whose view fields are now
    // null.
    viewBtnGraph.setOnClickListener(null);
    viewBtnGraph = null;
    viewHome.setOnClickListener(null);
    viewHome = null;
    viewBtnRight.setOnClickListener(null);
    viewBtnRight = null;
    viewBtnLeft.setOnClickListener(null);
    viewBtnLeft = null;
  }
}
