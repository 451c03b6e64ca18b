/*
 * Provides static helpers and shared state for the audio editing flow. The helpers build output
 * and temp file paths under a VideoEditors folder, format milliseconds as hh:mm:ss, and clear a
 * folder while removing its files from the audio media store and rescanning them. The path helpers
 * create their target folder when it is missing. On SDK versions below 19 they may choose the
 * SECONDARY_STORAGE location. The static fields hold state shared across screens, such as the
 * selected EditorClips and the output path.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.tortarex.audiovideomixer.addaudiotovideo.audio.ActivityAudioGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class MediaFileUtils {
    public static ActivityAudioGallery galleryActivity = null;
    public static List<EditorClip> selectedClips = new ArrayList<>();
    public static String outputPath = null;
    public static long timestamp;
    public static ProgressDialog progressDialog;

    /**
     * Uses the same split as the audio list rows; 61000 ms gives 00:01:01.
     */
    public static String formatTime(int millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public static String getOutputPath(String fileName, String ext) {
        File mediaStorageDir;
        // From SDK 19 on, the folder is always under the primary external storage directory.
        if (Build.VERSION.SDK_INT >= 19) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/AddAudio");
            if (!mediaStorageDir.exists()) mediaStorageDir.mkdirs();

        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            mediaStorageDir = new File(System.getenv("SECONDARY_STORAGE") + "/VideoEditors/AddAudio");
            File externalStorageDir = new File(System.getenv("SECONDARY_STORAGE"));
            // Secondary storage is kept only if it reports at least 150000000 bytes free and its
            // folder exists or can be created; otherwise the primary external folder is used.
            if (externalStorageDir.getFreeSpace() < 150000000) {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/AddAudio");
                if (!mediaStorageDir.exists()) mediaStorageDir.mkdirs();
            } else if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/AddAudio");
                    if (!mediaStorageDir.exists()) mediaStorageDir.mkdirs();

                }
            }
        } else {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/AddAudio");
            if (!mediaStorageDir.exists()) mediaStorageDir.mkdirs();
        }
        // Joins folder, name and extension; ("mix", "mp3") gives
        // .../VideoEditors/AddAudio/mix.mp3.
        return mediaStorageDir.getAbsolutePath() + "/" + fileName + "." + ext;
    }

    /**
     * Deletes every entry in the parent folder of outputPath, not only the named file. For each
     * entry it also deletes the matching audio media-store row and rescans the path. An error on
     * one entry is ignored, and the loop goes on to the next.
     */
    public static void deleteDirectoryContents(final Context context, String outputPath) {
        File dir = new File(outputPath);
        // The parent of the given path is the folder that gets cleared.
        dir = new File(dir.getParent());

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                try {
                    File f = new File(dir, child);
                    f.delete();
                    context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA
                            + "=?", new String[]{f.toString()});
                    scanFile(f.toString());
                } catch (Exception ignored) {
                }
            }
        }
    }


    public static void scanFile(String filePath) {
        try {
            // Uses FirstActivity.instance as the context; any exception, such as from a null path,
            // is ignored.
            MediaScannerConnection.scanFile(FirstActivity.instance, new String[]{filePath.trim()}, null, new ScanListener());
        } catch (Exception ignored) {
        }
    }

    /**
     * Chooses the folder the same way as getOutputPath, but the folder is VideoEditors/.Temp.
     */
    public static String getTempPath(String fileName, String ext) {
        File mediaStorageDir;
        if (Build.VERSION.SDK_INT >= 19) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/.Temp");
            if (!mediaStorageDir.exists()) mediaStorageDir.mkdirs();

        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            mediaStorageDir = new File(System.getenv("SECONDARY_STORAGE") + "/VideoEditors/.Temp");
            File externalStorageDir = new File(System.getenv("SECONDARY_STORAGE"));
            if (externalStorageDir.getFreeSpace() < 150000000) {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/.Temp");
                if (!mediaStorageDir.exists()) mediaStorageDir.mkdirs();
            } else if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/.Temp");
                    if (!mediaStorageDir.exists()) mediaStorageDir.mkdirs();
                }
            }
        } else {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/.Temp");
            if (!mediaStorageDir.exists()) mediaStorageDir.mkdirs();
        }
        return mediaStorageDir.getAbsolutePath() + "/" + fileName + "." + ext;
    }

    /**
     * Completion callback for scanFile; it does nothing with the result.
     */
    static final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public final void onScanCompleted(String path, Uri uri) {
        }
    }
}
