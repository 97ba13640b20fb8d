/*
 * Checks that starting the application makes the RobotoLight.ttf asset the font behind the four
 * default typefaces.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FontUtilsTest {

    @Test
    public void applicationMakesTheAssetTheDefaultTypefaces() {
        Typeface asset = Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "RobotoLight.ttf");
        // Robolectric typefaces are compared by their shadow font description, since the objects
        // themselves differ.
        for (Typeface typeface : new Typeface[]{Typeface.DEFAULT, Typeface.MONOSPACE, Typeface.SERIF, Typeface.SANS_SERIF}) {
            assertEquals(shadowOf(asset).getFontDescription(), shadowOf(typeface).getFontDescription());
        }
    }
}
