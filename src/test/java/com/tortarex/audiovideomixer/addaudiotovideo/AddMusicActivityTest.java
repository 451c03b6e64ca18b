/*
 * Tests the add-music screen from choosing a song to the mixed output. Each test puts a video and
 * a four-second 1000 Hz sine mp3 on mounted storage; the mp3 is made by the ffmpeg command line.
 * pickSong goes through the audio gallery and returns the trim dialog. The trim and the mix run
 * only when runService builds the queued service by hand. The tests then wait for the static
 * MediaFileUtils progress dialog to clear or for the progress screen's share panel to show.
 * TestMedia helpers measure the output's streams, duration and loudness within a band. drag feeds
 * synthetic touch sequences to the range bars, and the last test checks WindowedSeekBar on its
 * own.
 */
package com.tortarex.audiovideomixer.addaudiotovideo;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.TestMedia;
import com.tortarex.audiovideomixer.activity.progressShowActivity;
import com.tortarex.audiovideomixer.addaudiotovideo.Process.AddAudioWithVideoProcess;
import com.tortarex.audiovideomixer.addaudiotovideo.Process.TrimAudioProcess;
import com.tortarex.audiovideomixer.addaudiotovideo.audio.ActivityAudioGallery;
import com.tortarex.audiovideomixer.addaudiotovideo.audioseekcutter.RangeSeekBar;
import com.tortarex.audiovideomixer.addaudiotovideo.videorangeseekbar.WindowedSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import device.MediaStoreProvider;
import unnamed.SuccessFlagPrefs;
import unnamed.CrashPrefs;
import unnamed.EditorClip;
import unnamed.MediaFileUtils;

import static com.tortarex.audiovideomixer.TestMedia.await;
import static com.tortarex.audiovideomixer.TestMedia.duration;
import static com.tortarex.audiovideomixer.TestMedia.meanVolume;
import static com.tortarex.audiovideomixer.TestMedia.streams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddMusicActivityTest {

    /** The band of the song's 1000 Hz tone. */
    private static final String TONE = "bandpass=f=1000:width_type=q:w=8,bandpass=f=1000:width_type=q:w=8";

    private File ext;
    private File video;
    private File song;

    @Before
    public void media() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        MediaStoreProvider.install();
        video = TestMedia.video(new File(ext, "DCIM/clip.mp4"), 3, true);
        song = new File(ext, "Music/song.mp3");
        song.getParentFile().mkdirs();
        // ffmpeg must be on the path. The lavfi sine source writes four seconds of a 1000 Hz tone,
        // and -y overwrites any earlier file.
        TestMedia.run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=1000:duration=4",
                "-y", song.getPath());
    }

    @Test
    public void videoAndAudioBecomeAMixedVideoWithTheAudioInItsWindow() {
        AddMusicActivity screen = open();
        // The single video-volume slider at its top gives the full gain, not an infinite one.
        ((SeekBar) screen.findViewById(R.id.video_volume_seek_bar)).setProgress(100);
        // Progress 100 reads back as a left-channel volume of 1.0.
        assertEquals(1.0, shadowOf(screen.mediaPlayer).getLeftVolume(), 0.001);

        // Trim dialog: keep 1 s to 3 s of the 4 s song; Done runs the trim.
        Dialog trim = pickSong(screen);
        // The range bar is the first child of its container, so it is fetched by index.
        RangeSeekBar<?> range = (RangeSeekBar<?>) ((ViewGroup) trim.findViewById(R.id.trim_range_container)).getChildAt(0);
        // The drags assume the usable track starts 10 px in from each edge. A width of zero would
        // mean the dialog was never laid out.
        float pad = 10, track = range.getWidth() - 2 * pad;
        assertTrue(track > 0);
        // The left thumb moves from the track start to a quarter, 1 s of the 4 s song. The right
        // thumb moves from the end to three quarters, 3 s.
        drag(range, pad, pad + track * 0.25f);
        drag(range, pad + track, pad + track * 0.75f);
        assertEquals("00:00:01", ((TextView) trim.findViewById(R.id.trim_start_text)).getText().toString());
        assertEquals("00:00:03", ((TextView) trim.findViewById(R.id.trim_end_text)).getText().toString());
        trim.findViewById(R.id.trim_done_button).performClick();
        // Done queues the trim service and shows the shared progress dialog, which becomes null
        // when the trim ends.
        assertTrue(MediaFileUtils.progressDialog.isShowing());
        runService(TrimAudioProcess.class);
        await(() -> MediaFileUtils.progressDialog == null);
        // The trimmed clip lands in the hidden temp folder and lasts 3 − 1 = 2 s.
        EditorClip clip = MediaFileUtils.selectedClips.get(0);
        assertTrue(clip.audioPath.contains("/VideoEditors/.Temp/"));
        assertEquals(2.0, duration(new File(clip.audioPath)), 0.1);

        // Placement: the audio from 40 % to 70 % of the video; the video muted there, the audio
        // at full volume.
        WindowedSeekBar window = screen.findViewById(R.id.windowed_seek_bar);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.placement_layout).getVisibility());
        // The usable span leaves out a thumb width at each end. Each drag grabs a thumb half a
        // width from its stored position and ends a pixel past thumb + span × fraction, so
        // rounding lands on the percent.
        int thumb = window.leftThumbBitmap.getWidth();
        float span = window.getWidth() - 2 * thumb;
        drag(window, window.leftThumbPos - thumb / 2f, thumb + span * 0.40f + 1 - thumb / 2f);
        drag(window, window.rightThumbPos + thumb / 2f, thumb + span * 0.70f + 1 + thumb / 2f);
        // Both values are read in milliseconds of the video, within 40 ms. length holds the
        // window's end point, 70 %, not its span.
        assertEquals(0.4 * screen.mediaPlayer.getDuration(), clip.offset, 40);
        assertEquals(0.7 * screen.mediaPlayer.getDuration(), clip.length, 40);
        ((SeekBar) screen.findViewById(R.id.inside_volume_seek_bar)).setProgress(0);
        ((SeekBar) screen.findViewById(R.id.audio_volume_seek_bar)).setProgress(100);

        // Save: the mix runs while the progress screen waits, then shows its result panel.
        progressShowActivity progress = save(screen);
        // The mix service runs only now, while the progress screen is already open and waiting.
        runService(AddAudioWithVideoProcess.class);
        await(() -> progress.findViewById(R.id.sharePanel).getVisibility() == View.VISIBLE);
        // When the mix is done, the Cancel button is relabelled View Video and the stored success
        // flag is 2; the failure test expects 3.
        assertEquals("View Video", ((TextView) progress.findViewById(R.id.btnCancel)).getText().toString());
        assertEquals(2, SuccessFlagPrefs.getInstance(screen).getSuccessFlagVideo());

        File out = new File(CrashPrefs.getFilePath(screen, CrashPrefs.outputPathKey));
        // The output lands under VideoEditors/AddAudio, at the path stored in CrashPrefs.
        assertTrue(out.getPath().startsWith(new File(ext, "VideoEditors/AddAudio").getPath()));
        assertEquals("video,audio", streams(out));
        // Both streams are present, and the length matches the source within 0.15 s.
        assertEquals(duration(video), duration(out), 0.15);
        // The song (1000 Hz) sounds inside the window (1 s to 2 s) only; the video's own tone
        // goes on outside it.
        double inside = meanVolume(out, 1.1, 0.8, TONE), before = meanVolume(out, 0.1, 0.8, TONE),
                after = meanVolume(out, 2.1, 0.8, TONE);
        // Each sample lasts 0.8 s, starting at 0.1, 1.1 and 2.1 s. The middle one lies in the
        // window; the other two must be at least 30 dB quieter than it.
        assertTrue("inside " + inside + " dB", inside > -40);
        assertTrue("before " + before + " dB", before < inside - 30);
        assertTrue("after " + after + " dB", after < inside - 30);
    }

    @Test
    public void trimDialogRefusesUnderOneSecondPreviewsAndCancelDropsTheAudio() {
        AddMusicActivity screen = open();
        Dialog trim = pickSong(screen);
        RangeSeekBar<?> range = (RangeSeekBar<?>) ((ViewGroup) trim.findViewById(R.id.trim_range_container)).getChildAt(0);
        float pad = 10, track = range.getWidth() - 2 * pad;

        // Half a second is refused with the message; nothing is trimmed.
        drag(range, pad + track, pad + track * 0.125f);
        trim.findViewById(R.id.trim_done_button).performClick();
        assertEquals(screen.getString(R.string.longer_trim_video), ShadowToast.getTextOfLatestToast());
        // A refused trim queues no service and keeps the dialog open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(trim.isShowing());

        // Play previews the selection from its start; a second tap pauses.
        drag(range, pad + track * 0.125f, pad + track * 0.75f);
        drag(range, pad, pad + track * 0.25f);
        trim.findViewById(R.id.trim_play_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.previewPlayer.isPlaying());
        // The preview seeks to the selection start, 1000 ms, within 50 ms.
        assertEquals(1000, screen.previewPlayer.getCurrentPosition(), 50);
        trim.findViewById(R.id.trim_play_button).performClick();
        assertFalse(screen.previewPlayer.isPlaying());
        // A thumb held before a tap on play and let go during the preview: the preview pauses and
        // the range bar stays in view.
        long t = SystemClock.uptimeMillis();
        // A down on the left thumb with no up yet, so a touch is in progress when play is tapped.
        range.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pad + track * 0.25f, range.getHeight() / 2f, 0));
        trim.findViewById(R.id.trim_play_button).performClick();
        assertTrue(screen.previewPlayer.isPlaying());
        // The up arrives during playback and pauses it.
        range.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pad + track * 0.3f, range.getHeight() / 2f, 0));
        assertFalse(screen.previewPlayer.isPlaying());
        assertEquals(View.VISIBLE, range.getVisibility());

        // Cancel: no audio any more, the screen is back to the video alone.
        trim.findViewById(R.id.trim_cancel_button).performClick();
        // Cancel closes the dialog and empties the selected clips, which hides the placement
        // controls again.
        assertFalse(trim.isShowing());
        assertTrue(MediaFileUtils.selectedClips.isEmpty());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.placement_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_volume_layout).getVisibility());
        // The video view resumes playing.
        assertTrue(((VideoView) screen.findViewById(R.id.add_music_video_view)).isPlaying());
    }

    @Test
    public void failedTrimEndsTheWait() {
        AddMusicActivity screen = open();
        Dialog trim = pickSong(screen);
        RangeSeekBar<?> range = (RangeSeekBar<?>) ((ViewGroup) trim.findViewById(R.id.trim_range_container)).getChildAt(0);
        // Half the track selects 0 s to 2 s, a valid length, so the trim is attempted.
        drag(range, 10, 10 + (range.getWidth() - 20) * 0.5f);
        // The song is gone when the trim runs, so it fails. The progress dialog must still clear,
        // and the trim dialog closes.
        song.delete();
        trim.findViewById(R.id.trim_done_button).performClick();
        runService(TrimAudioProcess.class);
        await(() -> MediaFileUtils.progressDialog == null);
        assertFalse(trim.isShowing());
    }

    @Test
    public void failedMixClosesTheProgressScreenAndSaysSo() {
        AddMusicActivity screen = open();
        progressShowActivity progress = save(screen);
        // The video is deleted after Save, so the mix fails once its service runs.
        video.delete();
        runService(AddAudioWithVideoProcess.class);
        // The progress screen finishes itself on failure.
        await(progress::isFinishing);
        // The service's own toast may come after it.
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.somethingwentwrong)));
        // Failure stores 3, and no file remains at the stored output path.
        assertEquals(3, SuccessFlagPrefs.getInstance(screen).getSuccessFlagVideo());
        assertFalse(new File(CrashPrefs.getFilePath(screen, CrashPrefs.outputPathKey)).exists());
    }

    @Test
    public void windowBarPutsThumbsAtTheirPercentsAndKeepsItsWidthAtTheEdges() {
        WindowedSeekBar bar = new WindowedSeekBar(RuntimeEnvironment.getApplication());
        int thumb = bar.leftThumbBitmap.getWidth();
        // The bar is outside any layout, so its width is set directly: a 400 px track plus a thumb
        // on each side, making one percent 4 px.
        bar.setViewWidth(400 + 2 * thumb);
        int[] percents = new int[2];
        bar.setSeekBarChangeListener(new WindowedSeekBar.SeekBarChangeListener() {
            public void onRangeChanged(int left, int right, int state) {
                percents[0] = left;
                percents[1] = right;
            }

            public void onTouchStateChanged(int state) {
            }
        });
        // Either setter raises the percent by one; the bar then reads back what it was given.
        bar.setRightThumb(89);
        bar.setLeftThumb(59);
        // The window is now 60 % to 90 %, 30 % of 400 px, or 120 px wide.
        assertEquals(90, percents[1]);
        assertEquals(60, percents[0]);

        // A quick slide of the window past an edge stops it there, as wide as it was.
        drag(bar, bar.leftThumbPos + 2, bar.rightThumbPos - 2);
        assertEquals(100, percents[1]);
        assertEquals(120, bar.rightThumbPos - bar.leftThumbPos);
        // The window is now 10 % to 40 %. Dragging it 116 px left would reach −19 %, so it stops
        // at 0 %, still 120 px wide.
        bar.setLeftThumb(9);
        bar.setRightThumb(39);
        drag(bar, bar.rightThumbPos - 2, bar.leftThumbPos + 2);
        assertEquals(0, percents[0]);
        assertEquals(120, bar.rightThumbPos - bar.leftThumbPos);
    }

    /** The screen as VideoGridAdapter starts it; the device prepares its video. */
    private AddMusicActivity open() {
        // The video path goes in the "videouri" extra, and setup runs the screen through to
        // visible.
        return Robolectric.buildActivity(AddMusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddMusicActivity.class)
                        .putExtra("videouri", video.getPath())).setup().get();
    }

    @Test
    public void audioGalleryWithoutAMediaProviderListsNothing() {
        // With null registered for the media authority, the gallery finds no provider and must
        // show an empty list.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        ActivityAudioGallery gallery = Robolectric.buildActivity(ActivityAudioGallery.class).setup().get();
        assertEquals(0, ((ListView) gallery.findViewById(R.id.audio_list)).getAdapter().getCount());
    }

    /** Add audio: the gallery lists the song, a tap picks it; returns the trim dialog. */
    private Dialog pickSong(AddMusicActivity screen) {
        screen.findViewById(R.id.add_audio_button).performClick();
        // The gallery is started for a result. The test builds it from that intent and later
        // returns its result code.
        Intent galleryIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityAudioGallery gallery = Robolectric.buildActivity(ActivityAudioGallery.class, galleryIntent).setup().get();
        ListView list = gallery.findViewById(R.id.audio_list);
        assertEquals(1, list.getAdapter().getCount());
        // getView fills a row, so the song's displayed name can be checked.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("song.mp3", ((TextView) row.findViewById(R.id.txt_audio_name)).getText().toString());
        // Tapping the row picks the song and finishes the gallery.
        list.performItemClick(row, 0, 0);
        assertTrue(gallery.isFinishing());
        // The result code is delivered with no data intent. The looper is then idled so the trim
        // dialog the screen posts is showing.
        shadowOf(screen).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog trim = ShadowDialog.getLatestDialog();
        assertTrue(trim.isShowing());
        return trim;
    }

    /** Save; returns the progress screen it opens. */
    private static progressShowActivity save(AddMusicActivity screen) {
        screen.findViewById(R.id.save_button).performClick();
        Intent progressIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(progressShowActivity.class.getName(), progressIntent.getComponent().getClassName());
        // The progress screen must be told it is an "audio" job.
        assertEquals("audio", progressIntent.getStringExtra("flag"));
        return Robolectric.buildActivity(progressShowActivity.class, progressIntent).setup().get();
    }

    /** Runs the service that the screen asked for, as the host would. */
    private static void runService(Class<? extends Service> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // A wrong or missing service start fails here, before anything is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // create must run before the start command; flags 0 and start id 1.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    /** A finger drag on a view, from x to x (view coordinates). */
    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // A down, two moves and an up over 150 ms at the view's vertical middle. The midpoint move
        // keeps each step half the distance.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
    }
}
