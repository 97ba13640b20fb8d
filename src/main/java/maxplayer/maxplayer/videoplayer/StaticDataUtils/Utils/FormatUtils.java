/*
 * Turns raw numbers into display text: a millisecond timestamp into a date, a byte count into a
 * size with one decimal, and a millisecond duration string into clock text. It also reports
 * whether the device has a connected active network. The methods are static and share no state.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * @Description
 * <p> formats video data</p></br>
 * formats date, size, duration
 */
public class FormatUtils {

    private static String twoDigits(int n) {
        // Pads 0 to 9 with a leading zero, so 5 gives "05" and 12 gives "12".
        return (n<=9) ? ("0"+n) : (n+"");
    }

    public static String formatDate(long milliseconds) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyy HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return formatter.format(calendar.getTime());
    }

    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // The exponent is the whole number of unit powers in the count: 1536 bytes with base 1024
        // gives exp 1, prefix K and "1.5 KB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + "";
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String formatDuration(String duration) {
        String formattedDuration;
        if (duration != null)  {
            // A string that is not a whole number makes parseLong throw NumberFormatException.
            long millis = Long.parseLong(duration.trim());
            long seconds = millis / 1000;
            // Under a minute only seconds are shown, so 45000 gives "45s". Longer values give
            // 125000 as "02:05" and 3725000 as "01:02:05".
            if (seconds <= 59) {
                formattedDuration = twoDigits((int) seconds) + "s";
            } else {
                long minutes = seconds / 60;
                if (minutes <= 59) {
                    formattedDuration = twoDigits((int) minutes) + ":" + twoDigits((int) (seconds % 60));
                } else {
                    long hours = minutes / 60;
                    formattedDuration = twoDigits((int) hours) + ":" + twoDigits((int) (minutes % 60)) + ":" + twoDigits((int) (seconds % 60));
                }
            }
        } else {
            formattedDuration = "";
        }
        return formattedDuration;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
}
