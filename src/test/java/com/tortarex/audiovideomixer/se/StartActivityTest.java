/*
 * Robolectric tests drive StartActivity against an app-list feed that TestMedia.feedServer serves
 * on loopback, with the network switched on and off through TestMedia.network. Before each test,
 * freshProcess mimics a new process: the network is off, the two static app groups are emptied and
 * storage access is granted. The saved lists stay in place, so a relaunch can show what an earlier
 * run stored. With a feed of ten apps, the first eight fill the grid, firstGroupApps and the
 * "applistmain" list, and the rest go to secondGroupApps and "appgridback". Other tests cover
 * permission-gated buttons, the rate and more-apps links, the back key and unusable feeds.
 */
package com.tortarex.audiovideomixer.se;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dorsalia.fragmentexamplenew.ActivityOutputFragmentNew;
import com.sun.net.httpserver.HttpServer;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.TestMedia;
import com.tortarex.audiovideomixer.gallery.GalleryActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AppItem;
import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Granted in freshProcess and denied in the permission test, so both storage permissions are
     * always handled together.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Server threads add request lines while the test thread reads them, hence a copy-on-write
     * list; an entry looks like "GET /service/app_list ".
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    HttpServer server;

    /** A list feed of n apps: "App 0" .. "App n-1". */
    static String feed(int n) {
        // Every entry after the first is preceded by a comma, so feed(2) yields {"data":[{..."App
        // 0"...},{..."App 1"...}]} with no trailing comma, and feed(0) yields {"data":[]}.
        StringBuilder apps = new StringBuilder();
        for (int i = 0; i < n; i++) {
            apps.append(i == 0 ? "" : ",").append("{\"name\":\"App ").append(i)
                    .append("\",\"app_link\":\"market://details?id=com.example.app").append(i)
                    .append("\",\"account_link\":\"market://search?q=pub:Maker\",\"icon\":\"http://127.0.0.1:1/")
                    .append(i).append(".png\"}");
        }
        return "{\"data\":[" + apps + "]}";
    }

    @Before
    public void freshProcess() {
        // Also called in the middle of a test to simulate a restart; it clears only the static
        // groups, not the lists saved on the device.
        TestMedia.network(false);
        StartActivity.firstGroupApps.clear();
        StartActivity.secondGroupApps.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    @After
    public void stopServer() {
        // server stays null in tests that never call serve.
        if (server != null) server.stop(0);
    }

    void serve(String body) throws Exception {
        server = TestMedia.feedServer(requests, "/service/app_list", body);
        // Points the static feed URL at the port the server actually bound, so the app fetches
        // from loopback.
        AppUtils.appListUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/service/app_list";
    }

    static ListAdapter grid(StartActivity start) {
        // Null until the activity has set an adapter; the malformed-feed test relies on that null
        // for an offline first launch.
        return ((GridView) start.findViewById(R.id.gridLayout)).getAdapter();
    }

    static List<String> titles(List<AppItem> apps) {
        List<String> titles = new ArrayList<>();
        for (AppItem app : apps) titles.add(app.title);
        // Sorting makes the comparisons ignore the order in which apps were stored.
        titles.sort(null);
        return titles;
    }

    static StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void promoGridShowsTheFirstEightAndSavesBothGroups() throws Exception {
        serve(feed(10));
        TestMedia.network(true);
        StartActivity start = launch();
        // Loading is asynchronous, so the test waits until the grid holds exactly eight items, not
        // ten.
        TestMedia.await(() -> grid(start) != null && grid(start).getCount() == 8);
        assertTrue(requests.contains("GET /service/app_list "));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(titles(StartActivity.firstGroupApps), titles(StartActivity.loadAppList(app, "applistmain")));
        assertEquals(8, StartActivity.loadAppList(app, "applistmain").size());
        // feed(10) has apps 0 to 9; the eight that go to the grid leave App 8 and App 9 for the
        // second list.
        assertEquals(java.util.Arrays.asList("App 8", "App 9"), titles(StartActivity.loadAppList(app, "appgridback")));

        ((GridView) start.findViewById(R.id.gridLayout)).performItemClick(null, 3, 3);
        // Tapping position 3 opens an ACTION_VIEW intent whose data is the packageName of the
        // fourth app in firstGroupApps.
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(StartActivity.firstGroupApps.get(3).packageName, open.getDataString());

        // Offline in a fresh process: the saved eight; a tap only says so.
        freshProcess();
        // The grid comes back from the saved "applistmain" list without any request.
        StartActivity offline = launch();
        assertEquals(8, grid(offline).getCount());
        ((GridView) offline.findViewById(R.id.gridLayout)).performItemClick(null, 0, 0);
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void twoNetworkEventsTogetherLeaveNoDuplicates() throws Exception {
        serve(feed(10));
        StartActivity start = launch();             // offline: nothing loaded
        TestMedia.network(true);
        for (int i = 0; i < 2; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Runs the main looper's clock forward so that each broadcast's delayed check fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));  // each one's check, 4 s on
        CountDownLatch loaded = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so the latch is released only
        // after the loads queued before it have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);              // after the loads they began
        assertTrue(loaded.await(60, TimeUnit.SECONDS));
        // Delivers the main-thread results that the finished loads posted.
        shadowOf(Looper.getMainLooper()).idle();
        // Both events fetched the feed, yet the asserts below still see eight and two apps, so the
        // second load replaced the first instead of appending to it.
        assertEquals(2, requests.size());
        assertEquals(8, StartActivity.firstGroupApps.size());
        assertEquals(java.util.Arrays.asList("App 8", "App 9"), titles(StartActivity.secondGroupApps));
        assertEquals(8, grid(start).getCount());
        assertEquals(8, StartActivity.loadAppList(start, "applistmain").size());
    }

    @Test
    public void createAndMyCreationsNeedTheStoragePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        StartActivity start = launch();
        // Rejects the permission request made at startup, before any button is tapped.
        TestMedia.answerPermissions(start, false);  // asked for at start
        start.findViewById(R.id.allcutters).performClick();
        // Each button has its own request code: 10 for allcutters and 12 for finishedvideo.
        assertEquals(10, shadowOf(start).getLastRequestedPermission().requestCode);
        TestMedia.answerPermissions(start, false);
        assertNull(shadowOf(start).getNextStartedActivity());
        start.findViewById(R.id.finishedvideo).performClick();
        assertEquals(12, shadowOf(start).getLastRequestedPermission().requestCode);
        // After the grant, both buttons open their screens directly.
        TestMedia.answerPermissions(start, true);
        start.findViewById(R.id.allcutters).performClick();
        Intent gallery = shadowOf(start).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), gallery.getComponent().getClassName());
        assertEquals("AddAudio", gallery.getStringExtra("flag"));
        start.findViewById(R.id.finishedvideo).performClick();
        assertEquals(ActivityOutputFragmentNew.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateMoreAppsAndBack() {
        StartActivity start = launch();
        start.findViewById(R.id.rateus).performClick();
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
        start.findViewById(R.id.menu_button).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.moreapp, 0);
        assertEquals("No Internet Conection Available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());

        TestMedia.network(true);
        start.findViewById(R.id.rateus).performClick();
        // With the network on, rateus and the moreapp menu item both open this app's own store
        // page.
        assertEquals("market://details?id=" + start.getPackageName(), shadowOf(start).getNextStartedActivity().getDataString());
        start.findViewById(R.id.menu_button).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.moreapp, 0);
        assertEquals("market://details?id=" + start.getPackageName(), shadowOf(start).getNextStartedActivity().getDataString());

        start.onBackPressed();
        Intent back = shadowOf(start).getNextStartedActivity();
        assertEquals(Exit_Activity.class.getName(), back.getComponent().getClassName());
        // assertEquals checks that CLEAR_TOP is the only flag set on the exit intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
    }

    @Test
    public void aFeedWithoutDataOrMalformedLeavesTheGridEmptyAndSavesNothing() throws Exception {
        assertNull(grid(launch()));                 // offline, nothing saved yet
        TestMedia.network(true);
        // One body is JSON without a "data" array and the other is not JSON at all.
        for (String body : new String[]{"{\"apps\":[]}", "<html>busy</html>"}) {
            serve(body);
            StartActivity start = launch();
            // Even an unusable feed leaves an adapter set, only an empty one.
            TestMedia.await(() -> grid(start) != null);
            assertEquals(0, grid(start).getCount());
            // loadAppList returns null when nothing was saved under that key.
            assertNull(StartActivity.loadAppList(start, "applistmain"));
            // Each pass replaces server, and stopServer would stop only the last one, so each
            // server is stopped here.
            server.stop(0);
        }
    }
}
