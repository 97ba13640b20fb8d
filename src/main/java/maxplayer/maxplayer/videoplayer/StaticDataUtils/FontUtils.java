package maxplayer.maxplayer.videoplayer.StaticDataUtils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * @Description
 * <p>replaces the app's default typefaces with a font from the assets</p></br>
 */
public class FontUtils {

    /**
     * Replaces the Typeface static field named staticTypefaceFieldName (DEFAULT, MONOSPACE, SERIF
     * or SANS_SERIF) with the typeface made from the asset fontAssetName.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
