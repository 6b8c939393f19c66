/*
 * Looks up the views of a firmware update screen under a root view, stores each one in a field of
 * the given activity, and sends debounced clicks on the check-for-updates text to the activity's
 * onViewClicked. The binding keeps the activity and that clickable view so that unbind can clear
 * every field and detach the listener, which it does once only.
 */
package com.veldatia.ezdx.ezdx.support.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class FirmwareUpdateActivity_ViewBinding implements Unbinder {
  private FirmwareUpdateActivity target;

  private View checkForUpdatesView;

  @UiThread
  public FirmwareUpdateActivity_ViewBinding(FirmwareUpdateActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set, or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirmwareUpdateActivity_ViewBinding(final FirmwareUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    // One lookup serves both the field and the click listener, so the error text names both if the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.tv_check_for_updates, "field 'tvCheckForUpdates' and method 'onViewClicked'");
    target.tvCheckForUpdates = Utils.castView(view, R.id.tv_check_for_updates, "field 'tvCheckForUpdates'", TextView.class);
    // Kept here so unbind can still reach the view after the activity's field has been set to
    // null.
    checkForUpdatesView = view;
    // The debouncing listener drops taps that arrive before the previous one is handled, which
    // avoids duplicate onViewClicked calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.progressCheckForUpdates = Utils.findRequiredViewAsType(source, R.id.progress_check_for_updates, "field 'progressCheckForUpdates'", ProgressBar.class);
    target.rlCheckForUpdates = Utils.findRequiredViewAsType(source, R.id.rl_check_for_updates, "field 'rlCheckForUpdates'", RelativeLayout.class);
    target.tvLastUpdatedOn = Utils.findRequiredViewAsType(source, R.id.tv_last_updated_on, "field 'tvLastUpdatedOn'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvRemainingBytes = Utils.findRequiredViewAsType(source, R.id.tv_remaining_bytes, "field 'tvRemainingBytes'", TextView.class);
    target.tvApproxTime = Utils.findRequiredViewAsType(source, R.id.tv_approx_time, "field 'tvApproxTime'", TextView.class);
    target.cardInfo = Utils.findRequiredViewAsType(source, R.id.card_info, "field 'cardInfo'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmwareUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails at the check above.
    this.target = null;

    target.toolbar = null;
    target.tvStatus = null;
    target.tvCheckForUpdates = null;
    target.progressCheckForUpdates = null;
    target.rlCheckForUpdates = null;
    target.tvLastUpdatedOn = null;
    target.progressBar = null;
    target.tvRemainingBytes = null;
    target.tvApproxTime = null;
    target.cardInfo = null;

    // The anonymous listener holds the activity, so detaching it stops this view from keeping the
    // activity reachable.
    checkForUpdatesView.setOnClickListener(null);
    checkForUpdatesView = null;
  }
}
