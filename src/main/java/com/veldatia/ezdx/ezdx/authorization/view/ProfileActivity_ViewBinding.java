/*
 * Connects a ProfileActivity to the views of its inflated layout, then disconnects it again under
 * butterknife's Unbinder contract. Construction looks up each view by resource id under a root
 * view and writes it straight into the matching activity field, so the activity can read those
 * fields without calling findViewById itself. The bound set includes text views for user,
 * organisation, centre and address details, TextInputLayout wrappers each paired with an EditText,
 * a progress bar, the toolbar area and an edit button. The call order is fixed: the layout must
 * already be set when a constructor runs, and unbind may run once, after which every bound field
 * on the activity is null again.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

/**
 * Holds the single activity it filled, so unbind clears that same instance; an instance is not
 * reusable after unbind.
 */
public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here as the sign that the bindings
   * were already cleared.
   */
  private ProfileActivity target;

  /**
   * Activity form that searches from the window's decor view, the top of the whole window
   * hierarchy. It therefore finds the views only after the activity's content view has been set.
   */
  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any given root view. Every lookup is required: a missing id, or a view of
   * another class, makes the library throw IllegalStateException with the quoted field description
   * in its message. Binding stops at that field, so fields before it stay set and later ones stay
   * untouched. Fields are assigned directly, so each one must be visible to this package in
   * ProfileActivity.
   */
  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // The quoted third argument is used only in error messages; which view is found depends on the
    // id alone.
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.main_linearlayout_title, "field 'mTitleContainer'", LinearLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.main_textview_title, "field 'mTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mToolbar'", Toolbar.class);
    target.imgProfilePic = Utils.findRequiredViewAsType(source, R.id.iv_user_image, "field 'imgProfilePic'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvName'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_user_email, "field 'tvEmail'", TextView.class);
    target.tvUserRole = Utils.findRequiredViewAsType(source, R.id.tv_user_role, "field 'tvUserRole'", TextView.class);
    target.tvOrganisationName = Utils.findRequiredViewAsType(source, R.id.tv_organisation_name, "field 'tvOrganisationName'", TextView.class);
    target.tvFacilitycode = Utils.findRequiredViewAsType(source, R.id.tv_facility_code, "field 'tvFacilitycode'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    target.tvQualification = Utils.findRequiredViewAsType(source, R.id.tv_qualification, "field 'tvQualification'", TextView.class);
    target.tvCenterName = Utils.findRequiredViewAsType(source, R.id.tv_center_name, "field 'tvCenterName'", TextView.class);
    // Field and id names differ here: tvAddress takes the view with id tv_first_line. Renaming
    // either side in the layout or the activity must keep this pairing.
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_first_line, "field 'tvAddress'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.tvDistrict = Utils.findRequiredViewAsType(source, R.id.tv_district, "field 'tvDistrict'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tvCountry'", TextView.class);
    target.tvPincode = Utils.findRequiredViewAsType(source, R.id.tv_pincode, "field 'tvPincode'", TextView.class);
    // From here on, each TextInputLayout is bound just before its EditText. Both are looked up
    // independently by their own ids, so nothing checks that the EditText actually sits inside
    // that layout.
    target.textInputLayoutUserRole = Utils.findRequiredViewAsType(source, R.id.tit_user_role, "field 'textInputLayoutUserRole'", TextInputLayout.class);
    target.etUserRole = Utils.findRequiredViewAsType(source, R.id.et_user_role, "field 'etUserRole'", EditText.class);
    target.textInputLayoutOrgName = Utils.findRequiredViewAsType(source, R.id.tit_organisation_name, "field 'textInputLayoutOrgName'", TextInputLayout.class);
    target.etOrgName = Utils.findRequiredViewAsType(source, R.id.et_org_name, "field 'etOrgName'", EditText.class);
    target.textInputLayoutCenter = Utils.findRequiredViewAsType(source, R.id.tit_center, "field 'textInputLayoutCenter'", TextInputLayout.class);
    target.etCenter = Utils.findRequiredViewAsType(source, R.id.et_center, "field 'etCenter'", EditText.class);
    target.textInputLayoutMobileNumber = Utils.findRequiredViewAsType(source, R.id.tit_mobile_no, "field 'textInputLayoutMobileNumber'", TextInputLayout.class);
    target.etMobileNo = Utils.findRequiredViewAsType(source, R.id.et_mobile_no, "field 'etMobileNo'", EditText.class);
    target.textInputLayoutAddress = Utils.findRequiredViewAsType(source, R.id.tit_address, "field 'textInputLayoutAddress'", TextInputLayout.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.textInputLayoutQualification = Utils.findRequiredViewAsType(source, R.id.tit_qualification, "field 'textInputLayoutQualification'", TextInputLayout.class);
    target.etQualification = Utils.findRequiredViewAsType(source, R.id.et_qualification, "field 'etQualification'", EditText.class);
    target.textInputLayoutCity = Utils.findRequiredViewAsType(source, R.id.tit_city, "field 'textInputLayoutCity'", TextInputLayout.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'etCity'", EditText.class);
    target.textInputLayoutDist = Utils.findRequiredViewAsType(source, R.id.tit_dist, "field 'textInputLayoutDist'", TextInputLayout.class);
    target.etDist = Utils.findRequiredViewAsType(source, R.id.et_dist, "field 'etDist'", EditText.class);
    target.textInputLayoutState = Utils.findRequiredViewAsType(source, R.id.tit_state, "field 'textInputLayoutState'", TextInputLayout.class);
    target.etState = Utils.findRequiredViewAsType(source, R.id.et_state, "field 'etState'", EditText.class);
    target.textInputLayoutCountry = Utils.findRequiredViewAsType(source, R.id.tit_country, "field 'textInputLayoutCountry'", TextInputLayout.class);
    target.etCountry = Utils.findRequiredViewAsType(source, R.id.et_country, "field 'etCountry'", EditText.class);
    target.textInputLayoutPostalCode = Utils.findRequiredViewAsType(source, R.id.tit_postal_code, "field 'textInputLayoutPostalCode'", TextInputLayout.class);
    target.etPostalCode = Utils.findRequiredViewAsType(source, R.id.et_postal_code, "field 'etPostalCode'", EditText.class);
    target.textInputLayoutOrgType = Utils.findRequiredViewAsType(source, R.id.tit_org_type, "field 'textInputLayoutOrgType'", TextInputLayout.class);
    target.etOrgType = Utils.findRequiredViewAsType(source, R.id.et_org_type, "field 'etOrgType'", EditText.class);
    target.textInputLayoutOrgCode = Utils.findRequiredViewAsType(source, R.id.tit_org_code, "field 'textInputLayoutOrgCode'", TextInputLayout.class);
    target.etOrgCode = Utils.findRequiredViewAsType(source, R.id.et_org_code, "field 'etOrgCode'", EditText.class);
    target.textInputLayoutOrgPhone = Utils.findRequiredViewAsType(source, R.id.tit_org_phone, "field 'textInputLayoutOrgPhone'", TextInputLayout.class);
    target.etOrgPhone = Utils.findRequiredViewAsType(source, R.id.et_org_phone, "field 'etOrgPhone'", EditText.class);
    target.textInputLayoutOrgMobile = Utils.findRequiredViewAsType(source, R.id.tit_org_mobile, "field 'textInputLayoutOrgMobile'", TextInputLayout.class);
    target.etOrgMobile = Utils.findRequiredViewAsType(source, R.id.et_org_mobile, "field 'etOrgMobile'", EditText.class);
    target.textInputLayoutOrgEmail = Utils.findRequiredViewAsType(source, R.id.tit_org_email, "field 'textInputLayoutOrgEmail'", TextInputLayout.class);
    // Another name mismatch: etOrgMail takes et_org_email, and the description string follows the
    // field name, not the id.
    target.etOrgMail = Utils.findRequiredViewAsType(source, R.id.et_org_email, "field 'etOrgMail'", EditText.class);
    target.textInputLayoutOrgDesc = Utils.findRequiredViewAsType(source, R.id.tit_org_desc, "field 'textInputLayoutOrgDesc'", TextInputLayout.class);
    target.etOrgDesc = Utils.findRequiredViewAsType(source, R.id.et_org_desc, "field 'etOrgDesc'", EditText.class);
    target.textInputLayoutCenterCode = Utils.findRequiredViewAsType(source, R.id.tit_center_code, "field 'textInputLayoutCenterCode'", TextInputLayout.class);
    target.etCenterCode = Utils.findRequiredViewAsType(source, R.id.et_center_code, "field 'etCenterCode'", EditText.class);
    target.textInputLayoutCenterDesc = Utils.findRequiredViewAsType(source, R.id.tit_center_desc, "field 'textInputLayoutCenterDesc'", TextInputLayout.class);
    target.etCenterDesc = Utils.findRequiredViewAsType(source, R.id.et_center_desc, "field 'etCenterDesc'", EditText.class);
    target.textInputLayoutCenterAddress = Utils.findRequiredViewAsType(source, R.id.tit_center_address, "field 'textInputLayoutCenterAddress'", TextInputLayout.class);
    target.etCenterAddress = Utils.findRequiredViewAsType(source, R.id.et_center_address, "field 'etCenterAddress'", EditText.class);
    target.textInputLayoutCenterCity = Utils.findRequiredViewAsType(source, R.id.tit_center_city, "field 'textInputLayoutCenterCity'", TextInputLayout.class);
    target.etCenterCity = Utils.findRequiredViewAsType(source, R.id.et_center_city, "field 'etCenterCity'", EditText.class);
    target.textInputLayoutCenterDist = Utils.findRequiredViewAsType(source, R.id.tit_center_dist, "field 'textInputLayoutCenterDist'", TextInputLayout.class);
    target.etCenterDist = Utils.findRequiredViewAsType(source, R.id.et_center_dist, "field 'etCenterDist'", EditText.class);
    target.textInputLayoutCenterState = Utils.findRequiredViewAsType(source, R.id.tit_center_state, "field 'textInputLayoutCenterState'", TextInputLayout.class);
    target.etCenterState = Utils.findRequiredViewAsType(source, R.id.et_center_state, "field 'etCenterState'", EditText.class);
    target.textInputLayoutCenterCountry = Utils.findRequiredViewAsType(source, R.id.tit_center_country, "field 'textInputLayoutCenterCountry'", TextInputLayout.class);
    target.etCenterCountry = Utils.findRequiredViewAsType(source, R.id.et_center_country, "field 'etCenterCountry'", EditText.class);
    target.textInputLayoutCenterPostalCode = Utils.findRequiredViewAsType(source, R.id.tit_center_postal_code, "field 'textInputLayoutCenterPostalCode'", TextInputLayout.class);
    target.etCenterPostalCode = Utils.findRequiredViewAsType(source, R.id.et_center_postal_code, "field 'etCenterPostalCode'", EditText.class);
    // The cast type is ImageButton, so the layout must declare this id as an ImageButton or a
    // subclass of it. A plain ImageView would fail the type check at binding time.
    target.imageButtonEditProfile = Utils.findRequiredViewAsType(source, R.id.iv_user_profile_edit, "field 'imageButtonEditProfile'", ImageButton.class);
  }

  /**
   * The annotation requires any subclass that overrides this method to call the super version, so
   * these fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local because the field is nulled on the next lines, while the clearing below
    // still needs the activity.
    ProfileActivity target = this.target;
    // A second call finds null here and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the activity's fields, so this binding stops referencing the activity and a
    // repeated call is detected.
    this.target = null;

    // Each field set by the constructor is reset here. A field added to the constructor needs a
    // matching null assignment, or the activity keeps that view after unbind. Activity code that
    // reads these fields afterwards gets null.
    target.mTitleContainer = null;
    target.mAppBarLayout = null;
    target.mTitle = null;
    target.mToolbar = null;
    target.imgProfilePic = null;
    target.tvName = null;
    target.tvEmail = null;
    target.tvUserRole = null;
    target.tvOrganisationName = null;
    target.tvFacilitycode = null;
    target.progressBar = null;
    target.tvPhoneNumber = null;
    target.tvQualification = null;
    target.tvCenterName = null;
    target.tvAddress = null;
    target.tvCity = null;
    target.tvDistrict = null;
    target.tvState = null;
    target.tvCountry = null;
    target.tvPincode = null;
    target.textInputLayoutUserRole = null;
    target.etUserRole = null;
    target.textInputLayoutOrgName = null;
    target.etOrgName = null;
    target.textInputLayoutCenter = null;
    target.etCenter = null;
    target.textInputLayoutMobileNumber = null;
    target.etMobileNo = null;
    target.textInputLayoutAddress = null;
    target.etAddress = null;
    target.textInputLayoutQualification = null;
    target.etQualification = null;
    target.textInputLayoutCity = null;
    target.etCity = null;
    target.textInputLayoutDist = null;
    target.etDist = null;
    target.textInputLayoutState = null;
    target.etState = null;
    target.textInputLayoutCountry = null;
    target.etCountry = null;
    target.textInputLayoutPostalCode = null;
    target.etPostalCode = null;
    target.textInputLayoutOrgType = null;
    target.etOrgType = null;
    target.textInputLayoutOrgCode = null;
    target.etOrgCode = null;
    target.textInputLayoutOrgPhone = null;
    target.etOrgPhone = null;
    target.textInputLayoutOrgMobile = null;
    target.etOrgMobile = null;
    target.textInputLayoutOrgEmail = null;
    target.etOrgMail = null;
    target.textInputLayoutOrgDesc = null;
    target.etOrgDesc = null;
    target.textInputLayoutCenterCode = null;
    target.etCenterCode = null;
    target.textInputLayoutCenterDesc = null;
    target.etCenterDesc = null;
    target.textInputLayoutCenterAddress = null;
    target.etCenterAddress = null;
    target.textInputLayoutCenterCity = null;
    target.etCenterCity = null;
    target.textInputLayoutCenterDist = null;
    target.etCenterDist = null;
    target.textInputLayoutCenterState = null;
    target.etCenterState = null;
    target.textInputLayoutCenterCountry = null;
    target.etCenterCountry = null;
    target.textInputLayoutCenterPostalCode = null;
    target.etCenterPostalCode = null;
    // Last field; after this the activity holds none of the views this binding set, though the
    // views themselves are left attached and unchanged.
    target.imageButtonEditProfile = null;
  }
}
