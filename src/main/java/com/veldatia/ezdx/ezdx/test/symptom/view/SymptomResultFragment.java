/*
 * Shows the outcome of a symptom check on one screen and records it. Each time the fragment
 * becomes visible, populateView takes a SymptomReport from the hosting SymptomActivity and fills
 * chip rows for symptoms, conditions and medications, a grid of square tiles for recommended hub
 * tests, and a bulleted text list for external tests. It then saves the report through
 * SymptomPresenter and builds an open Visit from SessionManager data, linked by the report's
 * symptom id, and saves it through VisitPresenter. Tile size depends on the width field set in
 * onActivityCreated, so that callback must run before any tile is built. The floating button
 * stores the same report in the session and opens the doctor list.
 */
package com.veldatia.ezdx.ezdx.test.symptom.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayout;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;
import com.veldatia.ezdx.ezdx.test.symptom.presenter.SymptomPresenter;
import com.veldatia.ezdx.ezdx.utils.SquareRelativeLayout;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.chipView.ChipView;
import com.veldatia.ezdx.ezdx.visit.model.OtherRdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.ProbeTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.RdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.StripTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.UrineTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.VisitStatus;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Keeps the report it last displayed in symptomReport, so the doctor button sends exactly what the
 * screen shows. Views are bound by ButterKnife in onCreateView and released in onDestroyView.
 */
public class SymptomResultFragment extends Fragment {

    @BindView(R.id.chip_symptom_layout)
    FlexboxLayout chipSymptomLayout;
    @BindView(R.id.grid_layout)
    GridLayout gridLayout;
    @BindView(R.id.chip_condition_layout)
    FlexboxLayout chipConditionLayout;
    @BindView(R.id.chip_medication_layout)
    FlexboxLayout chipMedicationLayout;
    /**
     * At the start of each populateView the condition, medication, hub test and external test
     * cards are hidden, and each is shown only when its list has at least one entry. The symptom
     * chip row has no card toggled this way.
     */
    @BindView(R.id.card_condition)
    CardView cardCondition;
    @BindView(R.id.card_medication)
    CardView cardMedication;
    @BindView(R.id.card_hub_tests)
    CardView cardHubTests;
    @BindView(R.id.card_external_tests)
    CardView cardExternalTests;
    @BindView(R.id.tv_externaltests)
    TextView tvExternaltests;
    @BindView(R.id.btn_start_visit)
    Button btnStartVisit;
    @BindView(R.id.fab_doctor_menu)
    FloatingActionButton fabDoctorMenu;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Replaced by each populateView call. createVisitForSymptom reads it for the symptom id and
     * the doctor button reads it, so it is null until the first populate.
     */
    SymptomReport symptomReport;
    Unbinder unbinder;
    /**
     * Usable row width in pixels, equal to the screen width minus the margin_32dp dimension.
     * createTestTile divides it by four, and it stays zero until onActivityCreated runs.
     */
    int width;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (menuVisible) {
            /*If fragment is visible, apply logic*/
            showProgress();
            populateView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the user-visible hint off, so the fragment counts as hidden until its host
        // shows it.
        setUserVisibleHint(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_symptom_result, container, false);

        // The Unbinder is kept so onDestroyView can release exactly these bindings.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*Get the dimensions of width of the screen & set width of grid's tiles*/
        int widthScreen = getActivity().getResources().getDisplayMetrics().widthPixels;
        // getDimension returns pixels for the current density, and the cast drops any fraction.
        // Example: a 1080 px screen at density 3 turns 32dp into 96 px, so width is 984 and each
        // test tile is 984 / 4 = 246 px square.
        width = (int) (widthScreen - (getResources().getDimension(R.dimen.margin_32dp)));
    }

    public void populateView() {
        // The host is cast to SymptomActivity, so this fragment only works inside that activity. A
        // null report takes the else branch, which shows an error and closes the activity.
        symptomReport = ((SymptomActivity) getActivity()).createSymptomReportModel();
        if (symptomReport != null) {
            try {
                // Cards are hidden first so a rebuild with fewer lists does not leave stale cards
                // on screen. createChip and the hub and external test branches below show them
                // again as needed.
                cardMedication.setVisibility(View.GONE);
                cardCondition.setVisibility(View.GONE);
                cardExternalTests.setVisibility(View.GONE);
                cardHubTests.setVisibility(View.GONE);
                // Chips and tiles of an earlier call are removed, so each entry is shown once.
                chipSymptomLayout.removeAllViews();
                chipConditionLayout.removeAllViews();
                chipMedicationLayout.removeAllViews();
                gridLayout.removeAllViews();

                /*To show patient's selected symptom list as chip tiles*/
                if (symptomReport.getSymptomName() != null && symptomReport.getSymptomName().size() > 0) {
                    for (String symptom : symptomReport.getSymptomName()) {
                        createChip(symptom, "SYMPTOM");
                    }
                }

                /*To show patient's selected condition list as chip tiles*/
                if (symptomReport.getCurrent_past_condition() != null && symptomReport.getCurrent_past_condition().size() > 0) {
                    for (String conditionModel : symptomReport.getCurrent_past_condition()) {
                        createChip(conditionModel, "CONDITION");
                    }
                }

                /*To show patient's past medication as chip tiles*/
                if (symptomReport.getPastMedications() != null && symptomReport.getPastMedications().size() > 0) {
                    for (String medication : symptomReport.getPastMedications()) {
                        createChip(medication, "MEDICATION");
                    }
                }

                /*To show recommended healthcube tests as tiles in a grid*/
                if (symptomReport.getHealthcubetests() != null && symptomReport.getHealthcubetests().size() > 0) {
                    // The hub test card is shown before any tile is added. A test name that
                    // matches no known type still adds a tile, with the inflated defaults.
                    cardHubTests.setVisibility(View.VISIBLE);
                    for (String testName : symptomReport.getHealthcubetests()) {
                        createTestTile(testName);
                    }
                }

                /*To show recommended external tests as a list*/
                if (symptomReport.getExternaltests() != null && symptomReport.getExternaltests().size() > 0) {
                    // isFirst keeps the newline off the first entry, so the text has no leading
                    // blank line. Example: ["A", "B"] becomes a bullet, a space and A, then a
                    // newline, a bullet, a space and B.
                    boolean isFirst = true;
                    String externalTestString = "";
                    cardExternalTests.setVisibility(View.VISIBLE);
                    for (String externaltest : symptomReport.getExternaltests()) {
                        if (isFirst) {
                            externalTestString = externalTestString + "\u25CF" + " " + externaltest;
                            isFirst = false;
                        } else {
                            externalTestString = externalTestString + "\n\u25CF" + " " + externaltest;
                        }
                    }
                    tvExternaltests.setText(externalTestString);
                }
                // Persisting happens only after every view is built. An exception while rendering
                // therefore skips both the symptom save and the visit, and it also skips
                // stopProgress.
                new SymptomPresenter().saveSymptomsToDB(symptomReport, false, false);
                // createVisitForSymptom catches its own errors and only shows a toast, so a failed
                // visit still lets stopProgress reveal the results.
                createVisitForSymptom();
                stopProgress();
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.error_fetching_result_label, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        } else {
            // A null report gets the same toast and close as a failure inside the try.
            Toast.makeText(getActivity(), R.string.error_fetching_result_label, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    /*Creating a Visit model object for the symptom report & saving it in db*/
    public void createVisitForSymptom() {
        // A fresh SessionManager supplies the patient, user, center and organization. If
        // getCurrentPatient or getCurrentUser returns null, the dereference throws and the catch
        // below shows a toast, so no visit is saved.
        try {
            SessionManager sessionManager = new SessionManager(getActivity());
            Visit visit = new Visit();
            visit.setPatientId(sessionManager.getCurrentPatient().getId()); /*Patient Id*/
            visit.setUserId(sessionManager.getUserId()); /*User Id*/
            visit.setCenterId(sessionManager.getCurrentUser().getCenterId()); /*Center Id*/
            visit.setOrganizationId(sessionManager.getCurrentUser().getOrganizationId()); /*Organization Id*/
            visit.setTests(new ArrayList<>());
            // A Date holds only an instant, so the UTC zone does not change the stored value. The
            // two separate calls can give slightly different create and update times.
            visit.setCreateTime(new DateTime(DateTimeZone.UTC).toDate());
            visit.setUpdateTime(new DateTime(DateTimeZone.UTC).toDate());
            // Every new visit starts OPEN with an empty test list. The symptom id links it to the
            // report saved just before in populateView.
            visit.setStatus(VisitStatus.OPEN);
            visit.setTests(new ArrayList<>()); /*Empty*/
            visit.setSymptomId(symptomReport.getSymptomId());/*Symptom Id*/
            // disAgreed is true only when the patient has neither a signature URL nor a stored
            // signature. Either one being present sets it to false.
            if (sessionManager.getCurrentPatient().getSignatureUrl() == null && sessionManager.getCurrentPatient().getSignature() == null) {
                visit.setDisAgreed(true);
            } else {
                visit.setDisAgreed(false);
            }
            // The center name is set only when the center details and their name are both
            // non-null. Otherwise the Visit keeps whatever value it was built with.
            if (sessionManager.getCenterDetails() != null && sessionManager.getCenterDetails().getName() != null) {
                visit.setCenterName(sessionManager.getCenterDetails().getName());
            }
            // A non-empty ipan id marks the visit as an ipan patient. An empty or null id leaves
            // the flag untouched rather than setting it to false.
            if (!TypeWrapper.isStringNullorEmpty(sessionManager.getCurrentPatient().getIpanId())) {
                visit.setIpanPatient(true);
            }
            // This runs on every populateView call, so each time the fragment becomes visible a
            // new Visit object is built and handed to the presenter.
            new VisitPresenter().saveVisitToDB(visit, false);
        } catch (Exception e) {
            // Unlike the handler in populateView, this one does not finish the activity. The
            // results screen stays usable without a visit.
            Toast.makeText(getActivity(), getString(R.string.unable_to_create_visit_try_again_later_label), Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgress() {
        // INVISIBLE rather than GONE keeps the scroll view's space in the layout while the
        // progress bar is shown.
        scrollView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgress() {
        // The reverse of showProgress. It is reached only when populateView gets through rendering
        // and saving without an exception.
        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings. The bound view fields must not be used again until
        // onCreateView binds a new view.
        unbinder.unbind();
    }

    @OnClick({R.id.chip_symptom_layout, R.id.fab_doctor_menu, R.id.btn_start_visit, R.id.chip_condition_layout, R.id.chip_medication_layout})
    public void onViewClicked(View view) {
        // Only the doctor button does anything. Clicks on the three chip rows and the start-visit
        // button fall through their empty cases.
        switch (view.getId()) {
            case R.id.chip_symptom_layout:
                break;
            case R.id.btn_start_visit:
                break;
            case R.id.chip_condition_layout:
                break;
            case R.id.chip_medication_layout:
                break;
            case R.id.fab_doctor_menu:
                /*Launch doctors available activity*/
                if (new SessionManager(getActivity()).setCurrentSymptom(symptomReport)) {
                    startActivity(new Intent(getActivity(), DoctorListActivity.class));
                } else {
                    Toast.makeText(getActivity(), R.string.error_fetching_doctor_list_label, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /*Creating a tile for every test recommended on result screen*/
    public void createTestTile(final String testName) {
        // Each tile is a square of width / 4 pixels with a 3 px margin on every side. Before
        // onActivityCreated has set width, tiles would be zero-sized.
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.width = width / 4;
        layoutParams.height = width / 4;
        layoutParams.setMargins(3, 3, 3, 3);

        // Inflating with a null root means the item layout's own root layout attributes are not
        // applied. The GridLayout params above are passed to addView in their place.
        final SquareRelativeLayout linearLayout = (SquareRelativeLayout) getLayoutInflater().inflate(R.layout.test_type_grid_recyclerview_list_item, null);
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.imgViewTestTypeItem);
        TextView textView = (TextView) linearLayout.findViewById(R.id.tvTestTypeItem);

        // Names are matched case-insensitively against each enum constant's string form, in a
        // fixed chain where the first match wins. Every branch does the same three steps: load the
        // type's color resource as the tile background, load its icon into the image view, and set
        // its display name as the label.
        if (testName.equalsIgnoreCase(String.valueOf(TestName.BLOOD_PRESSURE))) {
            // The background goes through a SimpleTarget because the tile is not an ImageView. The
            // drawable is set when Glide finishes loading, which can be after the tile is already
            // in the grid.
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.BLOOD_PRESSURE.getProbeTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            // The icon loads straight into the ImageView. The label is set right away, so the text
            // can appear before either image.
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.BLOOD_PRESSURE.getProbeTestIcon())
                    .into(imageView);
            textView.setText(ProbeTestTypeList.BLOOD_PRESSURE.getProbeTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.PULSE_OXIMETER))) {
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.PULSE_OXIMETER.getProbeTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.PULSE_OXIMETER.getProbeTestIcon())
                    .into(imageView);
            textView.setText(ProbeTestTypeList.PULSE_OXIMETER.getProbeTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.TEMPERATURE))) {
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.TEMPERATURE.getProbeTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.TEMPERATURE.getProbeTestIcon())
                    .into(imageView);
            textView.setText(ProbeTestTypeList.TEMPERATURE.getProbeTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.WEIGHT))) {
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.WEIGHT.getProbeTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.WEIGHT.getProbeTestIcon())
                    .into(imageView);
            textView.setText(ProbeTestTypeList.WEIGHT.getProbeTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.HEIGHT))) {
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.HEIGHT.getProbeTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.HEIGHT.getProbeTestIcon())
                    .into(imageView);
            textView.setText(ProbeTestTypeList.HEIGHT.getProbeTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.BMI))) {
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.BMI.getProbeTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.BMI.getProbeTestIcon())
                    .into(imageView);
            textView.setText(ProbeTestTypeList.BMI.getProbeTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.ECG))) {
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.ECG.getProbeTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(ProbeTestTypeList.ECG.getProbeTestIcon())
                    .into(imageView);
            textView.setText(ProbeTestTypeList.ECG.getProbeTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.BLOOD_GLUCOSE))) {
            // The blood glucose, cholesterol, hemoglobin and uric acid branches read
            // StripTestTypeList getters in place of the ProbeTestTypeList getters used above.
            Glide.with(getActivity())
                    .load(StripTestTypeList.BLOOD_GLUCOSE.getStripTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(StripTestTypeList.BLOOD_GLUCOSE.getStripTestIcon())
                    .into(imageView);
            textView.setText(StripTestTypeList.BLOOD_GLUCOSE.getStripTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.CHOLESTEROL))) {
            Glide.with(getActivity())
                    .load(StripTestTypeList.CHOLESTEROL.getStripTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(StripTestTypeList.CHOLESTEROL.getStripTestIcon())
                    .into(imageView);
            textView.setText(StripTestTypeList.CHOLESTEROL.getStripTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.HEMOGLOBIN))) {
            Glide.with(getActivity())
                    .load(StripTestTypeList.HEMOGLOBIN.getStripTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(StripTestTypeList.HEMOGLOBIN.getStripTestIcon())
                    .into(imageView);
            textView.setText(StripTestTypeList.HEMOGLOBIN.getStripTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.URIC_ACID))) {
            Glide.with(getActivity())
                    .load(StripTestTypeList.URIC_ACID.getStripTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(StripTestTypeList.URIC_ACID.getStripTestIcon())
                    .into(imageView);
            textView.setText(StripTestTypeList.URIC_ACID.getStripTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.TYPHOID))) {
            // The branches from typhoid through leptospira read RdtTestTypeList getters.
            Glide.with(getActivity())
                    .load(RdtTestTypeList.TYPHOID.getRdtTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(RdtTestTypeList.TYPHOID.getRdtTestIcon())
                    .into(imageView);
            textView.setText(RdtTestTypeList.TYPHOID.getRdtTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.MALARIA))) {
            Glide.with(getActivity())
                    .load(RdtTestTypeList.MALARIA.getRdtTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(RdtTestTypeList.MALARIA.getRdtTestIcon())
                    .into(imageView);
            textView.setText(RdtTestTypeList.MALARIA.getRdtTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.HEP_B))) {
            Glide.with(getActivity())
                    .load(RdtTestTypeList.HEP_B.getRdtTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(RdtTestTypeList.HEP_B.getRdtTestIcon())
                    .into(imageView);
            textView.setText(RdtTestTypeList.HEP_B.getRdtTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.SYPHILIS))) {
            Glide.with(getActivity())
                    .load(RdtTestTypeList.SYPHILIS.getRdtTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(RdtTestTypeList.SYPHILIS.getRdtTestIcon())
                    .into(imageView);
            textView.setText(RdtTestTypeList.SYPHILIS.getRdtTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.HEP_C))) {
            Glide.with(getActivity())
                    .load(RdtTestTypeList.HEP_C.getRdtTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(RdtTestTypeList.HEP_C.getRdtTestIcon())
                    .into(imageView);
            textView.setText(RdtTestTypeList.HEP_C.getRdtTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.HIV))) {
            Glide.with(getActivity())
                    .load(RdtTestTypeList.HIV.getRdtTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(RdtTestTypeList.HIV.getRdtTestIcon())
                    .into(imageView);
            textView.setText(RdtTestTypeList.HIV.getRdtTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.DENGUE))) {
            Glide.with(getActivity())
                    .load(RdtTestTypeList.DENGUE.getRdtTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(RdtTestTypeList.DENGUE.getRdtTestIcon())
                    .into(imageView);
            textView.setText(RdtTestTypeList.DENGUE.getRdtTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.CHIKUNGUNYA))) {
            Glide.with(getActivity())
                    .load(RdtTestTypeList.CHIKUNGUNYA.getRdtTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(RdtTestTypeList.CHIKUNGUNYA.getRdtTestIcon())
                    .into(imageView);
            textView.setText(RdtTestTypeList.CHIKUNGUNYA.getRdtTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.TROPONIN_1))) {
            Glide.with(getActivity())
                    .load(RdtTestTypeList.TROPONIN_1.getRdtTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(RdtTestTypeList.TROPONIN_1.getRdtTestIcon())
                    .into(imageView);
            textView.setText(RdtTestTypeList.TROPONIN_1.getRdtTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.LEPTOSPIRA))) {
            Glide.with(getActivity())
                    .load(RdtTestTypeList.LEPTOSPIRA.getRdtTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(RdtTestTypeList.LEPTOSPIRA.getRdtTestIcon())
                    .into(imageView);
            textView.setText(RdtTestTypeList.LEPTOSPIRA.getRdtTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.PREGNANCY))) {
            // The pregnancy and urine branches read UrineTestTypeList getters.
            Glide.with(getActivity())
                    .load(UrineTestTypeList.PREGNANCY.getUrineTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(UrineTestTypeList.PREGNANCY.getUrineTestIcon())
                    .into(imageView);
            textView.setText(UrineTestTypeList.PREGNANCY.getUrineTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.URINE))) {
            Glide.with(getActivity())
                    .load(UrineTestTypeList.URINE.getUrineTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(UrineTestTypeList.URINE.getUrineTestIcon())
                    .into(imageView);
            textView.setText(UrineTestTypeList.URINE.getUrineTestName());
        } else if (testName.equalsIgnoreCase(String.valueOf(TestName.ROTAVIRUS))) {
            // This branch reads from OtherRdtTestTypeList.
            Glide.with(getActivity())
                    .load(OtherRdtTestTypeList.ROTAVIRUS.getRdtTestColor())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable img, Transition<? super Drawable> transition) {
                            linearLayout.setBackground(img);
                        }
                    });
            Glide.with(getActivity())
                    .load(OtherRdtTestTypeList.ROTAVIRUS.getRdtTestIcon())
                    .into(imageView);
            textView.setText(OtherRdtTestTypeList.ROTAVIRUS.getRdtTestName());
        }
        // Tiles are appended in the order of the report's list, so the grid shows the tests in
        // that same order.
        gridLayout.addView(linearLayout, layoutParams);
    }

    /*Programmatically creating a chip according to the type of list*/
    public void createChip(String text, String type) {
        // Every chip gets the same label color and grey background, with no avatar icon. Only type
        // decides which row it joins.
        ChipView chip = new ChipView(getActivity());
        chip.setLabel(text);
        chip.setLabelColor(getResources().getColor(R.color.md_blue_grey_500));
        chip.setHasAvatarIcon(false);
        chip.setChipBackgroundColor(getResources().getColor(R.color.grey));
        // type is compared with equals, so it must match one of the three literals exactly.
        // Condition and medication chips also reveal the card that populateView hid beforehand.
        // Any other type builds a chip that is never attached.
        if ("CONDITION".equals(type)) {
            cardCondition.setVisibility(View.VISIBLE);
            chipConditionLayout.addView(chip);
        } else if ("MEDICATION".equals(type)) {
            cardMedication.setVisibility(View.VISIBLE);
            chipMedicationLayout.addView(chip);
        } else if ("SYMPTOM".equals(type)) {
            chipSymptomLayout.addView(chip);
        }

        // The 5 px margins are applied after addView. Calling setLayoutParams on an attached view
        // requests a new layout, so the spacing still takes effect.
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 5, 5, 5);
        chip.setLayoutParams(lp);
    }
}
