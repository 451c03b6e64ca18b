/*
 * Lists the video files found under VideoEditors/AddAudio on external storage in a grid, offers
 * dialogs to delete or rename them, and loads a native ad into its container. onCreate binds the
 * views, stores the activity in the static instance and the preferences in static settings, then
 * calls reloadVideos, which rescans the folder and rebuilds the grid adapter. deleteVideo and
 * renameVideo confirm through AlertDialogs, change the file and its MediaStore row, start a media
 * scan on a background thread and call reloadVideos again. The static members are only meaningful
 * between onCreate and onDestroy, while instance and the static views point at a live activity.
 */
package com.dorsalia.fragmentexamplenew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.tortarex.audiovideomixer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import unnamed.SuccessFlagPrefs;
import unnamed.AdsHelper;
import unnamed.BaseActivity;
import unnamed.FileScanner;
import unnamed.MediaItem;
import unnamed.VideoGridAdapter;

public class ActivityOutputFragmentNew  extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy; the static methods and the dialog callbacks reach
     * the context, the content resolver and the grid through it, so they need a live activity.
     */
    public static ActivityOutputFragmentNew instance;
    public static GridView gridView;
    /**
     * The default of 2 is replaced in onCreate by the column_output integer resource before the
     * first reloadVideos uses it for the grid and the adapter.
     */
    public  static int gridColumns = 2;
    public static VideoGridAdapter adapter;
    /**
     * Overwritten with settings.getViewMode() on every reload; the grid's column count comes from
     * gridColumns instead.
     */
    static int columnCount = 2;
    ImageButton backButton;
    static RelativeLayout bottomLayout;
    RelativeLayout headerLayout;
    static TextView titleView;
    static LinearLayout loadingLayout;
    NativeAd nativeAd;
    SuccessFlagPrefs appSettings;

    /**
     * MediaStore video column names: row id, file path, display name, size and date taken.
     */
    static String[] videoProjection = {MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_TAKEN};

    /**
     * Preferences built from the application context in onCreate, before reloadVideos first reads
     * getViewMode from them.
     */
    static SuccessFlagPrefs settings;

    /**
     * Copies source into destination through file channels; when source does not exist nothing is
     * opened and destination is not created. Errors are printed and swallowed, so the caller
     * cannot see failure except by checking the destination afterwards.
     */
    static void copyFile(File source, File destination) {
        FileInputStream inputStream = null;
        FileChannel outputChannel = null;
        try {
            if (source.exists()) {
                inputStream = new FileInputStream(source);
                FileChannel inputChannel = inputStream.getChannel();
                outputChannel = new FileOutputStream(destination).getChannel();
                if ((outputChannel != null) && (inputChannel != null)) {
                    // Transfers size bytes into destination from position 0; renameVideo compares
                    // the two lengths afterwards to decide whether the copy is complete.
                    outputChannel.transferFrom(inputChannel, 0L,
                            inputChannel.size());
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputChannel != null) {
                        outputChannel.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }



    /**
     * Rebuilds the grid from disk: clears the shared FileScanner.fileList, runs scanFolder on the
     * AddAudio folder, then wraps each list entry's string form in a MediaItem. Any exception
     * while building or binding is printed and the grid keeps its previous state.
     */
    private static void reloadVideos() {
        columnCount = settings.getViewMode();

        adapter = null;
         // Clearing first keeps paths from an earlier scan, such as a just-deleted or renamed
         // file, out of the new list.
         FileScanner.fileList.clear();
        FileScanner.scanFolder(new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/VideoEditors/AddAudio"));

        try {
            List<MediaItem> galleryData = new ArrayList<MediaItem>();

            for (int i = 0; i < FileScanner.fileList.size(); i++) {

                galleryData.add(new MediaItem(FileScanner.fileList
                        .get(i).toString()));
            }

            gridView.setVisibility(View.VISIBLE);
            int viewMode = SuccessFlagPrefs.getInstance(instance).getViewMode();

            // Only view mode 1 creates and sets a new adapter; for any other mode adapter stays
            // null and the grid keeps whatever adapter it already had, though it has just been
            // made visible.
            if (viewMode == 1) {
                gridView.setNumColumns(gridColumns);
                adapter = new VideoGridAdapter(instance, galleryData, gridColumns);
                gridView.setAdapter(adapter);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @SuppressWarnings("deprecation")
	public static void deleteVideo(final String path) {
        final String messageBoxTitle = "Delete";
        String messageBoxText = "Do you really want to delete this video?";

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);

        alertDialogBuilder.setTitle(messageBoxTitle);
        alertDialogBuilder.setMessage(messageBoxText);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // The MediaStore row is removed before the file so the gallery no longer
                        // lists a path that is about to disappear.
                        instance.getContentResolver().delete(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Audio.Media.DATA + "=?",
                                new String[]{path});
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }

                        // The scan of the now missing path runs on its own thread; its completion
                        // listener does nothing, and reloadVideos below does not wait for it.
                        class ScanAfterDeleteRunnable implements Runnable {
                            public void run() {

                                MediaScannerConnection.scanFile(
                                        instance.getApplicationContext(),
                                        new String[]{path}, null,
                                        new ScanCompletedListener()
                                );
                            }

                            class ScanCompletedListener
                                    implements MediaScannerConnection.OnScanCompletedListener {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            }
                        }
                        new Thread(new ScanAfterDeleteRunnable()).start();
                        // Reloading right after the delete drops the removed file from the grid,
                        // since the folder is rescanned from disk.
                        reloadVideos();
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",
                new CancelListener());

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

        // This call runs as soon as the dialog is shown, before any button is pressed, so it
        // refreshes the grid from the files as they are now; the OK path reloads again after
        // deleting.
        reloadVideos();
    }



    /**
     * Cancel button handler; the AlertDialog dismisses itself on any button, so nothing more is
     * needed.
     */
    static final class CancelListener implements
            DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialog, int which) {
        }
    }



    @SuppressWarnings("deprecation")
  public final void renameVideo(final String fileName, final String extension) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
        final EditText input = new EditText(instance);

        final File originalFile = new File(fileName);
        String originalName = originalFile.getName();
        final String parentDir = originalFile.getParent();
        input.setPadding(5, 5, 0, 0);
        // Only the last dot is cut: "a.b.mp4" is shown as "a.b", and a name with no dot is shown
        // whole.
        int pos = originalName.lastIndexOf(".");
        if (pos != -1)
            originalName = originalName.substring(0, pos);
        input.setText(originalName);
        alertDialogBuilder.setTitle("Rename");

        if (extension.equalsIgnoreCase("mp3")
                || extension.equalsIgnoreCase("aac")) {
            // rename audio
            alertDialogBuilder.setMessage("Enter a new Audio name");
        } else {
            alertDialogBuilder.setMessage("Enter a new Video name");
        }

        LinearLayout layoutView = new LinearLayout(this);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutView.setOrientation(LinearLayout.VERTICAL);
        params.leftMargin = 10;
        params.rightMargin = 10;
        input.setLayoutParams(params);
        // View.setBackground exists only from API 16, so older devices keep the default field
        // background; the blue view added below serves as the underline.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            input.setBackground(null);
        }
        layoutView.addView(input);

        // thin underline below the input
        TextView underline = new TextView(instance);
        underline.setBackgroundColor(Color.parseColor("#4fa2f2"));
        underline.setHeight(2);
        layoutView.addView(underline);
        alertDialogBuilder.setView(layoutView);
        Editable inputText = input.getText();
        // Puts the cursor at the length of the trimmed name, which is the end of the text unless
        // the name has trailing spaces.
        int textLength = inputText.toString().trim().length();
        input.setSelection(textLength);

        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // An empty entry or one starting with a dot is rejected with a toast; the
                        // dialog closes in both cases, so a retry means opening it again.
                        if (!(input.getText().toString().equals(""))
                                && !(input.getText() == null)
                                && !(input.getText().toString().startsWith("."))) {

                            String oldPath = fileName;
                            // The millisecond suffix keeps repeated renames to the same text
                            // apart: entering "trip" for ".../AddAudio/clip.mp4" with extension
                            // "mp4" and a clock of 12345 gives ".../AddAudio/trip-12345.mp4".
                            String newPath = parentDir + "/" + input.getText()
                                    + "-" + System.currentTimeMillis() + "."
                                    + extension;
                            File oldFile = new File(oldPath);
                            final File newFile = new File(newPath);
                            // The copy must finish before the old file and its MediaStore row are
                            // deleted, and they are deleted only when the copy has the old file's
                            // length; a failed copy (a "/" in the name, a full storage) keeps them.
                            copyFile(oldFile, newFile);
                            if (newFile.length() == oldFile.length()) {
                                instance.getContentResolver()
                                        .delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                MediaStore.Video.Media.DATA + "=?",
                                                new String[]{oldPath}
                                        );

                                File file = new File(oldPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            try {
                                new Thread(new Runnable() {
                                    public void run() {

                                        // Both paths are scanned so the media store picks up the
                                        // new file and re-checks the old path, which is gone when
                                        // the copy succeeded.
                                        MediaScannerConnection.scanFile(
                                                instance,
                                                new String[]{newFile.getAbsolutePath(), originalFile.getAbsolutePath()},
                                                null,
                                                new ScanCompletedListener()

                                        );
                                    }

                                    class ScanCompletedListener
                                            implements MediaScannerConnection.OnScanCompletedListener {
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    }
                                }).start();
                                // Rescans the folder so the grid shows the new name and, on
                                // success, no longer shows the old one.
                                reloadVideos();
                            } catch (Exception e) {
                            }

                        } else {

                            Toast.makeText(instance,
                                    "Pl. Enter Valid name,Special char not allowed",
                                    Toast.LENGTH_SHORT).show();

                        }

                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogCancelListener(this));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // As in deleteVideo, this reload happens while the dialog is still open; the OK path
        // reloads again after renaming.
        reloadVideos();
        
    }

  /**
   * Cancel handler for the rename dialog; the dialog closes on its own and the stored activity is
   * not needed for that.
   */
  final class DialogCancelListener implements
    DialogInterface.OnClickListener {
	final ActivityOutputFragmentNew activity;
	 
      DialogCancelListener(ActivityOutputFragmentNew activity) {
	   this.activity = activity;
   }
	 
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
  }

/**
 * Has the public, single View parameter shape that a layout onClick attribute requires, and closes
 * the screen.
 */
public void actFinish( View v )
{
	finish();
}
     @Override
     public void onBackPressed() {

         super.onBackPressed();
       }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.output_fragment_new_layout);
        // The ad loads asynchronously; only onAdLoaded changes the UI, rendering a 120-high native
        // view into native_ad_container, and a load error leaves the container empty.
        nativeAd = new NativeAd(this, AdsHelper.nativeAdId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                View adView = NativeAdView.render(ActivityOutputFragmentNew.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
        // Read before reloadVideos so the first grid already uses the resource column count.
        gridColumns = this.getResources().getInteger(R.integer.column_output);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);
        // instance must be set before reloadVideos, which builds the adapter with it and reads
        // preferences through it.
        instance = this;

        appSettings = SuccessFlagPrefs.getInstance(this);
        backButton = (ImageButton) findViewById(R.id.backbutton);
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Bold.ttf");
        headerTitle.setTypeface(boldTypeface);
        headerTitle.setText(headerTitle.getText().toString().toUpperCase());
        backButton.setOnClickListener(new BackButtonListener(this));

        // Must be assigned before reloadVideos, whose first statement reads the view mode from
        // settings.
        settings = SuccessFlagPrefs.getInstance(getApplicationContext());

        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        titleView = (TextView) findViewById(R.id.activity_title);

        loadingLayout = (LinearLayout) findViewById(R.id.result_listview_loading_layout);
        loadingLayout.setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.gridview);

         // Fills the grid once at startup; later refreshes come only from the delete and rename
         // dialogs.
         reloadVideos();


    }


    @Override
    protected void onDestroy() {
        // Releases the ad before the activity goes away; it may still be loading at this point.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
        // Cleared after super.onDestroy, so callbacks that fire later find no activity through
        // instance.
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Back arrow handler that finishes the activity it was built with, in the same way as
     * actFinish.
     */
    final class BackButtonListener
            implements
            View.OnClickListener {
        final ActivityOutputFragmentNew activity;

        BackButtonListener(
                final ActivityOutputFragmentNew activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(
                final View view) {
            activity.finish();
        }
    }
}
