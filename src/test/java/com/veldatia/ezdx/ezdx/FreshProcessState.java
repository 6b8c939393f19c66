package com.veldatia.ezdx.ezdx;

import com.evernote.android.job.JobManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application but keeps the process's static singletons. This rule
 * resets the two the app leans on: EventBus's default bus (a main-thread post still pending when a test
 * ended leaves its poster waiting for a message Robolectric dropped, so no later main-thread event is
 * delivered) and android-job's JobManager (bound to the application that created it).
 */
public class FreshProcessState extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        clear(EventBus.class, "defaultInstance");
    }

    @Override
    protected void after() {
        try {
            clear(JobManager.class, "instance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
