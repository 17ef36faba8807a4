/*
 * Stand-in for the expansion downloader's service (not served). Before downloading it must check
 * the app's licence with the licence server, using the key and salt that the app supplies. There is
 * no licence server here, so that check is always refused: the service sets a retry alarm, aimed at
 * the receiver that the app names, and stops.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service {
    static final String TAG = "DownloaderService";
    /** How long until the retry alarm. */
    static final long RETRY_DELAY_MS = 60 * 1000;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!licenceAllowed(getPublicKey(), getSALT())) {
            Log.w(TAG, "Licence check refused: no download; retrying later");
            scheduleAlarm(RETRY_DELAY_MS);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** No licence server can be reached here: every check is refused. */
    boolean licenceAllowed(String publicKey, byte[] salt) {
        Log.i(TAG, "Licence check for key " + publicKey + " (" + salt.length + "-byte salt): no licence server");
        return false;
    }

    void scheduleAlarm(long delayMs) {
        Intent intent = new Intent().setClassName(this, getAlarmReceiverClassName());
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, pending);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
