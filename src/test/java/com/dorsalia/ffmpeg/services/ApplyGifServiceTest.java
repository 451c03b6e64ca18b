/*
 * Tests ApplyGifService, which draws a frame image and any stickers over a clip, by running it
 * under Robolectric with the extras the app sends. Before the start command runs, the service's
 * filesRoot is pointed at a temporary folder where frames() has written one-image PNG sequences
 * named after the frame and sticker names. The helper waits for the service to stop itself and for
 * its broadcast, then returns the output file. Tests cover the copy path with no frame, a centred
 * frame, stickers placed over it, and a missing input.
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
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.SuccessFlagPrefs;

import static com.tortarex.audiovideomixer.TestMedia.await;
import static com.tortarex.audiovideomixer.TestMedia.duration;
import static com.tortarex.audiovideomixer.TestMedia.image;
import static com.tortarex.audiovideomixer.TestMedia.pixel;
import static com.tortarex.audiovideomixer.TestMedia.reportedFlag;
import static com.tortarex.audiovideomixer.TestMedia.size;
import static com.tortarex.audiovideomixer.TestMedia.streams;
import static com.tortarex.audiovideomixer.TestMedia.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The frame and sticker PNGs are user data under the service's filesRoot. That is the host's
 * /sdcard/..., which does not exist here (only root could make it), so each test points filesRoot
 * at a temporary folder of small PNGs.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyGifServiceTest {

    /**
     * Holds the input clip, the out.mp4 output and the files/ tree that stands in for filesRoot.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each "success" extra received, in order; one entry per run is expected.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Intent of the stopped service, set by the await condition below.
     */
    private Intent stopped;

    /** Starts the service with the extras startProcessing("filter") sends: 1 s from second 1. */
    private File apply(File in, String gifName, String... stickers) {
        // Registered before the start so the single report lands in results.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("success"));
            }
        }, new IntentFilter("com.dorsalia.ffmpeg.applygiffilter"));
        // Every run writes to the same name, so each test makes at most one call.
        File out = new File(tmp.getRoot(), "out.mp4");
        Intent intent = new Intent(app, ApplyGifService.class)
                .putExtra("videoUri", in.getPath())
                .putExtra("startTime", "00:00:01")
                .putExtra("endTime", "00:00:01")
                .putExtra("outputPath", out.getPath())
                .putExtra("gifName", gifName)
                .putExtra("effectName", "none")
                .putExtra("spdVal", "10")
                .putStringArrayListExtra("allPathStringList", new ArrayList<>(Arrays.asList(stickers)));
        // Only create() is run here so the service object exists and its filesRoot can be replaced
        // before startCommand starts the work.
        ServiceController<ApplyGifService> service = Robolectric.buildService(ApplyGifService.class, intent).create();
        // Ends in a separator; frames() writes under tmp/files/<name>/, so a gifName or sticker
        // name here matches a folder there.
        service.get().filesRoot = new File(tmp.getRoot(), "files").getPath() + "/";
        service.startCommand(0, 1);
        // Waits until the service has stopped itself and keeps the intent of that stop.
        await(() -> (stopped = shadowOf(app).getNextStoppedService()) != null);
        // Idling the main looper delivers the queued broadcast into results.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApplyGifService.class.getName(), stopped.getComponent().getClassName());
        return out;
    }

    /**
     * Writes one square PNG of the given side and colour as img0001.png in files/<name>, a
     * sequence of a single image.
     */
    private void frames(String name, int size, String color) {
        image(new File(tmp.getRoot(), "files/" + name + "/img0001.png"), size, size, color);
    }

    @Test
    public void noFrameAndNoStickersCutsByStreamCopy() {
        // Frame "none" and no stickers; the input is a 3 s clip with sound.
        File out = apply(video(new File(tmp.getRoot(), "in.mp4"), 3, true), "none");
        assertEquals("[success]", results.toString());
        assertEquals(2, SuccessFlagPrefs.getInstance(app).getSuccessFlagVideo());
        assertEquals(2, reportedFlag(app));
        assertEquals("video,audio", streams(out));
        // A stream copy keeps the input size, so the output stays at the 160x120 that video()
        // writes.
        assertEquals("160x120", size(out));
        // The wider 0.25 s margin allows for a copied cut starting on a key frame rather than
        // exactly at 1 s.
        assertEquals(1.0, duration(out), 0.25);
    }

    @Test
    public void frameIsCentredOnTheVideo() {
        // A 60 px red square named as the frame; the service scales it to the frame size noted
        // below.
        frames("frame_red", 60, "red");
        File out = apply(video(new File(tmp.getRoot(), "in.mp4"), 3, true), "frame_red");
        assertEquals("[success]", results.toString());
        assertEquals(2, reportedFlag(app));
        assertEquals("video,audio", streams(out));
        assertEquals(1.0, duration(out), 0.15);
        // 720x540 video, the 540x540 frame from x 90 to 630
        assertEquals("720x540", size(out));
        // The centre of a 720x540 output lies inside the frame span from 90 to 630, so it must be
        // red.
        assertRed(pixel(out, 0.5, 360, 270));
        // x 40 lies left of the frame's edge at 90, so that point must not be red.
        int[] left = pixel(out, 0.5, 40, 270);
        assertFalse(Arrays.toString(left), left[0] > 200 && left[1] < 60 && left[2] < 60);
    }

    @Test
    public void stickersAreDrawnOverTheFrameWhereTheyWerePlaced() {
        // Red frame plus two sticker images, lime and blue, each 40 px square.
        frames("frame_red", 60, "red");
        frames("stkr_bird", 40, "lime");
        frames("stkr2_hearta", 40, "blue");
        // preview as wide as the output: 120 - 44 = 76 px squares at (x + 20, y + 20)
        File out = apply(video(new File(tmp.getRoot(), "in.mp4"), 3, true), "frame_red",
                "stkr_bird##120##0##0##0##0##3000##540", "stkr2_hearta##120##0##600##400##0##3000##540");
        // With 76 px squares offset by 20, the first sticker placed at (0, 0) covers 20 to 96,
        // centred at 58.
        assertEquals("[success]", results.toString());
        assertEquals(2, reportedFlag(app));
        // Stickers do not cover the middle, so the frame still shows there.
        assertRed(pixel(out, 0.5, 360, 270));
        int[] green = pixel(out, 0.5, 58, 58);
        assertTrue(Arrays.toString(green), green[1] > 200 && green[0] < 60 && green[2] < 60);
        // The second sticker placed at (600, 400) covers 620 to 696 and 420 to 496, centred at
        // (658, 458).
        int[] blue = pixel(out, 0.5, 658, 458);
        assertTrue(Arrays.toString(blue), blue[2] > 200 && blue[0] < 60 && blue[1] < 60);
    }

    @Test
    public void missingInputReportsFailure() {
        // An absent input with no frame still has to produce a "fail" report.
        File out = apply(new File(tmp.getRoot(), "absent.mp4"), "none");
        assertEquals("[fail]", results.toString());
        assertEquals(3, SuccessFlagPrefs.getInstance(app).getSuccessFlagVideo());
        assertEquals(3, reportedFlag(app));
        assertFalse(out.exists());
    }

    /**
     * A pixel counts as red when the red channel is above 200 and the other two are below 60; the
     * message prints the channel values.
     */
    private static void assertRed(int[] rgb) {
        assertTrue(Arrays.toString(rgb), rgb[0] > 200 && rgb[1] < 60 && rgb[2] < 60);
    }
}
