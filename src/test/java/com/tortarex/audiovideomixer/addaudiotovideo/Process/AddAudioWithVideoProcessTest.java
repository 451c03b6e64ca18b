package com.tortarex.audiovideomixer.addaudiotovideo.Process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.tortarex.audiovideomixer.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.MediaFileUtils;

import static com.tortarex.audiovideomixer.TestMedia.await;
import static com.tortarex.audiovideomixer.TestMedia.duration;
import static com.tortarex.audiovideomixer.TestMedia.meanVolume;
import static com.tortarex.audiovideomixer.TestMedia.streams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every branch of the mix: flag "trim" or not, video with or without sound, mp4 or another
 * container. The added audio (0.6 s) is shorter than the window (1 s to 2 s of a 3 s video), so
 * each branch also has to loop it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAudioWithVideoProcessTest {

    /** The band of the added audio's 1000 Hz tone. */
    private static final String TONE = "bandpass=f=1000:width_type=q:w=8,bandpass=f=1000:width_type=q:w=8";

    private File ext;
    private File song;
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void media() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        song = new File(ext, "Music/song.mp3");
        song.getParentFile().mkdirs();
        TestMedia.run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=1000:duration=0.6",
                "-y", song.getPath());
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("status"));
            }
        }, new IntentFilter("com.dorsalia.AddAudio"));
    }

    @Test
    public void trimFlagGivesTheWindowOfTheVideoWithTheAudio() {
        for (String name : new String[]{"a.mp4", "a.mkv"}) {
            for (boolean sound : new boolean[]{true, false}) {
                File out = mix(video(name, sound), song.getPath(), "trim", "99");
                assertEquals(name + " sound " + sound, "audio,video", kinds(out));
                // The cut copies the streams, so it ends on their packets.
                assertEquals(name + " sound " + sound, 1.0, duration(out), 0.25);
                assertTrue(name + " sound " + sound, meanVolume(out, 0.65, 0.3, TONE) > -40);
            }
        }
    }

    @Test
    public void otherFlagKeepsTheWholeVideoWithTheAudio() {
        for (String name : new String[]{"b.mp4", "b.mkv"}) {
            for (boolean sound : new boolean[]{true, false}) {
                File out = mix(video(name, sound), song.getPath(), "mix", "99");
                assertEquals(name + " sound " + sound, "audio,video", kinds(out));
                assertEquals(name + " sound " + sound, 3.0, duration(out), 0.15);
                // The looped audio lasts to the window's end.
                assertTrue(name + " sound " + sound, meanVolume(out, 1.65, 0.3, TONE) > -40);
            }
        }
        // An audio whose length can't be read (written as a live stream), longer than the video.
        File live = new File(ext, "Music/live.mka");
        TestMedia.run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=1000:duration=4",
                "-live", "1", "-y", live.getPath());
        File out = mix(video("b.mp4", true), live.getPath(), "mix", "99");
        assertEquals(3.0, duration(out), 0.15);
        assertTrue(meanVolume(out, 1.65, 0.3, TONE) > -40);
    }

    @Test
    public void withoutAddedAudioOnlyTheVideoVolumeChanges() {
        for (String name : new String[]{"c.mp4", "c.mkv"}) {
            File in = video(name, true);
            // Slider 50: gain 1 - ln 50 / ln 100, about 0.15 (-16.5 dB).
            File out = mix(in, null, "mix", "50");
            assertEquals(name, "audio,video", kinds(out));
            assertEquals(name, 3.0, duration(out), 0.15);
            assertEquals(name, meanVolume(in, 0, 3, "anull") - 16.5, meanVolume(out, 0, 3, "anull"), 1.5);
        }
        // A video without sound: nothing to mix, and the service says so.
        start(video("c.mp4", false), null, "mix", "50");
        assertEquals("add_audio_fail", statuses.get(0));
    }

    /** Runs the service with the input_data map that AddMusicActivity's Save sends. */
    private File mix(File video, String audio, String flag, String videoVolume) {
        File out = start(video, audio, flag, videoVolume);
        assertEquals(video.getName() + " " + flag, "add_audio_sucess", statuses.get(0));
        return out;
    }

    /** Runs the service up to its result and the toast that ends it. */
    private File start(File video, String audio, String flag, String videoVolume) {
        File out = new File(MediaFileUtils.getOutputPath("AddAudio" + System.nanoTime(), video.getName().substring(2)));
        HashMap<String, String> data = new HashMap<>();
        data.put("video_inputpath", video.getPath());
        data.put("audio_inputpath", audio);
        data.put("audio_volume", "99");
        data.put("video_volume", videoVolume);
        data.put("selected_video_volume", "99");
        data.put("audio_start_time", "1000");
        data.put("audio_end_time", "2000");
        data.put("flag", flag);
        data.put("progress", "0");
        data.put("video_outputpath", out.getPath());
        statuses.clear();
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAudioWithVideoProcess.class)
                .putExtra("input_data", data);
        Robolectric.buildService(AddAudioWithVideoProcess.class, intent).create().startCommand(0, 1);
        await(() -> !statuses.isEmpty() && ShadowToast.shownToastCount() == 1);
        return out;
    }

    /** A 3 s test video (a key frame every 5 frames, as cameras give), with a 300 Hz tone when sound. */
    private File video(String name, boolean sound) {
        File file = new File(ext, "DCIM/" + (sound ? "" : "mute") + name);
        file.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=3"));
        if (sound) cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=300:duration=3"));
        cmd.addAll(Arrays.asList("-g", "5", "-pix_fmt", "yuv420p", "-y", file.getPath()));
        TestMedia.run(cmd.toArray(new String[0]));
        return file;
    }

    /** The stream kinds of the file, in name order. */
    private static String kinds(File file) {
        String[] kinds = streams(file).split(",");
        Arrays.sort(kinds);
        return String.join(",", kinds);
    }
}
