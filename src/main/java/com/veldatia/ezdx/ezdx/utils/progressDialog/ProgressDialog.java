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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog of long operations (uploads, pairing, PDF creation): a spinner with a message.
 * success / failure replace the spinner by a green tick or a red mark with the result message
 * and an OK button. Closing the result (OK, or 1.5 s after a success) dismisses the dialog,
 * starts next when one was given, and finishes the owning activity when asked to.
 */
public class ProgressDialog extends Dialog {

    static final long SUCCESS_CLOSE_MILLIS = 1500;
    static final int SUCCESS_COLOR = 0xFF2E7D32;
    static final int FAILURE_COLOR = 0xFFC62828;

    private final Context ownerContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private TextView statusIcon;
    private TextView messageView;
    private Button okButton;
    private Intent next;
    private boolean finishActivity;
    private boolean closed;

    public ProgressDialog(Context context, String message) {
        super(context);
        this.ownerContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent(context));
        messageView.setText(message);
    }

    private View buildContent(Context context) {
        int pad = dp(context, 24);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setMinimumWidth(dp(context, 260));

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)));

        statusIcon = statusIcon(context);
        statusIcon.setVisibility(View.GONE);
        root.addView(statusIcon, new LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(context, 16);
        root.addView(messageView, messageParams);

        okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setVisibility(View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(context, 8);
        root.addView(okButton, buttonParams);
        return root;
    }

    static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** A round badge for the tick / mark glyph of a result. */
    static TextView statusIcon(Context context) {
        TextView icon = new TextView(context);
        icon.setGravity(Gravity.CENTER);
        icon.setTextColor(Color.WHITE);
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        icon.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        icon.setBackground(circle);
        return icon;
    }

    static void showStatus(TextView icon, boolean success) {
        icon.setText(success ? "\u2713" : "!");
        ((GradientDrawable) icon.getBackground()).setColor(success ? SUCCESS_COLOR : FAILURE_COLOR);
        icon.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the success message; the dialog closes by itself after 1.5 s (or on OK).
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
     * Shows the failure message; the dialog stays until OK.
     *
     * @param next           activity to start when the dialog closes, or null
     * @param finishActivity whether the owning activity finishes when the dialog closes
     */
    public void failure(String message, Intent next, boolean finishActivity) {
        showResult(false, message, next, finishActivity);
    }

    private void showResult(boolean success, String message, Intent next, boolean finishActivity) {
        this.next = next;
        this.finishActivity = finishActivity;
        this.closed = false;
        progressBar.setVisibility(View.GONE);
        showStatus(statusIcon, success);
        messageView.setText(message);
        okButton.setVisibility(View.VISIBLE);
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
}
