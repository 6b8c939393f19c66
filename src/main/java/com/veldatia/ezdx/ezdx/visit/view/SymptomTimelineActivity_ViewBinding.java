package com.veldatia.ezdx.ezdx.visit.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

/**
 * Binds SymptomTimelineActivity's root layout and progress bar; the screen has no bound clicks.
 */
public class SymptomTimelineActivity_ViewBinding implements Unbinder {
  private SymptomTimelineActivity target;

  /**
   * The activity form searches the whole window's decor view, so the layout must be set first.
   */
  @UiThread
  public SymptomTimelineActivity_ViewBinding(SymptomTimelineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SymptomTimelineActivity_ViewBinding(SymptomTimelineActivity target, View source) {
    this.target = target;

    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SymptomTimelineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.progressBar = null;
  }
}
