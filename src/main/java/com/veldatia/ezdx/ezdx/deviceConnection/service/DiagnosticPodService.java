/*
 * A started service that inflates the diagnostic pod layout into podView when it is created;
 * onBind returns null, so clients can start it but cannot bind to it.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.veldatia.ezdx.ezdx.R;

public class DiagnosticPodService extends Service {

    private View podView;
    private WindowManager mWindowManager;

    @Override
    public void onCreate() {
        super.onCreate();
        podView = LayoutInflater.from(this).inflate(R.layout.layout_diagnostic_pod_base, null);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
