package com.veldatia.ezdx.ezdx.authorization.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.veldatia.ezdx.ezdx.AppPreferences;
import com.veldatia.ezdx.ezdx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds TapTargetView walkthroughs over on-screen views. Each public sequence method pairs a flag
 * stored through AppPreferences with one visual style: radius 25 here, 50 for the search and
 * patient list tours, and 30 for the home screen.
 */
public class ShowCase {
    public static void highlightFeatureOnce(Activity activity, View view, String preferenceName, @StringRes int title,
                                            @StringRes int titleDescription) {

    }

    public static void highlightFeatureOnceFloatingButton(Activity activity, View view, String preferenceName,
                                                          @StringRes int title,
                                                          @StringRes int message) {
    }

    /**
     * The title and message of every ViewModel are string resource ids resolved through the
     * activity's resources. An id that does not resolve throws before any target is shown.
     */
    public static void highlightFeatureInSequence(Activity activity,
                                                  String preferenceName,
                                                   List<ViewModel> viewModels) {

        // The tour runs at most once per preferenceName. Callers sharing a name share the flag, so
        // a tour that has already fired silently suppresses the others.
        if (!hasFired(preferenceName, activity)) {
            TapTargetSequence sequence = new TapTargetSequence(activity);
            final List<TapTarget> targets = new ArrayList<>();
            for (ViewModel viewModel : viewModels) {
                // Entries flagged as toolbar icons get the styling built in prepareForTabs. All
                // other entries get an inline target with the same radius of 25, but no icon.
                if (viewModel.toolbarIcon) {
                    targets.add(prepareForTabs(activity, viewModel, viewModel.icon));
                } else {
                    targets.add(TapTarget.forView(viewModel.view, activity.getResources().getString(viewModel.title),
                            activity.getResources().getString(viewModel.message))
                            .outerCircleColor(R.color.primary)      // Specify a color for the outer circle
                            .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                            .targetRadius(25)                  // Specify the target radius (in dp)
                            .targetCircleColor(R.color.white)   // Specify a color for the target circle
                            .titleTextSize(24)                  // Specify the size (in sp) of the title text
                            .titleTextColor(R.color.white)      // Specify the color of the title text
                            .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                            .descriptionTextColor(R.color.white)  // Specify the color of the description text
                            .textColor(R.color.white)            // Specify a color for both the title and description text
                            .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                            .dimColor(R.color.grey_semi_transparent)            // If set, will dim behind the view with 30% opacity of the given color
                            .tintTarget(true)                   // Whether to tint the target view's color
                            .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                            .drawShadow(true)                    // Whether to draw a drop shadow or not
                            .cancelable(true));               // Whether tapping outside the outer circle dismisses the view

                }
            }
            // With continueOnCancel, dismissing one target moves on to the next instead of ending
            // the tour. With considerOuterCircleCanceled, a tap outside the outer circle counts as
            // such a dismissal. Targets are shown in list order.
            sequence.targets(targets)
                    .continueOnCancel(true)
                    .considerOuterCircleCanceled(true)
                    .start();
            // The flag is written as soon as the sequence has been started, not when it finishes.
            // A user who leaves part-way through will not see this tour again. An empty list also
            // marks the preference as fired.
            new AppPreferences(preferenceName, activity).setFired();
        }

    }


    /**
     * Same style as the inline targets of highlightFeatureInSequence, with the given drawable
     * drawn in the target. The icon comes from the ViewModel and may be null when the short
     * constructor was used.
     */
    public static TapTarget prepareForTabs(Activity activity, ViewModel viewModel, Drawable icon) {
        return TapTarget.forView(viewModel.view, activity.getResources().getString(viewModel.title),
                activity.getResources().getString(viewModel.message))
                .outerCircleColor(R.color.primary)      // Specify a color for the outer circle
                .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                .targetRadius(25)                  // Specify the target radius (in dp)
                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                .titleTextSize(24)                  // Specify the size (in sp) of the title text
                .titleTextColor(R.color.white)      // Specify the color of the title text
                .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                .descriptionTextColor(R.color.white)  // Specify the color of the description text
                .textColor(R.color.white)            // Specify a color for both the title and description text
                .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                .dimColor(R.color.grey_semi_transparent)            // If set, will dim behind the view with 30% opacity of the given color
                .drawShadow(true)                    // Whether to draw a drop shadow or not
                .tintTarget(true)                   // Whether to tint the target view's color
                .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                .icon(icon)                   // Specify a custom drawable to draw as the target
                .cancelable(true);               // Whether tapping outside the outer circle dismisses the view
    }

    /**
     * Describes one step of a tour: the view to highlight, two string resource ids, and whether
     * the toolbar styling is used. Fields are package-private and read directly by ShowCase.
     */
    public  static class ViewModel{
        View view;
        @StringRes int title;
        @StringRes int message;
        boolean toolbarIcon;
        Drawable icon;
        /**
         * Leaves toolbarIcon false and icon null, so the step always takes the inline branch of a
         * sequence method.
         */
        public ViewModel(View view, int title, int message) {
            this.view = view;
            this.title = title;
            this.message = message;

        }

        /**
         * When toolbarIcon is true, the matching helper of the calling sequence method builds the
         * target. The icon is passed to that helper together with the view.
         */
        public ViewModel(View view, int title, int message, boolean toolbarIcon, Drawable icon) {
            this.view = view;
            this.title = title;
            this.message = message;
            this.toolbarIcon = toolbarIcon;
            this.icon = icon;

        }
    }
    /**
     * Toolbar variant for the search tour. It matches the inline search targets, including the
     * radius of 50, and draws no custom icon.
     */
    static TapTarget prepareForTabssearch(Activity activity, ViewModel viewModel, Drawable icon) {
        return TapTarget.forView(viewModel.view, activity.getResources().getString(viewModel.title),
                activity.getResources().getString(viewModel.message))
                .outerCircleColor(R.color.primary)      // Specify a color for the outer circle
                .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                .targetRadius(50)                  // Specify the target radius (in dp)
                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                .titleTextSize(24)                  // Specify the size (in sp) of the title text
                .titleTextColor(R.color.white)      // Specify the color of the title text
                .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                .descriptionTextColor(R.color.white)  // Specify the color of the description text
                .textColor(R.color.white)            // Specify a color for both the title and description text
                .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                .dimColor(R.color.grey_semi_transparent)            // If set, will dim behind the view with 30% opacity of the given color
                .drawShadow(true)                    // Whether to draw a drop shadow or not
                .tintTarget(true)                   // Whether to tint the target view's color
                .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                .cancelable(true);               // Whether tapping outside the outer circle dismisses the view
    }

    /**
     * Same once-only flow as highlightFeatureInSequence, but toolbar entries use
     * prepareForTabssearch. Both branches use a radius of 50 instead of 25.
     */
    public static void highlightFeatureInSequencesearch1(Activity activity,
                                                  String preferenceName,
                                                  List<ViewModel> viewModels) {

        if (!hasFired(preferenceName, activity)) {
            TapTargetSequence sequence = new TapTargetSequence(activity);
            final List<TapTarget> targets = new ArrayList<>();
            for (ViewModel viewModel : viewModels) {
                if (viewModel.toolbarIcon) {
                    // The icon is handed over here, but prepareForTabssearch does not draw a
                    // custom icon.
                    targets.add(prepareForTabssearch(activity, viewModel, viewModel.icon));
                } else {
                    targets.add(TapTarget.forView(viewModel.view, activity.getResources().getString(viewModel.title),
                            activity.getResources().getString(viewModel.message))
                            .outerCircleColor(R.color.primary)      // Specify a color for the outer circle
                            .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                            .targetRadius(50)                  // Specify the target radius (in dp)
                            .targetCircleColor(R.color.white)   // Specify a color for the target circle
                            .titleTextSize(24)                  // Specify the size (in sp) of the title text
                            .titleTextColor(R.color.white)      // Specify the color of the title text
                            .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                            .descriptionTextColor(R.color.white)  // Specify the color of the description text
                            .textColor(R.color.white)            // Specify a color for both the title and description text
                            .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                            .tintTarget(true)                   // Whether to tint the target view's color

                            .dimColor(R.color.grey_semi_transparent)            // If set, will dim behind the view with 30% opacity of the given color
                            .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                            .drawShadow(true)                    // Whether to draw a drop shadow or not
                            .cancelable(true));               // Whether tapping outside the outer circle dismisses the view

                }
            }
            sequence.targets(targets)
                    .continueOnCancel(true)
                    .considerOuterCircleCanceled(true)

                    .start();
            new AppPreferences(preferenceName, activity).setFired();
        }

    }
    /**
     * Startup tour for the home screen with a radius of 30. Inline targets here set no dim color,
     * unlike the search and tab tours.
     */
    public static void homeActivityShowcaseStartup(Activity activity, String preferenceName,
                                                                 List<ViewModel> viewModels) {

        if (!hasFired(preferenceName, activity)) {
            TapTargetSequence sequence = new TapTargetSequence(activity);
            final List<TapTarget> targets = new ArrayList<>();
            for (ViewModel viewModel : viewModels) {
                if (viewModel.toolbarIcon) {
                    // Toolbar entries switch to homeActivityConnect, which turns off tinting and
                    // sets no transparentTarget or shadow.
                    targets.add(homeActivityConnect(activity, viewModel, viewModel.icon));
                } else {
                    targets.add(TapTarget.forView(viewModel.view, activity.getResources().getString(viewModel.title),
                            activity.getResources().getString(viewModel.message))
                            .outerCircleColor(R.color.primary)      // Specify a color for the outer circle
                            .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                            .targetRadius(30)                  // Specify the target radius (in dp)
                            .targetCircleColor(R.color.white)   // Specify a color for the target circle
                            .titleTextSize(24)                  // Specify the size (in sp) of the title text
                            .titleTextColor(R.color.white)      // Specify the color of the title text
                            .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                            .descriptionTextColor(R.color.white)  // Specify the color of the description text
                            .textColor(R.color.white)            // Specify a color for both the title and description text
                            .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                            .tintTarget(true)                   // Whether to tint the target view's color
                            .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                            .drawShadow(true)                    // Whether to draw a drop shadow or not
                            .cancelable(true));               // Whether tapping outside the outer circle dismisses the view

                }
            }
            sequence.targets(targets)
                    .continueOnCancel(true)
                    .considerOuterCircleCanceled(true)

                    .start();
            new AppPreferences(preferenceName, activity).setFired();
        }

    }
    /**
     * Unlike the other sequence methods, this one never checks hasFired, so it shows the tour on
     * every call. It still writes the fired flag, so the startup tour under the same preference
     * name is suppressed afterwards.
     */
    public static void homeActivityShowcaseOnClick(Activity activity, String preferenceName,
                                                      List<ViewModel> viewModels) {


            // The body is the same as homeActivityShowcaseStartup apart from the missing hasFired
            // guard. Style changes must be made in both places to keep the two tours alike.
            TapTargetSequence sequence = new TapTargetSequence(activity);
            final List<TapTarget> targets = new ArrayList<>();
            for (ViewModel viewModel : viewModels) {
                if (viewModel.toolbarIcon) {
                    targets.add(homeActivityConnect(activity, viewModel, viewModel.icon));
                } else {
                    targets.add(TapTarget.forView(viewModel.view, activity.getResources().getString(viewModel.title),
                            activity.getResources().getString(viewModel.message))
                            .outerCircleColor(R.color.primary)      // Specify a color for the outer circle
                            .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                            .targetRadius(30)                  // Specify the target radius (in dp)
                            .targetCircleColor(R.color.white)   // Specify a color for the target circle
                            .titleTextSize(24)                  // Specify the size (in sp) of the title text
                            .titleTextColor(R.color.white)      // Specify the color of the title text
                            .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                            .descriptionTextColor(R.color.white)  // Specify the color of the description text
                            .textColor(R.color.white)            // Specify a color for both the title and description text
                            .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                            .tintTarget(true)                   // Whether to tint the target view's color
                            .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                            .drawShadow(true)                    // Whether to draw a drop shadow or not
                            .cancelable(true));               // Whether tapping outside the outer circle dismisses the view

                }
            }
            sequence.targets(targets)
                    .continueOnCancel(true)
                    .considerOuterCircleCanceled(true)

                    .start();
            // Runs even when the flag is already set. It only re-stores the same state.
            new AppPreferences(preferenceName, activity).setFired();


    }

    /**
     * Toolbar style shared by both home screen tours. It differs from their inline targets in
     * tint, transparency and shadow, and sets an extra int description color after the resource
     * one.
     */
    static TapTarget homeActivityConnect(Activity activity, ViewModel viewModel, Drawable icon) {
        return TapTarget.forView(viewModel.view, activity.getResources().getString(viewModel.title),
                activity.getResources().getString(viewModel.message))
                .outerCircleColor(R.color.primary)      // Specify a color for the outer circle
                .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                .targetRadius(30)                  // Specify the target radius (in dp)
                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                .titleTextSize(24)                  // Specify the size (in sp) of the title text
                .titleTextColor(R.color.white)      // Specify the color of the title text
                .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                .descriptionTextColor(R.color.white)  // Specify the color of the description text
                .descriptionTextColorInt(500)        // Specify the color (int) of the description text
                .textColor(R.color.white)            // Specify a color for both the title and description text
                .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                .tintTarget(false)                   // Whether to tint the target view's color
                .cancelable(true);               // Whether tapping outside the outer circle dismisses the view
    }
    /**
     * Once-only tour for the patient list with a radius of 50. It uses the same dismissal rules as
     * the other sequences.
     */
    public static void patientListActivityShowcase(Activity activity, String preferenceName,
                                                      List<ViewModel> viewModels) {

        if (!hasFired(preferenceName, activity)) {
            TapTargetSequence sequence = new TapTargetSequence(activity);
            final List<TapTarget> targets = new ArrayList<>();
            for (ViewModel viewModel : viewModels) {
                if (viewModel.toolbarIcon) {
                    // This resolves to the TapTarget-returning overload below, not a recursive
                    // call, because the arguments are a single ViewModel and a Drawable rather
                    // than a List.
                    targets.add(patientListActivityShowcase(activity, viewModel, viewModel.icon));
                } else {
                    targets.add(TapTarget.forView(viewModel.view, activity.getResources().getString(viewModel.title),
                            activity.getResources().getString(viewModel.message))
                            .outerCircleColor(R.color.primary)      // Specify a color for the outer circle
                            .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                            .targetRadius(50)                  // Specify the target radius (in dp)
                            .targetCircleColor(R.color.white)   // Specify a color for the target circle
                            .titleTextSize(24)                  // Specify the size (in sp) of the title text
                            .titleTextColor(R.color.white)      // Specify the color of the title text
                            .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                            .descriptionTextColor(R.color.white)  // Specify the color of the description text
                            .textColor(R.color.white)            // Specify a color for both the title and description text
                            .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                            .tintTarget(true)                   // Whether to tint the target view's color
                            .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                            .drawShadow(true)                    // Whether to draw a drop shadow or not
                            .cancelable(true));               // Whether tapping outside the outer circle dismisses the view

                }
            }
            sequence.targets(targets)
                    .continueOnCancel(true)
                    .considerOuterCircleCanceled(true)

                    .start();
            new AppPreferences(preferenceName, activity).setFired();
        }

    }
    /**
     * Overload used for toolbar entries of the patient list tour. It has the same style as
     * homeActivityConnect except for the radius of 50.
     */
    static TapTarget patientListActivityShowcase(Activity activity, ViewModel viewModel, Drawable icon) {
        return TapTarget.forView(viewModel.view, activity.getResources().getString(viewModel.title),
                activity.getResources().getString(viewModel.message))
                .outerCircleColor(R.color.primary)      // Specify a color for the outer circle
                .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                .targetRadius(50)                  // Specify the target radius (in dp)
                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                .titleTextSize(24)                  // Specify the size (in sp) of the title text
                .titleTextColor(R.color.white)      // Specify the color of the title text
                .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                .descriptionTextColor(R.color.white)  // Specify the color of the description text
                .descriptionTextColorInt(500)        // Specify the color (int) of the description text
                .textColor(R.color.white)            // Specify a color for both the title and description text
                .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                .tintTarget(false)                   // Whether to tint the target view's color
                .cancelable(true);               // Whether tapping outside the outer circle dismisses the view
    }

    /**
     * Reads the flag that the sequence methods write with setFired, looked up by the same
     * preferenceName. A new AppPreferences is created on each call, and nothing is cached here.
     */
    public static boolean hasFired(String preferenceName, Context context) {
        AppPreferences appPreferences = new AppPreferences(preferenceName, context);
        return appPreferences.hasFired();
    }




}
