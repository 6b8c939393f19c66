/*
 * Checks that a Patient survives each form it is passed in. One fixture string shaped like a
 * server record is parsed with a plain Jackson ObjectMapper, then written back out and read again.
 * It is also pushed through Java serialization and back. The write-back test pins the exact key
 * spellings that the stored blob's LIKE searches depend on, including the capitalised Mrn key. The
 * last two tests rely on equals rather than identity: a serialized copy must match its original
 * inside a list, and patients with no id must match only themselves.
 */
package com.veldatia.ezdx.ezdx.patient.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Patient in the shapes it travels in: the server's JSON (patient search and IPAN calls), the JSON
 * blob of a PATIENT_DB row (searched with LIKE on some of its keys) and a Serializable Intent extra.
 * A plain ObjectMapper is used, as the app's own code does.
 */
public class PatientJsonTest {

    /**
     * One patient record as the server sends it; every test parses this same string, so changing a
     * value here means changing the assertions that read it. The keys Mrn, with a capital M, and
     * MCTSNumber, all in capitals, are read back through getMrn and getMCTSNumber, so the model
     * must map these exact spellings. email is an explicit null, and dateOfBirth, createTime and
     * timeofPrinting are epoch milliseconds.
     */
    private static final String SERVER_PATIENT = "{"
            + "\"id\":\"6c1e2f0a-0000-4000-8000-000000000001\","
            + "\"patientId\":\"PID-1007\","
            + "\"firstName\":\"Asha\",\"lastName\":\"Rao\","
            + "\"Mrn\":\"MRN-0042\","
            + "\"phone\":\"9800000000\",\"email\":null,"
            + "\"age\":34,\"gender\":\"FEMALE\","
            + "\"dateOfBirth\":449884800000,"
            + "\"address\":{\"address\":\"2 Lake Road\",\"city\":\"Mysore\",\"state\":\"Karnataka\","
            + "\"country\":\"India\",\"postcode\":\"570001\",\"landmark\":\"temple\"},"
            + "\"MCTSNumber\":\"RCH-9\",\"serialNumberOfPW\":\"PW-3\","
            + "\"centerId\":\"center-1\",\"organizationId\":\"org-1\",\"userId\":\"user-1\","
            + "\"createTime\":1700000000000,\"sync\":true,\"visitDone\":true,"
            + "\"printHistory\":[{\"operatorId\":\"user-1\",\"operatorName\":\"Meena\",\"timeofPrinting\":1700000500000}],"
            + "\"bloodGroup\":\"O+\""
            + "}";

    /**
     * Default mapper with no registered modules or changed features, so the key mappings checked
     * below rest on the model classes alone.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void readsThePatientTheServerSends() throws Exception {
        Patient patient = mapper.readValue(SERVER_PATIENT, Patient.class);

        assertEquals("6c1e2f0a-0000-4000-8000-000000000001", patient.getId());
        assertEquals("PID-1007", patient.getPatientId());
        assertEquals("MRN-0042", patient.getMrn());
        assertEquals("RCH-9", patient.getMCTSNumber());
        assertEquals(34, patient.getAge());
        assertEquals(Gender.FEMALE, patient.getGender());
        // Jackson reads a numeric Date as epoch milliseconds by default, so the same long value
        // builds the expected Date.
        assertEquals(new Date(449884800000L), patient.getDateOfBirth());
        assertEquals("Mysore", patient.getAddress().getCity());
        assertEquals("570001", patient.getAddress().getPostcode());
        assertTrue(patient.isSync());
        assertTrue(patient.isVisitDone());
        // printHistory is a nested array whose elements become their own objects, each with its
        // own Date field.
        assertEquals(1, patient.getPrintHistory().size());
        assertEquals("Meena", patient.getPrintHistory().get(0).getOperatorName());
        assertEquals(new Date(1700000500000L), patient.getPrintHistory().get(0).getTimeofPrinting());
    }

    @Test
    public void readsASearchResultPage() throws Exception {
        // The search page wraps the same record in a patients array beside a count; count is read
        // from the JSON, not worked out from the list size.
        PatientList page = mapper.readValue("{\"patients\":[" + SERVER_PATIENT + "],\"count\":1}", PatientList.class);

        assertEquals(1, page.getCount());
        assertEquals("MRN-0042", page.getPatients().get(0).getMrn());
    }

    @Test
    public void storedBlobCarriesTheKeysTheSearchesMatch() throws Exception {
        Patient patient = mapper.readValue(SERVER_PATIENT, Patient.class);

        // Writes the patient back out in the form kept as the database blob.
        String blob = mapper.writeValueAsString(patient);

        // PatientModelImpl matches %"lastName":"<text>% and %"Mrn":"<text>% inside this blob.
        assertTrue(blob, blob.contains("\"lastName\":\"Rao\""));
        assertTrue(blob, blob.contains("\"Mrn\":\"MRN-0042\""));
        assertTrue(blob, blob.contains("\"patientId\":\"PID-1007\""));
        // The lower-case key must be absent as well, since the contains check above would still
        // pass if both spellings were written.
        assertFalse(blob, blob.contains("\"mrn\""));

        Patient back = mapper.readValue(blob, Patient.class);
        // A full round trip must give an equal patient, with the nested address and the dates
        // intact.
        assertEquals(patient, back);
        assertEquals("MRN-0042", back.getMrn());
        assertEquals("RCH-9", back.getMCTSNumber());
        assertEquals("Karnataka", back.getAddress().getState());
        assertEquals(patient.getDateOfBirth(), back.getDateOfBirth());
    }

    @Test
    public void travelsAsAnExtraAndIsFoundAgainById() throws Exception {
        Patient patient = mapper.readValue(SERVER_PATIENT, Patient.class);
        // The server JSON carries no signature, so one is set here to check that a byte array also
        // survives serialization.
        patient.setSignature(new byte[]{1, 2, 3});

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Java serialization is what a Serializable Intent extra goes through; any non-transient
        // field reachable from Patient that is not Serializable makes writeObject throw
        // NotSerializableException.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(patient);
        }
        Patient copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (Patient) in.readObject();
        }

        // The copy is a distinct object, so the contains and remove calls below depend on equals,
        // not identity.
        assertNotSame(patient, copy);
        assertEquals("Asha", copy.getFirstName());
        assertEquals("Mysore", copy.getAddress().getCity());
        assertEquals(3, copy.getSignature().length);
        // The print selection holds earlier copies; a patient re-read later must be found in it.
        List<Patient> printList = new ArrayList<>(Collections.singletonList(patient));
        assertTrue(printList.contains(copy));
        // List.remove(Object) also goes through equals, so the copy removes the original entry.
        printList.remove(copy);
        assertTrue(printList.isEmpty());
    }

    @Test
    public void patientsWithoutIdAreOnlyEqualToThemselves() {
        // Two fresh patients with no id set must differ, while each still equals itself.
        Patient first = new Patient();
        Patient second = new Patient();

        assertNotEquals(first, second);
        assertEquals(first, first);
        // The one-argument constructor given null gives the same result.
        assertNotEquals(new Patient(null), new Patient(null));
    }
}
