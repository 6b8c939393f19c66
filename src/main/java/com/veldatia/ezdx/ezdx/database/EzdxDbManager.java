/*
 * Opens the application database as a greenDAO helper: it creates every table on first creation
 * and applies numbered schema steps when the stored version is lower than the requested one. Its
 * field initializers open the writable database during construction, which is what triggers
 * onCreate or onUpgrade, and then build a DaoMaster and a DaoSession over it. refreshDaoSession
 * swaps in a session from a freshly built helper. Before doing so it clears the old session's
 * cache and closes the helper from the previous refresh.
 */
package com.veldatia.ezdx.ezdx.database;

import android.content.Context;

import com.veldatia.ezdx.ezdx.AppApplication;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class EzdxDbManager extends DatabaseOpenHelper {
    Context context;
    /**
     * Field initializers run after super(context, name, version) returns and before the
     * constructor body, so the database is opened, and created or migrated, while the object is
     * still being constructed.
     */
    private DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
    private DaoSession daoSession = daoMaster.newSession();
    /**
     * Helper made by the latest refreshDaoSession call; null until the first call.
     */
    private EzdxDbManager sessionManager;

    public EzdxDbManager(Context context, String name, int version) {
        super(context, name, version);
        this.context = context;
    }

    @Override
    public void onCreate(Database db) {
        // false means plain CREATE TABLE, so this relies on a fresh database with none of the
        // tables present.
        DaoMaster.createAllTables(db,false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Each block below tests its own range and they run in ascending order, so one upgrade
        // applies every step in between. Example: from 3 to 5, the old==1 and old<=2 blocks are
        // skipped, the 3-to-4 block adds StartTime and EndTime, and the 4-to-5 block creates two
        // tables.
        if(newVersion > oldVersion){
            //When database version is updated for the first time
            if(oldVersion == 1 && newVersion>=2){
                // Column names come from the generated DAO properties, so the added columns match
                // what the DAO maps; each ALTER assumes the table is at the previous step's
                // schema.
                String sql = "ALTER TABLE " + "PATIENT_DB"
                        + " ADD COLUMN '"
                        + PatientDBDao.Properties.UserId.columnName +"' "+ "TEXT" + ";";
                db.execSQL(sql);
            }
            // database updated again time
            if(oldVersion <= 2 && newVersion>=3){
                db.execSQL("ALTER TABLE " + "PATIENT_DB" + " ADD COLUMN '"
                        + PatientDBDao.Properties.CenterId.columnName +"' "+ "TEXT" + ";");
                db.execSQL("ALTER TABLE " + "PATIENT_DB" + " ADD COLUMN '"
                        + PatientDBDao.Properties.OrganisationId.columnName +"' "+ "TEXT" + ";");

            }
            // database updated again time
            if(oldVersion <= 3 && newVersion>=4){
                db.execSQL("ALTER TABLE " + "PATIENT_DB" + " ADD COLUMN '"
                        + PatientDBDao.Properties.StartTime.columnName +"' "+ "DATE" + ";");
                db.execSQL("ALTER TABLE " + "PATIENT_DB" + " ADD COLUMN '"
                        + PatientDBDao.Properties.EndTime.columnName +"' "+ "DATE" + ";");

            }
            // database updated again time
            if(oldVersion <= 4 && newVersion>=5){
                // true makes these CREATE TABLE IF NOT EXISTS, so the step does not fail if the
                // table already exists.
                ReorderRequestDBDao.createTable(db,true);
                CenterInventoryDBDao.createTable(db,true);
            }

            // database updated again time
            if(oldVersion <= 5 && newVersion>=6){
                db.execSQL("ALTER TABLE " + "REORDER_REQUEST_DB" + " ADD COLUMN '"
                        + ReorderRequestDBDao.Properties.FacilityName.columnName +"' "+ "TEXT" + ";");
                db.execSQL("ALTER TABLE " + "REORDER_REQUEST_DB" + " ADD COLUMN '"
                        + ReorderRequestDBDao.Properties.Comment.columnName +"' "+ "TEXT" + ";");
                db.execSQL("ALTER TABLE " + "REORDER_REQUEST_DB" + " ADD COLUMN '"
                        + ReorderRequestDBDao.Properties.CenterName.columnName +"' "+ "TEXT" + ";");
                db.execSQL("ALTER TABLE " + "REORDER_REQUEST_DB" + " ADD COLUMN '"
                        + ReorderRequestDBDao.Properties.UserName.columnName +"' "+ "TEXT" + ";");
                db.execSQL("ALTER TABLE " + "REORDER_REQUEST_DB" + " ADD COLUMN '"
                        + ReorderRequestDBDao.Properties.ShipmentAddress.columnName +"' "+ "TEXT" + ";");
                db.execSQL("ALTER TABLE " + "REORDER_REQUEST_DB" + " ADD COLUMN '"
                        + ReorderRequestDBDao.Properties.DispatchTime.columnName +"' "+ "DATE" + ";");
                db.execSQL("ALTER TABLE " + "REORDER_REQUEST_DB" + " ADD COLUMN '"
                        + ReorderRequestDBDao.Properties.ReceiveTime.columnName +"' "+ "DATE" + ";");
                db.execSQL("ALTER TABLE " + "REORDER_REQUEST_DB" + " ADD COLUMN '"
                        + ReorderRequestDBDao.Properties.OrderNumber.columnName +"' "+ "TEXT" + ";");
            }

            if(oldVersion <= 6 && newVersion>=8){
                db.execSQL("ALTER TABLE " + "CENTER_INVENTORY_DB" + " ADD COLUMN '"
                        + CenterInventoryDBDao.Properties.IsSync.columnName +"' "+ "BOOLEAN" + ";");
                db.execSQL("ALTER TABLE " + "VISIT_DB" + " ADD COLUMN '"
                        + VisitDBDao.Properties.IsDisAgreed.columnName +"' "+ "BOOLEAN" + ";");
            }
            if(oldVersion <= 8 && newVersion>=9){
                SymptomsDBDao.createTable(db,true);
            }
            if(oldVersion <= 9 && newVersion>=10){
                TestAssetsDBDao.createTable(db,true);
                MmlDeviceDBDao.createTable(db,true);
            }
            if(oldVersion <= 10 && newVersion>=11){
                TestCountDBDao.createTable(db,true);
                TestLogsDBDao.createTable(db,true);
            }
            if (oldVersion <= 11 && newVersion>=12){
                db.execSQL("ALTER TABLE " + "PATIENT_DB" + " ADD COLUMN '"
                        + PatientDBDao.Properties.MCTSNumber.columnName +"' "+ "TEXT" + ";");
                db.execSQL("ALTER TABLE " + "PATIENT_DB" + " ADD COLUMN '"
                        + PatientDBDao.Properties.SerialNumberOfPW.columnName +"' "+ "TEXT" + ";");
            }
            if (oldVersion <= 12 && newVersion>=13){
                SymptomToTestDBDao.createTable(db,true);
                SymptomReportDBDao.createTable(db,true);
                // On an upgrade from version 8 or lower to 13 or higher, this drops the table that
                // the version-9 step above just created; true means no error if it is absent.
                SymptomsDBDao.dropTable(db,true);

                db.execSQL("ALTER TABLE " + "VISIT_DB" + " ADD COLUMN '"
                        + VisitDBDao.Properties.SymptomId.columnName +"' "+ "TEXT" + ";");


            }

        }
    }

    /**
     * Returns the current session, which refreshDaoSession may have replaced.
     */
    public DaoSession GetSession() {
        return daoSession;
    }

    public DaoSession refreshDaoSession(Context context) {
        // Empties the old session's entity caches first, so entities it loaded are not kept in
        // memory.
        daoSession.clear();
        // The new helper opens its own database connection in its constructor, using the
        // application-wide name and version.
        EzdxDbManager ezdxDbManager = new EzdxDbManager(context, AppApplication.DATABASE_NAME, AppApplication.DATABASE_VERSION);
        if (sessionManager != null) {
            // Closes only the helper from the previous refresh; on the first call there is none,
            // so nothing is closed.
            sessionManager.close();
        }
        sessionManager = ezdxDbManager;
        daoSession = ezdxDbManager.GetSession();
        return daoSession;
    }


}
