/*
 * Checks the exit screen's grid of apps, reached by backing out of StartActivity after that screen
 * loads an 11-entry feed from a local server. StartActivity's grid shows 8 entries and the exit
 * grid 3. The test first checks the live list in StartActivity.secondGroupApps. Then, with that
 * list cleared, a fresh exit screen must fall back to the list saved under appgridback. It also
 * checks what a tap opens, the home button's flags, that taps do nothing while offline, and the
 * close button's ACTION_CLOSE broadcast.
 */
package com.tortarex.audiovideomixer.se;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.TestMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Exit_ActivityTest {

    /**
     * Stopped after the test so its port is released.
     */
    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /**
     * Returns null until the activity has set an adapter, hence the null checks before getCount()
     * in the waits.
     */
    static ListAdapter grid(android.app.Activity activity, int id) {
        return ((GridView) activity.findViewById(id)).getAdapter();
    }

    @Test
    public void exitGridShowsTheSecondGroupOrTheSavedOne() throws Exception {
        TestMedia.network(true);
        // The groups are static, so entries left by other tests would change the counts; both are
        // emptied first.
        StartActivity.firstGroupApps.clear();
        StartActivity.secondGroupApps.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartActivityTest.STORAGE);
        server = TestMedia.feedServer(new CopyOnWriteArrayList<>(), "/service/app_list", StartActivityTest.feed(11));
        // Must be set before StartActivity is built so its load goes to the local server.
        AppUtils.appListUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/service/app_list";
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // 8 entries fill the start grid; the exit grid below holds 3 more.
        TestMedia.await(() -> grid(start, R.id.gridLayout) != null && grid(start, R.id.gridLayout).getCount() == 8);
        // Back on the start screen opens the exit screen; that intent is reused for both exit
        // screens below.
        start.onBackPressed();
        Intent toExit = shadowOf(start).getNextStartedActivity();

        Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class, toExit).setup().get();
        assertEquals(3, grid(exit, R.id.gridview2).getCount());
        ((GridView) exit.findViewById(R.id.gridview2)).performItemClick(null, 1, 1);
        // A tap opens an intent whose data is the tapped entry's package name, here position 1.
        assertEquals(StartActivity.secondGroupApps.get(1).packageName, shadowOf(exit).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.btn2).performClick();
        Intent home = shadowOf(exit).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries exactly FLAG_ACTIVITY_CLEAR_TOP, and the exit screen finishes.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(exit.isFinishing());

        // A fresh process: the list saved under appgridback, and a tap opens its own entry.
        StartActivity.secondGroupApps.clear();
        // The same intent as before, but with an empty live list, so the grid can only come from
        // the saved one.
        Exit_Activity saved = Robolectric.buildActivity(Exit_Activity.class, toExit).setup().get();
        assertEquals(3, grid(saved, R.id.gridview2).getCount());
        ((GridView) saved.findViewById(R.id.gridview2)).performItemClick(null, 2, 2);
        // Position 2 is compared against the saved list read back under the same key.
        assertEquals(StartActivity.loadAppList(saved, "appgridback").get(2).packageName,
                shadowOf(saved).getNextStartedActivity().getDataString());
        saved.onBackPressed();
        // Back does not close this screen.
        assertFalse(saved.isFinishing());

        TestMedia.network(false);
        ((GridView) saved.findViewById(R.id.gridview2)).performItemClick(null, 0, 0);
        // With no network a tap only shows this toast, and no activity starts.
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(saved).getNextStartedActivity());
        // The close button finishes the screen and sends ACTION_CLOSE as its last broadcast.
        saved.findViewById(R.id.btn1).performClick();
        assertTrue(saved.isFinishing());
        assertEquals("ACTION_CLOSE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
    }
}
