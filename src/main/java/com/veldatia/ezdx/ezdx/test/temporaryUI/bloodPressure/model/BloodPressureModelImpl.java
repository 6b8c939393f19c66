/*
 * Starts a USB service when its connected flag is off, then always binds to it. The vid_pid value
 * only chooses which connected flag gates the start. The class that is started and bound is
 * whatever `service` the caller passes in. When the start happens, each extra is copied into the
 * start intent.
 */
package com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.deviceConnection.service.FdtiUsbService;

import java.util.Iterator;
import java.util.Set;

public class BloodPressureModelImpl {

    public static void populatePagerItems(Activity activity, BloodPressureViewModel bloodPressureViewModel) {

    }

    /**
     * A vid_pid of 1027 checks FdtiUsbService.SERVICE_CONNECTED and 1317 checks
     * CdcUsbService.SERVICE_CONNECTED. Any other value skips the start step but still binds.
     */
    public static void startService( Class<?> service, ServiceConnection connection, Bundle extras,Context context,int vid_pid) {
        if (vid_pid==1027) {
            if (!FdtiUsbService.SERVICE_CONNECTED) {
                Intent startService = new Intent(context, service);
                // A null or empty Bundle adds no extras. Each key's value is read with getString,
                // so a non-String value reaches the intent as null rather than its real value.
                if (extras != null && !extras.isEmpty()) {
                    Set<String> keys = extras.keySet();
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        startService.putExtra(key, extras.getString(key));
                    }
                }
                context.startService(startService);

            }
        }else if (vid_pid==1317) {
            if (!CdcUsbService.SERVICE_CONNECTED) {
                Intent startService = new Intent(context, service);
                if (extras != null && !extras.isEmpty()) {
                    Set<String> keys = extras.keySet();
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        startService.putExtra(key, extras.getString(key));
                    }
                }
                context.startService(startService);

            }
        }
        // The bind runs even when the service was not started here. BIND_AUTO_CREATE creates the
        // service if it is not running, so the caller's ServiceConnection gets the binder either
        // way.
        Intent bindingIntent = new Intent(context, service);
        context.bindService(bindingIntent, connection, Context.BIND_AUTO_CREATE);
    }
}
