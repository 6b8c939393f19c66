/*
 * Connects ManualHeightActivity's annotated fields to the views of its layout and routes clicks on
 * btn_right and home to its onViewClicked. The constructor looks up each view by id and casts it
 * to the field's type. It also keeps the two clickable views, so that unbind can later detach
 * their listeners after clearing every field.
 */
package com.veldatia.ezdx.ezdx.test.manualEntry.height.view;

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

public class ManualHeightActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings have already been
   * released.
   */
  private ManualHeightActivity target;

  private View btnRightView;
  private View homeView;

  @UiThread
  public ManualHeightActivity_ViewBinding(ManualHeightActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManualHeightActivity_ViewBinding(final ManualHeightActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is absent
    // from the layout.
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    // The debouncing listener forwards the click to onViewClicked, which tells the two buttons
    // apart by their ids.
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
    target.tv_height_unit = Utils.findRequiredViewAsType(source, R.id.tv_height_unit, "field 'tv_height_unit'", TextView.class);
    target.ed_height = Utils.findRequiredViewAsType(source, R.id.ed_height, "field 'ed_height'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualHeightActivity target = this.target;
    // A second call to unbind throws instead of clearing the fields again.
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
    target.tv_height_unit = null;
    target.ed_height = null;

    // Listeners are removed through the kept view references because the target's fields were
    // already set to null above.
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    homeView.setOnClickListener(null);
    homeView = null;
  }
}
