/*
 * Looks up each view the history activity marks with BindView by resource id in a source view and
 * casts it into the matching field; unbind clears those fields again.
 */
package com.veldatia.ezdx.ezdx.ipan.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;

public class IpanHistoryActivity_ViewBinding implements Unbinder {

    private IpanHistoryActivity target;

    @UiThread
    public IpanHistoryActivity_ViewBinding(IpanHistoryActivity target) {
        // With only the activity given, the window's decor view is searched, which covers the
        // whole content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IpanHistoryActivity_ViewBinding(IpanHistoryActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field from the quoted
        // text, when the id is absent or the view has another type.
        target.rvPatient = Utils.findRequiredViewAsType(source, R.id.recycler_view_patient, "field 'rvPatient'", RecyclerView.class);
        target.tv_empty_list = Utils.findRequiredViewAsType(source, R.id.tv_empty_list, "field 'tv_empty_list'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBarCircularIndeterminate.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IpanHistoryActivity target = this.target;
        // target is nulled first, so a second unbind call throws instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPatient = null;
        target.tv_empty_list = null;
        target.progressBar = null;
        target.swipeRefresh = null;
    }
}
