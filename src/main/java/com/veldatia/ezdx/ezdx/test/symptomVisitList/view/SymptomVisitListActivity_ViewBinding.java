/*
 * Connects SymptomVisitListActivity's annotated fields to the views in its layout, wires the
 * refresh icon's click to onViewClicked, and undoes both in unbind. Each lookup fails if its id is
 * absent from the layout, so a view removed from the layout needs its field removed too.
 */
package com.veldatia.ezdx.ezdx.test.symptomVisitList.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class SymptomVisitListActivity_ViewBinding implements Unbinder {
  private SymptomVisitListActivity target;

  private View view2131296741;

  @UiThread
  public SymptomVisitListActivity_ViewBinding(SymptomVisitListActivity target) {
    // The one-argument form searches from the window's decor view, so the activity's content view
    // must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SymptomVisitListActivity_ViewBinding(final SymptomVisitListActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    // Looked up once and kept in a field, so that unbind can remove the click listener from this
    // same view.
    view = Utils.findRequiredView(source, R.id.iv_refresh_data, "field 'ivRefreshData' and method 'onViewClicked'");
    target.ivRefreshData = Utils.castView(view, R.id.iv_refresh_data, "field 'ivRefreshData'", ImageView.class);
    view2131296741 = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a quick double tap starts
    // one refresh rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.progressBarRefresh = Utils.findRequiredViewAsType(source, R.id.progress_bar_refresh, "field 'progressBarRefresh'", ProgressBar.class);
    target.spinnerSort = Utils.findRequiredViewAsType(source, R.id.spinner_sort, "field 'spinnerSort'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SymptomVisitListActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.mainLayout = null;
    target.ivRefreshData = null;
    target.progressBarRefresh = null;
    target.spinnerSort = null;

    // The listener is detached so that the view no longer holds a path back to the activity
    // through the anonymous listener.
    view2131296741.setOnClickListener(null);
    view2131296741 = null;
  }
}
