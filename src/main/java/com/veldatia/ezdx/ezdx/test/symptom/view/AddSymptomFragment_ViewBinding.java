/*
 * Connects AddSymptomFragment's view fields and its click handler to views in an inflated layout,
 * and disconnects them again. The constructor looks up the search field and the chip layout by id
 * and assigns them to the fragment. It routes clicks on the search field to onViewClicked. unbind
 * clears those fields and the listener, and may run only once.
 */
package com.veldatia.ezdx.ezdx.test.symptom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.veldatia.ezdx.ezdx.R;

public class AddSymptomFragment_ViewBinding implements Unbinder {
  private AddSymptomFragment target;

  private View view2131297531;

  @UiThread
  public AddSymptomFragment_ViewBinding(final AddSymptomFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so the layout must contain both
    // ids.
    view = Utils.findRequiredView(source, R.id.tv_search_symptom, "field 'tvSearchSymptom' and method 'onViewClicked'");
    target.tvSearchSymptom = Utils.castView(view, R.id.tv_search_symptom, "field 'tvSearchSymptom'", TextView.class);
    view2131297531 = view;
    // A debouncing listener drops rapid repeat taps, so one tap launches one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.chipLayout = Utils.findRequiredViewAsType(source, R.id.chip_layout, "field 'chipLayout'", FlexboxLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSymptomFragment target = this.target;
    // A second unbind call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearchSymptom = null;
    target.chipLayout = null;

    // view2131297531 is kept only so that its listener can be detached here.
    view2131297531.setOnClickListener(null);
    view2131297531 = null;
  }
}
