/*
 * Robolectric tests drive FirstActivity, the launcher screen, against a splash feed and an exit
 * feed that TestMedia.feedServer serves on loopback. The offline method resets the static
 * AppConfig lists and links to mimic a fresh process; the device preferences are kept, so the
 * cached "splash1_json" answer outlives a relaunch. The tests cover promo cards built from the
 * live feed and from that cache, and the links opened by the rate button and the home menu, with
 * and without network. They also cover the share chooser, the privacy WebActivity and the
 * storage-permission flows. Further tests check that the token is posted only once (tracked by the
 * "gm" preference), the cleanup after a recent crash and feeds that lack data or are not JSON.
 * menu and find reach the popup's ListView to tap items by id.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.fragmentexamplenew.ActivityOutputFragmentNew;
import com.sun.net.httpserver.HttpServer;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.TestMedia;
import com.tortarex.audiovideomixer.acti.WebActivity;
import com.tortarex.audiovideomixer.applicationclass.Applicationclass;
import com.tortarex.audiovideomixer.gallery.GalleryActivityNew;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * The app appends these paths to AppConfig.baseUrl, which serve sets to end in "/service".
     */
    static final String SPLASH = "/service/app_link/photo_editor_splash/2";
    static final String EXIT = "/service/app_link/photo_editor_exit/2";
    /**
     * Two apps, Frames and Collage, plus the privacy and account links the screen keeps in
     * AppConfig.
     */
    static final String SPLASH_FEED = "{\"privacy_link\":\"http://127.0.0.1/privacy.html\","
            + "\"ac_link\":\"market://search?q=pub:Maker\",\"data\":["
            + "{\"application_name\":\"Frames\",\"application_link\":\"market://details?id=com.example.frames\","
            + "\"icon_link\":\"http://127.0.0.1:1/frames.png\"},"
            + "{\"application_name\":\"Collage\",\"application_link\":\"market://details?id=com.example.collage\","
            + "\"icon_link\":\"http://127.0.0.1:1/collage.png\"}]}";

    /**
     * Each entry is "METHOD path body", for example "POST " + SPLASH + " {}"; server threads write
     * it while the test reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void offline() {
        TestMedia.network(false);
        // A fresh process: nothing fetched yet.
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.exitApps = new ArrayList<>();
        AppConfig.privacyLink = "";
        AppConfig.acLink = "";
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Serves the splash feed (and an empty exit feed) on loopback and points AppConfig.baseUrl at it. */
    void serve(String splashFeed) throws Exception {
        // feedServer takes path and body pairs; the exit feed answers with an empty "data" list.
        server = TestMedia.feedServer(requests, SPLASH, splashFeed, EXIT, "{\"data\":[]}");
        AppConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/service";
    }

    static int cards(FirstActivity home) {
        RecyclerView.Adapter adapter = ((RecyclerView) home.findViewById(R.id.my_recycler_view)).getAdapter();
        // Zero while no adapter is set, so callers can poll without a null check.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static FirstActivity launch() {
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    @Test
    public void appStartsOnTheHomeScreenWithItsButtons() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Applicationclass);
        // Confirms through the package manager that FirstActivity is the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());

        FirstActivity home = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.create, R.id.menu, R.id.rate, R.id.popup_button}) {
            assertTrue(home.findViewById(id).isShown());
        }
        // With the network off at launch, the offline layout is shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.offline_layout).getVisibility());

        // Granted first so that the create button opens the gallery directly, without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.create).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("AddAudio", next.getStringExtra("flag"));

        home.findViewById(R.id.menu).performClick();
        assertEquals(ActivityOutputFragmentNew.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promoCardsComeFromTheSplashFeedAndFromItsCacheOffline() throws Exception {
        serve(SPLASH_FEED);
        TestMedia.network(true);
        FirstActivity home = launch();
        TestMedia.await(() -> cards(home) == 2);
        assertEquals(View.GONE, home.findViewById(R.id.offline_layout).getVisibility());
        // The splash feed is fetched with a POST whose body is "{}".
        assertTrue(requests.contains("POST " + SPLASH + " {}"));
        assertEquals("http://127.0.0.1/privacy.html", AppConfig.privacyLink);
        assertEquals("market://search?q=pub:Maker", AppConfig.acLink);
        // The whole answer is cached under "splash1_json"; its "data" array has the two apps.
        assertEquals(2, new JSONObject(PrefsHelper.getInstance(home).getValue("splash1_json"))
                .getJSONArray("data").length());

        // Next launch, offline, in a fresh process: the cards and links come from splash1_json.
        offline();
        FirstActivity again = launch();
        assertEquals(2, cards(again));
        assertEquals("market://search?q=pub:Maker", AppConfig.acLink);
        // The RecyclerView creates its children only after layout, so the test waits for both
        // before tapping one.
        TestMedia.await(() -> ((RecyclerView) again.findViewById(R.id.my_recycler_view)).getChildCount() == 2);
        RecyclerView grid = again.findViewById(R.id.my_recycler_view);
        // Child 1 is Collage, the second entry in the feed, so its store link is expected.
        grid.getChildAt(1).findViewById(R.id.card_app).performClick();
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.collage", open.getDataString());
    }

    /** Opens the home menu with its button and taps the item with the given id. */
    static void menu(FirstActivity home, int itemId) {
        home.findViewById(R.id.popup_button).performClick();
        // The menu is a PopupWindow, not a PopupMenu, so its list is searched for in the window's
        // content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Every item whose id matches is clicked; positions are used as both position and row
            // id.
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) list.performItemClick(null, i, i);
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself is checked before its children, and the first match is
        // returned, or null if there is none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void menuAndRateOpenTheFeedLinksShareAndMoreApps() throws Exception {
        serve(SPLASH_FEED);
        TestMedia.network(true);
        FirstActivity home = launch();
        TestMedia.await(() -> cards(home) == 2);

        home.findViewById(R.id.rate).performClick();
        // The rate button opens the account link from the feed, not this app's store page.
        assertEquals("market://search?q=pub:Maker", shadowOf(home).getNextStartedActivity().getDataString());
        menu(home, R.id.menu_license);
        assertEquals("market://search?q=pub:Maker", shadowOf(home).getNextStartedActivity().getDataString());
        menu(home, R.id.more_apps);
        // More apps opens this app's own store page instead.
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        menu(home, R.id.menu_privacy);
        Intent privacy = shadowOf(home).getNextStartedActivity();
        // The privacy intent is fed to a real WebActivity to see which URL it loads.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        assertEquals("http://127.0.0.1/privacy.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // a link of a scheme that no app takes leaves the page as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView page = web.findViewById(R.id.webView);
        // The WebViewClient takes over the mailto link and returns true, and the page stays open.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:privacy@example.com"));
        assertFalse(web.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        menu(home, R.id.menu_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is this app's store URL.
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
        File image = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The attached image is written as image.png in the external cache directory and must not
        // be empty.
        assertEquals(new File(home.getExternalCacheDir(), "image.png"), image);
        assertTrue(image.length() > 0);
    }

    @Test
    public void withoutNetworkTheLinksOnlyToast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A link is already set, so the toasts below come only from the network check.
        AppConfig.acLink = "market://search?q=pub:Maker";
        FirstActivity home = launch();
        home.findViewById(R.id.rate).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Cleared between taps so each assertion sees only the toast of the next action.
        ShadowToast.reset();
        menu(home, R.id.menu_license);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        menu(home, R.id.menu_privacy);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void storagePermissionGrantsLeadWhereTheUserWasGoing() {
        FirstActivity home = launch();
        // Granting the request made at startup leaves no action pending, so no screen opens.
        TestMedia.answerPermissions(home, true);                         // the startup request opens nothing
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.create).performClick();
        // With a rationale due, a denial leads to a new request instead of dropping the create
        // action.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        TestMedia.answerPermissions(home, false);                        // denied: asked again
        // The later grant completes the create tap that was pending, which opens the gallery.
        TestMedia.answerPermissions(home, true);
        assertEquals(GalleryActivityNew.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        menu(home, R.id.menu_share);
        TestMedia.answerPermissions(home, true);
        // A share tap held back by the permission request also goes through once it is granted.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void aFinalOrInterruptedDenialAsksNoMore() {
        FirstActivity home = launch();
        TestMedia.answerPermissions(home, false);                        // the startup request
        home.findViewById(R.id.create).performClick();
        // No rationale is set here, so the denial counts as final and the create tap is dropped.
        TestMedia.answerPermissions(home, false);                        // "don't ask again": no rationale is due
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.menu).performClick();
        // The menu button starts a screen for a result; returning RESULT_CANCELED with no data
        // must start nothing further.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());             // interrupted: no results
    }

    @Test
    public void firstOnlineLaunchRegistersTheTokenOnce() throws Exception {
        serve(SPLASH_FEED);
        // The token is posted as a form body, app_id=2 and device_token taken from the sender_id
        // string.
        String token = "POST /service/Gstore/photo_editor_solution app_id=2&device_token="
                + RuntimeEnvironment.getApplication().getString(R.string.sender_id);

        launch();                                   // offline: pending
        // The "gm" preference is "0" while registration is still pending.
        assertEquals("0", gm());
        TestMedia.network(true);
        launch();                                   // first online launch: posted
        assertEquals("1", gm());
        TestMedia.await(() -> requests.contains(token) && AppConfig.splashApps.size() == 2);
        launch();                                   // later launches post nothing more
        // Waiting for at least three splash and two exit requests gives the third launch time to
        // send its own requests before the token requests are counted.
        TestMedia.await(() -> count(SPLASH) >= 3 && count(EXIT) >= 2);
        assertEquals(1, requests.stream().filter(token::equals).count());
    }

    static String gm() {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the preference file named after the package, in mode 0; it returns null when "gm"
        // was never written.
        return app.getSharedPreferences(app.getPackageName(), 0).getString("gm", null);
    }

    long count(String path) {
        // Matches the path whatever the body, with the trailing space keeping one path from
        // matching a longer one.
        return requests.stream().filter(r -> r.startsWith("POST " + path + " ")).count();
    }

    @Test
    public void aRecentCrashDeletesItsOutputAndEmptiesTheJobLog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File output = new File(app.getExternalFilesDir(null), "mixed.mp4");
        File log = new File(FFmpegBroadCastReciever.getVideoEditorsFilePath());
        // Two passes: a crash 13 h ago, then one 1 h ago; 13 * 3600000 = 46800000 ms.
        for (long hoursAgo : new long[]{13, 1}) {
            // Recreated on each pass because a cleanup in the 1 h pass would delete it.
            Files.write(output.toPath(), new byte[]{1, 2, 3});
            try (FileWriter w = new FileWriter(log)) {
                w.write("job");
            }
            CrashPrefs.setBoolean(app, CrashPrefs.crashFlagKey, true);
            CrashPrefs.setCrashTime(app, CrashPrefs.crashTimeKey, System.currentTimeMillis() - hoursAgo * 3600000);
            CrashPrefs.setString(app, CrashPrefs.outputPathKey, output.getPath());
            launch();
            // The crash flag is cleared on launch in both cases.
            assertFalse(CrashPrefs.getCrashFlag(app, CrashPrefs.crashFlagKey));
            // Older than 12 h: left alone; within 12 h: cleaned up.
            assertEquals(hoursAgo == 13, output.exists());
            // The log keeps its 3 bytes ("job") after the 13 h crash and is emptied after the 1 h
            // one.
            assertEquals(hoursAgo == 13 ? 3 : 0, log.length());
        }
    }

    /** Runs the main looper for a while, so that any late answer is delivered. */
    static void settle() {
        // A one-second deadline in wall-clock time, handed to await as its stop condition.
        long end = System.currentTimeMillis() + 1000;
        TestMedia.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aSplashFeedWithoutDataOrMalformedShowsNoCards() throws Exception {
        // Without data: the links are still taken and the answer cached.
        serve("{\"privacy_link\":\"http://127.0.0.1/p.html\",\"ac_link\":\"market://search?q=pub:Maker\"}");
        TestMedia.network(true);
        FirstActivity home = launch();
        // The cache being filled shows the answer arrived, even though it has no "data".
        TestMedia.await(() -> !PrefsHelper.getInstance(home).getValue("splash1_json").isEmpty());
        settle();
        assertEquals(0, cards(home));
        assertEquals("market://search?q=pub:Maker", AppConfig.acLink);
        server.stop(0);

        // Not JSON: nothing cached, nothing shown.
        PrefsHelper.getInstance(home).putValue("splash1_json", "");
        // Cleared so count sees only the requests of the next launch.
        requests.clear();
        serve("<html>busy</html>");
        FirstActivity again = launch();
        TestMedia.await(() -> count(SPLASH) == 2);
        settle();
        assertEquals(0, cards(again));
        assertEquals("", PrefsHelper.getInstance(again).getValue("splash1_json"));

        // A malformed cache offline is skipped.
        PrefsHelper.getInstance(again).putValue("splash1_json", "{\"data\":[");
        TestMedia.network(false);
        assertEquals(0, cards(launch()));
    }
}
