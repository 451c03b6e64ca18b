/*
 * Stand-in for the device's media database (the "media" content provider): Robolectric has none, so
 * this provider answers MediaStore queries on the video and audio tables from the media files
 * actually present under external storage, facts read with ffprobe. Each query scans anew into an
 * in-memory SQLite table and runs the caller's selection, arguments and order on it; a delete
 * removes the matching files, as the device does. Tests install it with install().
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "flv", "m4v", "mpg", "wmv");
    private static final List<String> AUDIO = Arrays.asList("mp3", "aac", "m4a", "wav", "ogg", "amr", "flac");

    private SQLiteDatabase db;

    /** Registers this provider for the "media" authority of the running test. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " title TEXT, artist TEXT, album TEXT, album_id INTEGER, duration INTEGER, _size INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, mime_type TEXT, width INTEGER, height INTEGER)");
        }
        return true;
    }

    private String scan(Uri uri) {
        String table = uri.getPath().contains("/audio/") ? "audio" : "video";
        db.delete(table, null, null);
        add(Environment.getExternalStorageDirectory(), table);
        return table;
    }

    private void add(File dir, String table) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                add(f, table);
                continue;
            }
            if (!(table.equals("video") ? VIDEO : AUDIO).contains(extension(f.getName()))) continue;
            Probe p = Probe.of(f.getPath());
            if (p == null) continue;
            String name = f.getName();
            String parent = f.getParentFile().getPath();
            ContentValues v = new ContentValues();
            v.put("_id", f.getPath().hashCode() & 0x7fffffff);
            v.put("_data", f.getPath());
            v.put("_display_name", name);
            v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            // The device fills artist from the file's own tags; this stub gives every file
            // "<unknown>".
            v.put("artist", "<unknown>");
            v.put("album", f.getParentFile().getName());
            v.put("album_id", parent.hashCode() & 0x7fffffff);
            v.put("duration", p.durationMs);
            v.put("_size", f.length());
            v.put("date_added", f.lastModified() / 1000);
            v.put("date_modified", f.lastModified() / 1000);
            v.put("datetaken", f.lastModified());
            v.put("bucket_id", parent.toLowerCase(Locale.ROOT).hashCode());
            v.put("bucket_display_name", f.getParentFile().getName());
            v.put("mime_type", mimeOf(f.getPath()));
            v.put("width", p.width);
            v.put("height", p.height);
            db.insert(table, null, v);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(scan(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = scan(uri);
        int n = 0;
        try (Cursor c = db.query(table, new String[]{"_data"}, selection, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
                n++;
            }
        }
        return n;
    }

    /**
     * Unlike the device's media provider, which adds a row and returns its content URI, this stub
     * stores nothing and returns null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * The device's provider changes the matching rows and returns their count; here no row changes
     * and 0 comes back.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The device's provider returns a MIME type for media URIs; this stub returns null for every
     * URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    static String mimeOf(String path) {
        String ext = extension(path);
        return (AUDIO.contains(ext) ? "audio/" : "video/") + (ext.equals("mp3") ? "mpeg" : ext);
    }

    /** The file path a Robolectric data source names, or null. */
    static String pathOf(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String s = (String) f.get(source);
            return s.startsWith("file://") ? Uri.parse(s).getPath() : s;
        } catch (Exception e) {
            return null;
        }
    }
}
