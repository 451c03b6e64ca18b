package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Collects the media files of a folder, newest first, into the shared fileList.
 */
public final class FileScanner {
    public static List<File> fileList = new ArrayList<File>();

    static String[] mediaExtensions = {".mp4", ".mkv", ".3gp", ".avi", ".mov", ".webm", ".mp3", ".aac", ".m4a", ".wav"};

    /**
     * Appends the media files under dir, subfolders included, then sorts the whole list newest
     * first. A missing folder adds nothing.
     */
    public static void scanFolder(File dir) {
        addMediaFiles(dir);
        Collections.sort(fileList, new Comparator<File>() {
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
    }

    private static void addMediaFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addMediaFiles(file);
            } else if (isMedia(file.getName())) {
                fileList.add(file);
            }
        }
    }

    private static boolean isMedia(String name) {
        String lower = name.toLowerCase();
        for (String ext : mediaExtensions) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
