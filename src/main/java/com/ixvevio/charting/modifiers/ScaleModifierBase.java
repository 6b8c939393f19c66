package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ScaleGestureDetector;

import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

/**
 * A modifier driven by scale (pinch) gestures. It owns a {@link ScaleGestureDetector}, made on
 * attach from the surface's Context, that reports to this modifier's listener methods.
 */
public abstract class ScaleModifierBase extends ChartModifierBase implements ScaleGestureDetector.OnScaleGestureListener {

    private ScaleGestureDetector scaleGestureDetector;

    protected ScaleModifierBase() {
    }

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        super.attachTo(services);

        final Context context = getContext();
        scaleGestureDetector = context != null ? new ScaleGestureDetector(context, this) : null;
    }

    @Override
    public void detach() {
        scaleGestureDetector = null;
        super.detach();
    }

    @Override
    public void onTouch(ModifierTouchEventArgs args) {
        super.onTouch(args);

        final ScaleGestureDetector detector = scaleGestureDetector;
        if (detector == null) return;

        detector.onTouchEvent(args.e);
        if (detector.isInProgress()) {
            args.isHandled = true;
        }
    }
}
