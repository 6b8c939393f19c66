package com.veldatia.ezdx.ezdx;

import android.support.v4.content.FileProvider;

import com.evernote.android.job.JobManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric gives each test a new application but keeps the process's static singletons. This rule
 * resets the ones the app leans on: EventBus's default bus (a main-thread post still pending when a test
 * ended leaves its poster waiting for a message Robolectric dropped, so no later main-thread event is
 * delivered), android-job's JobManager (bound to the application that created it) and FileProvider's
 * cache of path roots (it keeps the first test's storage directories, so a later test's files are refused).
 */
public class FreshProcessState extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        clear(EventBus.class, "defaultInstance");
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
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
