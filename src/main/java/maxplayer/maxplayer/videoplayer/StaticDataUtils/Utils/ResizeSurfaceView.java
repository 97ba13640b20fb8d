/*
 * Sizes a SurfaceView for a video by computing layout dimensions from the screen size, the video
 * size and a scale mode, then resizes it in fixed zoom steps within limits. setVideoSize computes
 * the starting layout and stores it in width and height. updateZoomLimits must run before
 * applyZoom, because the limits start at -1 and reject every step. applyZoom grows or shrinks the
 * stored size, and setZoomPercentage then compares the result with the "100%" layout. Both resize
 * paths fix the surface buffer at the video's own size.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * @Description
 * <p> 1- normal mode in landscape and portrait
 * 2- zoom in/zoom out</p></br>
 */
public class ResizeSurfaceView extends SurfaceView {

    /**
     * The first Stretch zoom sets this flag, and nothing in this class clears it, so later Stretch
     * zooms start from the stored width and height.
     */
    private boolean stretchApplied = false;
    //max value for zooming in
    private int maxHeight = -1, maxWidth = -1, minHeight = -1, minWidth = -1, height = -1, width = -1, zoomPercentage = -1;

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Computes the "100%" reference layout, which is the Fit Screen layout reduced by the final
     * 100% step. setZoomPercentage divides by it.
     */
    private Dimensions computeLayout(float dw, float dh, int videoWidth, int videoHeight){

        return computeLayout(dw, dh, videoWidth, videoHeight, "100%", false);

    }

    /**
     * Compute scaled video layout parameters
     *
     * @param dw          , screen display width
     * @param dh          , screen display height
     * @param videoWidth  , video width
     * @param videoHeight , video height
     * @param scaleMode   , response to selected mode of video scaling from the options menu
     * @param zoomApplied , whether stretch mode keeps the video aspect ratio
     * @return , video scaled width and height
     */
    private Dimensions computeLayout(float dw, float dh, int videoWidth, int videoHeight, String scaleMode, boolean zoomApplied) {

        Dimensions layout = new Dimensions();
        String screenMode = null;

        // A "100%" request is laid out as Fit Screen first and is marked so that the reduction at
        // the end applies.
        if (scaleMode == "100%") {
            scaleMode = "Fit Screen";
            screenMode = "100%";
        }

        // When either video side is zero or negative, the layout is returned with both sides 0.
        if (videoWidth > 0 && videoHeight > 0) {

            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            int sw = metrics.widthPixels;
            int sh = metrics.heightPixels;
            // Multiplying by 0 makes priority 0 at every density, so sh - priority equals sh
            // below.
            int priority = (int) (0 * getContext().getResources().getDisplayMetrics().density);

            float videoAspectRatio = getAspectRatio(videoWidth, videoHeight);

            if (scaleMode == "Stretch") {
                // Without zoomApplied, Stretch fills the full screen pixel size and ignores the
                // shape of the video.
                layout.height = sh;
                layout.width = sw;
                if (zoomApplied) {
                    // With zoomApplied, one side is recomputed from the other through the video's
                    // width/height, whichever way the screen is turned. On a 1920x1080 landscape
                    // screen with a 1920x1080 video the width is 1080 * 1.78 = 1920.
                    if (videoWidth > videoHeight) {
                        layout.width = (int) (layout.height * videoWidth / (float) videoHeight);
                    } else {
                        layout.height = (int) (layout.width * videoHeight / (float) videoWidth);
                    }

                }
            } else {

                // In portrait the ratio is width over height, so width = height * ratio keeps the
                // video's shape.
                if (sw < sh) { // screen orientation is portrait
                    if (videoWidth > videoHeight) {
                        // Modes other than Fit Screen fill the screen height and let the width run
                        // past the screen. A 1920x1080 video on a 1080x1920 screen gets a width of
                        // 3413.
                        if (scaleMode != "Fit Screen") {
                            layout.height = sh;
                            layout.width = (int) (sh * videoAspectRatio);
                        } else if (dw / videoAspectRatio > dh) {
                            layout.height = (int) dh;
                            layout.width = (int) (dh * videoAspectRatio);
                        } else {
                            layout.height = (int) (dw / videoAspectRatio);
                            layout.width = (int) dw;
                        }
                    } else if (videoWidth <= videoHeight) {
                        if (scaleMode != "Fit Screen") {
                            layout.height = sh;
                            layout.width = (int) (sh * videoAspectRatio);
                        } else if (dh * videoAspectRatio > dw) {
                            layout.height = (int) (dw / videoAspectRatio);
                            layout.width = (int) dw;
                        } else {
                            layout.height = (int) dh;
                            layout.width = (int) (dh * videoAspectRatio);
                        }
                    }
                } else if (sw > sh) { //screen orientation is landscape
                    // In landscape the ratio is height over width, so height = width * ratio and
                    // width = height / ratio.
                    if (videoWidth > videoHeight) {

                        // mod is the height the video would have at full screen width. With sw
                        // 1920 and ratio 0.5625 it is 1080.
                        int mod = (int) (sw * videoAspectRatio);
                        int diff = sh - mod;
                        int sign = diff < 0 ? -1 : 1;
                        if (scaleMode != "Fit Screen") {
                            // The sign makes the added term positive, so the height is mod plus
                            // 1.5 times its gap to sh and is never below sh. On a 1920x1080 screen
                            // the gap is 0, which gives 1920 wide and 1080 high.
                            layout.height = (int) (diff * (1.5 * sign) + mod);
                            layout.width = (int) (layout.height / videoAspectRatio);
                        } else if (sw * videoAspectRatio <= videoHeight) {
                            layout.height = sh - priority;
                            layout.width = (int) ((sh - priority) / videoAspectRatio);
                        } else if (mod < sh) {
                            layout.height = (int) (sw * videoAspectRatio);
                            layout.width = sw;
                        } else {
                            layout.height = sh;
                            layout.width = (int) (sh / videoAspectRatio);
                        }
                    } else if (videoWidth >= videoHeight) {
                        layout.height = sh - priority;
                        layout.width = layout.height;
                    } else {
                        // For a tall video in landscape, Fit Screen uses the full height and other
                        // modes use the full width.
                        if (scaleMode == "Fit Screen") {
                            layout.height = sh - priority;
                            layout.width = (int) ((sh - priority) / videoAspectRatio);
                        } else {
                            layout.height = (int) (sw * videoAspectRatio);
                            layout.width = sw;
                        }
                    }
                }
            }
            // This is the 100% reduction. In landscape the long side is halved; in portrait it is
            // set to two thirds of the display side. A 1920-wide landscape Fit Screen layout
            // becomes 960 x 540.
            if (screenMode == "100%") {
                if (videoWidth > videoHeight) {
                    if (sw > sh) {
                        layout.width /= 2;
                        layout.height = (int) (layout.width * videoAspectRatio);
                    } else {
                        layout.width = (int) (dw / 1.5);
                        layout.height = (int) (layout.width / videoAspectRatio);
                    }
                } else {
                    if (sw > sh) {
                        layout.height /= 2;
                        layout.width = (int) (layout.height / videoAspectRatio);
                    } else {
                        layout.height = (int) (dh / 1.5);
                        layout.width = (int) (layout.height * videoAspectRatio);
                    }
                }
            }
        }
        return layout;
    }

    /**
     * Returns width over height when the screen is portrait, and height over width when it is
     * landscape or square. A 1920x1080 video gives 1.78 in portrait and 0.5625 in landscape. The
     * callers rely on this flip when they multiply or divide by the ratio.
     */
    private float getAspectRatio(int videoWidth, int videoHeight) {

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int sw = metrics.widthPixels;
        int sh = metrics.heightPixels;
        float videoAspectRatio;
        if (sw < sh) videoAspectRatio = (float) videoWidth / videoHeight;
        else videoAspectRatio = (float) videoHeight / videoWidth;
        return videoAspectRatio;

    }

    /**
     * sets video dimensions to the surfaceView
     *
     * @param dw          , screen display width
     * @param dh          , screen display height
     * @param videoWidth  , video width
     * @param videoHeight , video height
     * @param scaleMode   , response to selected mode of video scaling from the options menu
     */
    public void setVideoSize(float dw, float dh, int videoWidth, int videoHeight, String scaleMode) {

        // zoomApplied is false here, so Stretch fills the whole screen.
        Dimensions layout = computeLayout(dw, dh, videoWidth, videoHeight, scaleMode, false);
        ViewGroup.LayoutParams videoParams = getLayoutParams();
        videoParams.height = layout.height;
        videoParams.width = layout.width;
        // Stores the starting size. applyZoom steps from it and restores it when a step is
        // rejected.
        width = layout.width;
        height = layout.height;

        setLayoutParams(videoParams);
        // The buffer keeps the video's own size while the view's layout size changes, so the frame
        // is scaled to the view.
        getHolder().setFixedSize(videoWidth, videoHeight);
        setVisibility(VISIBLE);

    }

    /**
     * @param dw          , screen display width
     * @param dh          , screen display height
     * @param videoWidth  , video width
     * @param videoHeight , video height
     * @param scaleMode   , response to selected mode of video scaling from the options menu
     * @param zoomMode    , handled zoom action
     * @Description <p>zoom in/zoom out algorithms</p></br>
     */
    public void applyZoom(float dw, float dh, int videoWidth, int videoHeight, String scaleMode, String zoomMode) {

        float videoAspectRatio = getAspectRatio(videoWidth, videoHeight);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int sw = metrics.widthPixels;
        int sh = metrics.heightPixels;

        // in stretch mode the aspect-kept layout is computed once on the first zoom
        ViewGroup.LayoutParams videoParams = getLayoutParams();
        if (scaleMode == "Stretch" && !stretchApplied) {
            Dimensions layout = computeLayout(dw, dh, videoWidth, videoHeight, "Stretch", true);
            videoParams.height = layout.height;
            videoParams.width = layout.width;
            stretchApplied = true;
        } else {
            // Otherwise each step starts from the last accepted size held in height and width, and
            // the params object is changed in place.
            videoParams.height = height;
            videoParams.width = width;
        }

        // Each zoom changes one side by 60 px and derives the other side from the ratio. A 1920 x
        // 1080 landscape layout zoomed in becomes 1980 wide and 1113 high.
        int zoomStep = 60; // constant value for zooming in/out

        // Any zoomMode other than "z_in" zooms out.
        if (zoomMode == "z_in") {
            if (videoWidth > videoHeight) {
                if (sw > sh) {
                    videoParams.width += zoomStep;
                    videoParams.height = (int) (videoParams.width * videoAspectRatio);
                } else {
                    videoParams.width += zoomStep;
                    videoParams.height = (int) (videoParams.width / videoAspectRatio);
                }
            } else {
                if (sw > sh) {
                    videoParams.height += zoomStep;
                    videoParams.width = (int) (videoParams.height / videoAspectRatio);
                } else {
                    videoParams.height += zoomStep;
                    videoParams.width = (int) (videoParams.height * videoAspectRatio);
                }
            }
        } else {
            if (videoWidth > videoHeight) {
                if (sw > sh) {
                    videoParams.width -= zoomStep;
                    videoParams.height = (int) (videoParams.width * videoAspectRatio);
                } else {
                    videoParams.width -= zoomStep;
                    videoParams.height = (int) (videoParams.width / videoAspectRatio);
                }
            } else {
                if (sw > sh) {
                    videoParams.height -= zoomStep;
                    videoParams.width = (int) (videoParams.height / videoAspectRatio);
                } else {
                    videoParams.height -= zoomStep;
                    videoParams.width = (int) (videoParams.height * videoAspectRatio);
                }
            }
        }

        // A step that leaves the limits is dropped, and nothing is stored or applied: the view's
        // params go back to the last accepted size. The limits start at -1, so before
        // updateZoomLimits every step fails the max checks.
        if (videoParams.height > maxHeight ||
                videoParams.height < minHeight ||
                videoParams.width > maxWidth ||
                videoParams.width < minWidth) {
            videoParams.height = height;
            videoParams.width = width;
            return;
        }

        // Only an accepted step updates the stored size and the zoom percentage.
        height = videoParams.height;
        width = videoParams.width;

        setZoomPercentage(dw, dh, videoWidth, videoHeight);

        setLayoutParams(videoParams);
        getHolder().setFixedSize(videoWidth, videoHeight);
        setVisibility(VISIBLE);
    }
    /**
     * update zooming limits
     *
     * @param videoWidth , video width
     * @param videoHeight, video height
     */
    public void updateZoomLimits(int videoWidth, int videoHeight) {

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int sw = metrics.widthPixels;
        int sh = metrics.heightPixels;
        float videoAspectRatio = getAspectRatio(videoWidth, videoHeight);

        // Each case fixes the limits of one side and derives the other side's limits through the
        // ratio. The maximum is three screen widths or four screen heights, and the minimum is a
        // third of the video's side. For a 1280x720 video on a 1920x1080 landscape screen, width
        // runs from 426 to 5760 and height from 239 to 3240.
        if (videoWidth > videoHeight) {
            if (sw > sh) {
                maxWidth = sw * 3;
                minWidth = videoWidth / 3;
                minHeight = (int) (minWidth * videoAspectRatio);
                maxHeight = (int) (maxWidth * videoAspectRatio);
            } else {
                maxHeight = sh * 4;
                minHeight = videoHeight / 3;
                minWidth = (int) (minHeight * videoAspectRatio);
                maxWidth = (int) (maxHeight * videoAspectRatio);
            }
        } else if (sw > sh) {
            maxHeight = sh * 4;
            minHeight = videoHeight / 3;
            minWidth = (int) (minHeight / videoAspectRatio);
            maxWidth = (int) (maxHeight / videoAspectRatio);
        } else {
            maxWidth = sw * 3;
            minWidth = videoWidth / 3;
            minHeight = (int) (minWidth / videoAspectRatio);
            maxHeight = (int) (maxWidth / videoAspectRatio);
        }
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getZoomPercentage() {
        return zoomPercentage;
    }

    /**
     * sets zoom percentage value
     *
     * @param screenWidth
     * @param screenHeight
     * @param videoWidth
     * @param videoHeight
     */
    public void setZoomPercentage(float screenWidth, float screenHeight, int videoWidth, int videoHeight) {

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int sw = metrics.widthPixels;
        int sh = metrics.heightPixels;

        Dimensions hundredPercentSize = computeLayout(screenWidth, screenHeight, videoWidth, videoHeight);

        // Compares the current size with the 100% reference on one side, using integer division. A
        // stored width of 960 against a reference of 960 gives 100, and one zoom step to 1020
        // gives 106.
        if (videoWidth > videoHeight) {
            if (sw > sh) {
                zoomPercentage = width * 100 / hundredPercentSize.width;
            } else {
                zoomPercentage = height * 100 / hundredPercentSize.height;
            }
        } else {
            if (sw > sh) {
                zoomPercentage = height * 100 / hundredPercentSize.height;
            } else {
                zoomPercentage = width * 100 / hundredPercentSize.width;
            }
        }

    }
}
