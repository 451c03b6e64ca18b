/*
 * Cuts a video with FFmpeg inside a foreground service, either keeping one range or removing one.
 * onStartCommand reads the source, the times, the output path and selectFlag from the start
 * intent, and records the pid of the process whose name contains "trimvideoservice2". Flag "1"
 * runs a stream-copy cut. Any other flag drops the span between the two NonSelected times and
 * joins what remains, including audio only when a metadata probe reports an audio codec. Each
 * outcome broadcasts the result, sends and stores flag 2 or 3, kills the recorded process and
 * stops the service.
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
import wseemann.media.FFmpegMediaMetadataRetriever;

public class TrimVideoService extends Service {

	Notification notification;
	/**
	 * This pid is killed when the trim ends; it stays 0 until a running service in a matching
	 * process is found.
	 */
	static int processId;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Intent progressIntent = new Intent(this, progressShowActivity.class);
		progressIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification = new NotificationCompat.Builder(TrimVideoService.this)
				.setContentTitle("Videos Editor Notification")
				.setContentText("Video generation in Progress...")
				.setTicker("Notification!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent.getActivity(this, 0, progressIntent, 0)).setAutoCancel(true).setOngoing(true)
				.setSmallIcon(R.drawable.launch_icon).build();

		// The notification id 2291 is the same one MergeVideoService uses, so both services post
		// to the same notification slot.
		startForeground(2291, notification);

	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		final String videoUri, startTime, endTime, outputPath, flag;
		final long prevStart, prevEnd;

		videoUri = intent.getStringExtra("videoUri");
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		outputPath = intent.getStringExtra("outputPath");
		// These extras default to 0 when missing and are read only by the removal path.
		prevStart = intent.getLongExtra("stNonSelected", 0);
		prevEnd = intent.getLongExtra("etNonSelected", 0);
		// A start intent without selectFlag makes flag.equals below throw.
		flag = intent.getStringExtra("selectFlag");

		ActivityManager manager = (ActivityManager)
				getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(1000);
		// remember the pid of the separate trim process so it can be killed when done
		for (int i = 0; i < runningServices.size(); i++) {
			if (runningServices.get(i).process.contains("trimvideoservice2"))
				processId = runningServices.get(i).pid;
		}

		// Only the exact string "1" selects the keep-range cut; every other value takes the
		// removal path.
		if (flag.equals("1")) {

			new Thread(new Runnable() {

				@Override
				public void run() {

					String filePath = FFmpegBroadCastReciever
							.getVideoEditorsFilePath();

					// -ss and -t come after -i, so they apply to the output. -t takes a length, so
					// endTime is used as the duration kept from startTime, not as an end time.
					// Both streams are copied, so nothing is re-encoded.
					String[] command = { "-progress", filePath, "-i", videoUri, "-ss", startTime, "-t", endTime, "-acodec", "copy", "-vcodec", "copy", "-y", outputPath };

					if (Videokit.getInstance().execute(command)) {

						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditortrim");
						intent.putExtra("success", "success");
						sendBroadcast(intent);
						Intent intent2 = new Intent(TrimVideoService.this,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 2);
						intent2.putExtra("intent", "video");
						startService(intent2);
						SuccessFlagPrefs.getInstance(TrimVideoService.this).setSuccessFlag(2);
						// Here the kill comes before stopService, so if the pid is this process,
						// stopService is never reached. The broadcast and the flag are issued
						// before the kill.
						Process.killProcess(processId);
						stopService(new Intent(TrimVideoService.this,
								TrimVideoService.class));

					} else {
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditortrim");
						intent.putExtra("success", "fail");
						sendBroadcast(intent);
						Intent intent2 = new Intent(TrimVideoService.this,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 3);
						intent2.putExtra("intent", "video");
						startService(intent2);
						SuccessFlagPrefs.getInstance(TrimVideoService.this).setSuccessFlag(3);
						Process.killProcess(processId);
						stopService(new Intent(TrimVideoService.this,
								TrimVideoService.class));

					}

				}
			}).start();

		} else {

			// The values are divided by 1000 and truncated: 12500 gives "12" and 30900 gives "30",
			// so the filters below keep 0 to 12 and everything from 30 onward.
			final String newPrevStart = (int) (prevStart / 1000) + "";
			final String newPrevEnd = (int) (prevEnd / 1000) + "";

			new Thread(new Runnable() {

				@Override
				public void run() {

					String audiocodec = null;

					String filePath = FFmpegBroadCastReciever
							.getVideoEditorsFilePath();
					FFmpegMediaMetadataRetriever mediaMetadataRetriever = null;
					try {
						mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
						mediaMetadataRetriever
								.extractMetadata("audio_codec");
						mediaMetadataRetriever.setDataSource(videoUri);
						audiocodec = mediaMetadataRetriever
								.extractMetadata("audio_codec");
						mediaMetadataRetriever.release();

					} catch (UnsatisfiedLinkError e) {

					} catch (IllegalArgumentException e) {
						// A source the retriever cannot open fails the command below too, which
						// then sends the fail broadcast.
						mediaMetadataRetriever.release();
					}

					// An UnsatisfiedLinkError or IllegalArgumentException above also leaves
					// audiocodec null, so those cases take this video-only command.
					if (audiocodec == null) {

						// keep the part before the cut and the part after it, joined again (video only)
						String command[] = {
								"-progress",
								filePath,
								"-i",
								videoUri,
								"-strict",
								"experimental",
								"-filter_complex",
								"[0:v]trim=duration=" + newPrevStart + "[av];"

										+ "[0:v]trim=start=" + newPrevEnd
										+ ",setpts=PTS-STARTPTS[dv];[av][dv]concat[outv]",
								"-map",
								"[outv]",
								"-q:v",
								"3",
								"-y",
								outputPath

						};

						// Only [outv] is mapped, so the output has no audio track. setpts on the
						// second part restarts its timestamps at zero, so concat, with its default
						// of two video-only segments, appends it after the first part.
						if (Videokit.getInstance().execute(command)) {

							Intent intent = new Intent();
							intent.setAction("com.dorsalia.ffmpeg.videoeditortrim");
							intent.putExtra("success", "success");
							sendBroadcast(intent);

							Intent intent2 = new Intent(TrimVideoService.this,
									SucessFlagGetService.class);
							intent2.putExtra("flag", 2);
							intent2.putExtra("intent", "video");
							startService(intent2);
							SuccessFlagPrefs.getInstance(TrimVideoService.this).setSuccessFlag(2);
							Process.killProcess(processId);
							stopService(new Intent(TrimVideoService.this,
									TrimVideoService.class));

						} else {
							Intent intent = new Intent();
							intent.setAction("com.dorsalia.ffmpeg.videoeditortrim");
							intent.putExtra("success", "fail");
							sendBroadcast(intent);

							Intent intent2 = new Intent(TrimVideoService.this,
									SucessFlagGetService.class);
							intent2.putExtra("flag", 3);
							intent2.putExtra("intent", "video");
							startService(intent2);
							SuccessFlagPrefs.getInstance(TrimVideoService.this).setSuccessFlag(3);
							Process.killProcess(processId);
							stopService(new Intent(TrimVideoService.this,
									TrimVideoService.class));
						}

					} else {

						// keep the part before the cut and the part after it, joined again (video and audio)
						String command[] = {
								"-progress",
								filePath,
								"-i",
								videoUri,
								"-strict",
								"experimental",
								"-filter_complex",
								"[0:v]trim=duration=" + newPrevStart + "[av];"
										+ "[0:a]atrim=duration=" + newPrevStart
										+ "[aa];" + "[0:v]trim=start="
										+ newPrevEnd + ",setpts=PTS-STARTPTS[dv];"
										+ "[0:a]atrim=start=" + newPrevEnd
										+ ",asetpts=PTS-STARTPTS[da];"
										+ "[av][dv]concat[outv];[aa][da]concat=v=0:a=1[outa]",
								"-map",
								"[outv]",
								"-map",
								"[outa]",
								"-q:v",
								"3",
								"-y",
								outputPath

						};

						// Audio is cut at the same truncated times, with atrim and asetpts
						// matching trim and setpts. The audio concat needs v=0:a=1 because its
						// segments carry only audio. Both joined streams are mapped into the
						// output.
						if (Videokit.getInstance().execute(command)) {

							Intent intent = new Intent();
							intent.setAction("com.dorsalia.ffmpeg.videoeditortrim");
							intent.putExtra("success", "success");
							sendBroadcast(intent);
							Intent intent2 = new Intent(TrimVideoService.this,
									SucessFlagGetService.class);
							intent2.putExtra("flag", 2);
							intent2.putExtra("intent", "video");
							startService(intent2);
							SuccessFlagPrefs.getInstance(TrimVideoService.this).setSuccessFlag(2);
							Process.killProcess(processId);
							stopService(new Intent(TrimVideoService.this,
									TrimVideoService.class));

						} else {
							Intent intent = new Intent();
							intent.setAction("com.dorsalia.ffmpeg.videoeditortrim");
							intent.putExtra("success", "fail");
							sendBroadcast(intent);
							Intent intent2 = new Intent(TrimVideoService.this,
									SucessFlagGetService.class);
							intent2.putExtra("flag", 3);
							intent2.putExtra("intent", "video");
							startService(intent2);
							SuccessFlagPrefs.getInstance(TrimVideoService.this).setSuccessFlag(3);
							Process.killProcess(processId);
							stopService(new Intent(TrimVideoService.this,
									TrimVideoService.class));
						}

					}
				}
			}).start();

		}

		return Service.START_NOT_STICKY;
	}
}
