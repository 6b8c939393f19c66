/*
 * Builds the dialog's layout in code as a vertical column: an indeterminate spinner, a hidden
 * status badge, the message and a hidden OK button. It keeps references to these views so that
 * showResultViews, called by ResultDialog when a result arrives, can hide the spinner, reveal the
 * badge and button, and replace the message.
 */
package com.veldatia.ezdx.ezdx.utils.progressDialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog of long operations (uploads, pairing, PDF creation): a spinner with a message.
 * success / failure (see ResultDialog) replace the spinner by a green tick or a red mark with the
 * result message and an OK button.
 */
public class ProgressDialog extends ResultDialog {

    private ProgressBar progressBar;
    private TextView statusIcon;
    private TextView messageView;
    private Button okButton;

    public ProgressDialog(Context context, String message) {
        super(context);
        // buildContent creates messageView, so it must run before setText or the message view is
        // still null.
        setContentView(buildContent(context));
        messageView.setText(message);
    }

    private View buildContent(Context context) {
        int pad = dp(24);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // The bottom padding is half the rest, e.g. 24 dp at density 2.0 gives 48 px on three
        // sides and 24 px at the bottom.
        root.setPadding(pad, pad, pad, pad / 2);
        root.setMinimumWidth(dp(260));

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(48), dp(48)));

        statusIcon = createStatusIcon(context);
        // The badge gets the spinner's 48 dp box and stays GONE until a result, so only one of the
        // two takes space at a time.
        root.addView(statusIcon, new LinearLayout.LayoutParams(dp(48), dp(48)));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(16);
        root.addView(messageView, messageParams);

        okButton = createOkButton(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(8);
        root.addView(okButton, buttonParams);
        return root;
    }

    @Override
    protected void showResultViews(boolean success, String message) {
        // GONE rather than INVISIBLE, so the badge takes the spinner's place instead of sitting
        // below an empty gap.
        progressBar.setVisibility(View.GONE);
        showStatus(statusIcon, success);
        messageView.setText(message);
        okButton.setVisibility(View.VISIBLE);
    }
}
