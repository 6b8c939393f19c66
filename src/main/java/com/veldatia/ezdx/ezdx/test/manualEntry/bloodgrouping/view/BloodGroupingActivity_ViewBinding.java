/*
 * Connects BloodGroupingActivity's annotated fields to views in its layout and routes clicks on
 * home, btn_right and btn_left to onViewClicked. The constructor looks up each view by id, failing
 * if it is absent or of the wrong type, and keeps the three clickable views so unbind can detach
 * their listeners. unbind may run only once; it nulls the activity's fields and the kept views.
 */
package com.veldatia.ezdx.ezdx.test.manualEntry.bloodgrouping.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.badoualy.stepperindicator.StepperIndicator;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

public class BloodGroupingActivity_ViewBinding implements Unbinder {
    private BloodGroupingActivity target;

    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View homeView;
    private View btnRightView;
    private View btnLeftView;

    @UiThread
    public BloodGroupingActivity_ViewBinding(BloodGroupingActivity target) {
        // With only the activity given, the window's decor view is searched, so setContentView
        // must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BloodGroupingActivity_ViewBinding(final BloodGroupingActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method in the error raised when the view is
        // missing.
        view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'onViewClicked'");
        target.home = Utils.castView(view, R.id.home, "field 'home'", ImageView.class);
        homeView = view;
        // The debouncing listener ignores clicks until a reset posted after the previous click
        // runs, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handling are looked up and cast in one call.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
        target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
        target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", EzdxViewPager.class);
        target.stepper = Utils.findRequiredViewAsType(source, R.id.stepper, "field 'stepper'", StepperIndicator.class);
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'onViewClicked'");
        target.btn_right = Utils.castView(view, R.id.btn_right, "field 'btn_right'", Button.class);
        btnRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onViewClicked'");
        target.btn_left = Utils.castView(view, R.id.btn_left, "field 'btn_left'", Button.class);
        btnLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BloodGroupingActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields removes the activity's references to its views.
        target.home = null;
        target.toolbar = null;
        target.ivPatientPic = null;
        target.tvPatientName = null;
        target.tvCurrentDate = null;
        target.viewpager = null;
        target.stepper = null;
        target.btn_right = null;
        target.btn_left = null;
        target.progressBar = null;

        // Listeners are removed so the views no longer reach the activity through their click
        // handlers.
        homeView.setOnClickListener(null);
        homeView = null;
        btnRightView.setOnClickListener(null);
        btnRightView = null;
        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
    }
}
