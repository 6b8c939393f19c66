/*
 * The children are built in code: a 56 dp icon above a title of at most two lines, inside a
 * rounded GradientDrawable that serves as the background. Selection is a private flag that only
 * the click handler flips. showSelection renders it as a 2 dp coloured stroke with a fully opaque
 * icon, or as a transparent stroke with the icon at 60% opacity. The listener is skipped while
 * test is null, so setTest must be called before taps are reported.
 */
package com.veldatia.ezdx.ezdx.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.panel.model.Test;

/**
 * A selectable test tile of the "add panel" screen: the test's icon above its title. Each tap
 * toggles the selection (shown by a coloured frame) and reports the test and its new state to
 * the listener.
 */
public class IconTextPanelSelectionView extends LinearLayout {

    /**
     * isShown carries the tile's selection state after the tap, not its visibility.
     */
    public interface AddPanelClickListener {
        void onPanelClickListener(Test test, boolean isShown);
    }

    private static final int SELECTED_COLOR = 0xFF1565C0;

    private ImageView imageView;
    private TextView textView;
    private GradientDrawable frame;
    private Test test;
    private boolean selected;
    private AddPanelClickListener listener;

    public IconTextPanelSelectionView(Context context) {
        super(context);
        init(context);
    }

    public IconTextPanelSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(6);
        setPadding(pad, pad, pad, pad);
        setClickable(true);

        frame = new GradientDrawable();
        frame.setCornerRadius(dp(6));
        frame.setColor(Color.TRANSPARENT);
        setBackground(frame);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(dp(56), dp(56)));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setMaxLines(2);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection flips before the listener runs, so the listener receives the new
                // state; the frame changes even when no listener or test is set.
                setPanelSelected(!selected);
                if (listener != null && test != null) {
                    listener.onPanelClickListener(test, selected);
                }
            }
        });
        // Because selected starts false, this draws the unselected look.
        showSelection();
    }

    /**
     * Converts dp to pixels using the display density; 6 dp at density 2 is 12 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setTest(Test test) {
        this.test = test;
        // test must not be null; getRes is used as a drawable resource id.
        imageView.setImageResource(test.getRes());
        textView.setText(test.getTestTitle());
    }

    public void setAddPanelClickListener(AddPanelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the click handler calls this, so setTest leaves the current selection as it is when a
     * tile is given another test.
     */
    private void setPanelSelected(boolean selected) {
        this.selected = selected;
        showSelection();
    }

    private void showSelection() {
        frame.setStroke(dp(2), selected ? SELECTED_COLOR : Color.TRANSPARENT);
        imageView.setAlpha(selected ? 1f : 0.6f);
    }
}
