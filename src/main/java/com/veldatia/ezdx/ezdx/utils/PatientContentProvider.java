package com.veldatia.ezdx.ezdx.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.database.EzdxDbManager;
import com.veldatia.ezdx.ezdx.database.PatientDBDao;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.presenter.PatientPresenter;

import timber.log.Timber;

/**
 * ContentProvider class for saving/updating/fetching patient details from its database
 */
public class PatientContentProvider extends ContentProvider {

    /**
     * Authority of the ContentProvider information.
     */
    private static final String AUTHORITY = "com.veldatia.ezdx.ezdx.demo";

    /**
     * Base_path to the ContentProvider information.
     */
    private static final String BASE_PATH = "patient";

    /**
     * Uri to the ContentProvider
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + BASE_PATH);

    /**
     * Constant to identify the requested 'patient' operation.
     */
    private static final int PATIENT = 1;

    /**
     * Constant to identify the requested 'patient' operation for a particular ID.
     */
    private static final int PATIENT_ID = 2;

    /**
     * UriMatcher used to Reference of the resource
     */
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    /**
     * Writable patient database
     */
    private SQLiteDatabase patientDB;

    static {
        // Patient list and single patient URIs
        uriMatcher.addURI(AUTHORITY, BASE_PATH, PATIENT);
        uriMatcher.addURI(AUTHORITY, BASE_PATH + "/#", PATIENT_ID);
    }

    /**
     * onCreate method
     *
     * @return boolean
     */
    @Override
    public boolean onCreate() {
        EzdxDbManager dbManager = new EzdxDbManager(this.getContext(), AppApplication.DATABASE_NAME, AppApplication.DATABASE_VERSION);
        patientDB = dbManager.getWritableDatabase();
        return true;
    }

    /***
     * query method to query from the database
     *
     * @param uri           uri
     * @param projection    projection
     * @param selection     selection param
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOder
     *
     * @return cursor
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        Cursor patientDbCursor = null;
        try {
            SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
            String tableName = "PATIENT_DB";
            sQLiteQueryBuilder.setTables(tableName);
            switch (uriMatcher.match(uri)) {
                case PATIENT:
                    String whereCondition = null;
                    // The first projection entry selects the column to match on
                    if (projection == null || projection.length == 0 || projection[0].equals("rchid")) {
                        whereCondition = PatientDBDao.Properties.MCTSNumber.columnName + " = ?";
                    } else {
                        whereCondition = PatientDBDao.Properties.SerialNumberOfPW.columnName + " = ?";
                    }
                    patientDbCursor = patientDB.query(
                            tableName,
                            null,
                            whereCondition,
                            selectionArgs,
                            null,
                            null,
                            null
                    );
                    break;
                case PATIENT_ID:
                    patientDbCursor = patientDB.query(
                            tableName,
                            null,
                            "rowid = ?",
                            new String[]{String.valueOf(ContentUris.parseId(uri))},
                            null,
                            null,
                            null
                    );
                    break;
                default:
                    throw new IllegalArgumentException("This is an Unknown URI " + uri);
            }
            patientDbCursor.setNotificationUri(getContext().getContentResolver(), uri);

        } catch (Exception e) {

            Timber.e(e.getMessage());

        }
        return patientDbCursor;
    }

    /**
     * getType method
     *
     * @param uri Uri
     *
     * @return MIME type
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            case PATIENT:
                return "vnd.android.cursor.dir/patient";
            case PATIENT_ID:
                return "vnd.android.cursor.item/patient";
            default:
                throw new IllegalArgumentException("This is an Unknown URI "
                        + uri);
        }
    }

    /**
     * insert method
     *
     * @param uri           Uri
     * @param contentValues ContentValues
     *
     * @return uri
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        long id = patientDB.insert("PATIENT_DB",null,contentValues);
        if(id > 0){
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI,id);
            getContext().getContentResolver().notifyChange(_uri,null);
            return _uri;
        }
        throw new SQLException("Insertion Failed for URI :" + uri);
    }

    /**
     * update method
     *
     * @param uri           Uri
     * @param contentValues ContentValues
     * @param selection     selection
     * @param selectionArgs selectionArgs
     *
     * @return number of patients updated
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case PATIENT:
                break;
            default:
                throw new IllegalArgumentException("This is an Unknown URI "
                        + uri);
        }

        try{
            Patient patient = new Patient();

            String jsonString = contentValues.getAsString("WHOLE_PATIENT_DATA");

            ObjectMapper mapper = new ObjectMapper();
          patient = mapper.readValue(String.valueOf(contentValues.get("WHOLE_PATIENT_DATA")),Patient.class);
            PatientPresenter patientPresenter = new PatientPresenter();
            patientPresenter.savePatientToDB(patient, false);
        }
        catch (Exception e){
            Timber.e("PatientContentProvider -> savePatientToDB() " + e);
            return 0;
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    /**
     * delete method
     *
     * @param uri           Uri
     * @param selection     selection
     * @param selectionArgs selectionArgs
     *
     * @return 0
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
