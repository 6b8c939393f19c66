/*
 * Binds IntroActivity's pager and page indicator by id through ButterKnife. The one-argument
 * constructor searches the window's decor view, and unbind nulls both fields once, throwing if
 * called again.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;
import com.viewpagerindicator.CirclePageIndicator;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  @UiThread
  public IntroActivity_ViewBinding(IntroActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroActivity_ViewBinding(IntroActivity target, View source) {
    this.target = target;

    // Both views are required: a missing id or wrong class throws here rather than leaving a null
    // field.
    target.introScreenViewPager = Utils.findRequiredViewAsType(source, R.id.introScreenViewPager, "field 'introScreenViewPager'", ViewPager.class);
    target.inkPageIndicatorIntro = Utils.findRequiredViewAsType(source, R.id.inkPageIndicatorIntro, "field 'inkPageIndicatorIntro'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first is what makes a repeat unbind hit the exception.
    this.target = null;

    target.introScreenViewPager = null;
    target.inkPageIndicatorIntro = null;
  }
}
