package com.tortarex.audiovideomixer.videoutility;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.CrashPrefs;

/**
 * Started by Service3 before its job with "totaltime", the clip length in milliseconds as text.
 * It keeps that total under CrashPrefs.totalTimeKey, which progressShowActivity's percentage is
 * reckoned against, and stops.
 */
public class progressService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CrashPrefs.setLongValue(this, CrashPrefs.totalTimeKey, Long.parseLong(intent.getStringExtra("totaltime")));
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
