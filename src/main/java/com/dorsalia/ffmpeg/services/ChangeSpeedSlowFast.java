/*
 * Re-encodes one video at a changed playback speed as a foreground service that hands an ffmpeg
 * command to Videokit. onStartCommand reads the source path, the signed speed and the output path
 * from the intent, and probes the source for an audio track. It turns the speed into a setpts
 * factor and an atempo factor, which are kept in static fields. A background thread then builds
 * one of five commands (video-only, or audio with one of four tempo layouts) and runs it. The
 * thread reports the outcome by broadcast, through SucessFlagGetService and through
 * SuccessFlagPrefs, then kills the process whose pid was found by name.
 */
package com.dorsalia.ffmpeg.services;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.Videokit;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.activity.progressShowActivity;

import java.util.List;

import unnamed.SuccessFlagPrefs;

public class ChangeSpeedSlowFast extends Service {
	/**
	 * Pid of the process whose name contains "videospeedservice1", looked up on each start; being
	 * static, it is shared by every start in the process.
	 */
	static int servicePid;
	Notification notification;

	/**
	 * Static state written by onStartCommand and shared by every start: progressUri is the
	 * -progress target, and ptsFactor/atempoFactor hold the last computed factors as decimal
	 * strings.
	 */
	static String progressUri, ptsFactor = null, atempoFactor = null;
	/**
	 * speed is the raw signed speed text, videoMetadata the METADATA_KEY_HAS_AUDIO result of the
	 * last probed source, and outputPath the value of the extra keyed "ouputpath", spelled as the
	 * sender must spell it.
	 */
	private static String speed, videoMetadata, outputPath;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Tapping the ongoing notification opens progressShowActivity; FLAG_ACTIVITY_NEW_TASK is
		// required because the activity is launched from a service context.
		Intent intent = new Intent(this, progressShowActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification = new NotificationCompat.Builder(this)
				.setContentTitle("Videos Editor Notification")
				.setContentText("Video generation in Progress...")
				.setTicker("Notification!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(
						PendingIntent.getActivity(this, 0, intent, 0))
				.setOngoing(true).setAutoCancel(true)
				.setSmallIcon(R.drawable.notification_icon).build();
		// Going foreground in onCreate, before any job starts, lets the long ffmpeg run continue
		// as a foreground service; FilterService uses the same id 2291, so the two share one
		// notification slot.
		startForeground(2291, notification);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// speedText is a signed decimal such as "3.0" or "-2.0"; it is final so the worker thread
		// reads this start's value, not the shared static speed.
		final String videoUri = intent.getStringExtra("videoUri");
		final String speedText = intent.getStringExtra("speed");
		speed = speedText;
		outputPath = intent.getStringExtra("ouputpath");
		try {
			// null when the source has no audio track
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			// Any exception while probing is swallowed and leaves videoMetadata as it was, which
			// on the first start is null and selects the video-only command.
			retriever.setDataSource(videoUri);
			videoMetadata = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
			retriever.release();
		} catch (Exception e) {
		}
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// Up to 1000 running services are scanned; the last entry whose process name contains the
		// marker wins, and with no match servicePid keeps its previous value.
		List<RunningServiceInfo> services = manager.getRunningServices(1000);

		// remember the pid of this service's process so it can be killed when done
		for (int i = 0; i < services.size(); i++) {
			if (services.get(i).process
					.contains("videospeedservice1")) {
				servicePid = services.get(i).pid;
			}
		}

		final String output = outputPath;

		// File path that ffmpeg's -progress option writes its key=value progress lines to, taken
		// from FFmpegBroadCastReciever.
		progressUri = FFmpegBroadCastReciever.getVideoEditorsFilePath();
		// positive speeds play faster, negative speeds (e.g. -2.0) play slower; 1.0 takes the
		// faster branch with factors that keep the speed (setpts=1.0, atempo=2.0 then 0.5)
		if (Double.parseDouble(speed) >= 1) {
			// Example: "3.0" gives ptsFactor "0.3333333333333333" and atempoFactor "1.5", later
			// used as atempo=2.0,atempo=1.5 (2 × 1.5 = 3); "2.0" gives "0.5" and "2.0", with
			// atempo used alone.
			if (speed.equals("2.0")) {
				ptsFactor = 1.0 / Double.parseDouble(speed) + "";
				atempoFactor = "2.0";

			} else {
				ptsFactor = 1.0 / Double.parseDouble(speed) + "";
				atempoFactor = (Double.parseDouble(speed)) / 2 + "";

			}
		} else if (Double.parseDouble(speed) < 1) {
			// Example: "-3.0" gives ptsFactor "3.0" (timestamps tripled) and atempoFactor
			// "0.6666666666666666", later used as atempo=0.5,atempo=0.666… (product 1/3); "-2.0"
			// gives "2.0" and "0.5", with atempo used alone.
			if (speed.equals("-2.0")) {
				ptsFactor = Double.parseDouble(speed) * (-1) + "";
				atempoFactor = "0.5";
			} else {
				ptsFactor = Double.parseDouble(speed) * (-1) + "";
				atempoFactor = 2 / (Double.parseDouble(speed) * (-1)) + "";
			}

		}
		// The workers read these copies, which a later start cannot overwrite.
		final String pts = ptsFactor, atempo = atempoFactor;

		// Only a null HAS_AUDIO result picks the video-only command; any non-null value takes the
		// path that also filters the audio.
		if (videoMetadata == null) {

			// no audio: only the video timestamps are rescaled
			new Thread(new Runnable() {
				public void run() {
					// -an drops audio from the output, -shortest ends it with the shortest stream,
					// and -y overwrites an existing output file.
					String[] complexCommand = {
							"-progress",
							progressUri,
							"-i",
							videoUri,
							"-filter_complex",

							("setpts=" + pts + "*PTS"), "-an",
							"-strict", "experimental", "-q:v", "4", "-shortest",
							"-y", output };
					// The boolean from execute alone decides which of the two reports below is
					// sent.
					boolean success = Videokit.getInstance().execute(
							complexCommand);
					// The broadcast and the SucessFlagGetService start are issued before
					// killProcess, since code after that call may never run. Flag 2 with setSuccessFlag(2)
					// marks success; the failure path uses 3 for both.
					if (success) {
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditorvideospeed");
						intent.putExtra("success", "success");
						sendBroadcast(intent);
						Intent intent2 = new Intent(
								ChangeSpeedSlowFast.this,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 2);
						intent2.putExtra("intent", "video");
						startService(intent2);

						SuccessFlagPrefs.getInstance(ChangeSpeedSlowFast.this)
								.setSuccessFlag(2);
						Process.killProcess(servicePid);
						ChangeSpeedSlowFast.this.stopService(new Intent(
								ChangeSpeedSlowFast.this,
								ChangeSpeedSlowFast.class));
					} else {
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditorvideospeed");
						intent.putExtra("success", "fail");
						sendBroadcast(intent);
						Intent intent2 = new Intent(
								ChangeSpeedSlowFast.this,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 3);
						intent2.putExtra("intent", "video");
						startService(intent2);

						SuccessFlagPrefs.getInstance(ChangeSpeedSlowFast.this)
								.setSuccessFlag(3);
						Process.killProcess(servicePid);
						ChangeSpeedSlowFast.this.stopService(new Intent(
								ChangeSpeedSlowFast.this,
								ChangeSpeedSlowFast.class));
					}
				}
			}).start();
		} else {

			// with audio: video timestamps and audio tempo are both changed
			new Thread(new Runnable() {
				public void run() {
					// Repeats the split made in onStartCommand, but on the final local speedText,
					// so a later start cannot change which command this thread builds.
					if (Double.parseDouble(speedText) >= 1) {
						if (speedText.equals("2.0")) {
							// Unlabelled filter inputs bind to the first video and audio streams,
							// so the two chains separated by ";" rescale video timestamps and
							// audio tempo in one pass.
							String[] complexCommand = {
									"-progress",
									progressUri,
									"-i",
									videoUri,
									"-filter_complex",
									(("setpts=" + pts + "*PTS;atempo=" + atempo)),
									"-strict", "experimental", "-q:v", "4",
									"-shortest", "-y", output };
							boolean success = Videokit.getInstance().execute(
									complexCommand);
							if (success) {
								Intent intent = new Intent();
								intent.setAction("com.dorsalia.ffmpeg.videoeditorvideospeed");
								intent.putExtra("success", "success");
								sendBroadcast(intent);
								Intent intent2 = new Intent(
										ChangeSpeedSlowFast.this,
										SucessFlagGetService.class);
								intent2.putExtra("flag", 2);
								intent2.putExtra("intent", "video");
								startService(intent2);

								SuccessFlagPrefs.getInstance(
										ChangeSpeedSlowFast.this).setSuccessFlag(2);
								Process.killProcess(servicePid);
								ChangeSpeedSlowFast.this
										.stopService(new Intent(
												ChangeSpeedSlowFast.this,
												ChangeSpeedSlowFast.class));
							} else {
								Intent intent = new Intent();
								intent.setAction("com.dorsalia.ffmpeg.videoeditorvideospeed");
								intent.putExtra("success", "fail");
								sendBroadcast(intent);
								Intent intent2 = new Intent(
										ChangeSpeedSlowFast.this,
										SucessFlagGetService.class);
								intent2.putExtra("flag", 3);
								intent2.putExtra("intent", "video");
								startService(intent2);

								SuccessFlagPrefs.getInstance(
										ChangeSpeedSlowFast.this).setSuccessFlag(3);
								Process.killProcess(servicePid);
								ChangeSpeedSlowFast.this
										.stopService(new Intent(
												ChangeSpeedSlowFast.this,
												ChangeSpeedSlowFast.class));
							}

						} else {

							// the audio tempo is applied in two chained atempo steps
							String[] complexCommand = {
									"-progress",
									progressUri,
									"-i",
									videoUri,
									"-filter_complex",
									(("setpts=" + pts + "*PTS;atempo=2.0,atempo=" + atempo)),
									"-strict", "experimental", "-q:v", "4",
									"-shortest", "-y", output };
							// For speeds from 1 to 4, atempoFactor = speed/2 stays within 0.5 to
							// 2.0, so both atempo stages stay in that range and their product
							// equals the speed; a speed written "2" instead of "2.0" lands here
							// with factor 1.0 and still gives 2 × 1.0.
							boolean success = Videokit.getInstance().execute(
									complexCommand);
							if (success) {
								Intent intent = new Intent();
								intent.setAction("com.dorsalia.ffmpeg.videoeditorvideospeed");
								intent.putExtra("success", "success");
								sendBroadcast(intent);
								Intent intent2 = new Intent(
										ChangeSpeedSlowFast.this,
										SucessFlagGetService.class);
								intent2.putExtra("flag", 2);
								intent2.putExtra("intent", "video");
								startService(intent2);

								SuccessFlagPrefs.getInstance(
										ChangeSpeedSlowFast.this).setSuccessFlag(2);
								Process.killProcess(servicePid);
								ChangeSpeedSlowFast.this
										.stopService(new Intent(
												ChangeSpeedSlowFast.this,
												ChangeSpeedSlowFast.class));
							} else {
								Intent intent = new Intent();
								intent.setAction("com.dorsalia.ffmpeg.videoeditorvideospeed");
								intent.putExtra("success", "fail");
								sendBroadcast(intent);
								Intent intent2 = new Intent(
										ChangeSpeedSlowFast.this,
										SucessFlagGetService.class);
								intent2.putExtra("flag", 3);
								intent2.putExtra("intent", "video");
								startService(intent2);

								SuccessFlagPrefs.getInstance(
										ChangeSpeedSlowFast.this).setSuccessFlag(3);
								Process.killProcess(servicePid);
								ChangeSpeedSlowFast.this
										.stopService(new Intent(
												ChangeSpeedSlowFast.this,
												ChangeSpeedSlowFast.class));
							}

						}
					} else if (!(Double.parseDouble(speedText) >= 1)) {
						if (speedText.equals("-2.0")) {

							String[] complexCommand = {
									"-progress",
									progressUri,
									"-i",
									videoUri,
									"-filter_complex",
									(("setpts=" + pts + "*PTS;atempo=" + atempo)),
									"-strict", "experimental", "-q:v", "4",
									"-shortest", "-y", output };
							boolean success = Videokit.getInstance().execute(
									complexCommand);
							if (success) {
								Intent intent = new Intent();
								intent.setAction("com.dorsalia.ffmpeg.videoeditorvideospeed");
								intent.putExtra("success", "success");
								sendBroadcast(intent);
								Intent intent2 = new Intent(
										ChangeSpeedSlowFast.this,
										SucessFlagGetService.class);
								intent2.putExtra("flag", 2);
								intent2.putExtra("intent", "video");
								startService(intent2);

								SuccessFlagPrefs.getInstance(
										ChangeSpeedSlowFast.this).setSuccessFlag(2);
								Process.killProcess(servicePid);
								ChangeSpeedSlowFast.this
										.stopService(new Intent(
												ChangeSpeedSlowFast.this,
												ChangeSpeedSlowFast.class));
							} else {
								Intent intent = new Intent();
								intent.setAction("com.dorsalia.ffmpeg.videoeditorvideospeed");
								intent.putExtra("success", "fail");
								sendBroadcast(intent);
								Intent intent2 = new Intent(
										ChangeSpeedSlowFast.this,
										SucessFlagGetService.class);
								intent2.putExtra("flag", 3);
								intent2.putExtra("intent", "video");
								startService(intent2);

								SuccessFlagPrefs.getInstance(
										ChangeSpeedSlowFast.this).setSuccessFlag(3);
								Process.killProcess(servicePid);
								ChangeSpeedSlowFast.this
										.stopService(new Intent(
												ChangeSpeedSlowFast.this,
												ChangeSpeedSlowFast.class));
							}

						} else {
							// the audio tempo is applied in two chained atempo steps
							String[] complexCommand = {
									"-progress",
									progressUri,
									"-i",
									videoUri,
									"-filter_complex",
									(("setpts=" + pts + "*PTS;atempo=0.5,atempo=" + atempo)),
									"-strict", "experimental", "-q:v", "4",
									"-shortest", "-y", output };
							// For speeds from -1 to -4, atempoFactor = 2/|speed| stays within 0.5
							// to 2.0, and 0.5 × 2/|speed| = 1/|speed| slows the audio by the same
							// factor that stretches the video timestamps.
							boolean success = Videokit.getInstance().execute(
									complexCommand);
							if (success) {
								Intent intent = new Intent();
								intent.setAction("com.dorsalia.ffmpeg.videoeditorvideospeed");
								intent.putExtra("success", "success");
								sendBroadcast(intent);
								Intent intent2 = new Intent(
										ChangeSpeedSlowFast.this,
										SucessFlagGetService.class);
								intent2.putExtra("flag", 2);
								intent2.putExtra("intent", "video");
								startService(intent2);

								SuccessFlagPrefs.getInstance(
										ChangeSpeedSlowFast.this).setSuccessFlag(2);
								Process.killProcess(servicePid);
								ChangeSpeedSlowFast.this
										.stopService(new Intent(
												ChangeSpeedSlowFast.this,
												ChangeSpeedSlowFast.class));
							} else {
								Intent intent = new Intent();
								intent.setAction("com.dorsalia.ffmpeg.videoeditorvideospeed");
								intent.putExtra("success", "fail");
								sendBroadcast(intent);
								Intent intent2 = new Intent(
										ChangeSpeedSlowFast.this,
										SucessFlagGetService.class);
								intent2.putExtra("flag", 3);
								intent2.putExtra("intent", "video");
								startService(intent2);

								SuccessFlagPrefs.getInstance(
										ChangeSpeedSlowFast.this).setSuccessFlag(3);
								Process.killProcess(servicePid);
								ChangeSpeedSlowFast.this
										.stopService(new Intent(
												ChangeSpeedSlowFast.this,
												ChangeSpeedSlowFast.class));
							}

						}

					}

				}
			}).start();
		}

		// START_NOT_STICKY: once the process is killed, the system does not recreate the service
		// to repeat the job unless new start intents are pending.
		return START_NOT_STICKY;
	}

}
