package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public final class AudioQuery {
    static String TAG = "UtilFunctions";
    public static ArrayList<AudioItem> allAudio = new ArrayList<>();


    /**
     * Each call builds a new list sorted by display name; allAudio is not filled here.
     */
    public static ArrayList<AudioItem> queryAudio(Context context) {
        final String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME;
        Cursor cursor = null;

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        cursor = context.getContentResolver().query(uri, null, null, null, sortOrder);
        ArrayList<AudioItem> audioList = new ArrayList<>();


        // No cursor (no media provider) or one with no rows yields an empty list.
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            do {

                AudioItem audio = new AudioItem();
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                // Media Store stores duration in Milliseconds
                audio.title = title;
                audio.album = album;
                audio.artist = artist;
                audio.duration = duration;
                audio.path = path;
                audio.albumId = albumId;
                // Durations are in milliseconds, so clips shorter than 0.1 s are dropped.
                if (duration >= 100) {
                    String extension = "mp3";
                    try {
                        // The extension is the text after the last dot; with no dot it is the
                        // whole path, in lower case. A null path leaves the default "mp3", so that item is kept.
                        extension = path.trim().substring(path.trim().lastIndexOf(".") + 1, path.trim().length()).toLowerCase();
                    } catch (Exception ignored) {
                    }
                    // Skip ogg, m4v, 3gp and amr files
                    if (!extension.equals("ogg") && !extension.equals("m4v")
                            && !extension.equals("3gp") && !extension.equals("amr"))
                        audioList.add(audio);
                }


            } while (cursor.moveToNext());

        }

        if (cursor != null) cursor.close();
        return audioList;
    }
}
