package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.drawing.common.FontStyle;

/**
 * Annotation whose content is a single TextLabelContainer child. Text, font, gravity, editing and
 * rotation are all delegated to that label.
 */
public abstract class TextAnnotationBase extends AnchorPointAnnotation {
    private TextLabelContainer textLabel;

    protected TextAnnotationBase(Context context) {
        super(context);
        createTextLabel(context);
    }

    protected TextAnnotationBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        createTextLabel(context);
    }

    protected TextAnnotationBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createTextLabel(context);
    }

    protected TextAnnotationBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        createTextLabel(context);
    }

    /**
     * Created in every constructor after the base constructor, so textLabel is never null once
     * construction ends.
     */
    private void createTextLabel(Context context) {
        textLabel = new TextLabelContainer(context);
        addView(textLabel);
    }

    /**
     * Gets text that is displayed on this {@link AnchorPointAnnotation}
     *
     * @return {@link CharSequence} text.
     */
    public final CharSequence getText() {
        return textLabel.getText();
    }

    /**
     * Sets text that is displayed on this {@link AnchorPointAnnotation}
     *
     * @param text {@link CharSequence} text.
     */
    public final void setText(CharSequence text) {
        textLabel.setText(text);
    }

    /**
     * Gets style that is applied to this {@link TextAnnotationBase} text.
     *
     * @return {@link FontStyle}.
     */
    public @NonNull final FontStyle getFontStyle() {
        return textLabel.getFontStyle();
    }

    /**
     * Sets style that is applied to this {@link TextAnnotationBase} text.
     *
     * @param fontStyle {@link FontStyle}.
     */
    public final void setFontStyle(@NonNull FontStyle fontStyle) {
        textLabel.setFontStyle(fontStyle);
    }

    /**
     * Gets text gravity that determines how text will be horizontally placed inside a {@link TextAnnotationBase}.
     * Available values are LEFT, RIGHT, and CENTER_HORIZONTAL from <c>Gravity</c> class.
     *
     * @return int value of the gravity.
     * @see Gravity
     */
    public final int getTextGravity() {
        return textLabel.getTextGravity();
    }

    /**
     * Sets text gravity that determines how text will be horizontally placed inside a {@link TextAnnotationBase}.
     * Available values are LEFT, RIGHT, and CENTER_HORIZONTAL from <c>Gravity</c> class.
     *
     * @param gravity int value of the gravity.
     * @see Gravity
     */
    public final void setTextGravity(int gravity) {
        textLabel.setTextGravity(gravity);
    }

    /**
     * Determines whether the user is able to edit text that is displayed inside this {@link TextAnnotationBase}.
     *
     * @return <c>true</c> if user can edit the text of the annotation,
     * otherwise <c>false</c> and text cannot be edited.
     */
    public final boolean getCanEditText() {
        return textLabel.getCanEditText();
    }

    /**
     * Determines whether the user is able to edit text that is displayed inside this {@link TextAnnotationBase}.
     *
     * @param canEditText <c>true</c> if user can edit the text of the annotation,
     *                    otherwise <c>false</c> and text cannot be edited.
     */
    public final void setCanEditText(boolean canEditText) {
        textLabel.setCanEditText(canEditText);
    }

    /**
     * Sets a rotation angle of the text.
     *
     * @param angle float value of the angle.
     */
    public final void setRotationAngle(float angle) {
        textLabel.setRotationAngle(angle);
    }

    /**
     * Gets a rotation angle of the text.
     *
     * @return float value of the angle.
     */
    public final float getRotationAngle() {
        return textLabel.getRotationAngle();
    }

    @Override
    public void onAnnotationSelected() {
        super.onAnnotationSelected();
        // Selection state is forwarded so the label can react, for example when its text is
        // editable.
        textLabel.onAnnotationSelected();
    }

    @Override
    public void onAnnotationUnselected() {
        super.onAnnotationUnselected();
        textLabel.onAnnotationUnselected();
    }

    /**
     * @param themeProvider {@link IThemeProvider} to apply.
     */
    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        textLabel.applyThemeProvider(themeProvider);
    }

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        super.attachTo(services);

        // Attached after the base attach so the label receives this annotation's services.
        textLabel.attachTo(getServices());
    }

    @Override
    public void detach() {
        // The label is detached before the base detach, mirroring the attach order.
        textLabel.detach();

        super.detach();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are taken by the annotation unless its text is editable and it is selected. Only
        // then can the label receive them, and even then the base intercept still applies.
        return !getCanEditText() || !isSelected() || super.onInterceptTouchEvent(ev);
    }

    protected static abstract class CartesianTextAnnotationPlacementStrategyBase<T extends TextAnnotationBase> 
            extends CartesianAnchorPointAnnotationPlacementStrategyBase<T> {

        protected CartesianTextAnnotationPlacementStrategyBase(T annotation, boolean isHorizontal) {
            super(annotation, isHorizontal);
        }

        @Override
        protected IAnnotationAdornerAction createAdornerActionForAnnotationHit() {
            // For editable text, a hit on the annotation yields no adorner action, leaving the
            // touch to the text label.
            return annotation.getCanEditText() ? null : super.createAdornerActionForAnnotationHit();
        }
    }
}
