/*
 * Fills a RecyclerView with past visits. Each row shows the visit date, centre name, an
 * approved/rejected badge or a report-download area, a sync icon, an optional symptom-review link
 * and one sub-row per test. onBindViewHolder fills a reused row, and for each test it calls
 * populateView, which switches on the test name to build a titled value view. Numeric
 * point-of-care readings go through getPoctResult, which range-checks and underlines out-of-range
 * values, and urine strips go through getUrinResult. Holder click handlers look up the visit in
 * the shared list by adapter position at click time, while test-row clicks come back through
 * onIconTextViewClick.
 */
package com.veldatia.ezdx.ezdx.visit.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldatia.ezdx.ezdx.CommonFunc;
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
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.WBCDiffTest;
import com.veldatia.ezdx.ezdx.visit.model.WeightTest;
import com.veldatia.ezdx.ezdx.visit.view.SymptomReviewActivity;

import java.util.List;

/**
 * Acts both as the list adapter and as the click listener handed to every test sub-row it creates.
 */
public class VisitListAdapter extends RecyclerView.Adapter<VisitListAdapter.MyViewHolder> implements VisitListItemView.ClickListener {

    /**
     * The caller's list is kept by reference; every position used by binding, clicks and
     * getItemCount indexes into it.
     */
    private List<Visit> visitList;
    public String fromUser = "";
    public String fromHub = "";
    /**
     * Used to start the symptom review screen, show toasts and resolve strings and colours for the
     * rows.
     */
    Activity context;
    SessionManager sessionManager;
    /**
     * May be null, in which case taps on the download area do nothing.
     */
    private OnListItemClickListener onListItemClickListener;
    public VisitListAdapter(List<Visit> visitList, Activity context, OnListItemClickListener onListItemClickListener) {
        this.visitList = visitList;
        this.context = context;
        this.onListItemClickListener = onListItemClickListener;
        sessionManager = new SessionManager(context);
    }

    /**
     * Receives clicks from the test sub-rows registered in onBindViewHolder and shows the row
     * position and clicked value in a short toast.
     */
    @Override
    public void onIconTextViewClick(int position, String value) {
        Toast.makeText(context, "click " + position + " " + value, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds one inflated visit row; its click listeners are attached once here and read the
     * current adapter position when clicked, so they stay correct when the holder is rebound to
     * another visit.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_panel_title)
        TextView tvPanelTitle;
        @BindView(R.id.tv_centername)
        TextView tv_centername;
        @BindView(R.id.tv_state)
        TextView tv_state;
        @BindView(R.id.iv_sync_error)
        ImageView ivSyncError;
        @BindView(R.id.tv_symptom_visit_details)
        TextView tvSymptomVisit;
        @BindView(R.id.linear_layout)
        LinearLayout linearLayout;
        @BindView(R.id.ll_download_report)
        LinearLayout llDownloadReport;

        public MyViewHolder(View view) {
            super(view);
            // Must run before the listeners below are attached, since the annotated view fields
            // are null until bound.
            ButterKnife.bind(this, view);
            llDownloadReport.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                        // getAdapterPosition returns NO_POSITION (-1) while the holder is being
                        // removed or awaits layout; the check keeps visitList.get from being
                        // called with -1.
                        if (onListItemClickListener!=null && getAdapterPosition() != RecyclerView.NO_POSITION){
                            onListItemClickListener.onItemClick(visitList.get(getAdapterPosition()));
                        }
                }
            });
            tvSymptomVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any failure in looking up the visit or starting the activity is turned into
                    // a short warning toast instead of propagating.
                    try {
                        Intent intent = new Intent(context, SymptomReviewActivity.class);
                        // The symptom id of the tapped visit travels to SymptomReviewActivity
                        // under the key EXTRA_SYMPTOM_REVIEW.
                        intent.putExtra("EXTRA_SYMPTOM_REVIEW", visitList.get(getAdapterPosition()).getSymptomId());
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.unable_to_open_symptom_history_warn), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the whole Visit whose download
     * area was tapped.
     */
    public interface OnListItemClickListener {
        void onItemClick(Visit visit);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // the parent still lets the layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visit_row_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // A null entry skips all binding, so the row keeps whatever the holder showed before.
        Visit visit = visitList.get(position);

        if (visit != null) {


            // Every branch below sets visibility both ways because holders are reused; a value set
            // for one visit would otherwise leak into the next. Visits with isIpanPatient true
            // show the approval badge and hide the download area, and the others do the reverse.
            if (visitList.get(position).isIpanPatient()) {

                holder.tv_state.setVisibility(View.VISIBLE);
                holder.llDownloadReport.setVisibility(View.GONE);
                // The badge is red with the rejected text for rejected visits and green with the
                // approved text otherwise.
                if (visitList.get(position).isRejected()) {
                    holder.tv_state.setText(R.string.rejected);
                    holder.tv_state.setBackgroundColor(context.getResources().getColor(R.color.md_red_400));
                } else {
                    holder.tv_state.setText(R.string.approved);
                    holder.tv_state.setBackgroundColor(context.getResources().getColor(R.color.green));
                }
            } else {
                holder.tv_state.setVisibility(View.GONE);
                holder.llDownloadReport.setVisibility(View.VISIBLE);
            }

            // A centre name such as Main is shown wrapped as "(Main)"; with no name the view is
            // hidden rather than left blank.
            if (visit.getCenterName() != null) {
                holder.tv_centername.setVisibility(View.VISIBLE);
                holder.tv_centername.setText("(" + visit.getCenterName() + ")");
            } else
                holder.tv_centername.setVisibility(View.GONE);

            // The panel title is the visit's creation time formatted by
            // CommonFunc.getDateTimeInMMMddyyyy.
            holder.tvPanelTitle.setText(CommonFunc.getDateTimeInMMMddyyyy(visit.getCreateTime()));

            // The icon is visible in both cases; only the drawable changes, red for an unsynced
            // visit and green for a synced one.
            if (!visit.isSyncState()) {
                holder.ivSyncError.setVisibility(View.VISIBLE);
                holder.ivSyncError.setImageResource(R.drawable.vd_sync_problem_red_24dp);
            } else {
                holder.ivSyncError.setVisibility(View.VISIBLE);
                holder.ivSyncError.setImageResource(R.drawable.vd_sync_success_green_24dp);
            }

            // If building a sub-row throws, for example from a test whose name and class disagree,
            // the loop stops there; sub-rows already added stay, and the rest of the row is still
            // bound.
            try {
                // Clears sub-rows from the previous bind of this holder; without it, test rows
                // would pile up each time the holder is reused.
                holder.linearLayout.removeAllViews();
                if (visit != null && visit.getTests() != null) {
                    for (Test t : visit.getTests()) {
                        // populateView returns null for test names it has no case for, and those
                        // tests are skipped.
                        VisitListItemView view = populateView(t, context);
                        if (view != null) {
                            view.setClickListener(this);
                            // The position is stored so that a click on this sub-row can report
                            // which visit row it came from.
                            view.setPosition(position);
                            holder.linearLayout.addView(view);
                        }
                    }

                }
            } catch (Exception e) {

            }

            // The symptom-review link appears only when the visit has a non-empty symptom id,
            // matching what the click handler passes on.
            if (TypeWrapper.isStringNullorEmpty(visit.getSymptomId()))
                holder.tvSymptomVisit.setVisibility(View.GONE);
            else
                holder.tvSymptomVisit.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Builds a fresh VisitListItemView for one test, or returns null for an unhandled name. It is
     * static so other screens can reuse it without an adapter. The switch on the TestName enum
     * decides which subclass test is cast to; if the name and the runtime class disagree, the cast
     * throws ClassCastException. A null name makes the switch itself throw NullPointerException.
     */
    public static VisitListItemView populateView(Test test, Context context) {

        VisitListItemView itemView = new VisitListItemView(context);

        switch (test.getName()) {

            case TEMPERATURE:
                itemView.setTestTitle(context.getString(R.string.temperature_test));
                TemperatureTest temperatureTest = (TemperatureTest) test;
                // A temperature of 98.6 with unit F is shown as "98.6 F"; the same
                // result-plus-unit form is used for mid-arm circumference, weight and height.
                itemView.setTestValue(String.valueOf(temperatureTest.getResult()) + " " + temperatureTest.getUnit());
                itemView.setTestId(test.getId());
                return itemView;

            case MID_ARM_CIRCUMFERENCE:
                itemView.setTestTitle(context.getString(R.string.mid_arm_circumference_test));
                MidArmCircumferenceTest mid = (MidArmCircumferenceTest) test;
                itemView.setTestValue(String.valueOf(mid.getResult()) + " " + mid.getUnit());
                itemView.setTestId(test.getId());
                return itemView;

            case BLOOD_PRESSURE:
                itemView.setTestTitle(context.getString(R.string.blood_pressure_test));

                BloodPressureTest bloodPressureTest = (BloodPressureTest) test;

                // Default text uses mmHg: with sys 120 and dia 80 it reads as the systolic label,
                // " mmHg) : 120,", then the diastolic label, " mmHg) : 80".
                String val = context.getString(R.string.bp_sys_res) + " mmHg) : "
                        + bloodPressureTest.getSys() + "," + context.getString(R.string.bp_dia_res) + " mmHg) : "
                        + bloodPressureTest.getDia();

                // A new SessionManager is made here because this static method has no adapter
                // instance; it supplies any unit configured for blood pressure.
                SessionManager sessionManager = new SessionManager(context);
                String unit = sessionManager.getUnitForTest(TestName.BLOOD_PRESSURE);
                // A configured unit replaces mmHg in both labels, and the spaces around the colon
                // are dropped.
                if (!TypeWrapper.isStringNullorEmpty(unit)) {
                    val = context.getString(R.string.bp_sys_res) + " " + unit + "):" + bloodPressureTest.getSys() + "," + context.getString(R.string.bp_dia_res) + " " + unit + "):" + bloodPressureTest.getDia();
                }

                // A heart rate of exactly 0.0 is taken as not recorded, and only a non-zero rate
                // adds the pulse-rate part in bpm.
                if (!(bloodPressureTest.getHeartRate() == 0.0) && !(val==null)) {
                    val = val + ", " + context.getString(R.string.pulse_rate_label) + "(bpm) : " + bloodPressureTest.getHeartRate();
                }
                itemView.setTestValue(val);

                itemView.setTestId(test.getId());
                return itemView;

            case WEIGHT:
                itemView.setTestTitle(context.getString(R.string.weight_test));
                WeightTest weightTest = (WeightTest) test;
                itemView.setTestValue(String.valueOf(weightTest.getResult()) + " " + weightTest.getUnit());
                itemView.setTestId(test.getId());
                return itemView;

            case HEIGHT:
                itemView.setTestTitle(context.getString(R.string.height_test));
                HeightTest heightTest = (HeightTest) test;
                itemView.setTestValue(String.valueOf(heightTest.getResult()) + " " + heightTest.getUnit());
                itemView.setTestId(test.getId());
                return itemView;

            case BMI:
                itemView.setTestTitle(context.getString(R.string.bmi_test));
                BmiTest bmiTest = (BmiTest) test;
                // Combines the three stored BMI inputs and the result into one line: weight with
                // unit, height with unit, then the BMI value without a unit.
                itemView.setTestValue(context.getString(R.string.weight_colon_label) + bmiTest.getWeightValue() + " " + bmiTest.getWeightUnit() + ", "
                        + context.getString(R.string.height_colon_label) + bmiTest.getHeightValue() + " " + bmiTest.getHeightUnit() + ", "
                        + context.getString(R.string.bmi_colon_label) + bmiTest.getBmiValue());
                itemView.setTestId(test.getId());
                return itemView;

            case HEMOGLOBIN:
                itemView.setTestTitle(context.getString(R.string.haemoglobin_test));
                // Haemoglobin and HemoCue share the g/dL bounds 7..26 that getPoctResult checks
                // against.
                Double hb_min = 7.0;
                Double hb_max = 26.0;
                HemoglobinTest hb = (HemoglobinTest) test;
                itemView.setTestValue(getPoctResult(itemView, hb_min, hb_max, String.valueOf(hb.getUnit()), hb.getResult(), TestName.HEMOGLOBIN));
                itemView.setTestId(test.getId());
                return itemView;

            case HEMOCUE:
                itemView.setTestTitle(context.getString(R.string.hemocue));
                Double hemoCue_min = 7.0;
                Double hemoCue_max = 26.0;
                HemocueTest hemocue = (HemocueTest) test;
                itemView.setTestValue(getPoctResult(itemView, hemoCue_min, hemoCue_max, String.valueOf(hemocue.getUnit()), hemocue.getResult(), TestName.HEMOCUE));
                itemView.setTestId(test.getId());
                return itemView;

            case CHOLESTEROL:
                itemView.setTestTitle(context.getString(R.string.cholestrol_test));
                // With a mg/dL unit, a reading of 450 is shown as "> 400 mg/dL" and underlined,
                // while a reading of 250 is shown as is.
                Double cholesterol_min = 100.0;
                Double cholesterol_max = 400.0;
                CholesterolTest cholestrol = (CholesterolTest) test;
                itemView.setTestValue(getPoctResult(itemView, cholesterol_min, cholesterol_max, String.valueOf(cholestrol.getUnit()), cholestrol.getResult(), TestName.CHOLESTEROL));
                itemView.setTestId(test.getId());
                return itemView;

            case URIC_ACID:
                itemView.setTestTitle(context.getString(R.string.uric_acid_test));
                // Uric acid is checked against 3..20 in the test's own unit, or rescaled when that
                // unit contains mmol.
                Double uric_min = 3.0;
                Double uric_max = 20.0;
                UricAcidTest uric = (UricAcidTest) test;
                itemView.setTestValue(getPoctResult(itemView, uric_min, uric_max, String.valueOf(uric.getUnit()), uric.getResult(), TestName.URIC_ACID));
                itemView.setTestId(test.getId());
                return itemView;

            case BLOOD_GLUCOSE:
                itemView.setTestTitle(context.getString(R.string.blood_glucose_test));
                Double blood_min = 10.0;
                Double blood_max = 600.0;
                BloodGlucoseTest blood = (BloodGlucoseTest) test;
                // The diet type is appended after the range-checked reading, so an out-of-range
                // result reads as "> 600", then the unit, then the diet type.
                itemView.setTestValue(getPoctResult(itemView, blood_min, blood_max, String.valueOf(blood.getUnit()), blood.getResult(), TestName.BLOOD_GLUCOSE) + " " + blood.getDietType());
                itemView.setTestId(test.getId());
                return itemView;


            case WBC_DIFF:
                // The title gets "(10⁹/L)" via the superscript-nine character; each value below is
                // followed by ", \n" so every cell type sits on its own line, and the extra spaces
                // line up the colons.
                itemView.setTestTitle(context.getString(R.string.wbc_diff_test) + " (10\u2079" + "/L)");
                String leukocyteLabel = context.getString(R.string.leukocytes_label);
                WBCDiffTest wbcTest = (WBCDiffTest) test;
                itemView.setTestValue(leukocyteLabel + "  : " + wbcTest.getLeukocytes() + ", \n"
                        + context.getString(R.string.neutrophils_label) + " : " + wbcTest.getNeutrophils() + ", \n"
                        + context.getString(R.string.lymphocytes_label) + " : " + wbcTest.getLymphocytes() + ", \n"
                        + context.getString(R.string.monocytes_label)+ "   : " + wbcTest.getMonocytes() + ", \n"
                        + context.getString(R.string.eosinophills_label) + " : " + wbcTest.getEosinophills() + ", \n"
                        + context.getString(R.string.basophills_label) + "   : " + wbcTest.getBasophills());
                itemView.setTestId(test.getId());
                return itemView;

            case PREGNANCY:
                itemView.setTestTitle(context.getString(R.string.pregnancy_test));
                PregnancyTest pregnancyTest = (PregnancyTest) test;
                // When the machine and user readings disagree, the machine result is shown if the
                // machine read is valid, and otherwise the user's reading is shown. Both get a
                // trailing space, while agreeing readings show the machine result alone. This and
                // the following RDT branches set a title and value only, with no test id.
                if (pregnancyTest.isMismatched()) {
                    if (pregnancyTest.isMachineResultValid())
                        itemView.setTestValue(pregnancyTest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(pregnancyTest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(pregnancyTest.getRdtResult()));
                }
                return itemView;

            case CHIKUNGUNYA:
                itemView.setTestTitle(context.getString(R.string.chikungunya_test));
                ChikungunyaTest chikungunyaTest = (ChikungunyaTest) test;
                // Same mismatch rule as the pregnancy branch: a valid machine result wins,
                // otherwise the user's reading is shown.
                if (chikungunyaTest.isMismatched()) {
                    if (chikungunyaTest.isMachineResultValid())
                        itemView.setTestValue(chikungunyaTest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(chikungunyaTest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(chikungunyaTest.getRdtResult()));
                }
                return itemView;

            case HIV:
                itemView.setTestTitle(context.getString(R.string.hiv_test));
                HivTest hivTest = (HivTest) test;
                if (hivTest.isMismatched()) {
                    if (hivTest.isMachineResultValid())
                        itemView.setTestValue(hivTest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(hivTest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(hivTest.getRdtResult()));
                }
                return itemView;

            case HEP_C:
                itemView.setTestTitle(context.getString(R.string.hepatitis_c_test));
                HepCTest hepCTest = (HepCTest) test;
                if (hepCTest.isMismatched()) {
                    if (hepCTest.isMachineResultValid())
                        itemView.setTestValue(hepCTest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(hepCTest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(hepCTest.getRdtResult()));
                }
                return itemView;

            case DENGUE:
                itemView.setTestTitle(context.getString(R.string.dengue_antigen_test));

                DengueTest dengueTest = (DengueTest) test;
                // Dengue antigen follows the same machine-or-user choice on mismatch as the other
                // RDT branches.
                if (dengueTest.isMismatched()) {
                    if (dengueTest.isMachineResultValid())
                        itemView.setTestValue(dengueTest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(dengueTest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(dengueTest.getRdtResult()));
                }
                return itemView;

            case SYPHILIS:
                itemView.setTestTitle(context.getString(R.string.syphilis_test));
                SyphilisTest syphilisTest = (SyphilisTest) test;
                if (syphilisTest.isMismatched()) {
                    if (syphilisTest.isMachineResultValid())
                        itemView.setTestValue(syphilisTest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(syphilisTest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(syphilisTest.getRdtResult()));
                }
                return itemView;

            case MALARIA:
                itemView.setTestTitle(context.getString(R.string.malaria_test));
                MalariaTest malariaTest = (MalariaTest) test;
                if (malariaTest.isMismatched()) {
                    if (malariaTest.isMachineResultValid())
                        itemView.setTestValue(malariaTest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(malariaTest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(malariaTest.getRdtResult()));
                }
                return itemView;

            case HEP_B:
                itemView.setTestTitle(context.getString(R.string.hepatitis_b_test));

                HepBTest hepBTest = (HepBTest) test;
                if (hepBTest.isMismatched()) {
                    if (hepBTest.isMachineResultValid())
                        itemView.setTestValue(hepBTest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(hepBTest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(hepBTest.getRdtResult()));
                }
                return itemView;

            case LEPTOSPIRA:
                itemView.setTestTitle(context.getString(R.string.leptospira_test));

                LeptospiraTest leptospiraTest = (LeptospiraTest) test;
                if (leptospiraTest.isMismatched()) {
                    if (leptospiraTest.isMachineResultValid())
                        itemView.setTestValue(leptospiraTest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(leptospiraTest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(leptospiraTest.getRdtResult()));
                }
                return itemView;

            case ROTAVIRUS:
                itemView.setTestTitle(context.getString(R.string.rotavirus_test));

                RotaVirusTest rotaVirusTest = (RotaVirusTest) test;
                if (rotaVirusTest.isMismatched()) {
                    if (rotaVirusTest.isMachineResultValid())
                        itemView.setTestValue(rotaVirusTest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(rotaVirusTest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(rotaVirusTest.getRdtResult()));
                }
                return itemView;

            case HEP_A:
                itemView.setTestTitle(context.getString(R.string.hepatitis_a_test));

                HepATest hepATest = (HepATest) test;
                if (hepATest.isMismatched()) {
                    if (hepATest.isMachineResultValid())
                        itemView.setTestValue(hepATest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(hepATest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(hepATest.getRdtResult()));
                }
                return itemView;

            case DENGUE_ANTIBODY:
                itemView.setTestTitle(context.getString(R.string.dengue_antibody_test));

                DengueAntibodyTest dengueAntibodyTest = (DengueAntibodyTest) test;
                if (dengueAntibodyTest.isMismatched()) {
                    if (dengueAntibodyTest.isMachineResultValid())
                        itemView.setTestValue(dengueAntibodyTest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(dengueAntibodyTest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(dengueAntibodyTest.getRdtResult()));
                }
                return itemView;

            case TROPONIN_1:
                itemView.setTestTitle(context.getString(R.string.troponin_i_test));

                TroponinTest troponinTest = (TroponinTest) test;
                if (troponinTest.isMismatched()) {
                    if (troponinTest.isMachineResultValid())
                        itemView.setTestValue(troponinTest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(troponinTest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(troponinTest.getRdtResult()));
                }
                return itemView;

            case TYPHOID:
                itemView.setTestTitle(context.getString(R.string.typhoid_test));

                TyphoidTest typhoidTest = (TyphoidTest) test;
                if (typhoidTest.isMismatched()) {
                    if (typhoidTest.isMachineResultValid())
                        itemView.setTestValue(typhoidTest.getRdtResult() + " ");
                    else
                        itemView.setTestValue(typhoidTest.getUserRdtResult() + " ");
                } else {
                    itemView.setTestValue(String.valueOf(typhoidTest.getRdtResult()));
                }
                return itemView;

            case URINE:
                itemView.setTestTitle(context.getString(R.string.urine_test));
                UrineTest urineTest = (UrineTest) test;
                // Glucose and protein strip results are formatted together by getUrinResult into
                // two lines.
                itemView.setTestValue(getUrinResult(urineTest, context));
                itemView.setTestId(test.getId());
                return itemView;

            case PULSE_OXIMETER:
                itemView.setTestTitle(context.getString(R.string.pulse_oximetry_test));
                PulseOximeterTest pulseOximeterTest = (PulseOximeterTest) test;
                // With SpO2 97 and pulse 72, the text reads "Spo2 : 97 % , " followed by the pulse
                // label, " : 72" and the pulse unit.
                itemView.setTestValue("Spo2 : " + pulseOximeterTest.getSpoValue() + " % , " +
                                            context.getString(R.string.pulse_rate_label) + " : " + pulseOximeterTest.getPulseRate()
                                            + " " + pulseOximeterTest.getPulseRateUnit());
                itemView.setTestId(test.getId());
                return itemView;

            case EXTERNAL:
                ExternalTest externalTest = (ExternalTest) test;
                // External tests take their title from the lab's test name, with the external-lab
                // label in parentheses, instead of a fixed string.
                itemView.setTestTitle(externalTest.getPathlabTestName() + " ( " + context.getString(R.string.external_lab_test_label) + " )");
                itemView.setTestValue((String.valueOf(externalTest.getResult())));
                itemView.setTestId(test.getId());
                return itemView;

            case BLOOD_GROUPING:
                itemView.setTestTitle(context.getString(R.string.blood_group_label));
                BloodGroupTest bloodGroupTest = (BloodGroupTest) test;
                itemView.setTestValue(String.valueOf(bloodGroupTest.getBloodGroupResult()));
                itemView.setTestId(test.getId());
                return itemView;

            case ECG:
                itemView.setTestTitle(context.getString(R.string.ecg_test));
                EcgTest ecg = (EcgTest) test;

                // Only the comments from the ECG data are shown; getEcgData must be non-null or
                // this throws inside the caller's try block.
                itemView.setTestValue(String.valueOf(ecg.getEcgData().getComments()));
                itemView.setTestId(test.getId());
                return itemView;
            case MOTHERCARE:
                itemView.setTestTitle(context.getString(R.string.mothercare_app));
                MothercareTest mothercareTest = (MothercareTest) test;
                // The mothercare details object is shown through string concatenation, with a
                // trailing space.
                itemView.setTestValue(mothercareTest.getMothercareDetails() + " ");
                itemView.setTestId(test.getId());
                return itemView;

            // Unknown names yield null, which onBindViewHolder checks before adding a sub-row.
            default:
                return null;
        }
    }

    /**
     * Builds a range-checked text for a point-of-care reading. Bounds are given in mg/dL (g/dL for
     * haemoglobin and HemoCue), and testName picks the factor for mmol units. A result
     * outside [min, max] is shown as "< min" or "> max" with the bound rounded to a whole number,
     * and the row text is underlined. A result inside the range is shown as is. The underline flag
     * is only ever added here, never cleared, so this relies on the caller passing a freshly
     * created item view.
     */
    public static String getPoctResult(VisitListItemView itemView, Double minimumValue, Double maximumValue, String unit, double result, TestName testName) {
        String txtVal;
        // The check matches only all-lowercase or all-uppercase "mmol", so a unit written another
        // way takes the plain branch below with unscaled bounds.
        if (unit.contains("mmol") || unit.contains("MMOL")) {
            // Any unit containing "mmol" or "MMOL" rescales both bounds by the analyte's factor
            // before comparing. For example, glucose 10..600 becomes 0.555..33.3 and is displayed
            // as "< 1" / "> 33". Haemoglobin 7..26 becomes 4.34..16.14 and is displayed as "< 4" /
            // "> 16". The comparison uses the unrounded bound, and only the text is rounded.
            double factor = testName.mmolFactor();
            // Reassigning the boxed parameters changes only the local copies; the caller's bound
            // values are untouched.
            minimumValue = minimumValue * factor;//Converting mg/dl (g/dl) to mmol/L
            maximumValue = maximumValue * factor;//Converting mg/dl (g/dl) to mmol/L
            if (result < minimumValue) {
                txtVal = "< " + Math.round(minimumValue) + " " + unit;
                itemView.getTextView().setPaintFlags(itemView.getTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (result > maximumValue) {
                txtVal = "> " + Math.round(maximumValue) + " " + unit;
                itemView.getTextView().setPaintFlags(itemView.getTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                // An in-range result is printed through double-to-string conversion, so 12 with
                // g/dL reads "12.0 g/dL" and 12.5 reads "12.5 g/dL".
                txtVal = result + " " + unit;
            }

        } else {
            // The comparisons are strict, so a result equal to a bound counts as in range:
            // cholesterol exactly 400 is shown as "400.0 mg/dL" without underline.
            if (result < minimumValue) {
                // Math.round returns a long, so the bound is printed without decimals, for example
                // "< 100 mg/dL" for cholesterol 80.
                txtVal = "< " + Math.round(minimumValue) + " " + unit;
                itemView.getTextView().setPaintFlags(itemView.getTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (result > maximumValue) {
                txtVal = "> " + Math.round(maximumValue) + " " + unit;
                itemView.getTextView().setPaintFlags(itemView.getTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                txtVal = result + " " + unit;
            }
        }
        return txtVal;
    }

    /**
     * Produces a two-line glucose/protein summary for a urine strip. Each analyte picks its
     * reading independently: on a mismatch the machine reading is used when that analyte's machine
     * result is valid, otherwise the user's; with no mismatch both come from the machine. The
     * Negative initial values are always overwritten by one of these branches.
     */
    public static String getUrinResult(UrineTest urineTest, Context context) {

        RdtResult resultGlucose = RdtResult.Negative;
        RdtResult resultProtein = RdtResult.Negative;
        String stringResultGlucose = "";
        String stringResultProtein = "";


        if (urineTest.isMismatched()) {

            if (urineTest.isMachineProteinResultValid())
                resultProtein = urineTest.getRdtResultProtein();
            else
                resultProtein = urineTest.getUserRdtResultProtein();


            if (urineTest.isMachineGlucoseResultValid())
                resultGlucose = urineTest.getRdtResultGlucose();
            else
                resultGlucose = urineTest.getUserRdtResultGlucose();


        } else {

            resultGlucose = urineTest.getRdtResultGlucose();
            resultProtein = urineTest.getRdtResultProtein();
        }


        // Plus1 to Plus4 map to one to four "+" signs; Trace and Negative map to their names, and
        // any RdtResult constant not listed also renders as Negative.
        switch (resultProtein) {
            case Trace:
                stringResultProtein = "Trace";
                break;
            case Plus1:
                stringResultProtein = "+";
                break;
            case Plus2:
                stringResultProtein = "++";
                break;
            case Plus3:
                stringResultProtein = "+++";
                break;
            case Plus4:
                stringResultProtein = "++++";
                break;
            case Negative:
                stringResultProtein = "Negative";
                break;
            default:
                stringResultProtein = "Negative";
                break;
        }

        // Glucose uses the same mapping as protein, so the two lines stay comparable.
        switch (resultGlucose) {
            case Trace:
                stringResultGlucose = "Trace";
                break;
            case Plus1:
                stringResultGlucose = "+";
                break;
            case Plus2:
                stringResultGlucose = "++";
                break;
            case Plus3:
                stringResultGlucose = "+++";
                break;
            case Plus4:
                stringResultGlucose = "++++";
                break;
            case Negative:
                stringResultGlucose = "Negative";
                break;
            default:
                stringResultGlucose = "Negative";
                break;
        }
        // For glucose Plus2 and protein Trace, the result is the glucose label, " : ++", a
        // newline, then the protein label and ": Trace" (the second separator has no leading
        // space).
        return context.getString(R.string.glucose_label) + " : " + stringResultGlucose + "\n" + context.getString(R.string.protein_label) + ": " + stringResultProtein;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the owner must notify the adapter after changing it
        // for the count and rows to stay in step.
        return visitList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever visits are inserted or removed
        // before this row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only reuses a holder for the same
        // position; onCreateViewHolder ignores the type and always inflates the same row layout.
        return position;
    }
}
