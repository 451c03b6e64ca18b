package com.tortarex.audiovideomixer.addaudiotovideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.activity.progressShowActivity;
import com.tortarex.audiovideomixer.addaudiotovideo.Process.AddAudioWithVideoProcess;
import com.tortarex.audiovideomixer.addaudiotovideo.audio.ActivityAudioGallery;
import com.tortarex.audiovideomixer.addaudiotovideo.audioseekcutter.RangeSeekBar;
import com.tortarex.audiovideomixer.addaudiotovideo.audioseekcutter.RangeSeekBarPlay;
import com.tortarex.audiovideomixer.addaudiotovideo.broadcast.AddAudioWithVideoBroadcast;
import com.tortarex.audiovideomixer.addaudiotovideo.broadcast.TrimAudioBroadcast;
import com.tortarex.audiovideomixer.addaudiotovideo.videorangeseekbar.WindowedSeekBar;
import com.tortarex.audiovideomixer.videoutility.BroadcastReciever.CompletionReciever;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

import unnamed.CrashPrefs;
import unnamed.EditorClip;
import unnamed.MediaFileUtils;

/**
 * Adds one audio to the video of the "videouri" extra: pick (ActivityAudioGallery), trim (dialog),
 * place on the video (WindowedSeekBar), set the volumes, then Save starts AddAudioWithVideoProcess.
 * The listeners AddMusicActivity$N live in their own files; the members they use stay
 * package-private, and the access$NNNN methods are the ones they call.
 */
public class AddMusicActivity extends Activity {

    public static AddMusicActivity instance;

    String videoPath;
    VideoView videoView;
    MediaPlayer mediaPlayer;
    long duration;
    SeekBar progressBar;
    TextView currentTimeLabel;
    TextView durationLabel;
    long clipStart = 0;
    long clipEnd;
    TextView clipStartLabel;
    TextView clipEndLabel;
    TextView actionLabel;
    SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
    // Video volumes, 0 to 99 (see the sliders): volumeTarget outside the audio window, volumePercent
    // inside it, volumeLevel with no audio.
    int volumeLevel = 99;
    int volumeTarget = 99;
    int volumePercent = 99;
    int pendingVolume = 99;
    float volumeGain;
    WindowedSeekBar windowedSeekBar;
    View videoVolumeLayout;
    View placementLayout;
    SeekBar audioVolumeBar;
    CheckBox trimVideoCheck;
    Handler videoHandler = new Handler();
    VideoUpdater videoUpdater = new VideoUpdater();

    // Trim dialog
    Dialog dialog;
    Handler handler = new Handler();
    PreviewUpdater previewUpdater = new PreviewUpdater();
    MediaPlayer previewPlayer;
    boolean playingAudio;
    ImageButton playButton;
    RangeSeekBar<Integer> rangeSeekBar;
    RangeSeekBarPlay<Integer> playMarker;
    TextView startTimeLabel;
    TextView endTimeLabel;
    TextView selectionLabel;
    int selectionStart;
    int selectionEnd;
    Uri sourceUri;

    TrimAudioBroadcast trimReceiver = new TrimAudioBroadcast();
    AddAudioWithVideoBroadcast addAudioReceiver = new AddAudioWithVideoBroadcast();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);
        instance = this;
        MediaFileUtils.selectedClips.clear();
        timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        videoPath = getIntent().getStringExtra("videouri");

        videoView = findViewById(R.id.add_music_video_view);
        progressBar = findViewById(R.id.video_seek_bar);
        currentTimeLabel = findViewById(R.id.current_time_text);
        durationLabel = findViewById(R.id.duration_text);
        clipStartLabel = findViewById(R.id.clip_start_text);
        clipEndLabel = findViewById(R.id.clip_end_text);
        actionLabel = findViewById(R.id.action_text);
        videoVolumeLayout = findViewById(R.id.video_volume_layout);
        placementLayout = findViewById(R.id.placement_layout);
        windowedSeekBar = findViewById(R.id.windowed_seek_bar);
        audioVolumeBar = findViewById(R.id.audio_volume_seek_bar);
        trimVideoCheck = findViewById(R.id.trim_video_check);

        // The placement layout is only invisible, never gone, so the bar gets its width at the
        // first layout, before any audio is placed.
        windowedSeekBar.addOnLayoutChangeListener(new WindowLayoutListener());
        windowedSeekBar.setSeekBarChangeListener(new AddMusicActivity$7(this,
                (TextView) findViewById(R.id.left_thumb_text), (TextView) findViewById(R.id.right_thumb_text)));
        ((SeekBar) findViewById(R.id.video_volume_seek_bar)).setOnSeekBarChangeListener(new AddMusicActivity$2(this));
        ((SeekBar) findViewById(R.id.inside_volume_seek_bar)).setOnSeekBarChangeListener(new AddMusicActivity$14(this));
        ((SeekBar) findViewById(R.id.outside_volume_seek_bar)).setOnSeekBarChangeListener(new AddMusicActivity$15(this));
        audioVolumeBar.setOnSeekBarChangeListener(new AudioVolumeListener());
        progressBar.setOnSeekBarChangeListener(new VideoSeekListener());
        findViewById(R.id.video_play_button).setOnClickListener(new VideoPlayClickListener());
        findViewById(R.id.add_audio_button).setOnClickListener(new AddAudioClickListener());
        findViewById(R.id.save_button).setOnClickListener(new SaveClickListener());

        // The services send their results as plain broadcasts, which only a registered receiver
        // gets.
        registerReceiver(trimReceiver, new IntentFilter("com.dorsalia.TrimAudio"));
        registerReceiver(addAudioReceiver, new IntentFilter("com.dorsalia.AddAudio"));

        videoView.setOnPreparedListener(new AddMusicActivity$9(this));
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    /**
     * ActivityAudioGallery answers RESULT_OK after it has made the one selected clip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            showPlacement();
            showTrimDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        unregisterReceiver(trimReceiver);
        unregisterReceiver(addAudioReceiver);
        videoHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (previewPlayer != null) previewPlayer.release();
        videoView.stopPlayback();
    }

    /**
     * Shows the placement bar and the window's volume sliders for the selected clip. The window
     * goes from the clip's offset to its length, both in ms on the video.
     */
    void showPlacement() {
        EditorClip clip = MediaFileUtils.selectedClips.get(0);
        videoVolumeLayout.setVisibility(View.INVISIBLE);
        placementLayout.setVisibility(View.VISIBLE);
        audioVolumeBar.setProgress(clip.volume);
        windowedSeekBar.setLeftThumb(clip.offset * 100.0 / duration);
        windowedSeekBar.setRightThumb(clip.length * 100.0 / duration);
    }

    /**
     * The trim dialog over the whole audio. The range bar cannot be inflated, so it is built here
     * with Integer bounds in ms, with the play marker over it.
     */
    void showTrimDialog() {
        EditorClip clip = MediaFileUtils.selectedClips.get(0);
        videoView.pause();
        sourceUri = Uri.parse(clip.audioPath);
        dialog = new Dialog(this);
        dialog.setTitle(R.string.scr_trim_title);
        dialog.setContentView(R.layout.dialog_trim_audio);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        startTimeLabel = dialog.findViewById(R.id.trim_start_text);
        endTimeLabel = dialog.findViewById(R.id.trim_end_text);
        selectionLabel = dialog.findViewById(R.id.trim_selection_text);
        playButton = dialog.findViewById(R.id.trim_play_button);
        playButton.setBackgroundResource(R.drawable.ic_play);

        rangeSeekBar = new RangeSeekBar<>(0, (int) clip.audio.duration, this);
        playMarker = new RangeSeekBarPlay<>(0, (int) clip.audio.duration, this);
        playMarker.setEnabled(false);
        playMarker.setVisibility(View.INVISIBLE);
        FrameLayout container = dialog.findViewById(R.id.trim_range_container);
        container.addView(rangeSeekBar);
        container.addView(playMarker);
        AddMusicActivity$6 rangeListener = new AddMusicActivity$6(this);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeListener);
        // Sets the labels and the selection to the whole audio.
        rangeListener.onRangeChanged(0, (int) clip.audio.duration);

        playButton.setOnClickListener(new AddMusicActivity$12(this));
        dialog.findViewById(R.id.trim_cancel_button).setOnClickListener(new AddMusicActivity$10(this));
        dialog.findViewById(R.id.trim_done_button).setOnClickListener(new AddMusicActivity$11(this));
        dialog.setOnCancelListener(new AddMusicActivity$13(this));
        dialog.show();
    }

    /**
     * Plays the selection from its start, or pauses it. The selector is hidden while the marker
     * shows the position.
     */
    void togglePreview() throws Exception {
        if (playingAudio) {
            previewPlayer.pause();
            playButton.setBackgroundResource(R.drawable.ic_play);
            stopPreviewUpdates();
            return;
        }
        if (previewPlayer == null) {
            previewPlayer = new MediaPlayer();
            previewPlayer.setDataSource(sourceUri.toString());
            previewPlayer.prepare();
        }
        previewPlayer.seekTo(selectionStart);
        previewPlayer.start();
        playButton.setBackgroundResource(R.drawable.scr_pause);
        playingAudio = true;
        playMarker.setVisibility(View.VISIBLE);
        handler.post(previewUpdater);
    }

    /**
     * Stops the preview updates; the player itself is left alone and may be null.
     */
    void stopPreviewUpdates() {
        handler.removeCallbacks(previewUpdater);
        playingAudio = false;
        rangeSeekBar.setVisibility(View.VISIBLE);
        playMarker.setVisibility(View.INVISIBLE);
    }

    void startVideoUpdates() {
        videoHandler.removeCallbacks(videoUpdater);
        videoHandler.post(videoUpdater);
    }

    // The dialog's Cancel drops the audio: the screen goes back to the video alone.
    void clearAudio() {
        MediaFileUtils.selectedClips.clear();
    }

    void hidePlacement() {
        placementLayout.setVisibility(View.INVISIBLE);
    }

    void showVideoVolume() {
        videoVolumeLayout.setVisibility(View.VISIBLE);
    }

    void resetSelection() {
        selectionStart = 0;
        selectionEnd = 0;
    }

    void resumeVideo() {
        videoView.start();
    }

    /**
     * Starts the mix with the input_data map AddAudioWithVideoProcess reads, then the progress
     * screen. Without an audio only the video volume is applied.
     */
    void saveVideo() {
        boolean hasAudio = MediaFileUtils.selectedClips.size() == 1;
        EditorClip clip = hasAudio ? MediaFileUtils.selectedClips.get(0) : null;
        String out = MediaFileUtils.getOutputPath("AddAudio" + System.currentTimeMillis(),
                videoPath.substring(videoPath.lastIndexOf(".") + 1));
        HashMap<String, String> inputData = new HashMap<>();
        inputData.put("video_inputpath", videoPath);
        inputData.put("audio_inputpath", hasAudio ? clip.audioPath : null);
        inputData.put("audio_volume", "" + (hasAudio ? clip.volume : 0));
        inputData.put("video_volume", "" + (hasAudio ? volumeTarget : volumeLevel));
        inputData.put("selected_video_volume", "" + volumePercent);
        inputData.put("audio_start_time", "" + (hasAudio ? clip.offset : 0));
        inputData.put("audio_end_time", "" + (hasAudio ? clip.length : duration));
        inputData.put("flag", trimVideoCheck.isChecked() ? "trim" : "mix");
        inputData.put("progress", "0");
        inputData.put("video_outputpath", out);

        MediaFileUtils.outputPath = out;
        CrashPrefs.setString(this, CrashPrefs.outputPathKey, out);
        CrashPrefs.setString(this, CrashPrefs.inputPathKey, videoPath);
        AddAudioWithVideoBroadcast.handledCount = 0;
        FFmpegBroadCastReciever.finished = false;
        CompletionReciever.originalPath = videoPath;
        startService(new Intent(this, AddAudioWithVideoProcess.class).putExtra("input_data", inputData));
        startActivity(new Intent(this, progressShowActivity.class).putExtra("flag", "audio"));
    }

    static void access$2000(AddMusicActivity activity) {
        activity.startVideoUpdates();
    }

    static void access$6200(AddMusicActivity activity) {
        activity.clearAudio();
    }

    static void access$7000(AddMusicActivity activity) {
        activity.stopPreviewUpdates();
    }

    static void access$7500(AddMusicActivity activity) {
        activity.hidePlacement();
    }

    static void access$7600(AddMusicActivity activity) {
        activity.resumeVideo();
    }

    static void access$8100(AddMusicActivity activity) {
        activity.showVideoVolume();
    }

    static void access$8300(AddMusicActivity activity) throws Exception {
        activity.togglePreview();
    }

    static void access$8600(AddMusicActivity activity) {
        activity.previewPlayer = null;
    }

    static void access$8700(AddMusicActivity activity) {
        activity.resetSelection();
    }

    /**
     * Every 100 ms: the position on the bar and label, and the video gain of the part it is in
     * (inside the audio window or outside it).
     */
    final class VideoUpdater implements Runnable {
        public final void run() {
            int position = videoView.getCurrentPosition();
            progressBar.setProgress(position);
            currentTimeLabel.setText(MediaFileUtils.formatTime(position));
            if (MediaFileUtils.selectedClips.size() == 1 && videoView.isPlaying()) {
                EditorClip clip = MediaFileUtils.selectedClips.get(0);
                int volume = position >= clip.offset && position <= clip.length ? volumePercent : volumeTarget;
                volumeGain = (float) (1.0 - Math.log(100 - volume) / Math.log(100.0));
                mediaPlayer.setVolume(volumeGain, volumeGain);
            }
            videoHandler.postDelayed(this, 100);
        }
    }

    /**
     * Moves the play marker; at the selection's end (or the audio's) the preview pauses.
     */
    final class PreviewUpdater implements Runnable {
        public final void run() {
            int position = previewPlayer.getCurrentPosition();
            playMarker.setSelectedMaxValue(position);
            selectionLabel.setText(timeFormatter.format(position));
            if (position >= selectionEnd || !previewPlayer.isPlaying()) {
                previewPlayer.pause();
                playButton.setBackgroundResource(R.drawable.ic_play);
                stopPreviewUpdates();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    }

    final class WindowLayoutListener implements View.OnLayoutChangeListener {
        public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                         int oldLeft, int oldTop, int oldRight, int oldBottom) {
            windowedSeekBar.setViewWidth(right - left);
        }
    }

    final class AudioVolumeListener implements SeekBar.OnSeekBarChangeListener {
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            MediaFileUtils.selectedClips.get(0).volume = progress;
        }

        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        public final void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    final class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) videoView.seekTo(progress);
        }

        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        public final void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    final class VideoPlayClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            if (videoView.isPlaying()) videoView.pause();
            else videoView.start();
        }
    }

    final class AddAudioClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            videoView.pause();
            startActivityForResult(new Intent(AddMusicActivity.this, ActivityAudioGallery.class), 1);
        }
    }

    final class SaveClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            saveVideo();
        }
    }
}
