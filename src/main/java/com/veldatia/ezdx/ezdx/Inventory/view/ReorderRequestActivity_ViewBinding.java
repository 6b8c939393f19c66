/*
 * Binds the activity's views by ID: it assigns the RecyclerView, toolbar and order button to the
 * activity's fields and routes order-button clicks to the activity's onClick. unbind reverses all
 * of this, and it may be called once per binding.
 */
package com.veldatia.ezdx.ezdx.Inventory.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class ReorderRequestActivity_ViewBinding implements Unbinder {
    private ReorderRequestActivity target;

    /**
     * Holds the button so unbind can remove the click listener it set.
     */
    private View view2131296372;

    @UiThread
    public ReorderRequestActivity_ViewBinding(ReorderRequestActivity target) {
        // Looks up views under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReorderRequestActivity_ViewBinding(final ReorderRequestActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails if the ID is missing or the view has the wrong type.
        target.rv_order = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'rv_order'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.btn_order_now, "field 'btn_order_now' and method 'onClick'");
        target.btn_order_now = Utils.castView(view, R.id.btn_order_now, "field 'btn_order_now'", Button.class);
        view2131296372 = view;
        // ButterKnife's debouncing listener drops clicks that come in rapid succession before
        // calling onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ReorderRequestActivity target = this.target;
        // Clearing target first makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_order = null;
        target.toolbar = null;
        target.btn_order_now = null;

        // Removing the listener stops later clicks from reaching the released activity.
        view2131296372.setOnClickListener(null);
        view2131296372 = null;
    }
}
