package com.veldatia.ezdx.ezdx;

import android.content.Intent;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v14.PlatformAlarmService;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/** Runs the android-job requests the app scheduled through android-job's own service, as the platform would. */
public final class ScheduledJobs {

    private ScheduledJobs() {
    }

    /** Waits (the main looper running) until the app has queued a job, then runs each queued job to its end. */
    public static void run() throws Exception {
        Method onHandleWork = PlatformAlarmService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        MainLooper.waitFor("a job is queued", () -> !JobManager.instance().getAllJobRequests().isEmpty());
        for (JobRequest request : JobManager.instance().getAllJobRequests()) {
            PlatformAlarmService service = Robolectric.setupService(PlatformAlarmService.class);
            AtomicBoolean finished = new AtomicBoolean();
            new Thread(() -> {
                try {
                    onHandleWork.invoke(service, new Intent().putExtra("EXTRA_JOB_ID", request.getJobId()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                } finally {
                    finished.set(true);
                }
            }, "job-" + request.getTag()).start();
            MainLooper.waitFor("job " + request.getTag() + " finishes", finished::get);
        }
    }
}
