package com.veldatia.ezdx.ezdx.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.veldatia.ezdx.ezdx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a TapTargetView guided tour that highlights each view in a list, one after another.
 */
public class ShowCaseView {
    /**
     * One step of the tour. Only the five-argument constructor sets toolbarIcon and icon; the
     * three-argument one leaves them false and null.
     */
    public static class ViewModel {
        View view;
        String title;
        String message;

        boolean toolbarIcon;

        Drawable icon;


        public ViewModel(View view, String title, String message) {
            this.view = view;
            this.title = title;
            this.message = message;
        }
        public ViewModel(View view, String title, String message, boolean toolbarIcon, Drawable icon) {
            this.view = view;
            this.title = title;
            this.message = message;
            this.toolbarIcon = toolbarIcon;
            this.icon = icon;
        }
    }

    /**
     * Styling matches the plain-view branch in highlightFeatureInSequence apart from the icon, so
     * change both together to keep steps looking the same.
     */
    static TapTarget prepareForTabs(Activity context, ViewModel model, Drawable icon ) {
        return TapTarget.forView(model.view, model.title,model.message)
                .outerCircleColor(R.color.colorPrimaryDark)      // Specify a color for the outer circle
                .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                .titleTextSize(24)                  // Specify the size (in sp) of the title text
                .titleTextColor(R.color.white)      // Specify the color of the title text
                .descriptionTextSize(16)            // Specify the size (in sp) of the description text
                .descriptionTextColor(R.color.white)  // Specify the color of the description text
                .dimColor(R.color.grey_semi_transparent)            // Dim behind the view with the given color
                .drawShadow(true)                   // Whether to draw a drop shadow or not
                .icon(icon)
                .cancelable(true);
    }

    /**
     * Targets are shown in the order of targetViews.
     */
    public static void highlightFeatureInSequence(Activity context, String targetViewDescription, List<ViewModel> targetViews) {


        TapTargetSequence sequence = new TapTargetSequence(context);
        List<TapTarget> targets = new ArrayList<>();
        for(ViewModel viewModel: targetViews) {
            // The icon is used only for toolbarIcon models; in the other branch it is ignored.
            if(viewModel.toolbarIcon) {
                targets.add(prepareForTabs(context,viewModel,viewModel.icon));
            }
            else {
                TapTarget target = TapTarget.forView(viewModel.view, viewModel.title,viewModel.message)
                        .outerCircleColor(R.color.colorPrimaryDark)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(24)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(16)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)  // Specify the color of the description text
                        .dimColor(R.color.grey_semi_transparent)            // Dim behind the view with the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true);
                    targets.add(target);
            }
        }
        // continueOnCancel(true) makes a cancelled step move on to the next one instead of ending
        // the tour. considerOuterCircleCanceled(true) makes a tap on the outer circle count as
        // such a cancel.
        sequence.targets(targets)
                .continueOnCancel(true)
                .considerOuterCircleCanceled(true)
                .start();
    }
}
