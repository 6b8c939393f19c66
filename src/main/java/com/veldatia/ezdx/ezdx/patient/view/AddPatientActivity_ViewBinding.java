/*
 * Connects AddPatientActivity's view fields to the views with matching ids in a layout, using
 * ButterKnife's Utils lookups. It sends clicks on six views to the activity's single onViewClicked
 * handler. The constructor runs once on the UI thread and fills every field before the activity
 * uses them. unbind may then be called once to null those fields and detach the listeners. The six
 * click views are also kept in this object only so that unbind can reach them again.
 */
package com.veldatia.ezdx.ezdx.patient.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.CustomTextInputLayout;
import com.veldatia.ezdx.ezdx.utils.FormWatcher;

public class AddPatientActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as already cleared.
   */
  private AddPatientActivity target;

  /**
   * Click-source views are kept here so unbind can remove their listeners without looking them up
   * again.
   */
  private View viewTilDob;

  private View viewRbMale;

  private View viewRbFemale;

  private View viewRbOther;

  private View viewAddNextUser;

  private View viewRlAadharScan;

  /**
   * Searches the whole window through the decor view, so the activity's content view must already
   * be set when this is called.
   */
  @UiThread
  public AddPatientActivity_ViewBinding(AddPatientActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPatientActivity_ViewBinding(final AddPatientActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener, so one lookup serves
    // both.
    View view;
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fabAddImage = Utils.findRequiredViewAsType(source, R.id.fab_add_image, "field 'fabAddImage'", FloatingActionButton.class);
    target.formWatcher = Utils.findRequiredViewAsType(source, R.id.form_watcher, "field 'formWatcher'", FormWatcher.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", ImageView.class);
    target.tilFirstName = Utils.findRequiredViewAsType(source, R.id.til_name, "field 'tilFirstName'", TextInputLayout.class);
    target.tilLastName = Utils.findRequiredViewAsType(source, R.id.til_last_name, "field 'tilLastName'", TextInputLayout.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'tilEmail'", TextInputLayout.class);
    target.tilPhone = Utils.findRequiredViewAsType(source, R.id.til_phone, "field 'tilPhone'", TextInputLayout.class);
    // Found once as a plain View and then cast, so the field and the listener refer to the same
    // instance.
    view = Utils.findRequiredView(source, R.id.til_dob, "field 'tilDOB' and method 'onViewClicked'");
    // The cast fails unless the layout's view with this id really is a CustomTextInputLayout.
    target.tilDOB = Utils.castView(view, R.id.til_dob, "field 'tilDOB'", CustomTextInputLayout.class);
    viewTilDob = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap is not handled
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click view shares this one handler, which must tell them apart by the id of p0.
        target.onViewClicked(p0);
      }
    });
    target.tilAge = Utils.findRequiredViewAsType(source, R.id.til_age, "field 'tilAge'", TextInputLayout.class);
    target.tilAddress = Utils.findRequiredViewAsType(source, R.id.til_address, "field 'tilAddress'", TextInputLayout.class);
    target.tilCity = Utils.findRequiredViewAsType(source, R.id.til_city, "field 'tilCity'", TextInputLayout.class);
    target.tilState = Utils.findRequiredViewAsType(source, R.id.til_state, "field 'tilState'", TextInputLayout.class);
    target.tilCountry = Utils.findRequiredViewAsType(source, R.id.til_country, "field 'tilCountry'", TextInputLayout.class);
    target.tilPostalNo = Utils.findRequiredViewAsType(source, R.id.til_postal_no, "field 'tilPostalNo'", TextInputLayout.class);
    // The group itself gets no listener; each of its radio buttons is wired separately below.
    target.rgSex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'rgSex'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.rb_male, "field 'rbMale' and method 'onViewClicked'");
    target.rbMale = Utils.castView(view, R.id.rb_male, "field 'rbMale'", RadioButton.class);
    viewRbMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_female, "field 'rbFemale' and method 'onViewClicked'");
    target.rbFemale = Utils.castView(view, R.id.rb_female, "field 'rbFemale'", RadioButton.class);
    viewRbFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // Bound after the scroll and coordinator views, but gets the same shared click handler as the
    // other radio buttons.
    view = Utils.findRequiredView(source, R.id.rb_other, "field 'rbOther' and method 'onViewClicked'");
    target.rbOther = Utils.castView(view, R.id.rb_other, "field 'rbOther'", RadioButton.class);
    viewRbOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The button is stored in the activity and also clicks through to the shared handler.
    view = Utils.findRequiredView(source, R.id.add_next_user, "field 'addNextUser' and method 'onViewClicked'");
    target.addNextUser = Utils.castView(view, R.id.add_next_user, "field 'addNextUser'", Button.class);
    viewAddNextUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain field bindings with no listeners; these need only exist with the right type.
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.cardScan = Utils.findRequiredViewAsType(source, R.id.card_scan, "field 'cardScan'", CardView.class);
    target.spinnerCountry = Utils.findRequiredViewAsType(source, R.id.spinner_country, "field 'spinnerCountry'", Spinner.class);
    // This view has no field in the activity, so viewRlAadharScan is the only reference to it and
    // is what unbind uses.
    view = Utils.findRequiredView(source, R.id.rlAadharScan, "method 'onViewClicked'");
    viewRlAadharScan = view;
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
    AddPatientActivity target = this.target;
    // A second unbind throws instead of doing nothing, which exposes a double-release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later call hits the check above.
    this.target = null;

    // Dropping the activity's references lets the view tree be released; after this, activity code
    // that touches these fields gets a NullPointerException.
    target.tvCountryCode = null;
    target.toolbar = null;
    target.fabAddImage = null;
    target.formWatcher = null;
    target.ivPatientPic = null;
    target.tilFirstName = null;
    target.tilLastName = null;
    target.tilEmail = null;
    target.tilPhone = null;
    target.tilDOB = null;
    target.tilAge = null;
    target.tilAddress = null;
    target.tilCity = null;
    target.tilState = null;
    target.tilCountry = null;
    target.tilPostalNo = null;
    target.rgSex = null;
    target.rbMale = null;
    target.rbFemale = null;
    target.scrollView = null;
    target.coordinatorLayout = null;
    target.rbOther = null;
    target.addNextUser = null;
    target.collapsingToolbar = null;
    target.appBar = null;
    target.cardScan = null;
    target.spinnerCountry = null;

    // The anonymous listeners capture the activity, so they are detached to stop the views keeping
    // it alive.
    viewTilDob.setOnClickListener(null);
    viewTilDob = null;
    viewRbMale.setOnClickListener(null);
    viewRbMale = null;
    viewRbFemale.setOnClickListener(null);
    viewRbFemale = null;
    viewRbOther.setOnClickListener(null);
    viewRbOther = null;
    viewAddNextUser.setOnClickListener(null);
    viewAddNextUser = null;
    // This is the only release for the scan view, since it was never stored in the activity.
    viewRlAadharScan.setOnClickListener(null);
    viewRlAadharScan = null;
  }
}
