/*
 * Connects the annotated fields of EcgGraph3x4Activity to views in its layout and routes btnRight
 * clicks to onViewClicked. The one-argument constructor searches the window's decor view. unbind
 * nulls those fields and removes the click listener, and it may be called only once per binding.
 */
package com.veldatia.ezdx.ezdx.test.ecg.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class EcgGraph3x4Activity_ViewBinding implements Unbinder {
  private EcgGraph3x4Activity target;

  private View btnRightView;

  @UiThread
  public EcgGraph3x4Activity_ViewBinding(EcgGraph3x4Activity target) {
    // The window's decor view is the root, so the activity's content has to be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcgGraph3x4Activity_ViewBinding(final EcgGraph3x4Activity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception if the id is missing or the view has a different type,
    // so the layout has to contain all five views.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTextView = Utils.findRequiredViewAsType(source, R.id.toolbarTextView, "field 'toolbarTextView'", TextView.class);
    target.rlEcgToolbar = Utils.findRequiredViewAsType(source, R.id.rlEcgToolbar, "field 'rlEcgToolbar'", RelativeLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.ecg_coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    // The debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EcgGraph3x4Activity target = this.target;
    // A second unbind throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTextView = null;
    target.rlEcgToolbar = null;
    target.coordinatorLayout = null;
    target.btnRight = null;

    // Removing the listener drops the reference from the button back to the target.
    btnRightView.setOnClickListener(null);
    btnRightView = null;
  }
}
