/*
 * Shows one RecyclerView row per mother-care visit and lists under it the test results recorded
 * against that visit. `onBindViewHolder` scans the tests of every `Visit` in `ezdxVisitList`,
 * keeps those whose mothercare visit id equals the row's, and hands each to `populateView`.
 * `populateView` builds a `VisitListItemView` whose title and value text depend on the test's
 * name. It calls `getPoctResult` for lab values that have display limits and `getUrinResult` for
 * the two-part urine strip. The public `fromUser` and `fromHub` strings are appended to rapid-test
 * results whose machine and user readings disagree, so they must be set before rows bind to show
 * up.
 */
package com.veldatia.ezdx.ezdx.visit.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.VisitListItemView;
import com.veldatia.ezdx.ezdx.visit.model.BloodGlucoseTest;
import com.veldatia.ezdx.ezdx.visit.model.BloodGroupTest;
import com.veldatia.ezdx.ezdx.visit.model.BloodPressureTest;
import com.veldatia.ezdx.ezdx.visit.model.BmiTest;
import com.veldatia.ezdx.ezdx.visit.model.ChikungunyaTest;
import com.veldatia.ezdx.ezdx.visit.model.CholesterolTest;
import com.veldatia.ezdx.ezdx.visit.model.DengueAntibodyTest;
import com.veldatia.ezdx.ezdx.visit.model.DengueTest;
import com.veldatia.ezdx.ezdx.visit.model.EcgTest;
import com.veldatia.ezdx.ezdx.visit.model.HeightTest;
import com.veldatia.ezdx.ezdx.visit.model.HemoglobinTest;
import com.veldatia.ezdx.ezdx.visit.model.HepATest;
import com.veldatia.ezdx.ezdx.visit.model.HepBTest;
import com.veldatia.ezdx.ezdx.visit.model.HepCTest;
import com.veldatia.ezdx.ezdx.visit.model.HivTest;
import com.veldatia.ezdx.ezdx.visit.model.LeptospiraTest;
import com.veldatia.ezdx.ezdx.visit.model.MalariaTest;
import com.veldatia.ezdx.ezdx.visit.model.MidArmCircumferenceTest;
import com.veldatia.ezdx.ezdx.visit.model.MotherCareVisitIntentData;
import com.veldatia.ezdx.ezdx.visit.model.MothercareTest;
import com.veldatia.ezdx.ezdx.visit.model.PregnancyTest;
import com.veldatia.ezdx.ezdx.visit.model.PulseOximeterTest;
import com.veldatia.ezdx.ezdx.visit.model.RdtResult;
import com.veldatia.ezdx.ezdx.visit.model.RotaVirusTest;
import com.veldatia.ezdx.ezdx.visit.model.SyphilisTest;
import com.veldatia.ezdx.ezdx.visit.model.TemperatureTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TroponinTest;
import com.veldatia.ezdx.ezdx.visit.model.TyphoidTest;
import com.veldatia.ezdx.ezdx.visit.model.UricAcidTest;
import com.veldatia.ezdx.ezdx.visit.model.UrineTest;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.WeightTest;

import java.util.ArrayList;
import java.util.List;

public class MothercareVisitListAdapter extends RecyclerView.Adapter<MothercareVisitListAdapter.MothercareVisitListViewHolder> {
    /**
     * Visits shown, one per row and in list order. Its size is the item count, and an adapter
     * position indexes it directly.
     */
    private List<MotherCareVisitIntentData> visitList;
    private VisitListAdapter.OnListItemClickListener onListItemClickListener;
    /**
     * Appended after the user's reading when a rapid test is mismatched and its machine result is
     * not valid. It is empty by default, so the row then just ends in a space.
     */
    public String fromUser = "";
    /**
     * Appended after the machine reading when a rapid test is mismatched but its machine result is
     * valid. It is also empty by default.
     */
    public String fromHub = "";
    Activity context;
    SessionManager sessionManager;
    private List<Test> testResultsToShow;
    /**
     * Pool of test results. A test reaches a row only through its mothercare visit id, never
     * through its index in this list, so both lists may be ordered independently.
     */
    List<Visit> ezdxVisitList = new ArrayList<>();

    /**
     * Both lists are kept by reference. Later changes to them appear only when RecyclerView
     * rebinds the affected rows.
     */
    public MothercareVisitListAdapter(Activity context, List<MotherCareVisitIntentData> visitList, List<Visit> ezdxVisitList, SessionManager sessionManager) {
        this.context = context;
        this.visitList = visitList;
        this.ezdxVisitList = ezdxVisitList;
        this.onListItemClickListener = onListItemClickListener;
        this.sessionManager = sessionManager;

    }

    @NonNull
    @Override
    public MothercareVisitListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params. `attachToRoot` stays false because
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mothercare_visit_row_item, parent, false);
        return new MothercareVisitListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MothercareVisitListViewHolder holder, int position) {

        // RecyclerView only passes positions from 0 to `getItemCount() - 1`, so this lookup stays
        // within `visitList`.
        MotherCareVisitIntentData visit = visitList.get(position);

        // A null entry still counts as a row, but none of the holder's views are touched for it.
        if (visit != null) {
            holder.tvVisitDate.setText("Visit Date : " + visit.getMothercareVisitDate());
            holder.tvStage.setText("Stage : " + visit.getStage());

            // The comparison ignores case, so "pnc" also selects the PNC label. In both branches
            // the same visit number is shown and only its caption changes.
            if (visit.getStage().equalsIgnoreCase("PNC")) {
                holder.tvVisitNumber.setVisibility(View.VISIBLE);
                holder.tvVisitNumber.setText("PNC Period : " + visit.getVisitNumber());
            } else {
                holder.tvVisitNumber.setVisibility(View.VISIBLE);
                holder.tvVisitNumber.setText("Visit Number : " + visit.getVisitNumber());
            }

            // Holders are reused for other positions, so test views added for an earlier visit
            // must be cleared before this visit's tests are added.
            holder.linearLayout.removeAllViews();

            // Rebuilt on every bind, which scans every test of every `Visit` each time a row comes
            // on screen.
            List<Test> testList = new ArrayList<Test>();

            // Example: with two Visits holding tests tagged A, B and A, a row for visit A collects
            // both A tests, in the order the Visits and their tests appear. Visits that are null
            // or have no test list are skipped.
            for (Visit visit1 : ezdxVisitList) {
                if (visit1 != null && visit1.getTests() != null) {
                    for (Test test : visit1.getTests()) {

                        // `equals` is called on the test's id, which is checked for null first.
                        // Tests without a mothercare visit id therefore never match any row.
                        if ((test.getMothercareVisitId() != null) && (test.getMothercareVisitId().equals(visit.getMothercareVisitId()))) {

                            testList.add(test);

                        }
                    }
                }
            }
            // No matching test shows the "no test found" panel instead of any test views.
            if (testList.size() != 0) {
                for (Test testResult : testList) {
                    VisitListItemView visitListItemView = populateView(testResult);
                    if (visitListItemView != null) {
                        // Each child view records the adapter position of the row it sits in.
                        visitListItemView.setPosition(position);
                        holder.linearLayout.addView(visitListItemView);
                        // The panel is hidden as soon as one test view is added. Tests whose name
                        // has no case in `populateView` yield null and add nothing.
                        holder.llNoTestFound.setVisibility(View.GONE);
                    }
                }
            } else {

                // Set explicitly because a reused holder may have had the panel hidden by an
                // earlier bind.
                holder.llNoTestFound.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public int getItemCount() {
        // Only `visitList` decides the row count; the number of Visits or tests has no effect on
        // it.
        return visitList.size();
    }

    /**
     * Each case casts `testResult` to the model class paired with its name, so a test with that
     * name must be an instance of that class or the cast throws `ClassCastException`. Every case
     * returns directly, and names without a case fall through to null.
     */
    private VisitListItemView populateView(final Test testResult) {
        // A fresh view per call, so paint flags that `getPoctResult` sets on its text view affect
        // only this one item.
        final VisitListItemView visitListItemView = new VisitListItemView(context);
        switch (testResult.getName()) {
            case MOTHERCARE:
                visitListItemView.setTestTitle(context.getString(R.string.mothercare_app));
                MothercareTest mothercareTest = (MothercareTest) testResult;

                // The space is appended even when the details are empty.
                visitListItemView.setTestValue(mothercareTest.getMothercareDetails() + " ");
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;

            case PULSE_OXIMETER:
                visitListItemView.setTestTitle(context.getString(R.string.pulse_oximetry_test));
                PulseOximeterTest pulseOximeterTest = (PulseOximeterTest) testResult;

                // Example: SpO2 97 and pulse 72 with unit bpm give "Spo2 : 97 % , Pulse rate : 72
                // bpm", with the numbers printed in whatever form their getters return.
                visitListItemView.setTestValue("Spo2 : " + pulseOximeterTest.getSpoValue() + " % , Pulse rate : " + pulseOximeterTest.getPulseRate() + " " + pulseOximeterTest.getPulseRateUnit());
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;

            case URINE:
                UrineTest urineTest = (UrineTest) testResult;
                visitListItemView.setTestTitle(context.getString(R.string.urine_test));
                // The urine text spans two lines, glucose first and then protein, as built by
                // `getUrinResult`.
                visitListItemView.setTestValue(getUrinResult(urineTest));
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;

            case BLOOD_PRESSURE:
                visitListItemView.setTestTitle(context.getString(R.string.blood_pressure_test));
                BloodPressureTest bloodPressureTest = (BloodPressureTest) testResult;
                // Default text with "mmHg" written into both labels. It stays in use only when no
                // unit is stored for blood pressure.
                String bpValue = context.getString(R.string.bp_sys_res)
                        + " mmHg) : " + bloodPressureTest.getSys() +
                        "," + context.getString(R.string.bp_dia_res) + " mmHg) : " + bloodPressureTest.getDia();
                SessionManager sessionManager = new SessionManager(context);
                // A stored unit rebuilds the whole text with that unit in both labels and without
                // spaces around the colons.
                String bpDataUnit = sessionManager.getUnitForTest(TestName.BLOOD_PRESSURE);
                if (!TypeWrapper.isStringNullorEmpty(bpDataUnit)) {
                    bpValue = context.getString(R.string.bp_sys_res) + " " + bpDataUnit + "):"
                            + bloodPressureTest.getSys() +
                            "," + context.getString(R.string.bp_dia_res) + " " + bpDataUnit + "):" + bloodPressureTest.getDia();
                }
                // A heart rate of exactly 0.0 is treated as not recorded and left out. Any other
                // value is appended after the pressures as "Pulse rate(bpm)".
                if (bloodPressureTest.getHeartRate() != 0.0 && bpValue != null) {
                    String finalResult = bpValue + ", Pulse rate(bpm) : " + bloodPressureTest.getHeartRate();
                    visitListItemView.setTestValue(finalResult);
                } else {
                    visitListItemView.setTestValue(bpValue);
                }
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;

            case URIC_ACID:
                visitListItemView.setTestTitle(context.getString(R.string.uric_acid_test));
                // Uric acid display range is 3 to 20 mg/dL. With mmol units it scales to 0.178 to
                // 1.19, shown as "< 0" and "> 1".
                Double lowerlimit = 3.0;
                Double Higherlimit = 20.0;
                UricAcidTest uricAcidTest = (UricAcidTest) testResult;
                // The unit is turned into a string so `getPoctResult` can search it for "mmol".
                // The same string is printed after the value.
                visitListItemView.setTestValue(getPoctResult(visitListItemView, lowerlimit, Higherlimit, String.valueOf(uricAcidTest.getUnit()), uricAcidTest.getResult(), TestName.URIC_ACID));
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;

            case HEMOGLOBIN:
                visitListItemView.setTestTitle(context.getString(R.string.haemoglobin_test));
                // Hemoglobin display range is 7 to 26 g/dL. With mmol units it scales to 4.34 to
                // 16.14, shown as "< 4" and "> 16".
                Double lowerlimit1 = 7.0;
                Double Higherlimit1 = 26.0;
                HemoglobinTest hemoglobinTest = (HemoglobinTest) testResult;
                // Same path as uric acid, with hemoglobin limits passed in and the hemoglobin
                // factor used for mmol units.
                visitListItemView.setTestValue(getPoctResult(visitListItemView, lowerlimit1, Higherlimit1, String.valueOf(hemoglobinTest.getUnit()), hemoglobinTest.getResult(), TestName.HEMOGLOBIN));
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;

            case WEIGHT:
                visitListItemView.setTestTitle(context.getString(R.string.weight_test));
                WeightTest weightTest = (WeightTest) testResult;

                // Weight has no range check: it shows the raw result and the unit, separated by a
                // space.
                visitListItemView.setTestValue(String.valueOf(weightTest.getResult()) + " " + weightTest.getUnit());
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;

            case CHOLESTEROL:
                visitListItemView.setTestTitle(context.getString(R.string.cholestrol_test));
                // Cholesterol limits for non-mmol units. For example, a reading of 90 shows as "<
                // 100" plus the unit and is underlined, while 250 shows as "250.0" plus the unit.
                Double lowerlimit2 = 100.0;
                Double Higherlimit2 = 400.0;
                CholesterolTest cholesterolTest = (CholesterolTest) testResult;
                visitListItemView.setTestValue(getPoctResult(visitListItemView, lowerlimit2, Higherlimit2, String.valueOf(cholesterolTest.getUnit()), cholesterolTest.getResult(), TestName.CHOLESTEROL));
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;

            case BLOOD_GLUCOSE:
                visitListItemView.setTestTitle(context.getString(R.string.blood_glucose_test));
                // Blood glucose limits. For example, 650 shows as "> 600" plus the unit, followed
                // by the diet type, which is appended after the formatted value in every case.
                Double lowerlimit3 = 10.0;
                Double Higherlimit3 = 600.0;
                BloodGlucoseTest bloodGlucoseTest = (BloodGlucoseTest) testResult;
                visitListItemView.setTestValue(getPoctResult(visitListItemView, lowerlimit3, Higherlimit3, String.valueOf(bloodGlucoseTest.getUnit()), bloodGlucoseTest.getResult(), TestName.BLOOD_GLUCOSE) + " " + bloodGlucoseTest.getDietType());
                visitListItemView.setTestId(testResult.getId());

                return visitListItemView;

            case PREGNANCY:
                visitListItemView.setTestTitle(context.getString(R.string.pregnancy_test));
                final PregnancyTest pregnancyTest = (PregnancyTest) testResult;
                // Rule used by this and the other rapid-test cases below. A mismatched test shows
                // the machine result plus `fromHub` when the machine result is valid, and
                // otherwise the user's result plus `fromUser`. A matched test shows the machine
                // result alone.
                if (pregnancyTest.isMismatched()) {
                    if (pregnancyTest.isMachineResultValid()) {
                        visitListItemView.setTestValue(pregnancyTest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(pregnancyTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(pregnancyTest.getRdtResult()));
                }
                return visitListItemView;

            case CHIKUNGUNYA:
                visitListItemView.setTestTitle(context.getString(R.string.chikungunya_test));
                final ChikungunyaTest chikungunyaTest = (ChikungunyaTest) testResult;
                // Same mismatch rule as the pregnancy case, applied to the chikungunya result.
                if (chikungunyaTest.isMismatched()) {
                    if (chikungunyaTest.isMachineResultValid()) {
                        visitListItemView.setTestValue(chikungunyaTest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(chikungunyaTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(chikungunyaTest.getRdtResult()));
                }
                return visitListItemView;

            case HIV:
                visitListItemView.setTestTitle(context.getString(R.string.hiv_test));
                final HivTest hivTest = (HivTest) testResult;
                if (hivTest.isMismatched()) {
                    if (hivTest.isMachineResultValid()) {
                        visitListItemView.setTestValue(hivTest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(hivTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(hivTest.getRdtResult()));
                }
                return visitListItemView;

            case HEP_C:
                visitListItemView.setTestTitle(context.getString(R.string.hepatitis_c_test));
                final HepCTest hepCTest = (HepCTest) testResult;
                if (hepCTest.isMismatched()) {
                    if (hepCTest.isMachineResultValid()) {
                        visitListItemView.setTestValue(hepCTest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(hepCTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(hepCTest.getRdtResult()));
                }
                return visitListItemView;

            case DENGUE:
                visitListItemView.setTestTitle(context.getString(R.string.dengue_antigen_test));
                final DengueTest dengueTest = (DengueTest) testResult;
                // Same mismatch rule as the pregnancy case. This case is the antigen test; the
                // antibody test has its own case further down.
                if (dengueTest.isMismatched()) {
                    if (dengueTest.isMachineResultValid()) {
                        visitListItemView.setTestValue(dengueTest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(dengueTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(dengueTest.getRdtResult()));
                }
                return visitListItemView;

            case SYPHILIS:
                visitListItemView.setTestTitle(context.getString(R.string.syphilis_test));
                final SyphilisTest syphilisTest = (SyphilisTest) testResult;
                if (syphilisTest.isMismatched()) {
                    if (syphilisTest.isMachineResultValid()) {
                        visitListItemView.setTestValue(syphilisTest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(syphilisTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(syphilisTest.getRdtResult()));
                }
                return visitListItemView;

            case MALARIA:
                visitListItemView.setTestTitle(context.getString(R.string.malaria_test));
                final MalariaTest malariaTest = (MalariaTest) testResult;
                if (malariaTest.isMismatched()) {
                    if (malariaTest.isMachineResultValid()) {
                        visitListItemView.setTestValue(malariaTest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(malariaTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(malariaTest.getRdtResult()));
                }
                return visitListItemView;

            case HEP_B:
                visitListItemView.setTestTitle(context.getString(R.string.hepatitis_b_test));
                final HepBTest hepBTest = (HepBTest) testResult;
                if (hepBTest.isMismatched()) {
                    if (hepBTest.isMachineResultValid()) {
                        visitListItemView.setTestValue(hepBTest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(hepBTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(hepBTest.getRdtResult()));
                }
                return visitListItemView;

            case TEMPERATURE:
                final TemperatureTest temperatureTest = (TemperatureTest) testResult;

                visitListItemView.setTestTitle(context.getString(R.string.temperature_test));
                // Temperature has no range check: it shows the raw result and the unit as stored
                // on the test.
                visitListItemView.setTestValue(String.valueOf(temperatureTest.getResult()) + " " + temperatureTest.getUnit());
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;

            case LEPTOSPIRA:
                visitListItemView.setTestTitle(context.getString(R.string.leptospira_test));
                final LeptospiraTest leptospiraTest = (LeptospiraTest) testResult;
                if (leptospiraTest.isMismatched()) {
                    if (leptospiraTest.isMachineResultValid()) {
                        visitListItemView.setTestValue(leptospiraTest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(leptospiraTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(leptospiraTest.getRdtResult()));
                }
                return visitListItemView;

            case ROTAVIRUS:
                visitListItemView.setTestTitle(context.getString(R.string.rotavirus_test));
                final RotaVirusTest rotaVirusTest = (RotaVirusTest) testResult;
                // Same mismatch rule as the pregnancy case, applied to the rotavirus result.
                if (rotaVirusTest.isMismatched()) {
                    if (rotaVirusTest.isMachineResultValid()) {
                        visitListItemView.setTestValue(rotaVirusTest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(rotaVirusTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(rotaVirusTest.getRdtResult()));
                }
                return visitListItemView;
            case HEP_A:
                visitListItemView.setTestTitle(context.getString(R.string.hepatitis_a_test));
                final HepATest hepATest = (HepATest) testResult;
                if (hepATest.isMismatched()) {
                    if (hepATest.isMachineResultValid()) {
                        visitListItemView.setTestValue(hepATest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(hepATest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(hepATest.getRdtResult()));
                }
                return visitListItemView;

            case DENGUE_ANTIBODY:
                visitListItemView.setTestTitle(context.getString(R.string.dengue_antibody_test));
                final DengueAntibodyTest dengueAntibodyTest = (DengueAntibodyTest) testResult;
                if (dengueAntibodyTest.isMismatched()) {
                    if (dengueAntibodyTest.isMachineResultValid()) {
                        visitListItemView.setTestValue(dengueAntibodyTest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(dengueAntibodyTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(dengueAntibodyTest.getRdtResult()));
                }
                return visitListItemView;
            case TROPONIN_1:
                visitListItemView.setTestTitle(context.getString(R.string.troponin_i_test));
                final TroponinTest troponinTest = (TroponinTest) testResult;
                if (troponinTest.isMismatched()) {
                    if (troponinTest.isMachineResultValid()) {
                        visitListItemView.setTestValue(troponinTest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(troponinTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(troponinTest.getRdtResult()));
                }
                return visitListItemView;

            case TYPHOID:
                visitListItemView.setTestTitle(context.getString(R.string.typhoid_test));
                final TyphoidTest typhoidTest = (TyphoidTest) testResult;
                if (typhoidTest.isMismatched()) {
                    if (typhoidTest.isMachineResultValid()) {
                        visitListItemView.setTestValue(typhoidTest.getRdtResult() + " " + fromHub);
                    } else {
                        visitListItemView.setTestValue(typhoidTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    visitListItemView.setTestValue(String.valueOf(typhoidTest.getRdtResult()));
                }
                return visitListItemView;

            case BMI:
                BmiTest bmiTest = (BmiTest) testResult;
                visitListItemView.setTestTitle(context.getString(R.string.bmi_test));
                // Three labelled parts on one line, separated by commas: weight with its unit,
                // height with its unit, then the BMI value without a unit.
                final String heightWeightLabel =
                        context.getString(R.string.weight_colon_label) + bmiTest.getWeightValue() + " " + bmiTest.getWeightUnit() + ", " +
                                context.getString(R.string.height_colon_label) + bmiTest.getHeightValue() + " " + bmiTest.getHeightUnit()
                                + ", " + context.getString(R.string.bmi_colon_label) + bmiTest.getBmiValue();
                visitListItemView.setTestValue(heightWeightLabel);
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;

            case HEIGHT:
                final HeightTest heightTest = (HeightTest) testResult;
                visitListItemView.setTestTitle(context.getString(R.string.height_test));
                visitListItemView.setTestValue(String.valueOf(heightTest.getResult()) + " " + heightTest.getUnit());
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;

            case BLOOD_GROUPING:
                visitListItemView.setTestTitle(context.getString(R.string.blood_group_label));
                final BloodGroupTest bloodGroupTest = (BloodGroupTest) testResult;
                // The stored blood group result is shown as is, with no interpretation.
                visitListItemView.setTestValue(String.valueOf(bloodGroupTest.getBloodGroupResult()));
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;

            case ECG:
                visitListItemView.setTestTitle(context.getString(R.string.ecg_test));
                EcgTest ecgTest = (EcgTest) testResult;
                // Only the comments of the ECG data are shown, not the trace itself.
                visitListItemView.setTestValue(String.valueOf(ecgTest.getEcgData().getComments()));
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;


            case MID_ARM_CIRCUMFERENCE:
                visitListItemView.setTestTitle(context.getString(R.string.mid_arm_circumference_test));
                final MidArmCircumferenceTest midArmCircumferenceTest = (MidArmCircumferenceTest) testResult;
                // Mid-arm circumference shows its raw result and unit, like weight and height.
                visitListItemView.setTestValue(String.valueOf(midArmCircumferenceTest.getResult()) + " " + midArmCircumferenceTest.getUnit());
                visitListItemView.setTestId(testResult.getId());
                return visitListItemView;
        }
        // Reached only for names without a case; the caller skips the null.
        return null;
    }

    /**
     * Returns the display text for a lab value with limits. A value below the lower limit shows "<
     * " plus that limit rounded to a whole number; a value above the upper limit shows "> " plus
     * that limit rounded; either way the item's text is underlined. Values inside the range show
     * the raw double. The limits arrive as boxed Doubles and are only reassigned locally, so the
     * caller's values do not change.
     */
    public String getPoctResult(VisitListItemView visitListItemView, Double lowerlimit, Double higherlimit, String units, double result, TestName testName) {

        String formattedCholesterolResult;
        // Only the exact substrings "mmol" and "MMOL" select the scaled limits. A unit such as
        // "Mmol/L" takes the unscaled branch.
        if (units.contains("mmol") || units.contains("MMOL")) {
            // limits are given in mg/dL (g/dL for hemoglobin); scale them with the factor for this analyte
            double factor = testName.mmolFactor();
            lowerlimit = lowerlimit * factor;
            higherlimit = higherlimit * factor;
            // Worked numbers: cholesterol limits 100 and 400 become 2.586 and 10.344. Out-of-range
            // text then reads "< 3" or "> 10" followed by the unit, since Math.round rounds half
            // up.
            if (result < lowerlimit) {
                // The underline flag is ORed into the existing paint flags, so the text view's
                // other paint flags stay set.
                formattedCholesterolResult = "< " + Math.round(lowerlimit) + " " + units;
                visitListItemView.getTextView().setPaintFlags(visitListItemView.getTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (result > higherlimit) {
                formattedCholesterolResult = "> " + Math.round(higherlimit) + " " + units;
                visitListItemView.getTextView().setPaintFlags(visitListItemView.getTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                // An in-range value is printed as a double. For example, 5.2 with "mmol/L" gives
                // "5.2 mmol/L", and a result of 150 prints as "150.0".
                formattedCholesterolResult = result + " " + units;
            }
        } else {
            // The limits are used as given. Both comparisons are strict, so a result exactly at a
            // limit, such as 3.0 for uric acid, counts as in range and shows numerically.
            if (result < lowerlimit) {
                formattedCholesterolResult = "< " + Math.round(lowerlimit) + " " + units;
                visitListItemView.getTextView().setPaintFlags(visitListItemView.getTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (result > higherlimit) {
                formattedCholesterolResult = "> " + Math.round(higherlimit) + " " + units;
                visitListItemView.getTextView().setPaintFlags(visitListItemView.getTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                formattedCholesterolResult = result + " " + units;
            }
        }
        // All three branches set the text, so a string is always returned. The underline is the
        // only side effect, and it appears only for out-of-range values.
        return formattedCholesterolResult;
    }

    /**
     * Builds a two-line urine summary. It picks the glucose and protein results, maps each to a
     * plus-sign scale or a word, and prefixes each with its label.
     */
    public String getUrinResult(UrineTest urineTest) {
        // Starting values only; every branch below replaces both of them.
        RdtResult rdtResultGlucose = RdtResult.Negative;
        RdtResult rdtResultProtein = RdtResult.Negative;
        // For a mismatched test, protein and glucose each choose between machine and user result
        // on their own machine-validity flag. The output can therefore mix a machine glucose
        // reading with a user protein reading.
        if (urineTest.isMismatched()) {
            if (urineTest.isMachineProteinResultValid()) {
                rdtResultProtein = urineTest.getRdtResultProtein();
            } else {
                rdtResultProtein = urineTest.getUserRdtResultProtein();
            }
            if (urineTest.isMachineGlucoseResultValid()) {
                rdtResultGlucose = urineTest.getRdtResultGlucose();
            } else {
                rdtResultGlucose = urineTest.getUserRdtResultGlucose();
            }
        } else {
            rdtResultGlucose = urineTest.getRdtResultGlucose();
            rdtResultProtein = urineTest.getRdtResultProtein();
        }
        // Any `RdtResult` value without a case in the switches below keeps this "Negative" text.
        String glucoseResultValue = "Negative";
        String proteinResultValue = "Negative";

        // Plus1 to Plus4 become one to four plus signs, Trace stays a word, and Negative stays
        // "Negative".
        switch (rdtResultProtein) {
            case Plus1:
                proteinResultValue = "+";
                break;
            case Plus2:
                proteinResultValue = "++";
                break;
            case Plus3:
                proteinResultValue = "+++";
                break;
            case Plus4:
                proteinResultValue = "++++";
                break;
            case Trace:
                proteinResultValue = "Trace";
                break;
            case Negative:
                proteinResultValue = "Negative";
                break;


        }
        // Same mapping as for protein, applied to the glucose result.
        switch (rdtResultGlucose) {
            case Plus1:
                glucoseResultValue = "+";
                break;
            case Plus2:
                glucoseResultValue = "++";
                break;
            case Plus3:
                glucoseResultValue = "+++";
                break;
            case Plus4:
                glucoseResultValue = "++++";
                break;
            case Trace:
                glucoseResultValue = "Trace";
                break;
            case Negative:
                glucoseResultValue = "Negative";
                break;
        }
        // Glucose comes first and ends with a newline so protein appears on a second line. The
        // separators differ: " : " after glucose and ": " after protein.
        String glucoseResultWithHint = context.getString(R.string.glucose_label) + " : " + glucoseResultValue + "\n";
        String proteinResultWithHint = context.getString(R.string.protein_label) + ": " + proteinResultValue;
        return glucoseResultWithHint + proteinResultWithHint;
    }


    /**
     * Holds the views of one visit row. The fields are package-private so the binding class in
     * this package can assign and clear them.
     */
    public class MothercareVisitListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_mc_stage)
        TextView tvStage;
        @BindView(R.id.tv_mc_visitNum)
        TextView tvVisitNumber;
        @BindView(R.id.tv_mc_visit_date)
        TextView tvVisitDate;
        @BindView(R.id.linear_layout)
        LinearLayout linearLayout;
        @BindView(R.id.ll_no_test_found)
        LinearLayout llNoTestFound;

        public MothercareVisitListViewHolder(@NonNull View itemView) {
            super(itemView);

            // Binding runs in the constructor, so the fields are filled before `onBindViewHolder`
            // reads them. A row layout missing any bound id fails here.
            ButterKnife.bind(this, itemView);
        }
    }
}
