/*
 * Checks how visits and their tests turn into JSON and back, and where result ranges come from.
 * The first test writes a visit with five kinds of test through a plain ObjectMapper and reads it
 * back; each entry must return as its own subclass, with default units and types filled in. The
 * second test reads server-shaped JSON through a mapper with custom TestType and TestName
 * deserializers, so loose or unknown enum values still load. The third test loads an EzdxConfig
 * into SessionManager and checks which numbers getResultRange picks for each test name, gender and
 * range name.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.EzdxConfig;
import com.veldatia.ezdx.ezdx.patient.model.AddressInfo;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.utils.TestNameDeserializer;
import com.veldatia.ezdx.ezdx.utils.TestTypeDeserializer;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A visit and its tests as JSON: the blob the app keeps (session and VISIT_DB) and the shape the
 * server sends, read back into the right Test subclasses through Test's "name" subtype key; and
 * the normal range of a result taken from the center's configuration. A plain Application is used,
 * so the app's own start-up does not run. (Test below is the visit's Test; JUnit's is written out.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisitJsonTest {

    @org.junit.Test
    public void visitBlobReadsBackIntoEachTestKind() throws Exception {
        Visit visit = new Visit();
        visit.setPatientId("patient-1");
        visit.setStatus(VisitStatus.OPEN);
        visit.setCreateTime(new Date(1700000000000L));

        BloodGlucoseTest glucose = new BloodGlucoseTest();
        glucose.setResult(112.5);
        glucose.setDietType(BloodGlucoseDietType.FASTING);
        WeightTest weight = new WeightTest();
        weight.setResult(Double.valueOf(61.2));
        weight.setUnit("kgs");
        BmiTest bmi = new BmiTest();
        bmi.setWeightValue(61.2);
        bmi.setHeightValue(1.6);
        bmi.setBmiValue(23.91);
        HemocueTest hemocue = new HemocueTest();
        hemocue.setResult(11.8);
        hemocue.setUnit("");
        EcgData ecgData = new EcgData();
        ecgData.setGender(Gender.MALE);
        ecgData.setHeartRate(72);
        ecgData.setpDuration(96);
        AddressInfo location = new AddressInfo();
        location.setCity("Mysore");
        ecgData.setLocation(location);
        ecgData.setComments("Sinus rhythm");
        // Built from the ECG data and a report id, with a null third argument; the tests only
        // check the data back.
        EcgTest ecg = new EcgTest(ecgData, "report-1", null);

        List<Test> tests = new ArrayList<>();
        tests.add(glucose);
        tests.add(weight);
        tests.add(bmi);
        tests.add(hemocue);
        tests.add(ecg);
        visit.setTests(tests);

        // No modules are registered on this mapper, so the subclass each test returns as depends
        // only on the blob and the model classes.
        ObjectMapper mapper = new ObjectMapper();
        String blob = mapper.writeValueAsString(visit);
        Visit back = mapper.readValue(blob, Visit.class);

        assertEquals(visit.getId(), back.getId());
        assertEquals(VisitStatus.OPEN, back.getStatus());
        assertEquals(5, back.getTests().size());

        BloodGlucoseTest glucoseBack = (BloodGlucoseTest) back.getTests().get(0);
        assertEquals(glucose.getId(), glucoseBack.getId());
        assertEquals(112.5, glucoseBack.getResult(), 0.0);
        // No unit was set on the glucose test, yet mg/dL comes back, and the type comes back as
        // WHOLE_BLOOD_POCT although none was set.
        assertEquals("mg/dL", glucoseBack.getUnit());
        assertEquals(BloodGlucoseDietType.FASTING, glucoseBack.getDietType());
        assertEquals(TestType.WHOLE_BLOOD_POCT, glucoseBack.getType());

        WeightTest weightBack = (WeightTest) back.getTests().get(1);
        assertEquals(61.2, weightBack.getResult(), 0.0);
        assertEquals("kgs", weightBack.getUnit());

        BmiTest bmiBack = (BmiTest) back.getTests().get(2);
        assertEquals(23.91, bmiBack.getBmiValue(), 0.0);
        // The BMI unit was never set; kgs/m2 is expected after the round trip.
        assertEquals("kgs/m2", bmiBack.getBmiUnit());

        // An empty configured unit leaves the strip's own unit.
        HemocueTest hemocueBack = (HemocueTest) back.getTests().get(3);
        assertEquals("g/dL", hemocueBack.getUnit());
        assertEquals(TestName.HEMOCUE, hemocueBack.getName());

        EcgTest ecgBack = (EcgTest) back.getTests().get(4);
        assertEquals(72, ecgBack.getEcgData().getHeartRate());
        assertEquals(96, ecgBack.getEcgData().getpDuration());
        assertEquals(Gender.MALE, ecgBack.getEcgData().getGender());
        assertEquals("Mysore", ecgBack.getEcgData().getLocation().getCity());
        assertEquals("Sinus rhythm", ecgBack.getEcgData().getComments());
    }

    @org.junit.Test
    public void serverVisitWithLooseEnumValuesIsRead() throws Exception {
        // The JSON carries a field Visit does not define, a lower-case type, a type that is not in
        // the enum and a null unit. All of them must load without error.
        String json = "{\"id\":\"visit-9\",\"patientId\":\"patient-1\",\"serverOnly\":1,\"tests\":["
                + "{\"id\":\"t1\",\"name\":\"CHOLESTEROL\",\"type\":\"whole_blood_poct\",\"result\":182.0,\"unit\":null,\"labComment\":\"-\"},"
                + "{\"id\":\"t2\",\"name\":\"URIC_ACID\",\"type\":\"NEW_TYPE\",\"result\":6.1,\"unit\":\"mg/dL\"},"
                + "{\"id\":\"t3\",\"name\":\"MID_ARM_CIRCUMFERENCE\",\"type\":\"PHYSICAL\",\"result\":24.5,\"unit\":\"cm\"},"
                + "{\"id\":\"t4\",\"name\":\"HEIGHT\",\"type\":\"PHYSICAL\",\"result\":158.0,\"unit\":\"cms\"}"
                + "]}";
        // By default Jackson rejects enum strings that match no constant by name; these
        // deserializers handle the lower-case and unknown type values in the JSON above.
        ObjectMapper mapper = new ObjectMapper().registerModule(new SimpleModule()
                .addDeserializer(TestType.class, new TestTypeDeserializer())
                .addDeserializer(TestName.class, new TestNameDeserializer()));

        Visit visit = mapper.readValue(json, Visit.class);

        CholesterolTest cholesterol = (CholesterolTest) visit.getTests().get(0);
        assertEquals("t1", cholesterol.getId());
        assertEquals(TestType.WHOLE_BLOOD_POCT, cholesterol.getType());
        assertEquals(182.0, cholesterol.getResult(), 0.0);
        // A null unit from the server falls back to the strip's unit.
        assertEquals("mg/dL", cholesterol.getUnit());

        UricAcidTest uricAcid = (UricAcidTest) visit.getTests().get(1);
        // NEW_TYPE matches no constant and is read as UNKNOWN, not rejected.
        assertEquals(TestType.UNKNOWN, uricAcid.getType());
        assertEquals(6.1, uricAcid.getResult(), 0.0);

        MidArmCircumferenceTest muac = (MidArmCircumferenceTest) visit.getTests().get(2);
        assertEquals(24.5, muac.getResult(), 0.0);
        assertEquals("cm", muac.getUnit());

        HeightTest height = (HeightTest) visit.getTests().get(3);
        assertEquals(158.0, height.getResult(), 0.0);
    }

    @org.junit.Test
    public void resultRangeBoundsComeFromTheCentersConfiguration() throws Exception {
        // Each range is a named list of numbers: by gender for hemoglobin, by diet for blood
        // glucose, and a single result list for temperature.
        EzdxConfig config = new ObjectMapper().readValue("{\"testRanges\":["
                + "{\"testName\":\"HEMOGLOBIN\",\"ranges\":{\"men\":[13.0,17.0],\"women\":[12.0,15.5]}},"
                + "{\"testName\":\"BLOOD_GLUCOSE\",\"ranges\":{\"fasting\":[70.0,100.0,126.0],\"random\":[70.0,140.0,200.0]}},"
                + "{\"testName\":\"TEMPERATURE\",\"ranges\":{\"result\":[97.0,99.0]}}"
                + "]}", EzdxConfig.class);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setConfiguration(config);

        // FEMALE selects the women list, so [12.0, 15.5] gives low 12.0 and high 15.5; MALE
        // selects men, giving 13.0 and 17.0.
        TestRange women = session.getResultRange(TestName.HEMOGLOBIN, Gender.FEMALE, "");
        assertEquals("women", women.getTestKey());
        assertEquals(12.0, women.getLowRange(), 0.0);
        assertEquals(15.5, women.getHighRange(), 0.0);

        TestRange men = session.getResultRange(TestName.HEMOGLOBIN, Gender.MALE, "");
        assertEquals(13.0, men.getLowRange(), 0.0);
        assertEquals(17.0, men.getHighRange(), 0.0);

        // Blood glucose takes its upper bound from the third value of the chosen list.
        TestRange fasting = session.getResultRange(TestName.BLOOD_GLUCOSE, Gender.MALE, "fasting");
        assertEquals(70.0, fasting.getLowRange(), 0.0);
        // From fasting [70.0, 100.0, 126.0], the low is 70.0 and the high is 126.0; the middle
        // value 100.0 is skipped.
        assertEquals(126.0, fasting.getHighRange(), 0.0);

        // Temperature has only the result list, so the range comes from it; here gender is MALE
        // and the range name is empty.
        TestRange temperature = session.getResultRange(TestName.TEMPERATURE, Gender.MALE, "");
        assertEquals(TestName.TEMPERATURE, temperature.getTestName());
        assertEquals(97.0, temperature.getLowRange(), 0.0);
        assertEquals(99.0, temperature.getHighRange(), 0.0);

        // A test the configuration has no range for gets none.
        assertNull(session.getResultRange(TestName.CHOLESTEROL, Gender.MALE, ""));
        // A range name the configuration does not hold leaves the bounds unset.
        assertNull(session.getResultRange(TestName.BLOOD_GLUCOSE, Gender.MALE, "post_prandial").getLowRange());
    }
}
