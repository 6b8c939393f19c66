/*
 * Binds and unbinds BaseDrawerActivity's two view fields. The one-argument constructor searches
 * the window's decor view. The two-argument constructor looks up frame_layout_dashboard and
 * toolbarDashboard under the given root and casts them; the quoted field names appear only in the
 * error raised when a view is missing or of another type. unbind clears the stored target first,
 * so a second call throws IllegalStateException.
 */
package com.veldatia.ezdx.ezdx.base.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class BaseDrawerActivity_ViewBinding implements Unbinder {
  private BaseDrawerActivity target;

  @UiThread
  public BaseDrawerActivity_ViewBinding(BaseDrawerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseDrawerActivity_ViewBinding(BaseDrawerActivity target, View source) {
    this.target = target;

    target.frameLayoutContainer = Utils.findRequiredViewAsType(source, R.id.frame_layout_dashboard, "field 'frameLayoutContainer'", FrameLayout.class);
    target.toolbarDashboard = Utils.findRequiredViewAsType(source, R.id.toolbarDashboard, "field 'toolbarDashboard'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDrawerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayoutContainer = null;
    target.toolbarDashboard = null;
  }
}
