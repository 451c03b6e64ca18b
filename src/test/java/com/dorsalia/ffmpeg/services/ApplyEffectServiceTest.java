/*
 * Tests ApplyEffectService by starting it under Robolectric, collecting the "success" extra of
 * each broadcast on the effect action, and waiting until the service stops itself. Each test then
 * checks the broadcast list, the stored and reported flag (2 after success, 3 after failure), and
 * the output's streams, size, duration and one sampled pixel, using the TestMedia helpers. The
 * preview value passed in decides the output size: 0 gives 360x270 and 1 gives 960x720 here.
 */
package com.dorsalia.ffmpeg.services;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.SuccessFlagPrefs;

import static com.tortarex.audiovideomixer.TestMedia.await;
import static com.tortarex.audiovideomixer.TestMedia.duration;
import static com.tortarex.audiovideomixer.TestMedia.pixel;
import static com.tortarex.audiovideomixer.TestMedia.reportedFlag;
import static com.tortarex.audiovideomixer.TestMedia.size;
import static com.tortarex.audiovideomixer.TestMedia.streams;
import static com.tortarex.audiovideomixer.TestMedia.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyEffectServiceTest {

    /**
     * A fresh folder for each test holds both the generated input and the service's output.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Broadcast values in arrival order; comparing its toString with "[success]" proves exactly
     * one report was sent.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Intent of the service that stopped, filled in by the await condition in apply.
     */
    private Intent stopped;

    /** Starts the service with the extras startProcessing("effect") sends: 1 s from second 1. */
    private void apply(File in, File out, String effect, int previewVal) {
        // Registered before the service starts so its report cannot be missed; each call adds a
        // new receiver to the application.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("success"));
            }
        }, new IntentFilter("com.dorsalia.ffmpeg.applyeffectfilter"));
        Intent intent = new Intent(app, ApplyEffectService.class)
                .putExtra("videoUri", in.getPath())
                .putExtra("startTime", "00:00:01")
                .putExtra("endTime", "00:00:01")
                .putExtra("outputPath", out.getPath())
                .putExtra("effectName", effect)
                .putExtra("previewVal", previewVal);
        // Only create and startCommand run, with start flags 0 and start id 1; the test then
        // relies on the service stopping itself.
        Robolectric.buildService(ApplyEffectService.class, intent).create().startCommand(0, 1);
        // Polls until the shadow application records a stopped service and keeps that intent, so
        // the test waits for the work to finish.
        await(() -> (stopped = shadowOf(app).getNextStoppedService()) != null);
        // Receivers registered on the application get their broadcasts through the main looper, so
        // it is idled before results is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the stop came from this service and not from some other component.
        assertEquals(ApplyEffectService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void namedEffectFiltersThePreviewSizedClipAndKeepsTheSound() {
        File out = new File(tmp.getRoot(), "gray.mp4");
        // A 3 s input with sound, and preview value 0, which leads to the smaller 360x270 output
        // checked below.
        apply(video(new File(tmp.getRoot(), "in.mp4"), 3, true), out, "gray_scale", 0);
        assertEquals("[success]", results.toString());
        // Both the stored preference and the value read by reportedFlag must be 2 after a success.
        assertEquals(2, SuccessFlagPrefs.getInstance(app).getSuccessFlagVideo());
        assertEquals(2, reportedFlag(app));
        assertEquals("video,audio", streams(out));
        assertEquals("360x270", size(out));
        assertEquals(1.0, duration(out), 0.15);
        // a green bar of the test pattern comes out grey
        int[] rgb = pixel(out, 0.5, 247, 90);
        // Grey means the three channels sit within 12 of each other.
        assertTrue(Math.abs(rgb[0] - rgb[1]) < 12 && Math.abs(rgb[1] - rgb[2]) < 12);
    }

    @Test
    public void unknownEffectPassesTheFullSizedClipThrough() {
        File out = new File(tmp.getRoot(), "plain.mp4");
        // A silent input, an effect name the service does not know, and preview value 1.
        apply(video(new File(tmp.getRoot(), "mute.mp4"), 3, false), out, "no_such_effect", 1);
        assertEquals("[success]", results.toString());
        // The input has no audio, so the output has only a video stream.
        assertEquals("video", streams(out));
        assertEquals("960x720", size(out));
        // the same bar keeps its colour
        int[] rgb = pixel(out, 0.5, 660, 240);
        assertTrue(rgb[1] > 200 && rgb[0] < 60 && rgb[2] < 60);
    }

    @Test
    public void missingInputReportsFailure() {
        File out = new File(tmp.getRoot(), "none.mp4");
        // The input file is never created, so the service must report failure.
        apply(new File(tmp.getRoot(), "absent.mp4"), out, "Sepia", 0);
        assertEquals("[fail]", results.toString());
        assertEquals(3, SuccessFlagPrefs.getInstance(app).getSuccessFlagVideo());
        assertEquals(3, reportedFlag(app));
        // A failed run leaves no output file behind.
        assertFalse(out.exists());
    }
}
