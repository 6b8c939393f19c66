/*
 * Binds UrineLookupActivity's toolbar, list and save button to views found by id under the given
 * root, and forwards save clicks to onViewClicked. unbind reverses this, and can be called only
 * once.
 */
package com.veldatia.ezdx.ezdx.support.view;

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

public class UrineLookupActivity_ViewBinding implements Unbinder {
    private UrineLookupActivity target;

    /**
     * Holds the save button so unbind can detach the listener it was given.
     */
    private View view2131296377;

    @UiThread
    public UrineLookupActivity_ViewBinding(UrineLookupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UrineLookupActivity_ViewBinding(final UrineLookupActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The list is looked up under rv_rdtlookup, the id the urine layout uses for its
        // RecyclerView; a layout without it makes this call throw.
        target.rvRdtlookup = Utils.findRequiredViewAsType(source, R.id.rv_rdtlookup, "field 'rvRdtlookup'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        view2131296377 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UrineLookupActivity target = this.target;
        // target is nulled on the first unbind, so a repeat call throws rather than clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rvRdtlookup = null;
        target.btnSave = null;

        // The listener is removed through this binder's own reference, since the activity's
        // btnSave field was nulled just above.
        view2131296377.setOnClickListener(null);
        view2131296377 = null;
    }
}
