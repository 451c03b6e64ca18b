/*
 * Exercises the output screen against two generated mixes in VideoEditors/AddAudio, with external
 * storage mounted and MediaStoreProvider installed. openOnTwoOutputs makes mix2 the newer file and
 * opens the screen, and every test then works through the GridView. listed reads the adapter's
 * MediaItem paths, rows counts MediaStore video rows for a path, and choose long-presses a cell
 * and picks Delete or Rename from the menu dialog. The tests cover ordering and playback,
 * deleting, a successful rename and two kinds of refused or failed rename.
 */
package com.dorsalia.fragmentexamplenew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorsalia.fragmentexample.ActivityViewVideo;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.MediaStoreProvider;
import unnamed.MediaItem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityOutputFragmentNewTest {

    File folder;
    File older;
    File newer;
    ActivityOutputFragmentNew screen;
    GridView grid;

    /** Two mixes in the output folder, the newer one listed first, and the screen open on them. */
    @Before
    public void openOnTwoOutputs() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreProvider.install();
        folder = new File(Environment.getExternalStorageDirectory(), "VideoEditors/AddAudio");
        older = TestMedia.video(new File(folder, "mix1.mp4"), 1, true);
        newer = TestMedia.video(new File(folder, "mix2.mp4"), 2, true);
        // Backdates mix1 by 60 s so the newest-first order is fixed, whatever timestamps the two
        // ffmpeg runs happened to leave.
        older.setLastModified(newer.lastModified() - 60000);
        screen = Robolectric.buildActivity(ActivityOutputFragmentNew.class).setup().get();
        grid = screen.findViewById(R.id.gridview);
        // Runs the posted loading so the grid has its items and child views before any test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheOutputsAndATapPlaysOne() {
        // The column count comes from the column_output integer resource, not a fixed number.
        assertEquals(screen.getResources().getInteger(R.integer.column_output), grid.getNumColumns());
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), listed());
        assertEquals(2, grid.getChildCount());

        String size = ((TextView) grid.getChildAt(0).findViewById(R.id.header_size_textview)).getText().toString();
        assertTrue(size, size.endsWith(" KB"));
        // The size is bytes divided by 1024; e.g. a 5120-byte file must read as a number within
        // 0.01 of 5.0 followed by " KB".
        assertEquals(newer.length() / 1024.0, Double.parseDouble(size.replace(" KB", "")), 0.01);

        ImageView thumb = grid.getChildAt(0).findViewById(R.id.thumbnail);
        thumb.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityViewVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getPath(), play.getStringExtra("videofilename"));
        assertEquals("video", play.getStringExtra("flag"));

        // The tap's intent is replayed into a real ActivityViewVideo to check that the chosen file
        // actually plays.
        VideoView player = Robolectric.buildActivity(ActivityViewVideo.class, play).setup().get()
                .findViewById(R.id.view_video);
        assertTrue(player.isPlaying());

        // Glide lays the loaded thumbnail over the placeholder (a cross-fade).
        TestMedia.await(() -> thumb.getDrawable() instanceof TransitionDrawable);
        // Layer 1 is the image Glide loaded, as opposed to layer 0, the placeholder.
        assertTrue(((TransitionDrawable) thumb.getDrawable()).getDrawable(1) instanceof GlideDrawable);
        assertEquals("MY CREATIONS", ((TextView) screen.findViewById(R.id.headerTitle)).getText().toString());
        assertTrue(screen.getSupportActionBar() != null);
        screen.findViewById(R.id.backbutton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesFileAndRowAndReloads() {
        // Cell 0 holds the newer file, and menu entry 0 is Delete.
        AlertDialog confirm = choose(0, 0);
        assertEquals("Do you really want to delete this video?", shadowOf(confirm).getMessage().toString());
        assertTrue(newer.exists());

        // Confirming must remove the file and its MediaStore row, and the reloaded grid keeps only
        // mix1.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(0, rows(newer));
        assertEquals(1, rows(older));
        assertEquals(Arrays.asList(older.getPath()), listed());
    }

    @Test
    public void renameCopiesToTheNewNameAndDropsTheOld() throws Exception {
        byte[] content = Files.readAllBytes(newer.toPath());
        AlertDialog rename = choose(0, 1);
        EditText name = nameField(rename);
        // The field starts with the current name without its .mp4 extension.
        assertEquals("mix2", name.getText().toString());

        name.setText("holiday");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        // The new file gets a numeric suffix after the typed name, so it is found by pattern
        // rather than by an exact name.
        File[] renamed = folder.listFiles((d, n) -> n.matches("holiday-\\d+\\.mp4"));
        assertEquals(1, renamed.length);
        assertArrayEquals(content, Files.readAllBytes(renamed[0].toPath()));
        assertEquals(0, rows(newer));
        assertEquals(1, rows(renamed[0]));
        // The renamed copy is now the newest file, so it heads the list ahead of mix1.
        assertEquals(Arrays.asList(renamed[0].getPath(), older.getPath()), listed());
    }

    /** An empty name and a leading "." are refused. */
    @Test
    public void renameRefusesABadNameAndKeepsTheFile() throws Exception {
        byte[] content = Files.readAllBytes(newer.toPath());
        // Each bad name gets a fresh dialog, and the toast is reset after each pass so the next
        // check sees only its own message.
        for (String bad : new String[]{"", ".mix"}) {
            AlertDialog rename = choose(0, 1);
            nameField(rename).setText(bad);
            rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(bad, "Pl. Enter Valid name,Special char not allowed", ShadowToast.getTextOfLatestToast());
            // The folder must still hold only the two original files.
            assertEquals(bad, Arrays.asList("mix1.mp4", "mix2.mp4"), sorted(folder.list()));
            assertArrayEquals(bad, content, Files.readAllBytes(newer.toPath()));
            ShadowToast.reset();
        }
    }

    /** A name the copy cannot be written under (a folder that isn't there) keeps the video. */
    @Test
    public void renameWhoseCopyFailsKeepsTheFile() throws Exception {
        byte[] content = Files.readAllBytes(newer.toPath());
        AlertDialog rename = choose(0, 1);
        nameField(rename).setText("no/such");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed copy, the original keeps its bytes, its MediaStore row and its first
        // place in the list.
        assertArrayEquals(content, Files.readAllBytes(newer.toPath()));
        assertEquals(1, rows(newer));
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), listed());
    }

    /** Long-presses the cell's thumbnail, picks the menu entry (0 Delete, 1 Rename), returns its dialog. */
    private AlertDialog choose(int cell, int entry) {
        // performLongClick returns true only when a listener consumed the press, so this also
        // checks that the thumbnail has a long-press handler.
        assertTrue(grid.getChildAt(cell).findViewById(R.id.thumbnail).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete", shadowOf(menu).getItems()[0].toString());
        assertEquals("Rename", shadowOf(menu).getItems()[1].toString());
        shadowOf(menu).clickOnItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu choice must have opened a new dialog, distinct from the menu, and it must be
        // showing.
        AlertDialog next = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(menu, next);
        assertTrue(next.isShowing());
        return next;
    }

    private static EditText nameField(AlertDialog rename) {
        // The rename dialog's custom view is a ViewGroup whose first child is the name field.
        return (EditText) ((ViewGroup) shadowOf(rename).getView()).getChildAt(0);
    }

    private static List<String> sorted(String[] names) {
        // File.list gives no fixed order, so the names are sorted before comparing; the caller's
        // array is sorted in place.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private List<String> listed() {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Reads each adapter item's path in adapter order, which is the order the grid shows.
            paths.add(((MediaItem) grid.getAdapter().getItem(i)).path);
        }
        return paths;
    }

    private int rows(File file) {
        // Matches on the DATA column equal to the file's path; a count of 0 means the row is gone.
        try (Cursor c = screen.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                new String[]{file.getPath()}, null)) {
            return c.getCount();
        }
    }
}
