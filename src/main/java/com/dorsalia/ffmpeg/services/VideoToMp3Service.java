/*
 * Extracts the audio track from part of a video with ffmpeg in a foreground service, then reports
 * the outcome. onCreate posts the ongoing notification. onStartCommand reads the intent extras,
 * records the pid of the process whose name contains "videotomp3service3", stores the output path
 * in CrashPrefs and runs the ffmpeg command on a new thread. That thread broadcasts "success" or
 * "fail" on the videoeditorvideotomp3 action, starts SucessFlagGetService with flag 2 or 3 and
 * saves the same flag to SuccessFlagPrefs. It then kills the recorded process and stops the
 * service.
 */
package com.dorsalia.ffmpeg.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.Videokit;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.activity.progressShowActivity;

import java.util.List;

import unnamed.SuccessFlagPrefs;
import unnamed.CrashPrefs;

public class VideoToMp3Service extends Service {
	Notification notification;
	static int servicePid;
	static String outputPath;
	static String audioCodec;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so there is no binder to hand out.
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		Intent in = new Intent(VideoToMp3Service.this,progressShowActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification = new NotificationCompat.Builder(this)
		.setContentTitle("Videos Editor Notification")
		.setContentText("Video generation in Progress...")
		.setTicker("Notification!")
		.setWhen(System.currentTimeMillis())
		.setContentIntent(PendingIntent.getActivity(this, 0, in, 0))
		.setOngoing(true).setAutoCancel(true)
		.setSmallIcon(R.drawable.notification_icon).build();
		// Promotes the service to the foreground under id 2291 before any work starts, so the
		// notification stays up for the whole conversion.
		startForeground(2291, notification);
		
	}

	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		final String videoUri = i.getStringExtra("videoUri");
		final String startTime = i.getStringExtra("startTime");
		final String endTime = i.getStringExtra("endTime");
		final String outputPath = i.getStringExtra("outputPath");
		audioCodec = i.getStringExtra("audiocodec");
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 1000 running services by substring. When several match, the last one's pid
		// wins; when none match, servicePid keeps its old value.
		List<ActivityManager.RunningServiceInfo> runningServices = manager
				.getRunningServices(1000);
		for (int j = 0; j < runningServices.size(); j++) {
			// Getting the service information.
			if (runningServices.get(j).process
					.contains("videotomp3service3"))
				servicePid = runningServices.get(j).pid;
		}
		if(audioCodec== null){
			audioCodec = "mp3";
		}
		// The local outputPath hides the static field. The worker thread reads the local one and
		// the codec copy, which a later start cannot overwrite; the static copy is saved to
		// CrashPrefs.
		final String codec = audioCodec;
		VideoToMp3Service.outputPath= outputPath;
		CrashPrefs.setString(this, CrashPrefs.outputPathKey, VideoToMp3Service.outputPath);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String progressFilePath = FFmpegBroadCastReciever.getVideoEditorsFilePath();
				boolean operationStatus = false;
				// Any codec other than "mp3", for example "aac", takes the copy branch below. That
				// branch keeps the source audio stream as it is, so the container named by
				// outputPath must accept that codec.
				if(codec.equals("mp3")){
					// ffmpeg writes key=value progress lines to progressFilePath and seeks to
					// startTime. With -t it takes endTime as a length, not an end point; -vn drops
					// the video, and -q:a 9 asks the MP3 encoder for its smallest variable-bitrate
					// output.
					operationStatus = Videokit.getInstance().execute(new String[] {"-progress", progressFilePath, "-i", videoUri,
							"-ss", startTime, "-t", endTime,
							"-vn", "-acodec", "mp3", "-q:a", "9",
							"-y", outputPath });
					

				}else{
					operationStatus = Videokit.getInstance().execute(new String[] {"-progress", progressFilePath, "-i", videoUri,
							"-ss", startTime, "-t", endTime,
							"-vn", "-acodec", "copy",
							"-y", outputPath });
				}

					// In both outcomes the broadcast and both flag records come before
					// killProcess, which ends the recorded process.
					if (operationStatus) {
						

						Intent in = new Intent();
						in.setAction("com.dorsalia.ffmpeg.videoeditorvideotomp3");
						in.putExtra("success", "success");
						sendBroadcast(in);
						Intent flagIntent = new Intent(VideoToMp3Service.this,
								SucessFlagGetService.class);
						flagIntent.putExtra("flag", 2);
						flagIntent.putExtra("intent", "video");
						startService(flagIntent);

						SuccessFlagPrefs.getInstance(VideoToMp3Service.this)
								.setSuccessFlag(2);
						Process.killProcess(VideoToMp3Service.servicePid);
						stopService(new Intent(VideoToMp3Service.this, VideoToMp3Service.class));
					} else {

						Intent in = new Intent();
						in.setAction("com.dorsalia.ffmpeg.videoeditorvideotomp3");
						in.putExtra("success", "fail");
						sendBroadcast(in);
						Intent flagIntent = new Intent(VideoToMp3Service.this,
								SucessFlagGetService.class);
						flagIntent.putExtra("flag", 3);
						flagIntent.putExtra("intent", "video");
						startService(flagIntent);

						SuccessFlagPrefs.getInstance(VideoToMp3Service.this)
								.setSuccessFlag(3);
						Process.killProcess(VideoToMp3Service.servicePid);
						stopService(new Intent(VideoToMp3Service.this, VideoToMp3Service.class));
					}

				
			}
		}).start();
		// With START_NOT_STICKY the service is not restarted after its process is killed, and this
		// intent is not redelivered, so an interrupted conversion is not retried.
		return START_NOT_STICKY;
	}


}
