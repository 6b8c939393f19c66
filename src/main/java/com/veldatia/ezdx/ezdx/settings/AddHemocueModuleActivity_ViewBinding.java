/*
 * Connects AddHemocueModuleActivity to its layout for Butter Knife. The constructor looks up seven
 * views by id, checks their types and stores them in the activity's fields. The bottom button is
 * found once as a plain view, then cast to Button for the field and given a debouncing listener
 * that calls onViewClicked. unbind reverses this exactly once: it nulls every field and detaches
 * the listener, and a second call throws.
 */
package com.veldatia.ezdx.ezdx.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.veldatia.ezdx.ezdx.R;

public class AddHemocueModuleActivity_ViewBinding implements Unbinder {
  private AddHemocueModuleActivity target;

  private View btnLeftView;

  @UiThread
  public AddHemocueModuleActivity_ViewBinding(AddHemocueModuleActivity target) {
    // Without an explicit root, views are searched under the window's decor view, so this form
    // works only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddHemocueModuleActivity_ViewBinding(final AddHemocueModuleActivity target, View source) {
    this.target = target;

    View view;
    target.layoutSteps = Utils.findRequiredViewAsType(source, R.id.layout_steps, "field 'layoutSteps'", ConstraintLayout.class);
    target.tvFailedState = Utils.findRequiredViewAsType(source, R.id.tv_failed_state, "field 'tvFailedState'", TextView.class);
    target.tvProcessingTips = Utils.findRequiredViewAsType(source, R.id.tv_processing_tips, "field 'tvProcessingTips'", TextView.class);
    // The description names both the field and the click method, because this one lookup serves
    // both; a missing id is reported with that text.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    // The cast is checked separately, so a view of another type fails here with the field named.
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    btnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.progressBarHorizontal = Utils.findRequiredViewAsType(source, R.id.progressBarHorizontal, "field 'progressBarHorizontal'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddHemocueModuleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail fast instead of touching views again.
    this.target = null;

    target.layoutSteps = null;
    target.tvFailedState = null;
    target.tvProcessingTips = null;
    target.btnLeft = null;
    target.toolbar = null;
    target.animationView = null;
    target.progressBarHorizontal = null;

    // Detaches the listener so the button no longer refers back to the activity.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
