/*
 * Tests ApplyTextService, which draws text images over a clip, by running it under Robolectric
 * with the extras the app sends. After create() and before startCommand, textDirPath is pointed at
 * a temporary folder holding imageN.png files. The helper waits until the service stops itself and
 * its broadcast arrives, then returns the output. The checks show that with no text the clip is
 * copied at its own size, while with text the output is 720x540 and the Nth image is drawn at the
 * Nth "##"-separated placement.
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
 * The text images are user data in the service's textDirPath, the host's /sdcard/..., which does
 * not exist here (only root could make it): each test points it at a temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyTextServiceTest {

    /**
     * Holds the input, out.mp4 and the textdir folder of images.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each reported "success" value, in order of arrival.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Intent of the stopped service, set while awaiting.
     */
    private Intent stopped;

    /**
     * Starts the service with the extras startProcessing("textonvideo") sends, 1 s from second 1,
     * and checks that it stops itself when it has reported.
     */
    private File apply(File in, String... texts) {
        // Registered before the service starts so its only report is caught.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("success"));
            }
        }, new IntentFilter("com.dorsalia.ffmpeg.applytextfilter"));
        // Fixed output name; each test calls apply once.
        File out = new File(tmp.getRoot(), "out.mp4");
        Intent intent = new Intent(app, ApplyTextService.class)
                .putExtra("videoUri", in.getPath())
                .putExtra("startTime", "00:00:01")
                .putExtra("endTime", "00:00:01")
                .putExtra("outputPath", out.getPath())
                .putStringArrayListExtra("allPathStringList", new ArrayList<>(Arrays.asList(texts)));
        // Only create() runs first so textDirPath can be replaced before the work starts.
        ServiceController<ApplyTextService> service = Robolectric.buildService(ApplyTextService.class, intent).create();
        // Unlike filesRoot in ApplyGifServiceTest, this path has no trailing separator; the images
        // are written as textdir/image0.png, image1.png and so on.
        service.get().textDirPath = new File(tmp.getRoot(), "textdir").getPath();
        service.startCommand(0, 1);
        // Blocks until the service has stopped itself.
        await(() -> (stopped = shadowOf(app).getNextStoppedService()) != null);
        // Delivers the broadcast queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApplyTextService.class.getName(), stopped.getComponent().getClassName());
        return out;
    }

    @Test
    public void noTextCutsByStreamCopy() {
        // No text arguments, so the list extra is empty.
        File out = apply(video(new File(tmp.getRoot(), "in.mp4"), 3, true));
        assertEquals("[success]", results.toString());
        assertEquals(2, SuccessFlagPrefs.getInstance(app).getSuccessFlagVideo());
        assertEquals(2, reportedFlag(app));
        assertEquals("video,audio", streams(out));
        // The copy keeps the 160x120 size of the video() input.
        assertEquals("160x120", size(out));
        // A copied cut may start at a key frame before 1 s, hence the 0.25 s margin.
        assertEquals(1.0, duration(out), 0.25);
    }

    @Test
    public void eachTextImageIsDrawnWhereItWasPlaced() {
        // Two 40 px images: image0 is red and image1 is blue, matching the first and second
        // placement.
        image(new File(tmp.getRoot(), "textdir/image0.png"), 40, 40, "red");
        image(new File(tmp.getRoot(), "textdir/image1.png"), 40, 40, "blue");
        // a 270 px wide preview doubles positions and sizes: 100 px squares at (0, 0) and (500, 300)
        File out = apply(video(new File(tmp.getRoot(), "in.mp4"), 3, true),
                "t##50##0##0##0##0##3000##270", "t##50##0##250##150##0##3000##270");
        assertEquals("[success]", results.toString());
        assertEquals(2, reportedFlag(app));
        // With text drawn, the output is 720x540 instead of the input's 160x120.
        assertEquals("720x540", size(out));
        assertEquals(1.0, duration(out), 0.15);
        // Centre of the first 100 px square, which spans 0 to 100 on both axes.
        int[] red = pixel(out, 0.5, 50, 50);
        assertTrue(Arrays.toString(red), red[0] > 200 && red[1] < 60 && red[2] < 60);
        // Centre of the second square, which spans 500 to 600 and 300 to 400.
        int[] blue = pixel(out, 0.5, 550, 350);
        assertTrue(Arrays.toString(blue), blue[2] > 200 && blue[0] < 60 && blue[1] < 60);
    }

    @Test
    public void missingInputReportsFailure() {
        // An absent input with no text must report "fail" and leave no output.
        File out = apply(new File(tmp.getRoot(), "absent.mp4"));
        assertEquals("[fail]", results.toString());
        assertEquals(3, SuccessFlagPrefs.getInstance(app).getSuccessFlagVideo());
        assertEquals(3, reportedFlag(app));
        assertFalse(out.exists());
    }
}
