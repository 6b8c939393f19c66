/*
 * Lists the test kinds the app knows as enum constants, each carrying a display name read once
 * from string resources through the application singleton when the enum is first initialized. Two
 * lookups turn text back into a constant: getTestType walks a fixed chain of case-insensitive
 * comparisons against both the display name and the constant name, while valueOfType does an exact
 * lookup in a static map built from the display names after all constants exist. getTestType and
 * getTestNameFromType also write their results into shared static fields, and setTestType can
 * overwrite one of them. getTestTypeList returns all constants in declaration order.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum TestTypeList {

    /**
     * Each argument is evaluated while the enum class initializes, so AppApplication.getInstance()
     * must already return a non-null instance the first time any constant is touched. The fetched
     * text is stored in testname and never re-read, so a resource change after that point does not
     * reach these names.
     */
    LEPTOSPIRA(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.leptospira_test)),
    DENGUE_ANTIBODY(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.dengue_antibody_test)),
    ROTAVIRUS(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.rotavirus_test)),
    HEP_A(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.hepatitis_a_test)),
    BLOOD_PRESSURE(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.blood_pressure_test)),
    PULSE_OXIMETER(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.pulse_oximetry_test)),
    TEMPERATURE(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.temperature_test)),
    HEIGHT(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.height_test)),
    WEIGHT(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.weight_test)),
    BMI(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.bmi_test)),
    ECG(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.ecg_test)),
    MID_ARM_CIRCUMFERENCE(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.mid_arm_circumference_test)),
    HEMOGLOBIN(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.haemoglobin_test)),
    CHOLESTEROL(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.cholestrol_test)),
    URIC_ACID(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.uric_acid_test)),
    BLOOD_GROUPING(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.blood_grouping_test)),
    MALARIA(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.malaria_test)),
    DENGUE(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.dengue_antigen_test)),
    TYPHOID(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.typhoid_test)),
    HEP_C(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.hepatitis_c_test)),
    HEP_B(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.hepatitis_b_test)),
    HIV(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.hiv_test)),
    CHIKUNGUNYA(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.chikungunya_test)),
    SYPHILIS(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.syphilis_test)),
    TROPONIN_1(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.troponin_i_test)),
    PREGNANCY(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.pregnancy_test)),
    URINE_SUGAR(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.urine_sugar_test)),
    URINE_PROTEIN(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.urine_protein_test)),
    LEUKOCYTES(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.leukocytes_test)),
    UROBILINOGEN(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.urobilinogen_test)),
    NITRITE(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.nitrite_test)),
    PH(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.ph_test)),
    KETONE(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.ketone_test)),
    BLOOD(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.blood_test)),
    BILIRUBIN(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.bilirubin_test)),
    SPECIFIC_GRAVITY(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.specific_gravity_test)),
    BLOOD_GLUCOSE(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.blood_glucose_test)),
    URINE(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.urine_test)),
    /**
     * The last four constants fetch their text with getString on the instance itself instead of
     * going through getApplicationContext().getResources(), and the result is stored the same way.
     */
    BLOOD_GROUP(AppApplication.getInstance().getString(R.string.blood_group)),
    MOTHERCARE(AppApplication.getInstance().getString(R.string.label_mothercare)),
    WBC_DIFF(AppApplication.getInstance().getString(R.string.wbc_diff_test)),
    HEMOCUE(AppApplication.getInstance().getString(R.string.hemocue));

    /**
     * Map to lookup Test Type based on test name.
     */
    private static Map map = new HashMap<>();
    /**
     * Mutable and package-visible. Each constant is a single shared instance, so a change here is
     * seen by every user of that constant and by later getTestType comparisons, but not by the map
     * keys set in the static block.
     */
    String testname;
    /**
     * Shared across all callers. It holds the last value chosen by getTestType (null after a name
     * that matched nothing) or stored by setTestType.
     */
    static TestTypeList testType;
    /**
     * Holds the last name returned by getTestNameFromType; nothing in this file reads it.
     */
    static String testNamefromType;

    static {
        // Runs only after all constants are constructed, because enum constants are initialized
        // before later static code. Keys are the display names at that moment; if two constants
        // share exactly the same display name, put keeps the later one, so valueOfType returns the
        // constant declared further down.
        for (TestTypeList value : TestTypeList.values()) {
            map.put(value.testname, value);
        }
    }

    /**
     * Called once per constant during class initialization, with text that was already resolved
     * from resources.
     */
    TestTypeList(String testname) {
        this.testname = testname;
    }

    public String getTestname() {
        return testname;
    }

    /**
     * Replaces this constant's display name for the whole app. getTestType and getTestNameFromType
     * see the new text at once, but valueOfType still answers only to the original text, since the
     * map is never rebuilt.
     */
    public void setTestname(String testname) {
        this.testname = testname;
    }

    /**
     * Accepts either the display name or the constant name (toString is not overridden, so it
     * gives name()), ignoring case. A null testName throws NullPointerException at the first
     * comparison. Branches are tried in this order and the first match wins, so if two display
     * names are equal ignoring case, the earlier branch takes it. A name that matches no constant
     * gives null.
     */
    public static TestTypeList getTestType(String testName) {
        // Each branch checks the display name first, then the constant name, so "blood_pressure"
        // matches the constant name BLOOD_PRESSURE ignoring case and gives BLOOD_PRESSURE. Each of
        // the 42 constants has exactly one branch, but not in declaration order: WBC_DIFF comes
        // before CHOLESTEROL, and HEMOCUE, LEPTOSPIRA, DENGUE_ANTIBODY, ROTAVIRUS, HEP_A,
        // MOTHERCARE and BLOOD_GROUP come last.
        if (testName.equalsIgnoreCase(BLOOD_PRESSURE.getTestname()) || testName.equalsIgnoreCase(BLOOD_PRESSURE.toString())) {
            testType = BLOOD_PRESSURE;
        } else if (testName.equalsIgnoreCase(PULSE_OXIMETER.getTestname()) || testName.equalsIgnoreCase(PULSE_OXIMETER.toString())) {
            testType = PULSE_OXIMETER;
        } else if (testName.equalsIgnoreCase(TEMPERATURE.getTestname()) || testName.equalsIgnoreCase(TEMPERATURE.toString())) {
            testType = TEMPERATURE;
        } else if (testName.equalsIgnoreCase(HEIGHT.getTestname()) || testName.equalsIgnoreCase(HEIGHT.toString())) {
            testType = HEIGHT;
        } else if (testName.equalsIgnoreCase(WEIGHT.getTestname())|| testName.equalsIgnoreCase(WEIGHT.toString())) {
            testType = WEIGHT;
        } else if (testName.equalsIgnoreCase(BMI.getTestname()) || testName.equalsIgnoreCase(BMI.toString())) {
            testType = BMI;
        } else if (testName.equalsIgnoreCase(ECG.getTestname()) || testName.equalsIgnoreCase(ECG.toString())) {
            testType = ECG;
        } else if (testName.equalsIgnoreCase(MID_ARM_CIRCUMFERENCE.getTestname()) || testName.equalsIgnoreCase(MID_ARM_CIRCUMFERENCE.toString())) {
            testType = MID_ARM_CIRCUMFERENCE;
        } else if (testName.equalsIgnoreCase(HEMOGLOBIN.getTestname()) || testName.equalsIgnoreCase(HEMOGLOBIN.toString())) {
            testType = HEMOGLOBIN;
        } else if (testName.equalsIgnoreCase(WBC_DIFF.getTestname()) || testName.equalsIgnoreCase(WBC_DIFF.toString())) {
            testType = WBC_DIFF;
        }

        else if (testName.equalsIgnoreCase(CHOLESTEROL.getTestname()) || testName.equalsIgnoreCase(CHOLESTEROL.toString())) {
            testType = CHOLESTEROL;
        } else if (testName.equalsIgnoreCase(URIC_ACID.getTestname()) || testName.equalsIgnoreCase(URIC_ACID.toString())) {
            testType = URIC_ACID;
        } else if (testName.equalsIgnoreCase(BLOOD_GROUPING.getTestname()) || testName.equalsIgnoreCase(BLOOD_GROUPING.toString())) {
            testType = BLOOD_GROUPING;
        } else if (testName.equalsIgnoreCase(MALARIA.getTestname()) || testName.equalsIgnoreCase(MALARIA.toString())) {
            testType = MALARIA;
        } else if (testName.equalsIgnoreCase(DENGUE.getTestname()) || testName.equalsIgnoreCase(DENGUE.toString())) {
            testType = DENGUE;
        } else if (testName.equalsIgnoreCase(TYPHOID.getTestname()) || testName.equalsIgnoreCase(TYPHOID.toString())) {
            testType = TYPHOID;
        } else if (testName.equalsIgnoreCase(HEP_C.getTestname()) || testName.equalsIgnoreCase(HEP_C.toString())) {
            testType = HEP_C;
        } else if (testName.equalsIgnoreCase(HEP_B.getTestname()) || testName.equalsIgnoreCase(HEP_B.toString())) {
            testType = HEP_B;
        } else if (testName.equalsIgnoreCase(HIV.getTestname()) || testName.equalsIgnoreCase(HIV.toString())) {
            testType = HIV;
        } else if (testName.equalsIgnoreCase(CHIKUNGUNYA.getTestname()) || testName.equalsIgnoreCase(CHIKUNGUNYA.toString())) {
            testType = CHIKUNGUNYA;
        } else if (testName.equalsIgnoreCase(SYPHILIS.getTestname()) || testName.equalsIgnoreCase(SYPHILIS.toString())) {
            testType = SYPHILIS;
        } else if (testName.equalsIgnoreCase(TROPONIN_1.getTestname()) || testName.equalsIgnoreCase(TROPONIN_1.toString())) {
            testType = TROPONIN_1;
        } else if (testName.equalsIgnoreCase(PREGNANCY.getTestname()) || testName.equalsIgnoreCase(PREGNANCY.toString())) {
            testType = PREGNANCY;
        } else if (testName.equalsIgnoreCase(URINE_SUGAR.getTestname()) || testName.equalsIgnoreCase(URINE_SUGAR.toString())) {
            testType = URINE_SUGAR;
        } else if (testName.equalsIgnoreCase(URINE_PROTEIN.getTestname()) || testName.equalsIgnoreCase(URINE_PROTEIN.toString())) {
            testType = URINE_PROTEIN;
        } else if (testName.equalsIgnoreCase(LEUKOCYTES.getTestname()) || testName.equalsIgnoreCase(LEUKOCYTES.toString())) {
            testType = LEUKOCYTES;
        } else if (testName.equalsIgnoreCase(UROBILINOGEN.getTestname()) || testName.equalsIgnoreCase(UROBILINOGEN.toString())) {
            testType = UROBILINOGEN;
        } else if (testName.equalsIgnoreCase(NITRITE.getTestname()) || testName.equalsIgnoreCase(NITRITE.toString())) {
            testType = NITRITE;
        } else if (testName.equalsIgnoreCase(PH.getTestname()) || testName.equalsIgnoreCase(PH.toString())) {
            testType = PH;
        } else if (testName.equalsIgnoreCase(KETONE.getTestname()) || testName.equalsIgnoreCase(KETONE.toString())) {
            testType = KETONE;
        } else if (testName.equalsIgnoreCase(BLOOD.getTestname()) || testName.equalsIgnoreCase(BLOOD.toString())) {
            testType = BLOOD;
        } else if (testName.equalsIgnoreCase(BILIRUBIN.getTestname()) || testName.equalsIgnoreCase(BILIRUBIN.toString())) {
            testType = BILIRUBIN;
        } else if (testName.equalsIgnoreCase(SPECIFIC_GRAVITY.getTestname()) || testName.equalsIgnoreCase(SPECIFIC_GRAVITY.toString())) {
            testType = SPECIFIC_GRAVITY;
        } else if (testName.equalsIgnoreCase(BLOOD_GLUCOSE.getTestname()) || testName.equalsIgnoreCase(BLOOD_GLUCOSE.toString())) {
            testType = BLOOD_GLUCOSE;
        } else if (testName.equalsIgnoreCase(URINE.getTestname()) || testName.equalsIgnoreCase(URINE.toString())) {
            testType = URINE;
        } else if (testName.equalsIgnoreCase(HEMOCUE.getTestname()) || testName.equalsIgnoreCase(HEMOCUE.toString())) {
            testType = HEMOCUE;
        } else if (testName.equalsIgnoreCase(LEPTOSPIRA.getTestname()) || testName.equalsIgnoreCase(LEPTOSPIRA.toString())) {
            testType = LEPTOSPIRA;
        } else if (testName.equalsIgnoreCase(DENGUE_ANTIBODY.getTestname()) || testName.equalsIgnoreCase(DENGUE_ANTIBODY.toString())) {
            testType = DENGUE_ANTIBODY;
        } else if (testName.equalsIgnoreCase(ROTAVIRUS.getTestname()) || testName.equalsIgnoreCase(ROTAVIRUS.toString())) {
            testType = ROTAVIRUS;
        } else if (testName.equalsIgnoreCase(HEP_A.getTestname()) || testName.equalsIgnoreCase(HEP_A.toString())) {
            testType = HEP_A;
        } else if (testName.equalsIgnoreCase(MOTHERCARE.getTestname()) || testName.equalsIgnoreCase(MOTHERCARE.toString())) {
            testType = MOTHERCARE;
        } else if (testName.equalsIgnoreCase(BLOOD_GROUP.getTestname()) || testName.equalsIgnoreCase(BLOOD_GROUP.toString())) {
            testType = BLOOD_GROUP;
        } else {
            // Because this assignment also writes the shared field, a failed lookup clears any
            // value stored earlier by setTestType.
            testType = null;
        }

        // When no branch matched, the result is null.
        return testType;
    }
    /**
     * Returns the constant's current display name and records it in testNamefromType. A null
     * argument throws NullPointerException at the getTestname call.
     */
    public static String getTestNameFromType(TestTypeList testType) {
        testNamefromType = testType.getTestname();
        return testNamefromType;
    }

    /**
     * Instance method that writes the shared static field, so the receiver plays no part. The next
     * getTestType call overwrites it.
     */
    public void setTestType(TestTypeList testType) {
        TestTypeList.testType = testType;
    }

    /**
     * values() returns a fresh array on each call, and Arrays.asList wraps it as a fixed-size
     * list. set changes only that copy, while add or remove throw UnsupportedOperationException.
     */
    public static List<TestTypeList> getTestTypeList() {
        return Arrays.asList(TestTypeList.values());
    }

    /**
     * Exact, case-sensitive lookup by the display name stored at class initialization. Unlike
     * getTestType, it neither accepts the constant name nor ignores case. It returns null for
     * unknown text and for null input, because the map holds no null key.
     */
    public static TestTypeList valueOfType(String type) {
        return (TestTypeList) map.get(type);
    }
}
