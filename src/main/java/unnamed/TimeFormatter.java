/*
 * Formats a millisecond duration as m:ss, or as h:m:ss from one hour up; only the seconds are
 * zero-padded.
 */
package unnamed;

public final class TimeFormatter {
    public final String formatDuration(long millis) {
        int hours = ((int) (millis / (1000 * 60 * 60)));
        int mins = ((int) ((millis % 3600000) / 60000));
        // For example, 3725000 ms gives 1:2:05, because minutes are never padded.
        int secs = ((int) ((millis % 3600000) % 60000 / 1000));

        String hourstxt = null;
        if (hours > 0)
            hourstxt = hours + ":";
        else
            hourstxt = "";

        if (secs < 10) {
            return hourstxt + mins + ":" + "0" + secs;
        } else {
            return hourstxt + mins + ":" + secs;
        }
    }
}
