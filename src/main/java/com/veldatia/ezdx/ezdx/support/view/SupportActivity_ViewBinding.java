/*
 * Binds SupportActivity's four card fields and sends a click on any of them to the single
 * onViewClicked(View) method, passing the clicked card so the activity can switch on its id. Each
 * card is stored twice, in the activity's field and in a private field here. This lets unbind
 * first null the activity's fields and then detach every listener. The binder must be unbound at
 * most once.
 */
package com.veldatia.ezdx.ezdx.support.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class SupportActivity_ViewBinding implements Unbinder {
    private SupportActivity target;

    /**
     * One field per card, each kept only to detach that card's listener in unbind.
     */
    private View view2131296432;
    private View view2131296431;
    private View view2131296416;
    private View view2131296446;

    @UiThread
    public SupportActivity_ViewBinding(SupportActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SupportActivity_ViewBinding(final SupportActivity target, View source) {
        this.target = target;

        View view;
        // Each card is found untyped and then cast to CardView for the activity field; the same
        // view gets the listener, so the field and the clicked view are one object.
        view = Utils.findRequiredView(source, R.id.card_rdt_lookup, "field 'cardRdtLookup' and method 'onViewClicked'");
        target.cardRdtLookup = Utils.castView(view, R.id.card_rdt_lookup, "field 'cardRdtLookup'", CardView.class);
        view2131296432 = view;
        // DebouncingOnClickListener ignores a click that arrives while another debounced click is
        // still pending, so two cards cannot both fire at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked card, whose id selects the branch in onViewClicked.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_py_update, "field 'cardPyUpdate' and method 'onViewClicked'");
        target.cardPyUpdate = Utils.castView(view, R.id.card_py_update, "field 'cardPyUpdate'", CardView.class);
        view2131296431 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_firmware_update, "field 'cardFirmwareUpdate' and method 'onViewClicked'");
        target.cardFirmwareUpdate = Utils.castView(view, R.id.card_firmware_update, "field 'cardFirmwareUpdate'", CardView.class);
        view2131296416 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_urine_lookup, "field 'cardUrineLookup' and method 'onViewClicked'");
        target.cardUrineLookup = Utils.castView(view, R.id.card_urine_lookup, "field 'cardUrineLookup'", CardView.class);
        view2131296446 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SupportActivity target = this.target;
        // target is nulled on the first unbind, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardRdtLookup = null;
        target.cardPyUpdate = null;
        target.cardFirmwareUpdate = null;
        target.cardUrineLookup = null;

        // Listeners are removed after the activity's fields are nulled; these views are still
        // reachable through this binder's own fields.
        view2131296432.setOnClickListener(null);
        view2131296432 = null;
        view2131296431.setOnClickListener(null);
        view2131296431 = null;
        view2131296416.setOnClickListener(null);
        view2131296416 = null;
        view2131296446.setOnClickListener(null);
        view2131296446 = null;
    }
}
