/*
 * Finds the login screen's views by resource id, stores each in a field of the given
 * LoginActivity, and routes clicks on eleven of them to that activity's single onViewClicked
 * method. Binding happens once, in the constructor. Each lookup fails if the view is absent or has
 * the wrong type. The binding also keeps its own reference to every clickable view so that unbind
 * can later detach the listeners, then clear both the activity's fields and its own. After unbind,
 * the object is spent, and a second unbind call throws.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is non-null from construction until unbind, and its null value is the
   * marker that unbind has already run.
   */
  private LoginActivity target;

  /**
   * The eleven ClickView fields hold the same View objects as the matching activity fields, so
   * unbind can still reach them to remove listeners after the activity fields are nulled.
   */
  private View tilEmailClickView;

  private View tilPasswordClickView;

  private View btnLoginClickView;

  private View tvForgotPasswordClickView;

  private View tvOpenWebLoginClickView;

  private View btnRegisterClickView;

  private View imgLoginInfoClickView;

  private View tvForgotPasswordLinkClickView;

  private View cardViewForgotPasswordClickView;

  private View rbEmailClickView;

  private View rbPhoneClickView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the whole window is searched. The
    // activity's layout must already be set, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming this description when the id is not
    // found under source, so a layout without til_email fails here rather than leaving a null
    // field.
    view = Utils.findRequiredView(source, R.id.til_email, "field 'tilEmail' and method 'onViewClicked'");
    // castView checks the found view against TextInputLayout and throws if it is another type. The
    // same pattern repeats for each clickable view with its own expected class.
    target.tilEmail = Utils.castView(view, R.id.til_email, "field 'tilEmail'", TextInputLayout.class);
    // Kept here separately from target.tilEmail because unbind clears the activity field before it
    // detaches this listener.
    tilEmailClickView = view;
    // DebouncingOnClickListener holds back a click that arrives before the previous debounced
    // click has been re-enabled on the main thread. A quick double tap therefore reaches
    // onViewClicked once. The listener captures target, so the view keeps the activity reachable
    // until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every clickable view calls this same method and passes the view that was clicked.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.til_password, "field 'tilPassword' and method 'onViewClicked'");
    target.tilPassword = Utils.castView(view, R.id.til_password, "field 'tilPassword'", TextInputLayout.class);
    tilPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_password, "field 'tvForgotPassword' and method 'onViewClicked'");
    target.tvForgotPassword = Utils.castView(view, R.id.tv_forgot_password, "field 'tvForgotPassword'", TextView.class);
    tvForgotPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_web_login, "field 'tvOpenWebLogin' and method 'onViewClicked'");
    target.tvOpenWebLogin = Utils.castView(view, R.id.tv_open_web_login, "field 'tvOpenWebLogin'", TextView.class);
    tvOpenWebLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    btnRegisterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_info, "field 'imgLoginInfo' and method 'onViewClicked'");
    target.imgLoginInfo = Utils.castView(view, R.id.login_info, "field 'imgLoginInfo'", ImageView.class);
    imgLoginInfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_password_link, "field 'tvForgotPasswordLink' and method 'onViewClicked'");
    target.tvForgotPasswordLink = Utils.castView(view, R.id.tv_forgot_password_link, "field 'tvForgotPasswordLink'", TextView.class);
    tvForgotPasswordLinkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_forgot_password, "field 'cardViewForgotPassword' and method 'onViewClicked'");
    target.cardViewForgotPassword = Utils.castView(view, R.id.card_forgot_password, "field 'cardViewForgotPassword'", CardView.class);
    cardViewForgotPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The radio group is only looked up and cast, with no click listener, so no ClickView field is
    // kept for it. Clicks are wired on the two radio buttons instead.
    target.rgLoginType = Utils.findRequiredViewAsType(source, R.id.rg_login_type, "field 'rgLoginType'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.rb_email, "field 'rbEmail' and method 'onViewClicked'");
    target.rbEmail = Utils.castView(view, R.id.rb_email, "field 'rbEmail'", RadioButton.class);
    rbEmailClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_phone, "field 'rbPhone' and method 'onViewClicked'");
    target.rbPhone = Utils.castView(view, R.id.rb_phone, "field 'rbPhone'", RadioButton.class);
    rbPhoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These five views are plain field bindings with no listener, and they are cleared in unbind
    // only by nulling the activity fields.
    target.linearCountry = Utils.findRequiredViewAsType(source, R.id.linear_country, "field 'linearCountry'", LinearLayout.class);
    target.spinnerCountry = Utils.findRequiredViewAsType(source, R.id.spinner_country, "field 'spinnerCountry'", Spinner.class);
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    target.edEmail = Utils.findRequiredViewAsType(source, R.id.ed_email, "field 'edEmail'", EditText.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before any other work. This way a
    // repeated call fails at the null check below, while the rest of the method still has the
    // activity.
    LoginActivity target = this.target;
    // A second unbind, or one after a partly failed construction left target unset, ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all seventeen bound fields lets the activity drop its view references. Any later
    // access through those fields sees null instead of a detached view.
    target.tilEmail = null;
    target.tilPassword = null;
    target.btnLogin = null;
    target.tvForgotPassword = null;
    target.tvOpenWebLogin = null;
    target.btnRegister = null;
    target.imgLoginInfo = null;
    target.tvForgotPasswordLink = null;
    target.cardViewForgotPassword = null;
    target.rgLoginType = null;
    target.rbEmail = null;
    target.rbPhone = null;
    target.linearCountry = null;
    target.spinnerCountry = null;
    target.tvCountryCode = null;
    target.edEmail = null;
    target.tvVersion = null;

    // Each clickable view loses its listener before its reference is cleared. This removes the
    // listener's captured activity from views that may outlive it, and it stops late clicks from
    // reaching onViewClicked after unbind.
    tilEmailClickView.setOnClickListener(null);
    tilEmailClickView = null;
    tilPasswordClickView.setOnClickListener(null);
    tilPasswordClickView = null;
    btnLoginClickView.setOnClickListener(null);
    btnLoginClickView = null;
    tvForgotPasswordClickView.setOnClickListener(null);
    tvForgotPasswordClickView = null;
    tvOpenWebLoginClickView.setOnClickListener(null);
    tvOpenWebLoginClickView = null;
    btnRegisterClickView.setOnClickListener(null);
    btnRegisterClickView = null;
    imgLoginInfoClickView.setOnClickListener(null);
    imgLoginInfoClickView = null;
    tvForgotPasswordLinkClickView.setOnClickListener(null);
    tvForgotPasswordLinkClickView = null;
    cardViewForgotPasswordClickView.setOnClickListener(null);
    cardViewForgotPasswordClickView = null;
    rbEmailClickView.setOnClickListener(null);
    rbEmailClickView = null;
    rbPhoneClickView.setOnClickListener(null);
    rbPhoneClickView = null;
  }
}
