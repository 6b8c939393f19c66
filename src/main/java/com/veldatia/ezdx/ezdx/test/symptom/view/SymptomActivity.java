/*
 * Shows a three-step pager for recording a visit for the patient held in the session: symptoms,
 * history, and suggested tests. The activity holds the shared state for these pages: the chosen
 * symptom-to-test entries, the condition and medication lists, and the report. The toolbar title,
 * the buttons and the current page index all follow the pager. createSymptomReportModel turns this
 * state into a SymptomReport that waits for approval, sorting each suggested test into a device
 * test or an external test. Setup runs after a short delay, and the activity closes at once if no
 * current patient is set.
 */
package com.veldatia.ezdx.ezdx.test.symptom.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.badoualy.stepperindicator.StepperIndicator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.symptom.model.Status;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomToTestModel;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.SymptomVisitListActivity;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.VisitModelImpl;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The public lists and the report are exposed through fields and getters/setters so other
 * components can read or replace them; the activity keeps no copies.
 */
public class SymptomActivity extends AppCompatActivity {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.iv_patient_pic)
  CircleImageView ivPatientPic;
  @BindView(R.id.tv_patient_name)
  TextView tvPatientName;
  @BindView(R.id.tv_current_date)
  TextView tvCurrentDate;
  @BindView(R.id.stepper)
  StepperIndicator stepper;
  @BindView(R.id.viewpager)
  EzdxViewPager viewpager;
  @BindView(R.id.btn_right)
  Button btnRight;
  @BindView(R.id.btn_left)
  Button btnLeft;
  @BindView(R.id.ll_patient_name)
  LinearLayout llPatientName;
  @BindView(R.id.card_patient_detail)
  CardView cardPatientDetail;

  /**
   * Page index shared between the page-change listener and onViewClicked; it decides what the left
   * and right buttons do.
   */
  int pagerPos = 0;
  @BindView(R.id.coordinator_layout)
  CoordinatorLayout coordinatorLayout;
  SessionManager sessionManager;
  /**
   * onViewClicked reads this list to block leaving page 0 until it holds at least one entry.
   */
  public List<SymptomToTestModel> symptomToTestModelList = new ArrayList<>();
  public List<String> conditionList = new ArrayList<>();
  public List<String> medicationList = new ArrayList<>();
  /**
   * Replaced by a fresh instance on every call to createSymptomReportModel.
   */
  public SymptomReport symptomReport = new SymptomReport();
  Patient patient;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_symptom);
    ButterKnife.bind(this);

    // Kept for createSymptomReportModel, which reads the patient and user again at the time the
    // report is built.
    sessionManager = new SessionManager(this);
    initView();
  }

  public void initView() {
    patient = new SessionManager(this).getCurrentPatient();
    setSupportActionBar(toolbar);
    final Handler handler = new Handler();
    // Setup is posted on a Handler made on the main thread, so it runs there 50 ms after onCreate
    // rather than inside it.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Without a current patient nothing below can be filled, so the screen closes and the
        // pager is never set up.
        if (patient == null) {
          finish();
          return;
        }

        // load patient profile pic if any
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.ic_person_grey);
        // Raw picture bytes win over the URL; with neither, the view keeps its layout image, and
        // R.mipmap.ic_person_grey shows only when a Glide load fails.
        if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
          Glide.with(SymptomActivity.this).load(patient.getProfilePicture()).apply(options).into(ivPatientPic);
        } else if(patient.getProfilePictureUrl() != null) {
          Glide.with(SymptomActivity.this).load(patient.getProfilePictureUrl()).apply(options).into(ivPatientPic);
        }
        // patient name
        String patientName = "";
        // The last name is added only when the first name is non-empty; for example, first "A",
        // last "B" and age 34 give "A B (34)", and an empty first name gives " (34)".
        if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
          patientName = patient.getFirstName();
          if (patient.getLastName() != null) {
            patientName = patientName.concat(" " + patient.getLastName());
          }
        }

        tvPatientName.setText(patientName + " (" + patient.getAge() + ")");

        // set patient ID as date
        String date = getString(R.string.pid_colon_label) + " " + patient.getPatientId();
        tvCurrentDate.setText(date);
        CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);

        // init view pager
        viewpager.setAdapter(new SymptomPagerAdapter(getSupportFragmentManager()));
        stepper.setViewPager(viewpager);
        stepper.setStepCount(3);
        // Page 0 has nothing to go back to, so the left button starts hidden while the right one
        // stays visible.
        btnLeft.setVisibility(View.INVISIBLE);

        getSupportActionBar().setTitle(R.string.enter_symptoms_label);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Updating here as well means pagerPos tracks the page being scrolled, not only the
            // page last selected.
            pagerPos = position;
          }

          @Override
          public void onPageSelected(int position) {
            pagerPos = position;
            // Each page sets its own button visibility and toolbar title; a position outside 0 to
            // 2 changes nothing.
            switch (position) {
              case 0:
                btnLeft.setVisibility(View.INVISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                getSupportActionBar().setTitle(R.string.enter_symptoms_label);
                break;
              case 1:
                btnLeft.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                getSupportActionBar().setTitle(R.string.enter_history_label);
                break;
              case 2:
                // On the last page both buttons are hidden, so the snackbar action below is the
                // only way forward.
                btnLeft.setVisibility(View.INVISIBLE);
                btnRight.setText(getString(R.string.finish_label));
                btnRight.setVisibility(View.INVISIBLE);
                getSupportActionBar().setTitle(R.string.suggested_tests);

                // show finish message
                final Handler handler = new Handler();
                // After 500 ms an indefinite snackbar appears and stays until OK is tapped.
                handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Please tap ok. Visit will be sent to doctor. Test can be started once doctor approves.", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(R.string.ok_label, new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        // Home starts first and the visit list second, so the list is the one
                        // opened last; finish then removes this screen.
                        startActivity(new Intent(SymptomActivity.this, HomeActivity.class));
                        Intent intent = new Intent(SymptomActivity.this, SymptomVisitListActivity.class);
                        startActivity(intent);
                        finish();

                      }
                    });

                    // allow the long message to wrap over several lines
                    TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    // The text view inside the snackbar is looked up by id so the long message can
                    // wrap to five lines.
                    tv.setMaxLines(5);

                    snackbar.show();
                  }
                }, 500);
                break;
              default:
                break;
            }
          }

          @Override
          public void onPageScrollStateChanged(int state) {

          }
        });
      }
    }, 50);
  }

  @OnClick({R.id.btn_right, R.id.btn_left})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_right:
        // The right button advances on pages 0 and 1 and closes the screen on page 2.
        switch (pagerPos) {
          case 0:
            // On page 0 at least one symptom entry is needed; otherwise a toast is shown and the
            // page stays put.
            if (symptomToTestModelList != null && symptomToTestModelList.size() > 0) {
              viewpager.arrowScroll(View.FOCUS_RIGHT);
            } else {
              Toast.makeText(this, getString(R.string.add_atleast_one_symptom_label), Toast.LENGTH_SHORT).show();
            }
            break;
          case 1:
            viewpager.arrowScroll(View.FOCUS_RIGHT);
            break;
          case 2:
            finish();
            break;
          default:
            break;
        }
        break;
      case R.id.btn_left:
        // Only page 1 can go back; page 0 hides the left button and page 2 hides both buttons.
        switch (pagerPos) {
          case 1:
            viewpager.arrowScroll(View.FOCUS_LEFT);
            break;
          default:
            break;
        }
        break;
    }
  }

  public List<SymptomToTestModel> getSymptomToTestModelList() {
    return symptomToTestModelList;
  }

  /**
   * Replaces the reference, so later reads and createSymptomReportModel use the caller's list
   * itself.
   */
  public void setSymptomToTestModelList(List<SymptomToTestModel> symptomToTestModelList) {
    this.symptomToTestModelList = symptomToTestModelList;
  }

  /**
   * Makes a new fragment for each of the three positions when the FragmentManager asks for one.
   */
  private class SymptomPagerAdapter extends FragmentPagerAdapter {

    public SymptomPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case 0:
          return new AddSymptomFragment();
        case 1:
          return new SymptomHistoryFragment();
        case 2:
          return new SymptomResultFragment();
      }
      // Any position other than 0, 1 or 2 falls back to the symptom-entry page.
      return new AddSymptomFragment();
    }

    @Override
    public int getCount() {
      // Has to match stepper.setStepCount(3) in initView.
      return 3;
    }

  }

  public List<String> getConditionList() {
    return conditionList;
  }

  public void setConditionList(List<String> conditionList) {
    this.conditionList = conditionList;
  }

  public List<String> getMedicationList() {
    return medicationList;
  }

  public void setMedicationList(List<String> medicationList) {
    this.medicationList = medicationList;
  }

  /**
   * Builds the report from the session patient and user plus the activity's lists. It returns null
   * when no MRN can be found or when any exception is thrown.
   */
  public SymptomReport createSymptomReportModel() {
    try {
      // The field is replaced before the checks below, so after a null return getSymptomReport
      // holds this new, possibly partly filled object.
      symptomReport = new SymptomReport();

      Patient currentPatient;
      currentPatient = sessionManager.getCurrentPatient();
      // A patient without an MRN in the session is loaded again by ID; if that copy also lacks
      // one, no report is made.
      if (currentPatient.getMrn() == null) {
        currentPatient = VisitModelImpl.getPatientById(currentPatient.getId());
        if (TypeWrapper.isStringNullorEmpty(currentPatient.getMrn())) return null;
      }

      symptomReport.setPatientId(currentPatient.getId());
      symptomReport.setUserId(sessionManager.getUserId());
      symptomReport.setFacilityId(sessionManager.getCurrentUser().getOrganizationId());
      symptomReport.setCenterId(sessionManager.getCurrentUser().getCenterId());

      symptomReport.setAge(currentPatient.getAge());
      symptomReport.setGender(currentPatient.getGender());
      symptomReport.setPastMedications(medicationList);
      symptomReport.setCurrent_past_condition(conditionList);
      symptomReport.setPatientName(currentPatient.getFirstName());
      symptomReport.setPatientMRN(currentPatient.getMrn());
      // Each new report starts as waiting for approval, which matches the snackbar text shown on
      // the last page.
      symptomReport.setStatus(Status.WAITING_FOR_APPROVAL);

      List<String> symptomNames = new ArrayList<>();
      List<String> healthcubeTestNames = new ArrayList<>();
      List<String> externalTestNames = new ArrayList<>();

      // Symptom names are collected as they are, and each test is matched case-insensitively by
      // substring against the chain below. The first match wins, so the order of the branches
      // matters.
      for (SymptomToTestModel s : symptomToTestModelList) {
        symptomNames.add(s.getSymptom_name());
        for (String t : s.getTests()) {
          // For example, "Blood Pressure Check" becomes BLOOD_PRESSURE here and never reaches any
          // later branch.
          if (t.toLowerCase().contains("blood pressure".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.BLOOD_PRESSURE));
          } else if (t.toLowerCase().contains("pulse oximetry".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.PULSE_OXIMETER));
          } else if (t.toLowerCase().contains("temperature".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.TEMPERATURE));
          } else if (t.toLowerCase().contains("weight".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.WEIGHT));
          } else if (t.toLowerCase().contains("height".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.HEIGHT));
          } else if (t.toLowerCase().contains("bmi".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.BMI));
          } else if (t.toLowerCase().contains("ecg".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.ECG));
          } else if (t.toLowerCase().contains("blood glucose".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.BLOOD_GLUCOSE));
          } else if (t.toLowerCase().contains("cholestrol".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.CHOLESTEROL));
          } else if (t.toLowerCase().contains("hemoglobin".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.HEMOGLOBIN));
          } else if (t.toLowerCase().contains("uric acid".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.URIC_ACID));
          } else if (t.toLowerCase().contains("hemocue".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.HEMOCUE));
          } else if (t.toLowerCase().contains("typhoid".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.TYPHOID));
          } else if (t.toLowerCase().contains("malaria".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.MALARIA));
          } else if (t.toLowerCase().contains("hepatitis b".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.HEP_B));
          } else if (t.toLowerCase().contains("syphilis".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.SYPHILIS));
          } else if (t.toLowerCase().contains("hepatitis c".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.HEP_C));
          } else if (t.toLowerCase().contains("hiv".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.HIV));
          } else if (t.toLowerCase().contains("dengue".toLowerCase()) && !t.toLowerCase().contains("dengue antibody".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.DENGUE));
          } else if (t.toLowerCase().contains("chikungunya".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.CHIKUNGUNYA));
          } else if (t.toLowerCase().contains("troponin i".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.TROPONIN_1));
          } else if (t.toLowerCase().contains("hepatitis a".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.HEP_A));
          } else if (t.toLowerCase().contains("dengue antibody".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.DENGUE_ANTIBODY));
          } else if (t.toLowerCase().contains("leptospira".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.LEPTOSPIRA));
          } else if (t.toLowerCase().contains("pregnancy".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.PREGNANCY));
          } else if (t.toLowerCase().contains("urine".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.URINE));
          } else if (t.toLowerCase().contains("rotavirus".toLowerCase())) {
            healthcubeTestNames.add(String.valueOf(TestName.ROTAVIRUS));
          } else {
            // A test matching no branch is kept as an external test with its original text.
            externalTestNames.add(t);
          }
        }
      }

      // remove duplicate tests in case of common symptoms
      symptomReport.setSymptomName(CommonFunc.deduplicateListString(symptomNames));
      // Symptoms that suggest the same test would add it twice, so all three lists are
      // deduplicated before they are stored.
      symptomReport.setHealthcubetests(CommonFunc.deduplicateListString(healthcubeTestNames));
      symptomReport.setExternaltests(CommonFunc.deduplicateListString(externalTestNames));
    } catch (Exception e) {
      return null;
    }
    return symptomReport;
  }

  public SymptomReport getSymptomReport() {
    return symptomReport;
  }

  public void setSymptomReport(SymptomReport symptomReport) {
    this.symptomReport = symptomReport;
  }
}
