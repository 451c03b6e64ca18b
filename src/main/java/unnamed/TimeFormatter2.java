/*
 * Formats a millisecond duration as hours, minutes and zero-padded seconds.
 */
package unnamed;

public final class TimeFormatter2 {
	public final String formatDuration(long duration){
		int h = (int)(duration / 3600000);
          int m = (int)(duration - h*3600000L) / 60000;
		int s = (int)(duration - h*3600000L - m*60000) / 1000 ;
        // 3725000 ms gives "1:2:05": hours appear only when non-zero, and minutes are not padded.
        return (h>0 ? h+":" : "")+m+":"+(s<10 ? "0"+s : s+"");
	}
}
