/*
 * Wraps one EditText whose text, font and editability come from smart properties. Property
 * listeners push values into the view, and a TextWatcher pushes typed text back as a strong value.
 * Equality checks on both sides stop the two from feeding each other in a loop. Editing is
 * switched on and off by putting the saved key listener back or setting it to null. Attaching only
 * keeps the service container, and isAttached reports whether one is held.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.drawing.common.FontStyle;

/**
 * The text of an annotation or of an annotation label: a frame holding one text editor that is
 * read-only unless editing is allowed. Text and font are smart properties, so a value the user set
 * (strong) wins over one from the theme or a binding (weak).
 */
public class TextLabelContainer extends FrameLayout implements IAttachable, IThemeable {

    private final EditText textView;
    /**
     * The editor's own key listener, kept so that editing can be turned back on after the key
     * listener was set to null.
     */
    private final KeyListener editKeyListener;
    private IServiceContainer services;

    protected final SmartProperty<CharSequence> textProperty = new SmartProperty<CharSequence>(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            final CharSequence text = (CharSequence) newValue;
            // When the change came from typing, the view already holds this text, so setText is
            // skipped; calling it would replace the buffer being edited and fire the TextWatcher
            // again.
            if (!TextUtils.equals(textView.getText(), text)) {
                textView.setText(text);
            }
        }
    }, "");

    /**
     * Assigned in the constructor because its default comes from the theme lookup made there.
     */
    protected final SmartProperty<FontStyle> fontStyleProperty;

    protected final SmartPropertyBoolean canEditTextProperty = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            applyCanEditText(newValue);
        }
    }, false);

    public TextLabelContainer(Context context) {
        super(context);

        textView = new EditText(context);
        // No background and no padding, so the label shows as bare text without an edit-field box
        // or inset.
        textView.setBackground(null);
        textView.setPadding(0, 0, 0, 0);
        textView.setSingleLine(false);
        textView.setGravity(Gravity.LEFT);
        textView.setIncludeFontPadding(false);
        // Must be read before applyCanEditText(false) below sets the key listener to null.
        editKeyListener = textView.getKeyListener();
        addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final FontStyle defaultFontStyle = ThemeManager.getThemeProvider(ThemeManager.DEFAULT_THEME).getDefaultLabelTextStyle();
        fontStyleProperty = new SmartProperty<FontStyle>(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
                applyFontStyle((FontStyle) newValue);
            }
        }, defaultFontStyle);
        // Pushes the starting font and the read-only state straight into the view, so it matches
        // the properties' defaults from the start.
        applyFontStyle(defaultFontStyle);
        applyCanEditText(false);

        // Text the user types goes back into the property as a strong value.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that arrived from textProperty already equals the value, so it is not
                // written back; only a real edit becomes a strong value.
                if (!TextUtils.equals(textProperty.getValue(), s)) {
                    // toString takes a copy, so the property does not hold the live Editable that
                    // keeps changing.
                    textProperty.setStrongValue(s.toString());
                }
            }
        });
    }

    private void applyFontStyle(FontStyle fontStyle) {
        if (fontStyle != null) {
            fontStyle.initTextView(textView);
        }
    }

    private void applyCanEditText(boolean canEditText) {
        // With a null key listener the editor ignores typed keys; the saved listener restores
        // input.
        textView.setKeyListener(canEditText ? editKeyListener : null);
        textView.setFocusable(canEditText);
        textView.setFocusableInTouchMode(canEditText);
        textView.setCursorVisible(canEditText);
        textView.setClickable(canEditText);
        textView.setLongClickable(canEditText);
        // Drops the focus, which a focused editor would otherwise keep after becoming read-only.
        if (!canEditText) {
            textView.clearFocus();
        }
    }

    public final CharSequence getText() {
        return textProperty.getValue();
    }

    public final void setText(CharSequence text) {
        textProperty.setStrongValue(text);
    }

    public final FontStyle getFontStyle() {
        return fontStyleProperty.getValue();
    }

    public final void setFontStyle(FontStyle fontStyle) {
        fontStyleProperty.setStrongValue(fontStyle);
    }

    public final int getTextGravity() {
        return textView.getGravity();
    }

    public final void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public final boolean getCanEditText() {
        return canEditTextProperty.getValue();
    }

    public final void setCanEditText(boolean canEditText) {
        canEditTextProperty.setStrongValue(canEditText);
    }

    public final float getRotationAngle() {
        return textView.getRotation();
    }

    public final void setRotationAngle(float angle) {
        textView.setRotation(angle);
    }

    /**
     * An editable text gets the focus while its annotation is selected.
     */
    public void onAnnotationSelected() {
        // A read-only text never takes the focus, so no cursor appears on it.
        if (getCanEditText()) {
            textView.requestFocus();
        }
    }

    public void onAnnotationUnselected() {
        textView.clearFocus();
    }

    public void makeVisible() {
        setVisibility(VISIBLE);
    }

    public void makeInvisible() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // Weak, so a font set through setFontStyle stays when the theme changes.
        fontStyleProperty.setWeakValue(themeProvider.getDefaultLabelTextStyle());
    }

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        this.services = services;
    }

    @Override
    public void detach() {
        services = null;
    }

    @Override
    public boolean isAttached() {
        return services != null;
    }
}
