/*
 * Connects AddPanelActivity's annotated fields to views found by id, and routes clicks on the done
 * view to onViewClicked through a debouncing listener that drops rapid repeated taps. unbind
 * reverses all of it and can run only once.
 */
package com.veldatia.ezdx.ezdx.panel.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class AddPanelActivity_ViewBinding implements Unbinder {
  private AddPanelActivity target;

  private View doneView;

  @UiThread
  public AddPanelActivity_ViewBinding(AddPanelActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPanelActivity_ViewBinding(final AddPanelActivity target, View source) {
    this.target = target;

    View view;
    target.tilPanelName = Utils.findRequiredViewAsType(source, R.id.til_panel_name, "field 'tilPanelName'", TextInputLayout.class);
    target.gridLayout = Utils.findRequiredViewAsType(source, R.id.grid_layout, "field 'gridLayout'", GridLayout.class);
    view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onViewClicked'");
    target.done = Utils.castView(view, R.id.done, "field 'done'", ImageView.class);
    doneView = view;
    // The listener captures the activity, so it is detached again in unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPanelActivity target = this.target;
    // A second unbind fails fast because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilPanelName = null;
    target.gridLayout = null;
    target.done = null;
    target.toolbar = null;

    doneView.setOnClickListener(null);
    doneView = null;
  }
}
