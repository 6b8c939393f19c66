/*
 * Turns the byte replies carried in TestResultModel into dialog updates, page moves and a saved
 * haemoglobin test, working on a StripWizardActivity. checkHaemoglobinResponse handles each reply.
 * A character reply of A triggers a one-time EventBus post, and 12- or 13-byte frames are checked
 * at fixed byte positions to show progress, abort or report a final value. An 11-byte frame
 * aborts. On a final value, createHaemoglobinTestVisit appends a HemoglobinTest to the session's
 * current visit, saves the visit to the database and stores it back in the session.
 */
package com.veldatia.ezdx.ezdx.test.stripBasedTest.model;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.StripWizardActivity;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.HemoglobinTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class StripBasedTestFdtiImpl {

  public static final String HEMOCUE = "HEMOCUE";
  public static final String HAEMOGLOBIN = "Haemoglobin";
  /**
   * This class reads and changes the activity's fields directly: auth, analysingDialog, viewpager,
   * visit, patient and the pager adapter.
   */
  StripWizardActivity context;

  public static final String EXTRA_STRIPBASEDTEST = "EXTRA_STRIPBASEDTEST";

  public StripBasedTestFdtiImpl(StripWizardActivity stripWizardActivity) {
    this.context = stripWizardActivity;
  }

  public void checkHaemoglobinResponse(TestResultModel testResultModel) {

    byte[] byteData = testResultModel.getByteData();

    // The comparison ignores case, so a lowercase a also matches.
    if (testResultModel.getCharData().equalsIgnoreCase("A")) {
      // context.auth limits the post and the dialog reset to the first such reply while the flag
      // is false; nothing in this class sets it back.
      if (!context.auth) {
        context.auth = true;
        EventBus.getDefault().post("h".getBytes());
        context.analysingDialog.setSubTitle(context.getString(R.string.insert_the_haemoglobin_strip_label));
        context.analysingDialog.setAnalysingValue("");
      } }

    else if(byteData.length == 12 || byteData.length == 13){
      // Every 12- or 13-byte frame moves the pager one page right before its contents are
      // examined, whatever branch follows.
      context.viewpager.arrowScroll(View.FOCUS_RIGHT);
      // Both arrays are indexed by byte position. The highest index read is 10, which the length
      // check guarantees exists.
      String[] decimalStates = CommonFunc.convertAsciiToDeciStringArray(byteData);
      System.out.println(Arrays.toString(decimalStates));
      String[] hexValues = CommonFunc.convertAsciiToHexStringArray(byteData);

      // The test uses contains, not equals, and the 3 check runs before the 2 check. A byte whose
      // hex text holds both digits, such as 23, is therefore treated as completed.
      if (hexValues[9].contains("3")) {
        EventBus.getDefault().post("$NHBEND$".getBytes());
        // Byte 10 is converted and divided by 10. If convertHexToDecimal returns "123", the result
        // is 12.3 and the dialog shows "12.3 g/dl".
        float result = (Float.parseFloat(CommonFunc.convertHexToDecimal(hexValues[10])))/10;
        context.analysingDialog.setTitle(context.getString(R.string.analysis_completed_label));
        context.analysingDialog.setSubTitle(context.getString(R.string.result_label));
        context.analysingDialog.setAnalysingValue(String.valueOf(result) + " g/dl");
        context.analysingDialog.success(context.getString(R.string.test_completed_label), null,false);
        // The pager adapter gets the same text as the dialog, and the test is saved afterwards.
        context.stripBasedTestPagerAdapter.populateResult(true,result+" g/dl");
        createHaemoglobinTestVisit(result);

      } else if (hexValues[9].contains("2")){
        context.analysingDialog.setTitle(context.getString(R.string.analysing_label));
        context.analysingDialog.setSubTitle(context.getString(R.string.analysing_blood_sample_label));
      } else if ((decimalStates[0].equals("8") || decimalStates[0].equals("9")) && ((decimalStates[10].equals("1") && decimalStates[9].equals("14")) || (decimalStates[9].equals("1") && decimalStates[8].equals("14")))) {
        context.analysingDialog.setTitle(context.getString(R.string.strip_detected_label));
        context.analysingDialog.setSubTitle(context.getString(R.string.apply_blood_label));
      } else if ((decimalStates[0].equals("8") || decimalStates[0].equals("9")) && (decimalStates[10].equals("21") || decimalStates[9].equals("21"))) {
        context.analysingDialog.setTitle(context.getString(R.string.use_new_strip_label));
        context.analysingDialog.setSubTitle(context.getString(R.string.aborting_test_label));
        context.onAbortClick();
      } else if (decimalStates[10].equals("4")) {
      } else if (decimalStates[9].equals("4")) {
      }
    }


    // This is a separate if, not part of the chain above, so an 11-byte reply aborts even when the
    // character data is A. Frames of 12 or 13 bytes never reach it.
    if(byteData.length == 11){
      context.analysingDialog.setTitle(context.getString(R.string.use_new_strip_label));
      context.analysingDialog.setSubTitle(context.getString(R.string.aborting_test_label));
      context.onAbortClick();
    }

  }
  /**
   * Builds one HemoglobinTest, appends it to the session's current visit and persists that visit;
   * the returned object is the same one appended.
   */
  public HemoglobinTest createHaemoglobinTestVisit(double result) {

    HemoglobinTest haemoglobinTest = new HemoglobinTest();
    // The ids come from the activity's visit and patient, but the test list is appended to the
    // visit read again from SessionManager below.
    haemoglobinTest.setVisitId(context.visit.getId());
    haemoglobinTest.setPatientId(context.patient.getId());

    // Start and end both come from the current time in UTC, but from two separate calls, so they
    // can differ slightly.
    haemoglobinTest.setStartTime(new DateTime(DateTimeZone.UTC).toDate());
    haemoglobinTest.setEndTime(new DateTime(DateTimeZone.UTC).toDate());

    haemoglobinTest.setHcDeviceId(null);
    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // getDeviceId needs the phone-state permission; without it the platform throws a
    // SecurityException.
    String DeviceImei = manager.getDeviceId();
    haemoglobinTest.setTabletId(DeviceImei);

    haemoglobinTest.setName(TestName.HEMOGLOBIN);
    haemoglobinTest.setUserInput(null);
    haemoglobinTest.setConsumableInventoryId(null);
    haemoglobinTest.setConsumableQuantity(0);
    haemoglobinTest.setTestCost(0.0);
    haemoglobinTest.setTestExpenseConsumable(0.0);
    haemoglobinTest.setMothercareVisitId(new SessionManager(context).getCurrentVisit().getMothercareVisitId());

    // Currency.getInstance throws when the default locale has no country or an unsupported one,
    // and the empty catch then leaves the currency unset.
    try {
      haemoglobinTest.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
    } catch (Exception e) {

    }

    haemoglobinTest.setResult(result);
    // The unit is set only when the session holds a non-empty unit for haemoglobin; otherwise the
    // test keeps its default.
    if (!TypeWrapper.isStringNullorEmpty(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.HEMOGLOBIN))) {
      haemoglobinTest.setUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.HEMOGLOBIN));
    }

    // A fresh list holds the earlier tests plus this one. Two earlier tests give a list of three,
    // and a null list gives just this test.
    List<Test> tests = new ArrayList<>();

    Visit visit = new SessionManager(context).getCurrentVisit();
    if (visit.getTests() != null) {
        tests.addAll(visit.getTests());
    }
    tests.add(haemoglobinTest);
    visit.setTests(tests);

    // The visit is saved to the database first, then written back to the session so later reads of
    // the current visit include the new test.
    new VisitPresenter().saveVisitToDB(visit, false);
    new SessionManager(context).setCurrentVisit(visit);

    return haemoglobinTest;

  }
}
