/*
 * The children are built in code: a transparent 56 dp ImageButton above a centred title of at most
 * two lines. The adapter fills the tile through setImage, setText, setPosition and setTestId. The
 * click handler reads those values when the tap happens, so values set after the listener is
 * attached still reach it. panelId is only stored and returned here.
 */
package com.veldatia.ezdx.ezdx.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A test tile of a panel row (VisitPanelAdapter): an icon button above its title. A tap on the
 * icon reports the row position, the title and the test id to the click listener.
 */
public class IconTextView extends LinearLayout {

    /**
     * title is the text the label shows at the moment of the tap, not a separately stored value.
     */
    public interface IconTextViewClickListener {
        void onIconTextViewClick(int position, String title, int testId);
    }

    private ImageButton imageButton;
    private TextView textView;
    private IconTextViewClickListener listener;
    /**
     * position and testId stay 0 until set and are reported as they are.
     */
    private int position;
    private int testId;
    private String panelId;

    public IconTextView(Context context) {
        super(context);
        init(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(4);
        setPadding(pad, pad, pad, pad);

        imageButton = new ImageButton(context);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageButton, new LayoutParams(dp(56), dp(56)));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setMaxLines(2);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The listener sits on the inner button, so taps on the label or padding are not reported.
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconTextViewClick(position, textView.getText().toString(), testId);
                }
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setImage(int resId) {
        imageButton.setImageResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public String getPanelId() {
        return panelId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    /**
     * Setting a new click listener on the returned button replaces the one that reports to
     * IconTextViewClickListener.
     */
    public ImageButton getImageButton() {
        return imageButton;
    }

    public void setIconTextViewClickListener(IconTextViewClickListener listener) {
        this.listener = listener;
    }
}
