/*
 * Abstract base shared by every test record in a visit. It carries the ids that link a result to
 * its visit, patient, operator, device, tablet, center, organisation and panel, plus timing,
 * location, lot number, raw user input and consumable and cost figures. Jackson reads the "name"
 * property to pick the concrete subclass. Each instance gets a random UUID id on construction,
 * which deserialization or setId may replace, and equality and hashing depend on that id alone.
 * Subclasses call the two-argument constructor to fix their type and name.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.veldatia.ezdx.ezdx.patient.model.Geopoint;

import java.util.Date;
import java.util.UUID;

/**
 * JSON fields with no matching property are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

@JsonTypeInfo(include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "name", use = JsonTypeInfo.Id.NAME)
// The subtype is chosen by the value of the existing "name" property.
@JsonSubTypes({
    // Each key must equal the TestName constant its subclass sets, since that name is written back
    // out through getName. Glucose records use BLOOD_GLUCOSE here, and names such as GLUCOSE,
    // URINE_SUGAR or UNKNOWN have no subclass entry.
    @JsonSubTypes.Type(value = BloodPressureTest.class, name = "BLOOD_PRESSURE"),
    @JsonSubTypes.Type(value = HemoglobinTest.class, name = "HEMOGLOBIN"),
    @JsonSubTypes.Type(value = TemperatureTest.class, name = "TEMPERATURE"),
    @JsonSubTypes.Type(value = BloodGlucoseTest.class, name = "BLOOD_GLUCOSE"),
    @JsonSubTypes.Type(value = PulseOximeterTest.class, name = "PULSE_OXIMETER"),
    @JsonSubTypes.Type(value = CholesterolTest.class, name = "CHOLESTEROL"),

    @JsonSubTypes.Type(value = BmiTest.class, name = "BMI"),
    @JsonSubTypes.Type(value = PregnancyTest.class, name = "PREGNANCY"),


    @JsonSubTypes.Type(value = HivTest.class, name = "HIV"),
    @JsonSubTypes.Type(value = DengueTest.class, name = "DENGUE"),
    @JsonSubTypes.Type(value = UrineTest.class, name = "URINE"),
    @JsonSubTypes.Type(value = ChikungunyaTest.class, name = "CHIKUNGUNYA"),
    @JsonSubTypes.Type(value = MalariaTest.class, name = "MALARIA"),
    @JsonSubTypes.Type(value = SyphilisTest.class, name = "SYPHILIS"),
    @JsonSubTypes.Type(value = LeptospiraTest.class, name = "LEPTOSPIRA"),
    @JsonSubTypes.Type(value = DengueAntibodyTest.class, name = "DENGUE_ANTIBODY"),
    @JsonSubTypes.Type(value = RotaVirusTest.class, name = "ROTAVIRUS"),
    @JsonSubTypes.Type(value = HepATest.class, name = "HEP_A"),
    @JsonSubTypes.Type(value = TyphoidTest.class, name = "TYPHOID"),
    @JsonSubTypes.Type(value = HepBTest.class, name = "HEP_B"),
    @JsonSubTypes.Type(value = TroponinTest.class, name = "TROPONIN_1"),
    @JsonSubTypes.Type(value = HepCTest.class, name = "HEP_C"),

    @JsonSubTypes.Type(value = WeightTest.class, name = "WEIGHT"),
    @JsonSubTypes.Type(value = HeightTest.class, name = "HEIGHT"),

    @JsonSubTypes.Type(value = UricAcidTest.class, name = "URIC_ACID"),
    @JsonSubTypes.Type(value = HemocueTest.class, name = "HEMOCUE"),

    @JsonSubTypes.Type(value = EcgTest.class, name = "ECG"),

    @JsonSubTypes.Type(value = ExternalTest.class, name = "EXTERNAL"),

    @JsonSubTypes.Type(value = WBCDiffTest.class, name = "WBC_DIFF"),

    @JsonSubTypes.Type(value = MidArmCircumferenceTest.class, name = "MID_ARM_CIRCUMFERENCE"),

    @JsonSubTypes.Type(value = BloodGroupTest.class, name = "BLOOD_GROUPING")

})
public abstract class Test {
    // Is non-null after construction unless setId(null) is called, and equals relies on it.
    private String id;
    private String visitId;
    private String patientId;
    private Date startTime;
    private Date endTime;
    private TestType type;
    // Doubles as the JSON subtype discriminator, so changing it changes which class this record
    // deserializes into.
    private TestName name;
    private String hcDeviceId;

    private Geopoint geopoint;
    private String tabletId;

    private String centerId;
    private String organizationId;

    private String panelId;

    // This field is package-private, so subclasses in this package can write it directly, and the
    // getter hands out this same array.
    int[] resultLines;

    private String lotNumber;

    private String userInput;


    private String consumableInventoryId;
    // The quantity and the two cost fields are primitives, so an unset value reads as 0 rather
    // than null.
    private int consumableQuantity;
    private double testCost;
    private double testExpenseConsumable;
    private String currency;
    private String operatorId;

    private String mothercareVisitId;

    // id has no initializer, so it is null here, and every new instance gets a fresh random UUID
    // string. Jackson builds subclasses through their no-argument constructors and then calls
    // setId when the JSON has an id, which replaces this value.
    public Test() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
    }

    // this() runs first so the id exists before type and name are set.
    public Test(TestType type, TestName name) {
        this();
        this.type = type;
        this.name = name;
    }

    public String getMothercareVisitId() {
        return mothercareVisitId;
    }

    public void setMothercareVisitId(String mothercareVisitId) {
        this.mothercareVisitId = mothercareVisitId;
    }

    // Returns the stored array itself, so writes by the caller change this test's result lines.
    public int[] getResultLines() {
        return resultLines;
    }

    public void setResultLines(int[] resultLines) {
        this.resultLines = resultLines;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public Geopoint getGeopoint() {
        return geopoint;
    }

    public void setGeopoint(Geopoint geopoint) {
        this.geopoint = geopoint;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public TestName getName() {
        return name;
    }

    public void setName(TestName name) {
        this.name = name;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getHcDeviceId() {
        return hcDeviceId;
    }

    public void setHcDeviceId(String hcDeviceId) {
        this.hcDeviceId = hcDeviceId;
    }

    public String getTabletId() {
        return tabletId;
    }

    public void setTabletId(String tabletId) {
        this.tabletId = tabletId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getPanelId() {
        return panelId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public TestType getType() {
        return type;
    }

    public void setType(TestType testType) {
        this.type = testType;
    }


    public String getUserInput() {
        return userInput;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    public String getConsumableInventoryId() {
        return consumableInventoryId;
    }

    public void setConsumableInventoryId(String consumableInventoryId) {
        this.consumableInventoryId = consumableInventoryId;
    }

    public int getConsumableQuantity() {
        return consumableQuantity;
    }

    public void setConsumableQuantity(int consumableQuantity) {
        this.consumableQuantity = consumableQuantity;
    }

    public double getTestCost() {
        return testCost;
    }

    public void setTestCost(double testCost) {
        this.testCost = testCost;
    }

    public double getTestExpenseConsumable() {
        return testExpenseConsumable;
    }

    public void setTestExpenseConsumable(double testExpenseConsumable) {
        this.testExpenseConsumable = testExpenseConsumable;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    // Tests are equal when their ids match.
    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null. The concrete subclass is not compared, so a SyphilisTest
        // and a RotaVirusTest with the same id are equal.
        if (!(o instanceof Test)) {
            return false;
        }
        // This instance's id must be non-null. If the other test's id is null, the result is
        // simply false.
        return id.equals(((Test) o).id);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals and gives 0 for a null id, so tests can be kept in
        // hash sets and maps keyed by id.
        return id == null ? 0 : id.hashCode();
    }


}
