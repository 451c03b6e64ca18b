/*
 * Application subclass that runs AppInitializer.initialize at process start and logs an
 * error-level line when the system reports low memory.
 */
package com.tortarex.audiovideomixer.applicationclass;

import android.app.Application;
import android.util.Log;

import unnamed.AppInitializer;

public class Applicationclass extends Application {

    public static int workerPid = 0;

    public Applicationclass() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initialize();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("Low_Memory", "Application class low memory jordan");

    }

}
