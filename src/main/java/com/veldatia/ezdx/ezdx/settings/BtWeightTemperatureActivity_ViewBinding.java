/*
 * Binds BtWeightTemperatureActivity's annotated view fields to views found in a layout and routes
 * clicks on the Redo button to onViewClicked; unbind clears those references and the listener.
 */
package com.veldatia.ezdx.ezdx.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.veldatia.ezdx.ezdx.R;

public class BtWeightTemperatureActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which uses it to detect a second call.
     */
    private BtWeightTemperatureActivity target;
    /**
     * Kept so unbind can detach the click listener after the target's own btnRedo field is nulled.
     */
    private View btnRedoView;

    @UiThread
    public BtWeightTemperatureActivity_ViewBinding(BtWeightTemperatureActivity target) {
        // Looks views up in the activity's window decor view, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BtWeightTemperatureActivity_ViewBinding(final BtWeightTemperatureActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.rlSearching = Utils.findRequiredViewAsType(source, R.id.rl_searching, "field 'rlSearching'", RelativeLayout.class);
        // The Redo view is found once and serves as both the field and the click source;
        // DebouncingOnClickListener passes each click on to onViewClicked.
        view = Utils.findRequiredView(source, R.id.btn_redo, "field 'btnRedo' and method 'onViewClicked'");
        target.btnRedo = Utils.castView(view, R.id.btn_redo, "field 'btnRedo'", Button.class);
        btnRedoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BtWeightTemperatureActivity target = this.target;
        // A second unbind throws instead of reaching the already nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.animationView = null;
        target.tvStatus = null;
        target.rlSearching = null;
        target.btnRedo = null;

        btnRedoView.setOnClickListener(null);
        btnRedoView = null;
    }
}
