/*
 * Joins two to ten video files end to end with FFmpeg while running as a foreground service.
 * onStartCommand reads the input paths, the output path and a flag from the start intent, records
 * the pid of the process whose name contains "videotomergeservice4", and passes the paths to
 * mergeVideos. mergeVideos builds one scale-and-pad chain per input into the static filterChain.
 * It then runs a single Videokit command on a worker thread, choosing the concat stage by the
 * number of paths. On either result it empties the videos list file, broadcasts the outcome, sends
 * and stores flag 2 or 3, stops the service and kills the recorded process.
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
import android.util.Log;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.Videokit;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.activity.progressShowActivity;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import unnamed.SuccessFlagPrefs;

/**
 * The suppression covers deprecated platform calls used below, such as
 * ActivityManager.getRunningServices.
 */
@SuppressWarnings("deprecation")
public class MergeVideoService extends Service {

	/**
	 * Holds the pid that Process.killProcess receives when a merge ends. It is static, so it keeps
	 * its last value (0 before any match) if no running service matches in onStartCommand.
	 */
	static int processId;
	public static boolean isMerging = false;
	/**
	 * Kept so onCreate can hand the same notification to startForeground; its content intent opens
	 * progressShowActivity.
	 */
	Notification notification;
	/**
	 * Replaced on every start by the intent's list. Its order becomes the order of the -i inputs
	 * and therefore the order of the segments in the joined output.
	 */
	ArrayList<String> pathList;
	String outputPath;
	/**
	 * This is static; mergeVideos empties it at the start of each job and then appends one chain
	 * per input.
	 */
	static String filterChain = "";
	/**
	 * FFmpeg's -progress option writes its progress reports to this file. onStartCommand sets it
	 * before the worker thread reads it to build the command.
	 */
	static String progressFilePath;
	/**
	 * Set only when the start flag is "txt"; otherwise it keeps whatever value it had before.
	 */
	String textUri;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means binding gives no interface, so work is requested only through start
		// intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.e("Mergevideo", "Mergevideo on start Command devuser");
		Intent progressIntent = new Intent(this, progressShowActivity.class);
		progressIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The notification is ongoing, so it stays while the merge runs. Tapping it opens
		// progressShowActivity in a new task through the PendingIntent.
		notification = new NotificationCompat.Builder(this)
				.setContentTitle("Videos Editor Notification")
				.setContentText("Video generation in Progress...")
				.setTicker("Notification!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent.getActivity(this, 0, progressIntent, 0)).setOngoing(true).setAutoCancel(true)

				.setSmallIcon(R.drawable.launch_icon).build();

		// Foreground status with a visible notification makes the system far less likely to kill
		// the process during a long FFmpeg run. The id 2291 is also the one TrimVideoService uses.
		startForeground(2291, notification);

	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		// A start intent without the "flag" extra makes the equals call below throw, so every
		// start intent must carry it.
		final String flag = intent.getStringExtra("flag");
		// This empty list is overwritten a few lines below by the list taken from the intent.
		pathList = new ArrayList<String>();

		ActivityManager manager = (ActivityManager)
				getSystemService(Context.ACTIVITY_SERVICE);
		// Since API 26 this call returns only the caller's own services, so a match can only be a
		// process of this app. When several entries match, the last one wins.
		List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(1000);
		// remember the pid of the separate merge process so it can be killed when done
		for (int i = 0; i < runningServices.size(); i++) {
			// The match is a substring test on the process name, so any process name that contains
			// this text qualifies.
			if (runningServices.get(i).process.contains("videotomergeservice4"))
				processId = runningServices.get(i).pid;
		}
		// Set here, before mergeVideos starts its thread, so the command array built on that
		// thread sees the path.
		progressFilePath = FFmpegBroadCastReciever
				.getVideoEditorsFilePath();
		// Only the exact string "txt" causes inputTextUri to be read.
		if (flag.equals("txt")) {
			textUri = intent.getStringExtra("inputTextUri");
		}
		// A null list here would make mergeVideos throw on size(). Only lists of 2 to 10 paths
		// lead to an FFmpeg run.
		pathList = intent.getStringArrayListExtra("allPathStringList");
		// The key really is "outpuPath" and must match the key the sender uses, character for
		// character.
		outputPath = intent.getStringExtra("outpuPath");
		// This call returns once the thread is started; the merge and all result reporting happen
		// on that thread.
		mergeVideos(pathList, MergeVideoService.this);

		// With START_NOT_STICKY the system does not recreate the service after its process dies
		// unless a new start intent arrives, so an interrupted merge is not retried.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Builds the filter chains on the calling thread, which is the main thread when called from
	 * onStartCommand. It then moves the blocking Videokit call to a new thread so the main thread
	 * stays free.
	 */
	private void mergeVideos(ArrayList<String> pathList, Context context) {
		Log.e("Mergevideo", "Mergevideo method devuser");
		int size = pathList.size();
		// The field is static, so without this reset an earlier job's chains would still sit at
		// the front of the graph.
		filterChain = "";
		// scale and pad every input to 480x480 so they can be concatenated
		for (int i = 0; i < size; i++) {

			// Worked example for a 1280x720 input: the width term is min(1280*480/720, 480) = 480
			// and the height term is min(480, 720*480/1280) = 270. The frame becomes 480x270, and
			// pad places it at x = 0, y = (480-270)/2 = 105 on a 480x480 canvas. The Java text \\,
			// becomes \, in the string, which escapes the comma inside min() so FFmpeg does not
			// read it as a filter separator. Each chain ends with ";" so the concat stage can be
			// appended directly.
			filterChain = filterChain + "[" + i + ":v]scale=" + "min(iw*" + 480 + "/ih\\," + 480 + "):"
			+ "min(" + 480 + "\\,ih*" + 480 + "/iw), pad=" + 480 + ":" + 480 + ":" + "(" + 480
			+ "-iw)/2:(" + 480 + "-ih)/2,setsar=1:1[v" + i + "];";

		}
		// These final copies let the anonymous Runnable capture the values, because the method
		// parameters are not declared final.
		final ArrayList<String> paths = pathList;
		final Context c = context;

		// Once onStartCommand has returned, this thread owns the rest of the job: it reports the
		// result, stops the service and kills the process.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Each branch lists the paths as inputs 0 to n-1 and pairs every [vN] with that
				// input's own [N:a], so each input needs an audio stream. If an input has none,
				// [N:a] matches nothing and the command fails. A count outside 2 to 10 matches no
				// branch: nothing runs, nothing is broadcast and the service stays in the
				// foreground.
				if (paths.size() == 2) {
					String path1 = paths.get(0);
					String path2 = paths.get(1);
					// -b:a 32k sets the audio bitrate of the output, -q:v 6 a fixed video quality
					// scale, and -strict -2 permits FFmpeg's experimental encoders. A true return
					// from execute selects the success branch.
					if (Videokit
							.getInstance()
							.execute(
									new String[] {
											"-progress",
											progressFilePath,
											"-y",
											"-i",
											path1,
											"-i",
											path2,
											"-filter_complex",
											filterChain + "[v0][0:a][v1][1:a] concat=n=2:v=1:a=1",
											"-b:a", "32k", "-q:v", "6",
											"-strict", "-2", "-y", outputPath })) {

						// Opening a PrintWriter on a File truncates it, so printing an empty
						// string leaves the videos list file empty. Any exception is swallowed so
						// the result is still reported.
						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {
						}

						Log.e("Mergevideo", "Mergevideo ffmpeg sucess devuser");
						// Receivers tell the outcome apart by the videoeditormerge action and the
						// value stored under "success".
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "success");
						// sendBroadcast only hands the intent to the system, so delivery can
						// happen after this thread has gone on to the kill below.
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						// 2 is sent after a successful run and 3 after a failed one, both here and
						// in SuccessFlagPrefs.setSuccessFlag.
						intent2.putExtra("flag", 2);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						// The service start and this write are both issued before the kill below,
						// while the process is still alive.
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(2);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						// stopSelf(int) stops the service only when its argument equals the most
						// recent start id, which has nothing to do with the notification id of the
						// same value. The stopService call below stops the service either way.
						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						// Stopping by component ends the service whatever start id it last
						// received, and this leads to onDestroy.
						c.stopService(new Intent(c, MergeVideoService.class));

						// If the recorded pid is this service's own process, execution ends here,
						// so every report above must come first.
						Process.killProcess(processId);

					} else {
						// The failure path mirrors the success path: the list file is still
						// emptied, the broadcast carries "fail", and flag 3 is sent and stored.
						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg fail devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "fail");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 3);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(3);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);
					}

				} else if (paths.size() == 3) {
					// With three inputs, filterChain holds chains ending in [v0] to [v2], and the
					// concat stage lists three video/audio pairs with n=3. n must equal the number
					// of pairs listed, or concat rejects its inputs.
					String path1 = paths.get(0);
					String path2 = paths.get(1);
					String path3 = paths.get(2);
					if (Videokit
							.getInstance()
							.execute(
									new String[] {
											"-progress",
											progressFilePath,
											"-y",
											"-i",
											path1,
											"-i",
											path2,
											"-i",
											path3,
											"-filter_complex",
											filterChain
													+ "[v0][0:a][v1][1:a][v2][2:a] concat=n=3:v=1:a=1",
											"-b:a", "32k", "-q:v", "6",
											"-strict", "-2", "-y", outputPath })) {

						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg sucess devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "success");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 2);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(2);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);

					} else {
						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg fail devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "fail");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 3);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(3);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);
					}

				} else if (paths.size() == 4) {
					// v=1:a=1 tells concat that each segment is one video stream followed by one
					// audio stream, which is why each [vN] comes before [N:a]. The result is one
					// video and one audio stream written to outputPath.
					String path1 = paths.get(0);
					String path2 = paths.get(1);
					String path3 = paths.get(2);
					String path4 = paths.get(3);
					if (Videokit
							.getInstance()
							.execute(
									new String[] {
											"-progress",
											progressFilePath,
											"-y",
											"-i",
											path1,
											"-i",
											path2,
											"-i",
											path3,
											"-i",
											path4,
											"-filter_complex",
											filterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a] concat=n=4:v=1:a=1",
											"-b:a", "32k", "-q:v", "6",
											"-strict", "-2", "-y", outputPath })) {

						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg sucess devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "success");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 2);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(2);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);

					}

					else {
						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg fail devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "fail");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 3);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(3);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);
					}

				} else if (paths.size() == 5) {
					// Inputs are labelled by their position in the -i list, so path5 is input 4:
					// its streams are [4:v] in filterChain and [4:a] in the concat stage.
					String path1 = paths.get(0);
					String path2 = paths.get(1);
					String path3 = paths.get(2);
					String path4 = paths.get(3);
					String path5 = paths.get(4);
					if (Videokit
							.getInstance()
							.execute(
									new String[] {
											"-progress",
											progressFilePath,
											"-y",
											"-i",
											path1,
											"-i",
											path2,
											"-i",
											path3,
											"-i",
											path4,
											"-i",
											path5,
											"-filter_complex",
											filterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a] concat=n=5:v=1:a=1",
											"-b:a", "32k", "-q:v", "6",
											"-strict", "-2", "-y", outputPath })) {

						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg sucess devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "success");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 2);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(2);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);
					}

					else {
						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg fail devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "fail");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 3);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(3);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);
					}

				} else if (paths.size() == 6) {
					// Only the video passes through scale and pad. The audio goes into concat
					// unchanged and is then encoded at the 32k bitrate set by -b:a.
					String path1 = paths.get(0);
					String path2 = paths.get(1);
					String path3 = paths.get(2);
					String path4 = paths.get(3);
					String path5 = paths.get(4);
					String path6 = paths.get(5);
					if (Videokit
							.getInstance()
							.execute(
									new String[] {
											"-progress",
											progressFilePath,
											"-y",
											"-i",
											path1,
											"-i",
											path2,
											"-i",
											path3,
											"-i",
											path4,
											"-i",
											path5,
											"-i",
											path6,
											"-filter_complex",
											filterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a] concat=n=6:v=1:a=1",
											"-b:a", "32k", "-q:v", "6",
											"-strict", "-2", "-y", outputPath })) {

						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg sucess devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "success");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 2);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(2);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);
					}

					else {
						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg fail devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "fail");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 3);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(3);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);
					}

				} else if (paths.size() == 7) {
					String path1 = paths.get(0);
					String path2 = paths.get(1);
					String path3 = paths.get(2);
					String path4 = paths.get(3);
					String path5 = paths.get(4);
					String path6 = paths.get(5);
					String path7 = paths.get(6);
					// From seven inputs on, the command uses -qscale:v, which FFmpeg accepts as
					// the same option as -q:v, with the same value 6.
					if (Videokit
							.getInstance()
							.execute(
									new String[] {
											"-progress",
											progressFilePath,
											"-y",
											"-i",
											path1,
											"-i",
											path2,
											"-i",
											path3,
											"-i",
											path4,
											"-i",
											path5,
											"-i",
											path6,
											"-i",
											path7,
											"-filter_complex",
											filterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a][v6][6:a] concat=n=7:v=1:a=1",
											"-b:a", "32k", "-qscale:v", "6",
											"-strict", "-2", "-y", outputPath })) {

						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg sucess devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "success");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 2);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(2);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);
					}

					else {
						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg fail devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "fail");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 3);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(3);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);

					}

				} else if (paths.size() == 8) {
					// The -y before the inputs and the -y before outputPath both let FFmpeg
					// overwrite an existing output file without prompting.
					String path1 = paths.get(0);
					String path2 = paths.get(1);
					String path3 = paths.get(2);
					String path4 = paths.get(3);
					String path5 = paths.get(4);
					String path6 = paths.get(5);
					String path7 = paths.get(6);
					String path8 = paths.get(7);
					if (Videokit
							.getInstance()
							.execute(
									new String[] {
											"-progress",
											progressFilePath,
											"-y",
											"-i",
											path1,
											"-i",
											path2,
											"-i",
											path3,
											"-i",
											path4,
											"-i",
											path5,
											"-i",
											path6,
											"-i",
											path7,
											"-i",
											path8,
											"-filter_complex",
											filterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a][v6][6:a][v7][7:a] concat=n=8:v=1:a=1",
											"-b:a", "32k", "-qscale:v", "6",
											"-strict", "-2", "-y", outputPath })) {

						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg sucess devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "success");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 2);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(2);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);

					}

					else {
						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg fail devuser");

						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "fail");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 3);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(3);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);
					}

				} else if (paths.size() == 9) {
					String path1 = paths.get(0);
					String path2 = paths.get(1);
					String path3 = paths.get(2);
					String path4 = paths.get(3);
					String path5 = paths.get(4);
					String path6 = paths.get(5);
					String path7 = paths.get(6);
					String path8 = paths.get(7);
					String path9 = paths.get(8);
					if (Videokit
							.getInstance()
							.execute(
									new String[] {
											"-progress",
											progressFilePath,
											"-y",
											"-i",
											path1,
											"-i",
											path2,
											"-i",
											path3,
											"-i",
											path4,
											"-i",
											path5,
											"-i",
											path6,
											"-i",
											path7,
											"-i",
											path8,
											"-i",
											path9,
											"-filter_complex",
											filterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a][v6][6:a][v7][7:a][v8][8:a] concat=n=9:v=1:a=1",
											"-b:a", "32k", "-qscale:v", "6",
											"-strict", "-2", "-y", outputPath })) {

						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg sucess devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "success");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 2);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(2);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);
					}

					else {
						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg fail devuser");

						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "fail");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 3);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(3);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);
					}

				} else if (paths.size() == 10) {
					// Ten is the largest count with a branch; its concat stage lists the pairs
					// [v0][0:a] through [v9][9:a] with n=10.
					String path1 = paths.get(0);
					String path2 = paths.get(1);
					String path3 = paths.get(2);
					String path4 = paths.get(3);
					String path5 = paths.get(4);
					String path6 = paths.get(5);
					String path7 = paths.get(6);
					String path8 = paths.get(7);
					String path9 = paths.get(8);
					String path10 = paths.get(9);

					if (Videokit
							.getInstance()
							.execute(
									new String[] {
											"-progress",
											progressFilePath,
											"-y",
											"-i",
											path1,
											"-i",
											path2,
											"-i",
											path3,
											"-i",
											path4,
											"-i",
											path5,
											"-i",
											path6,
											"-i",
											path7,
											"-i",
											path8,
											"-i",
											path9,
											"-i",
											path10,
											"-filter_complex",
											filterChain
													+ "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a][v6][6:a][v7][7:a][v8][8:a][v9][9:a] concat=n=10:v=1:a=1",
											"-b:a", "32k", "-qscale:v", "6",
											"-strict", "-2", "-y", outputPath })) {

						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg sucess devuser");
						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "success");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 2);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(2);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);
					}

					else {
						try {
							PrintWriter pw = new PrintWriter(new File(
									FFmpegBroadCastReciever
											.getVideosListPath()));
							pw.print("");
							pw.close();
						} catch (Exception e) {

						}

						Log.e("Mergevideo", "Mergevideo ffmpeg fail devuser");

						Intent intent = new Intent();
						intent.setAction("com.dorsalia.ffmpeg.videoeditormerge");
						intent.putExtra("success", "fail");
						c.sendBroadcast(intent);

						Intent intent2 = new Intent(c,
								SucessFlagGetService.class);
						intent2.putExtra("flag", 3);
						intent2.putExtra("intent", "video");
						c.startService(intent2);
						SuccessFlagPrefs.getInstance(c).setSuccessFlag(3);

						Log.e("Mergevideo", "Mergevideo stop self devuser");

						stopSelf(2291);
						Log.e("Mergevideo", "Mergevideo stop self devuser");

						c.stopService(new Intent(c, MergeVideoService.class));

						Process.killProcess(processId);
					}

				}

			}
		}).start();

	}

	@Override
	public void onLowMemory() {
		// This only logs; nothing is released when memory runs low.
		Log.e("Low_Memory", "Mergevideo low memory devuser");
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		// This only logs. The worker thread's stopService call leads here, while that thread goes
		// on to call killProcess.
		Log.e("Mergevideo", "Mergevideo Destroy method devuser");
		super.onDestroy();
	}

}
