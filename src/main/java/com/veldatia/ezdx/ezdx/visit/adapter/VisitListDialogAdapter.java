/*
 * Fills a RecyclerView with checkbox rows, one per Test in the given list, each showing a
 * localized test title and a formatted result. onBindViewHolder passes each Test to populateView,
 * which switches on the test's name, casts it to the matching model class and builds the value
 * text. Meter readings with limits go through getPoctResult, urine strips through getUrinResult,
 * and rapid tests choose between the machine and user readings when isMismatched is set. The list
 * and listener are shared with every holder, whose click handlers report the clicked Test and its
 * adapter position back to the listener.
 */
package com.veldatia.ezdx.ezdx.visit.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.BloodGlucoseTest;
import com.veldatia.ezdx.ezdx.visit.model.BloodGroupTest;
import com.veldatia.ezdx.ezdx.visit.model.BloodPressureTest;
import com.veldatia.ezdx.ezdx.visit.model.BmiTest;
import com.veldatia.ezdx.ezdx.visit.model.ChikungunyaTest;
import com.veldatia.ezdx.ezdx.visit.model.CholesterolTest;
import com.veldatia.ezdx.ezdx.visit.model.DengueAntibodyTest;
import com.veldatia.ezdx.ezdx.visit.model.DengueTest;
import com.veldatia.ezdx.ezdx.visit.model.EcgTest;
import com.veldatia.ezdx.ezdx.visit.model.ExternalTest;
import com.veldatia.ezdx.ezdx.visit.model.HeightTest;
import com.veldatia.ezdx.ezdx.visit.model.HemocueTest;
import com.veldatia.ezdx.ezdx.visit.model.HemoglobinTest;
import com.veldatia.ezdx.ezdx.visit.model.HepATest;
import com.veldatia.ezdx.ezdx.visit.model.HepBTest;
import com.veldatia.ezdx.ezdx.visit.model.HepCTest;
import com.veldatia.ezdx.ezdx.visit.model.HivTest;
import com.veldatia.ezdx.ezdx.visit.model.LeptospiraTest;
import com.veldatia.ezdx.ezdx.visit.model.MalariaTest;
import com.veldatia.ezdx.ezdx.visit.model.MidArmCircumferenceTest;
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
import com.veldatia.ezdx.ezdx.visit.model.WBCDiffTest;
import com.veldatia.ezdx.ezdx.visit.model.WeightTest;

import java.util.List;

public class VisitListDialogAdapter extends RecyclerView.Adapter<VisitListDialogAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; the holders index into it when a click happens, so it must
     * still match what the adapter last bound.
     */
    private List<Test> testList;
    /**
     * May be null; both click handlers then do nothing, and clicking the row no longer flips the
     * checkbox either.
     */
    private OnTestListItemClickListener listener;
    /**
     * Used for every localized string and to build the SessionManager in the blood pressure case.
     */
    Activity context;
    /**
     * Suffixes added after a rapid test result when isMismatched is set: fromHub follows the
     * machine reading, fromUser the user's reading. Both start empty, so unless a caller sets them
     * the shown text ends in a single space.
     */
    public String fromUser = "";
    public String fromHub = "";

    public VisitListDialogAdapter(Activity context, List<Test> testList, OnTestListItemClickListener listener) {
        this.context = context;
        this.testList = testList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.visit_list_item_view_with_checkbox, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes testList directly; getItemCount keeps it in range.
        Test test = testList.get(position);
        populateView(holder, test);
    }

    /**
     * Every case sets the value text and, except EXTERNAL, takes the title from a string resource.
     * A name with no case leaves the row's texts as inflated. Each cast relies on the name
     * matching the concrete model class; a mismatch throws ClassCastException.
     */
    private void populateView(MyViewHolder holder, Test test) {
        switch (test.getName()) {
            case BLOOD_PRESSURE:
                holder.tvTestName.setText(this.context.getString(R.string.blood_pressure_test));
                BloodPressureTest bloodPressureTest = (BloodPressureTest) test;
                // Default text with a fixed mmHg unit. For sys 120 and dia 80 it reads "<sys
                // label> mmHg) : 120,<dia label> mmHg) : 80". Each label is followed directly by
                // the unit and a closing parenthesis.
                String measuredResult = this.context.getString(R.string.bp_sys_res) + " mmHg) : " + bloodPressureTest.getSys() + "," + this.context.getString(R.string.bp_dia_res) + " mmHg) : " + bloodPressureTest.getDia();
                //Get Unit
                SessionManager mSessionManager = new SessionManager(this.context);
                // A unit stored in the session replaces the fixed mmHg text, and the separator
                // narrows from " : " to ":".
                String units = mSessionManager.getUnitForTest(TestName.BLOOD_PRESSURE);
                if (!TypeWrapper.isStringNullorEmpty(units)) {
                    measuredResult = this.context.getString(R.string.bp_sys_res) + " " + units + "):" + bloodPressureTest.getSys() + "," + this.context.getString(R.string.bp_dia_res) + " " + units + "):" + bloodPressureTest.getDia();
                }

                // A heart rate of 0 is left off the text. For 72, ", Pulse rate(bpm) : 72" is
                // appended to either form.
                if (bloodPressureTest.getHeartRate() != 0 && measuredResult != null) {
                    measuredResult = measuredResult + ", Pulse rate(bpm)" + " : " + bloodPressureTest.getHeartRate();
                }
                holder.tvTestValue.setText(measuredResult);
                break;
            case TEMPERATURE:
                holder.tvTestName.setText(this.context.getString(R.string.temperature_test));
                TemperatureTest temperatureTest = (TemperatureTest) test;
                // Result and unit are joined with a space, with no range check, unlike the meter
                // readings below.
                holder.tvTestValue.setText(temperatureTest.getResult() + " " + temperatureTest.getUnit());
                break;
            case HEMOGLOBIN:
                holder.tvTestName.setText(this.context.getString(R.string.haemoglobin_test));
                HemoglobinTest hemoglobinTest = (HemoglobinTest) test;
                // The limits 7 to 26 are given in g/dL. getPoctResult rescales them only when the
                // unit text mentions mmol.
                holder.tvTestValue.setText(getPoctResult(holder, 7.0, 26.0, String.valueOf(hemoglobinTest.getUnit()), hemoglobinTest.getResult(), TestName.HEMOGLOBIN));

                break;
            case HEMOCUE:
                holder.tvTestName.setText(this.context.getString(R.string.hemocue));
                HemocueTest hemocueTest = (HemocueTest) test;
                // Uses the same 7 to 26 limits as hemoglobin, passed with this test's own unit and
                // name.
                holder.tvTestValue.setText(getPoctResult(holder, 7.0, 26.0, String.valueOf(hemocueTest.getUnit()), hemocueTest.getResult(), TestName.HEMOCUE));
                break;
            case URINE:
                holder.tvTestName.setText(this.context.getString(R.string.urine_test));
                UrineTest urineTest = (UrineTest) test;
                // The strip's glucose and protein readings come back as one two-line string.
                String urinResult = getUrinResult(urineTest);
                holder.tvTestValue.setText(urinResult);
                break;
            case BMI:
                holder.tvTestName.setText(this.context.getString(R.string.bmi_test));
                BmiTest bmiTest = (BmiTest) test;
                // Weight, height and BMI go on one line, each value after its localized label,
                // printed as the model returns it with no rounding.
                String bmiResult = this.context.getString(R.string.weight_colon_label) + bmiTest.getWeightValue()
                        + " " + bmiTest.getWeightUnit() + ", " + this.context.getString(R.string.height_colon_label) + bmiTest.getHeightValue() + " " + bmiTest.getHeightUnit()
                        + ", " + this.context.getString(R.string.bmi_colon_label) + bmiTest.getBmiValue();
                holder.tvTestValue.setText(bmiResult);
                break;
            case WEIGHT:
                holder.tvTestName.setText(this.context.getString(R.string.weight_test));
                WeightTest weightTest = (WeightTest) test;
                holder.tvTestValue.setText(weightTest.getResult() + " " + weightTest.getUnit());
                break;
            case HEIGHT:
                holder.tvTestName.setText(this.context.getString(R.string.height_test));
                HeightTest heightTest = (HeightTest) test;
                holder.tvTestValue.setText(heightTest.getResult() + " " + heightTest.getUnit());
                break;
            case URIC_ACID:
                holder.tvTestName.setText(this.context.getString(R.string.uric_acid_test));
                UricAcidTest uricAcidTest = (UricAcidTest) test;
                // The limits are 3 to 20 in the unscaled unit; mmol text in the unit scales them
                // with this test's factor.
                holder.tvTestValue.setText(getPoctResult(holder, 3.0, 20.0, String.valueOf(uricAcidTest.getUnit()), uricAcidTest.getResult(), TestName.URIC_ACID));

                break;
            case CHOLESTEROL:
                holder.tvTestName.setText(this.context.getString(R.string.cholestrol_test));
                CholesterolTest cholesterolTest = (CholesterolTest) test;
                // Limits are 100 to 400. For example, a reading of 450 with unit "mg/dL" shows ">
                // 400 mg/dL" underlined, and 250.0 shows "250.0 mg/dL".
                holder.tvTestValue.setText(getPoctResult(holder, 100.0, 400.0, String.valueOf(cholesterolTest.getUnit()), cholesterolTest.getResult(), TestName.CHOLESTEROL));

                break;
            case BLOOD_GLUCOSE:
                holder.tvTestName.setText(this.context.getString(R.string.blood_glucose_test));
                BloodGlucoseTest bloodGlucoseTest = (BloodGlucoseTest) test;
                // The diet type goes after the meter text with a char space. So an out-of-range
                // reading of 700 in mg/dL gives "> 600 mg/dL " followed by the diet type.
                String glucoseResult = getPoctResult(holder, 10.0, 600.0, String.valueOf(bloodGlucoseTest.getUnit()), bloodGlucoseTest.getResult(), TestName.BLOOD_GLUCOSE) + ' ' + bloodGlucoseTest.getDietType();
                holder.tvTestValue.setText(glucoseResult);
                break;
            case PREGNANCY:
                holder.tvTestName.setText(this.context.getString(R.string.pregnancy_test));
                PregnancyTest pregnancyTest = (PregnancyTest) test;
                // When isMismatched is set, a valid machine result is shown tagged with fromHub;
                // otherwise the user's reading is shown tagged with fromUser. Without a mismatch
                // the machine result is shown alone. Every rapid test case below repeats this
                // three-way choice.
                if (pregnancyTest.isMismatched()) {
                    if (pregnancyTest.isMachineResultValid()) {
                        holder.tvTestValue.setText(pregnancyTest.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(pregnancyTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    // String.valueOf writes "null" for a null result instead of throwing, as the
                    // concatenations above also do.
                    holder.tvTestValue.setText(String.valueOf(pregnancyTest.getRdtResult()));
                }
                break;
            case CHIKUNGUNYA:
                holder.tvTestName.setText(this.context.getString(R.string.chikungunya_test));
                ChikungunyaTest chikungunyaTest = (ChikungunyaTest) test;
                if (chikungunyaTest.isMismatched()) {
                    if (chikungunyaTest.isMachineResultValid()) {
                        holder.tvTestValue.setText(chikungunyaTest.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(chikungunyaTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    holder.tvTestValue.setText(String.valueOf(chikungunyaTest.getRdtResult()));
                }
                break;
            case HIV:
                holder.tvTestName.setText(this.context.getString(R.string.hiv_test));
                HivTest hivTest = (HivTest) test;
                if (hivTest.isMismatched()) {
                    if (hivTest.isMachineResultValid()) {
                        holder.tvTestValue.setText(hivTest.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(hivTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    holder.tvTestValue.setText(String.valueOf(hivTest.getRdtResult()));
                }
                break;
            case HEP_C:
                holder.tvTestName.setText(this.context.getString(R.string.hepatitis_c_test));
                HepCTest hepatitisCTest = (HepCTest) test;
                if (hepatitisCTest.isMismatched()) {
                    if (hepatitisCTest.isMachineResultValid()) {
                        holder.tvTestValue.setText(hepatitisCTest.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(hepatitisCTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    holder.tvTestValue.setText(String.valueOf(hepatitisCTest.getRdtResult()));
                }
                break;
            case DENGUE:
                holder.tvTestName.setText(this.context.getString(R.string.dengue_antigen_test));
                DengueTest dengueTest = (DengueTest) test;
                if (dengueTest.isMismatched()) {
                    if (dengueTest.isMachineResultValid()) {
                        holder.tvTestValue.setText(dengueTest.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(dengueTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    holder.tvTestValue.setText(String.valueOf(dengueTest.getRdtResult()));
                }
                break;
            case SYPHILIS:
                holder.tvTestName.setText(this.context.getString(R.string.syphilis_test));
                SyphilisTest syphilisTest = (SyphilisTest) test;
                if (syphilisTest.isMismatched()) {
                    if (syphilisTest.isMachineResultValid()) {
                        holder.tvTestValue.setText(syphilisTest.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(syphilisTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    holder.tvTestValue.setText(String.valueOf(syphilisTest.getRdtResult()));
                }
                break;
            case MALARIA:
                holder.tvTestName.setText(this.context.getString(R.string.malaria_test));
                MalariaTest malariaTest = (MalariaTest) test;
                if (malariaTest.isMismatched()) {
                    if (malariaTest.isMachineResultValid()) {
                        holder.tvTestValue.setText(malariaTest.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(malariaTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    holder.tvTestValue.setText(String.valueOf(malariaTest.getRdtResult()));
                }
                break;
            case HEP_B:
                holder.tvTestName.setText(this.context.getString(R.string.hepatitis_b_test));
                HepBTest hepatitisBTest = (HepBTest) test;
                if (hepatitisBTest.isMismatched()) {
                    if (hepatitisBTest.isMachineResultValid()) {
                        holder.tvTestValue.setText(hepatitisBTest.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(hepatitisBTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    holder.tvTestValue.setText(String.valueOf(hepatitisBTest.getRdtResult()));
                }
                break;
            case LEPTOSPIRA:
                holder.tvTestName.setText(this.context.getString(R.string.leptospira_test));
                LeptospiraTest leptospiraTest = (LeptospiraTest) test;
                if (leptospiraTest.isMismatched()) {
                    if (leptospiraTest.isMachineResultValid()) {
                        holder.tvTestValue.setText(leptospiraTest.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(leptospiraTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    holder.tvTestValue.setText(String.valueOf(leptospiraTest.getRdtResult()));
                }
                break;
            case ROTAVIRUS:
                holder.tvTestName.setText(this.context.getString(R.string.rotavirus_test));
                RotaVirusTest rotaVirusTest = (RotaVirusTest) test;
                if (rotaVirusTest.isMismatched()) {
                    if (rotaVirusTest.isMachineResultValid()) {
                        holder.tvTestValue.setText(rotaVirusTest.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(rotaVirusTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    holder.tvTestValue.setText(String.valueOf(rotaVirusTest.getRdtResult()));
                }
                break;
            case HEP_A:
                holder.tvTestName.setText(this.context.getString(R.string.hepatitis_a_test));
                HepATest hepatitisATest = (HepATest) test;
                if (hepatitisATest.isMismatched()) {
                    if (hepatitisATest.isMachineResultValid()) {
                        holder.tvTestValue.setText(hepatitisATest.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(hepatitisATest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    holder.tvTestValue.setText(String.valueOf(hepatitisATest.getRdtResult()));
                }
                break;
            case DENGUE_ANTIBODY:
                holder.tvTestName.setText(this.context.getString(R.string.dengue_antibody_test));
                DengueAntibodyTest dengueAntibodyTest = (DengueAntibodyTest) test;
                if (dengueAntibodyTest.isMismatched()) {
                    if (dengueAntibodyTest.isMachineResultValid()) {
                        holder.tvTestValue.setText(dengueAntibodyTest.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(dengueAntibodyTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    holder.tvTestValue.setText(String.valueOf(dengueAntibodyTest.getRdtResult()));
                }
                break;
            case TROPONIN_1:
                holder.tvTestName.setText(this.context.getString(R.string.troponin_i_test));
                TroponinTest troponinTest = (TroponinTest) test;
                if (troponinTest.isMismatched()) {
                    if (troponinTest.isMachineResultValid()) {
                        holder.tvTestValue.setText(troponinTest.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(troponinTest.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    holder.tvTestValue.setText(String.valueOf(troponinTest.getRdtResult()));
                }
                break;
            case TYPHOID:
                holder.tvTestName.setText(this.context.getString(R.string.typhoid_test));
                // syphilisTypho holds the TyphoidTest here; the logic is the same as for the other
                // rapid tests.
                TyphoidTest syphilisTypho = (TyphoidTest) test;
                if (syphilisTypho.isMismatched()) {
                    if (syphilisTypho.isMachineResultValid()) {
                        holder.tvTestValue.setText(syphilisTypho.getRdtResult() + " " + fromHub);
                    } else {
                        holder.tvTestValue.setText(syphilisTypho.getUserRdtResult() + " " + fromUser);
                    }
                } else {
                    holder.tvTestValue.setText(String.valueOf(syphilisTypho.getRdtResult()));
                }
                break;
            case WBC_DIFF:
                holder.tvTestName.setText(this.context.getString(R.string.wbc_diff_test));
                WBCDiffTest wbcDiffTest = (WBCDiffTest) test;
                // Six counts on one line, each after its localized label and " : ", separated by
                // commas, in the order leukocytes, neutrophils, lymphocytes, monocytes,
                // eosinophils, basophils.
                String WBCResult = this.context.getString(R.string.leukocytes_label) + " : " + wbcDiffTest.getLeukocytes() + ", " + this.context.getString(R.string.neutrophils_label) + " : " + wbcDiffTest.getNeutrophils() + ", " + this.context.getString(R.string.lymphocytes_label) + " : " + wbcDiffTest.getLymphocytes() +
                        ", " + this.context.getString(R.string.monocytes_label) + " : " + wbcDiffTest.getMonocytes() + ", " + this.context.getString(R.string.eosinophills_label) + " : " + wbcDiffTest.getEosinophills() + ", " + this.context.getString(R.string.basophills_label) + " : " + wbcDiffTest.getBasophills();
                holder.tvTestValue.setText(WBCResult);
                break;
            case EXTERNAL:
                ExternalTest externalTest = (ExternalTest) test;
                // The title comes from the test's own lab name, not a string resource, with the
                // localized external label in parentheses after it.
                holder.tvTestName.setText(externalTest.getPathlabTestName() + " ( " + context.getString(R.string.external_lab_test_label) + " )");
                holder.tvTestValue.setText(String.valueOf(externalTest.getResult()));
                break;
            case ECG:
                holder.tvTestName.setText(this.context.getString(R.string.ecg_test));
                EcgTest ecgTest = (EcgTest) test;
                // Only the comments of the ECG data are shown; getEcgData must return an object or
                // this line throws.
                holder.tvTestValue.setText(String.valueOf(ecgTest.getEcgData().getComments()));
                break;
            case PULSE_OXIMETER:
                holder.tvTestName.setText(this.context.getString(R.string.pulse_oximetry_test));
                PulseOximeterTest pulseOximeterTest = (PulseOximeterTest) test;
                // Fixed English text. For SpO2 97 and pulse 72 with unit bpm it reads "Spo2 : 97 %
                // , Pulse rate : 72 bpm".
                String ponTestText = "Spo2 : " + pulseOximeterTest.getSpoValue() + " % , Pulse rate : " + pulseOximeterTest.getPulseRate() + " " + pulseOximeterTest.getPulseRateUnit();
                holder.tvTestValue.setText(ponTestText);
                break;
            case BLOOD_GROUPING:
                holder.tvTestName.setText(this.context.getString(R.string.blood_group_label));
                BloodGroupTest bloodGroupTest = (BloodGroupTest) test;
                holder.tvTestValue.setText(String.valueOf(bloodGroupTest.getBloodGroupResult()));
                break;
            case MID_ARM_CIRCUMFERENCE:
                holder.tvTestName.setText(this.context.getString(R.string.mid_arm_circumference_test));
                MidArmCircumferenceTest midArmCircumferenceTest = (MidArmCircumferenceTest) test;
                // Same result-plus-unit form as weight and height.
                holder.tvTestValue.setText(midArmCircumferenceTest.getResult() + " " + midArmCircumferenceTest.getUnit());
                break;
            case MOTHERCARE:
                holder.tvTestName.setText(this.context.getString(R.string.mothercare_app));
                MothercareTest mothercareTest = (MothercareTest) test;
                // The details are shown as their string form followed by a space.
                holder.tvTestValue.setText(mothercareTest.getMothercareDetails() + " ");
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size at each call; the list must not be null.
        return testList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes when it moves in the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder built for one row is only recycled
        // into that same position. A paint flag set on a row by getPoctResult therefore stays with
        // that row.
        return position;
    }

    /**
     * Returns the reading with its unit, or "< min" / "> max" with the limit rounded to a whole
     * number when the reading lies outside the range. In those two cases the value view is also
     * underlined. The limits are inclusive: a reading equal to min or max prints as is. The
     * underline flag is only ever added here.
     */
    public String getPoctResult(MyViewHolder holder, Double min, Double max, String unit, double poctResultValue, TestName testName) {
        String result = "";
        // Only lowercase "mmol" or uppercase "MMOL" match; any other casing or unit keeps the
        // limits as passed.
        if (unit.contains("mmol") || unit.contains("MMOL")) {
            // Convert the mg/dL (hemoglobin: g/dL) limits to mmol/L with the factor for this analyte
            double factor = testName.mmolFactor();
            min = min * factor;
            // For example, glucose limits 10 and 600 become 0.555 and 33.3. Out-of-range labels
            // then read "< 1" and "> 33". Hemoglobin's 7 becomes 4.34, which rounds to "< 4".
            max = max * factor;
            // The scaled limits are compared with the reading as given; the reading itself is not
            // converted, so it is taken to be in the unit named.
            if (poctResultValue < min) {
                result = "< " + Math.round(min) + " " + unit;
                holder.tvTestValue.setPaintFlags(holder.tvTestValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (poctResultValue > max) {
                result = "> " + Math.round(max) + " " + unit;
                holder.tvTestValue.setPaintFlags(holder.tvTestValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                // An in-range double prints in Java's default form: 5.6 gives "5.6 mmol/L", and
                // 6.0 gives "6.0 mmol/L".
                result = poctResultValue + " " + unit;
            }
        } else {
            // Unscaled limits. For cholesterol, 80 mg/dL gives "< 100 mg/dL" and 450 gives "> 400
            // mg/dL", both underlined.
            if (poctResultValue < min) {
                result = "< " + Math.round(min) + " " + unit;
                holder.tvTestValue.setPaintFlags(holder.tvTestValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (poctResultValue > max) {
                result = "> " + Math.round(max) + " " + unit;
                holder.tvTestValue.setPaintFlags(holder.tvTestValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                result = poctResultValue + " " + unit;
            }
        }
        return result;
    }

    /**
     * Protein and glucose are chosen separately. When isMismatched is set, each uses the machine
     * value only if its own validity flag is set, and the user's value otherwise; without a
     * mismatch, both machine values are used. Each is then mapped to a symbol, and glucose comes
     * first. For example, glucose Plus2 and protein Trace give "<glucose label> : ++" then a
     * newline and "<protein label>: Trace".
     */
    public String getUrinResult(UrineTest urineTest) {
        RdtResult proteinResults = RdtResult.Negative;
        RdtResult glucoseResults = RdtResult.Negative;

        if (urineTest.isMismatched()) {
            if (urineTest.isMachineProteinResultValid()) {
                proteinResults = urineTest.getRdtResultProtein();
            } else {
                proteinResults = urineTest.getUserRdtResultProtein();
            }
            if (urineTest.isMachineGlucoseResultValid()) {
                glucoseResults = urineTest.getRdtResultGlucose();
            } else {
                glucoseResults = urineTest.getUserRdtResultGlucose();
            }
        } else {
            glucoseResults = urineTest.getRdtResultGlucose();
            proteinResults = urineTest.getRdtResultProtein();
        }

        String proteinResult = "";
        // Plus1 to Plus4 become one to four plus signs. Trace and Negative keep their words, and
        // any other RdtResult value also reads Negative.
        switch (proteinResults) {
            case Plus1:
                proteinResult = "+";
                break;
            case Plus2:
                proteinResult = "++";
                break;
            case Plus3:
                proteinResult = "+++";
                break;
            case Plus4:
                proteinResult = "++++";
                break;
            case Trace:
                proteinResult = "Trace";
                break;
            case Negative:
                proteinResult = "Negative";
                break;
            default:
                proteinResult = "Negative";
                break;
        }

        String glucoseResult = "";
        // Same mapping as for protein, applied to the glucose result.
        switch (glucoseResults) {
            case Plus1:
                glucoseResult = "+";
                break;
            case Plus2:
                glucoseResult = "++";
                break;
            case Plus3:
                glucoseResult = "+++";
                break;
            case Plus4:
                glucoseResult = "++++";
                break;
            case Trace:
                glucoseResult = "Trace";
                break;
            case Negative:
                glucoseResult = "Negative";
                break;
            default:
                glucoseResult = "Negative";
                break;
        }

        // The glucose line uses " : " after its label, while the protein line uses ": ".
        return this.context.getString(R.string.glucose_label) + " : " + glucoseResult + "\n" + this.context.getString(R.string.protein_label) + ": " + proteinResult;
    }

    /**
     * A non-static inner class, so its click handlers can read the adapter's listener and
     * testList.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_test_title_dialog)
        TextView tvTestName;
        @BindView(R.id.tv_test_value_dialog)
        TextView tvTestValue;
        @BindView(R.id.dialog_test_checkbox)
        CheckBox cbDialogBox;
        @BindView(R.id.ll_parent_dialog)
        LinearLayout checkBoxLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Each holder starts checked when created; binding never changes the box, so the
            // checked state belongs to the holder.
            cbDialogBox.setChecked(true);
            // A click on the row layout does not reach the CheckBox, so the box is flipped by hand
            // after the listener is told.
            checkBoxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition is read when the click happens, so the reported Test
                        // follows the row's current place in the list.
                        listener.onTestItemClick(testList.get(getAdapterPosition()), getAdapterPosition());
                        cbDialogBox.setChecked(!cbDialogBox.isChecked());
                    }
                }
            });
            // A CheckBox flips its own state when clicked before this handler runs, so only the
            // listener is called here. Both paths report the same Test and position.
            cbDialogBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onTestItemClick(testList.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Called with the row's Test and adapter position on every row or checkbox click while a
     * listener is set.
     */
    public interface OnTestListItemClickListener {
        void onTestItemClick(Test test, int position);
    }

    /**
     * Carries only the Test, with no position; the adapter stores and calls only
     * OnTestListItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(Test test);
    }

}
