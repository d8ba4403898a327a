/*
 * Base for services whose work must finish while the device could otherwise sleep. One static,
 * reference-counted partial wake lock is shared by all subclasses: acquireWakeLock takes one
 * count, and onHandleIntent releases one count after handleReminder returns or throws, so each
 * delivered intent should be matched by one earlier acquire.
 */
package com.velsaria.diarywithlock.remidcreterlow;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

public abstract class WakeLockIntentService extends IntentService {
    private static WakeLock wakeLock;

    public static void acquireWakeLock(Context context) {
        getWakeLock(context).acquire();
    }

    /**
     * Synchronized lazy creation, so all callers share one lock.
     */
    private static synchronized WakeLock getWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "com.dummies.android.taskreminder.Static");
            wakeLock.setReferenceCounted(true);
        }
        return wakeLock;
    }

    public WakeLockIntentService(String name) {
        super(name);
    }
    @Override
    public final void onHandleIntent(Intent reminderIntent) {
        try {
            handleReminder(reminderIntent);
        } catch(RuntimeException e) {
            Log.e("WakeLockIntentService", "Error handling reminder intent", e);
        }
        finally {
            WakeLock wl = getWakeLock(this);
            wl.release();
        }

    }
    public abstract void handleReminder(Intent reminderIntent);
}
