package com.veldatia.ezdx.ezdx.utils.chipView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A rounded label ("chip") for symptoms, conditions and medications, optionally with a round
 * avatar holding the label's first letter and a delete control.
 * View tree: ChipView > content row > delete frame > delete control, so a delete click handler
 * finds the chip three parents above the clicked view (v.getParent().getParent().getParent()).
 */
public class ChipView extends FrameLayout {

    private static final int DEFAULT_BACKGROUND = 0xFFE0E0E0;

    private LinearLayout content;
    private GradientDrawable contentBackground;
    private TextView avatarView;
    private GradientDrawable avatarBackground;
    private TextView labelView;
    private FrameLayout deleteFrame;
    private TextView deleteView;
    private String label;

    public ChipView(Context context) {
        super(context);
        init(context);
    }

    public ChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void init(Context context) {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setMinimumHeight(dp(32));
        content.setPadding(dp(12), 0, dp(12), 0);
        contentBackground = new GradientDrawable();
        contentBackground.setCornerRadius(dp(16));
        contentBackground.setColor(DEFAULT_BACKGROUND);
        content.setBackground(contentBackground);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        avatarView = new TextView(context);
        avatarView.setGravity(Gravity.CENTER);
        avatarView.setTextColor(Color.WHITE);
        avatarView.setTypeface(Typeface.DEFAULT_BOLD);
        avatarBackground = new GradientDrawable();
        avatarBackground.setShape(GradientDrawable.OVAL);
        avatarBackground.setColor(Color.GRAY);
        avatarView.setBackground(avatarBackground);
        avatarView.setVisibility(GONE);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(24), dp(24));
        avatarParams.rightMargin = dp(8);
        content.addView(avatarView, avatarParams);

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labelView.setSingleLine(true);
        content.addView(labelView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        deleteFrame = new FrameLayout(context);
        deleteFrame.setVisibility(GONE);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        frameParams.leftMargin = dp(8);
        content.addView(deleteFrame, frameParams);

        deleteView = new TextView(context);
        deleteView.setText("\u2715");
        deleteView.setGravity(Gravity.CENTER);
        deleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        deleteView.setClickable(true);
        deleteFrame.addView(deleteView, new LayoutParams(dp(24), dp(24)));
    }

    public void setLabel(String label) {
        this.label = label;
        labelView.setText(label);
        avatarView.setText(label == null || label.isEmpty() ? "" : label.substring(0, 1).toUpperCase());
    }

    public String getLabel() {
        return label;
    }

    public void setLabelColor(int color) {
        labelView.setTextColor(color);
    }

    public void setChipBackgroundColor(int color) {
        contentBackground.setColor(color);
    }

    public void setHasAvatarIcon(boolean hasAvatarIcon) {
        avatarView.setVisibility(hasAvatarIcon ? VISIBLE : GONE);
    }

    public void setDeletable(boolean deletable) {
        deleteFrame.setVisibility(deletable ? VISIBLE : GONE);
    }

    public void setDeleteIconColor(int color) {
        deleteView.setTextColor(color);
    }

    /**
     * Listener of the delete control; the View it receives is that control.
     */
    public void setOnDeleteClicked(View.OnClickListener onDeleteClicked) {
        deleteView.setOnClickListener(onDeleteClicked);
    }
}
