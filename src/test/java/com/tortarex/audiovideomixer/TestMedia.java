package com.tortarex.audiovideomixer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dorsalia.ffmpeg.services.SucessFlagGetService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.SuccessFlagPrefs;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: makes media files with Debian's ffmpeg, reads them back with ffprobe, waits on jobs. */
public final class TestMedia {

    private TestMedia() {}

    /** Runs a command and returns its standard output; fails the test when it exits non-zero. */
    public static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(false).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) out.append(line).append('\n');
            }
            if (p.waitFor() != 0) throw new AssertionError("failed: " + Arrays.toString(cmd));
            return out.toString().trim();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A tone of the given length in seconds. */
    public static File audio(File file, double seconds) {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-y", file.getPath());
        return file;
    }

    /**
     * A small test-pattern video of the given length, with a tone when withAudio; a key frame each
     * second, as a phone records, so stream-copy cuts start where they are asked to.
     */
    public static File video(File file, double seconds, boolean withAudio) {
        file.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=" + seconds));
        if (withAudio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=300:duration=" + seconds, "-shortest"));
        }
        cmd.addAll(Arrays.asList("-pix_fmt", "yuv420p", "-g", "15", "-y", file.getPath()));
        run(cmd.toArray(new String[0]));
        return file;
    }

    /** The container's duration in seconds. */
    public static double duration(File file) {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", file.getPath()));
    }

    /** Mean level in dB of a part of the file's audio after an ffmpeg audio filter ("anull" for none). */
    public static double meanVolume(File file, double start, double length, String filter) {
        try {
            Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-ss", "" + start, "-t", "" + length, "-i", file.getPath(),
                    "-af", filter + ",volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
            StringBuilder log = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) log.append(line).append('\n');
            }
            p.waitFor();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("mean_volume: (-?[0-9.]+|-inf) dB").matcher(log);
            if (!m.find()) throw new AssertionError("no audio in " + file + " from " + start + " s");
            return m.group(1).equals("-inf") ? -200 : Double.parseDouble(m.group(1));
        } catch (java.io.IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The codec types of the file's streams, e.g. "video,audio". */
    public static String streams(File file) {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", file.getPath()).replace('\n', ',');
    }

    /** The first video stream's size, e.g. "160x120". */
    public static String size(File file) {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0:s=x", file.getPath());
    }

    /** A w x h PNG of one colour (an ffmpeg colour name such as "red"). */
    public static File image(File file, int w, int h, String color) {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "color=c=" + color + ":s=" + w + "x" + h,
                "-frames:v", "1", "-y", file.getPath());
        return file;
    }

    /** The {r, g, b} of one pixel of the video's frame at the given second. */
    public static int[] pixel(File video, double seconds, int x, int y) {
        try {
            Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-ss", String.valueOf(seconds),
                    "-i", video.getPath(), "-frames:v", "1", "-vf", "format=rgb24,crop=1:1:" + x + ":" + y,
                    "-f", "rawvideo", "-").start();
            byte[] rgb;
            try (InputStream in = p.getInputStream()) {
                rgb = in.readNBytes(3);
            }
            if (p.waitFor() != 0 || rgb.length < 3) {
                throw new AssertionError("no frame at " + seconds + " s in " + video);
            }
            return new int[] {rgb[0] & 255, rgb[1] & 255, rgb[2] & 255};
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Plays the host for the result a worker reported: runs its recorded SucessFlagGetService
     * start (SuccessFlagPrefs reset to 1 first) and returns the flag the screens then read from SuccessFlagPrefs.
     */
    public static int reportedFlag(Application app) {
        Intent report = null;
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (SucessFlagGetService.class.getName().equals(i.getComponent().getClassName())) report = i;
        }
        if (report == null) throw new AssertionError("no SucessFlagGetService start");
        SuccessFlagPrefs.getInstance(app).setSuccessFlag(1);
        Robolectric.buildService(SucessFlagGetService.class, report).create().startCommand(0, 1);
        return SuccessFlagPrefs.getInstance(app).getSuccessFlagVideo();
    }

    /** Runs the main looper until the condition holds, for at most 60 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs a worker service started by the intent until it has broadcast its result on action and
     * ended: its process, listed as the manifest names it, killed and the service stopped. Returns
     * the broadcast's "success" extra. On a device the worker runs in that process, so the screens
     * learn its result flag only from the SucessFlagGetService it starts: that start is run here, in
     * the main process, where startProcessing left the flag at 1.
     */
    public static String runWorker(Class<? extends Service> worker, Intent intent, String action) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        try {
            running.process = app.getPackageManager().getServiceInfo(new ComponentName(app, worker), 0).processName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        running.pid = 4321;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
        List<String> results = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                results.add(i.getStringExtra("success"));
            }
        }, new IntentFilter(action));
        Robolectric.buildService(worker, intent).create().startCommand(0, 1);
        boolean[] stopped = {false};
        await(() -> {
            Intent s = shadowOf(app).getNextStoppedService();
            stopped[0] |= s != null && s.getComponent().getClassName().equals(worker.getName());
            return stopped[0] && ShadowProcess.wasKilled(running.pid) && !results.isEmpty();
        });
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());
        Intent flag = null;
        for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
            if (s.getComponent().getClassName().equals(SucessFlagGetService.class.getName())) flag = s;
        }
        if (flag == null || SuccessFlagPrefs.getInstance(app).getSuccessFlagVideo() != flag.getIntExtra("flag", 0)) {
            throw new AssertionError("worker's result flag: " + (flag == null ? "no SucessFlagGetService" : flag.getExtras()));
        }
        SuccessFlagPrefs.getInstance(app).setSuccessFlag(1);
        Robolectric.buildService(SucessFlagGetService.class, flag).create().startCommand(0, 1);
        return results.get(0);
    }

    /**
     * A feed server on 127.0.0.1 (free port): any method on a given path gets its body (200), other
     * paths 404. Each request is added to requests as "METHOD path body". Stop it with stop(0).
     */
    public static HttpServer feedServer(final List<String> requests, String... pathAndBody) throws IOException {
        final Map<String, String> bodies = new HashMap<>();
        for (int i = 0; i < pathAndBody.length; i += 2) bodies.put(pathAndBody[i], pathAndBody[i + 1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1; ) sent.write(b);
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path + " " + sent.toString("UTF-8"));
            byte[] body = bodies.containsKey(path) ? bodies.get(path).getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(bodies.containsKey(path) ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Connects (a Wi-Fi network) or disconnects the device. */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Answers the activity's pending permission request as the system's dialog does. */
    public static void answerPermissions(Activity activity, boolean grant) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction())) {
            throw new AssertionError("no permission request: " + request);
        }
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }
}
