/*
 * Looks up each required view of the calibration screen inside a source view and stores it in the
 * matching field of the activity. It also attaches debounced click listeners to the right button,
 * the left button and the edit text view, and all three forward to the activity's onViewClicked.
 * Those three views are also kept in fields here so that unbind can detach their listeners later.
 * Construction runs on the UI thread once the views exist, and unbind reverses the binding once,
 * failing on any later call.
 */
package com.veldatia.ezdx.ezdx.test.calibration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;

public class CalibrationActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind sets it to null, which is how unbind detects a repeated call.
     */
    private CalibrationActivity target;

    /**
     * Kept only so unbind can clear the listener attached to the right button.
     */
    private View view2131296376;
    /**
     * Kept only so unbind can clear the listener attached to the left button.
     */
    private View view2131296366;
    /**
     * Kept only so unbind can clear the listener attached to the edit text view.
     */
    private View view2131297406;

    @UiThread
    public CalibrationActivity_ViewBinding(CalibrationActivity target) {
        // Uses the window's decor view as the search root, so ids anywhere in the activity's view
        // hierarchy can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CalibrationActivity_ViewBinding(final CalibrationActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivTutor2 = Utils.findRequiredViewAsType(source, R.id.iv_tutor_2, "field 'ivTutor2'", ImageView.class);
        target.cardHowTo = Utils.findRequiredViewAsType(source, R.id.card_how_to, "field 'cardHowTo'", CardView.class);
        target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
        target.llAnimationLayout = Utils.findRequiredViewAsType(source, R.id.ll_animation_layout, "field 'llAnimationLayout'", LinearLayout.class);
        target.progressBarHorizontal = Utils.findRequiredViewAsType(source, R.id.progressBarHorizontal, "field 'progressBarHorizontal'", ProgressBar.class);
        target.tvProcessingTips = Utils.findRequiredViewAsType(source, R.id.tv_processing_tips, "field 'tvProcessingTips'", TextView.class);
        target.llProgressState = Utils.findRequiredViewAsType(source, R.id.ll_progress_state, "field 'llProgressState'", LinearLayout.class);
        // Fetched as a plain View first because the same reference is both cast into the typed
        // field and kept for later listener removal.
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
        target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
        view2131296376 = view;
        // DebouncingOnClickListener ignores a click that comes too soon after one already handled,
        // so rapid taps do not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The three clickable views share this handler, and the activity tells them apart
                // by the view passed in.
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
        target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
        view2131296366 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.progressBarWait = Utils.findRequiredViewAsType(source, R.id.progressBar_wait, "field 'progressBarWait'", ProgressBarCircularIndeterminate.class);
        target.llInstructionLayout = Utils.findRequiredViewAsType(source, R.id.ll_instruction_layout, "field 'llInstructionLayout'", LinearLayout.class);
        target.tvCurrentCode = Utils.findRequiredViewAsType(source, R.id.tv_current_code, "field 'tvCurrentCode'", TextView.class);
        target.tvLotNo = Utils.findRequiredViewAsType(source, R.id.tv_lot_no, "field 'tvLotNo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        view2131297406 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CalibrationActivity target = this.target;
        // Fails fast on a second call, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field lets the activity drop its references to the views after
        // unbind.
        target.toolbar = null;
        target.tvTitle = null;
        target.ivTutor2 = null;
        target.cardHowTo = null;
        target.animationView = null;
        target.llAnimationLayout = null;
        target.progressBarHorizontal = null;
        target.tvProcessingTips = null;
        target.llProgressState = null;
        target.btnRight = null;
        target.btnLeft = null;
        target.progressBarWait = null;
        target.llInstructionLayout = null;
        target.tvCurrentCode = null;
        target.tvLotNo = null;
        target.tvEdit = null;

        // Detaching the listeners breaks each anonymous listener's hold on the target, so the
        // activity is not kept reachable through a view that outlives it.
        view2131296376.setOnClickListener(null);
        view2131296376 = null;
        view2131296366.setOnClickListener(null);
        view2131296366 = null;
        view2131297406.setOnClickListener(null);
        view2131297406 = null;
    }
}
