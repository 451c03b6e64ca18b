/*
 * Cuts a time range from a video with ffmpeg stream copy into the hidden .videoseg folder and
 * reports the result, handing clips with no audio track on to MergeAudio. onStartCommand reads the
 * extras into static fields, derives the extension from the input path, records the ":service1"
 * process pid and probes for an audio track. A worker thread then takes one of two mirrored
 * branches, with or without a start offset. For a silent clip it first writes a concat list of
 * blank-MP3 entries to the file MergeAudio later reads, and names the cut "<pos>audio". Otherwise
 * the cut is "<pos>" and success is broadcast from here.
 */
package com.dorsalia.ffmpeg.services.ser;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;

import com.dorsalia.ffmpeg.Videokit;
import com.dorsalia.ffmpeg.services.SucessFlagGetService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import unnamed.FirstActivity;

public class TrimSegments extends Service {
	public static String startTime;
	public static String endTime;
	/**
	 * Seconds each list entry stands for. It is compared with the clip length in whole seconds to
	 * decide how many entries to write.
	 */
	public static long segmentDuration = 5;
	/**
	 * Holds the METADATA_KEY_HAS_AUDIO result. Only null marks a clip as silent, and "" is the
	 * reset value.
	 */
	static String hasAudio = "";
	/**
	 * Entry counter seeded from the "counter" extra, so a higher seed means fewer list entries are
	 * added.
	 */
	static int segmentCount = 0;
	/**
	 * Emptied at the start of each run, so it lists only the current clip's entries.
	 */
	public static String segmentList = "";
	/**
	 * Set by the worker thread before ffmpeg runs, and passed to MergeAudio as its videopath.
	 */
	public static String trimmedOutputPath;
	static int servicePid;
	public static String extension = "";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		final String videopath = i.getStringExtra("videopath");
		final String mintime = i.getStringExtra("mintime");
		final String maxtime = i.getStringExtra("maxtime");
		final String pos = i.getStringExtra("pos");
		// The "counter" extra must be a decimal integer string; parseInt throws otherwise, before
		// any work starts.
		segmentCount = Integer.parseInt(i.getStringExtra("counter"));
		segmentList = "";
		// sttime and endt are millisecond counts held as strings. The worker thread subtracts them
		// to size the blank audio.
		startTime = i.getStringExtra("sttime");
		endTime = i.getStringExtra("endt");

		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = manager
				.getRunningServices(1000);
		for (int j = 0; j < runningServices.size(); j++) {
			// Getting the service information.
			if (runningServices.get(j).process.contains(
					":service1"))
				servicePid = runningServices.get(j).pid;
		}

		// Example: "/sdcard/Movies/clip.mp4" gives "mp4". A path with no dot makes lastIndexOf
		// return -1, so the whole trimmed path becomes the extension.
		int extensionIndex = videopath.trim().lastIndexOf(".");
		extension = videopath.trim().substring(extensionIndex + 1,
				videopath.trim().length());
		// On any failure hasAudio keeps its previous value, "" after a reset, and the clip is
		// handled as having audio.
		try {
			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			mediaMetadataRetriever.setDataSource(videopath);
			// null when the video has no audio track
			hasAudio = mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
			mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
			mediaMetadataRetriever.release();
		} catch (Exception e) {

		}

		new Thread(new Runnable() {
			public void run() {
				// Example: sttime "2000" and endt "14500" give 12500 ms and, by integer division,
				// 12 seconds.
				long diffInms = Long.parseLong(endTime)
						- Long.parseLong(startTime);
				long diffInSec = diffInms / 1000;
				boolean operationStatus = false;
				// A start of "00:00:00" omits -ss, and any other mintime seeks there first. Apart
				// from that, both branches do the same work.
				if (mintime.equals("00:00:00")) {
					if (hasAudio == null) {
						trimmedOutputPath = getSegmentPath(pos + "audio");
						// Trace with seed 0 and 12 seconds: entries are added while 0, 5 and 10
						// seconds are covered, giving 3 entries, and the loop stops when the count
						// times 5 reaches 15. Clips of 5 seconds or less get exactly one entry
						// from the else branch.
						if (segmentDuration < diffInSec) {
							while ((segmentCount) * segmentDuration < diffInSec) {
								segmentCount++;
								segmentList = segmentList + "file '"
										+ FirstActivity.getBlankMp3Path()
										+ "'\n";
								if (segmentList != null) {
									// The whole list is rewritten on each pass, so the file ends
									// up holding every entry.
									writeSegmentList(segmentList);
								}
							}

						} else {
							segmentList = segmentList + "file '"
									+ FirstActivity.getBlankMp3Path() + "'\n";
							writeSegmentList(segmentList);
						}
						try {
							scanMediaFile(TrimSegments.this, new File(
									"/storage/emulated/0/Audfile.txt"));
						} catch (Exception ex) {

						}

					} else {
						trimmedOutputPath = getSegmentPath(pos);
					}
					// Placed before -i, -t limits how much input is read to maxtime. Both streams
					// are copied without re-encoding.
					operationStatus = Videokit.getInstance().execute(new String[] {  "-t",
							maxtime, "-i", videopath, "-c:v", "copy", "-c:a", "copy",
							"-y", trimmedOutputPath });

					// On failure the run reports "fail" with flag 3, then stops and resets.
					if (!operationStatus) {

						Intent in = new Intent();
						in.setAction("com.dorsalia.ffmpeg.trimve");
						in.putExtra("success", "fail");
						sendBroadcast(in);
						Intent flagIntent = new Intent(TrimSegments.this,
								SucessFlagGetService.class);
						flagIntent.putExtra("flag", 3);
						flagIntent.putExtra("intent", "video");
						startService(flagIntent);

						Process.killProcess(servicePid);
						stopAndReset(TrimSegments.this);
						Process.killProcess(servicePid);

					} else {
						// For a silent clip no success is sent here. MergeAudio sends it after
						// adding the audio, and writes <pos>.<extension> from this <pos>audio cut.
						if (hasAudio == null) {

							Intent mergeAudioIntent = new Intent(TrimSegments.this,
									MergeAudio.class);
							mergeAudioIntent.putExtra("extension", extension);
							mergeAudioIntent.putExtra("videopath", trimmedOutputPath);
							mergeAudioIntent.putExtra("songname", pos);
							startService(mergeAudioIntent);
							Process.killProcess(servicePid);
							stopAndReset(TrimSegments.this);

						} else {
							// Three scan requests are queued for the cut, and each failure is
							// swallowed.
							for (int attempt = 0; attempt < 3; attempt++) {
								try {
									MediaScannerConnection.scanFile(
											FirstActivity.instance,
											new String[] { trimmedOutputPath },
											null,
											new TrimScanListener());
								} catch (Exception ex) {

								}
							}

							Intent in = new Intent();
							in.setAction("com.dorsalia.ffmpeg.trimve");
							in.putExtra("success", "success");
							sendBroadcast(in);

							Intent flagIntent = new Intent(
									TrimSegments.this,
									SucessFlagGetService.class);
							flagIntent.putExtra("flag", 2);
							flagIntent.putExtra("intent", "video");
							startService(flagIntent);
							Process.killProcess(servicePid);
							stopAndReset(TrimSegments.this);
							stopAndReset(TrimSegments.this);
							Process.killProcess(servicePid);

						}
					}
				} else {
					if (hasAudio == null) {
						trimmedOutputPath = getSegmentPath(pos + "audio");
						if (segmentDuration < diffInSec) {
							while ((segmentCount) * segmentDuration < diffInSec) {
								segmentCount++;
								segmentList = segmentList + "file '"
										+ FirstActivity.getBlankMp3Path()
										+ "'\n";
								if (segmentList != null) {
									writeSegmentList(segmentList);
								}
							}

						} else {
							segmentList = segmentList + "file '"
									+ FirstActivity.getBlankMp3Path()
									+ "'\n";
							writeSegmentList(segmentList);
						}
						try {
							scanMediaFile(TrimSegments.this, new File(
									"/storage/emulated/0/Audfile.txt"));
						} catch (Exception ex) {

						}

					} else {
						trimmedOutputPath = getSegmentPath(pos);
					}
					// Here -ss before -i seeks the input to mintime, and -t after -i caps the
					// output at maxtime, a length rather than an end time.
					operationStatus = Videokit.getInstance().execute(new String[] {   "-ss",
							mintime, "-i", videopath, "-t", maxtime, "-c:v", "copy", "-c:a", "copy",
							"-y", trimmedOutputPath });

					if (!operationStatus) {

						Intent in = new Intent();
						in.setAction("com.dorsalia.ffmpeg.trimve");
						in.putExtra("success", "fail");
						sendBroadcast(in);
						Intent flagIntent = new Intent(TrimSegments.this,
								SucessFlagGetService.class);
						flagIntent.putExtra("flag", 3);
						flagIntent.putExtra("intent", "video");
						startService(flagIntent);

						Process.killProcess(servicePid);
						stopAndReset(TrimSegments.this);
						Process.killProcess(servicePid);

					} else {
						if (hasAudio == null) {

							Intent mergeAudioIntent = new Intent(TrimSegments.this,
									MergeAudio.class);
							mergeAudioIntent.putExtra("extension", extension);
							mergeAudioIntent.putExtra("videopath", trimmedOutputPath);
							mergeAudioIntent.putExtra("songname", pos);
							startService(mergeAudioIntent);
							Process.killProcess(servicePid);
							stopAndReset(TrimSegments.this);

						} else {
							for (int attempt = 0; attempt < 3; attempt++) {
								try {
									MediaScannerConnection.scanFile(
											FirstActivity.instance,
											new String[] { trimmedOutputPath },
											null,
											new TrimScanListener());
								} catch (Exception ex) {

								}
							}

							Intent in = new Intent();
							in.setAction("com.dorsalia.ffmpeg.trimve");
							in.putExtra("success", "success");
							sendBroadcast(in);

							Intent flagIntent = new Intent(
									TrimSegments.this,
									SucessFlagGetService.class);
							flagIntent.putExtra("flag", 2);
							flagIntent.putExtra("intent", "video");
							startService(flagIntent);
							Process.killProcess(servicePid);
							stopAndReset(TrimSegments.this);
							Process.killProcess(servicePid);
							stopAndReset(TrimSegments.this);

						}
					}
				}

			}
		}).start();

		return START_NOT_STICKY;
	}

	/**
	 * Same layout as MergeAudio.getSegmentPath, but it reads this class's extension, which
	 * onStartCommand sets before the worker thread calls it.
	 */
	public static String getSegmentPath(String segmentName) {
		File videoseg = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/.videoseg");
		if (!videoseg.exists()) {
			videoseg.mkdirs();
		}
		return videoseg.getAbsolutePath() + "/" + segmentName + "." + extension;

	}

	/**
	 * The concat list sits at the external storage root as Audfile.txt, and MergeAudio reads it
	 * through this method.
	 */
	public static String getSegmentListPath() {
		Environment.getExternalStorageDirectory().getAbsolutePath();
		return Environment.getExternalStorageDirectory() + "/Audfile.txt";

	}

	/**
	 * Only segmentCount and hasAudio are reset; segmentList is emptied when the next run starts.
	 */
	public static void stopAndReset(Context context) {
		Intent intent = new Intent(context, TrimSegments.class);
		context.stopService(intent);
		segmentCount = 0;
		hasAudio = "";

	}

	/**
	 * Asks the media scanner to index the file. Exceptions are swallowed, so a failed scan passes
	 * silently.
	 */
	public static void scanMediaFile(Context context, File file) {

		try {
			MediaScannerConnection.scanFile(context,
					new String[] { file.getAbsolutePath() }, null,
					new SegmentScanListener());

		} catch (Exception ex) {

		}
	}

	/**
	 * Opening the FileOutputStream creates or truncates the file, so each call replaces the whole
	 * contents, and createNewFile then finds the file already present. The text is encoded with
	 * the platform default charset, write errors are swallowed, and the stream is closed in
	 * finally.
	 */
	public static void writeSegmentList(String segmentList) {

		File f = new File(getSegmentListPath());
		FileOutputStream fOut = null;
		try {

			fOut = new FileOutputStream(f);

			f.createNewFile();
			fOut.write(segmentList.getBytes());
			fOut.flush();
		} catch (Exception e) {
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Scan results are not used; this listener only fills the callback argument for the
	 * trimmed-output scans.
	 */
	static final class TrimScanListener implements
			MediaScannerConnection.OnScanCompletedListener {
		@Override
		public void onScanCompleted(String path, Uri uri) {
		}
	}

	/**
	 * Same no-op listener, used by scanMediaFile.
	 */
	static final class SegmentScanListener implements
			MediaScannerConnection.OnScanCompletedListener {
		@Override
		public void onScanCompleted(String path, Uri uri) {
		}
	}

}
