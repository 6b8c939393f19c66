/*
 * Connects a PyUpdateActivity's view fields to the views in its layout, routes clicks on the
 * check-for-updates text to the activity, and undoes both in unbind. The constructors look up each
 * view by id under a root view, which is the window's decor view by default, and store it straight
 * into the activity's fields. The activity must therefore have set its content view before
 * binding. The clickable view is also kept in a field of this binder, so unbind can detach its
 * listener after the activity's fields are cleared.
 */
package com.veldatia.ezdx.ezdx.support.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class PyUpdateActivity_ViewBinding implements Unbinder {
    private PyUpdateActivity target;

    /**
     * Kept only so unbind can remove the click listener from the same view that received it.
     */
    private View view2131297384;

    @UiThread
    public PyUpdateActivity_ViewBinding(PyUpdateActivity target) {
        // The decor view is the search root, so every id below must be present somewhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PyUpdateActivity_ViewBinding(final PyUpdateActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted text names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        // This view feeds both the field and the click listener, so it is fetched untyped first
        // and cast separately.
        view = Utils.findRequiredView(source, R.id.tv_check_for_updates, "field 'tvCheckForUpdates' and method 'onViewClicked'");
        target.tvCheckForUpdates = Utils.castView(view, R.id.tv_check_for_updates, "field 'tvCheckForUpdates'", TextView.class);
        view2131297384 = view;
        // DebouncingOnClickListener ignores further clicks posted before the current one is
        // handled, so rapid taps call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.progressCheckForUpdates = Utils.findRequiredViewAsType(source, R.id.progress_check_for_updates, "field 'progressCheckForUpdates'", ProgressBar.class);
        target.rlCheckForUpdates = Utils.findRequiredViewAsType(source, R.id.rl_check_for_updates, "field 'rlCheckForUpdates'", RelativeLayout.class);
        target.tvLastUpdatedOn = Utils.findRequiredViewAsType(source, R.id.tv_last_updated_on, "field 'tvLastUpdatedOn'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.tvRemainingBytes = Utils.findRequiredViewAsType(source, R.id.tv_remaining_bytes, "field 'tvRemainingBytes'", TextView.class);
        target.tvApproxTime = Utils.findRequiredViewAsType(source, R.id.tv_approx_time, "field 'tvApproxTime'", TextView.class);
        target.cardInfo = Utils.findRequiredViewAsType(source, R.id.card_info, "field 'cardInfo'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PyUpdateActivity target = this.target;
        // target is nulled on the first unbind, so a second call fails here instead of touching
        // already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tvStatus = null;
        target.tvCheckForUpdates = null;
        target.progressCheckForUpdates = null;
        target.rlCheckForUpdates = null;
        target.tvLastUpdatedOn = null;
        target.progressBar = null;
        target.tvRemainingBytes = null;
        target.tvApproxTime = null;
        target.cardInfo = null;

        // Clearing the listener drops the anonymous class's hold on the activity, which it reaches
        // through the final target parameter.
        view2131297384.setOnClickListener(null);
        view2131297384 = null;
    }
}
