/*
 * Finds the toolbar, recycler, empty-list text, progress bar and swipe layout of the patient list
 * by resource id and stores them in the activity's fields; unbind sets them back to null.
 */
package com.veldatia.ezdx.ezdx.ipan.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;

public class IpanPatientList_ViewBinding implements Unbinder {

    private IpanPatientList target;

    @UiThread
    public IpanPatientList_ViewBinding(IpanPatientList target) {
        // Searching the window's decor view reaches every view of the content layout set before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IpanPatientList_ViewBinding(IpanPatientList target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, naming the field from the quoted text, if the
        // id is missing from the layout or the view has another type; here the toolbar is required
        // too, unlike on the history screen.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rvPatient = Utils.findRequiredViewAsType(source, R.id.recycler_view_patient, "field 'rvPatient'", RecyclerView.class);
        target.tv_empty_list = Utils.findRequiredViewAsType(source, R.id.tv_empty_list, "field 'tv_empty_list'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBarCircularIndeterminate.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IpanPatientList target = this.target;
        // Clearing target before the fields makes a repeated unbind fail at once instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rvPatient = null;
        target.tv_empty_list = null;
        target.progressBar = null;
        target.swipeRefresh = null;
    }
}
