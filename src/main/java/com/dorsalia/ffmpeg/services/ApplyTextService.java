/*
 * Trims a video and, when overlay entries are supplied, burns up to five text images onto it, each
 * at its own scaled size, angle, position and time window, by running ffmpeg-style arguments
 * through Videokit. onCreate posts the ongoing notification first. onStartCommand reads the video,
 * trim range, output path and entry list from the intent, records the service's process id, and
 * picks a branch by the list's size. Each branch parses its entries, builds a filter graph and an
 * argument array, and runs the encode on a new thread. Afterward it broadcasts the outcome, starts
 * SucessFlagGetService with flag 2 or 3, stores the same flag in SuccessFlagPrefs, and kills the
 * recorded process.
 */
package com.dorsalia.ffmpeg.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.Videokit;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.activity.progressShowActivity;

import java.util.List;

import unnamed.SuccessFlagPrefs;

/**
 * Covers deprecated calls used below, such as the Context-only NotificationCompat.Builder
 * constructor and ActivityManager.getRunningServices.
 */
@SuppressWarnings("deprecation")
public class ApplyTextService extends Service {
	/**
	 * Each onStartCommand reassigns this field, so each branch copies it into a final local and
	 * its thread keeps the reference it started with.
	 */
	List<String> pathList;
	/**
	 * Holds image0.png up to image4.png; entry N of the list is drawn from imageN.png, which
	 * becomes ffmpeg input N+1 after the video at input 0.
	 */
	String textDirPath = "/sdcard/Android/data/com.dorsalia.videoeditor/.files/textdir";
	/**
	 * Built once in onCreate and handed to startForeground; nothing else reads it.
	 */
	Notification notification;
	/**
	 * Static, so it is shared by every thread in the process; onStartCommand sets it before any
	 * worker thread starts, and each thread reads it only when its encode ends.
	 */
	static int servicePid;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Intent intent = new Intent(this, progressShowActivity.class);
		// NEW_TASK is required because the activity is launched from a service context, which has
		// no task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Ongoing keeps the notification from being swiped away. Tapping it opens
		// progressShowActivity through a PendingIntent with request code 0 and no flags.
		notification = new NotificationCompat.Builder(this)
				.setContentTitle("Videos Editor Notification")
				.setContentText("Video generation in Progress...")
				.setTicker("Notification!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))
				.setOngoing(true).setAutoCancel(true)
				.setSmallIcon(R.drawable.notification_icon).build();
		// startForeground needs a nonzero id; 2291 also identifies this notification if it is
		// later updated or cancelled.
		startForeground(2291, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// startTime and endTime go unchanged into -ss and -t, so they must already be in a time
		// format ffmpeg accepts; outputPath is overwritten because of -y.
		final String videoUri = intent.getStringExtra("videoUri");
		final String startTime = intent.getStringExtra("startTime");
		final String endTime = intent.getStringExtra("endTime");
		final String outputPath = intent.getStringExtra("outputPath");

		// Each entry describes one overlay. The list's size alone picks the branch below: zero, or
		// one through five.
		pathList = intent.getStringArrayListExtra("allPathStringList");

		// Remember this service's process id so it can be killed once encoding ends
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for up to 1000 running services and matches on a substring of the process name, not
		// the class name.
		List<ActivityManager.RunningServiceInfo> services = activityManager
				.getRunningServices(1000);
		// When several services match, the last one wins; when none does, servicePid keeps its
		// earlier value, which is zero before any match.
		for (int i = 0; i < services.size(); i++) {
			if ((services.get(i).process)
					.contains("ApplyTextService")) {
				servicePid = (services.get(i)).pid;
			}
		}

		// Each entry is "##"-separated: [1] size, [2] rotation, [3] x, [4] y,
		// [5] start ms, [6] end ms, [7] overlay width
		if (pathList.size() <= 0) {
			// With no entries there is nothing to draw, so audio and video are stream-copied with
			// no re-encoding and only the trim applies.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// With -progress, ffmpeg writes its periodic progress reports to this path
					// while it encodes.
					String progressPath = FFmpegBroadCastReciever
							.getVideoEditorsFilePath();

					// Placed after the input, -ss and -t act as output options, so the output
					// begins at startTime and lasts for the value in endTime. Videokit.execute
					// returns true when the run succeeds.
					if (Videokit
							.getInstance()
							.execute(
									new String[] { "-progress",
											progressPath, "-i", videoUri,
											"-ss", startTime, "-t", endTime,
											"-acodec", "copy", "-vcodec",
											"copy", "-y", outputPath
									})) {
						// Listeners for this action read the "success" extra, which is "success"
						// or "fail".
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.applytextfilter");
						intent.putExtra("success", "success");
						sendBroadcast(intent);

						// Flag 2 marks success, both in this service start and in SuccessFlagPrefs
						// below.
						Intent successIntent = new Intent(ApplyTextService.this,
								SucessFlagGetService.class);
						successIntent.putExtra("flag", 2);
						successIntent.putExtra("intent", "video");
						ApplyTextService.this.startService(successIntent);
						SuccessFlagPrefs.getInstance(ApplyTextService.this).setSuccessFlag(2);
						// The broadcast, the result service start and setSuccessFlag come first
						// because this call ends the process that sends them.
						android.os.Process.killProcess(servicePid);
						Intent giftextstop = new Intent(
								ApplyTextService.this,
								ApplyTextService.class);
						ApplyTextService.this
								.stopService(giftextstop);

					} else {
						// Same sequence as the success path, but with "fail" and flag 3.
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.applytextfilter");
						intent.putExtra("success", "fail");
						sendBroadcast(intent);

						Intent failureIntent = new Intent(ApplyTextService.this,
								SucessFlagGetService.class);
						failureIntent.putExtra("flag", 3);
						failureIntent
								.putExtra("intent", "video");
						ApplyTextService.this.startService(failureIntent);
						SuccessFlagPrefs.getInstance(ApplyTextService.this).setSuccessFlag(3);
						android.os.Process.killProcess(servicePid);
						Intent giftextstop = new Intent(
								ApplyTextService.this,
								ApplyTextService.class);
						ApplyTextService.this
								.stopService(giftextstop);
					}
				}
			}).start();
		} else if (pathList.size() == 1) {
			// One-entry branch. It is the only one that uses a single int for deviceW and scalars
			// for the times.
			final List<String> pathList1 = pathList;

			new Thread(new Runnable() {
				@Override
				public void run() {

					String progressPath = FFmpegBroadCastReciever
							.getVideoEditorsFilePath();

					// One-element arrays keep the same shape as the larger branches, so the graph
					// code below reads like theirs.
					int[] textSize = new int[1];
					double[] rotation = new double[1];
					double[] centerX = new double[1];
					double[] centerY = new double[1];

					// The times stay 0 only if the loop never runs. Here it always runs once.
					long starttime = 0;
					long stoptime = 0;
					// 540 is both the height the video is scaled to and the numerator of the
					// overlay scale factor.
					int deviceW = 540;
					for (int i = 0; i < pathList1.size(); i++) {
						// Field 0 of each split entry is never read. An entry needs at least eight
						// fields, since data2[7] is read.
						String[] data2 = pathList1.get(i).split("##");

						textSize[0] = Integer.parseInt(data2[1]);
						rotation[0] = Double.parseDouble(data2[2]);
						centerX[0] = Double.parseDouble(data2[3]);
						centerY[0] = Double.parseDouble(data2[4]);
						// Integer division turns milliseconds into whole seconds, so 2500 ms gives
						// 2 and 999 ms gives 0.
						starttime = Long.parseLong(data2[5]) / 1000;
						stoptime = Long.parseLong(data2[6]) / 1000;
						int overlayW = Integer.parseInt(data2[7]);

						// The factor is deviceW / overlayW. For example, with overlayW 270
						// the factor is 540 / 270 = 2.0. A center of (100, 50) becomes (200, 100),
						// and textSize 80 becomes 160.
						float scaleFactor = 1.0f * deviceW
								/ overlayW;

						centerX[0] = centerX[0] * scaleFactor;
						centerY[0] = centerY[0] * scaleFactor;
						// The cast truncates: 80 × 1.5 gives 120, but 75 × 1.5 = 112.5 gives 112.
						textSize[0] = (int) (textSize[0] * scaleFactor);

					}

					// Input 0 is scaled to 540 high, with -1 keeping its aspect ratio, and
					// labelled bg. Input 1 is scaled to a textSize square and rotated by degrees ×
					// PI/180, which is radians, with a zero-alpha fill for the corners the
					// rotation uncovers. overlay puts its top-left at centerX:centerY, enable
					// shows it only while t lies between starttime and stoptime, and shortest=1
					// ends the output with the video, because the looped image never ends.
					String filterGraph = "[0:v]scale=-1:" + deviceW
							+ ",setpts=PTS-STARTPTS[bg];" + "[1:v]scale="
							+ textSize[0] + ":" + textSize[0] + ","
							+ "rotate=" + (rotation[0]) + "*PI/180"
							+ ":c=black@'0x00'" + ","
							+ "setpts=PTS-STARTPTS[fsg];"
							+ "[bg][fsg]overlay=" + centerX[0] + ":"
							+ centerY[0] + ":" + "enable='between(t,"
							+ starttime + "," + stoptime + ")'" + ":shortest=1"
							+ "";

					// -loop 1 repeats the single PNG at 5 frames per second so it lasts as long as
					// the video. -filter_complex wires the inputs by index, -q:v 3 sets a fixed
					// video quality, and -strict experimental permits experimental encoders.
					if (Videokit
							.getInstance()
							.execute(
									new String[] { "-progress",
											progressPath, "-i", videoUri,
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image0.png",

											"-ss", startTime, "-t", endTime,
											"-strict", "experimental",
											"-filter_complex", filterGraph,
											"-q:v", "3", "-y", outputPath
									})) {
						// Outcome handling is the same in every branch: broadcast, flag service,
						// stored flag, then process kill.
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.applytextfilter");
						intent.putExtra("success", "success");
						sendBroadcast(intent);

						Intent successIntent = new Intent(ApplyTextService.this,
								SucessFlagGetService.class);
						successIntent.putExtra("flag", 2);
						successIntent.putExtra("intent", "video");
						ApplyTextService.this.startService(successIntent);
						SuccessFlagPrefs.getInstance(ApplyTextService.this).setSuccessFlag(2);
						android.os.Process.killProcess(servicePid);
						Intent giftextstop = new Intent(
								ApplyTextService.this,
								ApplyTextService.class);
						ApplyTextService.this
								.stopService(giftextstop);	
					} else {
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.applytextfilter");
						intent.putExtra("success", "fail");
						sendBroadcast(intent);

						Intent failureIntent = new Intent(ApplyTextService.this,
								SucessFlagGetService.class);
						failureIntent.putExtra("flag", 3);
						failureIntent
								.putExtra("intent", "video");
						ApplyTextService.this.startService(failureIntent);
						SuccessFlagPrefs.getInstance(ApplyTextService.this).setSuccessFlag(3);
						android.os.Process.killProcess(servicePid);
						Intent giftextstop = new Intent(
								ApplyTextService.this,
								ApplyTextService.class);
						ApplyTextService.this
								.stopService(giftextstop);	
					}
				}
			}).start();
		} else if (pathList.size() == 2) {
			// Same parsing as the one-entry branch, but each entry keeps its own slot and its own
			// overlayW, so each gets its own scale factor.
			final List<String> pathList2 = pathList;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String progressPath = FFmpegBroadCastReciever
							.getVideoEditorsFilePath();

					int[] textSize = new int[2];
					double[] rotation = new double[2];
					double[] centerX = new double[2];
					double[] centerY = new double[2];

					long[] starttime = new long[2];
					long[] stoptime = new long[2];
					int[] deviceW = new int[2];
					// Every loop pass overwrites the 100 before it is used.
					int overlayW = 100;
					for (int i = 0; i < pathList2.size(); i++) {
						String[] data2 = pathList2.get(i).split("##");

						textSize[i] = Integer.parseInt(data2[1]);
						rotation[i] = Double.parseDouble(data2[2]);
						centerX[i] = Double.parseDouble(data2[3]);
						centerY[i] = Double.parseDouble(data2[4]);
						starttime[i] = Long.parseLong(data2[5]) / 1000;
						stoptime[i] = Long.parseLong(data2[6]) / 1000;
						overlayW = Integer.parseInt(data2[7]);

						// Each slot is set to 540, but only deviceW[0] reaches the filter graph.
						deviceW[i] = 540;
						float scaleFactor = 1.0f * deviceW[i]
								/ overlayW;

						centerX[i] = (centerX[i] * scaleFactor);
						centerY[i] = (centerY[i] * scaleFactor);
						textSize[i] = (int) (textSize[i] * scaleFactor);

					}

					// The overlays chain: bg with fsg gives bg2, and bg2 with fsg2 gives the
					// output, so image1 is drawn over image0 where they overlap. For example, with
					// windows of 0–3 s and 2–5 s, both images show between 2 and 3 s.
					String filterGraph = "[0:v]scale=-1:"
							+ deviceW[0]
							+ ",setpts=PTS-STARTPTS[bg];"
							+ "[1:v]scale="
							+ textSize[0]
							+ ":"
							+ textSize[0]
							+ ","
							+ "rotate="
							+ (rotation[0])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg];"
							+ "[2:v]scale="
							+ textSize[1]
							+ ":"
							+ textSize[1]
							+ ","
							+ "rotate="
							+ (rotation[1])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg2];"
							+ "[bg][fsg]overlay="
							+ centerX[0]
							+ ":"
							+ centerY[0]
							+ ":"
							+ "enable='between(t,"
							+ starttime[0]
							+ ","
							+ stoptime[0]
							+ ")'"
							+ ":shortest=1"
							+ "[bg2];"
							+ "[bg2][fsg2]overlay="
							+ centerX[1]
							+ ":"
							+ centerY[1]
							+ ":"
							+ "enable='between(t,"
							+ starttime[1]
							+ ","
							+ stoptime[1]
							+ ")'"
							+
							":shortest=1";
					// Input order must match the graph labels: image0.png is input 1 for [1:v] and
					// image1.png is input 2 for [2:v]. Adding an image means adding both an -i
					// group and a graph stage.
					if (Videokit
							.getInstance()
							.execute(
									new String[] { "-progress",
											progressPath, "-i", videoUri,
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image0.png",
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image1.png",
											"-ss", startTime, "-t", endTime,
											"-strict", "experimental",
											"-filter_complex",
											filterGraph, "-q:v", "3",
											"-y", outputPath
									})) {
						// Success: same broadcast, flag 2 service start, stored flag and kill as
						// the other branches.
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.applytextfilter");
						intent.putExtra("success", "success");
						sendBroadcast(intent);

						Intent successIntent = new Intent(ApplyTextService.this,
								SucessFlagGetService.class);
						successIntent.putExtra("flag", 2);
						successIntent.putExtra("intent", "video");
						ApplyTextService.this.startService(successIntent);
						SuccessFlagPrefs.getInstance(ApplyTextService.this).setSuccessFlag(2);
						android.os.Process.killProcess(servicePid);
						Intent giftextstop = new Intent(
								ApplyTextService.this,
								ApplyTextService.class);
						ApplyTextService.this
								.stopService(giftextstop);
						
					} else {
						// Failure: same sequence with "fail" and flag 3.
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.applytextfilter");
						intent.putExtra("success", "fail");
						sendBroadcast(intent);

						Intent failureIntent = new Intent(ApplyTextService.this,
								SucessFlagGetService.class);
						failureIntent.putExtra("flag", 3);
						failureIntent
								.putExtra("intent", "video");
						ApplyTextService.this.startService(failureIntent);
						SuccessFlagPrefs.getInstance(ApplyTextService.this).setSuccessFlag(3);
						android.os.Process.killProcess(servicePid);
						Intent giftextstop = new Intent(
								ApplyTextService.this,
								ApplyTextService.class);
						ApplyTextService.this
								.stopService(giftextstop);
					}
				}
			}).start();
		} else if (pathList.size() == 3) {
			// Three-entry branch: the two-entry logic with a third image as input 3 and one more
			// overlay stage.
			final List<String> pathList3 = pathList;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String progressPath = FFmpegBroadCastReciever
							.getVideoEditorsFilePath();

					int[] textSize = new int[3];
					double[] rotation = new double[3];
					double[] centerX = new double[3];
					double[] centerY = new double[3];

					long[] starttime = new long[3];
					long[] stoptime = new long[3];
					int[] deviceW = new int[3];
					int overlayW = 100;
					for (int i = 0; i < pathList3.size(); i++) {
						String[] data2 = pathList3.get(i).split("##");

						textSize[i] = Integer.parseInt(data2[1]);
						rotation[i] = Double.parseDouble(data2[2]);
						centerX[i] = Double.parseDouble(data2[3]);
						centerY[i] = Double.parseDouble(data2[4]);
						starttime[i] = Long.parseLong(data2[5]) / 1000;
						stoptime[i] = Long.parseLong(data2[6]) / 1000;
						overlayW = Integer.parseInt(data2[7]);

						deviceW[i] = 540;
						float scaleFactor = 1.0f * deviceW[i]
								/ overlayW;

						centerX[i] = (centerX[i] * scaleFactor);
						centerY[i] = (centerY[i] * scaleFactor);
						textSize[i] = (int) (textSize[i] * scaleFactor);

					}

					// The labels run bg, bg2, bg3, and the last stage has no label, so its result
					// is the output. Each intermediate label must be unique and be read by exactly
					// the next stage.
					String filterGraph = "[0:v]scale=-1:"
							+ deviceW[0]
							+ ",setpts=PTS-STARTPTS[bg];"
							+ "[1:v]scale="
							+ textSize[0]
							+ ":"
							+ textSize[0]
							+ ","
							+ "rotate="
							+ (rotation[0])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg];"
							+ "[2:v]scale="
							+ textSize[1]
							+ ":"
							+ textSize[1]
							+ ","
							+ "rotate="
							+ (rotation[1])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg2];"

							+ "[3:v]scale="
							+ textSize[2]
							+ ":"
							+ textSize[2]
							+ ","
							+ "rotate="
							+ (rotation[2])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg3];"

							+ "[bg][fsg]overlay="
							+ centerX[0]
							+ ":"
							+ centerY[0]
							+ ":"
							+ "enable='between(t,"
							+ starttime[0]
							+ ","
							+ stoptime[0]
							+ ")'"
							+ ":shortest=1"
							+ "[bg2];"

							+ "[bg2][fsg2]overlay="
							+ centerX[1]
							+ ":"
							+ centerY[1]
							+ ":"
							+ "enable='between(t,"
							+ starttime[1]
							+ ","
							+ stoptime[1]
							+ ")'"
							+ ":shortest=1"
							+ "[bg3];"

							+ "[bg3][fsg3]overlay="
							+ centerX[2]
							+ ":"
							+ centerY[2]
							+ ":"
							+ "enable='between(t,"
							+ starttime[2]
							+ ","
							+ stoptime[2]
							+ ")'"
							+ ":shortest=1"
							+ ""
							+ "";

					// image2.png is input 3, matching the [3:v] stage above.
					if (Videokit
							.getInstance()
							.execute(
									new String[] { "-progress",
											progressPath, "-i", videoUri,
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image0.png",
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image1.png",
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image2.png",

											"-ss", startTime, "-t", endTime,
											"-strict", "experimental",
											"-filter_complex", filterGraph,
											"-q:v", "3", "-y", outputPath
									})) {
						// Success outcome for the three-entry encode.
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.applytextfilter");
						intent.putExtra("success", "success");
						sendBroadcast(intent);

						Intent successIntent = new Intent(ApplyTextService.this,
								SucessFlagGetService.class);
						successIntent.putExtra("flag", 2);
						successIntent.putExtra("intent", "video");
						ApplyTextService.this.startService(successIntent);
						SuccessFlagPrefs.getInstance(ApplyTextService.this).setSuccessFlag(2);
						android.os.Process.killProcess(servicePid);
						Intent giftextstop = new Intent(
								ApplyTextService.this,
								ApplyTextService.class);
						ApplyTextService.this
								.stopService(giftextstop);
		
					} else {
						// Failure outcome for the three-entry encode.
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.applytextfilter");
						intent.putExtra("success", "fail");
						sendBroadcast(intent);

						Intent failureIntent = new Intent(ApplyTextService.this,
								SucessFlagGetService.class);
						failureIntent.putExtra("flag", 3);
						failureIntent
								.putExtra("intent", "video");
						ApplyTextService.this.startService(failureIntent);
						SuccessFlagPrefs.getInstance(ApplyTextService.this).setSuccessFlag(3);
						android.os.Process.killProcess(servicePid);
						Intent giftextstop = new Intent(
								ApplyTextService.this,
								ApplyTextService.class);
						ApplyTextService.this
								.stopService(giftextstop);
					}
				}
			}).start();
		} else if (pathList.size() == 4) {
			// Four-entry branch: the same pattern extended to image3.png and a fourth overlay
			// stage.
			final List<String> pathList4 = pathList;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String progressPath = FFmpegBroadCastReciever
							.getVideoEditorsFilePath();

					int[] textSize = new int[4];
					double[] rotation = new double[4];
					double[] centerX = new double[4];
					double[] centerY = new double[4];

					long[] starttime = new long[4];
					long[] stoptime = new long[4];
					int[] deviceW = new int[4];
					int overlayW = 100;
					for (int i = 0; i < pathList4.size(); i++) {
						String[] data2 = pathList4.get(i).split("##");

						textSize[i] = Integer.parseInt(data2[1]);
						rotation[i] = Double.parseDouble(data2[2]);
						centerX[i] = Double.parseDouble(data2[3]);
						centerY[i] = Double.parseDouble(data2[4]);
						starttime[i] = Long.parseLong(data2[5]) / 1000;
						stoptime[i] = Long.parseLong(data2[6]) / 1000;
						overlayW = Integer.parseInt(data2[7]);

						deviceW[i] = 540;
						float scaleFactor = 1.0f * deviceW[i]
								/ overlayW;

						centerX[i] = (centerX[i] * scaleFactor);
						centerY[i] = (centerY[i] * scaleFactor);
						textSize[i] = (int) (textSize[i] * scaleFactor);

					}

					// Adds [4:v] as fsg4 and a bg4 stage. Later stages draw over earlier ones, so
					// entry 3 ends up on top.
					String filterGraph = "[0:v]scale=-1:"
							+ deviceW[0]
							+ ",setpts=PTS-STARTPTS[bg];"
							+ "[1:v]scale="
							+ textSize[0]
							+ ":"
							+ textSize[0]
							+ ","
							+ "rotate="
							+ (rotation[0])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg];"
							+ "[2:v]scale="
							+ textSize[1]
							+ ":"
							+ textSize[1]
							+ ","
							+ "rotate="
							+ (rotation[1])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg2];"

							+ "[3:v]scale="
							+ textSize[2]
							+ ":"
							+ textSize[2]
							+ ","
							+ "rotate="
							+ (rotation[2])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg3];"

							+ "[4:v]scale="
							+ textSize[3]
							+ ":"
							+ textSize[3]
							+ ","
							+ "rotate="
							+ (rotation[3])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg4];"

							+ "[bg][fsg]overlay="
							+ centerX[0]
							+ ":"
							+ centerY[0]
							+ ":"
							+ "enable='between(t,"
							+ starttime[0]
							+ ","
							+ stoptime[0]
							+ ")'"
							+ ":shortest=1"
							+ "[bg2];"

							+ "[bg2][fsg2]overlay="
							+ centerX[1]
							+ ":"
							+ centerY[1]
							+ ":"
							+ "enable='between(t,"
							+ starttime[1]
							+ ","
							+ stoptime[1]
							+ ")'"
							+ ":shortest=1"
							+ "[bg3];"

							+ "[bg3][fsg3]overlay="
							+ centerX[2]
							+ ":"
							+ centerY[2]
							+ ":"
							+ "enable='between(t,"
							+ starttime[2]
							+ ","
							+ stoptime[2]
							+ ")'"
							+ ":shortest=1"
							+ "[bg4];"

							+ "[bg4][fsg4]overlay="
							+ centerX[3]
							+ ":"
							+ centerY[3]
							+ ":"
							+ "enable='between(t,"
							+ starttime[3]
							+ ","
							+ stoptime[3]
							+ ")'"
							+ ":shortest=1" + "" + "";
					// One -framerate, -loop and -i group per image, in entry order, from
					// image0.png to image3.png.
					if (Videokit
							.getInstance()
							.execute(
									new String[] { "-progress",
											progressPath, "-i", videoUri,
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image0.png",
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image1.png",
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image2.png",
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image3.png",

											"-ss", startTime, "-t", endTime,
											"-strict", "experimental",
											"-filter_complex", filterGraph,
											"-q:v", "3", "-y", outputPath
									})) {
						// Success outcome for the four-entry encode.
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.applytextfilter");
						intent.putExtra("success", "success");
						sendBroadcast(intent);

						Intent successIntent = new Intent(ApplyTextService.this,
								SucessFlagGetService.class);
						successIntent.putExtra("flag", 2);
						successIntent.putExtra("intent", "video");
						ApplyTextService.this.startService(successIntent);
						SuccessFlagPrefs.getInstance(ApplyTextService.this).setSuccessFlag(2);
						android.os.Process.killProcess(servicePid);
						Intent giftextstop = new Intent(
								ApplyTextService.this,
								ApplyTextService.class);
						ApplyTextService.this
								.stopService(giftextstop);
					} else {
						// Failure outcome for the four-entry encode.
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.applytextfilter");
						intent.putExtra("success", "fail");
						sendBroadcast(intent);

						Intent failureIntent = new Intent(ApplyTextService.this,
								SucessFlagGetService.class);
						failureIntent.putExtra("flag", 3);
						failureIntent
								.putExtra("intent", "video");
						ApplyTextService.this.startService(failureIntent);
						SuccessFlagPrefs.getInstance(ApplyTextService.this).setSuccessFlag(3);
						android.os.Process.killProcess(servicePid);
						Intent giftextstop = new Intent(
								ApplyTextService.this,
								ApplyTextService.class);
						ApplyTextService.this
								.stopService(giftextstop);	
					}

				}
			}).start();
		} else if (pathList.size() == 5) {
			// Five entries is the largest count handled. Longer lists match no branch, so no
			// encode thread starts for them.
			final List<String> pathList5 = pathList;

			new Thread(new Runnable() {
				@Override
				public void run() {
					String progressPath = FFmpegBroadCastReciever
							.getVideoEditorsFilePath();

					// Each array has one slot per entry, indexed the same way as the list.
					int[] textSize = new int[5];
					double[] rotation = new double[5];
					double[] centerX = new double[5];
					double[] centerY = new double[5];

					long[] starttime = new long[5];
					long[] stoptime = new long[5];
					int[] deviceW = new int[5];
					int overlayW = 100;
					for (int i = 0; i < pathList5.size(); i++) {
						String[] data2 = pathList5.get(i).split("##");

						textSize[i] = Integer.parseInt(data2[1]);
						rotation[i] = Double.parseDouble(data2[2]);
						centerX[i] = Double.parseDouble(data2[3]);
						centerY[i] = Double.parseDouble(data2[4]);
						starttime[i] = Long.parseLong(data2[5]) / 1000;
						stoptime[i] = Long.parseLong(data2[6]) / 1000;
						overlayW = Integer.parseInt(data2[7]);

						deviceW[i] = 540;
						float scaleFactor = 1.0f * deviceW[i]
								/ overlayW;

						centerX[i] = (centerX[i] * scaleFactor);
						centerY[i] = (centerY[i] * scaleFactor);
						textSize[i] = (int) (textSize[i] * scaleFactor);

					}
					// Five scaled, rotated image streams, fsg through fsg5, feed a five-stage
					// overlay chain, bg to bg5 and then the output.
					String filterGraph = "[0:v]scale=-1:"
							+ deviceW[0]
							+ ",setpts=PTS-STARTPTS[bg];"
							+ "[1:v]scale="
							+ textSize[0]
							+ ":"
							+ textSize[0]
							+ ","
							+ "rotate="
							+ (rotation[0])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg];"
							+ "[2:v]scale="
							+ textSize[1]
							+ ":"
							+ textSize[1]
							+ ","
							+ "rotate="
							+ (rotation[1])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg2];"

							+ "[3:v]scale="
							+ textSize[2]
							+ ":"
							+ textSize[2]
							+ ","
							+ "rotate="
							+ (rotation[2])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg3];"

							+ "[4:v]scale="
							+ textSize[3]
							+ ":"
							+ textSize[3]
							+ ","
							+ "rotate="
							+ (rotation[3])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg4];"
							+ "[5:v]scale="
							+ textSize[4]
							+ ":"
							+ textSize[4]
							+ ","
							+ "rotate="
							+ (rotation[4])
							+ "*PI/180"
							+ ":c=black@'0x00'"
							+ ","
							+ "setpts=PTS-STARTPTS[fsg5];"

							+ "[bg][fsg]overlay="
							+ centerX[0]
							+ ":"
							+ centerY[0]
							+ ":"
							+ "enable='between(t,"
							+ starttime[0]
							+ ","
							+ stoptime[0]
							+ ")'"
							+ ":shortest=1"
							+ "[bg2];"

							+ "[bg2][fsg2]overlay="
							+ centerX[1]
							+ ":"
							+ centerY[1]
							+ ":"
							+ "enable='between(t,"
							+ starttime[1]
							+ ","
							+ stoptime[1]
							+ ")'"
							+ ":shortest=1"
							+ "[bg3];"

							+ "[bg3][fsg3]overlay="
							+ centerX[2]
							+ ":"
							+ centerY[2]
							+ ":"
							+ "enable='between(t,"
							+ starttime[2]
							+ ","
							+ stoptime[2]
							+ ")'"
							+ ":shortest=1"
							+ "[bg4];"

							+ "[bg4][fsg4]overlay="
							+ centerX[3]
							+ ":"
							+ centerY[3]
							+ ":"
							+ "enable='between(t,"
							+ starttime[3]
							+ ","
							+ stoptime[3]
							+ ")'"
							+ ":shortest=1"
							+ "[bg5];"

							+ "[bg5][fsg5]overlay="
							+ centerX[4]
							+ ":"
							+ centerY[4]
							+ ":"
							+ "enable='between(t,"
							+ starttime[4]
							+ ","
							+ stoptime[4]
							+ ")'"
							+ ":shortest=1" + "" + "";

					// Five image inputs, numbered 1 to 5 after the video, match [1:v] to [5:v] in
					// the graph.
					if (Videokit
							.getInstance()
							.execute(
									new String[] { "-progress",
											progressPath, "-i", videoUri,
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image0.png",
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image1.png",
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image2.png",
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image3.png",
											"-framerate", "5", "-loop", "1",
											"-i", textDirPath + "/image4.png",

											"-ss", startTime, "-t", endTime,
											"-strict", "experimental",
											"-filter_complex", filterGraph,
											"-q:v", "3", "-y", outputPath
									})) {
						// Success outcome for the five-entry encode.
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.applytextfilter");
						intent.putExtra("success", "success");
						sendBroadcast(intent);

						Intent successIntent = new Intent(ApplyTextService.this,
								SucessFlagGetService.class);
						successIntent.putExtra("flag", 2);
						successIntent.putExtra("intent", "video");
						ApplyTextService.this.startService(successIntent);
						SuccessFlagPrefs.getInstance(ApplyTextService.this).setSuccessFlag(2);
						android.os.Process.killProcess(servicePid);
						Intent giftextstop = new Intent(
								ApplyTextService.this,
								ApplyTextService.class);
						ApplyTextService.this
								.stopService(giftextstop);

					} else {
						// Failure outcome for the five-entry encode.
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.applytextfilter");
						intent.putExtra("success", "fail");
						sendBroadcast(intent);

						Intent failureIntent = new Intent(ApplyTextService.this,
								SucessFlagGetService.class);
						failureIntent.putExtra("flag", 3);
						failureIntent
								.putExtra("intent", "video");
						ApplyTextService.this.startService(failureIntent);
						SuccessFlagPrefs.getInstance(ApplyTextService.this).setSuccessFlag(3);
						android.os.Process.killProcess(servicePid);
						Intent giftextstop = new Intent(
								ApplyTextService.this,
								ApplyTextService.class);
						ApplyTextService.this
								.stopService(giftextstop);
					}
				}
			}).start();
		}

		// START_NOT_STICKY means that if the system kills the service before the thread finishes,
		// the service is not restarted to redo the encode. The worker thread, not this return,
		// reports completion.
		return START_NOT_STICKY;
	}

}
