/*
 * Starts the trim service the way a caller would, by handing it an input path, an output path, a
 * start time and a length, then waits for its status broadcast and the toast that comes after it.
 * A receiver collects each status string in order, and the tests check the first one. One test
 * cuts three seconds from the two-second mark and checks the output's length. The other passes a
 * path where no file exists and expects a failure status and no output file.
 */
package com.tortarex.audiovideomixer.addaudiotovideo.Process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.tortarex.audiovideomixer.TestMedia.await;
import static com.tortarex.audiovideomixer.TestMedia.audio;
import static com.tortarex.audiovideomixer.TestMedia.duration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TrimAudioProcessTest {

    /**
     * Each test gets a fresh folder, removed when the test ends, so outputs never carry over
     * between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled by the receiver in trim, and read as statuses.get(0) once the wait has returned.
     */
    private final List<String> statuses = new ArrayList<>();

    /**
     * The receiver is registered before the service starts so the broadcast can't be missed; each
     * test calls this once, so there is one receiver per test.
     */
    private void trim(String input, File out, String start, String length) {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("status"));
            }
        }, new IntentFilter("com.dorsalia.TrimAudio"));
        // The extra named trim_end_time carries a length, not an end: start 00:00:02 with 00:00:03
        // must give a 3 s file, not a 1 s one.
        Intent intent = new Intent(ctx, TrimAudioProcess.class)
                .putExtra("inputpath", input)
                .putExtra("outputpath", out.getPath())
                .putExtra("trim_start_time", start)
                .putExtra("trim_end_time", length);
        // create() and then startCommand() follow the order in which the system runs a service;
        // the work runs on past this call, hence the wait.
        Robolectric.buildService(TrimAudioProcess.class, intent).create().startCommand(0, 1);
        // The worker goes on to its end: the toast after the result shows.
        await(() -> !statuses.isEmpty() && ShadowToast.shownToastCount() == 1);
    }

    @Test
    public void trimsTheAskedLengthFromTheStart() throws Exception {
        File in = audio(tmp.newFile("song.mp3"), 6);
        File out = new File(tmp.getRoot(), "trimmed.mp3");
        trim(in.getPath(), out, "00:00:02", "00:00:03");
        assertEquals("trim_sucess", statuses.get(0));
        // Accepts 2.85 s to 3.15 s.
        assertEquals(3.0, duration(out), 0.15);
    }

    @Test
    public void missingInputFails() {
        File out = new File(tmp.getRoot(), "trimmed.mp3");
        trim(new File(tmp.getRoot(), "none.mp3").getPath(), out, "00:00:01", "00:00:02");
        assertEquals("trim_fail", statuses.get(0));
        // A failed trim must leave nothing behind at the output path.
        assertFalse(out.exists());
    }
}
