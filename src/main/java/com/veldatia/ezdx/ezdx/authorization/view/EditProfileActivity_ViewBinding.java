/*
 * Connects EditProfileActivity's fields to the views of a layout through ButterKnife and removes
 * those links again. The constructor looks up each required view by id in source and casts it into
 * the matching target field. It also gives the add-image, save and change views a debouncing click
 * listener that forwards to target.onClick. unbind is the counterpart and can run only once: it
 * nulls every field it set and detaches the three listeners.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks a binding that has already been released.
   */
  private EditProfileActivity target;

  /**
   * References to the clickable views are kept only so unbind can detach their listeners.
   */
  private View fabAddImageView;
  private View btnSaveView;
  private View btnChangeView;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is of another class; the
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imvProfileImage = Utils.findRequiredViewAsType(source, R.id.user_profile_image, "field 'imvProfileImage'", ImageView.class);
    target.tilUserFirstName = Utils.findRequiredViewAsType(source, R.id.til_user_first_name, "field 'tilUserFirstName'", TextInputLayout.class);
    target.tilUserLastName = Utils.findRequiredViewAsType(source, R.id.til_user_last_name, "field 'tilUserLastName'", TextInputLayout.class);
    target.tilUserAge = Utils.findRequiredViewAsType(source, R.id.til_user_age, "field 'tilUserAge'", TextInputLayout.class);
    target.tilQualification = Utils.findRequiredViewAsType(source, R.id.til_qualification, "field 'tilQualification'", TextInputLayout.class);
    target.tilAddress = Utils.findRequiredViewAsType(source, R.id.til_address, "field 'tilAddress'", TextInputLayout.class);
    target.tilCity = Utils.findRequiredViewAsType(source, R.id.til_city, "field 'tilCity'", TextInputLayout.class);
    target.tilDistrict = Utils.findRequiredViewAsType(source, R.id.til_dist, "field 'tilDistrict'", TextInputLayout.class);
    target.tilState = Utils.findRequiredViewAsType(source, R.id.til_state, "field 'tilState'", TextInputLayout.class);
    target.tilPostalCode = Utils.findRequiredViewAsType(source, R.id.til_postal_code, "field 'tilPostalCode'", TextInputLayout.class);
    target.spinnerCountry = Utils.findRequiredViewAsType(source, R.id.spinner_country, "field 'spinnerCountry'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.fab_add_image, "method 'onClick'");
    fabAddImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All three buttons share one onClick, which must tell them apart by the clicked view.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change, "method 'onClick'");
    btnChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at the check above instead of running
    // twice.
    this.target = null;

    target.toolbar = null;
    target.imvProfileImage = null;
    target.tilUserFirstName = null;
    target.tilUserLastName = null;
    target.tilUserAge = null;
    target.tilQualification = null;
    target.tilAddress = null;
    target.tilCity = null;
    target.tilDistrict = null;
    target.tilState = null;
    target.tilPostalCode = null;
    target.spinnerCountry = null;

    // Each listener holds the activity through the captured target, so removing it lets the
    // activity be collected even if the views outlive it.
    fabAddImageView.setOnClickListener(null);
    fabAddImageView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnChangeView.setOnClickListener(null);
    btnChangeView = null;
  }
}
