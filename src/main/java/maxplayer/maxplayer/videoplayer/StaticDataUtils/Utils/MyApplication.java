/*
 * When the process starts, this Application subclass keeps a static reference to itself and passes
 * the RobotoLight.ttf file name to FontUtils.setDefaultFont for four typeface names.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils;

import android.app.Application;

import maxplayer.maxplayer.videoplayer.StaticDataUtils.FontUtils;

/**
 * @Description<p>Application class</p></br>
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FontUtils.setDefaultFont(this, "DEFAULT", "RobotoLight.ttf");
        FontUtils.setDefaultFont(this, "MONOSPACE", "RobotoLight.ttf");
        FontUtils.setDefaultFont(this, "SERIF", "RobotoLight.ttf");
        FontUtils.setDefaultFont(this, "SANS_SERIF", "RobotoLight.ttf");
    }

}
