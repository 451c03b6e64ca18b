/*
 * Tests the progress screen that follows a save on the add-music screen, using a test video on
 * mounted storage. startedJob triggers the job from the add-music screen; finishedJob also runs
 * the AddAudioWithVideoProcess service by hand until the share panel appears. The tests then view,
 * share, rename and delete the output, cancel a running job, play an audio result in a preview
 * dialog, and check the wake lock the screen holds. The output path passes through CrashPrefs
 * under outputPathKey: the add-music screen writes it, and startedJob reads it back into out.
 */
package com.tortarex.audiovideomixer.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.fragmentexample.ActivityViewVideo;
import com.dorsalia.fragmentexamplenew.ActivityOutputFragmentNew;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.TestMedia;
import com.tortarex.audiovideomixer.addaudiotovideo.AddMusicActivity;
import com.tortarex.audiovideomixer.addaudiotovideo.Process.AddAudioWithVideoProcess;
import com.tortarex.audiovideomixer.se.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import device.MediaStoreProvider;
import unnamed.CrashPrefs;

import static com.tortarex.audiovideomixer.TestMedia.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class progressShowActivityTest {

    /**
     * The Robolectric application, used for system services, preferences and intents built outside
     * any screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File ext;
    private File video;
    /**
     * Set by startedJob, so tests can check that leaving the progress screen also finishes the
     * screen that started the job.
     */
    private AddMusicActivity musicScreen;
    /**
     * The path the job was given. It is read before the job runs, so the file may not exist yet.
     */
    private File out;

    @Before
    public void storage() {
        // Storage is marked mounted before its directory is read and the test video is written
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        MediaStoreProvider.install();
        video = TestMedia.video(new File(ext, "DCIM/clip.mp4"), 1, true);
    }

    @Test
    public void viewVideoAndPreviewOpenTheOutputInTheViewer() {
        progressShowActivity screen = finishedJob();
        // Once the job is done, the Cancel button opens the output in the video viewer and keeps
        // this screen open.
        screen.findViewById(R.id.btnCancel).performClick();
        assertViewerOf(out, shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        // Preview also opens the viewer, but it finishes both this screen and the add-music screen
        // behind it.
        screen.findViewById(R.id.btnPreview).performClick();
        assertViewerOf(out, shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
        assertTrue(musicScreen.isFinishing());
    }

    @Test
    public void sharesToTheFourAppsSavesUnderANameAndViewsTheFiles() {
        progressShowActivity screen = finishedJob();
        // Buttons and packages pair by index: each click must start an ACTION_SEND of the mp4
        // output aimed at the package at the same position.
        int[] buttons = {R.id.btnFacebook, R.id.btn_Home, R.id.btn_insta, R.id.btn_Twitter};
        String[] apps = {"com.facebook.katana", "com.twitter.android", "com.instagram.android", "com.whatsapp"};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent share = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(apps[i], share.getPackage());
            assertEquals("video/mp4", share.getType());
            // The stream extra is the file URI of the output path itself.
            assertEquals(Uri.fromFile(out), share.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        // Save as: the created video takes the name typed.
        screen.findViewById(R.id.btnSave).performClick();
        // The name dialog is posted, so the main looper is idled before the latest alert dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("holiday.mp4");
        // Confirming renames the output within its own folder. The old file is gone, and the new
        // path replaces the stored output path.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(out.getParent(), "holiday.mp4");
        assertTrue(saved.exists());
        assertFalse(out.exists());
        assertEquals(saved.getPath(), CrashPrefs.getFilePath(app, CrashPrefs.outputPathKey));

        // View Files opens the output list screen and finishes this one.
        screen.findViewById(R.id.btnView_Files).performClick();
        assertEquals(ActivityOutputFragmentNew.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deletesTheOriginalAndTheCreatedVideoThenDone() {
        progressShowActivity screen = finishedJob();
        // Tapping the original's row asks for confirmation; confirm checks the wording and accepts
        // it.
        screen.findViewById(R.id.rel_original).performClick();
        confirm("Do you really want to delete Original Video?");
        // Only the source video is removed. Its row hides and its label switches to the deleted
        // text, while the output stays.
        assertFalse(video.exists());
        assertTrue(out.exists());
        assertEquals(View.GONE, screen.findViewById(R.id.rel_original).getVisibility());
        assertEquals(screen.getString(R.string.label_file_deleted),
                ((TextView) screen.findViewById(R.id.txt_org_label)).getText().toString());

        // The created video is removed the same way, and its row hides.
        screen.findViewById(R.id.rel_created).performClick();
        confirm("Do you really want to delete Created Video?");
        assertFalse(out.exists());
        assertEquals(View.GONE, screen.findViewById(R.id.rel_created).getVisibility());

        // Done finishes this screen and the add-music screen that started the job.
        screen.findViewById(R.id.btnDone).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(musicScreen.isFinishing());
    }

    @Test
    public void cancelWhileRunningStopsTheJobAndStartsOver() throws Exception {
        // The job is started, but its service is never run, so the panel is hidden and Save is
        // disabled.
        progressShowActivity screen = startedJob();
        assertEquals(View.GONE, screen.findViewById(R.id.sharePanel).getVisibility());
        assertFalse(screen.findViewById(R.id.btnSave).isEnabled());
        // The job's process, as the device lists it, and the part of the video it has written.
        ActivityManager.RunningServiceInfo job = new ActivityManager.RunningServiceInfo();
        // The service entry carries the job's process name, the package plus the
        // add_audio_with_video_process suffix, and a pid, so the kill can be observed.
        job.process = app.getPackageName() + ":add_audio_with_video_process";
        job.pid = 4321;
        // Set through the shadow, so the listing of running services the screen reads contains
        // this entry.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(job));
        // A partly written output file, so the test can see cancel remove it.
        try (FileOutputStream part = new FileOutputStream(out)) {
            part.write(new byte[1024]);
        }

        // Cancel kills the listed pid, deletes the partial file, clears the stored path and
        // restarts at StartActivity in a fresh task.
        screen.findViewById(R.id.btnCancel).performClick();
        assertTrue(ShadowProcess.wasKilled(4321));
        assertFalse(out.exists());
        assertEquals("", CrashPrefs.getFilePath(app, CrashPrefs.outputPathKey));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void audioOutputPlaysInThePreviewDialog() {
        // A finished video-to-mp3 job, as FFmpegBroadCastReciever leaves it: its output path
        // recorded, the screen opened with flag "videotomp3", then the result received.
        File mp3 = TestMedia.audio(new File(ext, "VideoEditors/VideoTomp3/VideoEditor1.mp3"), 2);
        CrashPrefs.setString(app, CrashPrefs.outputPathKey, mp3.getPath());
        progressShowActivity screen = Robolectric.buildActivity(progressShowActivity.class,
                new Intent(app, progressShowActivity.class).putExtra("flag", "videotomp3")).setup().get();
        // The receiver's static flag marks the job done; the test then waits for the screen to
        // show its panel.
        FFmpegBroadCastReciever.finished = true;
        await(() -> screen.findViewById(R.id.sharePanel).getVisibility() == View.VISIBLE);

        // For an audio result, Preview opens a dialog titled with the file name instead of the
        // video viewer.
        screen.findViewById(R.id.btnPreview).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertEquals("VideoEditor1.mp3", ((TextView) preview.findViewById(R.id.txt_largeText)).getText().toString());
        ImageView play = preview.findViewById(R.id.imgPlay);
        // Play starts the screen's media player and swaps the icon to pause; the drawable's source
        // id is read from its shadow.
        play.performClick();
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Played to its end: the play icon is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of main-looper time play the file to its end. The player stops, and the
        // play icon returns.
        assertFalse(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Close dismisses the dialog and releases the player, which leaves the field null.
        preview.findViewById(R.id.imgClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.isShowing());
        assertNull(screen.mediaPlayer);
    }

    @Test
    public void openedFromAJobsNotificationItShowsTheResultAndKeepsTheScreenOnWhileItLives() {
        // a worker's notification opens the screen with no "flag"
        CrashPrefs.setString(app, CrashPrefs.outputPathKey, video.getPath());
        // No flag extra is set, as when a worker's notification starts the screen. The new-task
        // flag matches a start from outside an activity.
        ActivityController<progressShowActivity> shown = Robolectric.buildActivity(progressShowActivity.class,
                new Intent(app, progressShowActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
        progressShowActivity screen = shown.get();
        // The wake lock is taken during setup and must be held for as long as the screen lives.
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOn.isHeld());
        FFmpegBroadCastReciever.finished = true;
        await(() -> screen.findViewById(R.id.sharePanel).getVisibility() == View.VISIBLE);
        // With no flag, both viewer buttons open the stored output, here the source video itself.
        screen.findViewById(R.id.btnCancel).performClick();
        assertViewerOf(video, shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.btnPreview).performClick();
        assertViewerOf(video, shadowOf(screen).getNextStartedActivity());
        // Taking the screen through pause, stop and destroy releases the wake lock.
        shown.pause().stop().destroy();
        assertFalse(screenOn.isHeld());
    }

    /** The add-music screen's Save (video volume only), and the progress screen it opens. */
    private progressShowActivity startedJob() {
        // Opens add-music with the test video. Save, with only the video-volume setting, starts
        // the job and stores its output path.
        musicScreen = Robolectric.buildActivity(AddMusicActivity.class,
                new Intent(app, AddMusicActivity.class).putExtra("videouri", video.getPath())).setup().get();
        musicScreen.findViewById(R.id.save_button).performClick();
        // The path is read right after Save, before anything has written it.
        out = new File(CrashPrefs.getFilePath(app, CrashPrefs.outputPathKey));
        // The progress screen is built from the very intent the add-music screen started.
        return Robolectric.buildActivity(progressShowActivity.class, shadowOf(musicScreen).getNextStartedActivity())
                .setup().get();
    }

    /** The same, with the job run by the host to its end: the result panel is shown. */
    private progressShowActivity finishedJob() {
        progressShowActivity screen = startedJob();
        // Runs the queued service intent as the host would: create, then one start command with
        // start id 1.
        Robolectric.buildService(AddAudioWithVideoProcess.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // The result reaches the screen asynchronously, so the test waits for the panel before
        // checking the file.
        await(() -> screen.findViewById(R.id.sharePanel).getVisibility() == View.VISIBLE);
        assertTrue(out.exists());
        return screen;
    }

    private static void assertViewerOf(File file, Intent intent) {
        // The viewer is told the file through "videofilename" and its kind through flag "video".
        assertEquals(ActivityViewVideo.class.getName(), intent.getComponent().getClassName());
        assertEquals(file.getPath(), intent.getStringExtra("videofilename"));
        assertEquals("video", intent.getStringExtra("flag"));
    }

    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message must match exactly.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting and idling the looper lets the delete finish before the test looks at the
        // files.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
