/*
 * Wires BmiCalculatorActivity's fields to views of its layout and routes clicks on the right
 * button, left button and home icon to the activity's onViewClicked. The constructor fills every
 * field and attaches the listeners. unbind nulls all of them, clears the listeners and may run
 * only once. The three clickable views are also kept in this class's own fields because unbind
 * still needs them after it has nulled the activity's fields.
 */
package com.veldatia.ezdx.ezdx.test.bmiCalculater.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds BmiCalculatorActivity's views. The two step buttons and the home icon all call
 * onViewClicked(View), which tells them apart by id.
 */
public class BmiCalculatorActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; null after unbind, which is how a second unbind is detected.
   */
  private BmiCalculatorActivity target;

  /**
   * Kept apart from target.btnRight so unbind can still reach the view to remove its listener
   * after nulling the activity field.
   */
  private View viewBtnRight;

  private View viewBtnLeft;

  private View viewHome;

  /**
   * The activity form searches the whole window's decor view, so the layout must be set first.
   */
  @UiThread
  public BmiCalculatorActivity_ViewBinding(BmiCalculatorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an IllegalStateException naming the field when the id is missing from
   * source, and the cast variants throw when the view has another type. A layout change that drops
   * or retypes one of these views therefore fails here rather than later.
   */
  @UiThread
  public BmiCalculatorActivity_ViewBinding(final BmiCalculatorActivity target, View source) {
    this.target = target;

    View view;
    target.tvFailed = Utils.findRequiredViewAsType(source, R.id.tv_failed, "field 'tvFailed'", TextView.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
    target.tvTestResultValue = Utils.findRequiredViewAsType(source, R.id.tv_result_strip_value, "field 'tvTestResultValue'", TextView.class);
    // The plain lookup is used for the clickable views because the same View object is both cast
    // into the field and given the listener; the local view is reused for all three.
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    viewBtnRight = view;
    // On a click, DebouncingOnClickListener disables clicks for all such listeners and posts a
    // re-enable step to the main thread. A quick double tap therefore runs onViewClicked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    viewBtnLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llResultCard = Utils.findRequiredViewAsType(source, R.id.ll_result_card, "field 'llResultCard'", RelativeLayout.class);
    target.cvRangeBar = Utils.findRequiredViewAsType(source, R.id.cv_range_bar, "field 'cvRangeBar'", CardView.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tv_test_result_heading = Utils.findRequiredViewAsType(source, R.id.tv_test_result_heading, "field 'tv_test_result_heading'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'onViewClicked'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", ImageView.class);
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and nulled before anything else, so the rest of unbind works
    // on the old target while any later call sees null and throws.
    BmiCalculatorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views together with the binding.
    target.tvFailed = null;
    target.tvCurrentDate = null;
    target.tvTestResultValue = null;
    target.btnRight = null;
    target.btnLeft = null;
    target.llResultCard = null;
    target.cvRangeBar = null;
    target.tvSkip = null;
    target.ivPatientPic = null;
    target.tvPatientName = null;
    target.tv_test_result_heading = null;
    target.home = null;
    target.ivRefresh = null;
    target.toolbar = null;

    // Removing the listeners stops the views from referencing the target after unbinding.
    viewBtnRight.setOnClickListener(null);
    viewBtnRight = null;
    viewBtnLeft.setOnClickListener(null);
    viewBtnLeft = null;
    viewHome.setOnClickListener(null);
    viewHome = null;
  }
}
