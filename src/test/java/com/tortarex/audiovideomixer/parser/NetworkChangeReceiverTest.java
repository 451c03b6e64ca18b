/*
 * Opens the home screen and the exit screen while the network is off, with a local HTTP server
 * serving both app feeds. It checks that both start empty, with the home screen's offline layout
 * shown. It then turns the network on and sends CONNECTIVITY_ACTION. Both screens must load their
 * feeds: one home card and two exit grid items, with the offline layout hidden.
 */
package com.tortarex.audiovideomixer.parser;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.TestMedia;
import com.tortarex.audiovideomixer.acti.ExitActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppConfig;
import unnamed.FirstActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    /**
     * Stopped after each test so its port is released.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // May still be null if the test failed before the server started.
        if (server != null) server.stop(0);
    }

    @Test
    public void theHomeAndExitScreensRefreshWhenTheNetworkReturns() throws Exception {
        TestMedia.network(false);
        // The lists are static, so data left by earlier tests could fill the adapters before the
        // network returns; they are emptied here.
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.exitApps = new ArrayList<>();
        String app = "{\"application_name\":\"Frames\",\"application_link\":\"market://details?id=com.example.frames\","
                + "\"icon_link\":\"http://127.0.0.1:1/f.png\"}";
        // The exit feed lists the entry twice, so its grid count of 2 can't be confused with the
        // home count of 1.
        server = TestMedia.feedServer(new CopyOnWriteArrayList<>(),
                "/service/app_link/photo_editor_splash/2", "{\"privacy_link\":\"\",\"ac_link\":\"\",\"data\":[" + app + "]}",
                "/service/app_link/photo_editor_exit/2", "{\"data\":[" + app + "," + app + "]}");
        // Points the app at the server's chosen port; this must be set before either activity
        // starts.
        AppConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/service";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.my_recycler_view);
        GridView grid = exit.findViewById(R.id.gridGallery);
        // While offline, neither screen has an adapter yet.
        assertEquals(View.VISIBLE, home.findViewById(R.id.offline_layout).getVisibility());
        assertNull(cards.getAdapter());
        assertNull(grid.getAdapter());

        // The network has to be up before the broadcast, since the receivers react to the
        // broadcast and not to the network change itself.
        TestMedia.network(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Both screens refresh from one broadcast, so the wait covers both lists.
        TestMedia.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1
                && grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals(View.GONE, home.findViewById(R.id.offline_layout).getVisibility());
    }
}
