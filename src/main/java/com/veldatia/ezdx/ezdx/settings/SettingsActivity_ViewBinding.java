/*
 * Connects SettingsActivity's annotated fields to views in the window and routes clicks on seven
 * cards to onViewClicked. The constructor finds each view by id, casts it to the field's type, and
 * gives the clickable ones a debouncing click listener. unbind reverses both steps. The card views
 * are also kept in the view… fields so unbind can later remove their listeners.
 */
package com.veldatia.ezdx.ezdx.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the binding as released.
   */
  private SettingsActivity target;

  /**
   * Each view… field holds one clickable card so unbind can detach its listener after the target's
   * fields are cleared.
   */
  private View view2131296397;

  private View view2131296401;

  private View view2131296399;

  private View view2131296403;

  private View view2131296402;

  private View view2131296451;

  private View view2131296398;

  /**
   * Uses the window's decor view as the search root, so it must run after the activity's layout
   * has been set.
   */
  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is missing or the view has another type, and the quoted
   * description is used in that error. A layout that drops one of these views therefore fails at
   * binding time.
   */
  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.cardViewSettings = Utils.findRequiredViewAsType(source, R.id.cardViewSettings, "field 'cardViewSettings'", CardView.class);
    target.tvSettingsDesc = Utils.findRequiredViewAsType(source, R.id.tvSettingsSkipDesc, "field 'tvSettingsDesc'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Clickable cards are fetched untyped first, cast for the field, then stored for unbind and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.cardViewThermometer, "field 'cardViewThermometer' and method 'onViewClicked'");
    target.cardViewThermometer = Utils.castView(view, R.id.cardViewThermometer, "field 'cardViewThermometer'", CardView.class);
    view2131296401 = view;
    // The debouncing listener drops a click that arrives before the previous one's handling has
    // finished on the main thread. A quick double tap therefore calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardViewWeight, "field 'cardViewWeight' and method 'onViewClicked'");
    target.cardViewWeight = Utils.castView(view, R.id.cardViewWeight, "field 'cardViewWeight'", CardView.class);
    view2131296403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardViewOnboarding, "field 'cardViewOnboarding' and method 'onViewClicked'");
    target.cardViewOnboarding = Utils.castView(view, R.id.cardViewOnboarding, "field 'cardViewOnboarding'", CardView.class);
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvOnboardingState = Utils.findRequiredViewAsType(source, R.id.tv_onboarding_state, "field 'tvOnboardingState'", TextView.class);
    target.tvTitleUpdate = Utils.findRequiredViewAsType(source, R.id.tv_title_update, "field 'tvTitleUpdate'", TextView.class);
    target.tvUpdateState = Utils.findRequiredViewAsType(source, R.id.tv_update_state, "field 'tvUpdateState'", TextView.class);
    target.ivUpdate = Utils.findRequiredViewAsType(source, R.id.iv_update, "field 'ivUpdate'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cardViewUpdate, "field 'cardViewUpdate' and method 'onViewClicked'");
    target.cardViewUpdate = Utils.castView(view, R.id.cardViewUpdate, "field 'cardViewUpdate'", CardView.class);
    view2131296402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_view_share_logs, "field 'cardViewShareLogs' and method 'onViewClicked'");
    target.cardViewShareLogs = Utils.castView(view, R.id.card_view_share_logs, "field 'cardViewShareLogs'", CardView.class);
    view2131296451 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardBluetoothSettings, "field 'cardBluetoothSettings' and method 'onViewClicked'");
    target.cardBluetoothSettings = Utils.castView(view, R.id.cardBluetoothSettings, "field 'cardBluetoothSettings'", CardView.class);
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are only looked up and cast.
    target.switchBluetoothState = Utils.findRequiredViewAsType(source, R.id.switchBluetoothState, "field 'switchBluetoothState'", SwitchCompat.class);
    target.tvAutoConnectBluetoothState = Utils.findRequiredViewAsType(source, R.id.tv_auto_connect_state, "field 'tvAutoConnectBluetoothState'", TextView.class);
    target.switchOnboardingTutorialState = Utils.findRequiredViewAsType(source, R.id.switchOnboardingTutorialState, "field 'switchOnboardingTutorialState'", SwitchCompat.class);
    target.spinnerLanguage = Utils.findRequiredViewAsType(source, R.id.spinner_language, "field 'spinnerLanguage'", Spinner.class);
    target.cardViewLanguageList = Utils.findRequiredViewAsType(source, R.id.card_language_list, "field 'cardViewLanguageList'", CardView.class);
    view = Utils.findRequiredView(source, R.id.cardViewHemocuePair, "field 'cardViewHemocuePair' and method 'onViewClicked'");
    target.cardViewHemocuePair = Utils.castView(view, R.id.cardViewHemocuePair, "field 'cardViewHemocuePair'", CardView.class);
    view2131296398 = view;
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
    SettingsActivity target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity keeps no references to these views after unbinding.
    target.cardViewSettings = null;
    target.tvSettingsDesc = null;
    target.toolbar = null;
    target.cardViewThermometer = null;
    target.cardViewWeight = null;
    target.cardViewOnboarding = null;
    target.tvOnboardingState = null;
    target.tvTitleUpdate = null;
    target.tvUpdateState = null;
    target.ivUpdate = null;
    target.cardViewUpdate = null;
    target.cardViewShareLogs = null;
    target.cardBluetoothSettings = null;
    target.switchBluetoothState = null;
    target.tvAutoConnectBluetoothState = null;
    target.switchOnboardingTutorialState = null;
    target.spinnerLanguage = null;
    target.cardViewLanguageList = null;
    target.cardViewHemocuePair = null;

    // Clearing each card's listener drops the card's reference to the anonymous listener, which
    // holds the target activity.
    view2131296401.setOnClickListener(null);
    view2131296401 = null;
    view2131296403.setOnClickListener(null);
    view2131296403 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
    view2131296402.setOnClickListener(null);
    view2131296402 = null;
    view2131296451.setOnClickListener(null);
    view2131296451 = null;
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
    view2131296398.setOnClickListener(null);
    view2131296398 = null;
  }
}
