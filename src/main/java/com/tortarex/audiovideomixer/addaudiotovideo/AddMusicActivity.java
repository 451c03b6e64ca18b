/*
 * Lays at most one audio clip over a video and hands the mix to a background service. onCreate
 * plays the video, and VideoPreparedListener then supplies the duration and the player that the
 * volume code drives. From then on, a 100 ms VideoUpdater loop keeps the seek bar and the live
 * video gain current. The gallery's OK result opens placement and the trim dialog, whose Done can
 * swap the clip's audioPath for a trimmed temp file. All listeners share state through
 * MediaFileUtils.selectedClips (zero or one clip) and the activity's volume fields, which
 * saveVideo packs into a map.
 */
package com.tortarex.audiovideomixer.addaudiotovideo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;
import android.widget.VideoView;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.activity.progressShowActivity;
import com.tortarex.audiovideomixer.addaudiotovideo.Process.AddAudioWithVideoProcess;
import com.tortarex.audiovideomixer.addaudiotovideo.Process.TrimAudioProcess;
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
 */
public class AddMusicActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
     */
    public static AddMusicActivity instance;

    String videoPath;
    VideoView videoView;
    MediaPlayer mediaPlayer;
    long duration;
    SeekBar videoSeekBar;
    TextView currentTimeLabel;
    TextView durationLabel;
    /**
     * clipStart and clipEnd are the ms span the placement thumbs' percentages map onto: 0 and,
     * once prepared, the whole video duration.
     */
    long clipStart = 0;
    long clipEnd;
    TextView clipStartLabel;
    TextView clipEndLabel;
    TextView actionLabel;
    /**
     * Formatted in UTC (see onCreate), so a ms count prints as elapsed time, e.g. 15000 gives
     * 00:00:15.
     */
    SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
    // Video volumes, 0 to 99 (see the sliders): outsideVolume outside the audio window, insideVolume
    // inside it, videoVolume with no audio.
    int videoVolume = 99;
    int outsideVolume = 99;
    int insideVolume = 99;
    int pendingVolume = 99;
    /**
     * Last gain applied to the video player, from the same log curve used by the sliders.
     */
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
    Handler previewHandler = new Handler();
    PreviewUpdater previewUpdater = new PreviewUpdater();
    MediaPlayer previewPlayer;
    boolean playingAudio;
    ImageButton playButton;
    RangeSeekBar<Integer> rangeSeekBar;
    RangeSeekBarPlay<Integer> playMarker;
    TextView startTimeLabel;
    TextView endTimeLabel;
    TextView selectionLabel;
    /**
     * Trim selection in ms within the audio, written by TrimRangeListener and read by the preview
     * and Done.
     */
    int selectionStart;
    int selectionEnd;
    /**
     * The clip's audio path as a Uri; the preview player and the trim service both read it through
     * toString().
     */
    Uri sourceUri;

    TrimAudioBroadcast trimReceiver = new TrimAudioBroadcast();
    AddAudioWithVideoBroadcast addAudioReceiver = new AddAudioWithVideoBroadcast();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);
        instance = this;
        // Empties the shared clip list so saveVideo and the listeners see no audio until the
        // gallery makes a new clip.
        MediaFileUtils.selectedClips.clear();
        // Without UTC, the device's zone offset would be added when ms durations are formatted as
        // clock times.
        timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        videoPath = getIntent().getStringExtra("videouri");

        videoView = findViewById(R.id.add_music_video_view);
        videoSeekBar = findViewById(R.id.video_seek_bar);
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
        windowedSeekBar.setSeekBarChangeListener(new PlacementListener(this,
                (TextView) findViewById(R.id.left_thumb_text), (TextView) findViewById(R.id.right_thumb_text)));
        ((SeekBar) findViewById(R.id.video_volume_seek_bar)).setOnSeekBarChangeListener(new VideoVolumeListener(this));
        ((SeekBar) findViewById(R.id.inside_volume_seek_bar)).setOnSeekBarChangeListener(new InsideVolumeListener(this));
        ((SeekBar) findViewById(R.id.outside_volume_seek_bar)).setOnSeekBarChangeListener(new OutsideVolumeListener(this));
        audioVolumeBar.setOnSeekBarChangeListener(new AudioVolumeListener());
        videoSeekBar.setOnSeekBarChangeListener(new VideoSeekListener());
        findViewById(R.id.video_play_button).setOnClickListener(new VideoPlayClickListener());
        findViewById(R.id.add_audio_button).setOnClickListener(new AddAudioClickListener());
        findViewById(R.id.save_button).setOnClickListener(new SaveClickListener());

        // The services send their results as plain broadcasts, which only a registered receiver
        // gets.
        registerReceiver(trimReceiver, new IntentFilter("com.dorsalia.TrimAudio"));
        // Both receivers stay registered for the activity's whole life and are unregistered in
        // onDestroy.
        registerReceiver(addAudioReceiver, new IntentFilter("com.dorsalia.AddAudio"));

        // The duration, seek bar max and player reference are only set once the video is prepared,
        // so showPlacement and the volume sliders depend on this callback having run.
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    /**
     * ActivityAudioGallery answers RESULT_OK after it has made the one selected clip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any OK result is taken to mean selectedClips holds
        // exactly one clip.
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
        // The null token removes every pending VideoUpdater and PreviewUpdater post, so neither
        // loop touches views after destruction.
        videoHandler.removeCallbacksAndMessages(null);
        previewHandler.removeCallbacksAndMessages(null);
        if (previewPlayer != null) previewPlayer.release();
        videoView.stopPlayback();
    }

    /**
     * Shows the placement bar and the window's volume sliders for the selected clip. The window
     * goes from the clip's offset to its length, both in ms on the video.
     */
    void showPlacement() {
        // Needs duration from VideoPreparedListener; with duration 0 the percentages would divide
        // by zero. Example: offset 15000 and length 30000 on a 60000 ms video put the thumbs at 25
        // and 50.
        EditorClip clip = MediaFileUtils.selectedClips.get(0);
        videoVolumeLayout.setVisibility(View.INVISIBLE);
        placementLayout.setVisibility(View.VISIBLE);
        // setProgress also fires AudioVolumeListener, which writes the same value back into the
        // clip.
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
        // The video is paused so only the audio preview is heard while the dialog is open.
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

        // Both bars span 0 to the audio duration in ms and share one FrameLayout; the disabled
        // marker sits on top and only shows progress during preview.
        rangeSeekBar = new RangeSeekBar<>(0, (int) clip.audio.duration, this);
        playMarker = new RangeSeekBarPlay<>(0, (int) clip.audio.duration, this);
        playMarker.setEnabled(false);
        playMarker.setVisibility(View.INVISIBLE);
        FrameLayout container = dialog.findViewById(R.id.trim_range_container);
        container.addView(rangeSeekBar);
        container.addView(playMarker);
        TrimRangeListener rangeListener = new TrimRangeListener(this);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeListener);
        // Sets the labels and the selection to the whole audio.
        rangeListener.onRangeChanged(0, (int) clip.audio.duration);

        playButton.setOnClickListener(new PreviewPlayClickListener(this));
        dialog.findViewById(R.id.trim_cancel_button).setOnClickListener(new TrimCancelClickListener(this));
        dialog.findViewById(R.id.trim_done_button).setOnClickListener(new TrimDoneClickListener(this));
        dialog.setOnCancelListener(new TrimDialogCancelListener(this));
        dialog.show();
    }

    /**
     * Plays the selection from its start, or pauses it. The selector is hidden while the marker
     * shows the position.
     */
    void togglePreview() throws Exception {
        // Pause path: the player is kept prepared, so the next play only seeks and starts again.
        if (playingAudio) {
            previewPlayer.pause();
            playButton.setBackgroundResource(R.drawable.ic_play);
            stopPreviewUpdates();
            return;
        }
        // The player is created and prepared synchronously on first play and reused until Done,
        // Cancel or dismissal releases it.
        if (previewPlayer == null) {
            previewPlayer = new MediaPlayer();
            previewPlayer.setDataSource(sourceUri.toString());
            previewPlayer.prepare();
        }
        // Each play restarts at the selection's start rather than resuming, so the preview always
        // covers the chosen range.
        previewPlayer.seekTo(selectionStart);
        previewPlayer.start();
        playButton.setBackgroundResource(R.drawable.scr_pause);
        playingAudio = true;
        playMarker.setVisibility(View.VISIBLE);
        previewHandler.post(previewUpdater);
    }

    /**
     * Stops the preview updates; the player itself is left alone and may be null.
     */
    void stopPreviewUpdates() {
        // Also shows the range bar that PreviewPlayClickListener hid before the preview started.
        previewHandler.removeCallbacks(previewUpdater);
        playingAudio = false;
        rangeSeekBar.setVisibility(View.VISIBLE);
        playMarker.setVisibility(View.INVISIBLE);
    }

    void startVideoUpdates() {
        // Removing before posting keeps a single 100 ms chain running even if this is called
        // again.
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
        // Two cases: with a clip, the outside and inside window volumes and the clip's placement
        // are sent; without one, the whole-video volume and a window of 0 to duration.
        boolean hasAudio = MediaFileUtils.selectedClips.size() == 1;
        EditorClip clip = hasAudio ? MediaFileUtils.selectedClips.get(0) : null;
        // The output keeps the input's extension, taken after the last dot of videoPath.
        String out = MediaFileUtils.getOutputPath("AddAudio" + System.currentTimeMillis(),
                videoPath.substring(videoPath.lastIndexOf(".") + 1));
        HashMap<String, String> inputData = new HashMap<>();
        inputData.put("video_inputpath", videoPath);
        inputData.put("audio_inputpath", hasAudio ? clip.audioPath : null);
        inputData.put("audio_volume", "" + (hasAudio ? clip.volume : 0));
        inputData.put("video_volume", "" + (hasAudio ? outsideVolume : videoVolume));
        inputData.put("selected_video_volume", "" + insideVolume);
        inputData.put("audio_start_time", "" + (hasAudio ? clip.offset : 0));
        inputData.put("audio_end_time", "" + (hasAudio ? clip.length : duration));
        // "trim" when the trim-video box is ticked, otherwise "mix"; AddAudioWithVideoProcess
        // receives it under "flag".
        inputData.put("flag", trimVideoCheck.isChecked() ? "trim" : "mix");
        inputData.put("progress", "0");
        inputData.put("video_outputpath", out);

        MediaFileUtils.outputPath = out;
        CrashPrefs.setString(this, CrashPrefs.outputPathKey, out);
        CrashPrefs.setString(this, CrashPrefs.inputPathKey, videoPath);
        // Counters and flags shared with the receivers are reset before the service starts, so
        // results left from an earlier run are not counted for this one.
        AddAudioWithVideoBroadcast.handledCount = 0;
        FFmpegBroadCastReciever.finished = false;
        CompletionReciever.originalPath = videoPath;
        startService(new Intent(this, AddAudioWithVideoProcess.class).putExtra("input_data", inputData));
        startActivity(new Intent(this, progressShowActivity.class).putExtra("flag", "audio"));
    }

    /**
     * Every 100 ms: the position on the bar and label, and the video gain of the part it is in
     * (inside the audio window or outside it).
     */
    final class VideoUpdater implements Runnable {
        public final void run() {
            int position = videoView.getCurrentPosition();
            videoSeekBar.setProgress(position);
            currentTimeLabel.setText(MediaFileUtils.formatTime(position));
            if (MediaFileUtils.selectedClips.size() == 1 && videoView.isPlaying()) {
                EditorClip clip = MediaFileUtils.selectedClips.get(0);
                // The window is inclusive at both ends, offset to length in ms on the video.
                // Example: offset 15000, length 30000; position 20000 uses insideVolume and 40000
                // uses outsideVolume.
                int volume = position >= clip.offset && position <= clip.length ? insideVolume : outsideVolume;
                // Log curve from 0 to 99 onto gain: 0 gives 0, 90 gives 1 - ln10/ln100 = 0.5, 50
                // gives about 0.15, and 99 gives 1.
                volumeGain = (float) (1.0 - Math.log(100 - volume) / Math.log(100.0));
                mediaPlayer.setVolume(volumeGain, volumeGain);
            }
            // Reposts unconditionally; only onDestroy or startVideoUpdates removes this loop.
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
            // Two stop conditions: reaching selectionEnd (e.g. position 30050 with end 30000), or
            // the player having stopped by itself at the audio's end.
            if (position >= selectionEnd || !previewPlayer.isPlaying()) {
                previewPlayer.pause();
                playButton.setBackgroundResource(R.drawable.ic_play);
                stopPreviewUpdates();
            } else {
                previewHandler.postDelayed(this, 100);
            }
        }
    }

    final class WindowLayoutListener implements View.OnLayoutChangeListener {
        public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                         int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The bar receives its pixel width on every layout change, not only the first.
            windowedSeekBar.setViewWidth(right - left);
        }
    }

    final class AudioVolumeListener implements SeekBar.OnSeekBarChangeListener {
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Assumes a clip is present; the slider lives in the placement layout, which
            // showPlacement shows only after a clip is made.
            MediaFileUtils.selectedClips.get(0).volume = progress;
        }

        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        public final void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    final class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; the VideoUpdater's own setProgress calls come with fromUser
            // false and so don't cause a seek every 100 ms.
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
            // Request code 1 is not read back; onActivityResult reacts to the result code alone.
            startActivityForResult(new Intent(AddMusicActivity.this, ActivityAudioGallery.class), 1);
        }
    }

    final class SaveClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            saveVideo();
        }
    }

    static final class PlacementListener implements WindowedSeekBar.SeekBarChangeListener {

        final TextView leftLabel;
        final TextView rightLabel;

        final AddMusicActivity activity;

        PlacementListener(AddMusicActivity activity, TextView leftLabel, TextView rightLabel) {
            this.activity = activity;
            this.leftLabel = leftLabel;
            this.rightLabel = rightLabel;


        }

        @Override
        public final void onTouchStateChanged(int actionState) {
            // State 2 is treated as the end of a touch; the other states leave the label
            // unchanged.
            if (actionState == 2)
                activity.actionLabel.setText("Action Stop " + actionState);
        }

        @Override
        public final void onRangeChanged(int leftThumb, int rightThumb, int actionState) {
            leftLabel.setText("Thumb 1 Value :" + leftThumb + " % ");
            rightLabel.setText("Thumb 2 Value :" + rightThumb + " %");
            // Thumbs are percentages of clipStart to clipEnd. Example: a 60000 ms span with thumbs
            // 25 and 50 gives 15000 and 30000 ms.
            double partLength = activity.clipEnd - activity.clipStart;

            double startPosition = (partLength / 100.0 * leftThumb) + activity.clipStart;
            double endPosition = (partLength / 100.0 * rightThumb) + activity.clipStart;
            activity.clipStartLabel.setText(activity.timeFormatter.format((long) startPosition));
            activity.clipEndLabel.setText(activity.timeFormatter.format((long) endPosition));

            // Only state 2 (touch released) commits the positions into the clip, truncated to
            // whole ms; offset takes the start and length takes the end position on the video.
            if (actionState == 1)
                activity.actionLabel.setText("Action Stop " + actionState);
            else if (actionState == 2 && MediaFileUtils.selectedClips.size() == 1) {
                MediaFileUtils.selectedClips.get(0).offset = (long) startPosition;
                MediaFileUtils.selectedClips.get(0).length = (long) endPosition;
            }
        }
    }

    static final class VideoVolumeListener implements SeekBar.OnSeekBarChangeListener {

        final AddMusicActivity activity;

        float volume;

        VideoVolumeListener(AddMusicActivity activity) {
            this.activity = activity;
            this.volume = 0.0f;
        }

        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // 100 is clamped to 99 as in the other sliders: log(0) would make the gain infinite.
                progress = progress == 100 ? 99 : progress;
                // Moving the whole-video slider resets both window volumes to the same value, so
                // the window sliders start from it.
                activity.videoVolume = progress;
                activity.pendingVolume = progress;
                activity.insideVolume = progress;
                activity.outsideVolume = progress;
                volume = (float) (1.0 - Math.log(100 - progress) / Math.log(100.0));
                // Before the video is prepared mediaPlayer is null; the exception is swallowed,
                // but the volume fields above are already set.
                activity.mediaPlayer.setVolume(volume, volume);
            } catch (Exception e) {
            }
        }

        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        public final void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    static final class InsideVolumeListener implements SeekBar.OnSeekBarChangeListener {

        final AddMusicActivity activity;

        float volume;

        InsideVolumeListener(AddMusicActivity activity) {
            this.activity = activity;
            this.volume = 0.0f;
        }

        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                progress = progress == 100 ? 99 : progress;
                activity.insideVolume = progress;
                // The new gain is applied at once only while playback is inside the window;
                // otherwise VideoUpdater applies it on entering. With no clip, get(0) throws and
                // the catch ignores it after insideVolume is stored.
                if (activity.videoView.getCurrentPosition() >= MediaFileUtils.selectedClips.get(0).offset
                        && activity.videoView.getCurrentPosition() <= MediaFileUtils.selectedClips.get(0).length
                        && activity.videoView.isPlaying()) {
                    volume = (float) (1.0 - Math.log(100 - activity.insideVolume) / Math.log(100.0));
                    activity.mediaPlayer.setVolume(volume, volume);
                }
            } catch (Exception e) {
            }

        }

        public final void onStartTrackingTouch(SeekBar seekBar) {

        }

        public final void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    static final class OutsideVolumeListener implements SeekBar.OnSeekBarChangeListener {

        final AddMusicActivity activity;

        OutsideVolumeListener(AddMusicActivity activity) {
            this.activity = activity;
        }

        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress == 100) {
                progress = 99;
            }
            // Also overwrites videoVolume, which saveVideo uses only when no clip is selected.
            activity.videoVolume = progress;
            activity.outsideVolume = progress;

            // Outside means at or after the window's end, or at or before its start (the second
            // test). At exactly offset or length the inside test also matches, and VideoUpdater
            // then applies insideVolume.
            if (activity.videoView.getCurrentPosition() >= MediaFileUtils.selectedClips.get(0).length
                    && activity.videoView.isPlaying()) {
                activity.volumeGain = (float) (1.0 - Math.log(100 - activity.outsideVolume) / Math.log(100.0));
                activity.mediaPlayer.setVolume(activity.volumeGain, activity.volumeGain);
            }
            if (activity.videoView.getCurrentPosition() <= MediaFileUtils.selectedClips.get(0).offset
                    && activity.videoView.isPlaying()) {
                activity.volumeGain = (float) (1.0 - Math.log(100 - activity.outsideVolume) / Math.log(100.0));
                activity.mediaPlayer.setVolume(activity.volumeGain, activity.volumeGain);
            }
        }

        public final void onStartTrackingTouch(SeekBar seekBar) {

        }

        public final void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    static final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

        final AddMusicActivity activity;

        VideoPreparedListener(AddMusicActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onPrepared(MediaPlayer mediaPlayer) {
            // The VideoView's internal player is kept because VideoView itself has no volume
            // control; every volume listener and VideoUpdater calls setVolume on it.
            activity.mediaPlayer = mediaPlayer;
            // The initial gain uses the same log curve. videoVolume must stay below 100 for the gain
            // to remain finite.
            float gain = (float) (1.0 - Math.log(100 - activity.videoVolume) / Math.log(100.0));
            activity.mediaPlayer.setVolume(gain, gain);
            activity.videoSeekBar.setMax(activity.mediaPlayer.getDuration());
            activity.duration = activity.mediaPlayer.getDuration();
            MediaFileUtils.timestamp = activity.duration;
            activity.startVideoUpdates();
            // Placement percentages are then measured over the whole video.
            activity.clipEnd = activity.duration;
            activity.durationLabel.setText(MediaFileUtils.formatTime((int) activity.duration));
        }
    }

    static final class TrimRangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener{

        final AddMusicActivity activity;

        TrimRangeListener(AddMusicActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onRangeChanged(Object minValue, Object maxValue) {
            // The bar was built with Integer bounds, so both values are Integer ms.
            Integer start = (Integer) minValue;
            Integer end = (Integer) maxValue;

            activity.startTimeLabel.setText(activity.timeFormatter.format(start));
            activity.endTimeLabel.setText(activity.timeFormatter.format(end));
            // Before playback the position label shows the selection's start, where the preview
            // will begin.
            activity.selectionLabel.setText(activity.timeFormatter.format(start));
            activity.selectionStart = start;
            activity.selectionEnd = end;

            // The chosen values are set back on the bar explicitly; the initial call from
            // showTrimDialog uses this to select the whole audio.
            activity.rangeSeekBar.setSelectedMinValue(start);
            activity.rangeSeekBar.setSelectedMaxValue(end);
            // Moving the range during preview pauses the player and restores the play icon, so the
            // icon matches the playback state; the range bar shows again and the play marker goes.
            if (activity.playingAudio) {
                activity.stopPreviewUpdates();
                activity.playMarker.setVisibility(View.INVISIBLE);

                activity.previewPlayer.pause();
                activity.playButton.setBackgroundResource(R.drawable.ic_play);
            }
        }
    }

    static final class PreviewPlayClickListener implements View.OnClickListener {

        final AddMusicActivity activity;

        PreviewPlayClickListener(AddMusicActivity activity) {
            this.activity = activity;
        }

        public final void onClick(View view) {
            try {
                // Hidden on both play and pause; on pause stopPreviewUpdates shows it again, so it
                // stays hidden only while audio plays.
                activity.rangeSeekBar.setVisibility(View.INVISIBLE);
                activity.togglePreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static final class TrimCancelClickListener implements View.OnClickListener {

        final AddMusicActivity activity;

        TrimCancelClickListener(AddMusicActivity activity) {
            this.activity = activity;
        }

        /**
         * The preview player is released only when one exists. The dialog is then dismissed, and the
         * null token clears every pending message and runnable on the preview handler.
         */
        public final void onClick(View view) {
            if (activity.previewPlayer != null) {
                activity.previewPlayer.release();
                activity.previewPlayer = null;
            }
            activity.dialog.dismiss();

            // With the list cleared, saveVideo takes its no-audio case, and the whole-video volume
            // slider replaces the placement controls.
            activity.clearAudio();
            activity.hidePlacement();
            activity.showVideoVolume();
            activity.resetSelection();
            activity.resumeVideo();
            activity.stopPreviewUpdates();
            activity.previewHandler.removeCallbacksAndMessages(null);
        }
    }

    static final class TrimDoneClickListener implements View.OnClickListener {

        final AddMusicActivity activity;

        TrimDoneClickListener(AddMusicActivity activity) {
            this.activity = activity;
        }

        public final void onClick(View view) {

            // The selection is stored before validation, so it is kept even when the toast below
            // rejects it.
            MediaFileUtils.selectedClips.get(0).trimStart = activity.selectionStart;
            MediaFileUtils.selectedClips.get(0).trimEnd = activity.selectionEnd;

            if (activity.previewPlayer != null) {
                activity.previewPlayer.release();
                activity.previewPlayer = null;
                activity.stopPreviewUpdates();
            }

            // The selection must span more than 1 s (the trim is sent in whole seconds). Otherwise
            // a toast is shown and the dialog stays open.
            if (activity.selectionEnd - activity.selectionStart > 1000) {
                // Only a strict sub-range is trimmed. Example: a 180000 ms audio with 0 to 180000
                // selected keeps its original path; 15000 to 45000 sends start formatTime(15000)
                // and formatTime(30000), the selection's length, as the end value.
                if (activity.selectionEnd - activity.selectionStart < MediaFileUtils.selectedClips.get(0).audio.duration) {
                    TrimAudioBroadcast.handledCount = 0;

                    String sourcePath = activity.sourceUri.toString().trim();
                    String trimmedPath = MediaFileUtils.getTempPath("trim" + System.currentTimeMillis(), sourcePath.substring(sourcePath.lastIndexOf(".") + 1, sourcePath.length()));
                    // The clip points at the trimmed file as soon as the service starts, before
                    // that file is written.
                    MediaFileUtils.selectedClips.get(0).audioPath = trimmedPath;

                    Intent intent = new Intent(activity, TrimAudioProcess.class);
                    intent.putExtra("trim_start_time", MediaFileUtils.formatTime(activity.selectionStart));
                    intent.putExtra("trim_end_time", MediaFileUtils.formatTime(activity.selectionEnd - activity.selectionStart));
                    intent.putExtra("inputpath", activity.sourceUri.toString());
                    intent.putExtra("outputpath", trimmedPath);
                    activity.startService(intent);

                    // The progress dialog is kept in MediaFileUtils, where it stays reachable
                    // after this dialog is dismissed.
                    MediaFileUtils.progressDialog = new ProgressDialog(activity);
                    MediaFileUtils.progressDialog.setTitle("Wait For Few Second");
                    MediaFileUtils.progressDialog.show();

                }
                activity.dialog.dismiss();
            } else {
                Toast.makeText(activity, activity.getString(R.string.longer_trim_video), Toast.LENGTH_SHORT).show();

            }
        }
    }

    static final class TrimDialogCancelListener implements DialogInterface.OnCancelListener {

        final AddMusicActivity activity;

        TrimDialogCancelListener(AddMusicActivity activity) {
            this.activity = activity;
        }

        public final void onCancel(DialogInterface dialogInterface) {
            // Back or an outside tap only releases the preview; unlike the Cancel button, the clip
            // stays selected and placement stays shown, with the trim values left as they were.
            if (activity.previewPlayer != null) {
                activity.previewPlayer.release();
                activity.previewPlayer = null;
                activity.stopPreviewUpdates();
            }
        }
    }
}
