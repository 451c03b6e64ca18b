/*
 * Shows the progress of one background media job and then lets the user preview, rename, share or
 * delete its output. onCreate reads the "flag" extra, registers FFmpegBroadCastReciever for the
 * broadcast action tied to that flag, keeps the screen on with a wake lock, and starts a thread
 * that checks the static FFmpegBroadCastReciever.finished on the UI thread every 2 seconds. Once
 * that flag is true, the progress views give way to the result views and the cancel button turns
 * into a viewer. The output path is not kept in a field: each use reads it from CrashPrefs under
 * outputPathKey, so a rename through saveAs, or the clearing done by cancel, redirects every later
 * action. Cancelling finds the worker services by substrings of their process names and kills
 * their processes, while onStop, onResume and onDestroy keep a crash flag in CrashPrefs.
 */
package com.tortarex.audiovideomixer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.fragmentexample.ActivityViewVideo;
import com.dorsalia.fragmentexamplenew.ActivityOutputFragmentNew;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.addaudiotovideo.AddMusicActivity;
import com.tortarex.audiovideomixer.applicationclass.Applicationclass;
import com.tortarex.audiovideomixer.gallery.GalleryActivityNew;
import com.tortarex.audiovideomixer.se.StartActivity;
import com.tortarex.audiovideomixer.videoutility.BroadcastReciever.CompletionReciever;

import java.io.File;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.List;

import unnamed.SuccessFlagPrefs;
import unnamed.AdsHelper;
import unnamed.CrashPrefs;

public class progressShowActivity extends Activity implements
InterstitialAdListener {

	/**
	 * Static, so the last created instance's views and state are what other classes see through
	 * these fields; onCreate overwrites them each time the screen is built.
	 */
	public static ProgressBar progressBar;
	public static String savedPath, statusText;
	public static boolean isRunning = false;
	/**
	 * Within this class it is set to 0 when the user cancels and to 5 when the poll sees the job
	 * finished.
	 */
	public static int progressCounter = 0;
	/**
	 * Process ids of the worker services, filled only by the cancel handler from the
	 * running-service list. A field whose service was not found there stays 0, and it is still
	 * passed to killProcess.
	 */
	int pendingPid = 0, videoSpeedPid = 0, trimVideoPid = 0, videoToMp3Pid = 0, mergeVideoPid = 0, applyGifPid = 0, applyEffectPid = 0, applyTextPid = 0,
			conAndComPid = 0, addAudioPid = 0;
	Button cancelButton, doneButton, previewButton, viewButton, saveButton, facebookButton, instagramButton, twitterButton, homeButton;
	/**
	 * Points at the newest instance from onCreate on. The preview, rename and delete dialogs use
	 * it as their context.
	 */
	public static progressShowActivity activeInstance;
	/**
	 * flagType comes from the "flag" extra and may be null, in which case no receiver is
	 * registered. The value "videotomp3" switches both the preview button and the finished cancel
	 * button to audio handling.
	 */
	String outputPath, sourcePath, flagType = "";
	boolean completed;
	FFmpegBroadCastReciever ffmpegReceiver;
	PowerManager.WakeLock wakeLock;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	LinearLayout sharePanel, progressContainer;
	RelativeLayout cancelContainer, createdLayout, originalLayout, originalContainer, createdContainer;
	ImageView previewImage;
	SeekBar playbackSeekBar;
	TextView durationText, messageText, originalLabel, timeTextView, createdLabel, titleText;
	/**
	 * Text parsed as a number by getProgressPercent; onCreate starts it at "00", which gives 0.
	 */
	public String durationSeconds;
	/**
	 * Reposted every 500 ms by updateSeekBar while an audio preview exists.
	 */
	Runnable progressRunnable = new SeekUpdateTask();
	boolean isPaused = false;
	/**
	 * Ends the polling thread started in onCreate; cleared on completion, on cancel and in
	 * onDestroy. The loop notices on its next pass, up to 2 s later.
	 */
	public boolean keepPolling = true;
	Handler cancelHandler = new Handler();
	/**
	 * A single player shared by every preview dialog. DialogCancelListener and onDestroy release
	 * it and set it to null, and the preview button creates a fresh one when it finds null.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();
	Handler uiHandler = new Handler();
	boolean isCancelledByUser = false;
	private ImageView dialogImage;
	private boolean isOriginalDeleted;
	private ProgressDialog loadingDialog;
	/**
	 * Builds a full-screen translucent popup that cannot be cancelled. Back does not close it;
	 * only a click on its image, title or subtitle does, each of which opens a web page with
	 * ACTION_VIEW and then cancels the dialog.
	 */
	final class ShowDialogTask implements Runnable {

		@Override
		public final void run() {
			Dialog localDialog = new Dialog(progressShowActivity.this,
					android.R.style.Theme_Translucent);
			localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			localDialog.setContentView(R.layout.activity_gif_popup);
			localDialog.setCancelable(false);
			dialogImage = localDialog.findViewById(R.id.image);
			dialogTitle = localDialog.findViewById(R.id.title);
			dialogSubtitle = localDialog.findViewById(R.id.subtitle);
			dialogTitle.setOnClickListener(new DialogTitleClickListener(localDialog));
			dialogSubtitle.setOnClickListener(new DialogSubtitleClickListener(localDialog));
			dialogImage.setOnClickListener(new DialogImageClickListener(localDialog));
			localDialog.show();
		}
	}
	final class DialogImageClickListener implements View.OnClickListener {
		private final Dialog dialog;

		/**
		 * If no app can handle the VIEW intent, startActivity throws ActivityNotFoundException
		 * before the dialog is cancelled. The title and subtitle listeners below follow the same
		 * pattern.
		 */
		public final void onClick(View view) {
			String url = Uri.parse("http://ads.example/popup.html").toString();
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			progressShowActivity.this.startActivity(intent);
			dialog.cancel();
		}

		DialogImageClickListener(Dialog dialog) {
			this.dialog = dialog;
		}
	}
	final class DialogSubtitleClickListener implements View.OnClickListener {
		private final Dialog dialog;

		public final void onClick(View view) {
			String url = Uri.parse("http://play.google.com/store/apps/details?id=com.example.games").toString();
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			progressShowActivity.this.startActivity(intent);
			dialog.cancel();
		}

		DialogSubtitleClickListener(Dialog dialog) {
			this.dialog = dialog;
		}
	}

	final class DialogTitleClickListener implements View.OnClickListener {
		private final Dialog dialog;

		public final void onClick(View view) {
			String url = Uri.parse("http://ads.example/popup.html").toString();
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			progressShowActivity.this.startActivity(intent);
			dialog.cancel();
		}

		DialogTitleClickListener(Dialog dialog) {
			this.dialog = dialog;
		}
	}


	private TextView dialogSubtitle;
	private TextView dialogTitle;
	SuccessFlagPrefs flagPrefs;
	boolean isComplete;
	NativeAd nativeAd;

	/**
	 * Every callback is empty, so whether the native ad loads or fails has no effect on this
	 * screen.
	 */
	final class NativeAdLoadListener implements NativeAdListener {

		@Override
		public void onMediaDownloaded(Ad ad) {
		}

		@Override
		public void onError(Ad ad, AdError adError) {
		}

		@Override
		public void onAdLoaded(Ad ad) {
		}

		@Override
		public void onAdClicked(Ad ad) {
		}

		@Override
		public void onLoggingImpression(Ad ad) {
		}
	}

	/**
	 * Order matters here: the receiver is registered before the poll thread starts, and the
	 * buttons are disabled and wired before the poll can enable them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress_show);
		Toast.makeText(this, "Video Saving Background. Please Wait Few Second :)", Toast.LENGTH_LONG).show();
		
		// A blocking, non-cancelable message dialog; the interstitial callbacks at the end of the
		// class dismiss it.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage("Ad Loading...");
		loadingDialog.setCanceledOnTouchOutside(false);
		
		AdsHelper.initAds(progressShowActivity.this, AdsHelper.interstitialAdId);
		nativeAd = new NativeAd(this, AdsHelper.nativeAdId);
		nativeAd.setAdListener(new NativeAdLoadListener());
		nativeAd.loadAd();
		
		activeInstance = progressShowActivity.this;
		durationSeconds = "00";
		isComplete = false;
		flagPrefs = SuccessFlagPrefs.getInstance(this);
		
		progressBar = findViewById(R.id.progressBar);

		messageText = findViewById(R.id.txtMessage);
		originalContainer = findViewById(R.id.rel_original);
		createdContainer = findViewById(R.id.rel_created);
		originalLabel = findViewById(R.id.txt_org_label);
		timeTextView=findViewById(R.id.txtTime);
		createdLabel = findViewById(R.id.txt_created_label);
		durationText= findViewById(R.id.txtduration);
		progressContainer= findViewById(R.id.linear_progress);
		originalLayout = findViewById(R.id.rel_original_layout);
		createdLayout = findViewById(R.id.rel_created_layout);
		Log.e("progressActivity", "progressshowActivity onCreate rowan");
		ffmpegReceiver = new FFmpegBroadCastReciever();
		Intent intent = getIntent();
		// When the extra is missing, flagType is null and no branch below runs. In that case
		// onDestroy's unregisterReceiver throws IllegalArgumentException, which is swallowed
		// there.
		flagType = intent.getStringExtra("flag");

		if (flagType != null) {
			// Each flag value selects one broadcast action for the same receiver instance.
			// "Conandcom" and any unknown value register nothing, so for them only the static
			// finished flag read by the poll can end the wait.
			if (flagType.equals("Fragment_TrimVideo")) {

				registerReceiver(ffmpegReceiver, new IntentFilter(
						"com.dorsalia.ffmpeg.videoeditortrim"));

			} else if (flagType.equals("filter")) {

				registerReceiver(ffmpegReceiver, new IntentFilter(
						"com.dorsalia.ffmpeg.applygiffilter"));

			} else if (flagType.equals("textonvideo")) {

				registerReceiver(ffmpegReceiver, new IntentFilter(
						"com.dorsalia.ffmpeg.applytextfilter"));

			} else if (flagType.equals("effect")) {

				registerReceiver(ffmpegReceiver, new IntentFilter(
						"com.dorsalia.ffmpeg.applyeffectfilter"));

			} else if (flagType.equals("audio")) {

				registerReceiver(ffmpegReceiver, new IntentFilter(
						"com.dorsalia.ffmpeg.addaudioTovideo"));
				Log.i("jj", "onCreate: register receiver");

			} else if (flagType.equals("videotomp3")) {

				registerReceiver(ffmpegReceiver, new IntentFilter(
						"com.dorsalia.ffmpeg.videoeditorvideotomp3"));

			} else if (flagType.equals("videospeed")) {

				registerReceiver(ffmpegReceiver, new IntentFilter(
						"com.dorsalia.ffmpeg.videoeditorvideospeed"));

			} else if (flagType.equals("Mergevideo")) {

				registerReceiver(ffmpegReceiver, new IntentFilter(
						"com.dorsalia.ffmpeg.videoeditormerge"));

			} else if (flagType.equals("Conandcom")) {

			}

		}
		completed = false;

		// Keeps the screen on, dimmed, while the job runs. Acquired with no timeout; onDestroy
		// releases it.
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"VideoMerge");
		if (!wakeLock.isHeld())
			wakeLock.acquire();

		 // bottom navigation buttons
		
		facebookButton = findViewById(R.id.btnFacebook);
		homeButton = findViewById(R.id.btn_Home);
		instagramButton = findViewById(R.id.btn_insta);
		twitterButton = findViewById(R.id.btn_Twitter);
		saveButton = findViewById(R.id.btnSave);
		titleText=findViewById(R.id.txt_video_done);
		applyPressEffect(facebookButton);
		applyPressEffect(homeButton);
		applyPressEffect(instagramButton);
		applyPressEffect(twitterButton);
		applyPressEffect(saveButton);
		
		 // disabled until the task finishes

		facebookButton.setEnabled(false);
		homeButton.setEnabled(false);
		instagramButton.setEnabled(false);
		twitterButton.setEnabled(false);
		saveButton.setEnabled(false);
		
		 // add event listeners

		facebookButton.setOnClickListener(new FacebookShareListener());
		// Listeners are bound by class, not by button name: the home button uses
		// TwitterShareListener and the twitter button uses WhatsAppShareListener.
		homeButton.setOnClickListener(new TwitterShareListener());
		instagramButton.setOnClickListener(new InstagramShareListener());
		twitterButton.setOnClickListener(new WhatsAppShareListener());
		saveButton.setOnClickListener(new SaveClickListener());
		// Tapping either result area opens a delete confirmation, for the recorded input path or
		// for the output path.
		originalContainer.setOnClickListener(new OriginalClickListener());
		createdContainer.setOnClickListener(new CreatedClickListener());
		// end bottom buttons
		
		// sharePanel elements

		sharePanel = findViewById(R.id.sharePanel);
		doneButton = findViewById(R.id.btnDone);
		previewButton = findViewById(R.id.btnPreview);
		viewButton = findViewById(R.id.btnView_Files);
		previewImage = findViewById(R.id.imgPreview);
		
		//add click listener

		sharePanel.setVisibility(View.GONE);
		doneButton.setOnClickListener(new DoneClickListener());
		previewButton.setOnClickListener(new View.OnClickListener(){

			public final void onClick(View view) {
			            // For audio output, opens an in-app player dialog. For any other flag,
			            // including null, it closes the other listed screens, opens
			            // ActivityViewVideo on the output path and finishes this screen.
			            if ("videotomp3".equals(flagType)) {
			               String audioUri = String.valueOf(Uri.fromFile(new File(CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey))));
			               Dialog dialog = new Dialog(activeInstance, R.style.myDialog);
			               dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			               dialog.setContentView(R.layout.activity_preview_audio);
			               dialog.show();
			               dialog.setOnCancelListener(new DialogCancelListener());
			               TextView nameText = dialog.findViewById(R.id.txt_largeText);
			               ImageView closeImage = dialog.findViewById(R.id.imgClose);
			               final ImageView playImage = dialog.findViewById(R.id.imgPlay);
			               playbackSeekBar = dialog.findViewById(R.id.seekBarAudioPreview);
			               File audioFile = new File(audioUri);
			               if(audioFile.exists()) {
			                  nameText.setText(audioFile.getName());
			               } else {
			                  try {
			                     nameText.setText(audioFile.getName());
			                  } catch (Exception e) {
			                  }
			               }

			               // A null player means an earlier preview dialog was cancelled and
			               // released it. The player gets the completion listener that resets
			               // the play icon of this dialog.
			               if(mediaPlayer == null) {
			                  mediaPlayer = new MediaPlayer();
			               }
			               // The listener is replaced on each opening so that completion resets
			               // the play icon of the dialog now on screen.
			               mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(playImage));

			               // Any failure while setting up the source is only printed; the seek bar
			               // then keeps its default maximum.
			               try {
			                  mediaPlayer.setDataSource(audioUri);
			                  mediaPlayer.prepare();
			                  playbackSeekBar.setMax(mediaPlayer.getDuration());
			               } catch (Exception e) {
			                  e.printStackTrace();
			               }

			               // Starts the 500 ms seek-bar refresh loop, which keeps running until
			               // the player is released and set to null.
			               updateSeekBar();
			               closeImage.setOnClickListener(new PreviewCloseClickListener(dialog));
			               playbackSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
			               playImage.setOnClickListener(new PlayPauseClickListener(playImage));
			            } else {
			               finishOtherActivities();
			               Intent videoIntent = new Intent(progressShowActivity.this, ActivityViewVideo.class);
			               // Concatenating with "" turns a null path into the text "null" instead
			               // of a null extra.
			               videoIntent.putExtra("videofilename", "" + CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey));
			               videoIntent.putExtra("flag", "video");
			               progressShowActivity.this.startActivity(videoIntent);
			               finish();
			            }
		}
		});
		viewButton.setOnClickListener(new View.OnClickListener(){

			public final void onClick(View view) {
				finishOtherActivities();
				Intent outputIntent = new Intent(progressShowActivity.this, ActivityOutputFragmentNew.class);
				startActivity(outputIntent);

				// The output screen is started first; the shared interstitial is shown only if its
				// loader reports loaded, and then this screen finishes.
				if (AdsHelper.interstitialAd.loader.isLoaded())
					AdsHelper.interstitialAd.show();
				finish();
				
			}
		});
		
		 // end sharepanel elements
		 		
		cancelButton = findViewById(R.id.btnCancel);
		applyPressEffect(cancelButton);
		cancelContainer = findViewById(R.id.rel_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener(){

			public final void onClick(View view) {
				// The poll sets this text to "View Video" on completion, so the same button
				// cancels while the job runs and opens the result afterwards.
				if (cancelButton.getText().equals("Cancel")) {
					isCancelledByUser = true;
					// Stops the poll thread after its current sleep, so the completion branch
					// cannot run after a cancel.
					keepPolling = false;
					FFmpegBroadCastReciever.ready = true;
					cancelHandler.removeCallbacks(null);
					progressCounter = 0;
					ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					// On current Android versions getRunningServices returns only the caller's own
					// services, so only this app's workers can match.
					List<ActivityManager.RunningServiceInfo> procInfos = activityManager.getRunningServices(1000);
					// Each name is tested against every substring independently; if several
					// services match the same substring, the last one in the list sets the pid.
					for (int i = 0; i < procInfos.size(); i++) {
						if (procInfos.get(i).process.contains("videospeedservice1"))
							videoSpeedPid = procInfos.get(i).pid;
						if (procInfos.get(i).process.contains("trimvideoservice2"))
							trimVideoPid = procInfos.get(i).pid;
						if (procInfos.get(i).process.contains("videotomp3service3"))
							videoToMp3Pid = procInfos.get(i).pid;
						if (procInfos.get(i).process.contains("videotomergeservice4"))
							mergeVideoPid = procInfos.get(i).pid;
						if (procInfos.get(i).process.contains("ApplyGifService2"))
							applyGifPid = procInfos.get(i).pid;
						if (procInfos.get(i).process.contains("ApplyEffectService2"))
							applyEffectPid = procInfos.get(i).pid;
						if (procInfos.get(i).process.contains("ApplyTextService"))
							applyTextPid = procInfos.get(i).pid;
						if (procInfos.get(i).process.contains("conandcom")) {
							Log.e("running process inside", "abcdef"
									+ procInfos.get(i).process + "====and pid="
									+ procInfos.get(i).pid);
							conAndComPid = procInfos.get(i).pid;
						}
						if (procInfos.get(i).process.contains("add_audio_with_video_process"))
							addAudioPid = procInfos.get(i).pid;

					}
					// Removes the partial output before the workers are killed. Any exception,
					// such as a null recorded path reaching the File constructor, is ignored.
					try {
						File file = new File(CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey));
						if (file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
					}

					android.os.Process.killProcess(videoSpeedPid);
					android.os.Process.killProcess(trimVideoPid);
					android.os.Process.killProcess(videoToMp3Pid);
					android.os.Process.killProcess(mergeVideoPid);
					android.os.Process.killProcess(applyGifPid);
					android.os.Process.killProcess(applyEffectPid);
					android.os.Process.killProcess(applyTextPid);
					android.os.Process.killProcess(conAndComPid);
					android.os.Process.killProcess(addAudioPid);
					// Empties the shared FFmpeg log and clears the recorded output path, so no
					// later screen acts on the deleted file.
					clearOutputLog();
					CrashPrefs.setString(progressShowActivity.this, CrashPrefs.outputPathKey, "");
					// NEW_TASK together with CLEAR_TASK replaces the whole task with
					// StartActivity, which also removes this screen.
					Intent startIntent = new Intent(progressShowActivity.this,StartActivity.class);
					startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(startIntent);
				} else if ("videotomp3".equals(flagType)) {
					Uri uri = Uri.fromFile(new File(CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey)));
					Intent viewIntent = new Intent(Intent.ACTION_VIEW);
					viewIntent.setDataAndType(uri, "audio/*");
					startActivity(viewIntent);
				}  else {
					Intent videoIntent = new Intent(progressShowActivity.this,ActivityViewVideo.class);
					videoIntent.putExtra("videofilename","" + CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey));
					videoIntent.putExtra("flag", "video");
					startActivity(videoIntent);
				}
			}
		});
		Log.e("progressActivity", "progressshowActivity dosomething rowan");
		Log.e("progressActivity", "progressshowActivity flag_complete=="
				+ isComplete + " FFmpegBroadCastReciever.FFmpegResultFlag=="
				+ FFmpegBroadCastReciever.finished
				+ "  settings.getSuccessFlagVideo()=="
				+ flagPrefs.getSuccessFlagVideo());
		if (cancelHandler != null) {
			Log.e("progressActivity",
					"progressshowActivity mhandler is not null");
		}
		// polls the receiver state until the background task has finished
		new Thread(new Runnable() 
		{
			public void run() 
			{
	 	      // keepPolling is checked once per pass, after the 2 s sleep, so the first check
	 	      // happens about 2 s after onCreate.
	 	      while(keepPolling)
	 	      {
	 	        try{
	 	          Thread.sleep(2000);
	 	        }catch (InterruptedException e1) {
	 	          e1.printStackTrace();
	 	        }
	 	        // The check and the view changes run on the UI thread, where view updates are
	 	        // allowed.
	 	        runOnUiThread(new Runnable()
	 	        {
	 	          public void run()
	 	          {
	 	         // isComplete makes the switch happen once, even if a runnable queued before
	 	         // keepPolling was cleared still runs afterwards.
	 	         if (!isComplete && FFmpegBroadCastReciever.finished) {
					 isComplete=true;
					 isRunning=false;
					 keepPolling=false;
					 progressCounter = 5;
					 progressContainer.setVisibility(View.GONE);
					 messageText.setVisibility(View.GONE);
					 originalContainer.setVisibility(View.VISIBLE);
					 createdContainer.setVisibility(View.VISIBLE);
					 sharePanel.setVisibility(View.VISIBLE);
					 facebookButton.setEnabled(true);
					 homeButton.setEnabled(true);
					 instagramButton.setEnabled(true);
					 twitterButton.setEnabled(true);
					 saveButton.setEnabled(true);
					 // From here on, the cancel handler takes its audio or video viewing branch.
					 cancelButton.setText("View Video");
					 clearOutputLog();
	 	         }
		}});
	  
	 }
	}

		}).start();
		
		// Records the pid of a matching worker service that is running at this moment, or 0 if
		// there is none. onResume skips its liveness check when the value is 0.
		Applicationclass.workerPid=findProcessPid();
	}

	/**
	 * Returns the pid of the last service in the running list whose process name contains one of
	 * the worker substrings. The else-if chain only picks which substring to test within a single
	 * entry. For example, with a trim worker at index 2 and a merge worker at index 5, the merge
	 * pid is returned; with no match, the result is 0.
	 */
	private int findProcessPid() {
		int pid = 0;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> procInfos = am.getRunningServices(1000);
		for (int i = 0; i < procInfos.size(); i++) {
			if (procInfos.get(i).process.contains("videospeedservice1")) {
				Log.e("running process", procInfos.get(i).process
						+ "====and pid=" + procInfos.get(i).pid);
				pid = procInfos.get(i).pid;
			}else if (procInfos.get(i).process.contains("trimvideoservice2")) {
				Log.e("running process", procInfos.get(i).process
						+ "====and pid=" + procInfos.get(i).pid);
				pid = procInfos.get(i).pid;
			}else if (procInfos.get(i).process.contains("videotomp3service3")) {
				Log.e("running process", procInfos.get(i).process
						+ "====and pid=" + procInfos.get(i).pid);
				pid = procInfos.get(i).pid;
			}else if (procInfos.get(i).process.contains("videotomergeservice4")) {
				Log.e("running process", procInfos.get(i).process
						+ "====and pid=" + procInfos.get(i).pid);
				pid = procInfos.get(i).pid;
			}else if (procInfos.get(i).process.contains("ApplyGifService2")) {
				Log.e("running process", procInfos.get(i).process
						+ "====and pid=" + procInfos.get(i).pid);
				pid = procInfos.get(i).pid;
			}else if (procInfos.get(i).process.contains("ApplyEffectService2")) {
				Log.e("running process", procInfos.get(i).process
						+ "====and pid=" + procInfos.get(i).pid);
				pid = procInfos.get(i).pid;
			}
			else if (procInfos.get(i).process.contains("ApplyTextService")) {
				Log.e("running process", procInfos.get(i).process
						+ "====and pid=" + procInfos.get(i).pid);
				pid = procInfos.get(i).pid;
			}
			else if (procInfos.get(i).process.contains("conandcom")) {
				Log.e("running process inside", "abcdef"
						+ procInfos.get(i).process + "====and pid="
						+ procInfos.get(i).pid);
				pid = procInfos.get(i).pid;
			}else if (procInfos.get(i).process.contains("add_audio_with_video_process")) {
				Log.e("running process", procInfos.get(i).process
						+ "====and pid=" + procInfos.get(i).pid);
				pid = procInfos.get(i).pid;
			}
		}
		return pid;
	}

	
	/**
	 * Looks up the MediaStore video id whose DATA column matches filePath and returns the
	 * collection URI followed by "/" and that id, for example ".../42" for id 42. It returns null
	 * when the cursor is null or no row matches.
	 */
	public static String getVideoUri(Context context, String filePath) {
	    String uriString=null;
	    ContentResolver cr = context.getContentResolver();
	    Uri uri = MediaStore.Video.Media.getContentUri("external");
	    String[] projection = { MediaStore.Video.Media._ID };
	    // LIKE without wildcards compares the whole value, but a '%' or '_' inside filePath acts
	    // as a wildcard, and SQLite's LIKE ignores ASCII case.
	    String where = MediaStore.Video.Media.DATA + " LIKE ?";
	    String [] whereParam = { filePath };
	    Cursor cursor = cr.query(uri, projection, where, whereParam, null);
	    if (cursor != null)
	        cursor.moveToFirst();
	    long videoId = -1;
	    if (cursor != null && cursor.moveToFirst()) {
	        int idCol = cursor.getColumnIndex(projection[0]);
	        videoId = cursor.getLong(idCol);
	        cursor.close();
	    } else if (cursor != null) {
	        cursor.close();
	    }
	    if (videoId != -1) { 
	        uriString = uri.toString()+"/" + videoId;
	    }
		return uriString;
	}
	
	
	/**
	 * While a finger is down, tints the view's background with the given ARGB colour filter, and
	 * clears the tint on release. Only DOWN and UP are handled.
	 */
	private void applyPressEffect(View v) {
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getBackground().setColorFilter(0x4D000000, PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				case MotionEvent.ACTION_UP:
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				// Returning false leaves the event unconsumed, so the click listeners set on the
				// same views still fire.
				return false;
			}
		});
	}
	
	// updateseekbar starts
	public final void updateSeekBar(){
		if(mediaPlayer!=null){
			int currentPosition = mediaPlayer.getCurrentPosition() ;
			if(currentPosition <= mediaPlayer.getDuration()){
				playbackSeekBar.setProgress(currentPosition);  
				seekHandler.postDelayed(progressRunnable, 500);  
			}
		}
	}
	/**
	 * Created with the activity on the main thread, so the posted updates run on the UI thread.
	 */
	Handler seekHandler = new Handler();
	
	
	// swipe seekbar

	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * fromUser is not checked, so the 500 ms updates from updateSeekBar also arrive here and
		 * seek to the position that was just read. Dragging moves playback only while it is
		 * playing.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(mediaPlayer!=null){
			if(mediaPlayer.isPlaying())
			mediaPlayer.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}
	/**
	 * Asks the media scanner to index the path, with a null MIME type so the scanner goes by the
	 * file itself. A path that no longer exists lets the scanner drop its entry; the completion
	 * callback does nothing.
	 */
	private void scanMediaFile(String path) {
		try {

			MediaScannerConnection.scanFile(progressShowActivity.this,
					new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}
	// FB, insta, twitter, whatsapp share

	private class FacebookShareListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setPackage("com.facebook.katana");
			if (CrashPrefs.getFilePath(
					progressShowActivity.this, CrashPrefs.outputPathKey)
					.endsWith("mp4")) {
				shareIntent.setType("video/mp4");
			} else {
				
				try {
					shareIntent.setType("audio/*");
				} catch (Exception e) {
					shareIntent.setType("audio/mp3");
				}
				
				
			}
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(CrashPrefs.getFilePath(
							progressShowActivity.this,
							CrashPrefs.outputPathKey))));
			try {
				startActivity(shareIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(progressShowActivity.this,
						"FaceBook have not been installed.", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Same as FacebookShareListener, with the package and toast text changed.
	 */
	private class TwitterShareListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setPackage("com.twitter.android");
			if (CrashPrefs.getFilePath(
					progressShowActivity.this, CrashPrefs.outputPathKey)
					.endsWith("mp4")) {
				shareIntent.setType("video/mp4");
			} else {
				
				try {
					shareIntent.setType("audio/*");
				} catch (Exception e) {
					shareIntent.setType("audio/mp3");
				}
			}
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(CrashPrefs.getFilePath(
							progressShowActivity.this,
							CrashPrefs.outputPathKey))));
			try {
				startActivity(shareIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(progressShowActivity.this,
						"Twiter have not been installed.", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	/**
	 * Same as FacebookShareListener, with the package and toast text changed.
	 */
	private class InstagramShareListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setPackage("com.instagram.android");
			if (CrashPrefs.getFilePath(
					progressShowActivity.this, CrashPrefs.outputPathKey)
					.endsWith("mp4")) {
				shareIntent.setType("video/mp4");
			} else {
				
				try {
					shareIntent.setType("audio/*");
				} catch (Exception e) {
					shareIntent.setType("audio/mp3");
				}
			}
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(CrashPrefs.getFilePath(
							progressShowActivity.this,
							CrashPrefs.outputPathKey))));
			try {
				startActivity(shareIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(progressShowActivity.this,
						"Instagram have not been installed.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Same as FacebookShareListener, with the package and toast text changed.
	 */
	private class WhatsAppShareListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setPackage("com.whatsapp");
			if (CrashPrefs.getFilePath(
					progressShowActivity.this, CrashPrefs.outputPathKey)
					.endsWith("mp4")) {
				shareIntent.setType("video/mp4");
			} else {
				
				try {
					shareIntent.setType("audio/*");
				} catch (Exception e) {
					shareIntent.setType("audio/mp3");
				}
			}
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(CrashPrefs.getFilePath(
							progressShowActivity.this,
							CrashPrefs.outputPathKey))));
			try {
				startActivity(shareIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(progressShowActivity.this,
						"Whatsapp have not been installed.", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	// File Size

	final String getFileSizeText(final String filePath) {

		File localFile = new File(filePath);
		// Integer division truncates to whole KB before any MB conversion.
		long size = localFile.length() / 1024; // bytes to KB
		if (size >= 1024)
			return new DecimalFormat("#.##").format(size / 1024.0) + "MB";
		else
			return size + "KB";
	}

	// file size in bytes
	final String getFileLengthText(final String filePath) {
		return "" + new File(filePath).length();
	}
	
	// get progress bar end percentage to know process completion
	
	public final double getProgressPercent() {
		double value=0;
		try {
			value = Double.parseDouble(durationSeconds) / CrashPrefs.getTotalTime(progressShowActivity.this, CrashPrefs.totalTimeKey).longValue() * 100.0 / 1000.0;
		} catch (Exception e) {

		}
		return value;
	}
	// audio preview class
	final class PlayPauseClickListener implements View.OnClickListener {
		private final ImageView playImage;

		public final void onClick(View view) {
			if(mediaPlayer!=null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					isPaused=true;
					playImage.setImageResource(R.drawable.play);
				}
				else {
					mediaPlayer.start();
					isPaused=false;
					playImage.setImageResource(R.drawable.pause);
					updateSeekBar();
				}
			}
		}

		PlayPauseClickListener(ImageView playImage) {
			this.playImage = playImage;
		}
	}
	
	// dialog close preview
	final class PreviewCloseClickListener implements View.OnClickListener {
		private final Dialog dialog;

		public final void onClick(View view) {
			if(mediaPlayer!=null)
			{
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					isPaused=true;
				}
			}
			dialog.cancel();
		}

		PreviewCloseClickListener(Dialog dialog) {
			this.dialog = dialog;
		}
	}
	
	// check for audio completion
	private class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
		private final ImageView playImage;

		public PlaybackCompletionListener(ImageView playImage) {
			this.playImage = playImage;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			try {
				if(mediaPlayer!=null)
					mediaPlayer.pause();
				isPaused = true;
				playImage.setImageResource(R.drawable.play);
				mp.seekTo(0);
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			}

		}
	}
	// releases the preview player when the dialog goes away
	final class DialogCancelListener implements DialogInterface.OnCancelListener {

		public final void onCancel(DialogInterface dialogInterface) {
			if(mediaPlayer!=null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
				}
				mediaPlayer.release();
			}
			isPaused=true;
			mediaPlayer = null;
		}
	}
	/**
	 * Opening a PrintWriter on the file truncates it, so writing nothing leaves it empty.
	 * Failures, such as a missing folder, are ignored.
	 */
	public final void clearOutputLog() {
		try {
			
			PrintWriter writer = new PrintWriter(new File(FFmpegBroadCastReciever.getVideoEditorsFilePath()));
		    writer.print("");
		    writer.close();

		} catch (Exception e) {
		}
	}
	/**
	 * Lets updateSeekBar be reposted as a Runnable.
	 */
	private class SeekUpdateTask implements Runnable {

		@Override
		public void run() {
			updateSeekBar();
		}
	}
	/**
	 * Picks the rename dialog by the ending of the recorded path. The test has no dot, so for
	 * example "clip.mp4" and anything ending in "ts" go to the video dialog, and "song.mp3" goes
	 * to the audio one. Posting defers the dialog to a later main-loop pass.
	 */
	final class SaveClickListener implements View.OnClickListener {
		public final void onClick(View view) {
			if (CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey).endsWith("mp4") ||
					CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey).endsWith("3gp") || 
					CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey).endsWith("avi") ||
					CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey).endsWith("mpg") ||
					CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey).endsWith("mov") ||
					CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey).endsWith("m4v") ||
					CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey).endsWith("wmv") ||
					CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey).endsWith("mts") ||
					CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey).endsWith("m2ts")||
					CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey).endsWith("ts") ||
					CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey).endsWith("mkv")||
					CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey).endsWith("vob")||
					CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey).endsWith("asf")) {
				new Handler().post(new OpenVideoTask(CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey)));
			} else {
				new Handler().post(new OpenAudioTask(CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey)));
			}
		}
	}
	// asks for a name under which the audio output is kept
	final class OpenAudioTask implements Runnable {
		private final String inputPath;

		public final void run() {
			// Takes the text after the last '.'; a path with no dot makes lastIndexOf return -1,
			// so the whole path is used.
			String extension = inputPath.substring(inputPath.lastIndexOf('.') + 1);
			// The concatenation appends the digits "0" and "1" after the time, so a time of 12345
			// and "mp3" give "MusicPlayer1234501.mp3".
			final String defaultName = "MusicPlayer" + System.currentTimeMillis() + "" + 0 + 1 + "." + extension;

			try {
				progressShowActivity.this.prefs = PreferenceManager.getDefaultSharedPreferences(progressShowActivity.this);
				progressShowActivity.this.prefsEditor = progressShowActivity.this.prefs.edit();
				progressShowActivity.this.prefsEditor.putString("SaveSbfAs", defaultName);
				progressShowActivity.this.prefsEditor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(progressShowActivity.activeInstance, AlertDialog.THEME_TRADITIONAL);
			builder.setTitle("Enter " + extension);
			final EditText nameInput = new EditText(progressShowActivity.this);

			try {
				nameInput.setText(progressShowActivity.this.prefs.getString("SaveSbfAs", defaultName));
			} catch (Exception e) {
				e.printStackTrace();
			}

			builder.setView(nameInput);
			// OK stores the typed name under the same pref and gives the output that name, in
			// its own folder; both paths are rescanned.
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					if (progressShowActivity.this.prefsEditor != null) {
						progressShowActivity.this.prefsEditor.putString("SaveSbfAs", nameInput.getText().toString());
						progressShowActivity.this.prefsEditor.commit();
					}
					saveAs(inputPath, nameInput.getText().toString());
					scanMediaFile(inputPath);
				}
			});
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
		}

		public OpenAudioTask(String inputPath) {
			this.inputPath = inputPath;
		}
	}
	// asks for a name under which the video output is kept
	private class OpenVideoTask implements Runnable {
		private final String inputPath;

		public final void run() {
			String extension = inputPath.substring(inputPath.lastIndexOf('.') + 1);
			final String defaultName = "VideoPlayer" + System.currentTimeMillis() + "" + 0 + 1 + "." + extension;

			try {
				progressShowActivity.this.prefs = PreferenceManager.getDefaultSharedPreferences(progressShowActivity.this);
				progressShowActivity.this.prefsEditor = progressShowActivity.this.prefs.edit();
				progressShowActivity.this.prefsEditor.putString("saveAs", defaultName);
				progressShowActivity.this.prefsEditor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(progressShowActivity.activeInstance, AlertDialog.THEME_TRADITIONAL);
			builder.setTitle("Enter " + extension);
			final EditText nameInput = new EditText(progressShowActivity.this);

			try {
				nameInput.setText(progressShowActivity.this.prefs.getString("saveAs", defaultName));
			} catch (Exception e) {
				e.printStackTrace();
			}

			builder.setView(nameInput);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					if (progressShowActivity.this.prefsEditor != null) {
						progressShowActivity.this.prefsEditor.putString("saveAs", nameInput.getText().toString());
						progressShowActivity.this.prefsEditor.commit();
					}
					saveAs(inputPath, nameInput.getText().toString());
					scanMediaFile(inputPath);
				}
			});
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
		}

		public OpenVideoTask(String inputPath) {
			this.inputPath = inputPath;
		}
	}

	/**
	 * Renames the output to name in its folder; the recorded output path follows, so preview,
	 * share and delete act on the renamed file.
	 */
	final void saveAs(String path, String name) {
		// The new file stays in the old folder, and the typed name is used as-is, extension
		// included: "/x/out.mp4" with "clip.mp4" becomes "/x/clip.mp4", while "clip" would produce
		// a file with no extension.
		File saved = new File(new File(path).getParent(), name);
		// When renameTo returns false, the recorded path and the file stay as they were, and
		// nothing is reported.
		if (new File(path).renameTo(saved)) {
			CrashPrefs.setString(progressShowActivity.this, CrashPrefs.outputPathKey, saved.getPath());
			scanMediaFile(saved.getPath());
		}
	}

	/**
	 * Closes the other listed screens, shows the interstitial if it is loaded, and finishes this
	 * screen.
	 */
	final class DoneClickListener implements View.OnClickListener {
		public final void onClick(View view) {
			finishOtherActivities();
			if (AdsHelper.interstitialAd.loader.isLoaded())
				AdsHelper.interstitialAd.show();
			finish();
		}
	}
	/**
	 * Finishes each of the four screens whose static instance is set; a null instance is skipped.
	 */
	public final void finishOtherActivities() {
		if (ActivityExitApp.instance != null)
			ActivityExitApp.instance.finish();
		
		if (GalleryActivityNew.instance != null)
			GalleryActivityNew.instance.finish();
		
		if (ActivityOutputFragmentNew.instance != null)
			ActivityOutputFragmentNew.instance.finish();
		
		if (AddMusicActivity.instance != null)
			AddMusicActivity.instance.finish();		
	}

		@Override
			protected void onPause() {
					super.onPause();
				}

				@Override
				protected void onRestart() {
					Log.e("progressActivity", "progressshowActivity onRestart rowan");
					super.onRestart();
				}

				/**
				 * Runs when the screen is destroyed.
				 */
				@Override
				@SuppressLint("ClickableViewAccessibility")
				protected void onDestroy() {
					if(nativeAd !=null){
						nativeAd.destroy();
					}
					// The screen-on lock, the polling thread and the preview player end with
					// this screen.
					if (wakeLock != null && wakeLock.isHeld())
						wakeLock.release();
					keepPolling = false;
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					
					Log.e("ProgressActivity", "ProgressActivity Ondestroy rowan");
					// Marks a normal end, undoing the true value that onStop wrote.
					CrashPrefs.setBoolean(this,CrashPrefs.crashFlagKey, false);
					super.onDestroy();
					try {
						// Unregistering last, inside a try, covers flags that registered no
						// receiver, since unregistering an unknown receiver throws
						// IllegalArgumentException.
						unregisterReceiver(ffmpegReceiver);
					} catch (Exception e2) {

					}
				}

				/**
				 * Clears the crash flag, then checks whether the worker pid recorded in onCreate
				 * is still among the running services; the result is only logged.
				 */
				@Override
				protected void onResume() {
					CrashPrefs.setBoolean(this,
							CrashPrefs.crashFlagKey, false);
					Integer workerFound=1;
					Log.e("progressShoActivity","onresume currentprocessid=="+Applicationclass.workerPid);
					if(Applicationclass.workerPid!=0){
					ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningServiceInfo> procInfos = manager.getRunningServices(1000); 
					 int j = 0;
					 // Walks the list until an entry has the recorded pid; j then equals the index
					 // of that entry.
					 while (j < procInfos.size() && Applicationclass.workerPid != procInfos.get(j).pid)
				        {
				     j++;
				        }
					 // Not found: the whole list was passed.
					 if (j == procInfos.size())
						 workerFound=null;
					 
					 if(workerFound !=null)
						 Log.e("progressShoActivity","progress is live");
					 else
						 Log.e("progressShoActivity","progress is killed by system");
					}
					super.onResume();
				}

				@Override
				protected void onStart() {
					Log.e("progressActivity", "progressshowActivity onstart rowan");
					super.onStart();
				}

				/**
				 * Sets the crash flag and its time while the screen is stopped. onResume and
				 * onDestroy set the flag back to false, so it remains true only if neither runs
				 * afterwards.
				 */
				@Override
				protected void onStop() {
					Log.e("progressActivity", "progressshowActivity onstop rowan");
					super.onStop();
					CrashPrefs.setBoolean(this,
							CrashPrefs.crashFlagKey, true);
					CrashPrefs.setCrashTime(this,
							CrashPrefs.crashTimeKey, System.currentTimeMillis());
				}
			
				
			
				@Override
				public void onLowMemory() {
					super.onLowMemory();
					Log.e("progressActivity", "progressshowActivity low memory rowan");
				}
				/**
				 * super is not called, so Back does not close this screen; it only finishes the
				 * other listed screens.
				 */
				@Override
				public void onBackPressed() {
					finishOtherActivities();
				}


				@Override
				public void onAdClicked(Ad arg0) {

				}



				@Override
				public void onLoggingImpression(Ad arg0) {

				}



				@Override
				public void onInterstitialDisplayed(Ad arg0) {

				}



				/**
				 * Each interstitial outcome dismisses the loading dialog; onAdLoaded also shows
				 * the interstitialAd field when it is set and loaded.
				 */
				@Override
				public void onInterstitialDismissed(Ad arg0) {
					loadingDialog.dismiss();
					
				}



				@Override
				public void onError(Ad arg0, AdError arg1) {
					loadingDialog.dismiss();
					
				}



				@Override
				public void onAdLoaded(Ad arg0) {
					loadingDialog.dismiss();
					 if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					        interstitialAd.show();
					    }
					
				}

				private InterstitialAd interstitialAd;

				
				// delete file
				final class CreatedClickListener implements View.OnClickListener {
				final public void onClick(View view) {
				      showDeleteDialog(CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey), "Created");
				  }
				}
				/**
				 * Asks to delete the input at the recorded input path.
				 */
				final class OriginalClickListener implements View.OnClickListener {
				final public void onClick(View view) {
				      showDeleteDialog(CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.inputPathKey), "Original");
				  }
				}

				// Delete confirmation dialog

				public final void showDeleteDialog(final String filePath, final String text) {
				    AlertDialog.Builder builder = new AlertDialog.Builder(progressShowActivity.activeInstance);
				    builder.setTitle("Delete");
				    builder.setMessage("Do you really want to delete " + text + " Video?");
				    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialogInterface, int which) {
				    	  Log.d("delete file",filePath);
				    	  Log.d("delete file",CompletionReciever.originalPath);
				        // Compared with CompletionReciever.originalPath rather than the input path
				        // that OriginalClickListener passes, so which area is hidden depends on
				        // whether those two strings match.
				        if(filePath.equals(CompletionReciever.originalPath)) {
				          isOriginalDeleted = true;
				          originalContainer.setVisibility(View.GONE);
				        } else if(filePath.equals(CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey))) {
				          createdContainer.setVisibility(View.GONE);
				        }
				      	Log.d("delete file",""+isOriginalDeleted);
				        ContentResolver resolver = activeInstance.getContentResolver();
				        // Removes a matching row from the external audio collection only; the file
				        // itself is deleted just below.
				        resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { filePath });
				        File file = new File(filePath);
				        if(file.exists()) {
				          file.delete();
				        }

				        // Both paths are rescanned whichever file was deleted, so the media index
				        // drops whichever one is now gone.
				        scanMediaFile(CrashPrefs.getFilePath(progressShowActivity.this, CrashPrefs.outputPathKey));
				        scanMediaFile(CompletionReciever.originalPath);

				        // The label and the layout to collapse are chosen by the text argument,
				        // independently of which area was hidden above.
				        if(text.contains("Original")) {
				            // setText(int) treats the number as a string resource id; zero-sized
				            // layout params hide the layout without removing it.
				            originalLabel.setText(2131689601);
				            originalLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
				            return;
				          }

						
				        createdLabel.setText(2131689601);
				        createdLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
				        return;
				      }
				    });
				    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialogInterface, int which) {
				      }
				    });
				    builder.create().show();
				  }
}
