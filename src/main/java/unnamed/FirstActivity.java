/*
 * Runs a screen with a three-column grid of app links, plus buttons and a popup menu that open the
 * audio gallery, saved creations, outside links, a privacy page and image sharing. The grid is
 * filled through the AppLinkCallback methods when online, or from JSON cached by PrefsHelper when
 * offline, with AppConfig keeping the lists and links between calls. Storage actions check
 * READ_EXTERNAL_STORAGE on API 23 and up, and onRequestPermissionsResult resumes each one by its
 * request code. onCreate also reads the crash record in CrashPrefs, acts on it, then clears it.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.fragmentexamplenew.ActivityOutputFragmentNew;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.acti.ExitActivity;
import com.tortarex.audiovideomixer.acti.WebActivity;
import com.tortarex.audiovideomixer.activity.progressShowActivity;
import com.tortarex.audiovideomixer.gallery.GalleryActivityNew;
import com.tortarex.audiovideomixer.parser.NetworkChangeReceiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends Activity implements View.OnClickListener, AppLinkLoader.AppLinkCallback {
    /**
     * Points at the most recently created screen until its onDestroy nulls it; onActivityResult
     * finishes the screen through it.
     */
    public static FirstActivity instance;
    /**
     * Thirty-two names: sixteen screens followed by the same sixteen prefixed with Back_, so the
     * entry at index i + 16 is the Back_ form of the entry at i.
     */
    public static String[] activityNames;
    /**
     * Reset to 0 each time this screen opens the gallery or the creations list.
     */
    public static int pickerMode;
    /**
     * Static, so it outlives any one activity; onCreate binds it to the preferences file named
     * after the package, which holds the gm flag.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor editor;

    static {
        activityNames = new String[]{
                "First_Activity",
                "Gallary_Activity",
                "Overlay_Activity",
                "Sticker_Activity",
                "TextPreview_Activity",
                "TextAdd_Activity",
                "Effect_Activity",
                "Trim_Activity",
                "Videotomp3_Activity",
                "VidSpeed_Activity",
                "Output_Activity",
                "PreviewPlayer_Activity",
                "Compress_Activity",
                "Convert_Activity",
                "AddAudio_Activity",
                "AddListAudio_Activity",
                "Back_First_Activity",
                "Back_Gallary_Activity",
                "Back_Overlay_Activity",
                "Back_Sticker_Activity",
                "Back_TextPreview_Activity",
                "Back_TextAdd_Activity",
                "Back_Effect_Activity",
                "Back_Trim_Activity",
                "Back_Videotomp3_Activity",
                "Back_VidSpeed_Activity",
                "Back_Output_Activity",
                "Back_PreviewPlayer_Activity",
                "Back_Compress_Activity",
                "Back_Convert_Activity",
                "Back_AddAudio_Activity",
                "Back_AddListAudio_Activity"
        };
        pickerMode = 0;
    }

    private NetworkChangeReceiver networkReceiver;
    private RecyclerView recyclerView;
    private AppCardAdapter adapter;
    private AppLinkLoader loader;
    private PrefsHelper prefsHelper;
    private LinearLayout offlineLayout;
    ImageView popupButton;
    SuccessFlagPrefs flagPrefs;
    private ImageView createVideoButton;
    private ImageView menuButton;
    private ImageView rateButton;
    private LinearLayout adContainer;
    private int launchCount;
    /**
     * States of the gm flag: empty before the first run, "0" once set up but not yet registered,
     * "1" after the registration task has been started.
     */
    String gmFlag;
    Animation fadeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        loader = new AppLinkLoader();
        prefsHelper = PrefsHelper.getInstance(this);

        String senderId = FirstActivity.this.getResources().getString(R.string.sender_id);
        prefs = getSharedPreferences(getPackageName(), 0);
        gmFlag = prefs.getString("gm", "");
        // On first run the flag is written as "0" and read back, so the registration check below
        // sees it on this same launch.
        if (launchCount == 0 && gmFlag.equals("")) {
            SharedPreferences.Editor localEditor = prefs.edit();
            localEditor.putString("gm", "0");
            localEditor.commit();
            gmFlag = prefs.getString("gm", "");
        }
        // The task starts only with a network up and the flag still "0"; the flag turns "1" right
        // after execute() without waiting for the task's outcome, so an offline launch leaves "0"
        // for the next online launch, and an exception from execute() is swallowed before the flag
        // is written.
        if (AppConfig.isNetworkAvailable(this)) {
            try {
                if (gmFlag.equals("0")) {
                    new TokenRegisterTask(getApplicationContext()).execute(senderId);
                    editor = prefs.edit();
                    editor.putString("gm", "1");
                    editor.commit();
                }
            } catch (Exception e) {
            }
        }
        adContainer = (LinearLayout) findViewById(R.id.ads_container);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        popupButton = (ImageView) findViewById(R.id.popup_button);
        popupButton.setOnClickListener(this);
        offlineLayout = (LinearLayout) findViewById(R.id.offline_layout);
        createVideoButton = (ImageView) findViewById(R.id.create);
        menuButton = (ImageView) findViewById(R.id.menu);
        rateButton = (ImageView) findViewById(R.id.rate);
        rateButton.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        // Three columns, vertical scrolling, not reversed; setHasFixedSize tells the recycler its
        // own size does not change with the adapter's contents.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Runs before the permission request and before instance is set; it uses only the views
        // found above, loader and prefsHelper.
        refreshContent();
        // Asks at startup only when no rationale is due, with its own request code 2 so that a
        // grant does not run the share branch (code 1).
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        }
        instance = this;
        flagPrefs = SuccessFlagPrefs.getInstance(this);
        fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        // After a crash within the last 12 hours, clean up the leftover processing service and its output
        if (CrashPrefs.getCrashFlag(this, CrashPrefs.crashFlagKey).booleanValue()) {
            boolean crashExpired = true;
            // With a stored crash time T, cleanup runs while now < T + 43,200,000 ms; a stored
            // time of 0, the value written at the end of onCreate, counts as expired on any
            // current clock.
            if (System.currentTimeMillis() < CrashPrefs.getCrashTime(this, CrashPrefs.crashTimeKey).longValue() + 43200000) {
                crashExpired = false;
            }
            if (!crashExpired) {
                try {
                    // Marks the receiver ready and zeroes the progress screen's counter before the
                    // leftover process is killed; exceptions here are ignored.
                    FFmpegBroadCastReciever.ready = true;
                    progressShowActivity.progressCounter = 0;
                } catch (Exception e3) {
                }
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Asks for up to 1000 running services and keeps the pid of the last one whose
                // process name contains add_audio_with_video_process.
                List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(1000);
                int processId = 0;
                for (int i = 0; i < runningServices.size(); i++) {
                    if (runningServices.get(i).process.contains("add_audio_with_video_process")) {
                        processId = runningServices.get(i).pid;
                    }
                }
                try {
                    // Deletes the file at the saved output path if it exists, then rescans that
                    // path even when nothing was there; an unset key yields "0" as the path.
                    File file = new File(CrashPrefs.getFilePath(this, CrashPrefs.outputPathKey));
                    if (file.exists()) {
                        file.delete();
                    }
                    MediaFileUtils.scanFile(CrashPrefs.getFilePath(this, CrashPrefs.outputPathKey));
                } catch (Exception e4) {
                }
                android.os.Process.killProcess(processId);
                try {
                    // Opening a PrintWriter on the file truncates it, so printing nothing leaves
                    // it empty; failures are ignored.
                    PrintWriter pw = new PrintWriter(new File(FFmpegBroadCastReciever.getVideoEditorsFilePath()));
                    pw.print("");
                    pw.close();
                } catch (Exception e5) {
                }
            }
        }
        // Runs on every creation, crash or not, so one recorded crash triggers cleanup at most
        // once.
        CrashPrefs.setBoolean(this, CrashPrefs.crashFlagKey, Boolean.valueOf(false));
        CrashPrefs.setCrashTime(this, CrashPrefs.crashTimeKey, Long.valueOf(0));

        // Rewrites blank.mp3 on every creation; the success flag it returns is not used here.
        copyBlankAudio();
    }

    /**
     * Creates the MergedVideos folder under the external storage root when it is missing, so the
     * returned path can be written at once; the path is returned even if mkdirs fails.
     */
    public static String getBlankMp3Path() {
        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergedVideos");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath() + "/blank.mp3";
    }

    // Copies the bundled silent track to external storage
    private boolean copyBlankAudio() {
        boolean isCopied = false;
        InputStream in = getBaseContext().getResources().openRawResource(R.raw.blankaudio);
        try {
            // Sizes the buffer from available() and reads once; every I/O failure path returns
            // false, and a successful write replaces any existing file.
            byte[] buff = new byte[in.available()];
            in.read(buff);
            in.close();
            try {
                FileOutputStream fout = new FileOutputStream(getBlankMp3Path());
                fout.write(buff);
                fout.flush();
                fout.close();
                isCopied = true;
                return isCopied;
            } catch (FileNotFoundException e1) {
                return isCopied;
            } catch (IOException e2) {
                return isCopied;
            }
        } catch (IOException e) {
            return isCopied;
        }
    }

    /**
     * Shared by createvideo and the code 10 permission grant, so both paths open the gallery in
     * the same AddAudio mode.
     */
    private void openAddAudioGallery() {
        pickerMode = 0;
        Intent intent = new Intent(this, GalleryActivityNew.class);
        intent.putExtra("flag", "AddAudio");
        startActivity(intent);
    }

    /**
     * Shared by mycreationvideo and the code 12 permission grant.
     */
    private void openMyCreations() {
        pickerMode = 0;
        startActivity(new Intent(this, ActivityOutputFragmentNew.class));
    }

    /**
     * Makes a new adapter on every call and shows the recycler, replacing whatever list was shown
     * before.
     */
    private void showAppList(ArrayList<AppLink> apps) {
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new AppCardAdapter(this, apps);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the menu from R.menu.menu each time it is shown; item clicks go to a
     * MenuClickListener that holds this activity.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(FirstActivity.this, v);
        popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
        try {
            Class.forName(popup.getClass().getName()).getDeclaredField("mPopup").setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            SubMenu subMenu = menu.getItem(i).getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                }
            }
        }
        popup.setOnMenuItemClickListener(new MenuClickListener(this));

        popup.show();
    }

    /**
     * Requests the splash list from AppConfig.splashPath; this activity is handed to the loader
     * and also implements its AppLinkCallback.
     */
    private void fetchRemoteData() {
        loader.fetchSplash(this, AppConfig.splashPath);
    }

    /**
     * Writes the sharebg drawable as a full-quality PNG named image.png in the external cache
     * folder, then offers it through a send chooser together with a store link built from the
     * package name; any failure while writing or sharing is rethrown as a RuntimeException.
     */
    private void shareImage() {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.sharebg);
        File imageFile = new File(getExternalCacheDir() + "/image.png");

        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();

            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            startActivity(Intent.createChooser(shareIntent, "Share Image using"));
        } catch (Throwable e2) {
            throw new RuntimeException(e2);
        }
    }

    /**
     * Does not call super, so back never just closes this screen; ExitActivity starts in a fresh
     * task with the existing one cleared.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ExitActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3231 with RESULT_OK closes the screen; any other result is ignored.
        if (requestCode == 3231 && resultCode == RESULT_OK) {
            instance.finish();
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Takes a View so it fits android:onClick; below API 23 storage needs no runtime grant, so
     * creations open directly, otherwise they open or a request goes out with code 12.
     */
    public void mycreationvideo(View view) {
        if (Build.VERSION.SDK_INT < 23) {
            openMyCreations();
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            openMyCreations();
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
        }
    }

    /**
     * Same flow with code 10 for the gallery; only the pre-API 23 path plays the zoom animation on
     * the create button.
     */
    public void createvideo(View view) {
        if (Build.VERSION.SDK_INT < 23) {
            Animation zoomIn = AnimationUtils.loadAnimation(this, R.anim.zoomin);
            createVideoButton.startAnimation(zoomIn);
            openAddAudioGallery();
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            openAddAudioGallery();
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
        }
    }

    /**
     * Any URL is sent as ACTION_VIEW; when no app can handle it, a short toast is shown instead.
     */
    public final void openLink(String url) {
        try {
            FirstActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(FirstActivity.this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps its own reference to the activity, passed in by showPopup.
     */
    final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
        final FirstActivity activity;

        MenuClickListener(final FirstActivity activity) {
            this.activity = activity;
        }

        @Override
        public final boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_license:
                    // Needs both a network and a non-null acLink, the same test as the rate
                    // button; otherwise the no-connection toast appears, even when the network is
                    // up but the link is missing.
                    if (AppConfig.isNetworkAvailable(activity) &&
                            AppConfig.acLink != null) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(AppConfig.acLink)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.menu_privacy:
                    // WebActivity starts without extras; the check only requires privacyLink to be
                    // set.
                    if (AppConfig.isNetworkAvailable(activity) &&
                            AppConfig.privacyLink != null) {
                        activity.startActivity(new Intent(activity, WebActivity.class));
                    } else {
                        Toast.makeText(activity, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.menu_share:
                    // On API 23 and up an ungranted permission leads to a request with code 1, and
                    // onRequestPermissionsResult shares once it is granted.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            activity.shareImage();
                        } else if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        }
                    } else {
                        activity.shareImage();
                    }
                    break;
                case R.id.more_apps:
                    // Opens a market: link for this app's own package.
                    activity.openLink(
                            "market://details?id=" + activity.getPackageName());
                    break;
            }
            // Every item, including IDs not listed above, returns true, so the click is always
            // consumed.
            return true;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Codes 1, 10 and 12 match the requests made by share, createvideo and mycreationvideo; a
        // denial asks again with the same code while the system still shows the request (not after
        // "don't ask again"), and an interrupted request (no results) counts as a denial. The
        // startup request (code 2) needs no follow-up.
        switch (requestCode) {
            case 1: {
                // Each request asks for one permission, so grantResults[0] is its answer.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
            }
            break;
            case 10: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAddAudioGallery();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
                }
            }
            break;
            case 12: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMyCreations();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
                }
            }
            break;
        }
    }

    /**
     * Only the rate and popup buttons get this listener in onCreate; other IDs fall through with
     * no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rate:
                if (AppConfig.isNetworkAvailable(this) && AppConfig.acLink != null) {
                    openLink(AppConfig.acLink);
                } else {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popup_button:
                showPopup(v);
                break;
        }
    }

    @Override
    protected void onStart() {
        Log.e("FirstActivity", "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.e("FirstActivity", "FirstActivity OnStop jdoe");
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Null or empty lists are ignored, so whatever the grid already shows stays; a non-empty list
     * is kept in AppConfig.splashApps, which lets refreshContent show it later without waiting for
     * a fetch.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppLink> apps) {
        if (apps != null && apps.size() > 0) {
            AppConfig.splashApps = apps;
            showAppList(apps);
        }
    }

    /**
     * Only stored; refreshContent fetches the exit list again as long as AppConfig.exitApps is
     * empty.
     */
    @Override
    public void onExitAppsLoaded(ArrayList<AppLink> apps) {
        if (apps != null && apps.size() > 0) {
            AppConfig.exitApps = apps;
        }
    }

    /**
     * A new receiver is registered on each resume and unregistered in onPause; the two must stay
     * paired, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Online, it hides the offline layout, fetches the splash list, fetches the exit list only
     * while it is empty, and shows the stored splash list if there is one; offline, it shows the
     * offline layout and rebuilds links and grid from the cached splash1_json.
     */
    public final void refreshContent() {
        if (AppConfig.isNetworkAvailable(this)) {
            offlineLayout.setVisibility(View.GONE);
            fetchRemoteData();
            // AppConfig.exitApps and AppConfig.splashApps must be non-null here, since size() is
            // called on both.
            if (AppConfig.exitApps.size() <= 0) {
                loader.fetchApps(this, AppConfig.exitPath);
            }
            if (AppConfig.splashApps.size() > 0) {
                showAppList(AppConfig.splashApps);
            } else {
                fetchRemoteData();
            }
        } else {
            offlineLayout.setVisibility(View.VISIBLE);
            // Example: cached text {"ac_link":"x","data":[]} sets acLink to x, then returns at the
            // empty data check, leaving the grid unchanged.
            String cachedJson = prefsHelper.getValue("splash1_json");
            if (!TextUtils.isEmpty(cachedJson)) {
                try {
                    JSONObject json = new JSONObject(cachedJson);
                    // optString gives "" for a missing key, so the isEmpty test is what keeps an
                    // absent or blank link from replacing the current one.
                    if (json.optString("ac_link") != null &&
                            !TextUtils.isEmpty(json.optString("ac_link"))) {
                        AppConfig.acLink = json.optString("ac_link");
                    }
                    if (json.optString("privacy_link") != null &&
                            !TextUtils.isEmpty(json.optString("privacy_link"))) {
                        AppConfig.privacyLink = json.optString("privacy_link");
                    }

                    // getJSONArray throws when data is missing or not an array; the catch below
                    // logs it after the links have already been applied.
                    JSONArray data = json.getJSONArray("data");
                    if (data.length() == 0) {
                        return;
                    }
                    ArrayList<AppLink> apps = this.loader.parseApps(data);
                    showAppList(apps);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
