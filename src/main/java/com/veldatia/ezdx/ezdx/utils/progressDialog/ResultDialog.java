package com.veldatia.ezdx.ezdx.utils.progressDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The base of the dialogs that end in a result (ProgressDialog, AnalysingDialog). success / failure
 * put the result on screen (a green tick or a red mark with the message and an OK button, shown by
 * the subclass in showResultViews) and show the dialog while its owner is alive. Closing the result
 * (OK, or 1.5 s after a success) dismisses the dialog, starts next when one was given and finishes
 * the owning activity when asked to.
 */
public abstract class ResultDialog extends Dialog {

    private static final long SUCCESS_CLOSE_MILLIS = 1500;
    private static final int SUCCESS_COLOR = 0xFF2E7D32;
    private static final int FAILURE_COLOR = 0xFFC62828;

    private final Context ownerContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Intent next;
    private boolean finishActivity;
    private boolean closed;

    protected ResultDialog(Context context) {
        super(context);
        this.ownerContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Ends with a success; the dialog closes by itself after 1.5 s (or on OK).
     *
     * @param next           activity to start when the dialog closes, or null
     * @param finishActivity whether the owning activity finishes when the dialog closes
     */
    public void success(String message, Intent next, boolean finishActivity) {
        showResult(true, message, next, finishActivity);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, SUCCESS_CLOSE_MILLIS);
    }

    /**
     * Ends with a failure; the dialog stays until OK.
     *
     * @param next           activity to start when the dialog closes, or null
     * @param finishActivity whether the owning activity finishes when the dialog closes
     */
    public void failure(String message, Intent next, boolean finishActivity) {
        showResult(false, message, next, finishActivity);
    }

    /**
     * Replaces the views of the running operation by the result: the status icon (showStatus),
     * the message and the OK button.
     */
    protected abstract void showResultViews(boolean success, String message);

    private void showResult(boolean success, String message, Intent next, boolean finishActivity) {
        this.next = next;
        this.finishActivity = finishActivity;
        this.closed = false;
        handler.removeCallbacksAndMessages(null);
        showResultViews(success, message);
        if (!isShowing() && ownerAlive()) {
            show();
        }
    }

    private boolean ownerAlive() {
        return !(ownerContext instanceof Activity) || !((Activity) ownerContext).isFinishing();
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacksAndMessages(null);
        if (isShowing()) {
            dismiss();
        }
        if (next != null) {
            ownerContext.startActivity(next);
        }
        if (finishActivity && ownerContext instanceof Activity) {
            ((Activity) ownerContext).finish();
        }
    }

    protected final int dp(int value) {
        return Math.round(value * ownerContext.getResources().getDisplayMetrics().density);
    }

    /** A round badge for the tick / mark glyph of a result; hidden until a result. */
    protected static TextView createStatusIcon(Context context) {
        TextView icon = new TextView(context);
        icon.setGravity(Gravity.CENTER);
        icon.setTextColor(Color.WHITE);
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        icon.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        icon.setBackground(circle);
        icon.setVisibility(View.GONE);
        return icon;
    }

    protected static void showStatus(TextView icon, boolean success) {
        icon.setText(success ? "\u2713" : "!");
        ((GradientDrawable) icon.getBackground()).setColor(success ? SUCCESS_COLOR : FAILURE_COLOR);
        icon.setVisibility(View.VISIBLE);
    }

    /** The OK button of a result: hidden until a result; it closes the dialog. */
    protected final Button createOkButton(Context context) {
        Button okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setVisibility(View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return okButton;
    }
}
