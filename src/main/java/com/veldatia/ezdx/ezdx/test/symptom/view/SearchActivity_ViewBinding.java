/*
 * Connects SearchActivity's annotated view fields to views found under a root view, and sends
 * clicks on the clear and back views to clearText and dismissdialog. unbind undoes both, so the
 * activity no longer holds the views.
 */
package com.veldatia.ezdx.ezdx.test.symptom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.DotProgressBar;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    /**
     * The clear and back views are kept here so unbind can remove their click listeners.
     */
    private View view2131297106;

    private View view2131297110;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        // Without an explicit root, lookups search the activity window's decor view, so
        // setContentView must have run before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from the layout or the view has the
        // wrong type, so a layout change shows up at bind time rather than as a later null.
        target.Title = Utils.findRequiredViewAsType(source, R.id.tv_searchTitle, "field 'Title'", AppCompatTextView.class);
        target.no_search_result = Utils.findRequiredViewAsType(source, R.id.stub_no_search_result, "field 'no_search_result'", FrameLayout.class);
        target.main_search_layout = Utils.findRequiredViewAsType(source, R.id.main_search_layout, "field 'main_search_layout'", CardView.class);
        target.searchList = Utils.findRequiredViewAsType(source, R.id.searchList, "field 'searchList'", LinearLayout.class);
        // The cross view is both a field and a click target, so it is looked up once, then cast
        // and given a listener.
        view = Utils.findRequiredView(source, R.id.searchCross, "field 'searchCross' and method 'clearText'");
        target.searchCross = Utils.castView(view, R.id.searchCross, "field 'searchCross'", AppCompatTextView.class);
        view2131297106 = view;
        // DebouncingOnClickListener filters out rapid repeated clicks before calling clearText.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearText();
            }
        });
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'searchEdit'", EditText.class);
        target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", DotProgressBar.class);
        target.variantloading = Utils.findRequiredViewAsType(source, R.id.variantloading, "field 'variantloading'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.search_backImageView, "method 'dismissdialog'");
        view2131297110 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismissdialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.Title = null;
        target.no_search_result = null;
        target.main_search_layout = null;
        target.searchList = null;
        target.searchCross = null;
        target.searchEdit = null;
        target.loader = null;
        target.variantloading = null;

        // Removing the listeners means the views no longer reference this binding or the activity.
        view2131297106.setOnClickListener(null);
        view2131297106 = null;
        view2131297110.setOnClickListener(null);
        view2131297110 = null;
    }
}
