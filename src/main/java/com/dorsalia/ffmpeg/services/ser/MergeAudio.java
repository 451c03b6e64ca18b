/*
 * Second stage for a trimmed clip with no audio track, started by TrimSegments with the extension,
 * the trimmed video path and the segment name. onStartCommand keeps those extras in static fields,
 * records the pid of the ":service3" process and, on a worker thread, joins the segment list into
 * Aud.mp3. On success, mergeAudioVideo muxes that audio with the video on a second thread while
 * the list file is removed. getSegmentPath reads the static extension, so onStartCommand must run
 * before it. Each ffmpeg outcome ends by broadcasting on the trimve action, starting
 * SucessFlagGetService with flag 2 or 3, killing the recorded process and stopping the service.
 */
package com.dorsalia.ffmpeg.services.ser;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;

import com.dorsalia.ffmpeg.Videokit;
import com.dorsalia.ffmpeg.services.SucessFlagGetService;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import unnamed.FirstActivity;

/**
 * Joins the entries in the segment list file into one audio file, then muxes that audio with a
 * video. The result goes out on "com.dorsalia.ffmpeg.trimve".
 */
public class MergeAudio extends Service{
	static int servicePid;
	/**
	 * These fields are static, so a second start overwrites them while an earlier run may still
	 * read extension in getSegmentPath.
	 */
	public static String videoPath = "";
	public static String songName = "";
	public static String extension ="";


	@Override
	public IBinder onBind(Intent i) {
		return null;
	}

	@Override
	public int onStartCommand(Intent i, int flags, int startId) {

	
		// An absent extra leaves null here, and string concatenation in getSegmentPath would then
		// spell it "null".
		extension= i.getStringExtra("extension");
		songName= i.getStringExtra("songname");
		videoPath= i.getStringExtra("videopath");

		// Substring match on ":service3", this service's own process, so "videotomp3service3"
		// does not match; the last match wins.
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = manager
				.getRunningServices(1000);
		for (int j = 0; j < runningServices.size(); j++) {
			// Getting the service information.
			if (runningServices.get(j).process
					.contains(":service3"))
				servicePid = runningServices.get(j).pid;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {

			
					String audioPath = getAudioFilePath();

					// The concat list is the file written by TrimSegments.writeSegmentList. Its
					// entries are absolute paths, which the demuxer takes only with "-safe 0".
					// "-codec copy" joins the entries without re-encoding.
					boolean operationStatus = Videokit.getInstance().execute(new String[] {  "-f", "concat", "-safe", "0", "-i",
							TrimSegments.getSegmentListPath(), "-codec", "copy", "-y", audioPath });
							
						if(operationStatus){
						// mergeAudioVideo returns as soon as it has started its own thread, so the
						// list file below is emptied and deleted while the mux runs. Only Aud.mp3
						// is read from here on.
						mergeAudioVideo(videoPath, songName, MergeAudio.this, audioPath);
						
						try{
							// Truncating before deleting leaves an empty list behind even if the
							// delete fails.
							PrintWriter pw = new PrintWriter(new File(TrimSegments.getSegmentListPath()));
							 pw.print("");
							 pw.close();
						}catch (Exception e) {
						}
						try{
							File file = new File(TrimSegments.getSegmentListPath());
							if(file.exists()){
								file.delete();
							}
						}catch (Exception e) {
						}
					}else{
					

						Intent in = new Intent();
						in.setAction("com.dorsalia.ffmpeg.trimve");
						in.putExtra("success", "fail");
						sendBroadcast(in);
						Intent flagIntent = new Intent(MergeAudio.this,
								SucessFlagGetService.class);
						flagIntent.putExtra("flag", 3);
						flagIntent.putExtra("intent", "video");
						startService(flagIntent);

						Process.killProcess(servicePid);

						stopMergeService(MergeAudio.this);
					}
				
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * Copies the video stream unchanged and re-encodes the joined audio to AAC. "-strict
	 * experimental" lets ffmpeg builds that mark their AAC encoder experimental use it.
	 * "-shortest" stops at the end of the shorter input, since audio built from whole list entries
	 * can run past the end of the clip.
	 */
	public static void mergeAudioVideo(final String inputVideoPath,
			final String segmentName, final Context context, final String audioPath) {
		new Thread(new Runnable() {

			public void run() {
				// Example: segmentName "3" with extension "mp4" writes .videoseg/3.mp4, while the
				// input from TrimSegments is .videoseg/3audio.mp4.
				String outputPath = getSegmentPath(segmentName);

				boolean operationStatus = Videokit.getInstance().execute(new String[] {"-i", inputVideoPath, "-i",
						audioPath, "-c:v", "copy", "-c:a", "aac", "-strict", "experimental", "-shortest", "-y",
						outputPath});

				if (operationStatus) {
					
					try{
						// The input video is removed only after ffmpeg reports success; on failure
						// it stays.
						File file = new File(inputVideoPath);
						if(file.exists()){
						 file.delete();}
					}catch (Exception e) {
					}

					// Three scan requests are queued for the output. Each failure is swallowed,
					// and the listener ignores the result.
					for (int i = 0; i < 3; i++) {
						try{
							MediaScannerConnection.scanFile(FirstActivity.instance,
									new String[] { outputPath }, null,
									new MergeScanListener());
						}catch(Exception exception){
						}
					}


					// This removes the concat output Aud.mp3 only; other files in /Audio stay.
					try{
						File audioFile = new File(audioPath);
						deleteRecursively(audioFile);
					}catch(Exception exception){
					}
					
					Intent in = new Intent();
					in.setAction("com.dorsalia.ffmpeg.trimve");
					in.putExtra("success", "success");
					context.sendBroadcast(in);
					Intent flagIntent = new Intent(context,
							SucessFlagGetService.class);
					flagIntent.putExtra("flag", 2);
					flagIntent.putExtra("intent", "video");
					context.startService(flagIntent);

					Process.killProcess(servicePid);

					stopMergeService(context);
				} else {

					Intent in = new Intent();
					in.setAction("com.dorsalia.ffmpeg.trimve");
					in.putExtra("success", "fail");
					context.sendBroadcast(in);
					Intent flagIntent = new Intent(context,
							SucessFlagGetService.class);
					flagIntent.putExtra("flag", 3);
					flagIntent.putExtra("intent", "video");
					context.startService(flagIntent);

					Process.killProcess(servicePid);

					stopMergeService(context);
				}

			}
		}).start();

	}
	
	/**
	 * The name is fixed, so every run writes the same /Audio/Aud.mp3, which ffmpeg's -y
	 * overwrites. mkdirs creates the folder on first use.
	 */
	public static String getAudioFilePath(){
		File audioFolder = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Audio");
		if (!audioFolder.exists()) {
			audioFolder.mkdirs();
			
		}
		
		String songsPath = audioFolder.getAbsolutePath()+ "/Aud.mp3";
		
		return songsPath;
	}
	
	public static String getSegmentPath(String segmentName){
		File videoseg = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/.videoseg");
		if (!videoseg.exists()) {
			videoseg.mkdirs();
		}
		// The output is named segmentName + "." + extension in the hidden .videoseg folder.
		return videoseg.getAbsolutePath()+"/"+segmentName+"."+extension;
		
	}
	
	private static void stopMergeService(Context context) {
		Intent intent = new Intent(context, MergeAudio.class);
		context.stopService(intent);
		
	}
	/**
	 * Works depth-first: children are removed before their directory because File.delete does not
	 * remove a non-empty directory. For a plain file only the final delete runs.
	 */
	static void deleteRecursively(File file) {
		   if(file.isDirectory()) {
		       for(File f : file.listFiles()) {
		           deleteRecursively(f);
		       }
		   }
		   file.delete();
		}
	
	 /**
	  * Scan results are not used; the listener only fills the callback argument of scanFile.
	  */
	 static final class MergeScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }




}
