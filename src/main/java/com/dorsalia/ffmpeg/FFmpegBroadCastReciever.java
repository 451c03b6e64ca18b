/*
 * Starts video and audio editing jobs as Android services, then handles the one result broadcast
 * that says whether the job worked. startProcessing resets the shared static state and kills the
 * processes of running editing services, matched by process name. It then picks a branch by task
 * name. Each branch turns millisecond inputs into hh:mm:ss strings, starts one service with its
 * extras, and usually opens progressShowActivity and saves the input and output paths in
 * CrashPrefs. onReceive later reads that saved output path, scanning it into the media library on
 * success or deleting it on failure, and empties the two text files under VideoEditors.
 */
package com.dorsalia.ffmpeg;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.dorsalia.ffmpeg.services.ApplyEffectService;
import com.dorsalia.ffmpeg.services.ApplyGifService;
import com.dorsalia.ffmpeg.services.ApplyTextService;
import com.dorsalia.ffmpeg.services.ChangeSpeedSlowFast;
import com.dorsalia.ffmpeg.services.MergeVideoService;
import com.dorsalia.ffmpeg.services.TrimVideoService;
import com.dorsalia.ffmpeg.services.VideoToMp3Service;
import com.dorsalia.ffmpeg.services.ser.TrimSegments;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.activity.progressShowActivity;
import com.tortarex.audiovideomixer.gallery.GalleryActivityNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.CrashPrefs;
import unnamed.ClipInfo;
import unnamed.ClipData;
import unnamed.VideoGridAdapter;
import unnamed.SuccessFlagPrefs;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * One instance launches a job through startProcessing and handles the result in onReceive.
 * Instance fields carry the videoTomp3 dialog state from startProcessing to the button listeners,
 * while static fields are shared by every instance.
 */
public class FFmpegBroadCastReciever extends BroadcastReceiver {

	public static long timestamp;
	/**
	 * Counts results handled since the last startProcessing. onReceive acts only while it is 0, so
	 * any further broadcast is ignored until startProcessing resets it.
	 */
	static int receiveCount = 0;
	public static boolean isRunning = false;
	/**
	 * Task name passed to the latest startProcessing call.
	 */
	public static String taskType;
	/**
	 * Cleared by the constructor and by startProcessing, and set true by onReceive on either
	 * outcome.
	 */
	public static boolean finished = false;
	/**
	 * Audio format dialog shown by the videoTomp3 branch; both button listeners dismiss it after
	 * starting the conversion.
	 */
	Dialog formatDialog;
	/**
	 * Raw millisecond strings from the input array, set by the effect and videoTomp3 branches.
	 */
	private String videoInput;
	private String startTimeInput;
	private String endTimeInput;
	private Intent progressIntent;
	public static boolean ready = false;
	private Intent mergeIntent;
	private String mergeOutputPath;
	/**
	 * Context saved by startProcessing and used by every later step. onReceive reads saved paths
	 * through it rather than through its own context argument, so startProcessing must have run in
	 * this process first.
	 */
	private static Context appContext;
	/**
	 * Reused by clearTempFiles to empty vidEditors.txt.
	 */
	private static PrintWriter fileWriter;
	public static String outputExtension = "mp4";
	int applyTextPid = 0;
	/**
	 * videoUri, startTime, endTime and audioFormat are filled in before the format dialog is
	 * shown, and the listeners read them when a button is pressed. outputFilePath is set by the
	 * listener itself.
	 */
	String videoUri;
	long startMillis;
	long endMillis;
	String startTime;
	String endTime;
	String outputFilePath;
	String videoPath = "";
	/**
	 * Obtained in startProcessing, which sets its success flag to 1 before any job starts.
	 */
	SuccessFlagPrefs resultStore;
	
	/**
	 * Default mp3. It is replaced by the detected aac or m4a codec when the dialog is shown, and
	 * set back to mp3 by the MP3 button.
	 */
	String audioFormat = "mp3";
	
	int pendingCount = 0;
	
	/**
	 * Concat list built by startMerge, one file line per selected video, written in full to
	 * videos.txt on each loop pass.
	 */
	public String concatList = "";
    
    /**
     * Length in ms of the trimwithblankaudio range, end minus start, reset to 0 by every
     * startProcessing call.
     */
    public static long blankAudioDuration = 0;
    
	/**
	 * Each id stays 0 unless a running service's process name contains the text matched for it in
	 * startProcessing.
	 */
	int speedServicePid = 0;
	int trimServicePid = 0;
	int mp3ServicePid = 0;
	int mergeServicePid = 0;
	int gifEffectPid = 0;
	int pendingPidA = 0;
	int pendingPidB = 0;
	int pendingPidC = 0;
	int service3Pid = 0;
	int service1Pid = 0;	
	
	public boolean completed = false;

	/**
	 * Building a receiver clears the shared finished flag.
	 */
	public FFmpegBroadCastReciever() {
		finished = false;

	}

	/**
	 * Returns the path of vidEditors.txt, creating its folder if needed but not the file. From API
	 * 19 the folder is VideoEditors on external storage. Below that,
	 * SECONDARY_STORAGE/MergedVideos is used when that volume has at least 150,000,000 bytes free
	 * and the folder exists or can be made. Every other case falls back to external VideoEditors.
	 */
	public static String getVideoEditorsFilePath() {
		File dir = null;
		String path = "";

		if(Build.VERSION.SDK_INT >= 19){
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors");
			if(!dir.exists())
				dir.mkdirs();
		}else {
			if(System.getenv("SECONDARY_STORAGE")!=null){
				dir = new File(System.getenv("SECONDARY_STORAGE")+ "/MergedVideos");
				File envDir = new File(System.getenv("SECONDARY_STORAGE"));
				
				if(envDir.getFreeSpace() < 150*1000*1000){
					dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors");
					if(!dir.exists())
						dir.mkdirs();	
				}else{
					if(dir.exists()){
						//use it
					}else{
						if(dir.mkdirs()){
							//use it
						}else {
							dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors");
							if(!dir.exists())
								dir.mkdirs();	
						}
					}
				}				
			}
			else {
				dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors");
				if(!dir.exists())
					dir.mkdirs();	
			}
		}
		path = dir.getAbsolutePath()+"/vidEditors.txt";
	
		return path;
	}
	
	/**
	 * Hours are not wrapped at 24. Example: 3,725,000 ms gives 1 hour, 62 minus 60 = 2 minutes and
	 * 3725 minus 3720 = 5 seconds, so "01:02:05".
	 */
	private static String formatTime(long millis) {
		return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}

	/**
	 * Builds VideoEditor<current millis>.<extension> inside a VideoTomp3 folder. A null extension
	 * becomes mp3, and two calls in the same millisecond produce the same name.
	 */
	public static String createMp3OutputPath(String extension){
		String absPath = null, outputFilePath = "";
		File outputDir = null;
		if(extension == null)
			extension = "mp3";
		// Folder choice follows the same rules as getVideoEditorsFilePath, with
		// VideoEditors/VideoTomp3 as the subfolder on either volume.
		if(Build.VERSION.SDK_INT >= 19){
			outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/VideoTomp3");
			if(!outputDir.exists())
				outputDir.mkdirs();
		}else if (Build.VERSION.SDK_INT < 19){

			if(System.getenv("SECONDARY_STORAGE")!=null){
				outputDir = new File(System.getenv("SECONDARY_STORAGE")+ "/VideoEditors/VideoTomp3");
				File envDir = new File(System.getenv("SECONDARY_STORAGE"));
				
				if(envDir.getFreeSpace() < 150*1000*1000){
					outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/VideoTomp3");
					if(!outputDir.exists())
						outputDir.mkdirs();	
				}else{

					if(outputDir.exists()){
						//use it
					}else{
						if(outputDir.mkdirs()){
							//use it
						}else {
							outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/VideoTomp3");
							if(!outputDir.exists())
								outputDir.mkdirs();	

						}
					}
				}
			}
			else {
				outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/VideoTomp3");
				if(!outputDir.exists())
					outputDir.mkdirs();	

			}
		}
		absPath = outputDir.getAbsolutePath();

		outputFilePath = absPath + "/"+"VideoEditor"+System.currentTimeMillis()+"."+extension; 
		return outputFilePath;
	}

	/**
	 * Empties videos.txt and vidEditors.txt by opening each with a PrintWriter, which truncates
	 * the file. Each step swallows its own exception, so a failure on the first file does not skip
	 * the second.
	 */
	public static void clearTempFiles(){
		try{
			PrintWriter pw = new PrintWriter(new File(getVideosListPath()));
			pw.print("");
			pw.close();		
		}catch(Exception e){
		}
		
		try{
			fileWriter = new PrintWriter(new File(getVideoEditorsFilePath()));
			fileWriter.print("");
			fileWriter.close();
		}catch(Exception e){
		}
	}

	/**
	 * Entry point for every job; the layout of inputArr depends on taskName. In order, it resets
	 * static state, creates vidEditors.txt, kills matching service processes, sets the success
	 * flag, then dispatches. taskName is compared exactly and case-sensitively; an unknown name
	 * runs only the reset and kill steps.
	 */
	public void startProcessing(String[] inputArr , String taskName, Context context){
		// Resetting here lets onReceive handle the result of this new job.
		receiveCount = 0;
		isRunning = false;
		finished = false;

		completed = false;    

		blankAudioDuration = 0;
		appContext = context;
		
		// createNewFile leaves an existing file as it is. An IOException is only printed, and the
		// job still starts.
		try {
			File file = new File(getVideoEditorsFilePath());
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// The list is capped at 1000 entries. Matching is by substring of the process name, so one
		// process can set several fields: a name containing videospeedservice1 also contains
		// service1, and one containing videotomp3service3 also contains service3.
		final ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(1000);      
		for (int i = 0; i < services.size(); i++) {

			if((services.get(i).process).contains("videospeedservice1")){
				speedServicePid = services.get(i).pid;
			}

			if((services.get(i).process).contains("trimvideoservice2")){
				trimServicePid = services.get(i).pid;
			}

			if((services.get(i).process).contains("videotomp3service3")){
				mp3ServicePid = services.get(i).pid;
			}

			if((services.get(i).process).contains("videotomergeservice4")){
				mergeServicePid = services.get(i).pid;
			}

			// The gif and effect service names both write gifEffectPid; when both are running, the
			// one later in the list wins.
			if((services.get(i).process).contains("ApplyGifService2")){
				gifEffectPid = services.get(i).pid;
			}
			if((services.get(i).process).contains("ApplyEffectService2")){
				gifEffectPid = services.get(i).pid;
			}
			
			if((services.get(i).process).contains("service1")){
				service1Pid = services.get(i).pid;
			}

			if((services.get(i).process).contains("service3")){
				service3Pid = services.get(i).pid;
			}
			if((services.get(i).process).contains("ApplyTextService")){
				applyTextPid = services.get(i).pid;
			}
			
		}

		// Every collected pid is killed before the new job's service is started.
		android.os.Process.killProcess(speedServicePid);
		android.os.Process.killProcess(trimServicePid);
		android.os.Process.killProcess(mp3ServicePid);
		android.os.Process.killProcess(mergeServicePid);
		android.os.Process.killProcess(gifEffectPid);
		android.os.Process.killProcess(service1Pid);
		android.os.Process.killProcess(service3Pid);
		android.os.Process.killProcess(applyTextPid);
		resultStore =SuccessFlagPrefs.getInstance(appContext);
		isRunning = false;
		resultStore.setSuccessFlag(1);
		taskType = taskName;

		// The progress counter is reset before any progress screen is opened.
		progressShowActivity.progressCounter = 0;

		// inputArr holds video, start ms, end ms, output path and select flag. The service gets
		// the start as hh:mm:ss and the length, not the end, as hh:mm:ss, while stNonSelected and
		// etNonSelected keep the raw start and end. Example: 5000 and 20000 give 00:00:05,
		// 00:00:15, 5000 and 20000.
		if(taskName.equals("trimvideo")){
			String videoUri =  inputArr[0];
			String startTime = inputArr[1];
			String endTime = inputArr[2];
			String outputFilePath = inputArr[3];
			String selectFlag = inputArr[4];          

			long stsec = Long.parseLong(startTime);
			long entsec = Long.parseLong(endTime);
			String startTimeVal = formatTime(stsec);
			entsec = entsec - stsec;

			String endTimeVal = formatTime(entsec);
			Intent intent = new Intent(appContext,TrimVideoService.class);
			intent.putExtra("videoUri", videoUri); 
			intent.putExtra("startTime", startTimeVal); 
			intent.putExtra("endTime", endTimeVal); 
			intent.putExtra("outputPath", outputFilePath);

			intent.putExtra("stNonSelected", stsec);   
			intent.putExtra("etNonSelected", entsec + stsec);   
			intent.putExtra("selectFlag", selectFlag);

			appContext.startService(intent);

			Intent intent2 = new Intent(appContext,progressShowActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("flag", "Fragment_TrimVideo");

			appContext.startActivity(intent2);

			// These stored paths let onReceive find the output to scan or delete once the result
			// arrives.
			CrashPrefs.setString(appContext, CrashPrefs.outputPathKey,outputFilePath);
			CrashPrefs.setString(appContext, CrashPrefs.inputPathKey,videoUri);
			
		}else if(taskName.equals("filter")){
			String videoUri =  inputArr[0];
			String startTime =  inputArr[1];
			String endTime =  inputArr[2];
			String outputFile =  inputArr[3];
			String gifName =  inputArr[4];
			String effectName =  inputArr[5]; 
			String seekbarVal =  inputArr[6];
			
			startApplyGif(videoUri, startTime, endTime, outputFile, gifName, effectName, seekbarVal);	
			
		}else if(taskName.equals("effect")){
			this.videoInput = inputArr[0];
			this.startTimeInput = inputArr[1];
			this.endTimeInput = inputArr[2];
			String videoUri =  videoInput;
			String startTime =  startTimeInput;
			String endTime =  endTimeInput;
			String outputFile =  inputArr[3];
			String effectName =  inputArr[4];
			int previewVal =  Integer.parseInt(inputArr[5]);
			
			long stsec = Long.parseLong(startTime);
			long entsec = Long.parseLong(endTime);
			String startTimeVal = formatTime(stsec);
			entsec = entsec - stsec;

			String endTimeVal = formatTime(entsec);
			
			Intent intent = new Intent(appContext,ApplyEffectService.class);
			intent.putExtra("videoUri", videoUri); 
			intent.putExtra("startTime", startTimeVal); 
			intent.putExtra("endTime", endTimeVal); 
			intent.putExtra("outputPath", outputFile);			
			intent.putExtra("effectName", effectName);			
			intent.putExtra("previewVal", previewVal);			
			appContext.startService(intent);	
			
		}else if(taskName.equals("textonvideo")){
			String videoUri =  inputArr[0];
			String startTime =  inputArr[1];
			String endTime =  inputArr[2];
			String outputFilePath =  inputArr[3]; 
			
			startApplyText( videoUri, startTime, endTime, outputFilePath);	
			
		}else if(taskName.equals("videoTomp3")){
			this.videoInput = inputArr[0];
			this.startTimeInput = inputArr[1];
			this.endTimeInput = inputArr[2]; 
			
			// If the native library error is thrown before the codec is read, this default is kept
			// and the job goes ahead as mp3 without detection.
			String formatName = "mp3";
			FFmpegMediaMetadataRetriever retriever = null;
			try{
				retriever= new FFmpegMediaMetadataRetriever();
				retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
				retriever.setDataSource(videoInput.toString());
				formatName = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
				retriever.release();
			}catch(UnsatisfiedLinkError e){
			}catch(IllegalArgumentException e){
				// a source the retriever cannot open gets the same toast as a missing codec
				formatName = null;
				retriever.release();
			}

			// A null codec, including an unreadable source, ends the task here with a toast, and
			// no service or progress screen is started.
			if(formatName == null){
				Toast.makeText(appContext, appContext.getResources().getString(R.string.unable_to_get_audio_format), Toast.LENGTH_SHORT).show();
			}else{
				// aac, m4a and mp3 are kept. Any other codec name, such as vorbis, is treated as
				// mp3 and converted without asking.
				if(formatName.equals("aac") || formatName.equals("m4a") || formatName.equals("mp3")){

				}else{
					formatName = "mp3";
				}
				if(formatName.equals("mp3")){
					String outputFilePath = createMp3OutputPath("mp3");
					startVideoToMp3(videoInput, startTimeInput, endTimeInput, outputFilePath,formatName );		
				}else{
					
					// These fields hand the task to the button listeners, which run after this
					// method has returned.
					videoUri = videoInput;
					startTime = startTimeInput;
					endTime  = endTimeInput;
					audioFormat = formatName;
										
					
					// Shown full width on a transparent background; the layout parameters are
					// applied after show.
					final Dialog dialog = new Dialog(appContext);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(com.tortarex.audiovideomixer.R.layout.dialog_save_format);

				    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				    lp.copyFrom(dialog.getWindow().getAttributes());
				    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				   
				    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				    dialog.show();
				    dialog.getWindow().setAttributes(lp);

					// The detected format is shown on the view with id button2, and plain MP3 on
					// button1.
					Button formatButton = (Button) dialog.findViewById(com.tortarex.audiovideomixer.R.id.button2);
					Button mp3Button = (Button) dialog.findViewById(com.tortarex.audiovideomixer.R.id.button1);
					
					
					formatButton.setText(formatName.toUpperCase() + "(Recommended)");
					formatButton.setTextColor(Color.parseColor("#4fa2f2"));
					mp3Button.setText("MP3");
					
					// formatDialog is set before the listeners are attached, since each onClick
					// dismisses it.
					formatDialog = dialog;
					formatButton.setOnClickListener(new FormatButtonListener(this));
					formatDialog = dialog;
					mp3Button.setOnClickListener(new Mp3ButtonListener(this));

				}
			}
		}else if(taskName.equals("videospeed")){
			
			String videoUri = inputArr[0];
			String speed =  inputArr[1]; 
			String ouputpath =  inputArr[2]; 
			Intent intent = new Intent(appContext,ChangeSpeedSlowFast.class);
			intent.putExtra("videoUri", videoUri); 
			intent.putExtra("speed", speed); 
			intent.putExtra("ouputpath", ouputpath); 
			appContext.startService(intent); 
			
			Intent intent2 = new Intent(appContext,progressShowActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("flag", "videospeed");
			appContext.startActivity(intent2);

			CrashPrefs.setString(appContext, CrashPrefs.outputPathKey,ouputpath);
			CrashPrefs.setString(appContext, CrashPrefs.inputPathKey,videoUri);
			
		}else if(taskName.equals("Mergevideo")){			

			startMerge();			

		}else if(taskName.equals("trimwithblankaudio")){
			
			// inputArr holds start ms, end ms, total duration, video path and position.
			String startV = inputArr[0];
			String endV = inputArr[1];
			String duration = inputArr[2];
			startMillis = Long.parseLong(startV);
			endMillis = Long.parseLong(endV);
			// Example: 3000 and 10000 give blankAudioDuration 7000, mintime 00:00:03 and maxtime
			// 00:00:07, while sttime and endt carry "3000" and "10000".
			blankAudioDuration = endMillis - startMillis;
			String startTimeS = formatTime(startMillis);
			String endTimeS = formatTime(endMillis - startMillis);
			
			String path = inputArr[3];
			String pos = inputArr[4];
			
			videoPath = path;
	
			// Any running TrimSegments service is stopped first so the start below begins a new
			// run; a failure to stop is ignored.
			try{
				Intent trimIntent = new Intent(appContext, TrimSegments.class);
				appContext.stopService(trimIntent);
			}catch(Exception e){}
			Intent trimIntent = new Intent(appContext, TrimSegments.class);
			trimIntent.putExtra("mintime", startTimeS);
			trimIntent.putExtra("maxtime", endTimeS);
			trimIntent.putExtra("sttime", startMillis + "");
			trimIntent.putExtra("endt", endMillis + "");
			trimIntent.putExtra("counter", "0");
			trimIntent.putExtra("videopath", path);
			trimIntent.putExtra("totalduration", duration);
			trimIntent.putExtra("pos", pos);
			
			// A receiver for the action com.dorsalia.ffmpeg.trimve is registered before the
			// service starts, so a broadcast sent right after the start can be delivered.
			appContext.registerReceiver(new FFmpegBrocastReceiver(), new IntentFilter("com.dorsalia.ffmpeg.trimve"));
			appContext.startService(trimIntent); 
			
		}
	}

	/**
	 * Converts ms strings as the trim branch does, then sends each clip in ClipData.all as one
	 * string of eight fields joined by ##: path, height, speed, startSeconds, endSeconds,
	 * durationMs, sizeBytes and width. An empty ClipData.all sends an empty list.
	 */
	private void startApplyText(String videoUri, String startTime, String endTime, String outputFilePath){
		long stsec = Long.parseLong(startTime);
		long entsec = Long.parseLong(endTime);
		String startTimeVal = formatTime(stsec);
		entsec = entsec - stsec;

		String endTimeVal = formatTime(entsec);
		

		List<String> allPathStringList = new ArrayList<String>();   
		for(int i = 0 ; i < ClipData.all.size() ; i++) {
			allPathStringList.add(ClipData.all.get(i).path + "##" + ClipData.all.get(i).height + "##" + ClipData.all.get(i).speed + "##" + ClipData.all.get(i).startSeconds + "##" + ClipData.all.get(i).endSeconds + "##" + ClipData.all.get(i).durationMs + "##" + ClipData.all.get(i).sizeBytes + "##" + ClipData.all.get(i).width);
		}					
		
		Intent intent = new Intent(appContext,ApplyTextService.class);
		intent.putExtra("videoUri", videoUri); 
		intent.putExtra("startTime", startTimeVal); 
		intent.putExtra("endTime", endTimeVal);         
		intent.putStringArrayListExtra("allPathStringList", (ArrayList<String>)allPathStringList);              
		intent.putExtra("outputPath", outputFilePath);
		appContext.startService(intent);  

		Intent intent2 = new Intent(appContext,progressShowActivity.class);
		intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent2.putExtra("flag", "textonvideo");
		appContext.startActivity(intent2);

		CrashPrefs.setString(appContext, CrashPrefs.outputPathKey,outputFilePath);
		CrashPrefs.setString(appContext, CrashPrefs.inputPathKey,videoUri);
	}
	
	/**
	 * Same steps as startApplyText, but reads clips from ClipInfo.all and also passes the gif
	 * name, effect name, and the seek bar value as spdVal.
	 */
	private void startApplyGif(String videoUri, String startTime, String endTime, String outputFile, String gifName, String effectName, String seekbarVal){
		long stsec = Long.parseLong(startTime);
		long entsec = Long.parseLong(endTime);
		String startTimeVal = formatTime(stsec);
		entsec = entsec - stsec;

		String endTimeVal = formatTime(entsec);
		

		List<String> allPathStringList = new ArrayList<String>();   
		for(int i = 0 ; i < ClipInfo.all.size() ; i++) {
			allPathStringList.add(ClipInfo.all.get(i).path + "##" + ClipInfo.all.get(i).height + "##" + ClipInfo.all.get(i).speed + "##" + ClipInfo.all.get(i).startSeconds + "##" + ClipInfo.all.get(i).endSeconds + "##" + ClipInfo.all.get(i).durationMs + "##" + ClipInfo.all.get(i).sizeBytes + "##" + ClipInfo.all.get(i).width);
		}					
		
		Intent intent = new Intent(appContext,ApplyGifService.class);
		intent.putExtra("videoUri", videoUri); 
		intent.putExtra("startTime", startTimeVal); 
		intent.putExtra("endTime", endTimeVal);         
		intent.putStringArrayListExtra("allPathStringList", (ArrayList<String>)allPathStringList);              
		intent.putExtra("outputPath", outputFile);
		intent.putExtra("gifName", gifName);
		intent.putExtra("effectName", effectName);        
		intent.putExtra("spdVal", seekbarVal);
		appContext.startService(intent);  

		Intent intent2 = new Intent(appContext,progressShowActivity.class);
		intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent2.putExtra("flag", "filter");
		appContext.startActivity(intent2);

		CrashPrefs.setString(appContext, CrashPrefs.outputPathKey,outputFile);
		CrashPrefs.setString(appContext, CrashPrefs.inputPathKey,videoUri);
	}

	/**
	 * Always on primary external storage whatever the API level, unlike the other paths here; this
	 * method does not create the folder.
	 */
	public static String  getVideosListPath(){
		String pathToStoreVideoTextFile = Environment.getExternalStorageDirectory() + "/VideoEditors/videos.txt";
		return pathToStoreVideoTextFile;
	}

	/**
	 * Same folder rules as createMp3OutputPath with a VideoEditors/VideoMerge subfolder. The name
	 * uses the current millisecond, so two calls in the same millisecond give the same path.
	 */
	private String createMergeOutputPath(String extension){
		String absPath = null, outputFilePath = "";
		File outputDir = null;

		if(Build.VERSION.SDK_INT >= 19){
			outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/VideoMerge");
			if(!outputDir.exists())
				outputDir.mkdirs();
		}else{

			if(System.getenv("SECONDARY_STORAGE")!=null){
				outputDir = new File(System.getenv("SECONDARY_STORAGE")+ "/VideoEditors/VideoMerge");
				File envDir = new File(System.getenv("SECONDARY_STORAGE"));
				
				if(envDir.getFreeSpace() < 150*1000*1000){
					outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/VideoMerge");
					if(!outputDir.exists())
						outputDir.mkdirs();	
				}else{

					if(outputDir.exists()){
						//use it
					}else{
						if(outputDir.mkdirs()){
							//use it
						}else {
							outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/VideoMerge");
							if(!outputDir.exists())
								outputDir.mkdirs();	

						}
					}
				}
			}else {
				outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/VideoMerge");
				if(!outputDir.exists())
					outputDir.mkdirs();	

			}
		}
		
		absPath = outputDir.getAbsolutePath();

		
		outputFilePath = absPath + "/"+"VideoEditor"+System.currentTimeMillis()+"."+extension;     
		return outputFilePath;
	}

	/**
	 * Reads one frame from each selected video to get its size and writes the concat list, then
	 * picks the MergeVideoService mode. It uses diffrent with the path list when sizes differ or
	 * only one video is selected, and txt with videos.txt otherwise. Example: 1280x720 twice gives
	 * txt; 1280x720 then 720x1280 gives diffrent.
	 */
	private void startMerge(){

		ArrayList<String> videosPath = GalleryActivityNew.selectedPaths;
		int noOfVideo = videosPath.size();
		
		// a single video is treated as differing, so it goes through re-encoding
		boolean hDiffer = true;
		boolean wDiffer = false;
		List<Integer> widths = new ArrayList<Integer>();
		List<Integer> heights = new ArrayList<Integer>();
		MediaMetadataRetriever retriever  = new MediaMetadataRetriever();
		int widthOfVideo,heightOfVideo; 
		
		for(int i=0 ; i < noOfVideo ; i++) {
			retriever.setDataSource(videosPath.get(i).toString());
			// Width and height come from a decoded frame rather than from metadata.
			Bitmap bmp = retriever.getFrameAtTime();
			heightOfVideo = bmp.getHeight();
			widthOfVideo = bmp.getWidth();
			heights.add(heightOfVideo);
			widths.add(widthOfVideo);
			
			// Each entry follows the ffmpeg concat list form, file '<path>', one per line, with a
			// quote in the path written as '\''. The whole accumulated list is rewritten to
			// videos.txt on every pass, so after the loop the file holds every selected path in
			// order.
			concatList += "file '"+videosPath.get(i).toString().replace("'", "'\\''")+"'\n";
			
			FileOutputStream stream = null;
			try {
				File txtFile = new File(getVideosListPath());
				stream = new FileOutputStream(txtFile);
				txtFile.createNewFile();
				stream.write(concatList.getBytes());
				stream.flush();
			} catch (Exception ee) {
			
			} catch (Throwable t) {
				t.printStackTrace();
			}finally{
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Once a pair has differed (from the third video on) the flags stay set, so one
			// differing pair anywhere in the selection picks the re-encoding branch.
			if(i==0 || (i>1 && hDiffer)){
			}else{
				hDiffer = !heights.get(i).equals(heights.get(i-1));
				wDiffer = !widths.get(i).equals(widths.get(i-1));
				if(hDiffer || wDiffer)
					hDiffer = wDiffer = true;	
				else
					hDiffer = wDiffer = false;	
			}
		}
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(hDiffer || wDiffer){
			

			 mergeIntent = new Intent(appContext,MergeVideoService.class);
			 
			 mergeIntent.putExtra("flag", "diffrent"); // differ video
			
			 mergeOutputPath = createMergeOutputPath("mp4");                        
			 mergeIntent.putExtra("outpuPath", mergeOutputPath);
				
			 mergeIntent.putStringArrayListExtra("allPathStringList", videosPath);
				
			 appContext.startService(mergeIntent);
			 
			 progressIntent = new Intent(appContext,progressShowActivity.class);
			 progressIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 progressIntent.putExtra("flag", "Mergevideo");
			 appContext.startActivity(progressIntent);

			 CrashPrefs.setString(appContext, CrashPrefs.inputPathKey,videosPath.get(0));
			 CrashPrefs.setString(appContext, CrashPrefs.outputPathKey,mergeOutputPath);
			 
			 // No inputTextUri is passed in this mode, and videos.txt is emptied right after the
			 // service starts.
			 try{
				PrintWriter pw = new PrintWriter(new File(getVideosListPath()));
				pw.print("");
				pw.close();		
			 }catch(Exception e){
			}
			 
		}else{
			
			// Same-size mode gives the service the concat file path as inputTextUri together with
			// the path list.
			Intent intent = new Intent(appContext,MergeVideoService.class);
			intent.putExtra("flag", "txt"); // for same aspectRatio
			
			String outputFilePath = createMergeOutputPath("mp4");            
			intent.putExtra("outpuPath", outputFilePath);           
			intent.putExtra("inputTextUri", getVideosListPath());
			intent.putStringArrayListExtra("allPathStringList", videosPath);
			appContext.startService(intent);
			
			Intent intent2 = new Intent(appContext,progressShowActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("flag", "Mergevideo");
			appContext.startActivity(intent2);

			CrashPrefs.setString(appContext, CrashPrefs.inputPathKey,videosPath.get(0));
			CrashPrefs.setString(appContext, CrashPrefs.outputPathKey,outputFilePath);
		}
	}
	 
	/**
	 * Turns start and end ms into a start time and a length, as in the trim branch. It then starts
	 * VideoToMp3Service with the codec name as audiocodec, opens the progress screen and stores
	 * the paths for onReceive.
	 */
	public final void startVideoToMp3(String videoUri, String startTime, String endTime, String outputFilePath, String audioCodec){
		long stsec = Long.parseLong(startTime);
		long entsec = Long.parseLong(endTime);
		String startTimeVal = formatTime(stsec);
		entsec = entsec - stsec;

		String endTimeVal = formatTime(entsec);
		Intent intent = new Intent(appContext,VideoToMp3Service.class);
		intent.putExtra("videoUri", videoUri); 
		intent.putExtra("startTime", startTimeVal); 
		intent.putExtra("endTime", endTimeVal); 
		intent.putExtra("outputPath", outputFilePath);
		intent.putExtra("audiocodec", audioCodec);
		appContext.startService(intent);  

		Intent intent2 = new Intent(appContext,progressShowActivity.class);
		intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent2.putExtra("flag", "videotomp3");
		appContext.startActivity(intent2);

		CrashPrefs.setString(appContext, CrashPrefs.outputPathKey,outputFilePath);
		CrashPrefs.setString(appContext, CrashPrefs.inputPathKey,videoUri);
	}
	
	/**
	 * MP3 choice: it replaces the detected format with mp3, makes a .mp3 output path and starts
	 * the conversion with the fields saved before the dialog was shown. It then closes the dialog.
	 */
	final class Mp3ButtonListener implements View.OnClickListener 
	{
	    final FFmpegBroadCastReciever owner;

	    Mp3ButtonListener(FFmpegBroadCastReciever owner)
	    {
	        this.owner = owner;
	    }

	    // This event is triggered when the pop up button is clicked.
	    @Override
	    public final void onClick(View v)
	    {
	    	owner.audioFormat = "mp3";
			owner.outputFilePath = owner.createMp3OutputPath(owner.audioFormat);
			owner.startVideoToMp3(owner.videoUri, owner.startTime, owner.endTime, owner.outputFilePath,owner.audioFormat);
			
	    	owner.formatDialog.dismiss();
	    }
	}
	
	/**
	 * Detected-format choice: audioFormat stays aac or m4a, so the output gets that extension,
	 * such as VideoEditor<millis>.aac, and the same name goes to the service as audiocodec.
	 */
	final class FormatButtonListener implements View.OnClickListener 
	{
	    final FFmpegBroadCastReciever owner;

	    FormatButtonListener(FFmpegBroadCastReciever owner) 
	    {
	        this.owner =  owner;
	    }

	    // This event is triggered when the pop up button is clicked.
	    @Override
	    public final void onClick(View v)
	    {
	    		owner.outputFilePath = owner.createMp3OutputPath(owner.audioFormat);
				owner.startVideoToMp3(owner.videoUri, owner.startTime, owner.endTime, owner.outputFilePath,owner.audioFormat);
				
		    	owner.formatDialog.dismiss();
	    }
	}

	/**
	 * Scan callback that does nothing; it fills the listener argument of scanFile.
	 */
	static final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
		@Override
		public final void onScanCompleted(String path, Uri uri) {
		}
	}
	
	/**
	 * Handles the result broadcast. A success extra equal to "success" counts as success, and any
	 * other non-null value as failure. Only the first broadcast after startProcessing is handled,
	 * and paths are read from CrashPrefs through the static appContext.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		String videoStatus = intent.getStringExtra("success");

		if(receiveCount ==0 ){
			receiveCount++;

			if(videoStatus.equals("success")){
				finished = true;
				clearTempFiles();
				
				// The same saved output path goes to the media scanner three times. If reading the
				// path throws, the method returns at once and the grid dialog stays open.
				for(int i=0;i<=2;i++)
				{
					String path = "";
					try{
						path = CrashPrefs.getFilePath(appContext, CrashPrefs.outputPathKey);
						try
						{
							MediaScannerConnection.scanFile(appContext,new String[] {path},null,new ScanCompletedListener());
						} 
						catch (Exception e){
						}
					}catch(Exception e){
						return;
					}

				}

				// Closes the dialog kept static on VideoGridAdapter, if one is set.
				if(VideoGridAdapter.dialog != null){
					VideoGridAdapter.dialog.dismiss();
				}

			}
			else {

				// On failure the progress screen is closed, the temp files are emptied and the
				// output file named in CrashPrefs is deleted if it exists.
				Toast.makeText(context, context.getResources().getString(R.string.toast_something_went_wrong), Toast.LENGTH_SHORT).show();

				if(progressShowActivity.activeInstance!=null){
					progressShowActivity.activeInstance.finish();
				}
				finished = true;
				
				clearTempFiles();


				try{
					File outputFile = new File(CrashPrefs.getFilePath(appContext, CrashPrefs.outputPathKey));
					if(outputFile.exists()){
						outputFile.delete();
					}
				}catch(Exception e){
				}


			}
		}		
	}
}
