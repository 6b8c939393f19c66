/*
 * Connects MidArmCircumferenceActivity's annotated fields to its layout views and sends clicks on
 * btn_right and home to onViewClicked. The constructor finds each view by id and casts it to the
 * field's type. It keeps the two clickable views so that unbind can remove their listeners after
 * clearing every field.
 */
package com.veldatia.ezdx.ezdx.test.manualEntry.midArmCircumference;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MidArmCircumferenceActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings have already
   * been released.
   */
  private MidArmCircumferenceActivity target;

  private View btnRightView;
  private View homeView;

  @UiThread
  public MidArmCircumferenceActivity_ViewBinding(MidArmCircumferenceActivity target) {
    // The decor view is the root, so ids are searched through the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MidArmCircumferenceActivity_ViewBinding(final MidArmCircumferenceActivity target,
      View source) {
    this.target = target;

    View view;
    // The message names the field and method in the error raised when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    // Clicks are debounced and forwarded to onViewClicked, which branches on the view id.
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
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
    target.tilHeight = Utils.findRequiredViewAsType(source, R.id.til_height, "field 'tilHeight'", TextInputLayout.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    // tv_unit and ed_arm_circumference are found under the height ids tv_height_unit and
    // ed_height, so the mid-arm circumference layout must define those ids.
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_height_unit, "field 'tv_unit'", TextView.class);
    target.ed_arm_circumference = Utils.findRequiredViewAsType(source, R.id.ed_height, "field 'ed_arm_circumference'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MidArmCircumferenceActivity target = this.target;
    // Calling unbind twice throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRight = null;
    target.home = null;
    target.toolbar = null;
    target.ivPatientPic = null;
    target.tvPatientName = null;
    target.tvCurrentDate = null;
    target.tilHeight = null;
    target.tvSkip = null;
    target.tv_unit = null;
    target.ed_arm_circumference = null;

    // The kept view references are used here because the target's fields were set to null just
    // above.
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    homeView.setOnClickListener(null);
    homeView = null;
  }
}
