/*
 * Links the fragment's view fields to views in the inflated layout and sends search button clicks
 * to onViewClicked. unbind reverses the linking. Each required lookup throws if its id is missing
 * from the layout or the view has another type.
 */
package com.veldatia.ezdx.ezdx.test.symptomVisitList.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class VisitSearchByPatientFragment_ViewBinding implements Unbinder {
  private VisitSearchByPatientFragment target;

  /**
   * Kept so unbind can remove the click listener that was set on it.
   */
  private View btnSearchView;

  @UiThread
  public VisitSearchByPatientFragment_ViewBinding(final VisitSearchByPatientFragment target,
      View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onViewClicked'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", Button.class);
    btnSearchView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so one quick double tap starts at most
    // one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cardSearchBar = Utils.findRequiredViewAsType(source, R.id.card_search_bar, "field 'cardSearchBar'", CardView.class);
    target.rvSearchItems = Utils.findRequiredViewAsType(source, R.id.rv_search_items, "field 'rvSearchItems'", RecyclerView.class);
    target.cardSearchView = Utils.findRequiredViewAsType(source, R.id.card_search_view, "field 'cardSearchView'", CardView.class);
    target.tvPatientSearchStatus = Utils.findRequiredViewAsType(source, R.id.tv_patient_search_status, "field 'tvPatientSearchStatus'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitSearchByPatientFragment target = this.target;
    // A second call throws. The fragment calls unbind once in onDestroyView, and each onCreateView
    // makes a new binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.btnSearch = null;
    target.cardSearchBar = null;
    target.rvSearchItems = null;
    target.cardSearchView = null;
    target.tvPatientSearchStatus = null;
    target.progressBar = null;

    // Removing the listener stops the button from calling back into the fragment after its fields
    // are cleared.
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
  }
}
