/*
 * Drives the exit screen end to end under Robolectric. A local HTTP server from
 * TestMedia.feedServer answers the exit-feed path, and AppConfig.baseUrl is pointed at it. The
 * tests then check the grid the screen fills, the JSON it caches under "exit_json" in PrefsHelper,
 * and how it behaves offline. freshProcess resets the static app lists and turns the network off
 * before each test, and it is called again mid-test to start from empty lists. serve must run
 * before a screen opens so that the base URL is set. The request log is written on the server's
 * thread and read on the test thread.
 */
package com.tortarex.audiovideomixer.acti;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.TestMedia;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppConfig;
import unnamed.FirstActivity;
import unnamed.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * Request path the feed server answers; log entries are matched against it.
     */
    static final String EXIT = "/service/app_link/photo_editor_exit/2";
    /**
     * Three entries, so every count in the online test expects 3; the third entry is the one the
     * grid click at position 2 opens.
     */
    static final String EXIT_FEED = "{\"data\":["
            + "{\"application_name\":\"Frames\",\"application_link\":\"market://details?id=com.example.frames\",\"icon_link\":\"http://127.0.0.1:1/f.png\"},"
            + "{\"application_name\":\"Collage\",\"application_link\":\"market://details?id=com.example.collage\",\"icon_link\":\"http://127.0.0.1:1/c.png\"},"
            + "{\"application_name\":\"Stickers\",\"application_link\":\"market://details?id=com.example.stickers\",\"icon_link\":\"http://127.0.0.1:1/s.png\"}]}";

    /**
     * A copy-on-write list, so the test thread can read what the server's handler appends without
     * locking.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * The app lists are static, so they are emptied here. The network starts off, and each test
     * that needs it turns it on.
     */
    @Before
    public void freshProcess() {
        TestMedia.network(false);
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.exitApps = new ArrayList<>();
    }

    @After
    public void stopServer() {
        // Null when the test never called serve. A delay of 0 stops the server at once.
        if (server != null) server.stop(0);
    }

    void serve(String exitFeed) throws Exception {
        // Cleared for each new server, so counts such as requests.size() == 2 see only this
        // server's requests.
        requests.clear();
        server = TestMedia.feedServer(requests, EXIT, exitFeed);
        // The port is read from the running server and put into the base URL the app builds its
        // feed requests from.
        AppConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/service";
    }

    static int items(ExitActivity exit) {
        // An adapter of null means the grid was never filled. It counts as zero, so the failure
        // tests can assert 0 without a null dereference.
        ListAdapter adapter = ((GridView) exit.findViewById(R.id.gridGallery)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    static ExitActivity open(Intent intent) {
        // setup runs the screen through create, start, resume and visible, so its onCreate work
        // has begun when this returns.
        return Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
    }

    @Test
    public void backFromHomeShowsTheExitFeedOnlineAndItsCacheOffline() throws Exception {
        serve(EXIT_FEED);
        TestMedia.network(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Back on the home screen launches the exit screen. The intent is captured rather than
        // run.
        home.onBackPressed();
        Intent toExit = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), toExit.getComponent().getClassName());
        // Both flags together: the exit screen starts a new task with nothing beneath it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toExit.getFlags());

        ExitActivity exit = open(toExit);
        // The feed loads asynchronously, so the test polls until the grid holds all three entries.
        TestMedia.await(() -> items(exit) == 3);
        assertEquals(3, AppConfig.exitApps.size());
        // Each log entry is method, path and body; the exit screen posts an empty JSON object.
        assertTrue(requests.contains("POST " + EXIT + " {}"));
        // The raw feed is cached in preferences, and the offline half below reads it from there.
        assertEquals(3, new JSONObject(PrefsHelper.getInstance(exit).getValue("exit_json")).getJSONArray("data").length());
        GridView grid = exit.findViewById(R.id.gridGallery);
        // Position 2 is the third entry, so its application link becomes the data of the started
        // intent.
        grid.performItemClick(null, 2, 2);
        assertEquals("market://details?id=com.example.stickers", shadowOf(exit).getNextStartedActivity().getDataString());
        // Back is ignored; only the close button finishes the screen, with RESULT_OK.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.close_button).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        // Offline in a fresh process: the same grid from exit_json; home goes back to FirstActivity.
        freshProcess();
        // With the network off and the static lists emptied, the three entries can only come from
        // the cached exit_json. They show at once, with no await.
        ExitActivity offline = open(toExit);
        assertEquals(3, items(offline));
        offline.findViewById(R.id.home_button).performClick();
        assertEquals(FirstActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void anExitFeedWithoutDataOrMalformedShowsNoGrid() throws Exception {
        TestMedia.network(true);
        // Two bad bodies: valid JSON with no "data" array, and a body that is not JSON at all.
        for (String feed : new String[]{"{\"apps\":[]}", "<html>busy</html>"}) {
            // Emptying the cache keeps a good feed from an earlier round from filling the grid.
            PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putValue("exit_json", "");
            serve(feed);
            ExitActivity exit = open(new Intent());
            // Waits until this server has logged two requests from the screen.
            TestMedia.await(() -> requests.size() == 2);
            // One more second lets any late parse finish, so the zero count below is not won by a
            // race.
            long end = System.currentTimeMillis() + 1000;
            TestMedia.await(() -> System.currentTimeMillis() > end);
            assertEquals(0, items(exit));
            assertTrue(AppConfig.exitApps.isEmpty());
            // Each round stops its own server; the @After hook only reaches the last one assigned.
            server.stop(0);
        }
        // Offline with a malformed cache: no grid, no crash.
        TestMedia.network(false);
        // A truncated array makes parsing fail, and the screen must still open with an empty grid.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putValue("exit_json", "{\"data\":[");
        assertEquals(0, items(open(new Intent())));
    }
}
