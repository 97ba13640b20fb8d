/*
 * Reads the default display's metrics through the window manager and returns one measure, chosen
 * by a units string, as a float. Each call builds fresh metrics, so nothing is cached.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * @Description<p>retrieves display data such as screen width and height</p></br>
 */
public class DisplayUtils {

    public static float getScreenHeight(Context context, String units) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float h = -1;

        // The string "pixel" gives the height in pixels. Any other string, "dpi" included, gives
        // the vertical dots per inch.
        switch (units.equals("pixel") ? 1 : 2) {
            case 1:
                h = metrics.heightPixels;
                break;
            case 2:
                h = metrics.ydpi;
                break;
        }

        return h;
    }

    public static float getScreenWidth(Context context, String units) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float w = -1;

        // Only "pixel" and "dpi" match here. Any other string leaves the -1 default.
        switch (units){
            case "pixel":
                w = metrics.widthPixels;
                break;
            case "dpi":
                w = metrics.xdpi;
                break;
        }

        return w;
    }

}
