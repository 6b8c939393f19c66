/*
 * Fills SplashActivity's two bound view fields by id, from the activity's decor view or from a
 * given root view, and sets them back to null on unbind. If a view is missing or has the wrong
 * type, binding fails and the message names the field.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.coordinatorLayoutSplashScreen = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_splash_screen, "field 'coordinatorLayoutSplashScreen'", CoordinatorLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // unbind may run only once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayoutSplashScreen = null;
    target.tvVersion = null;
  }
}
