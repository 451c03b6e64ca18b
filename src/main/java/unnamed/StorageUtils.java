/*
 * Formats byte counts in binary units and checks for more than 200 MB of free external storage. It
 * holds no state, so any instance serves, and it also carries a dialog listener that only
 * dismisses.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public final class StorageUtils {
    /**
     * Branches on size: under 1024 bytes, under 1048576, at least 1073741824, otherwise megabytes;
     * exact powers give "1 KB", "1 MB" or "1 GB" and other sizes two decimals. Examples: 1023
     * gives "1023 Byte", 1536 gives "1.50 KB", 5000000 gives "4.77 MB".
     */
    public final String formatSize(long size) {
        final DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (size < 1024) {
            return String.valueOf(size + " Byte");
        } else if (size < 1048576) {
            if (size == 1024) {
                return "1 KB";
            }
            return String.valueOf(decimalFormat.format((float) (((double) size) / 1024.0d)) + " KB");
        } else if (size >= 1073741824) {
            return size == 1073741824 ? "1 GB" : String.valueOf(decimalFormat.format((float) (((double) size) / 1.073741824E9d)) + " GB");
        } else {
            if (size == 1048576) {
                return "1 MB";
            }
            return String.valueOf(decimalFormat.format((float) (((double) size) / 1048576.0d)) + " MB");
        }
    }

    // True when more than 200 MB is free on the external storage
    public final boolean hasEnoughSpace() {
        boolean hasSpace = false;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // The cast makes the product long so large block counts cannot overflow int; whole
                // mebibytes are compared, so 200.9 MiB free rounds down to 200 and fails.
                if (((long) sf.getBlockSize() * sf.getAvailableBlocks()) / 1048576 > 200) {
                    return true;
                }
            } catch (Exception e) {
                // Any exception while reading the file system stats yields false.
                return hasSpace;
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            File sdCardRoot = new File(System.getenv("SECONDARY_STORAGE"));
            if (sdCardRoot.getFreeSpace() > 200000000) {
                return true;
            }
            try {
                StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
                if (((long) sf.getBlockSize() * sf.getAvailableBlocks()) / 1048576 > 200) {
                    return true;
                }
            } catch (Exception e2) {
                return hasSpace;
            }
        }
        return hasSpace;
    }

    /**
     * Inner and non-static, so creating one needs a StorageUtils instance.
     */
    public final class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
