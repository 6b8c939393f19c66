/*
 * Connects VisitSearchByDateFragment's annotated fields to the views of the inflated fragment
 * layout. It routes clicks on the left arrow, the date text and the right arrow to the single
 * onViewClicked(View), which tells them apart by id. The fragment keeps the returned Unbinder and
 * calls unbind in onDestroyView, which nulls every field and detaches the three click listeners.
 */
package com.veldatia.ezdx.ezdx.test.symptomVisitList.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class VisitSearchByDateFragment_ViewBinding implements Unbinder {
  private VisitSearchByDateFragment target;

  /**
   * Each of these three fields holds one clickable view, kept only so that unbind can remove its
   * listener.
   */
  private View view2131296657;

  private View view2131297533;

  private View view2131296658;

  @UiThread
  public VisitSearchByDateFragment_ViewBinding(final VisitSearchByDateFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails if its id is missing from the layout, so every bound field needs a
    // matching view.
    view = Utils.findRequiredView(source, R.id.ib_date_left, "field 'ibDateLeft' and method 'onViewClicked'");
    target.ibDateLeft = Utils.castView(view, R.id.ib_date_left, "field 'ibDateLeft'", ImageButton.class);
    view2131296657 = view;
    // The clicked view itself is passed on, so onViewClicked can switch on its id. Debouncing
    // drops rapid repeat taps, so a quick double tap on an arrow moves the date by one day, not
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_selected_date, "field 'tvSelectedDate' and method 'onViewClicked'");
    target.tvSelectedDate = Utils.castView(view, R.id.tv_selected_date, "field 'tvSelectedDate'", TextView.class);
    view2131297533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_date_right, "field 'ibDateRight' and method 'onViewClicked'");
    target.ibDateRight = Utils.castView(view, R.id.ib_date_right, "field 'ibDateRight'", ImageButton.class);
    view2131296658 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views get no listeners. In unbind they only need to be set to null.
    target.cardSearchBar = Utils.findRequiredViewAsType(source, R.id.card_search_bar, "field 'cardSearchBar'", CardView.class);
    target.rvSearchItems = Utils.findRequiredViewAsType(source, R.id.rv_search_items, "field 'rvSearchItems'", RecyclerView.class);
    target.cardSearchView = Utils.findRequiredViewAsType(source, R.id.card_search_view, "field 'cardSearchView'", CardView.class);
    target.tvDateSearchStatus = Utils.findRequiredViewAsType(source, R.id.tv_date_search_status, "field 'tvDateSearchStatus'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitSearchByDateFragment target = this.target;
    // A second call throws, because the first call clears target. The fragment must therefore
    // unbind once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibDateLeft = null;
    target.tvSelectedDate = null;
    target.ibDateRight = null;
    target.cardSearchBar = null;
    target.rvSearchItems = null;
    target.cardSearchView = null;
    target.tvDateSearchStatus = null;
    target.progressBar = null;

    // The listeners are detached so that the views stop calling into the fragment after its view
    // is destroyed.
    view2131296657.setOnClickListener(null);
    view2131296657 = null;
    view2131297533.setOnClickListener(null);
    view2131297533 = null;
    view2131296658.setOnClickListener(null);
    view2131296658 = null;
  }
}
