/*
 * Loads the session user into a form, then sends one of three changes through
 * ProfileActivityPresenter and waits for the matching EventBus answer. Each request sets its own
 * waiting flag just before the presenter call, and the matching subscriber clears it, so answers
 * to requests started elsewhere are dropped. Profile and picture results are written into the
 * shared session user through SessionManager before the update event is posted. One ProgressDialog
 * field is reused: showProgress replaces it for each request, and the subscribers end it with
 * success or failure. Bus registration starts in onStart and lasts until onDestroy.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.UpdatePassword;
import com.veldatia.ezdx.ezdx.authorization.model.UpdateUserPasswordEvent;
import com.veldatia.ezdx.ezdx.authorization.model.UploadImageEvent;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.model.UserLogin;
import com.veldatia.ezdx.ezdx.authorization.presenter.ProfileActivityPresenter;
import com.veldatia.ezdx.ezdx.authorization.presenter.UserLoginEvent;
import com.veldatia.ezdx.ezdx.fcm.model.FcmType;
import com.veldatia.ezdx.ezdx.patient.model.AddressInfo;
import com.veldatia.ezdx.ezdx.utils.ImageHelper;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Edits the signed-in user's profile (opened from ProfileActivity): name, age, qualification and
 * address go to PUT users/self (ProfileActivityPresenter.updateProfile, answer UserLoginEvent),
 * a new picture to the profile-picture upload (updateUserProfile, answer UploadImageEvent), and
 * "change" sets a new password (updateUserPassword, answer UpdateUserPasswordEvent). Saved values
 * are copied into the session user and announced with USER_PROFILE_UPDATE, on which
 * ProfileActivity reloads.
 */
public class EditProfileActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to tell the picture picker's reply from other
     * results.
     */
    private static final int REQUEST_PICK_IMAGE = 302;
    /**
     * Size limit handed to ImageHelper.readScaledDown before the picture is compressed and
     * uploaded.
     */
    private static final int PICTURE_SIZE = 320;
    /**
     * fillForm preselects the stored country by its position in this list, and toUserLogin writes
     * back the selected entry's text. A stored country is therefore preselected only if it equals
     * an entry exactly, case included.
     */
    static final List<String> COUNTRIES = Arrays.asList("India", "Brazil", "Spain", "Bangladesh", "United States", "United Kingdom");

    @BindView(R.id.toolbar)                 Toolbar toolbar;
    @BindView(R.id.user_profile_image)      ImageView imvProfileImage;
    @BindView(R.id.til_user_first_name)     TextInputLayout tilUserFirstName;
    @BindView(R.id.til_user_last_name)      TextInputLayout tilUserLastName;
    @BindView(R.id.til_user_age)            TextInputLayout tilUserAge;
    @BindView(R.id.til_qualification)       TextInputLayout tilQualification;
    @BindView(R.id.til_address)             TextInputLayout tilAddress;
    @BindView(R.id.til_city)                TextInputLayout tilCity;
    @BindView(R.id.til_dist)                TextInputLayout tilDistrict;
    @BindView(R.id.til_state)               TextInputLayout tilState;
    @BindView(R.id.til_postal_code)         TextInputLayout tilPostalCode;
    @BindView(R.id.spinner_country)         Spinner spinnerCountry;

    /**
     * Created with the activity. All three server requests go through it, and each answers on the
     * EventBus rather than through a return value.
     */
    ProfileActivityPresenter presenter = new ProfileActivityPresenter();
    SessionManager sessionManager;
    /**
     * The session user, changed in place when a save succeeds. It is never null after onCreate,
     * because an empty User is created when the session has none.
     */
    User user;
    /**
     * Replaced by showProgress for each request; the event handlers call success or failure on
     * whichever instance is current.
     */
    ProgressDialog progressDialog;
    /** The request whose answer this screen waits for; answers to others are ignored. */
    boolean waitingForProfile, waitingForPicture, waitingForPassword;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LocaleUtil so the screen's resources follow the language
        // chosen in the app.
        super.attachBaseContext(LocaleUtil.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout brings its own toolbar, so the window must not add an action bar.
        setTheme(R.style.AppTheme_NoActionBar);
        // The setTheme call above must come before super.onCreate and setContentView, or the
        // inflated views would not use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Binds the @BindView fields and the @OnClick handler. Every view access below relies on
        // this running after setContentView.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.patient_profile_label));
        sessionManager = new SessionManager(this);
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, COUNTRIES);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(countryAdapter);
        user = sessionManager.getCurrentUser();
        // Without a session user the form opens empty, and later reads of user need no null
        // checks.
        if (user == null) {
            user = new User();
        }
        // Runs after the spinner has its adapter, because fillForm selects a country by index.
        fillForm();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the screen comes back from the background, while
        // unregistering only happens in onDestroy. EventBus throws when an object registers twice,
        // so the check is required.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering only here keeps answers arriving while another screen covers this one, for
        // example while the picture picker is open.
        EventBus.getDefault().unregister(this);
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // closed first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home and closes the screen without
        // saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fillForm() {
        setText(tilUserFirstName, user.getFirstname());
        setText(tilUserLastName, user.getLastName());
        // Age is an Integer, so a null age shows an empty field instead of the text "null".
        setText(tilUserAge, user.getAge() == null ? null : String.valueOf(user.getAge()));
        setText(tilQualification, user.getQualification());
        AddressInfo address = user.getAddressInfo();
        if (address != null) {
            setText(tilAddress, address.getAddress());
            setText(tilCity, address.getCity());
            setText(tilDistrict, address.getDistrict());
            setText(tilState, address.getState());
            setText(tilPostalCode, address.getPostcode());
            // indexOf gives -1 for a country not in COUNTRIES, e.g. "Germany". The spinner then
            // keeps its current entry, which toUserLogin later writes as the country.
            int country = address.getCountry() == null ? -1 : COUNTRIES.indexOf(address.getCountry());
            if (country >= 0) {
                spinnerCountry.setSelection(country);
            }
        }
        // The image view keeps its layout image when there is no picture URL.
        if (!TypeWrapper.isStringNullorEmpty(user.getProfilePictureUrl())) {
            try {
                // Picasso loads the picture asynchronously. An exception thrown while starting the
                // load is only logged, and the current image stays.
                Picasso.with(this).load(user.getProfilePictureUrl()).into(imvProfileImage);
            } catch (Exception e) {
                Timber.e("EditProfileActivity -> picture " + e);
            }
        }
    }

    @OnClick({R.id.fab_add_image, R.id.btn_save, R.id.btn_change})
    public void onClick(View view) {
        // One handler serves the three buttons bound in the @OnClick annotation; other ids do
        // nothing.
        switch (view.getId()) {
            case R.id.fab_add_image:
                pickPicture();
                break;
            case R.id.btn_save:
                saveProfile();
                break;
            case R.id.btn_change:
                showChangePasswordDialog();
                break;
        }
    }

    /** A missing first name or a wrong age gets the field error and nothing is sent. */
    boolean validate() {
        // Errors from an earlier attempt are cleared first, so only the current problem is shown.
        tilUserFirstName.setError(null);
        tilUserAge.setError(null);
        // Only the first name is required. Last name, qualification and address may be empty.
        if (TypeWrapper.isStringNullorEmpty(text(tilUserFirstName))) {
            tilUserFirstName.setErrorEnabled(true);
            tilUserFirstName.setError(getString(R.string.screens_field_required));
            tilUserFirstName.requestFocus();
            return false;
        }
        // An empty age is accepted and later sent as null. A non-empty age must pass parseAge, so
        // "45" passes, while "0", "130" and "abc" fail.
        String age = text(tilUserAge);
        if (!TypeWrapper.isStringNullorEmpty(age)) {
            Integer years = parseAge(age);
            if (years == null) {
                tilUserAge.setErrorEnabled(true);
                tilUserAge.setError(getString(R.string.screens_invalid_age));
                tilUserAge.requestFocus();
                return false;
            }
        }
        return true;
    }

    void saveProfile() {
        // Invalid input stops before any network check or dialog, leaving the field errors
        // visible.
        if (!validate()) {
            return;
        }
        // Offline, a toast is shown, no request is sent and no dialog opens.
        if (!CommonFunc.isInternetAvailable(this)) {
            Toast.makeText(this, R.string.screens_login_no_internet, Toast.LENGTH_LONG).show();
            return;
        }
        showProgress(getString(R.string.screens_saving_profile));
        // The flag is set before the call so onEvent(UserLoginEvent) accepts the answer whenever
        // it arrives.
        waitingForProfile = true;
        presenter.updateProfile(toUserLogin());
    }

    /** The server form of the user with the edited values. */
    UserLogin toUserLogin() {
        // Fields the form does not edit are copied from the session user, so the update carries
        // their current values along with the edited ones.
        UserLogin userLogin = new UserLogin();
        // The user id fills both id and userId of the request.
        userLogin.setId(user.getUserId());
        userLogin.setUserId(user.getUserId());
        userLogin.setFirstName(text(tilUserFirstName));
        userLogin.setLastName(text(tilUserLastName));
        String age = text(tilUserAge);
        // validate has already rejected bad ages, so a non-empty text here parses to a value from
        // 1 to 129.
        userLogin.setAge(TypeWrapper.isStringNullorEmpty(age) ? null : parseAge(age));
        userLogin.setQualification(text(tilQualification));
        userLogin.setGender(user.getGender());
        userLogin.setEmail(user.getEmail());
        userLogin.setPhone(user.getPhone());
        userLogin.setDialCode(user.getDialCode());
        userLogin.setFacilityCode(user.getFacilityCode());
        userLogin.setFacilityId(user.getOrganizationId());
        userLogin.setCenterId(user.getCenterId());
        userLogin.setCenterCode(user.getCenterCode());
        userLogin.setUserRoles(user.getUserRole());
        userLogin.setUserType(user.getUserType());
        userLogin.setTestMapping(user.getTestMapping());
        userLogin.setProfilePicture(user.getProfilePicture());
        userLogin.setProfilePicturePath(user.getProfilePicturePath());
        userLogin.setProfilePictureUrl(user.getProfilePictureUrl());
        // When the user has an address, that same object is filled with the form values. The
        // in-memory session user therefore holds the edited address before the server answers.
        AddressInfo address = user.getAddressInfo() != null ? user.getAddressInfo() : new AddressInfo();
        address.setAddress(text(tilAddress));
        address.setCity(text(tilCity));
        address.setDistrict(text(tilDistrict));
        address.setState(text(tilState));
        address.setPostcode(text(tilPostalCode));
        // With no spinner selection the country already stored in the address is kept.
        if (spinnerCountry.getSelectedItem() != null) {
            address.setCountry(spinnerCountry.getSelectedItem().toString());
        }
        userLogin.setAddressInfo(address);
        return userLogin;
    }

    /** Answer of PUT users/self (and of other user requests; only awaited ones count). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserLoginEvent event) {
        // Other screens' user requests post the same event type; only a save started here is
        // handled.
        if (!waitingForProfile) {
            return;
        }
        // Cleared first, so a second answer to the same request is ignored.
        waitingForProfile = false;
        UserLogin saved = event.getUserLogin();
        // Only HTTP 200 with a returned user counts as saved. Any other code or an empty body
        // shows the failure text, and the session stays unchanged.
        if (event.getResponseCode() == 200 && saved != null) {
            copyIntoSession(saved);
            progressDialog.success(getString(R.string.screens_profile_saved), null, true);
        } else {
            progressDialog.failure(getString(R.string.screens_profile_save_failed), null, false);
        }
    }

    private void copyIntoSession(UserLogin saved) {
        // Names, age and qualification are taken from the server reply even when null. Address and
        // picture URL are replaced only when the reply has them.
        user.setFirstname(saved.getFirstName());
        user.setLastName(saved.getLastName());
        user.setAge(saved.getAge());
        user.setQualification(saved.getQualification());
        if (saved.getAddressInfo() != null) {
            user.setAddressInfo(saved.getAddressInfo());
        }
        if (saved.getProfilePictureUrl() != null) {
            user.setProfilePictureUrl(saved.getProfilePictureUrl());
        }
        // Stores the changed user as the session user, then announces the change on the bus as the
        // update string.
        sessionManager.currentUser(user);
        EventBus.getDefault().post(FcmType.USER_PROFILE_UPDATE.toString());
    }

    private void pickPicture() {
        // Lets the user choose any content of an image type, not only from the gallery.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // When no installed app can handle the request, the tap does nothing.
        if (pick.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(pick, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a reply without a URI is ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadPicture(data.getData());
        }
    }

    /** Scales the picked picture down and uploads it as JPEG. */
    private void uploadPicture(Uri uri) {
        try {
            // A null bitmap means the picked picture could not be read. A toast is shown and
            // nothing is uploaded.
            Bitmap scaled = ImageHelper.readScaledDown(getContentResolver(), uri, PICTURE_SIZE);
            if (scaled == null) {
                Toast.makeText(this, R.string.screens_picture_upload_failed, Toast.LENGTH_LONG).show();
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG quality 85 of 100; the compressed bytes in out are what gets uploaded.
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            // The preview shows the new picture as soon as it is read, before the upload answers.
            imvProfileImage.setImageBitmap(scaled);
            showProgress(getString(R.string.screens_saving_profile));
            // The presenter receives the session user, null and the JPEG bytes; the answer comes
            // as UploadImageEvent.
            waitingForPicture = true;
            presenter.updateUserProfile(user, null, out.toByteArray());
        } catch (Exception e) {
            // Reading, compressing or starting the upload may throw; it is logged, the user gets a
            // toast, and no waiting flag is left set unless the presenter call itself threw.
            Timber.e("EditProfileActivity -> uploadPicture " + e);
            Toast.makeText(this, R.string.screens_picture_upload_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadImageEvent event) {
        if (!waitingForPicture) {
            return;
        }
        waitingForPicture = false;
        // Any 2xx code with a returned user counts as uploaded. Both the URL and the path are
        // taken from the reply, even if null.
        if (event.userLogin != null && event.responseCode >= 200 && event.responseCode < 300) {
            user.setProfilePictureUrl(event.userLogin.getProfilePictureUrl());
            user.setProfilePicturePath(event.userLogin.getProfilePicturePath());
            sessionManager.currentUser(user);
            EventBus.getDefault().post(FcmType.USER_PROFILE_UPDATE.toString());
            progressDialog.success(getString(R.string.screens_picture_uploaded), null, false);
        } else {
            progressDialog.failure(getString(R.string.screens_picture_upload_failed), null, false);
        }
    }

    private void showChangePasswordDialog() {
        final TextInputLayout oldLayout = passwordField(getString(R.string.screens_old_password_hint));
        final TextInputLayout newLayout = passwordField(getString(R.string.screens_new_password_hint));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for this screen: at density 2.0, pad is 32, giving 32 px at
        // the sides and 16 px at the top.
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad / 2, pad, 0);
        content.addView(oldLayout);
        content.addView(newLayout);
        // The positive button gets no listener here, because the builder's listener would always
        // close the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.screens_change_password)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The button exists only once the dialog is shown, so its listener is set in
                // onShow. It closes the dialog only when changePassword has sent a request, so an
                // empty field keeps the dialog open with its error.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (changePassword(text(oldLayout), text(newLayout), oldLayout, newLayout)) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    private TextInputLayout passwordField(String hint) {
        TextInputLayout layout = new TextInputLayout(this);
        // The field is built with the layout's context so it takes the layout's styling.
        TextInputEditText field = new TextInputEditText(layout.getContext());
        field.setHint(hint);
        // The password variation hides the typed characters.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(field);
        return layout;
    }

    /** Sends the password change; an empty field gets its error and nothing is sent. */
    boolean changePassword(String oldPassword, String newPassword, TextInputLayout oldLayout, TextInputLayout newLayout) {
        // The old password is checked first. With both fields empty, only the old field gets an
        // error.
        if (TypeWrapper.isStringNullorEmpty(oldPassword)) {
            oldLayout.setError(getString(R.string.screens_field_required));
            return false;
        }
        if (TypeWrapper.isStringNullorEmpty(newPassword)) {
            newLayout.setError(getString(R.string.screens_field_required));
            return false;
        }
        // No rule is applied to the new password beyond being non-empty, and it is not compared
        // with the old one.
        UpdatePassword updatePassword = new UpdatePassword();
        updatePassword.setOldPassword(oldPassword);
        updatePassword.setNewPassword(newPassword);
        showProgress(getString(R.string.screens_change_password));
        waitingForPassword = true;
        // Sent for the session user's id; the result arrives as UpdateUserPasswordEvent.
        presenter.updateUserPassword(updatePassword, user.getUserId());
        // true tells the dialog's button listener that the request is sent and the dialog may
        // close.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUserPasswordEvent event) {
        if (!waitingForPassword) {
            return;
        }
        waitingForPassword = false;
        // A status of 0 means success; every other status shows the failure text.
        if (event.status == 0) {
            progressDialog.success(getString(R.string.screens_password_changed), null, false);
        } else {
            progressDialog.failure(getString(R.string.screens_password_change_failed), null, false);
        }
    }

    private void showProgress(String message) {
        // Closes the previous dialog so a new request never leaves two dialogs on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this, message);
        // Not cancellable, so the dialog stays until the matching answer calls success or failure.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private static String text(TextInputLayout til) {
        EditText editText = til.getEditText();
        // Trimmed text, so input made only of spaces counts as empty. A layout without an EditText
        // gives "".
        return editText == null ? "" : editText.getText().toString().trim();
    }

    private static void setText(TextInputLayout til, String value) {
        EditText editText = til.getEditText();
        if (editText != null) {
            // null is shown as an empty field.
            editText.setText(value == null ? "" : value);
        }
    }

    private static Integer parseAge(String value) {
        try {
            // Trimmed again, so " 45 " parses as 45.
            int years = Integer.parseInt(value.trim());
            // Only 1 to 129 is accepted: 129 gives 129, while 0 and 130 give null, as does
            // non-numeric text.
            return years > 0 && years < 130 ? years : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
