package com.dorsalia.ffmpeg.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.SuccessFlagPrefs;

/**
 * Started by each worker, from its own process, with its result: "flag" 2 for success or 3 for
 * failure, and "intent" naming the result ("video"). It runs in the main process, where the
 * screens read the result, stores the flag with SuccessFlagPrefs and stops.
 */
public class SucessFlagGetService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if ("video".equals(intent.getStringExtra("intent"))) {
			SuccessFlagPrefs.getInstance(this).setSuccessFlag(intent.getIntExtra("flag", 0));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
