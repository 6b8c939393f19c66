/*
 * Defines an android-job background job that uploads test log rows not yet synced, one at a time,
 * and marks each row the server accepts as synced in the local database. scheduleOnce queues the
 * job to start at once. The static JobUnderway flag is true from the start of onRunJob until its
 * finally block, so other code can check whether a run is in progress.
 */
package com.veldatia.ezdx.ezdx.sync;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.database.TestLogsDB;
import com.veldatia.ezdx.ezdx.database.TestLogsDBDao;
import com.veldatia.ezdx.ezdx.visit.model.TestLogs;

import java.util.List;

import timber.log.Timber;

public class UtilsSyncJob extends Job {
    public static final String TAG = "UtilsSyncJob";
    public static boolean JobUnderway = false;
    public static final String SYNC_EXTRA = "SYNC_EXTRA";
    public AuthorizationService service;
    Context context;
    public boolean isSync = false;
    SessionManager sessionManager;

    /**
     * Each call builds a new request under the same tag.
     */
    public static void scheduleOnce() {
        new JobRequest.Builder(TAG).startNow().
                build().schedule();
    }

    public static boolean isJobUnderway() {
        return JobUnderway;
    }

    private static void setJobUnderway(boolean underway) {
        JobUnderway = underway;
    }

    /**
     * An exception from the upload loop ends the run with FAILURE. Rows already marked synced stay
     * marked, and later rows wait for the next run.
     */
    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        setJobUnderway(true);

        Result result = Result.FAILURE;

        try {
            context = getContext();
            service = new AuthorizationService();

            Timber.d("UtilsSyncJob STARTED");
            handleTestLogUpload();

            result = Result.SUCCESS;
        } catch (Exception e) {
            Timber.e("UtilsSyncJob FAIL EXCEPTION", e.getMessage());
            result = Result.FAILURE;
        } finally {
            Timber.d("UtilsSyncJob ENDED");
            setJobUnderway(false);
        }
        return result;
    }

    private void handleTestLogUpload() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        List<TestLogsDB> list = AppApplication.getDatabaseManager().GetSession().getTestLogsDBDao().queryBuilder()
                .where(TestLogsDBDao.Properties.IsSync.eq(false)).list();
        for (TestLogsDB logsDB : list) {
            Timber.d("UtilsSyncJob CONTAINS ITEMS TO SYNC");
            TestLogs log = mapper.readValue(logsDB.getCustomBlob(), TestLogs.class);
            // A row is marked synced only on a successful response. A failed response leaves it
            // unsynced and the loop continues, while an exception stops the loop.
            if (service.getTestLogsPostApi().postTestLogs(log).execute().isSuccessful()) {
                Timber.d("UtilsSyncJob SYNC SUCCESS");
                logsDB.setIsSync(true);
                AppApplication.getDatabaseManager().GetSession().getTestLogsDBDao().insertOrReplaceInTx(logsDB);
            } else {
                Timber.d("UtilsSyncJob SYNC FAILED");
            }
        }
    }
}
