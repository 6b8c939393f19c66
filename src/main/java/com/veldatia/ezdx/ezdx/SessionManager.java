/*
 * Keeps the app's session state in one private SharedPreferences file, as raw values, as Jackson
 * JSON strings for objects and lists, and as Base64 text for byte arrays. Setters write through a
 * single editor created in the constructor and apply each change. Getters parse the stored text
 * back and return null, an empty list or a default when the entry is missing or unreadable. The
 * configuration JSON under KEY_CONFIG is re-parsed on every call by the range, unit, conversion,
 * language, field and flag helpers. logoutUser removes every entry in the file and cancels the
 * app's notifications.
 */
package com.veldatia.ezdx.ezdx;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Base64;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.EzdxConfig;
import com.veldatia.ezdx.ezdx.authorization.model.Language;
import com.veldatia.ezdx.ezdx.authorization.model.LoginAccessToken;
import com.veldatia.ezdx.ezdx.authorization.model.Organization;
import com.veldatia.ezdx.ezdx.authorization.model.RegistrationFields;
import com.veldatia.ezdx.ezdx.authorization.model.TestRanges;
import com.veldatia.ezdx.ezdx.authorization.model.TestUnitMapping;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.RdtLookup;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.UrineLookup;
import com.veldatia.ezdx.ezdx.utils.LocationDeserializer;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.AddonAppList;
import com.veldatia.ezdx.ezdx.visit.model.FileDownloadResponse;
import com.veldatia.ezdx.ezdx.visit.model.HemoTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;
import com.veldatia.ezdx.ezdx.visit.model.OtherRdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.ProbeTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.RdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.StripTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.SymptomTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.TestEntity;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestRange;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.UrineTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Every instance opens the same named preferences file, so values written through one instance can
 * be read through any other instance in the process.
 */
public class SessionManager {

    /**
     * These strings are the stored entry names; renaming one leaves values already saved on a
     * device under the old name, where no getter reads them.
     */
    private static final String KEY_VERSION_CODE                = "KEY_VERSION_CODE";
    private static final String KEY_SELECTED_LANG               = "KEY_SELECTED_LANG";
    private static final String KEY_RDT_TEMP                    = "KEY_RDT_TEMP";
    private static final String KEY_BT_THERMOMETER              = "KEY_BT_THERMOMETER";
    private static final String KEY_BT_HEMOCUE                  = "KEY_BT_HEMOCUE";
    private static final String KEY_BT_WEIGHING_MACHINE         = "KEY_BT_WEIGHING_MACHINE";
    private static final String KEY_URINE_LOOK_UP               = "KEY_URINE_LOOK_UP";
    private static final String KEY_FIREBASE_CONFIG_VERSION     = "KEY_FIREBASE_CONFIG_VERSION";
    private static final String KEY_FIRMWARE_RESPONSE = "KEY_FIRMWARE_RESPONSE";
    private static final String KEY_PY_RESPONSE = "KEY_PY_RESPONSE";

    /**
     * currentUser writes these keys together, and getUserId, getUserName and getUserEmail read
     * them back one at a time; KEY_USER_BLOB holds the whole User as JSON for getCurrentUser.
     */
    private static final String KEY_USER_UUID                   = "user_uuid";
    private static final String KEY_USER_FIRST_NAME             = "user_first_name";
    private static final String KEY_USER_LAST_NAME              = "user_last_name";
    private static final String KEY_USER_PASSWORD               = "user_password";
    private static final String KEY_USER_EMAIL                  = "user_email";
    private static final String KEY_USER_PHONE                  = "user_phone";
    private static final String KEY_USER_ROLE                   = "KEY_USER_ROLE";
    private static final String KEY_USER_BLOB                   = "KEY_USER_BLOB";

    private static final String PREFS_NAME                      = "ezdxPrefsFile";  // To set general Preference
    private static final String KEY_ACCESS_TOKEN                = "access_token";
    private static final String KEY_REFRESH_TOKEN               = "refresh_token";
    private static final String IS_USER_AUTHORISED              = "IS_USER_AUTHORISED";
    private static final String IS_SKIP_TEST_TUTORIALS          = "IS_SKIP_TEST_TUTORIALS";
    private static final String IS_SKIP_INTRO_TUTORIALS         = "IS_SKIP_INTRO_TUTORIALS";
    private static final String KEY_PATIENT_SELECTED            = "KEY_PATIENT_SELECTED";
    private static final String KEY_SELECTED_TEST               = "KEY_SELECTED_TEST";
    private static final String KEY_SYMPTOM_REPORT              = "KEY_SYMPTOM_REPORT";
    private static final String KEY_NEW_PATIENT                 = "KEY_NEW_PATIENT";
    private static final String KEY_CURRENT_VISIT               = "KEY_CURRENT_VISIT";
    private static final String KEY_LOGIN_ACCESS_TOKEN          = "KEY_LOGIN_ACCESS_TOKEN";
    private static final String KEY_TEST_MASTER_LIST            = "KEY_TEST_MASTER_LIST";
    private static final String KEY_CURRENT_APP_LIST            = "KEY_CURRENT_APP_LIST";
    private static final String KEY_CURRENT_PROBE_LIST          = "KEY_CURRENT_PROBE_LIST";
    private static final String KEY_CURRENT_RDT_LIST            = "KEY_CURRENT_RDT_LIST";
    private static final String KEY_CURRENT_OTHER_RDT_LIST      = "KEY_CURRENT_OTHER_RDT_LIST";
    private static final String KEY_CURRENT_HEMO_LIST           = "KEY_CURRENT_HEMO_LIST";
    private static final String KEY_CURRENT_STRIP_LIST          = "KEY_CURRENT_STRIP_LIST";
    private static final String KEY_CURRENT_URINE_LIST          = "KEY_CURRENT_URINE_LIST";
    private static final String KEY_CURRENT_SYMPTOM_LIST        = "KEY_CURRENT_SYMPTOM_LIST";
    private static final String KEY_CURRENT_USER_TEST_MASTER_LIST = "KEY_CURRENT_USER_TEST_MASTER_LIST";
    private static final String KEY_CURRENT_CENTER              = "KEY_CURRENT_CENTER";
    private static final String KEY_LAST_CONNECTED_DEVICE       = "KEY_LAST_CONNECTED_DEVICE";
    private static final String KEY_BLUETOOTH_AUTOCONNECT_STATE = "KEY_BLUETOOTH_AUTOCONNECT_STATE";
    private static final String KEY_CURRENT_LOT                 = "KEY_CURRENT_LOT";
    private static final String KEY_HC_DEVICE_SERIAL            = "KEY_HC_DEVICE_SERIAL";
    private static final String KEY_ORGANIZATION_DETAILS        = "KEY_ORGANIZATION_DETAILS";
    private static final String KEY_ORGANIZATION_ID             = "KEY_ORGANIZATION_ID";
    private static final String KEY_CENTER_ID                   = "KEY_CENTER_ID";
    private static final String CIDAAS_VESION                   = "CIDAAS_VESION";
    private static final String ACCESS_TOKEN_ERROR              = "ACCESS_TOKEN_ERROR";
    private static final String KEY_FCM_TOKEN                   = "KEY_FCM_TOKEN";
    private static final String KEY_CURRENT_LOCATION            = "KEY_CURRENT_LOCATION";
    private static final String KEY_FACILITY_CODE              = "KEY_FACILITY_CODE";
    /**
     * Holds the EzdxConfig JSON written by setConfiguration; each config-based helper below parses
     * it again on every call, so a new configuration takes effect on the next call without any
     * cache to reset.
     */
    private static final String KEY_CONFIG                       = "KEY_CONFIG";
    /**
     * Holds the same string as KEY_SELECTED_TEST, so setSelectedTest and getSelectedTest read and
     * write that single preference entry.
     */
    private static final String KEY_SELECTED_TEST_IPAN          = "KEY_SELECTED_TEST";
    private static final String KEY_RDT_TABLE_VERSION           = "KEY_RDT_TABLE_VERSION";
    private static final String KEY_URINE_TABLE_VERSION         = "KEY_URINE_TABLE_VERSION";
    private static final String KEY_CUSTOMER_LOGO               = "KEY_CUSTOMER_LOGO";


    SharedPreferences persistentPreferences;
    SharedPreferences.Editor editorPersistent;


    ArrayList<TestMaster> testMasterArray = new ArrayList<>();

    SharedPreferences preferences;
    /**
     * This editor is shared by every setter; puts wait on it until the next apply or commit, which
     * then writes all pending puts together, including any another method left pending.
     */
    SharedPreferences.Editor editor;
    /**
     * Kept so logoutUser can reach the notification service.
     */
    Context context;

    // Constructor
    public SessionManager(Context context){
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE; the platform hands back one shared SharedPreferences
        // object per file name within a process.
        preferences =  context.getSharedPreferences(PREFS_NAME, 0);
        editor = preferences.edit();
        editor.apply();
    }

    public void setCidaasVersion(int cidaasVersion){
        editor.putInt(CIDAAS_VESION, cidaasVersion).apply();
    }
    public int getCidaasVersion()
    {
        // Returns 1 until setCidaasVersion has stored a value.
        return this.preferences
                .getInt(CIDAAS_VESION, 1);
    }

    /**
     * Serializes the Organization through its bean properties; if Jackson fails, the earlier
     * stored value stays and only a stack trace is printed.
     */
    public void setOrganizationDetails(Organization organization) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(organization);
            this.editor
                    .putString(KEY_ORGANIZATION_DETAILS, jsonData).apply();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives null when nothing is stored, because the "" default makes Jackson throw; the empty
     * catch also turns malformed JSON into null without any log.
     */
    public Organization getOrganizationDetails() {
        Organization organization = null;
        try{
            String saveUser = this.preferences.getString(KEY_ORGANIZATION_DETAILS, "");
            ObjectMapper mapper = new ObjectMapper();
            organization = mapper.readValue(saveUser, Organization.class);

        }catch (Exception e){ }
        return organization;
    }


    /**
     * Stores frequently read fields under their own keys so simple getters skip JSON parsing, and
     * also stores the full object so getCurrentUser can restore every field.
     */
    public void currentUser(User user)
    {
        this.editor.putString(KEY_USER_UUID, user.getUserId());
        this.editor.putString(KEY_USER_FIRST_NAME, user.getFirstname());
        this.editor.putString(KEY_USER_LAST_NAME, user.getLastName());
        this.editor.putString(KEY_USER_EMAIL, user.getEmail());
        this.editor.putString(KEY_HC_DEVICE_SERIAL, user.getDeviceSerialNo());
        this.editor.putString(KEY_USER_PHONE, user.getPhone());
        this.editor.putString(KEY_FACILITY_CODE, user.getFacilityCode());
        // Roles are joined with a trailing separator, so ["admin", "lab"] becomes "admin, lab, ".
        // When the list is null or empty the key is left alone, and a role saved for an earlier
        // user stays in place.
        if(user.getUserRole()!=null && user.getUserRole().size()>0){
            StringBuilder builder = new StringBuilder();
            for( String s : user.getUserRole() ) {
                builder.append(s).append(", ");
            }
            this.editor.putString(KEY_USER_ROLE, builder.toString());
        }
        this.editor.putString(KEY_ORGANIZATION_ID, user.getOrganizationId());
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(user);
            // This apply already writes every put made above; if serialization throws, the apply
            // at the end still writes those puts, just without the blob.
            this.editor
                    .putString(KEY_USER_BLOB, jsonData).apply();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    /**
     * Returns null when no blob is stored or the JSON no longer maps onto User, and logs the
     * reason through Timber.
     */
    public User getCurrentUser() {
        User user = null;
        try{
            String saveUser = this.preferences.getString(KEY_USER_BLOB, "");
            ObjectMapper mapper = new ObjectMapper();
            user = mapper.readValue(saveUser, User.class);

        }catch (Exception e){
            Timber.e("SessionManager -> getCurrentUser() " + e);

        }
        return  user;
    }

    /**
     * Stores the full test catalogue that getAllTestMasterList, getConsumableTestList,
     * getConsumableTestEntity and getTestMapEntity all read back.
     */
    public void setKeyTestMasterList(List<TestMaster> testMasterList)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(testMasterList);

            this.editor
                    .putString(KEY_TEST_MASTER_LIST, jsonData).apply();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reading "" when nothing is stored throws, so the initial empty list is returned. A stored
     * JSON null, written when a null list is saved, comes back as null instead.
     */
    public List<TestMaster> getAllTestMasterList()
    {
        List<TestMaster> testMasterList = new ArrayList<>();

        // The anonymous TypeReference subclass keeps the generic element type at run time, so
        // Jackson builds TestMaster objects rather than plain maps.
        TypeReference<List<TestMaster>> typeRef = new TypeReference<List<TestMaster>>() { };

        try {
            testMasterList = new ObjectMapper()
                    .readValue(this.preferences.getString(KEY_TEST_MASTER_LIST, ""), typeRef);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return testMasterList;
    }

    /**
     * Parses the catalogue again on every call and keeps only the TestName of qualifying entries.
     */
    public List<TestName> getConsumableTestList()
    {
        List<TestName> consumableTestList = new ArrayList<>();
        List<TestMaster> testMasterList = new ArrayList<>();

        TypeReference<List<TestMaster>> typeRef = new TypeReference<List<TestMaster>>() { };
        try {
            testMasterList = new ObjectMapper()
                    .readValue(this.preferences.getString(KEY_TEST_MASTER_LIST, ""), typeRef);


        } catch (IOException e) {
            e.printStackTrace();
        }

        for(int i=0;i<testMasterList.size();i++)
        {
            // An entry qualifies when its consumable type is set, is not exactly "NA"
            // (case-sensitive), and the entry is active. For example, types null, "NA" and
            // "STRIP", all active, give one result: the STRIP entry.
            if (testMasterList.get(i).getConsumableType() != null && !testMasterList.get(i).getConsumableType().equals("NA") && testMasterList.get(i).isActive()) {
                consumableTestList.add(testMasterList.get(i).getTestName());
            }

        }
        return consumableTestList;
    }

    public  void  setVersionCode(int code)
    {
        this.editor.putInt(KEY_VERSION_CODE, code);
        editor.apply();
    }

    public int getVersionCode() {
        return this.preferences
                .getInt(KEY_VERSION_CODE, 0);
    }

    /**
     * Uses the same filter as getConsumableTestList, but wraps each kept TestMaster in a
     * TestEntity that also carries a display name.
     */
    public List<TestEntity> getConsumableTestEntity()
    {
        List<TestEntity> testEntityList = new ArrayList<>();
        List<TestMaster> testMasterList = new ArrayList<>();

        TypeReference<List<TestMaster>> typeRef = new TypeReference<List<TestMaster>>() { };
        try {
            testMasterList = new ObjectMapper()
                    .readValue(this.preferences.getString(KEY_TEST_MASTER_LIST, ""), typeRef);


        } catch (IOException e) {
            e.printStackTrace();
        }

        for(int i=0;i<testMasterList.size();i++)
        {
            if (testMasterList.get(i).getConsumableType() != null && !testMasterList.get(i).getConsumableType().equals("NA") && testMasterList.get(i).isActive()) {
                TestEntity te = new TestEntity();
                te.setTestMaster(testMasterList.get(i));
                // The display name comes from TestTypeList.getTestType, called with the enum
                // constant's string form.
                te.setTestnameAsString(TestTypeList.getTestType(String.valueOf(testMasterList.get(i).getTestName())).getTestname());
                testEntityList.add(te);
            }

        }
        return testEntityList;
    }

    /**
     * Each getAllTestMasterList call in the loop reads and parses the stored JSON again. A later
     * match overwrites an earlier one, so the last entry with that name wins, and null means no
     * entry matched.
     */
    public TestMaster getTestMapEntity(TestName testName)
    {

        TestMaster testMaster = null;
        for(int i=0;i<getAllTestMasterList().size();i++){
            if(getAllTestMasterList().get(i).getTestName().equals(testName)){
                testMaster = getAllTestMasterList().get(i);
            }
        }

       return testMaster;
    }

    /**
     * Stores the add-on app list as JSON under its own key; a serialization error leaves the
     * previous list in place.
     */
    public void setKeyCurrentAddonAppsList(List<AddonAppList> addonAppList)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(addonAppList);

            this.editor
                    .putString(KEY_CURRENT_APP_LIST, jsonData).apply();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when nothing is stored, and null if a null list was saved.
     */
    public List<AddonAppList> getAppsList()
    {
        List<AddonAppList> userTestMap = new ArrayList<>();
        TypeReference<List<AddonAppList>> typeRef = new TypeReference<List<AddonAppList>>() { };

        try {
            userTestMap = new ObjectMapper()
                    .readValue(this.preferences.getString(KEY_CURRENT_APP_LIST, ""), typeRef);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return userTestMap;
    }
    /**
     * Each typed list from here on follows one pattern: the setter writes JSON under its own key,
     * and the matching getter parses it with a TypeReference for that element type.
     */
    public void setKeyCurrentProbeList(List<ProbeTestTypeList> probeTestTypeLists)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(probeTestTypeLists);

            this.editor
                    .putString(KEY_CURRENT_PROBE_LIST, jsonData).apply();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public List<ProbeTestTypeList> getCurrentProbeList()
    {
        List<ProbeTestTypeList> userTestMap = new ArrayList<>();

        TypeReference<List<ProbeTestTypeList>> typeRef = new TypeReference<List<ProbeTestTypeList>>() { };

        try {
            userTestMap = new ObjectMapper()
                    .readValue(this.preferences.getString(KEY_CURRENT_PROBE_LIST, ""), typeRef);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return userTestMap;
    }

    /**
     * RDT test types are stored apart from the "other RDT" list, so writing one never replaces the
     * other.
     */
    public void setKeyCurrentRdtList(List<RdtTestTypeList> rdtTestTypeList)
    {

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(rdtTestTypeList);

            this.editor
                    .putString(KEY_CURRENT_RDT_LIST, jsonData).apply();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes under KEY_CURRENT_OTHER_RDT_LIST, which getCurrentOtherRdtList reads.
     */
    public void setKeyOtherCurrentRdtList(List<OtherRdtTestTypeList> rdtTestTypeList)
    {

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(rdtTestTypeList);

            this.editor
                    .putString(KEY_CURRENT_OTHER_RDT_LIST, jsonData).apply();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }
    public void setCurrentHemoList(List<HemoTestTypeList> hemoTestTypeLists)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(hemoTestTypeLists);

            this.editor
                    .putString(KEY_CURRENT_HEMO_LIST, jsonData).apply();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the initial empty list when nothing is stored or the stored JSON fails to
     * parse.
     */
    public List<HemoTestTypeList> getCurrentHemoList()
    {
        List<HemoTestTypeList> hemoTestTypeLists = new ArrayList<>();


        TypeReference<List<HemoTestTypeList>> typeRef = new TypeReference<List<HemoTestTypeList>>() { };

        try {
            hemoTestTypeLists = new ObjectMapper()
                    .readValue(this.preferences.getString(KEY_CURRENT_HEMO_LIST, ""), typeRef);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return hemoTestTypeLists;
    }

    public List<RdtTestTypeList> getCurrentRdtList()
    {
        List<RdtTestTypeList> rdtTestTypeList = new ArrayList<>();

        TypeReference<List<RdtTestTypeList>> typeRef = new TypeReference<List<RdtTestTypeList>>() { };

        try {
            rdtTestTypeList = new ObjectMapper()
                    .readValue(this.preferences.getString(KEY_CURRENT_RDT_LIST, ""), typeRef);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return rdtTestTypeList;
    }

    /**
     * Mirrors getCurrentRdtList but reads the separate "other RDT" entry.
     */
    public List<OtherRdtTestTypeList> getCurrentOtherRdtList()
    {
        List<OtherRdtTestTypeList> rdtTestTypeList = new ArrayList<>();

        TypeReference<List<OtherRdtTestTypeList>> typeRef = new TypeReference<List<OtherRdtTestTypeList>>() { };

        try {
            rdtTestTypeList = new ObjectMapper()
                    .readValue(this.preferences.getString(KEY_CURRENT_OTHER_RDT_LIST, ""), typeRef);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return rdtTestTypeList;
    }

    public void setKeyCurrentStripList(List<StripTestTypeList> stripTestTypeList)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(stripTestTypeList);

            this.editor
                    .putString(KEY_CURRENT_STRIP_LIST, jsonData).apply();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public List<StripTestTypeList> getCurrentStripTestList()
    {
        List<StripTestTypeList> stripTestTypeList = new ArrayList<>();

        TypeReference<List<StripTestTypeList>> typeRef = new TypeReference<List<StripTestTypeList>>() { };

        try {
            stripTestTypeList = new ObjectMapper()
                    .readValue(this.preferences.getString(KEY_CURRENT_STRIP_LIST, ""), typeRef);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return stripTestTypeList;
    }

    public void setKeyCurrentUrineTestList(List<UrineTestTypeList> urineTestList)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(urineTestList);

            this.editor
                    .putString(KEY_CURRENT_URINE_LIST, jsonData).apply();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public List<UrineTestTypeList> getCurrentUrineTestList()
    {
        List<UrineTestTypeList> urineTestList = new ArrayList<>();

        TypeReference<List<UrineTestTypeList>> typeRef = new TypeReference<List<UrineTestTypeList>>() { };

        try {
            urineTestList = new ObjectMapper()
                    .readValue(this.preferences.getString(KEY_CURRENT_URINE_LIST, ""), typeRef);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return urineTestList;
    }

    public void setKeyCurrentSymptomTestList(List<SymptomTestTypeList> testTypeArrayList)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(testTypeArrayList);

            this.editor
                    .putString(KEY_CURRENT_SYMPTOM_LIST, jsonData).apply();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public List<SymptomTestTypeList> getCurrentSymptomTestList()
    {
        List<SymptomTestTypeList> symptomTestTypeList = new ArrayList<>();

        TypeReference<List<SymptomTestTypeList>> typeRef = new TypeReference<List<SymptomTestTypeList>>() { };

        try {
            symptomTestTypeList = new ObjectMapper()
                    .readValue(this.preferences.getString(KEY_CURRENT_SYMPTOM_LIST, ""), typeRef);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return symptomTestTypeList;
    }

    /**
     * This per-user list sits under its own key, separate from the full catalogue in
     * KEY_TEST_MASTER_LIST, so the two can hold different contents.
     */
    public void setKeyCurrentUserTestMasterList(List<TestMaster> testMap)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(testMap);

            this.editor
                    .putString(KEY_CURRENT_USER_TEST_MASTER_LIST, jsonData).apply();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public List<TestMaster> getCurrentUserTestMasterList()
    {
        List<TestMaster> userTestMap = new ArrayList<>();

        TypeReference<List<TestMaster>> typeRef = new TypeReference<List<TestMaster>>() { };

        try {
            userTestMap = new ObjectMapper()
                    .readValue(this.preferences.getString(KEY_CURRENT_USER_TEST_MASTER_LIST, ""), typeRef);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return userTestMap;
    }


    /**
     * Returns false when serialization fails; in that case nothing is written and any earlier
     * center stays stored.
     */
    public boolean setCenterDetails(Center center)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(center);

            this.editor
                    .putString(KEY_CURRENT_CENTER, jsonData).apply();
            return true;
        } catch (JsonProcessingException e) {
            return  false;
        }

    }


    /**
     * Returns null when no center is stored or the stored JSON no longer maps onto Center.
     */
    public Center getCenterDetails()
    {
        Center center = null;
        try{
            String saveCenter = this.preferences.getString(KEY_CURRENT_CENTER, "");
            ObjectMapper mapper = new ObjectMapper();
            center = mapper.readValue(saveCenter, Center.class);

        }catch (Exception e){
            Timber.e("SessionManager -> getCurrentUser() " + e);

        }
        return  center;

    }
    /**
     * Returns "" until a token is stored, either directly through setAccessToken or through
     * setKeyLoginAccessToken.
     */
    public String getAccessToken() {
        return this.preferences
                .getString(KEY_ACCESS_TOKEN, "");
    }
    public String getRefreshToken() {
        return this.preferences
                .getString(KEY_REFRESH_TOKEN, "");
    }
    public void setRefreshToken(String refresh_token) {
        this.editor
                .putString(KEY_REFRESH_TOKEN, refresh_token);
        editor.apply();
    }

    public void setAccessToken(String access_token) {
        this.editor
                .putString(KEY_ACCESS_TOKEN, access_token);
        editor.apply();
    }

    /**
     * Defaults to false, so a fresh install or a file cleared by logoutUser reads as not
     * authorised.
     */
    public boolean getIsUserAuthorised()
    {
        return this.preferences
                .getBoolean(IS_USER_AUTHORISED, false);
    }

    public void setIsUserAuthorised(boolean _bol)
    {
         this.editor
                .putBoolean(IS_USER_AUTHORISED, _bol);
         editor.apply();

    }

    public boolean getIsSkipTestTutorials()
    {
        return this.preferences
                .getBoolean(IS_SKIP_TEST_TUTORIALS, false);
    }


    public void setIsSkipTestTutorials(boolean _bol)
    {
        this.editor
                .putBoolean(IS_SKIP_TEST_TUTORIALS, _bol);
        editor.apply();
    }

    /**
     * Defaults to true, unlike getIsSkipTestTutorials, so the intro tutorials count as skipped
     * until false is stored.
     */
    public boolean getIsSkipIntroTutorials()
    {
        return this.preferences
                .getBoolean(IS_SKIP_INTRO_TUTORIALS, true);
    }


    public void setIsSkipIntroTutorials(boolean _bol)
    {
        this.editor
                .putBoolean(IS_SKIP_INTRO_TUTORIALS, _bol);
        editor.apply();
    }


    /**
     * Written only through currentUser from the user's facility code; returns "" before that.
     */
    public String getFacilityCode()
    {
        return this.preferences
                .getString(KEY_FACILITY_CODE, "");
    }

    /**
     * Returns null rather than "" when no user is stored, which lets callers tell a missing user
     * from an empty id.
     */
    public String getUserId() {
        return this.preferences
                .getString(KEY_USER_UUID, null);
    }

    /**
     * With nothing stored this gives a single space, because both parts default to "".
     */
    public String getUserName()
    {
        return this.preferences
                .getString(KEY_USER_FIRST_NAME, "") + " " + preferences.getString(KEY_USER_LAST_NAME, "");
    }

    public String getUserEmail()
    {
        return this.preferences
                .getString(KEY_USER_EMAIL, "");
    }
    /**
     * Overwrites the value that currentUser last wrote under the same key.
     */
    public void setOrganizationId(String organization_id)
    {
        this.editor
                .putString(KEY_ORGANIZATION_ID, organization_id);

        editor.apply();

    }

    public String getOrganizationId() {
        return this.preferences
                .getString(KEY_ORGANIZATION_ID, "");
    }

    public void setCenterId(String centerId){
        this.editor
                .putString(KEY_CENTER_ID, centerId);
        editor.apply();
    }

    public String getCenterId(){
        return this.preferences
                .getString(KEY_CENTER_ID, "");
    }

    /**
     * Clears the whole session file rather than only the user keys.
     */
    public void logoutUser()
    {
        // clear() marks every entry in the file for removal, including configuration, lot,
        // inventory, calibration and downloaded-file entries kept under caller-chosen keys.
        // commit() writes synchronously, so the data is gone before the method returns.
        this.editor.clear();
        this.editor.commit();
        // cancelAll removes the notifications this app has posted; the null check covers
        // getSystemService returning no manager.
        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifManager != null) {
            notifManager.cancelAll();
        }
    }


    /**
     * Returns false when serialization fails, leaving the earlier selected patient stored.
     */
    public boolean setCurrentPatient(Patient patient)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(patient);
            this.editor
                    .putString(KEY_PATIENT_SELECTED, jsonData).apply();
            return true;

        } catch (JsonProcessingException e) {
            return false;
        }
    }


    /**
     * The contains check separates "never set" from a parse failure, though both end in null.
     */
    public Patient getCurrentPatient()
    {
        if(preferences.contains(KEY_PATIENT_SELECTED))
        {
            Patient patient = null;
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                patient = objectMapper.readValue(preferences.getString(KEY_PATIENT_SELECTED, null), Patient.class);
            } catch (IOException e) {
                return null;
            }

            return patient;
        }
        else
        {
            return null;
        }
    }

    /**
     * Stores the symptom report under its own key; the boolean result reports whether
     * serialization succeeded.
     */
    public boolean setCurrentSymptom(SymptomReport symptomReport)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(symptomReport);
            this.editor
                    .putString(KEY_SYMPTOM_REPORT, jsonData).apply();
            return true;

        } catch (JsonProcessingException e) {
            return false;
        }
    }


    /**
     * Returns null both when no report is stored and when the stored JSON cannot be read as a
     * SymptomReport.
     */
    public SymptomReport getCurrentSymptom()
    {
        if(preferences.contains(KEY_SYMPTOM_REPORT))
        {
            SymptomReport symptomReport = null;
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                symptomReport = objectMapper.readValue(preferences.getString(KEY_SYMPTOM_REPORT, null), SymptomReport.class);
            } catch (IOException e) {
                return null;
            }

            return symptomReport;
        }
        else
        {
            return null;
        }
    }

    /**
     * Uses a slot separate from KEY_PATIENT_SELECTED, so a patient being registered and the
     * selected patient can be held at the same time.
     */
    public boolean setNewPatient(Patient patient)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(patient);
            this.editor
                    .putString(KEY_NEW_PATIENT, jsonData).apply();
            return true;
        } catch (JsonProcessingException e) {
            return false;
        }
    }


    public Patient getNewPatient()
    {
        if(preferences.contains(KEY_NEW_PATIENT))
        {
            Patient patient = null;
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                patient = objectMapper.readValue(preferences.getString(KEY_NEW_PATIENT, null), Patient.class);
            } catch (IOException e) {
                return null;
            }

            return patient;
        }
        else
        {
            return null;
        }
    }


    public boolean setCurrentVisit(Visit visit)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(visit);
            this.editor
                    .putString(KEY_CURRENT_VISIT, jsonData).apply();
            return true;
        } catch (JsonProcessingException e) {
            return false;
        }
    }


    /**
     * This getter checks the string for null instead of calling contains, which is how a visit
     * removed by closeCurrentVisit reads back. It also turns any exception into null.
     */
    public Visit getCurrentVisit() {

        try { String visit = this.preferences.getString(KEY_CURRENT_VISIT, null);
            if (visit != null) {
                ObjectMapper objectMapper = new ObjectMapper();
                return objectMapper.readValue(visit, Visit.class);
            } else {
                return null;
            }

        } catch (Exception e) {
            return null;
        }
    }


    public void closeCurrentVisit()
    {

        // SharedPreferences treats putting null as removing the key, so after this apply
        // getCurrentVisit sees no visit.
        this.editor
                .putString(KEY_CURRENT_VISIT, null);

        editor.apply();
    }


    /**
     * Keeps both the raw access token and the full token object, so getAccessToken still works
     * without parsing.
     */
    public void setKeyLoginAccessToken(LoginAccessToken accessToken)
    {
        try {
            // The raw token is stored first, so it stays pending and is written by the next apply
            // even if the JSON step below throws.
            this.setAccessToken(accessToken.getAccess_token());
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(accessToken);
            this.editor
                    .putString(KEY_LOGIN_ACCESS_TOKEN, jsonData).apply();
        } catch (JsonProcessingException e) {
        }
    }
    /**
     * Returns null when nothing is stored, since "" cannot be parsed, and also when the stored
     * JSON is malformed.
     */
    public LoginAccessToken getKeyLoginAccessToken()
    {

        try{
            String accessToken = this.preferences.getString(KEY_LOGIN_ACCESS_TOKEN, "");
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(accessToken, LoginAccessToken.class);

        }catch (Exception e){

            return  null;
        }
    }


    /**
     * The lot number itself is the preference key, so this finds only lots saved through
     * saveLotDetails with the exact same string.
     */
    public LotDetails getLotDetails(String lotNum)
    {
        if(preferences.contains(lotNum))
        {
            LotDetails details = null;
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                details = objectMapper.readValue(preferences.getString(lotNum, null), LotDetails.class);
            } catch (IOException e) {
                return null;
            }

            return details;
        }
        else
        {
            return null;
        }

    }

    /**
     * The key is the caller's string as given, so it must differ from every fixed KEY_ constant
     * and from the keys used for inventory, calibration and downloaded files, or it overwrites
     * that entry.
     */
    public boolean saveLotDetails(String lotNum, LotDetails lotDetails)
    {
        try {
           ObjectMapper obj = new ObjectMapper();
           String json = obj.writeValueAsString(lotDetails);
            this.editor
                    .putString(lotNum, json).apply();
        } catch (JsonProcessingException e) {
            Timber.d("SessionManager" , e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The facility id is used directly as the preference key, under the same key rules as
     * saveLotDetails.
     */
    public boolean saveInventoryDetails(String facility_id, CenterInventoryDB centerInventoryDB ){
        try{
            ObjectMapper obj = new ObjectMapper();
            String json = obj.writeValueAsString(centerInventoryDB);
            this.editor
                    .putString( facility_id, json).apply();

        }catch (JsonProcessingException e){
            Timber.d("SessionManager" , e.getMessage());
            return false;
        }
        return  true;
    }

    /**
     * Returns null when nothing is stored for this facility or when the stored JSON cannot be
     * read.
     */
    public CenterInventoryDB getInventoryDetails(String facility_id){
        if(preferences.contains(facility_id))
        {
            CenterInventoryDB details = null;
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                details = objectMapper.readValue(preferences.getString(facility_id, null), CenterInventoryDB.class);
            } catch (IOException e) {
                return null;
            }

            return details;
        }
        else
        {
            return null;
        }
    }

    /**
     * Keeps a single address; each call replaces the previous one.
     */
    public void setLastConnectedDevice(String address) {

        this.editor
                .putString(KEY_LAST_CONNECTED_DEVICE, address);

        editor.apply();
    }

    /**
     * Returns "0" as the not-set value, not null or "".
     */
    public String getLastConnectedDevice() {
        return this.preferences
                .getString(KEY_LAST_CONNECTED_DEVICE, "0");
    }


    /**
     * The three device flags each have their own key and read as false until set.
     */
    public void setBtThermometerConnection(boolean enabled)
    {
        this.editor
                .putBoolean(KEY_BT_THERMOMETER, enabled);

        editor.apply();
    }

    public void setBtHemocueConnection(boolean enabled)
    {
        this.editor
                .putBoolean(KEY_BT_HEMOCUE, enabled);

        editor.apply();
    }
    public boolean getBtHemocueConnection() {
        return this.preferences
                .getBoolean(KEY_BT_HEMOCUE, false);
    }

    public void setBtWeightConnection(boolean enabled) {

        this.editor
                .putBoolean(KEY_BT_WEIGHING_MACHINE, enabled);

        editor.apply();
    }

    public boolean getBtThermometerConnection() {
        return this.preferences
                .getBoolean(KEY_BT_THERMOMETER, false);
    }

    public boolean getBtWeightConnection() {
        return this.preferences
                .getBoolean(KEY_BT_WEIGHING_MACHINE, false);
    }

    /**
     * The address is used directly as the key for a boolean entry, so it shares the key rules
     * described for saveLotDetails.
     */
    public void setIsCalibrated(String address, boolean isCalibrated)
    {
        try {
            this.editor
                    .putBoolean(address, isCalibrated);
            editor.apply();
        }catch (Exception e){}

    }

    public  boolean getIsCalibrated(String address)
    {
        // getBoolean throws ClassCastException when the key holds a value of another type, such as
        // a string saved under the same name; the catch turns that case into false.
        try{
             return this.preferences.getBoolean(address, false);

        }catch (Exception e){
            return false;
        }
    }

    /**
     * Base64 turns the bytes into text that a string preference can hold; the test name is the
     * key.
     */
    public void saveFileDownloaded(  byte[] file, String testname) {
        String encoded = Base64.encodeToString(file, Base64.DEFAULT);
        this.editor.putString(testname, encoded);
        editor.apply();
    }

    /**
     * Returns null for a missing entry. Decoding uses the same DEFAULT flag as encoding, so the
     * bytes come back unchanged.
     */
    public byte[] getFileDownloaded(String testname){

        String encoded = this.preferences
                .getString(testname, "");

        byte[] arr=null;
        if(!encoded.equals("")){
            arr = Base64.decode(encoded, Base64.DEFAULT);
        }

        return arr;
    }

    /**
     * Serialization errors are dropped silently, and the previous table stays stored.
     */
    public void setRdtTemporary(List<RdtLookup> rdtTemporary) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(rdtTemporary);

            this.editor
                    .putString(KEY_RDT_TEMP, jsonData).apply();
        } catch (JsonProcessingException e) {
        }
    }

    /**
     * When nothing is stored, the default argument supplies a built-in JSON array with one entry
     * per test name. A stored list replaces that array entirely and is not merged with it.
     * Malformed stored JSON makes this return null, not the built-in list.
     */
    public List<RdtLookup> getRdtTemporary() {
        List<RdtLookup> list = new ArrayList<>();

        try {
            list = new ObjectMapper().readValue(this.preferences.
                    getString(
                            KEY_RDT_TEMP,"" +
                                    "[" + "{\"testName\":\"MALARIA\",\"l1Position\":170,\"l2Position\":111,\"l3Position\":100,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}," +
                                          "{\"testName\":\"DENGUE\",\"l1Position\":204,\"l2Position\":111,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}," +
                                          "{\"testName\":\"TYPHOID\",\"l1Position\":188,\"l2Position\":100,\"l3Position\":100,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}," +
                                          "{\"testName\":\"HEP_B\",\"l1Position\":243,\"l2Position\":111,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}," +
                                          "{\"testName\":\"HEP_C\",\"l1Position\":240,\"l2Position\":111,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}," +
                                          "{\"testName\":\"HIV\",\"l1Position\":190,\"l2Position\":89,\"l3Position\":78,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}," +
                                          "{\"testName\":\"CHIKUNGUNYA\",\"l1Position\":256,\"l2Position\":111,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}," +
                                          "{\"testName\":\"SYPHILIS\",\"l1Position\":256,\"l2Position\":111,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}," +
                                          "{\"testName\":\"TROPONIN_1\",\"l1Position\":220,\"l2Position\":100,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}," +
                                          "{\"testName\":\"PREGNANCY\",\"l1Position\":265,\"l2Position\":114,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}," +
                                          "{\"testName\":\"LEPTOSPIRA\",\"l1Position\":147,\"l2Position\":89,\"l3Position\":89,\"l1Range\":45,\"l2Range\":25,\"l3Range\":30}," +
                                          "{\"testName\":\"DENGUE_ANTIBODY\",\"l1Position\":256,\"l2Position\":111,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}," +
                                          "{\"testName\":\"ROTAVIRUS\",\"l1Position\":220,\"l2Position\":100,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}," +
                                          "{\"testName\":\"HEP_A\",\"l1Position\":265,\"l2Position\":114,\"l3Position\":0,\"l1Range\":45,\"l2Range\":25,\"l3Range\":25}" + "]"
                    ), new TypeReference<List<RdtLookup>>() { });
        } catch (IOException e) {
            return null;
        }
        return list;
    }


    /**
     * Serialization errors are dropped, and the previous lookup list stays in place.
     */
    public void setUrineLookup(List<UrineLookup> lookup) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = objectMapper.writeValueAsString(lookup);
            this.editor
                    .putString(KEY_URINE_LOOK_UP, jsonData).apply();
        } catch (JsonProcessingException e) {
        }
    }

    /**
     * Works like getRdtTemporary: a built-in array of entries with max, min, result and testName
     * fields is parsed when nothing is stored. A stored list replaces it entirely, and a parse
     * failure returns null.
     */
    public List<UrineLookup> getUrineLookup() {
        List<UrineLookup> list = new ArrayList<>();

        try {
            list = new ObjectMapper().readValue(this.preferences.
                    getString(
                            KEY_URINE_LOOK_UP,"" +
                            "[" + "{\"max\":256,\"min\":197,\"result\":\"Negative\",\"testName\":\"PROTIEN\"}," +
                                  "{\"max\":197,\"min\":185,\"result\":\"Trace\",\"testName\":\"PROTIEN\"}," +
                                  "{\"max\":185,\"min\":175,\"result\":\"+\",\"testName\":\"PROTIEN\"}," +
                                  "{\"max\":175,\"min\":160,\"result\":\"++\",\"testName\":\"PROTIEN\"}," +
                                  "{\"max\":160,\"min\":147,\"result\":\"+++\",\"testName\":\"PROTIEN\"}," +
                                  "{\"max\":147,\"min\":25,\"result\":\"++++\",\"testName\":\"PROTIEN\"}," +
                                  "{\"max\":256,\"min\":140,\"result\":\"Negative\",\"testName\":\"GLUCOSE\"}," +
                                  "{\"max\":140,\"min\":120,\"result\":\"Trace\",\"testName\":\"GLUCOSE\"}," +
                                  "{\"max\":120,\"min\":95,\"result\":\"+\",\"testName\":\"GLUCOSE\"}," +
                                  "{\"max\":95,\"min\":75,\"result\":\"++\",\"testName\":\"GLUCOSE\"}," +
                                  "{\"max\":75,\"min\":55,\"result\":\"+++\",\"testName\":\"GLUCOSE\"}," +
                                  "{\"max\":55,\"min\":25,\"result\":\"++++\",\"testName\":\"GLUCOSE\"}"

                            +"]"
                    ), new TypeReference<List<UrineLookup>>() { });
        } catch (IOException e) {
            return null;
        }
        return list;
    }



    /**
     * Stores the response as JSON; any exception is ignored and leaves the earlier response
     * stored.
     */
    public void setFirmwareResponse(FileDownloadResponse fileDownloadResponse) {
        try {
            this.editor
                    .putString(KEY_FIRMWARE_RESPONSE, new ObjectMapper().writeValueAsString(fileDownloadResponse)).apply();

        } catch (Exception e) {
        }
    }

    /**
     * Any failure to read, including no stored entry, gives null.
     */
    public FileDownloadResponse getFirmwareResponse() {

        FileDownloadResponse fileDownloadResponse = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            fileDownloadResponse = objectMapper.readValue(preferences.getString(KEY_FIRMWARE_RESPONSE, null), FileDownloadResponse.class);
        } catch (Exception e) {
            return null;
        }
        return fileDownloadResponse;

    }

    /**
     * Same pattern as setFirmwareResponse, but under a separate key, so the two responses never
     * overwrite each other.
     */
    public void setPyResponse(FileDownloadResponse fileDownloadResponse) {
        try {
            this.editor
                    .putString(KEY_PY_RESPONSE, new ObjectMapper().writeValueAsString(fileDownloadResponse)).apply();

        } catch (Exception e) {
        }
    }


    /**
     * Returns null when nothing is stored under KEY_PY_RESPONSE or when it cannot be parsed.
     */
    public FileDownloadResponse getPyResponse() {

        FileDownloadResponse fileDownloadResponse = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            fileDownloadResponse = objectMapper.readValue(preferences.getString(KEY_PY_RESPONSE, null), FileDownloadResponse.class);
        } catch (Exception e) {
            return null;
        }
        return fileDownloadResponse;

    }


    /**
     * Defaults to false, so auto-connect stays off until it is explicitly enabled.
     */
    public boolean getBluetoothAutoConnectState() {
        return this.preferences
                .getBoolean(KEY_BLUETOOTH_AUTOCONNECT_STATE, false);
    }

    public void setBluetoothAutoConnectState(boolean enabled) {
        this.editor
                .putBoolean(KEY_BLUETOOTH_AUTOCONNECT_STATE, enabled);

        editor.apply();
    }

    /**
     * Keeps the latest FCM token; getFCMtoken returns "" until one is stored.
     */
    public void setFCMtoken(String fcm_token)
    {
        this.editor
                .putString(KEY_FCM_TOKEN, fcm_token);

        editor.apply();

    }
    public String getFCMtoken()
    {
        return this.preferences
                .getString(KEY_FCM_TOKEN, "");
    }

    /**
     * Stores just the lot name; getCurrentActiveLot returns null until it is set.
     */
    public void setCurrentActiveLot(String lotName){
        this.editor
                .putString(KEY_CURRENT_LOT, lotName);

        editor.apply();
    }

    public String getCurrentActiveLot(){
        return this.preferences
                .getString(KEY_CURRENT_LOT, null);

    }

    public void setSelectedTest(String test){
        this.editor
                .putString(KEY_SELECTED_TEST_IPAN, test);

        editor.apply();

    }
    public String getSelectedTest(){
        return this.preferences.getString(KEY_SELECTED_TEST_IPAN,"");

    }


    /**
     * Returns null when no configuration is stored or it cannot be parsed; the parse error is
     * printed.
     */
    public EzdxConfig getConfiguration(){

        String ezdxConfig = this.preferences
                .getString(KEY_CONFIG, "");
        ObjectMapper mapper = new ObjectMapper();
        if(!TypeWrapper.isStringNullorEmpty(ezdxConfig)){
            try{
                return mapper.readValue(ezdxConfig, EzdxConfig.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * First chooses the key to look up inside the ranges map for this test, then reads the low and
     * high bounds from the stored configuration.
     */
    public TestRange getResultRange(TestName testName, Gender gender, String key){
        String ezdxConfig = this.preferences
                .getString(KEY_CONFIG, "");
        TestRange testRange = null;
        com.fasterxml.jackson.databind.ObjectMapper mapper = new ObjectMapper();

        // Range key per test; blood pressure and blood glucose keep the key passed in
        switch (testName){
            // Any gender other than MALE takes the women key; the same rule applies to URIC_ACID
            // below.
            case HEMOGLOBIN:
                if (gender.equals(Gender.MALE)) {
                    key = "men";
                } else {
                    key = "women";
                }
                break;
            case TEMPERATURE:
                key = "result";
                break;
            case CHOLESTEROL:
                key = "result";
                break;
            case URIC_ACID:
                if (gender.equals(Gender.MALE)) {
                    key = "men";
                } else {
                    key = "women";
                }
                break;
            case PULSE_OXIMETER:
                key = "result";
                break;
            case BLOOD_PRESSURE:
            case BLOOD_GLUCOSE:
                break;
            case BMI:
                key = "result";
                break;
            // Every other test is forced to the empty key, so it only matches a ranges map that
            // has an entry under "".
            default:
                key = "";
                break;
        }

        // With no configuration stored, the result is null.
        if(!TypeWrapper.isStringNullorEmpty(ezdxConfig)){

            try{
                EzdxConfig config = mapper.readValue(ezdxConfig, EzdxConfig.class);
                if(config!=null){
                    if(config.getTestRanges()!=null){
                        for(int i=0;i<config.getTestRanges().size();i++ ){
                            // Test names are compared case-insensitively by enum name; if several
                            // entries match, the last one processed decides the result.
                            if(testName.name().equalsIgnoreCase(config.getTestRanges().get(i).getTestName().name()) ){
                                if(!testName.equals(TestName.BLOOD_GLUCOSE)) {
                                        // A TestRange is created on any name match, even when no
                                        // map key matches, so the caller can get an object with
                                        // the name set but no bounds.
                                        testRange = new TestRange();
                                        testRange.setTestName(testName);
                                        Map<String, List<Double>> hashMap = config.getTestRanges().get(i).getRanges();
                                        for (Map.Entry<String, List<Double>> entry : hashMap.entrySet()) {
                                            if (entry.getKey().equals(key)) {
                                                testRange.setTestKey(key);
                                                // Example: for HEMOGLOBIN with a female patient and
                                                // ranges {"men":[13,17],"women":[12,15]}, the key is
                                                // women, so low is 12 and high is 15.
                                                testRange.setLowRange(hashMap.get(entry.getKey()).get(0));
                                                testRange.setHighRange(hashMap.get(entry.getKey()).get(1));
                                            }
                                        }
                                }else if(testName.equals(TestName.BLOOD_GLUCOSE)){
                                    testRange = new TestRange();
                                    testRange.setTestName(testName);
                                    Map<String, List<Double>> hashMap = config.getTestRanges().get(i).getRanges();
                                    for (Map.Entry<String, List<Double>> entry : hashMap.entrySet()) {
                                        if (entry.getKey().equals(key)) {
                                            testRange.setTestKey(key);
                                            testRange.setLowRange(hashMap.get(entry.getKey()).get(0));
                                            // For BLOOD_GLUCOSE the high bound is taken from index
                                            // 2, not 1. Example: key "fasting" with [70, 90, 100]
                                            // gives low 70 and high 100.
                                            testRange.setHighRange(hashMap.get(entry.getKey()).get(2));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                // A parse or index error is printed, and whatever testRange holds at that moment
                // is returned.
                e.printStackTrace();
            }
        }
        return testRange;
    }


    /**
     * Defaults to the raw result joined to the caller's unit; a matching unit mapping replaces
     * both the value and the unit.
     */
    public String getTestResult(String result, TestName testName, String testunit){
        String testResult = result + " " + testunit;
        String ezdxConfig = this.preferences
                .getString(KEY_CONFIG, "");
        com.fasterxml.jackson.databind.ObjectMapper mapper = new ObjectMapper();
        if(!TypeWrapper.isStringNullorEmpty(ezdxConfig)){
            try{
                EzdxConfig config = mapper.readValue(ezdxConfig, EzdxConfig.class);
                if(config!=null){
                    if(config.getTestUnitMapping()!=null ){
                        for(int i=0;i<config.getTestUnitMapping().size();i++){
                            if(testName.name().equalsIgnoreCase(config.getTestUnitMapping().get(i).getTestName().name())){
                                // Example: result "5" with conversion factor 2.5 and unit "u"
                                // gives "12.5 u". A non-numeric result throws here, and the catch
                                // leaves the default text.
                                double multiply = Double.parseDouble(result) * config.getTestUnitMapping().get(i).getConversionFactor();
                                testResult = String.valueOf(multiply) + " " + config.getTestUnitMapping().get(i).getTestUnit();
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return  testResult;
    }

    /**
     * Starts from the language of the current default Locale and overrides it only when the
     * configuration names a language.
     */
    public String getLanguageCodeFromConfig(){
        String ezdxConfig = this.preferences
                .getString(KEY_CONFIG, "");
        String lanCode = Locale.getDefault().getLanguage();

        com.fasterxml.jackson.databind.ObjectMapper mapper = new ObjectMapper();
        if(!TypeWrapper.isStringNullorEmpty(ezdxConfig)){
            try{
                EzdxConfig config = mapper.readValue(ezdxConfig, EzdxConfig.class);
                if(config!=null && config.getLanguage() !=null){

                    // Each supported language maps to a two-letter code; any other Language value
                    // keeps the locale default.
                    if(config.getLanguage().name().equalsIgnoreCase(Language.BANGLA.name())){
                        lanCode = "bn";
                    } else if(config.getLanguage().name().equalsIgnoreCase(Language.SPANISH.name())){
                        lanCode = "es";
                    }else if(config.getLanguage().name().equalsIgnoreCase(Language.PORTUGESE.name())){
                        lanCode = "pt";
                    }else if(config.getLanguage().name().equalsIgnoreCase(Language.ENGLISH.name())){
                        lanCode = "en";
                    }
                    else if(config.getLanguage().name().equalsIgnoreCase(Language.HINDI.name())){
                        lanCode = "hi";
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                lanCode = Locale.getDefault().getLanguage();
            }
        }

        return lanCode;
    }

    public String getSelectedLanguage(){
        return this.preferences.getString(KEY_SELECTED_LANG, "");
    }

    /**
     * Picks a country for the language code, stores the code, and sets the Java default Locale.
     */
    public void setLocaleLanguage(String languageCode){
        // IN is the fallback country, so "en" or any unlisted code becomes a locale with country
        // IN.
        String country = "IN";
        try {
            if (languageCode.equalsIgnoreCase("bn")) {
                country = "BD";
            } else if(languageCode.equalsIgnoreCase("pt")) {
                country = "PT";
            }else if(languageCode.equalsIgnoreCase("es")) {
                country = "ES";
            }else if(languageCode.equalsIgnoreCase("hi")) {
                country = "IN";
            }
        }catch (Exception e){
            country = "IN";
        }
        this.editor.putString(KEY_SELECTED_LANG, languageCode);
        this.editor.apply();
        // Locale.setDefault changes the process-wide default that getLanguageCodeFromConfig falls
        // back to.
        Locale locale = new Locale(languageCode, country);
        Locale.setDefault(locale);
    }

    /**
     * Returns the mandatory registration fields only when the list is present and non-empty;
     * otherwise, and on any parse error, it returns null.
     */
    public List<RegistrationFields> getFieldsFromConfig(){
        String ezdxConfig = this.preferences
                .getString(KEY_CONFIG, "");

        com.fasterxml.jackson.databind.ObjectMapper mapper = new ObjectMapper();
        if(!TypeWrapper.isStringNullorEmpty(ezdxConfig)){
            try{
                EzdxConfig config = mapper.readValue(ezdxConfig, EzdxConfig.class);
                if(config!=null && config.getMandatoryFields() !=null && config.getMandatoryFields().size() >0){
                    return config.getMandatoryFields();
                }
            }catch (Exception e){
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null in place of an empty map, so callers only have to check for null.
     */
    public Map<RegistrationFields,String> getFieldLabels(){

        String ezdxConfig = this.preferences
                .getString(KEY_CONFIG, "");
        com.fasterxml.jackson.databind.ObjectMapper mapper = new ObjectMapper();
        if(!TypeWrapper.isStringNullorEmpty(ezdxConfig)){
            try{
                EzdxConfig config = mapper.readValue(ezdxConfig, EzdxConfig.class);
                if(config!=null && config.getFieldLabels() !=null && config.getFieldLabels().size() >0){
                    return config.getFieldLabels();
                }
            }catch (Exception e){
                return null;
            }
        }

        return null;
    }

    /**
     * If serialization fails, json stays "" and is still stored, so the config helpers then behave
     * as if no configuration exists.
     */
    public void setConfiguration(EzdxConfig config){
        String json = "";
        com.fasterxml.jackson.databind.ObjectMapper mapper = new ObjectMapper();
        try{
            json = mapper.writeValueAsString(config);
        }catch(Exception e){
            e.printStackTrace();
        }
        this.editor
                .putString(KEY_CONFIG, json).apply();
    }

    /**
     * Returns "" when there is no mapping or when the mapped unit is empty or "NA" in any case; if
     * several entries match, the last usable unit wins.
     */
    public String getUnitForTest(TestName testName){
        String unit = "";
        String ezdxConfig = this.preferences
                .getString(KEY_CONFIG, "");
        com.fasterxml.jackson.databind.ObjectMapper mapper = new ObjectMapper();
        if(!TypeWrapper.isStringNullorEmpty(ezdxConfig)){
            try{
                EzdxConfig config = mapper.readValue(ezdxConfig, EzdxConfig.class);
                if(config!=null ){
                    if(config.getTestUnitMapping()!=null ){
                        for(int i=0;i<config.getTestUnitMapping().size();i++ ){
                            if(testName.name().equalsIgnoreCase(config.getTestUnitMapping().get(i).getTestName().name())) {
                                if(!TypeWrapper.isStringNullorEmpty(config.getTestUnitMapping().get(i).getTestUnit()) && !config.getTestUnitMapping().get(i).getTestUnit().equalsIgnoreCase("NA")){
                                    unit = config.getTestUnitMapping().get(i).getTestUnit();
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return unit;
    }

    /**
     * Multiplies by the mapped factor and passes the product to CommonFunc.roundDouble with 3;
     * without a mapping the input comes back unchanged.
     */
    public double getConversionResultForTest(TestName testName, double result){
        double testResult = result;
        String ezdxConfig = this.preferences
                .getString(KEY_CONFIG, "");
        com.fasterxml.jackson.databind.ObjectMapper mapper = new ObjectMapper();
        if(!TypeWrapper.isStringNullorEmpty(ezdxConfig)){
            try{
                EzdxConfig config = mapper.readValue(ezdxConfig, EzdxConfig.class);
                if(config!=null){
                    if(config.getTestUnitMapping()!=null ){
                        for(int i=0;i<config.getTestUnitMapping().size();i++){
                            if(testName.name().equalsIgnoreCase(config.getTestUnitMapping().get(i).getTestName().name())){
                                // Example: result 5.0 with factor 18.0 gives 90.0 before the
                                // rounding call.
                                testResult = result *  config.getTestUnitMapping().get(i).getConversionFactor();
                                testResult = CommonFunc.roundDouble(testResult,3);
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return  testResult;
    }

    /**
     * Reverses getConversionResultForTest by dividing by the same factor, without the rounding
     * step. Example: 90.0 with factor 18.0 gives 5.0.
     */
    public double divConversionResultForTest(TestName testName, double result){
        double testResult = result;
        String ezdxConfig = this.preferences
                .getString(KEY_CONFIG, "");
        com.fasterxml.jackson.databind.ObjectMapper mapper = new ObjectMapper();
        if(!TypeWrapper.isStringNullorEmpty(ezdxConfig)){
            try{
                EzdxConfig config = mapper.readValue(ezdxConfig, EzdxConfig.class);
                if(config!=null){
                    if(config.getTestUnitMapping()!=null ){
                        for(int i=0;i<config.getTestUnitMapping().size();i++){
                            if(testName.name().equalsIgnoreCase(config.getTestUnitMapping().get(i).getTestName().name())){
                                testResult = result /  config.getTestUnitMapping().get(i).getConversionFactor();
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return  testResult;
    }

    /**
     * Stores the table version label that getRdtTableVersion returns.
     */
    public void setRdtTableVersion(String firebaseVersion) {
        this.editor
                .putString(KEY_RDT_TABLE_VERSION, firebaseVersion);

        editor.apply();
    }


    public void setUrineTableVersion(String firebaseVersion) {
        this.editor
                .putString(KEY_URINE_TABLE_VERSION, firebaseVersion);

        editor.apply();
    }

    /**
     * Returns the label "Internal Default" until a version has been stored.
     */
    public  String getRdtTableVersion(){
         return this.preferences.getString(KEY_RDT_TABLE_VERSION, "Internal Default");
    }

    public  String getUrineTableVersion(){
        return this.preferences.getString(KEY_URINE_TABLE_VERSION, "Internal Default");
    }




    /**
     * Returns false when no configuration is stored or it cannot be parsed, and otherwise returns
     * the config's own flag.
     */
    public boolean isCustomLogo(){
        String config = this.preferences
                .getString(KEY_CONFIG, "");
        com.fasterxml.jackson.databind.ObjectMapper mapper = new ObjectMapper();
        if(!TypeWrapper.isStringNullorEmpty(config)){
            try{
                EzdxConfig ezdxConfig = mapper.readValue(config, EzdxConfig.class);
                if(ezdxConfig!=null){
                    return ezdxConfig.isCustomLogo();
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Defaults to false, and logoutUser resets it by clearing the file.
     */
    public boolean isAccessTokenError()
    {
        return this.preferences
                .getBoolean(ACCESS_TOKEN_ERROR, false);
    }


    public void setAccessTokenError(boolean _bol)
    {
        this.editor
                .putBoolean(ACCESS_TOKEN_ERROR, _bol);
        editor.apply();

    }


    /**
     * Same fallback as isCustomLogo: a missing or unreadable configuration counts as false.
     */
    public boolean isCustomRanges(){
        String config = this.preferences
                .getString(KEY_CONFIG, "");
        com.fasterxml.jackson.databind.ObjectMapper mapper = new ObjectMapper();
        if(!TypeWrapper.isStringNullorEmpty(config)){
            try{
                EzdxConfig ezdxConfig = mapper.readValue(config, EzdxConfig.class);
                if(ezdxConfig!=null){
                    return ezdxConfig.isCustomRanges();
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns null rather than "" when no logo has been stored.
     */
    public String getCustomerLogo(){
        return this.preferences
                .getString(KEY_CUSTOMER_LOGO, null);
    }
    public void setCustomerLogo(String codeOne){
        this.editor
                .putString(KEY_CUSTOMER_LOGO, codeOne);

        editor.apply();
    }


    /**
     * Stored as a long, so it must be read back with getLong; getInt on this key would throw
     * ClassCastException.
     */
    public  long getFirebaseConfigVer(){
        return this.preferences.getLong(KEY_FIREBASE_CONFIG_VERSION,0);
    }

    public void setFirebaseConfigVer(long firebaseVersion) {
        this.editor
                .putLong(KEY_FIREBASE_CONFIG_VERSION, firebaseVersion);

        editor.apply();
    }

    /**
     * Jackson serializes the Location through its getters; any failure is logged and the previous
     * location stays stored.
     */
    public void setCurrentLocation(Location location){
         try {
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(location);
            this.editor
                    .putString(KEY_CURRENT_LOCATION, json).apply();

        }
        catch (Exception ex)
        {
            Timber.e(ex);
        }
    }

    /**
     * Builds a fresh Location with provider "network" and copies only the latitude and longitude;
     * every other stored field is dropped. A missing entry or parse failure is logged and gives
     * null.
     */
    public Location getCurrentLocation(){
        String loc =  this.preferences.getString(KEY_CURRENT_LOCATION, null);
        Location l = null;
        try{
            ObjectMapper mapper = new ObjectMapper();
            LocationDeserializer wrapper = mapper.readValue(loc, LocationDeserializer.class);
            l = new Location("network");
            l.setLatitude(wrapper.getLatitude());
            l.setLongitude(wrapper.getLongitude());
        }catch (Exception ex){
            Timber.e(ex);
        }
        return l;
    }
}
