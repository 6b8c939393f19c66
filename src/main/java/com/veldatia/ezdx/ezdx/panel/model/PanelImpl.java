/*
 * Stores user-defined test panels in the local database and reads them back, and maps fixed
 * numeric test ids to their icon and localized name. Saving serializes the panel twice with
 * Jackson: its test id list goes into one column and the whole panel into a JSON blob column.
 * Loading rebuilds each panel from that blob alone. Saving reports its outcome through the default
 * EventBus instead of a return value: the saved Panel on success, or a localized error String when
 * serialization fails.
 */
package com.veldatia.ezdx.ezdx.panel.model;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.database.PanelDB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PanelImpl {

    /**
     * Builds a PanelDB row from the panel's id, title and JSON forms, writes it in a transaction,
     * then posts the panel itself as the success event. The caller must already be registered on
     * the EventBus to learn the outcome, because nothing is returned.
     */
    public static void addPanelToDB(Panel panel, Context context) {
        AppApplication.getDatabaseManager().GetSession()
                .getPanelDBDao();
        ObjectMapper mapper = new ObjectMapper();
        try {
            PanelDB panelDB = new PanelDB();
            panelDB.setPanelId(panel.getId());
            panelDB.setTitle(panel.getTitle());
            // The test ids are stored as a JSON array string, for example [0,3,5], next to the
            // full panel blob.
            panelDB.setTestList(mapper.writeValueAsString(panel.getTestIds()));
            panelDB.setCustomBlob(mapper.writeValueAsString(panel));
            // insertOrReplace overwrites any existing row with the same key instead of failing.
            // The success event is posted only after this write returns, so listeners never see a
            // panel that is not yet stored.
            AppApplication.getDatabaseManager().GetSession().getPanelDBDao().insertOrReplaceInTx(panelDB);
            EventBus.getDefault().post(panel);
        } catch (JsonProcessingException e) {
            Timber.e("PanelImpl -> addPanelToDB() " + e);
            // Only Jackson serialization failures reach this branch; the message is resolved from
            // the given context so it follows that context's locale.
            EventBus.getDefault().post(context.getString(R.string.unable_to_create_panel_try_again_later_label));
        }

    }

    /**
     * Deserializes every stored row's custom blob back into a Panel. An empty table gives an empty
     * list. A single unreadable blob makes the whole call return null, not a partial list, so
     * callers must check for null.
     */
    public static List<Panel> getPanelFromDB() {
        ObjectMapper mapper = new ObjectMapper();
        List<PanelDB> panelDBList = AppApplication.getDatabaseManager().GetSession().getPanelDBDao().loadAll();
        List<Panel> panelList = new ArrayList<>();
        for (PanelDB panelDB : panelDBList) {
            try {
                Panel panel = new Panel();
                panel = mapper.readValue(panelDB.getCustomBlob(), Panel.class);
                panelList.add(panel);
            } catch (IOException e) {
                Timber.e("PanelImpl -> getPanelFromDB() " + e);
                // Earlier panels already parsed are dropped along with the failing one.
                return null;
            }
        }
        return panelList;
    }

    /**
     * Ids 0 through 18 each give a new Test whose icon is the array entry at the same index, so
     * the array order must match the case order. For example, getTestById(3) returns Test(3, the
     * pulse-oximeter icon, the pulse oximetry string). Any other id returns null. Strings come
     * from the application instance's context.
     */
    public static Test getTestById(int testId) {
        Context context = AppApplication.getInstance();
        Integer testIconsArray[] = {
                R.drawable.vd_blood_pressure_white_72dp,
                R.drawable.vd_blood_glucose_white_72dp,
                R.drawable.vd_thermometer_white_72dp,
                R.drawable.vd_pulse_oxymeter_white_72dp,
                R.drawable.vd_haemoglobin_white_72dp,
                R.drawable.vd_hiv_white_72dp,
                R.drawable.vd_malaria_white_72dp,
                R.drawable.vd_pregnancy_white_72dp,
                R.drawable.vd_urine_white_72dp,
                R.drawable.vd_syphilis_white_72dp,
                R.drawable.vd_blood_group_white_72dp,
                R.drawable.vd_dengue_white_72dp,
                R.drawable.vd_chikungunya_white_72dp,
                R.drawable.vd_hepatitis_b_white_72dp,
                R.drawable.vd_hepatitis_c_white_72dp,
                R.drawable.vd_typhoid_white_72dp,
                R.drawable.vd_troponin_white_72dp,
                R.drawable.vd_uric_acid_white_72dp,
                R.drawable.vd_cholesterol_white_72dp
        };
        /* Setting Image by index */
        switch (testId) {
            case 0:
                return new Test(0, testIconsArray[0], context.getString(R.string.blood_pressure_test));
            case 1:
                return new Test(1, testIconsArray[1], context.getString(R.string.blood_glucose_test));
            case 2:
                return new Test(2, testIconsArray[2], context.getString(R.string.temperature_test));
            case 3:
                return new Test(3, testIconsArray[3], context.getString(R.string.pulse_oximetry_test));
            case 4:
                return new Test(4, testIconsArray[4], context.getString(R.string.haemoglobin_test));
            case 5:
                return new Test(5, testIconsArray[5], context.getString(R.string.hiv_test));
            case 6:
                return new Test(6, testIconsArray[6], context.getString(R.string.malaria_test));
            case 7:
                return new Test(7, testIconsArray[7], context.getString(R.string.pregnancy_test));
            case 8:
                return new Test(8, testIconsArray[8], context.getString(R.string.urine_test));
            case 9:
                return new Test(9, testIconsArray[9], context.getString(R.string.syphilis_test));
            case 10:
                return new Test(10, testIconsArray[10], context.getString(R.string.blood_group_label));
            case 11:
                return new Test(11, testIconsArray[11], context.getString(R.string.dengue_antigen_test));
            case 12:
                return new Test(12, testIconsArray[12], context.getString(R.string.chikungunya_test));
            case 13:
                return new Test(13, testIconsArray[13], context.getString(R.string.hepatitis_b_test));
            case 14:
                return new Test(14, testIconsArray[14], context.getString(R.string.hepatitis_c_test));
            case 15:
                return new Test(15, testIconsArray[15], context.getString(R.string.typhoid_test));
            case 16:
                return new Test(16, testIconsArray[16], context.getString(R.string.troponin_i_test));
            case 17:
                return new Test(17, testIconsArray[17], context.getString(R.string.uric_acid_test));
            case 18:
                return new Test(18, testIconsArray[18], context.getString(R.string.cholestrol_test));
        }
        return null;
    }
}
