package com.veldatia.ezdx.ezdx.test.ecg.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

/**
 * Binds EcgGraphActivity's chart container and toolbar; the screen has no bound clicks.
 */
public class EcgGraphActivity_ViewBinding implements Unbinder {
  private EcgGraphActivity target;

  /**
   * The activity form searches the whole window's decor view, so the layout must be set first.
   */
  @UiThread
  public EcgGraphActivity_ViewBinding(EcgGraphActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcgGraphActivity_ViewBinding(EcgGraphActivity target, View source) {
    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcgGraphActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
    target.toolbar = null;
  }
}
