/*
 * Shows the signed-in user's profile as read-only fields and animates the title as the collapsing
 * app bar scrolls. initView drives each refresh: it sets up the toolbar and edit button, fills
 * user fields from the session in setUserProfile, then asks the presenter for the organisation.
 * The user field set by setUserProfile is read later by getOrganisationName and
 * setOrganisationValues, so it must be filled first. The organisation comes back as an
 * OrganisationNameEvent on the main thread, which fills organisation and center fields and hides
 * the progress bar. EventBus delivery only happens between onResume and onPause.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.OrganisationNameEvent;
import com.veldatia.ezdx.ezdx.authorization.model.Organization;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.presenter.ProfileActivityPresenter;
import com.veldatia.ezdx.ezdx.base.activity.BaseNavigationActivity;
import com.veldatia.ezdx.ezdx.fcm.model.FcmType;
import com.veldatia.ezdx.ezdx.utils.PermissionUtils;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Nucleus links ProfileActivityPresenter to this activity through the annotation, while
 * getOrganisationName also builds its own presenter instance.
 */
@RequiresPresenter(ProfileActivityPresenter.class)
public class ProfileActivity extends BaseNavigationActivity implements AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = "UserProfileActivity";
    @BindView(R.id.iv_user_image)
    ImageView imgProfilePic;
    @BindView(R.id.main_appbar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.main_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.main_textview_title)
    TextView mTitle;
    @BindView(R.id.main_linearlayout_title)
    LinearLayout mTitleContainer;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.et_user_role)
    EditText etUserRole;
    @BindView(R.id.et_org_name)
    EditText etOrgName;
    @BindView(R.id.et_center)
    EditText etCenter;
    @BindView(R.id.et_mobile_no)
    EditText etMobileNo;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.et_city)
    EditText etCity;
    @BindView(R.id.et_dist)
    EditText etDist;
    @BindView(R.id.et_state)
    EditText etState;
    @BindView(R.id.et_country)
    EditText etCountry;
    @BindView(R.id.et_postal_code)
    EditText etPostalCode;
    @BindView(R.id.et_qualification)
    EditText etQualification;
    @BindView(R.id.et_org_type)
    EditText etOrgType;
    @BindView(R.id.et_org_code)
    EditText etOrgCode;
    @BindView(R.id.et_org_phone)
    EditText etOrgPhone;
    @BindView(R.id.et_org_mobile)
    EditText etOrgMobile;
    @BindView(R.id.et_org_email)
    EditText etOrgMail;
    @BindView(R.id.et_org_desc)
    EditText etOrgDesc;
    @BindView(R.id.et_center_code)
    EditText etCenterCode;
    @BindView(R.id.et_center_desc)
    EditText etCenterDesc;
    @BindView(R.id.et_center_address)
    EditText etCenterAddress;
    @BindView(R.id.et_center_city)
    EditText etCenterCity;
    @BindView(R.id.et_center_dist)
    EditText etCenterDist;
    @BindView(R.id.et_center_state)
    EditText etCenterState;
    @BindView(R.id.et_center_country)
    EditText etCenterCountry;
    @BindView(R.id.et_center_postal_code)
    EditText etCenterPostalCode;
    @BindView(R.id.tv_user_name)
    TextView tvName;
    @BindView(R.id.tv_user_role)
    TextView tvUserRole;
    @BindView(R.id.tv_facility_code)
    TextView tvFacilitycode;
    @BindView(R.id.tv_user_email)
    TextView tvEmail;
    @BindView(R.id.tv_phone_number)
    TextView tvPhoneNumber;
    @BindView(R.id.tv_center_name)
    TextView tvCenterName;
    @BindView(R.id.tv_organisation_name)
    TextView tvOrganisationName;
    @BindView(R.id.tv_first_line)
    TextView tvAddress;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_district)
    TextView tvDistrict;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_country)
    TextView tvCountry;
    @BindView(R.id.tv_pincode)
    TextView tvPincode;
    @BindView(R.id.tv_qualification)
    TextView tvQualification;
    @BindView(R.id.tit_address)
    TextInputLayout textInputLayoutAddress;
    @BindView(R.id.tit_city)
    TextInputLayout textInputLayoutCity;
    @BindView(R.id.tit_dist)
    TextInputLayout textInputLayoutDist;
    @BindView(R.id.tit_state)
    TextInputLayout textInputLayoutState;
    @BindView(R.id.tit_country)
    TextInputLayout textInputLayoutCountry;
    @BindView(R.id.tit_postal_code)
    TextInputLayout textInputLayoutPostalCode;
    @BindView(R.id.tit_qualification)
    TextInputLayout textInputLayoutQualification;
    @BindView(R.id.tit_organisation_name)
    TextInputLayout textInputLayoutOrgName;
    @BindView(R.id.tit_center)
    TextInputLayout textInputLayoutCenter;
    @BindView(R.id.tit_org_type)
    TextInputLayout textInputLayoutOrgType;
    @BindView(R.id.tit_mobile_no)
    TextInputLayout textInputLayoutMobileNumber;
    @BindView(R.id.tit_user_role)
    TextInputLayout textInputLayoutUserRole;
    @BindView(R.id.tit_org_code)
    TextInputLayout textInputLayoutOrgCode;
    @BindView(R.id.tit_org_phone)
    TextInputLayout textInputLayoutOrgPhone;
    @BindView(R.id.tit_org_mobile)
    TextInputLayout textInputLayoutOrgMobile;
    @BindView(R.id.tit_org_email)
    TextInputLayout textInputLayoutOrgEmail;
    @BindView(R.id.tit_org_desc)
    TextInputLayout textInputLayoutOrgDesc;
    @BindView(R.id.tit_center_code)
    TextInputLayout textInputLayoutCenterCode;
    @BindView(R.id.tit_center_desc)
    TextInputLayout textInputLayoutCenterDesc;
    @BindView(R.id.tit_center_address)
    TextInputLayout textInputLayoutCenterAddress;
    @BindView(R.id.tit_center_city)
    TextInputLayout textInputLayoutCenterCity;
    @BindView(R.id.tit_center_dist)
    TextInputLayout textInputLayoutCenterDist;
    @BindView(R.id.tit_center_state)
    TextInputLayout textInputLayoutCenterState;
    @BindView(R.id.tit_center_country)
    TextInputLayout textInputLayoutCenterCountry;
    @BindView(R.id.tit_center_postal_code)
    TextInputLayout textInputLayoutCenterPostalCode;
    @BindView(R.id.iv_user_profile_edit)
    ImageButton imageButtonEditProfile;
    /**
     * Both title thresholds are fractions of the app bar's total scroll range, from 0 when fully
     * open to 1 when fully collapsed.
     */
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    /**
     * Length in milliseconds of each fade that starts while scrolling.
     */
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    /**
     * Current user read from the session by setUserProfile; it stays null until that runs.
     */
    User user;
    /**
     * These two flags record the last fade started on each view, so a fade begins only when a
     * threshold is crossed and is not restarted on every offset callback.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Runs from onCreate, from onResume and on a profile-update event, so every step here must be
     * safe to repeat on views already set up.
     */
    private void initView() {
        bindActivity();
        // Every field is display-only; changes happen in EditProfileActivity, reached through the
        // edit button.
        makeNonEditableView(etUserRole);
        makeNonEditableView(etOrgName);
        makeNonEditableView(etCenter);
        makeNonEditableView(etMobileNo);
        makeNonEditableView(etAddress);
        makeNonEditableView(etCity);
        makeNonEditableView(etDist);
        makeNonEditableView(etState);
        makeNonEditableView(etCountry);
        makeNonEditableView(etPostalCode);
        makeNonEditableView(etQualification);
        makeNonEditableView(etOrgType);
        makeNonEditableView(etOrgCode);
        makeNonEditableView(etOrgPhone);
        makeNonEditableView(etOrgMobile);
        makeNonEditableView(etOrgMail);
        makeNonEditableView(etOrgDesc);
        makeNonEditableView(etCenterCode);
        makeNonEditableView(etCenterDesc);
        makeNonEditableView(etCenterAddress);
        makeNonEditableView(etCenterCity);
        makeNonEditableView(etCenterDist);
        makeNonEditableView(etCenterState);
        makeNonEditableView(etCenterCountry);
        makeNonEditableView(etCenterPostalCode);

        // The edit screen opens only when the permission check returns true; otherwise this click
        // does nothing more here.
        imageButtonEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.checkCameraAndStoragePermission(ProfileActivity.this))
                    startEditProfileActivity();
            }
        });

        // Registers this activity so onOffsetChanged receives each scroll offset of the app bar.
        mAppBarLayout.addOnOffsetChangedListener(this);
        mToolbar.inflateMenu(R.menu.dashboard);
        // A zero duration hides the toolbar title at once, and mIsTheTitleVisible is set to false
        // to match.
        startAlphaAnimation(mTitle, 0, View.INVISIBLE);
        mIsTheTitleVisible = false;
        // Must come before getOrganisationName, which reads user.getOrganizationId() from the user
        // loaded here.
        setUserProfile();
        getOrganisationName();

    }

    private void startEditProfileActivity() {
        Intent intent = new Intent(this, EditProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Disabling and removing focus keeps the keyboard from opening and the text from being changed
     * while the field still shows its value.
     */
    private void makeNonEditableView(EditText editText) {
        editText.setEnabled(false);
        editText.setFocusable(false);
    }

    /**
     * Receives the organisation fetch result on the main thread. The progress bar is hidden even
     * when the event or its organisation is null, so the spinner never stays on after a reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrganisationNameEvent event) {
        if (event != null) {
            if (event.organisation != null) {
                setOrganisationValues(event.organisation);
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the whole screen when the string matches the name of FcmType.USER_PROFILE_UPDATE,
     * ignoring case, so the user is reloaded from the session and the organisation fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event.equalsIgnoreCase(FcmType.USER_PROFILE_UPDATE.toString()))
            initView();
    }

    /**
     * The header name is set even when empty, while each form field with no value has its whole
     * input layout removed with GONE.
     */
    private void setOrganisationValues(Organization organization) {
        tvOrganisationName.setText(organization.getName());
        if (!TypeWrapper.isStringNullorEmpty(organization.getName()))
            etOrgName.setText(organization.getName());
        else
            textInputLayoutOrgName.setVisibility(View.GONE);
        // Type is an object, so only null hides the row; its label is concatenated to an empty
        // string and shown as text.
        if (organization.getType() != null)
            etOrgType.setText("" + organization.getType().getTypeLabel());
        else
            textInputLayoutOrgType.setVisibility(View.GONE);
        if (!TypeWrapper.isStringNullorEmpty(organization.getOrganizationCode()))
            etOrgCode.setText(organization.getOrganizationCode());
        else
            textInputLayoutOrgCode.setVisibility(View.GONE);
        if (!TypeWrapper.isStringNullorEmpty(organization.getPhone()))
            etOrgPhone.setText(organization.getPhone());
        else
            textInputLayoutOrgPhone.setVisibility(View.GONE);
        if (!TypeWrapper.isStringNullorEmpty(organization.getMobile()))
            etOrgMobile.setText(organization.getMobile());
        else
            textInputLayoutOrgMobile.setVisibility(View.GONE);
        if (!TypeWrapper.isStringNullorEmpty(organization.getEmail()))
            etOrgMail.setText(organization.getEmail());
        else
            textInputLayoutOrgEmail.setVisibility(View.GONE);
        if (!TypeWrapper.isStringNullorEmpty(organization.getDescription()))
            etOrgDesc.setText(organization.getDescription());
        else
            textInputLayoutOrgDesc.setVisibility(View.GONE);
        // Searches the organisation's centers linearly for the one whose id equals the user's
        // center id and fills the center fields from the first match. With no match the center
        // fields keep whatever they held before.
        String centerId = user.getCenterId();
        int size = organization.getCenters().size();
        for (int i = 0; i < size; i++) {
            if (organization.getCenters().get(i).getId().equals(centerId)) {
                setCenterValues(organization.getCenters().get(i));
                break;
            }

        }

    }

    /**
     * Name is checked only against null, so an empty name still leaves its row shown with empty
     * text, unlike the other center fields.
     */
    private void setCenterValues(Center center) {
        if (center.getName() != null)
            etCenter.setText(center.getName());
        else
            textInputLayoutCenter.setVisibility(View.GONE);
        if (!TypeWrapper.isStringNullorEmpty(center.getCenterCode()))
            etCenterCode.setText(center.getCenterCode());
        else
            textInputLayoutCenterCode.setVisibility(View.GONE);
        if (!TypeWrapper.isStringNullorEmpty(center.getDescription()))
            etCenterDesc.setText(center.getDescription());
        else
            textInputLayoutCenterDesc.setVisibility(View.GONE);
        // With no address object at all, every one of the six address rows is removed; otherwise
        // each row is kept or removed by its own value.
        if (center.getAddress() != null) {
            if (!TypeWrapper.isStringNullorEmpty(center.getAddress().getAddress()))
                etCenterAddress.setText(center.getAddress().getAddress());
            else
                textInputLayoutCenterAddress.setVisibility(View.GONE);
            if (!TypeWrapper.isStringNullorEmpty(center.getAddress().getCity()))
                etCenterCity.setText(center.getAddress().getCity());
            else
                textInputLayoutCenterCity.setVisibility(View.GONE);
            if (!TypeWrapper.isStringNullorEmpty(center.getAddress().getDistrict()))
                etCenterDist.setText(center.getAddress().getDistrict());
            else
                textInputLayoutCenterDist.setVisibility(View.GONE);
            if (!TypeWrapper.isStringNullorEmpty(center.getAddress().getState()))
                etCenterState.setText(center.getAddress().getState());
            else
                textInputLayoutCenterState.setVisibility(View.GONE);
            if (!TypeWrapper.isStringNullorEmpty(center.getAddress().getCountry()))
                etCenterCountry.setText(center.getAddress().getCountry());
            else
                textInputLayoutCenterCountry.setVisibility(View.GONE);
            if (!TypeWrapper.isStringNullorEmpty(center.getAddress().getPostcode()))
                etCenterPostalCode.setText(center.getAddress().getPostcode());
            else
                textInputLayoutCenterPostalCode.setVisibility(View.GONE);
        } else {
            textInputLayoutCenterAddress.setVisibility(View.GONE);
            textInputLayoutCenterCity.setVisibility(View.GONE);
            textInputLayoutCenterDist.setVisibility(View.GONE);
            textInputLayoutCenterState.setVisibility(View.GONE);
            textInputLayoutCenterCountry.setVisibility(View.GONE);
            textInputLayoutCenterPostalCode.setVisibility(View.GONE);
        }


    }

    /**
     * Registration happens before initView, so an event posted during the fetch it starts is not
     * missed while the screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        try {
            initView();
        } catch (Exception e) {

        }

    }

    /**
     * Unregistering here pairs with the register in onResume, so this activity gets no events
     * while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void bindActivity() {
        setSupportActionBar(mToolbar);
        CommonFunc.setActionBarBackButton(getSupportActionBar(), mToolbar, this, "");
    }

    /**
     * Turns the scroll offset into a collapse fraction and updates both the large title block and
     * the small toolbar title from it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // The offset is negative while collapsing, hence the absolute value. Example: range 400
        // and offset -300 give 0.75, which hides the title block (at least 0.3) but keeps the
        // toolbar title hidden (below 0.9). With a range of 0, 0f/0f is NaN, and both checks fail.
        float percentage = (float) Math.abs(offset) / (float) maxScroll;

        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    /**
     * Fades the toolbar title in once the bar is at least 90% collapsed and out again below that.
     * Example: offset -380 of 400 gives 0.95, so the title fades in once and the flag blocks a
     * second fade.
     */
    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            if (!mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }
        } else {
            if (mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    /**
     * Fades the large title block out from 30% collapse upward and back in below it, starting a
     * fade only when the state flag changes.
     */
    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }
        } else {
            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * The visibility argument only chooses the fade direction, 0 to 1 for VISIBLE and 1 to 0
     * otherwise; the view's own visibility property is never changed here.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(duration);
        // Keeps the final alpha after the animation ends, so a faded-out view stays transparent
        // instead of snapping back to full opacity.
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    /**
     * Returns false to the BaseNavigationActivity hook; this activity sets its own toolbar as the
     * action bar in bindActivity.
     */
    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected boolean useDrawerToggle() {
        return false;
    }

    /**
     * Returns true without inflating anything into the passed menu; the toolbar menu is inflated
     * directly in initView.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Shows the progress bar and starts the organisation fetch for the user's organisation id. The
     * bar stays visible until an OrganisationNameEvent reaches onEvent.
     */
    private void getOrganisationName() {
        progressBar.setVisibility(View.VISIBLE);
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.getKeyLoginAccessToken().getAccess_token();
        ProfileActivityPresenter p = new ProfileActivityPresenter();
        p.getOrganisationName(user.getOrganizationId());

    }

    /**
     * Reads the current user from the session and fills the header and personal fields. If the
     * session has no user, nothing here changes and the user field stays null.
     */
    private void setUserProfile() {
        sessionManager = new SessionManager(this);
        if (sessionManager != null) {
            user = sessionManager.getCurrentUser();
            if (user != null) {
                // Views hidden on an earlier pass are shown again before the checks below.
                textInputLayoutUserRole.setVisibility(View.VISIBLE);
                textInputLayoutMobileNumber.setVisibility(View.VISIBLE);
                textInputLayoutQualification.setVisibility(View.VISIBLE);
                textInputLayoutAddress.setVisibility(View.VISIBLE);
                textInputLayoutCity.setVisibility(View.VISIBLE);
                textInputLayoutDist.setVisibility(View.VISIBLE);
                textInputLayoutState.setVisibility(View.VISIBLE);
                textInputLayoutCountry.setVisibility(View.VISIBLE);
                textInputLayoutPostalCode.setVisibility(View.VISIBLE);
                tvAddress.setVisibility(View.VISIBLE);
                tvCity.setVisibility(View.VISIBLE);
                tvDistrict.setVisibility(View.VISIBLE);
                tvState.setVisibility(View.VISIBLE);
                tvCountry.setVisibility(View.VISIBLE);
                tvPincode.setVisibility(View.VISIBLE);
                // A missing first or last name becomes an empty string, so with only a last name
                // the title starts with a space, and with neither it is a single space.
                String ProfileUserName = (user.getFirstname() != null ? user.getFirstname() : "") +
                        " " + (user.getLastName() != null ? user.getLastName() : "");
                mTitle.setText(ProfileUserName);
                tvName.setText(ProfileUserName);
                // A non-empty URL is loaded by Picasso, which shows the grey person icon on a load
                // error; a null or empty URL sets that icon directly.
                if (user.getProfilePictureUrl() != null && !user.getProfilePictureUrl().equalsIgnoreCase(""))
                    Picasso.with(getApplicationContext()).load(user.getProfilePictureUrl()).error(R.mipmap.ic_person_grey).into(imgProfilePic);
                else {
                    imgProfilePic.setImageResource(R.mipmap.ic_person_grey);
                }
                // Each role has underscores replaced by spaces and the roles are joined with a
                // comma and space. Example: LAB_TECHNICIAN and ADMIN give "LAB TECHNICIAN, ADMIN",
                // and the email line becomes the email, a newline and "(LAB TECHNICIAN, ADMIN )".
                String role = "";
                if (user.getUserRole() != null && user.getUserRole().size() > 0) {
                    int size = user.getUserRole().size();
                    List<String> roleList = new ArrayList<String>();
                    for (int i = 0; i < size; i++) {
                        roleList.add(user.getUserRole().get(i).replace("_", " "));
                    }
                    if (roleList.size() > 0) {
                        role = TextUtils.join(", ", roleList);
                    }


                    tvEmail.setText(user.getEmail() + "\n" + "(" + role + " )");
                    etUserRole.setText(role);
                } else {
                    tvEmail.setText(user.getEmail());
                    textInputLayoutUserRole.setVisibility(View.GONE);
                }
                // A phone that is null or empty removes the mobile number row, and the same rule
                // holds for qualification below.
                if (!TypeWrapper.isStringNullorEmpty(user.getPhone()))
                    etMobileNo.setText(user.getPhone());
                else
                    textInputLayoutMobileNumber.setVisibility(View.GONE);
                if (user.getQualification() != null && !TypeWrapper.isStringNullorEmpty(user.getQualification()) && user.getQualification().length() > 0) {
                    etQualification.setText(user.getQualification());
                } else {
                    textInputLayoutQualification.setVisibility(View.GONE);
                }

                // The center name text view receives the raw center id, and only when that id is
                // not empty.
                if (!TypeWrapper.isStringNullorEmpty(user.getCenterId())) {
                    tvCenterName.setText(user.getCenterId());
                }
                // Each address part updates both the header text view and the matching form field,
                // and an empty part removes both.
                if (user.getAddressInfo() != null) {
                    if (!TypeWrapper.isStringNullorEmpty(user.getAddressInfo().getAddress())) {
                        tvAddress.setText(user.getAddressInfo().getAddress());
                        etAddress.setText(user.getAddressInfo().getAddress());
                    } else {
                        tvAddress.setVisibility(View.GONE);
                        textInputLayoutAddress.setVisibility(View.GONE);
                    }
                    if (!TypeWrapper.isStringNullorEmpty(user.getAddressInfo().getCity())) {
                        tvCity.setText(user.getAddressInfo().getCity());
                        etCity.setText(user.getAddressInfo().getCity());
                    } else {
                        tvCity.setVisibility(View.GONE);
                        textInputLayoutCity.setVisibility(View.GONE);
                    }
                    if (!TypeWrapper.isStringNullorEmpty(user.getAddressInfo().getDistrict())) {
                        tvDistrict.setText(user.getAddressInfo().getDistrict());
                        etDist.setText(user.getAddressInfo().getDistrict());
                    } else {
                        tvDistrict.setVisibility(View.GONE);
                        textInputLayoutDist.setVisibility(View.GONE);
                    }
                    if (!TypeWrapper.isStringNullorEmpty(user.getAddressInfo().getState())) {
                        tvState.setText(user.getAddressInfo().getState());
                        etState.setText(user.getAddressInfo().getState());
                    } else {
                        tvState.setVisibility(View.GONE);
                        textInputLayoutState.setVisibility(View.GONE);
                    }
                    if (!TypeWrapper.isStringNullorEmpty(user.getAddressInfo().getCountry())) {
                        tvCountry.setText(user.getAddressInfo().getCountry());
                        etCountry.setText(user.getAddressInfo().getCountry());
                    } else {
                        tvCountry.setVisibility(View.GONE);
                        textInputLayoutCountry.setVisibility(View.GONE);
                    }
                    if (!TypeWrapper.isStringNullorEmpty(user.getAddressInfo().getPostcode())) {
                        tvPincode.setText(user.getAddressInfo().getPostcode());
                        etPostalCode.setText(user.getAddressInfo().getPostcode());
                    } else {
                        tvPincode.setVisibility(View.GONE);
                        textInputLayoutPostalCode.setVisibility(View.GONE);
                    }
                } else {
                    // With no address object, all six header address views and all six address
                    // form rows are removed together.
                    tvAddress.setVisibility(View.GONE);
                    tvCity.setVisibility(View.GONE);
                    tvDistrict.setVisibility(View.GONE);
                    tvState.setVisibility(View.GONE);
                    tvCountry.setVisibility(View.GONE);
                    tvPincode.setVisibility(View.GONE);
                    textInputLayoutAddress.setVisibility(View.GONE);
                    textInputLayoutCity.setVisibility(View.GONE);
                    textInputLayoutDist.setVisibility(View.GONE);
                    textInputLayoutState.setVisibility(View.GONE);
                    textInputLayoutCountry.setVisibility(View.GONE);
                    textInputLayoutPostalCode.setVisibility(View.GONE);
                }
            }

        }
    }
}
