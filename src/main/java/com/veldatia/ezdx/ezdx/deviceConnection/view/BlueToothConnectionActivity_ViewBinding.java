/*
 * Connects the activity to its layout for ButterKnife. The constructor looks up each required view
 * by id in the source view, assigns it to the activity's fields, and wires the refresh image's
 * clicks to onViewClicked. unbind clears those fields and the click listener and can run only
 * once.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;

public class BlueToothConnectionActivity_ViewBinding implements Unbinder {
  private BlueToothConnectionActivity target;

  /**
   * Holds the refresh view so unbind can remove its click listener.
   */
  private View view2131296740;

  @UiThread
  public BlueToothConnectionActivity_ViewBinding(BlueToothConnectionActivity target) {
    // Uses the window's decor view as the root to search for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlueToothConnectionActivity_ViewBinding(BlueToothConnectionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the message names the field and method
    // that depend on it.
    view = Utils.findRequiredView(source, R.id.iv_refresh_bluetooth, "field 'ivRefreshBluetooth' and method 'onViewClicked'");
    target.ivRefreshBluetooth = Utils.castView(view, R.id.iv_refresh_bluetooth, "field 'ivRefreshBluetooth'", ImageView.class);
    view2131296740 = view;
    // The debounced listener lets rapid repeated taps trigger onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBarCircularIndetermininate = Utils.findRequiredViewAsType(source, R.id.progressBarCircularIndetermininate, "field 'progressBarCircularIndetermininate'", ProgressBarCircularIndeterminate.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.recyclerViewAvailableDevices = Utils.findRequiredViewAsType(source, R.id.recycler_view_available_devices, "field 'recyclerViewAvailableDevices'", RecyclerView.class);
    target.recyclerViewPairedDevices = Utils.findRequiredViewAsType(source, R.id.recycler_view_paired_devices, "field 'recyclerViewPairedDevices'", RecyclerView.class);
    target.tvNoResultFound = Utils.findRequiredViewAsType(source, R.id.tv_empty_list, "field 'tvNoResultFound'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlueToothConnectionActivity target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRefreshBluetooth = null;
    target.toolbar = null;
    target.progressBarCircularIndetermininate = null;
    target.animationView = null;
    target.recyclerViewAvailableDevices = null;
    target.recyclerViewPairedDevices = null;
    target.tvNoResultFound = null;

    // Detaching the listener stops later clicks from reaching the unbound activity.
    view2131296740.setOnClickListener(null);
    view2131296740 = null;
  }
}
