/*
 * Checks how ResizeSurfaceView sizes itself for a screen and a video size in each scale mode, and
 * how zoom steps grow or shrink that size. Each call passes screen width and height, then video
 * width and height, then the mode. Zoom needs updateZoomLimits first and keeps the video's shape.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Layout and zoom rules on Robolectric's 320x470 screen, and on it turned to landscape (470x320).
 */
@RunWith(RobolectricTestRunner.class)
public class ResizeSurfaceViewTest {

    /**
     * setVideoSize writes its result into the layout params, so the view needs some before the
     * first call.
     */
    private ResizeSurfaceView view() {
        ResizeSurfaceView view = new ResizeSurfaceView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        return view;
    }

    private String size(ResizeSurfaceView view) {
        return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
    }

    @Test
    public void portraitLayoutAndZoom() {
        ResizeSurfaceView view = view();
        view.setVideoSize(320, 470, 640, 320, "100%");
        assertEquals("213x106", size(view));
        // Crop fills the 470 px height, and the 2:1 video then needs 940 px of width.
        view.setVideoSize(320, 470, 640, 320, "Crop");
        assertEquals("940x470", size(view));
        // Fit Screen fills the 320 px width, giving 160 px of height for a 2:1 video.
        view.setVideoSize(320, 470, 640, 320, "Fit Screen");
        assertEquals("320x160", size(view));

        // Zooming is refused until the limits are known.
        view.applyZoom(320, 470, 640, 320, "Fit Screen", "z_in");
        assertEquals("320x160", size(view));

        view.updateZoomLimits(640, 320);
        view.applyZoom(320, 470, 640, 320, "Fit Screen", "z_in");
        // One zoom-in step adds 60 px of width and 30 of height: 320x160 becomes 380x190.
        assertEquals("380x190", size(view));
        assertEquals(179, view.getZoomPercentage());

        view.applyZoom(320, 470, 640, 320, "Fit Screen", "z_out");
        view.applyZoom(320, 470, 640, 320, "Fit Screen", "z_out");
        // Two zoom-out steps from 380x190 take off 120x60, giving 260x130.
        assertEquals("260x130", size(view));
        // A step below the limits (106 px high) is dropped.
        view.applyZoom(320, 470, 640, 320, "Fit Screen", "z_out");
        assertEquals("260x130", size(view));

        // The first Stretch zoom keeps the video's shape: 940x470, then one step.
        ResizeSurfaceView stretched = view();
        stretched.setVideoSize(320, 470, 640, 320, "Stretch");
        stretched.updateZoomLimits(640, 320);
        stretched.applyZoom(320, 470, 640, 320, "Stretch", "z_in");
        // Zooming starts from the 940x470 Crop-shaped size, plus one 60x30 step.
        assertEquals("1000x500", size(stretched));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeLayoutAndZoom() {
        ResizeSurfaceView view = view();
        view.setVideoSize(470, 320, 200, 100, "Crop");
        assertEquals("724x362", size(view));
        view.setVideoSize(470, 320, 200, 100, "100%");
        assertEquals("235x117", size(view));
        view.setVideoSize(470, 320, 200, 100, "Fit Screen");
        // 470 px of width gives 235 px of height for the 2:1 video.
        assertEquals("470x235", size(view));

        view.updateZoomLimits(200, 100);
        view.applyZoom(470, 320, 200, 100, "Fit Screen", "z_in");
        // Again one 60x30 step: 470x235 becomes 530x265.
        assertEquals("530x265", size(view));
        assertEquals(225, view.getZoomPercentage());
        assertEquals(1410, view.getMaxWidth());
        // A small 4:3 video, 352 px high at full width, fits the screen's height.
        view.setVideoSize(470, 320, 320, 240, "Fit Screen");
        // The width is 320 * 4 / 3 = 426.67, cut to 426 px.
        assertEquals("426x320", size(view));
    }
}
