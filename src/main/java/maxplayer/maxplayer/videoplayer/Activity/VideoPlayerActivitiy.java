/*
 * Plays a local video, or a list of them, full screen on a surface with an overlay controller.
 * onCreate reads either a serialized list with a start index or a bare Uri from the intent.
 * Playback begins once the surface exists: surfaceCreated calls prepareVideo, which replaces any
 * earlier MediaPlayer and, on its first successful run, builds the controller. The controller
 * drives the player back through the MediaPlayerControl methods. The completion, size and
 * configuration callbacks resize the surface and move through the list. Screen-off, a ringing
 * phone, onPause and onStop each pause through the controller and show it.
 */
package maxplayer.maxplayer.videoplayer.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import maxplayer.maxplayer.videoplayer.R;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.VideoInfo;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.DisplayUtils;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.MediaUtils;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.ResizeSurfaceView;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.VideoControllerView;

public class VideoPlayerActivitiy extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
        VideoControllerView.MediaPlayerControl {

    ResizeSurfaceView surfaceView;
    VideoControllerView controller;
    MediaPlayer mediaPlayer;
    BroadcastReceiver screenReceiver;
    PhoneStateListener phoneStateListener;
    private String videoTitle;
    private View loadingView;
    private boolean paused;
    /**
     * Both stay 0 until onPrepared records them, which is what the > 0 guards in
     * onConfigurationChanged and onVideoSizeChanged test.
     */
    private int videoHeight;
    private int videoWidth;
    /**
     * Last mode chosen through setScale, reused by zoom and onConfigurationChanged;
     * onVideoSizeChanged passes "Fit Screen" instead.
     */
    private String scaleMode = "Fit Screen";
    private View container;
    private Activity activity;
    private String videoPath;
    private Uri videoUri;
    private AdView adView;
    /**
     * Position in videoList of the loaded video; playNext and playPrevious move it only while it
     * stays inside 0 to size - 1.
     */
    private int currentIndex;
    private List<VideoInfo> videoList = new ArrayList<>();
    public RelativeLayout proVersionLayout;

    private void prepareVideo() {
        // Only one player exists at a time: the previous one is reset and released before a new
        // one is made, so switching videos frees its decoder first.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);

        // With a controller already built only the source is reopened; otherwise the same steps
        // run and the controller is built as well.
        if (controller != null) {
            loadingView.setVisibility(View.VISIBLE);
            try {
                mediaPlayer.setDataSource(this, videoUri);
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setDisplay(surfaceView.getHolder());
            } catch (IllegalArgumentException | IllegalStateException e) {
                showPrepareError();
            } catch (NullPointerException e) {
                e.printStackTrace();
                showPrepareError();
            } catch (IOException e) {
                e.printStackTrace();
                showPrepareError();
            } catch (SecurityException e) {
                e.printStackTrace();
                showPrepareError();
            }

        } else {
            loadingView.setVisibility(View.VISIBLE);
            try {
                mediaPlayer.setDataSource(this, videoUri);
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setDisplay(surfaceView.getHolder());

                // Built only after prepare has returned, so a first video that fails leaves
                // controller null; surfaceDestroyed, onBackPressed and the click listener treat
                // that as having no controls.
                controller = new VideoControllerView.Builder(this, this)
                        .setTitle(videoTitle)
                        .setSurfaceView(surfaceView)
                        .setBrightnessControl(true)
                        .setVolumeControl(true)
                        .setAutoShow(true)
                        .build(findViewById(R.id.frame_videoSurfaceViewContainer));

            } catch (IllegalArgumentException | IllegalStateException e) {
                showPrepareError();
            } catch (NullPointerException e) {
                e.printStackTrace();
                showPrepareError();
            } catch (IOException e) {
                e.printStackTrace();
                showPrepareError();
            } catch (SecurityException e) {
                e.printStackTrace();
                showPrepareError();
            }
        }

    }

    /**
     * A video that cannot be opened or prepared takes the spinner away and says so; Back, and the
     * controls where they exist, stay usable.
     */
    private void showPrepareError() {
        loadingView.setVisibility(View.GONE);
        Toast.makeText(this, R.string.cannot_play_video, Toast.LENGTH_SHORT).show();
    }

    private void playCurrent() {

        // The caller keeps currentIndex inside videoList, and the controller must already exist,
        // as it does after a first successful prepare.
        videoPath = videoList.get(currentIndex).getPath();
        videoTitle = videoList.get(currentIndex).getTitle();
        videoUri = MediaUtils.getFileUri(this, new File(videoPath));

        controller.setVideoTitle(videoTitle);
        prepareVideo();

    }

    /**
     * Nulling the field makes the position, duration and playing getters fall back to 0 or false,
     * and makes a second call do nothing.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /*
    Customized VideoMethods
     */
    public void playNext() {
        // With 3 videos and currentIndex 2, 3 < 3 fails and nothing happens; an Uri-only launch
        // leaves the list empty, so 1 < 0 fails too.
        if (currentIndex + 1 < videoList.size()) {
            currentIndex++;
            playCurrent();
        }
    }

    /*
    MediaController Methods
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // 0 when no player exists, for example right after releasePlayer.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isFullScreen() {
        return paused;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            paused = false;
        }
    }

    public boolean isLandscape() {
        // Compares the orientation this activity requested, not the physical one, so it follows
        // onPrepared's choice and the last rotate.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public void rotate() {
        // Flips between sensor portrait and sensor landscape; the upgrade banner is hidden in
        // portrait and shown in landscape only while nothing plays.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if (proVersionLayout != null)
                proVersionLayout.setVisibility(View.GONE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (proVersionLayout != null && !isPlaying()) {
                proVersionLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBack() {
        // Unlike onBackPressed, this ignores the controller's lock.
        releasePlayer();
        finish();
    }

    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(pos);
    }

    @Override
    public void setScale(String scale) {
        scaleMode = scale;
        // Refits the surface to the full screen in pixels, using the video size recorded in
        // onPrepared.
        surfaceView.setVideoSize(DisplayUtils.getScreenWidth(this, "pixel"), DisplayUtils.getScreenHeight(this, "pixel"), videoWidth, videoHeight, scaleMode);
    }

    public void playPrevious() {
        // At index 0 the check 0 - 1 >= 0 fails, so the first video stays.
        if (currentIndex - 1 >= 0) {
            currentIndex--;
            playCurrent();
        }
    }

    @Override
    public void zoom(String zoom) {
        // Takes the video size straight from mediaPlayer, so it needs a live player; the resulting
        // zoom percentage is flashed on the controller.
        surfaceView.applyZoom(DisplayUtils.getScreenWidth(this, "pixel"), DisplayUtils.getScreenHeight(this, "pixel"),
                mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), scaleMode, zoom);
        controller.showInfo(surfaceView.getZoomPercentage() + "%");
    }

    @Override
    public void onBackPressed() {
        // While the controller is locked, Back is swallowed entirely. Otherwise, also when no
        // controller was built, the player is released and the controller dropped before the
        // activity finishes.
        if (controller == null || !controller.isLocked()) {
            releasePlayer();
            controller = null;
            super.onBackPressed();
        }

    }

    /*
    MediaController Methods End
     */

    /*
    Mediaplayer callbacks
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        // Repeat off: move to the next entry and show the controls; on the last entry playNext
        // does nothing, so only the controls appear. Repeat on: a looping player is stopped, any
        // other is started again.
        if (!controller.getRepeat()) {
            playNext();
            controller.show();
        } else {
            if (mp.isLooping())
                mp.stop();
            else
                mp.start();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Skips resizing until a video has been prepared; after that the surface is refit to the
        // new screen size with the current scale mode.
        if (videoWidth > 0 && videoHeight > 0) {
            surfaceView.setVideoSize(DisplayUtils.getScreenWidth(this, "pixel"), DisplayUtils.getScreenHeight(this, "pixel"), videoWidth, videoHeight, scaleMode);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        activity = this;

        // Two launch paths: a bundle holding a serialized list and a start index, or a bare Uri in
        // the intent data, which leaves videoList empty so next and previous do nothing.
        Bundle videoInfo_bundle = getIntent().getBundleExtra("video_info");
        if (videoInfo_bundle != null) {

            videoList = (List<VideoInfo>) videoInfo_bundle.getSerializable("video_list");
            currentIndex = videoInfo_bundle.getInt("video_index");
            videoPath = videoList.get(currentIndex).getPath();
            videoTitle = videoList.get(currentIndex).getTitle();
            // finish() does not return from onCreate, so the setup below still runs when the path
            // is empty.
            if (videoPath != null && !videoPath.isEmpty())
                videoUri = MediaUtils.getFileUri(this, new File(videoPath));
            else
                finish();

        } else {
            videoUri = getIntent().getData();
        }

        surfaceView = findViewById(R.id.resizevideoSurface);
        container = findViewById(R.id.rl_video_container);
        loadingView = findViewById(R.id.progress_loading);

        adView = container.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        TextView messageTxt = findViewById(R.id.tvMessage);
        messageTxt.setText(Html.fromHtml("Get Update Version For Video Player <b>(No Ads Or Without Ads)</b>"));

        proVersionLayout = findViewById(R.id.rlProVersion);

        // Playback starts from surfaceCreated rather than here, because prepareVideo attaches the
        // player to this surface's holder.
        surfaceView.getHolder().addCallback(this);
        container.setOnClickListener(new ControlsClickListener());
        // Screen-off pauses through the controller and shows it; before the controller is built
        // nothing happens.
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("[BroadcastReceiver]", "MyReceiver");
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Log.i("[BroadcastReceiver]", "Screen OFF");
                    Log.e("Phone Incomming", "Screen Off");
                    if (controller != null) {
                        controller.pauseVideo();
                        controller.show();
                    }
                }
            }
        };

        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    // Only the ringing state is acted on; every other state just reaches the
                    // superclass call.
                    case TelephonyManager.CALL_STATE_RINGING:
                        //Handle call received event here
                        Log.e("Phone Incomming", "Yuup");
                        if (controller != null) {
                            controller.pauseVideo();
                            controller.show();
                        }
                        break;
                }

                super.onCallStateChanged(state, incomingNumber);
            }

        };
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    @Override
    protected void onDestroy() {
        // Undoes the registerReceiver from onCreate.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        // However the activity ends, the player and its decoder are let go.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the foreground pauses and brings up the controls, so the user comes back to a
        // paused video.
        if (controller != null) {
            controller.pauseVideo();
            controller.show();
        }
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        paused = false;
        videoHeight = mp.getVideoHeight();
        videoWidth = mp.getVideoWidth();

        // Orientation follows the video's shape: 1280x720 asks for landscape, while 720x1280 or a
        // square 720x720 asks for portrait.
        if (videoWidth > videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        mediaPlayer.start();
        // Needs the controller, and keeps its play/pause icon in step with the start above.
        controller.updatePlayPauseIcon();
    }

    @Override
    protected void onStop() {
        if (controller != null) {
            controller.pauseVideo();
            controller.show();
        }
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity consumes no touches itself; the container's click listener and the
        // controller handle them.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Acts only once onPrepared has recorded a size. The surface is then fit to the container
        // rather than the screen, always in "Fit Screen" mode, and the zoom bounds follow the new
        // video size.
        if (videoHeight > 0 && videoWidth > 0) {
            surfaceView.setVideoSize(container.getWidth(), container.getHeight(), mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), "Fit Screen");
            surfaceView.updateZoomLimits(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    /*
    Mediaplayer callbacks end
     */

    /*
    Surface callbacks
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A first surface starts preparation; a surface recreated while a player was kept (see
        // surfaceDestroyed) only gets the display reattached.
        if (mediaPlayer == null)
            prepareVideo();
        else
            mediaPlayer.setDisplay(surfaceView.getHolder());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without a controller the player is released; with one it is only paused and kept, so the
        // next surfaceCreated can reattach it.
        if (controller == null) {
            releasePlayer();
        } else {
            if (mediaPlayer != null)
                mediaPlayer.pause();
        }
    }
    /*
    Surface Callbacks end
     */

    class ControlsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps before the controller exists are ignored.
            if (controller != null)
                controller.toggleControls();
        }
    }

}
