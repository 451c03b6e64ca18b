/*
 * Exit screen showing a grid of promoted apps above two buttons. Grid data comes from
 * StartActivity.secondGroupApps when it has items, else from StartActivity.loadAppList with
 * GRID_BACK_PREF_KEY. Tapping a cell opens that item's packageName string as a URI with
 * ACTION_VIEW, but only when a network is active. The exit button closes the task's activities and
 * sends an ACTION_CLOSE broadcast, and the home button returns to StartActivity.
 */
package com.tortarex.audiovideomixer.se;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tortarex.audiovideomixer.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppItem;

public class Exit_Activity extends Activity {
    Button exitButton, homeButton;
    private GridView gridView;
    ItemAdapter adapter;

    /**
     * Empty and without a super call, so the back key does nothing; the screen is left through one
     * of its two buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_);


        exitButton = findViewById(R.id.btn1);
        homeButton = findViewById(R.id.btn2);
        gridView = findViewById(R.id.gridview2);


        try {

            if (StartActivity.secondGroupApps.size() > 0) {
                adapter = new ItemAdapter(Exit_Activity.this, StartActivity.secondGroupApps);
                gridView.setAdapter(adapter);

                // The adapter holds this same list, so the shuffle reorders what the grid shows
                // and what clicks index into.
                Collections
                        .shuffle(StartActivity.secondGroupApps);
            } else {

                // The same key is loaded up to three times. An adapter is set only if the result
                // is non-null and non-empty, otherwise the grid stays empty.
                if (StartActivity.loadAppList(
                        getApplicationContext(),
                        StartActivity.GRID_BACK_PREF_KEY) != null
                        && StartActivity.loadAppList(
                        getApplicationContext(),
                        StartActivity.GRID_BACK_PREF_KEY)
                        .size() > 0) {


                    adapter = new ItemAdapter(
                            Exit_Activity.this,
                            StartActivity.loadAppList(
                                    getApplicationContext(),
                                    StartActivity.GRID_BACK_PREF_KEY));
                    gridView.setAdapter(adapter);

                }

            }

        } catch (Exception e) {

        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (isNetworkAvailable()) {
                    try {
                        // The packageName field is used as the whole URI string, and any failure
                        // to parse or start the activity is swallowed.
                        Uri uri = Uri
                                .parse(adapter.items.get(
                                        position).packageName);
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(Exit_Activity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                try {
                    // finishAffinity closes this activity and those below it in the task with the
                    // same affinity. The broadcast then reaches any receiver registered for the
                    // ACTION_CLOSE action string.
                    finishAffinity();
                    sendBroadcast(new Intent("ACTION_CLOSE"));

                    finish();
                } catch (Exception e) {


                    e.printStackTrace();
                }
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(Exit_Activity.this, StartActivity.class);
                    // CLEAR_TOP removes activities above an existing StartActivity in the task
                    // rather than stacking a new one on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {


                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows each AppItem's title and image; getItem returns the position, so the click listener
     * reads items directly.
     */
    public final class ItemAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<AppItem> items;

        Context context;

        public ItemAdapter(Context context, ArrayList<AppItem> items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // A new row is inflated only when no recycled view is passed in; the holder rides in
            // the view's tag, yet both child views are looked up again on every call.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_grid, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.icon = convertView
                    .findViewById(R.id.item_icon);
            holder.title = convertView
                    .findViewById(R.id.item_title);
            holder.title.setText(items.get(position).title);

            // Glide loads the item's imageUrl into the icon, keyed to the activity context.
            Glide.with(context)
                    .load(items.get(position).imageUrl)

                    .into(holder.icon);
            return convertView;
        }

        final class ViewHolder {
            ImageView icon;
            TextView title;
        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; a null
     * manager or any exception yields false.
     */
    public final boolean isNetworkAvailable() {
        boolean isConnect = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                isConnect = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isConnect;
    }
}
