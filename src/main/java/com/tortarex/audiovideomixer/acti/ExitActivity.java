/*
 * Shows a grid of app links on an exit screen. From it the user can open a link, go back to the
 * start screen, or close the screen with RESULT_OK. onCreate wires the buttons and the grid, then
 * loadExitItems picks a source. With a network, it starts a fetch through AppLinkLoader and shows
 * any list already held in AppConfig.exitApps. Offline, it parses the cached JSON from PrefsHelper
 * instead. Fetch results come back through onExitAppsLoaded, every source ends in showItems, and a
 * connectivity receiver is registered only between onResume and onPause.
 */
package com.tortarex.audiovideomixer.acti;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.parser.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppLink;
import unnamed.AppLinkLoader;
import unnamed.BaseActivity;
import unnamed.FirstActivity;
import unnamed.GalleryAdapter;
import unnamed.PrefsHelper;

public class ExitActivity extends BaseActivity implements AppLinkLoader.AppLinkCallback {

    /**
     * Created anew in each onResume and unregistered in onPause, so registering and unregistering
     * stay paired across every pause and resume cycle.
     */
    BroadcastReceiver receiver;
    private TextView closeButton, homeButton;
    AppLinkLoader loader;
    GridView gridView;
    /**
     * Backing list handed to GalleryAdapter; showItems refills it in place, so click positions
     * index the same entries the grid shows.
     */
    ArrayList<AppLink> items;
    private PrefsHelper prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        loader = new AppLinkLoader();
        prefs = PrefsHelper.getInstance(this);
        items = new ArrayList<>();
        gridView = findViewById(R.id.gridGallery);
        homeButton = findViewById(R.id.home_button);
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new ResultClickListener());
        homeButton.setOnClickListener(new HomeClickListener());
        gridView.setOnItemClickListener(new ItemClickListener());
        // The grid is filled from memory or the cache here. Later fetch results reach it only
        // through onExitAppsLoaded.
        loadExitItems();
    }

    private void requestExitData() {
        // Results arrive asynchronously through onExitAppsLoaded, not as a return value.
        loader.fetchApps(this, AppConfig.exitPath);
    }

    final class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The position indexes items, the same list the adapter displays.
         */
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                // Each AppLink's link is opened with a generic VIEW intent, so the system chooses
                // which installed app handles that URI.
                startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse(ExitActivity.this.items.get(position).link)));
            } catch (ActivityNotFoundException e) {
                // ActivityNotFoundException means no installed app can open the link.
                Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    final class HomeClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            // Finishing after starting FirstActivity removes this screen from the back stack, so
            // leaving the start screen does not return here.
            ExitActivity.this.startActivity(new Intent(ExitActivity.this, FirstActivity.class));
            ExitActivity.this.finish();
        }
    }

    final class ResultClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            // A caller that started this screen for a result receives RESULT_OK when it closes.
            ExitActivity.this.setResult(RESULT_OK);
            ExitActivity.this.finish();
        }
    }

    /**
     * The list is copied into items, so the position in ItemClickListener matches the position the
     * adapter shows.
     */
    private void showItems(final ArrayList<AppLink> arrayList) {
        // Clearing first means a later load replaces the grid contents instead of appending; for
        // example, a cached list of 6 followed by a fetched list of 8 shows 8 entries.
        items.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            items.add(arrayList.get(i));
            Log.d("size", "setRecyclerView: " + items.size());
        }
        final GalleryAdapter adapter = new GalleryAdapter(this, items);
        // The adapter is attached through runOnUiThread because this method is also reached from
        // the loader callback onExitAppsLoaded.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stuff that updates the UI
                gridView.setAdapter(adapter);
            }
        });
        gridView.setVisibility(View.VISIBLE);
    }

    public final void loadExitItems() {
        if (AppConfig.isNetworkAvailable(ExitActivity.this)) {
            requestExitData();
            // AppConfig.exitApps is static, so a list fetched earlier shows at once while the new
            // request runs; when it is empty, the grid waits for onExitAppsLoaded.
            if (AppConfig.exitApps.size() > 0) {
                showItems(AppConfig.exitApps);
            } else
                requestExitData();
        }else {
            String jsonCache;
            // The cache must be a JSON object holding a data array. A missing or empty string, an
            // empty array, or malformed JSON shows nothing, and a JSONException is only logged.
            jsonCache = prefs.getValue("exit_json");
            if (!TextUtils.isEmpty(jsonCache)) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonCache);
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    if ((jsonArray.length() != 0)) {
                        showItems(loader.parseApps(jsonArray));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppLink> apps) {

    }

    @Override
    public void onExitAppsLoaded(ArrayList<AppLink> cached) {
        // A null or empty result keeps the current grid and the shared AppConfig.exitApps
        // unchanged; a non-empty one replaces both.
        if (cached != null && cached.size() > 0) {
            AppConfig.exitApps = cached;
            showItems(AppConfig.exitApps);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }


    @Override
    protected void onResume() {
        super.onResume();
        receiver = new NetworkChangeReceiver(this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onBackPressed() {

    }
}
