/*
 * Takes an e-mail address or a phone number with a password, checks them locally, and runs the
 * sign-in as one RxJava chain on an I/O thread in which each step passes its result to the next. A
 * failing step becomes an error carried down the chain. A SignInException holds the text to show,
 * and any other error shows the generic failure text. The token request's HTTP code reaches the
 * chain through a bus subscriber and the volatile tokenResponseCode field. The session is written
 * step by step and is marked authorised only after every fetch in storeSession succeeds.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.AuthenticationImpl;
import com.veldatia.ezdx.ezdx.authorization.model.AuthenticationModel;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.EzdxConfig;
import com.veldatia.ezdx.ezdx.authorization.model.LoginAccessToken;
import com.veldatia.ezdx.ezdx.authorization.model.Organization;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.model.UserLogin;
import com.veldatia.ezdx.ezdx.authorization.presenter.LoginAccessTokenEvent;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Sign-in screen (reached from Splash, Intro and every logout). The user signs in with e-mail
 * address or phone number and password through AuthenticationImpl: token (POST token), then the
 * user (GET users/self), its organization, its center and the center's configuration. The
 * session is filled from these replies and HomeActivity opens. Any failed step ends the sign-in
 * with a message and the user stays here.
 */
public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.til_email)                   TextInputLayout tilEmail;
    @BindView(R.id.til_password)                TextInputLayout tilPassword;
    @BindView(R.id.btn_login)                   Button btnLogin;
    @BindView(R.id.tv_forgot_password)          TextView tvForgotPassword;
    @BindView(R.id.tv_open_web_login)           TextView tvOpenWebLogin;
    @BindView(R.id.btn_register)                Button btnRegister;
    @BindView(R.id.login_info)                  ImageView imgLoginInfo;
    @BindView(R.id.tv_forgot_password_link)     TextView tvForgotPasswordLink;
    @BindView(R.id.card_forgot_password)        CardView cardViewForgotPassword;
    @BindView(R.id.rg_login_type)               RadioGroup rgLoginType;
    @BindView(R.id.rb_email)                    RadioButton rbEmail;
    @BindView(R.id.rb_phone)                    RadioButton rbPhone;
    @BindView(R.id.linear_country)              LinearLayout linearCountry;
    @BindView(R.id.spinner_country)             Spinner spinnerCountry;
    @BindView(R.id.tv_country_code)             TextView tvCountryCode;
    @BindView(R.id.ed_email)                    EditText edEmail;
    @BindView(R.id.tv_version)                  TextView tvVersion;

    /** Dial codes offered for phone sign-in, in the order of the country spinner. */
    static final String[] DIAL_CODES = {"+91", "+55", "+34", "+880", "+1", "+44"};
    /**
     * Must keep the same length and order as DIAL_CODES, because the spinner position indexes that
     * array. Position 3, Bangladesh, shows +880.
     */
    private static final String[] COUNTRIES = {"India", "Brazil", "Spain", "Bangladesh", "United States", "United Kingdom"};

    /**
     * Source of the token, user and configuration observables used by signIn.
     */
    AuthenticationModel authenticationModel = new AuthenticationImpl();
    /**
     * Gives the Retrofit services that storeSession calls synchronously for the organization and
     * the center.
     */
    AuthorizationService authorizationService = new AuthorizationService();
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can stop an unfinished sign-in chain from reaching this activity.
     */
    private Subscription signInSubscription;
    /** HTTP code of the last token request (LoginAccessTokenEvent), 0 before any answer. */
    volatile int tokenResponseCode;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtil.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        sessionManager = new SessionManager(this);
        // The label shows a version text written in this line, not one read from the installed
        // package.
        tvVersion.setText(getString(R.string.version_colon_label) + " 3.0.29-demo");
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, COUNTRIES);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(countryAdapter);
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same position in DIAL_CODES gives the prefix shown next to the phone field.
                tvCountryCode.setText(DIAL_CODES[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Sets the prefix for the spinner's first entry before any selection callback has run.
        tvCountryCode.setText(DIAL_CODES[0]);
        rbEmail.setChecked(true);
        // E-mail sign-in is the default, so the country row starts hidden.
        showLoginType(true);
        cardViewForgotPassword.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after each return from the background, and EventBus throws when an
        // object registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * AuthenticationImpl.postUserLogin posts the token with the HTTP code on the thread of the
     * request, before its observable emits; the code tells wrong credentials from other failures.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(LoginAccessTokenEvent event) {
        // With POSTING this runs on the request thread. Being volatile makes the write visible to
        // the thread that reads the field in signIn's first step.
        tokenResponseCode = event.getResponseCode();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unsubscribing stops the chain's results from reaching a destroyed activity.
        if (signInSubscription != null) {
            signInSubscription.unsubscribe();
        }
        // A dialog left showing would leak its window once the activity is gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @OnClick({R.id.til_email, R.id.til_password, R.id.btn_login, R.id.tv_forgot_password, R.id.tv_open_web_login,
            R.id.btn_register, R.id.login_info, R.id.tv_forgot_password_link, R.id.card_forgot_password,
            R.id.rb_email, R.id.rb_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.til_email:
                // Tapping a field's layout clears its earlier error.
                tilEmail.setError(null);
                break;
            case R.id.til_password:
                tilPassword.setError(null);
                break;
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.tv_forgot_password:
            case R.id.tv_forgot_password_link:
                // Both forgot-password links toggle the same card, and tapping the card itself
                // hides it.
                cardViewForgotPassword.setVisibility(cardViewForgotPassword.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.card_forgot_password:
                cardViewForgotPassword.setVisibility(View.GONE);
                break;
            case R.id.tv_open_web_login:
                Toast.makeText(this, R.string.screens_web_login_unavailable, Toast.LENGTH_LONG).show();
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
            case R.id.login_info:
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.screens_login_info) + "\n" + tvVersion.getText())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                break;
            case R.id.rb_email:
                showLoginType(true);
                break;
            case R.id.rb_phone:
                showLoginType(false);
                break;
        }
    }

    private void showLoginType(boolean email) {
        // Country row, spinner and prefix show only for phone sign-in.
        linearCountry.setVisibility(email ? View.GONE : View.VISIBLE);
        spinnerCountry.setVisibility(email ? View.GONE : View.VISIBLE);
        tvCountryCode.setVisibility(email ? View.GONE : View.VISIBLE);
        edEmail.setHint(email ? R.string.screens_email_hint : R.string.screens_phone_hint);
        // The input type changes the keyboard: text for e-mail, a dial pad for phone.
        edEmail.setInputType(email ? InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_CLASS_PHONE);
        // An error about the other login type would no longer fit, so it is cleared.
        tilEmail.setError(null);
    }

    /**
     * Checks the two fields (an empty one gets its error and nothing is sent), then starts the
     * sign-in when the device is online.
     */
    void attemptLogin() {
        // The login is trimmed but the password is not, so its spaces are sent as typed.
        String login = edEmail.getText().toString().trim();
        EditText passwordField = tilPassword.getEditText();
        String password = passwordField == null ? "" : passwordField.getText().toString();
        tilEmail.setError(null);
        tilPassword.setError(null);
        // The login field is checked first. With both fields empty, only it gets an error, worded
        // for the chosen login type.
        if (TypeWrapper.isStringNullorEmpty(login)) {
            tilEmail.setErrorEnabled(true);
            tilEmail.setError(getString(rbPhone.isChecked() ? R.string.screens_phone_required : R.string.screens_email_required));
            return;
        }
        if (TypeWrapper.isStringNullorEmpty(password)) {
            tilPassword.setErrorEnabled(true);
            tilPassword.setError(getString(R.string.screens_password_required));
            return;
        }
        // Offline, only a toast is shown; the fields keep their values and no dialog opens.
        if (!CommonFunc.isInternetAvailable(this)) {
            Toast.makeText(this, R.string.screens_login_no_internet, Toast.LENGTH_LONG).show();
            return;
        }
        // A phone number without "+" gets the shown prefix: with Brazil selected, "11987654321"
        // becomes "+5511987654321". A number typed with "+" is sent as it is.
        if (rbPhone.isChecked() && !login.startsWith("+")) {
            login = tvCountryCode.getText().toString() + login;
        }
        CommonFunc.hideKeyboard(this);
        signIn(login, password);
    }

    /**
     * Token, then user, organization, center and configuration, one after the other on an I/O
     * thread; the result is handled on the main thread.
     */
    private void signIn(String login, String password) {
        // Not cancellable, so the dialog stays until onSignedIn or onSignInFailed.
        progressDialog = new ProgressDialog(this, getString(R.string.screens_signing_in));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Disabled so a second tap cannot start a parallel sign-in. Both outcomes enable it again.
        btnLogin.setEnabled(false);
        // Reset so a code from an earlier attempt cannot decide this attempt's message.
        tokenResponseCode = 0;
        signInSubscription = authenticationModel.postUserLogin(login, password)
                .flatMap(new Func1<LoginAccessToken, Observable<UserLogin>>() {
                    @Override
                    public Observable<UserLogin> call(LoginAccessToken token) {
                        // A missing token is judged by the code the bus handler recorded. 400, 401
                        // and 403 show the wrong-credentials text, while a 500 or no recorded code
                        // (0) shows the generic failure.
                        if (token == null || TypeWrapper.isStringNullorEmpty(token.getAccess_token())) {
                            boolean refused = tokenResponseCode == 400 || tokenResponseCode == 401 || tokenResponseCode == 403;
                            return Observable.error(new SignInException(refused
                                    ? R.string.screens_login_wrong_credentials : R.string.screens_login_failed));
                        }
                        // Stored before getUserLogin is called, so the session already holds the
                        // token when that request starts.
                        sessionManager.setAccessToken(token.getAccess_token());
                        return authenticationModel.getUserLogin();
                    }
                })
                .flatMap(new Func1<UserLogin, Observable<User>>() {
                    @Override
                    public Observable<User> call(UserLogin userLogin) {
                        // A missing user reply fails with the generic text.
                        if (userLogin == null) {
                            return Observable.error(new SignInException(R.string.screens_login_failed));
                        }
                        // A user without any allowed role is refused before anything else is
                        // written to the session.
                        if (!hasAllowedRole(userLogin.getUserRoles())) {
                            return Observable.error(new SignInException(R.string.screens_login_role_not_allowed));
                        }
                        // storeSession makes blocking requests and may throw IOException. Wrapping
                        // it turns the exception into a chain error, which onError shows as the
                        // generic failure.
                        try {
                            return Observable.just(storeSession(userLogin));
                        } catch (Exception e) {
                            return Observable.error(e);
                        }
                    }
                })
                .flatMap(new Func1<User, Observable<User>>() {
                    @Override
                    public Observable<User> call(final User user) {
                        // The configuration is optional: a center without one keeps the defaults.
                        return authenticationModel.getConfigurationForCenter(user.getCenterId())
                                .onErrorReturn(new Func1<Throwable, EzdxConfig>() {
                                    @Override
                                    public EzdxConfig call(Throwable throwable) {
                                        Timber.e("LoginActivity -> configuration " + throwable);
                                        return null;
                                    }
                                })
                                .map(new Func1<EzdxConfig, User>() {
                                    @Override
                                    public User call(EzdxConfig config) {
                                        // The configuration value is not passed on; only the user
                                        // reaches the subscriber, whether or not a configuration
                                        // came back.
                                        return user;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("LoginActivity -> signIn " + e);
                        // The resource id is turned into text here on the main thread. Any other
                        // exception, such as a failed organization request, gets the generic text.
                        onSignInFailed(e instanceof SignInException ? getString(((SignInException) e).messageId)
                                : getString(R.string.screens_login_failed));
                    }

                    @Override
                    public void onNext(User user) {
                        onSignedIn();
                    }
                });
    }

    private static boolean hasAllowedRole(List<String> roles) {
        // A missing or empty role list is refused. One role found in Constants.userRoles is
        // enough.
        if (roles == null) {
            return false;
        }
        for (String role : roles) {
            if (Constants.userRoles.contains(role)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the server user into the session (user, organization id, center id), then fetches
     * and stores the organization and the center. Runs on the I/O thread.
     */
    User storeSession(UserLogin userLogin) throws java.io.IOException {
        User user = new User();
        // id takes priority, and userId is used only when id is null.
        user.setUserId(userLogin.getId() != null ? userLogin.getId() : userLogin.getUserId());
        user.setFirstname(userLogin.getFirstName());
        user.setLastName(userLogin.getLastName());
        user.setAge(userLogin.getAge());
        user.setGender(userLogin.getGender());
        user.setEmail(userLogin.getEmail());
        user.setPhone(userLogin.getPhone());
        user.setDialCode(userLogin.getDialCode());
        user.setQualification(userLogin.getQualification());
        user.setFacilityCode(userLogin.getFacilityCode());
        user.setOrganizationId(userLogin.getFacilityId());
        user.setCenterId(userLogin.getCenterId());
        user.setCenterCode(userLogin.getCenterCode());
        user.setUserRole(userLogin.getUserRoles());
        user.setUserType(userLogin.getUserType());
        user.setTestMapping(userLogin.getTestMapping());
        user.setAddressInfo(userLogin.getAddressInfo());
        user.setProfilePicture(userLogin.getProfilePicture());
        user.setProfilePicturePath(userLogin.getProfilePicturePath());
        user.setProfilePictureUrl(userLogin.getProfilePictureUrl());
        user.setCreateTimeinString(userLogin.getCreateTime());

        // Written before the organization and center requests, so a later failure leaves these
        // values stored while the user stays unauthorised.
        sessionManager.currentUser(user);
        sessionManager.setOrganizationId(user.getOrganizationId());
        sessionManager.setCenterId(user.getCenterId());

        // An empty organization id skips the request, and the sign-in still goes on.
        if (!TypeWrapper.isStringNullorEmpty(user.getOrganizationId())) {
            Response<Organization> organization = authorizationService.getOrganizationName()
                    .getOrganisationNameById(user.getOrganizationId()).execute();
            // A non-2xx code or an empty body throws, which ends the sign-in with the generic
            // failure.
            if (organization.isSuccessful() && organization.body() != null) {
                sessionManager.setOrganizationDetails(organization.body());
            } else {
                throw new java.io.IOException("organization request failed: " + organization.code());
            }
        }
        // As for the organization: skipped for an empty id, and any failed reply throws.
        if (!TypeWrapper.isStringNullorEmpty(user.getCenterId())) {
            Response<Center> center = authorizationService.getCenterByCenterIdApi()
                    .getCenterbyCenterId(user.getCenterId()).execute();
            if (center.isSuccessful() && center.body() != null) {
                sessionManager.setCenterDetails(center.body());
            } else {
                throw new java.io.IOException("center request failed: " + center.code());
            }
        }
        // Reached only when every fetch above succeeded.
        sessionManager.setIsUserAuthorised(true);
        return user;
    }

    private void onSignedIn() {
        btnLogin.setEnabled(true);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Test master list and pending data come with the first sync.
        CommonFunc.uploadService();
        Intent home = new Intent(this, HomeActivity.class);
        // Clears the task, so Back from HomeActivity does not return to this screen.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(home);
        finish();
    }

    private void onSignInFailed(String message) {
        btnLogin.setEnabled(true);
        // A partial sign-in never leaves the session marked authorised.
        sessionManager.setIsUserAuthorised(false);
        // signIn always creates the dialog, so the toast is shown only if it is missing.
        if (progressDialog != null) {
            progressDialog.failure(message, null, false);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /** A sign-in step that failed with a message for the user. */
    private static class SignInException extends Exception {
        /**
         * A string resource id, resolved to text by the subscriber on the main thread.
         */
        final int messageId;

        SignInException(int messageId) {
            super("sign-in step failed");
            this.messageId = messageId;
        }
    }
}
