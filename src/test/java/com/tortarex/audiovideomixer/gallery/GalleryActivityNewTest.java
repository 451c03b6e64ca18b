/*
 * Drives the video picker along the route a user takes: the home screen's create button, the
 * folder list, one folder's videos, and a pick that leads to AddMusicActivity. Setup writes a good
 * video and a short one to DCIM/Camera and a silent one to Movies/Clips, so the gallery must show
 * two folder rows. Helpers find a folder row by its name and a grid cell by its file path. They
 * also wait for Glide to show a real decoded frame, and send back presses. One test follows the
 * whole path forward and back again. The other checks that the short video is refused with a
 * dialog and the mute one with a toast.
 */
package com.tortarex.audiovideomixer.gallery;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.addaudiotovideo.AddMusicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import device.MediaStoreProvider;
import unnamed.FirstActivity;
import unnamed.MediaItem;

import static com.tortarex.audiovideomixer.TestMedia.await;
import static com.tortarex.audiovideomixer.TestMedia.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10, pick a video. Native graphics: legacy ones would fake any decode, so a thumbnail proves nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityNewTest {

    /**
     * The two folders whose paths the rows must show.
     */
    private File camera;
    private File clips;
    /**
     * The video both tests expect to pass; shortOne must be refused as under one second and silent
     * as mute.
     */
    private File good;
    private File shortOne;
    private File silent;

    @Before
    public void videosOnTheDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreProvider.install();
        File root = Environment.getExternalStorageDirectory();
        camera = new File(root, "DCIM/Camera");
        clips = new File(root, "Movies/Clips");
        // Two videos land in Camera and one in Clips, which is why the first test expects two
        // cells once Camera is open.
        good = video(new File(camera, "good.mp4"), 2, true);
        shortOne = video(new File(camera, "short.mp4"), 0.5, true);
        silent = video(new File(clips, "silent.mp4"), 2, false);
        // Robolectric's native graphics can abort when their first use comes from two background
        // threads at once (Glide's decoders): one decode on the main thread first.
        BitmapFactory.decodeFile(good.getPath());
    }

    /** The gallery as the home screen's create button opens it. */
    private GalleryActivityNew openFromHome() {
        // The home screen opens with no active network, so nothing it loads depends on a feed.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Read permission is granted before the home screen starts, so the create click goes
        // straight on to the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        home.findViewById(R.id.create).performClick();
        // The intent the create button fired is reused, so the gallery gets the same extras it
        // would get in the app.
        Intent create = shadowOf(home).getNextStartedActivity();
        GalleryActivityNew gallery = Robolectric.buildActivity(GalleryActivityNew.class, create).setup().get();
        // The folder list fills later than setup() returns, so this waits for one row per folder
        // that holds videos.
        await(() -> gallery.bucketList.getChildCount() == 2);
        return gallery;
    }

    /**
     * Matches on the name text shown in the row. It throws instead of returning null, so a missing
     * folder fails with its name.
     */
    private View folderRow(GalleryActivityNew gallery, String name) {
        for (int i = 0; i < gallery.bucketList.getChildCount(); i++) {
            View row = gallery.bucketList.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txt_folder_name)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no folder row " + name);
    }

    /**
     * Child i is paired with adapter item i, which only holds once every item has a laid-out child
     * starting from position 0. The wait makes sure of that.
     */
    private View videoCell(GalleryActivityNew gallery, File file) {
        await(() -> gallery.gridView.getChildCount() == gallery.videoAdapter.getCount());
        for (int i = 0; i < gallery.videoAdapter.getCount(); i++) {
            if (((MediaItem) gallery.videoAdapter.getItem(i)).path.equals(file.getPath())) {
                return gallery.gridView.getChildAt(i);
            }
        }
        throw new AssertionError("no cell for " + file);
    }

    /** True once Glide has put a decoded frame of the video in place of the placeholder. */
    private static boolean frameShown(ImageView view) {
        // When Glide fades in an image it shows a TransitionDrawable, and layer 1 is the new
        // image.
        Drawable d = view.getDrawable();
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        // A bitmap wider than 0 means a real decode under native graphics; a placeholder is not a
        // GlideBitmapDrawable.
        return d.getCurrent() instanceof GlideBitmapDrawable && ((GlideBitmapDrawable) d.getCurrent()).getBitmap().getWidth() > 0;
    }

    private static void back(GalleryActivityNew gallery) {
        // Sends a down and then an up, as a real key press does, so that back is handled as a full
        // press.
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void listsFoldersThenAFoldersVideosAndPicksAGoodOne() {
        GalleryActivityNew gallery = openFromHome();
        // At the top level the title reads SELECT VIDEO; inside a folder it shows the folder's
        // name.
        assertEquals("SELECT VIDEO", gallery.bucketTitle.getText().toString());
        View cameraRow = folderRow(gallery, "Camera");
        View clipsRow = folderRow(gallery, "Clips");
        // Each row shows the folder's full path under its name.
        assertEquals(camera.getPath(), ((TextView) cameraRow.findViewById(R.id.txt_folder_path)).getText().toString());
        assertEquals(clips.getPath(), ((TextView) clipsRow.findViewById(R.id.txt_folder_path)).getText().toString());
        ImageView thumb = cameraRow.findViewById(R.id.img_folder_thumb);
        // Waits for frames in both rows, not just the one that is about to be clicked.
        await(() -> frameShown(thumb) && frameShown(clipsRow.findViewById(R.id.img_folder_thumb)));

        ((View) thumb.getParent()).performClick();
        // Opening a folder hides the folder list instead of replacing the screen.
        assertEquals(View.GONE, gallery.bucketList.getVisibility());
        assertEquals("Camera", gallery.bucketTitle.getText().toString());
        assertEquals(2, gallery.videoAdapter.getCount());
        View cell = videoCell(gallery, good);
        // The size is bytes divided by 1024, shown to two places: a 2048-byte file reads "2.00
        // KB".
        assertEquals(String.format("%.2f KB", good.length() / 1024.0),
                ((TextView) cell.findViewById(R.id.header_size_textview)).getText().toString());
        await(() -> frameShown(cell.findViewById(R.id.thumbnail)));

        // A pick starts AddMusicActivity with the file path under videouri.
        cell.findViewById(R.id.thumbnail).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AddMusicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(good.getPath(), next.getStringExtra("videouri"));

        // The first back returns to the folder list; only the second one finishes the activity.
        back(gallery);
        assertEquals(View.VISIBLE, gallery.bucketList.getVisibility());
        assertEquals("SELECT VIDEO", gallery.bucketTitle.getText().toString());
        back(gallery);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void refusesAVideoUnderOneSecondAndAMuteOne() {
        GalleryActivityNew gallery = openFromHome();
        ((View) folderRow(gallery, "Camera").findViewById(R.id.img_folder_thumb).getParent()).performClick();
        videoCell(gallery, shortOne).findViewById(R.id.thumbnail).performClick();
        // A video under one second gets a dialog, and no next screen starts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Video should be more than 1 second.", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // The positive button closes the dialog; the wait lets it finish closing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !dialog.isShowing());

        // Goes back to the folder list before opening Clips.
        back(gallery);
        ((View) folderRow(gallery, "Clips").findViewById(R.id.img_folder_thumb).getParent()).performClick();
        videoCell(gallery, silent).findViewById(R.id.thumbnail).performClick();
        // A mute video gets a toast instead of a dialog, and nothing starts.
        assertEquals("You Select Mute Video! Please, Select Valid Video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }
}
