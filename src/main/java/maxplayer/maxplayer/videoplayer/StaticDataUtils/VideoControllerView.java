/*
 * Builds the on-screen playback controls for a video player: it inflates a controller layout, puts
 * it into a container view, and turns taps, swipes and pinches into calls on a MediaPlayerControl
 * and on the hosting VideoPlayerActivitiy. Callers build it with a Builder, whose build method
 * constructs the view and shows it at once. show() slides the top and bottom bars in, schedules a
 * hide after 6 seconds, and starts a once-per-second progress refresh run by a message handler
 * that sends itself message 2 until the view is hidden, paused or being dragged. onTouchEvent uses
 * the touch-down point and a few gesture flags, reset on finger lift, to pick one gesture per
 * touch: vertical swipes on the right half set volume, on the left half brightness, horizontal
 * drags seek in 800 ms steps, and two fingers zoom. Lock state hides most buttons and blocks
 * seeking and zooming.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Formatter;
import java.util.Locale;

import maxplayer.maxplayer.videoplayer.Activity.VideoPlayerActivitiy;
import maxplayer.maxplayer.videoplayer.R;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.DisplayUtils;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.FormatUtils;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.VerticalSeekBar;

/**
 * A view with the playback controls of the video player: play/pause, next,
 * previous, lock, scale, rotation, repeat and a progress slider. It also
 * handles touch gestures for volume, brightness, seeking and zooming.
 */
@SuppressLint("ViewConstructor")
public class VideoControllerView extends FrameLayout {

    /**
     * Define MediaPlayer control interface
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        void seekTo(int i);

        boolean isPlaying();

        int getDuration();

        int getCurrentPosition();

        int getBufferPercentage();

        boolean isFullScreen();

        void setScale(String scale);

        void zoom(String in);

        void rotate();

        void onBack();
    }

    /**
     * Hides the controller and refreshes the progress; holds the view weakly
     */
    private static class MessageHandler extends Handler {
        /**
         * Message 1 hides the controller and message 2 refreshes the progress; both are posted
         * from show(), toggleControls and the seek listener.
         */
        private final WeakReference<VideoControllerView> mView;

        MessageHandler(VideoControllerView view) {
            super();
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns at once if the view was collected or has no player, so pending messages
            // after teardown do nothing.
            VideoControllerView view = mView.get();
            if (view == null || view.playerControl == null)
                return;

            int pos;
            switch (msg.what) {
                case 1:
                    view.hideAnimated();
                    break;
                case 2:
                    pos = view.updateProgress();
                    // The refresh loop goes on only while the user is not dragging the seek bar,
                    // the bars are shown and the video plays; any other state ends it until show()
                    // or the seek listener sends message 2 again.
                    if (!view.seeking && view.visible && (view.playerControl.isPlaying())) {
                        msg = obtainMessage(2);
                        // Times the next tick for the next whole second of playback: at position
                        // 12345 ms the delay is 1000 - 345 = 655 ms, so the clock text turns over
                        // close to each second.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    /* ViewBuilder class */
    public static class Builder {

        private Activity activity;
        private MediaPlayerControl playerControl;

        // Optional parameters - initialized to defaults
        private boolean volumeControl = true;
        private boolean brightnessControl = true;
        private int backIcon = R.drawable.ic_arrow_back_black_24dp;
        private int playIcon = R.drawable.ic_play_black_24dp;
        private int pauseIcon = R.drawable.ic_music_player_play;
        private int fitIcon = R.drawable.video_fit_screen;
        private int stretchIcon = R.drawable.video_strach;
        private int unlockIcon = R.drawable.ic_lock_open;
        private int nextIcon = R.drawable.ic_skip_next_black_24dp;
        private int lockIcon = R.drawable.ic_lock;
        private int previousIcon = R.drawable.ic_skip_previous_black_24dp;

        private ViewGroup container;
        private String videoTitle = "";
        private SurfaceView surfaceView;
        private boolean autoShow = true;

        /**
         * Activity must be a VideoPlayerActivitiy, since the view's constructor casts it to that
         * type; the icon fields keep their defaults because the builder has no setters for them.
         */
        public Builder(Activity activity, MediaPlayerControl media) {
            this.activity = activity;
            this.playerControl = media;
        }

        public Builder setSurfaceView(SurfaceView videoSurface) {
            this.surfaceView = videoSurface;
            return this;
        }

        public Builder setTitle(String title) {
            this.videoTitle = title;
            return this;
        }

        public Builder setAutoShow(boolean autoShow) {
            this.autoShow = autoShow;
            return this;
        }

        /**
         * Constructing the view also anchors it to this container and calls show(), so the
         * controls appear as soon as build returns.
         */
        public VideoControllerView build(ViewGroup container) {
            this.container = container;
            return new VideoControllerView(this);
        }

        public Builder setVolumeControl(boolean volumeControl) {
            this.volumeControl = volumeControl;
            return this;
        }

        public Builder setBrightnessControl(boolean brightnessControl) {
            this.brightnessControl = brightnessControl;
            return this;
        }

    }


    // ViewGroup container
    private ViewGroup anchorView;
    // root View(of ViewGroup)
    private View rootView;

    // UI Views
    private View topLayout, bottomLayout;
    private View centerLayout;

    private int backIcon, playIcon, pauseIcon, fitIcon, stretchIcon, unlockIcon, nextIcon, lockIcon, previousIcon;

    private ImageButton rotationButton, backButton, pauseButton, fullscreenButton, nextButton, previousButton, lockButton;
    private TextView titleText;
    private SeekBar seekBar;
    private TextView infoText, totalTimeText, currentTimeText, overlayText;
    private VerticalSeekBar volumeSeekBar, brightnessSeekBar;
    private ImageView lockImage, volumeBrightnessIcon;
    /**
     * Static, so the repeat flag is shared by every controller instance and outlives any one of
     * them.
     */
    public static boolean repeat = false;
    ImageView repeatImage;

    // event callbacks
    private MediaPlayerControl playerControl;

    private VideoPlayerActivitiy activity;
    /**
     * Set true only when the show animation starts and false when the hide animation ends, so it
     * is still false during the short time before the show animation runs.
     */
    private boolean visible;

    // local variables
    private boolean seeking, locked = false, autoShow = true;
    private boolean brightnessControl, volumeControl;
    private String videoTitle;
    /**
     * formatter writes into this builder; formatTime clears it before each use so results do not
     * pile up.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;

    // Gesture variables
    private float touchDownX, touchDownY, rawDownX = -1, rawDownY = -1, pinchStartDistance, secondTouchY = -1, secondTouchX = -1;
    /**
     * touchDownTime and touchDownX/Y are view coordinates used for tap detection on finger lift,
     * while rawDownX/Y are screen coordinates used for swipe deltas, with -1 meaning no touch is
     * in progress.
     */
    private long touchDownTime;
    /**
     * touchMode is -1 after a first finger goes down and 3 once a second finger goes down; the
     * move branches check it to tell single-finger swipes from pinches.
     */
    private int touchMode, touchSlop;

    /**
     * Set only by initVolume when volume control is on; savedVolume and savedBrightness hold -1
     * until the first swipe step captures a starting level.
     */
    private AudioManager audioManager;
    // VolumeManager variables
    private int maxVolume, savedVolume = -1;
    // BrightnessManager variables
    private float savedBrightness = -1;

    private SurfaceView surfaceView;

    // Message Handler
    private Handler messageHandler = new MessageHandler(this), handler = new Handler();

    // Activation booleans
    public boolean brightnessGestureEnabled = true, volumeGestureEnabled = true, seekGestureEnabled = true;
    private ViewConfiguration viewConfig;
    /**
     * Parallel arrays: the scale name at an index goes to the player and the icon at the same
     * index goes on the scale button.
     */
    private String[] scaleNames = {"Fit Screen", "Crop", "Stretch", "100%"};
    private int[] scaleIcons = {R.drawable.crop, R.drawable.video_stretch, R.drawable.video_strach, R.drawable.video_fit_screen};

    /**
     * Copies builder settings, sets the window brightness from the system setting, then inflates,
     * anchors and shows the controls.
     */
    public VideoControllerView(Builder builder) {
        super(builder.activity);
        activity = (VideoPlayerActivitiy) builder.activity;
        playerControl = builder.playerControl;
        videoTitle = builder.videoTitle;
        autoShow = builder.autoShow;
        volumeControl = builder.volumeControl;
        brightnessControl = builder.brightnessControl;
        backIcon = builder.backIcon;
        playIcon = builder.playIcon;
        pauseIcon = builder.pauseIcon;
        fitIcon = builder.fitIcon;
        stretchIcon = builder.stretchIcon;
        unlockIcon = builder.unlockIcon;
        nextIcon = builder.nextIcon;
        lockIcon = builder.lockIcon;
        previousIcon = builder.previousIcon;
        surfaceView = builder.surfaceView;

        try {
            WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
            // The system brightness setting runs 0 to 255 and the window field runs 0 to 1, so a
            // setting of 128 gives about 0.50; if the setting is missing the window keeps its own
            // value.
            lpa.screenBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            activity.getWindow().setAttributes(lpa);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        setAnchorView(builder.container);
        show();
    }

    /**
     * Converts pixels to dp
     *
     * @param context Context
     * @param pxValue float
     * @return float
     */
    private static float pxToDp(Context context, float pxValue) {
        // Divides by screen density: 30 px on a density 2.0 screen is 15 dp.
        float density = context.getResources().getDisplayMetrics().density;
        return (pxValue / density);
    }

    /**
     * @param context Context
     * @param x1      x of first point
     * @param y1      y of first point
     * @param x2      x of second point
     * @param y2      y of second point
     * @return distance between two points
     */
    private float dpDistance(Context context, float x1, float y1, float x2, float y2) {
        // Euclidean distance in pixels converted to dp, so the tap threshold in onTouchEvent is
        // the same size on any screen density.
        float xDiff = x1 - x2;
        float yDiff = y1 - y2;
        return pxToDp(context, (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff));
    }

    /**
     * Formats time given int in ms to
     * mm:ss / h:mm:ss
     *
     * @param timeMs time in ms
     * @return Formatted
     */
    private String formatTime(int timeMs) {

        // For 3725000 ms: 3725 s gives hours 1, minutes 2, seconds 5, printed as 1:02:05; 65000 ms
        // has no hours and prints as 01:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Empties the shared builder, because the Formatter appends to it and the previous text
        // would otherwise stay in front of the new one.
        formatBuilder.setLength(0);

        return hours > 0 ?
                formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                formatter.format("%02d:%02d", minutes, seconds).toString();

    }

    /**
     * Builds the "current / total" label shown while seeking by gesture, with both values passed
     * to FormatUtils as text.
     */
    private String formatPositionLabel(int position, int duration) {
        String currentTime = FormatUtils.formatDuration(position + "");
        String totalTime = FormatUtils.formatDuration(duration + "");
        return currentTime + " / " + totalTime;
    }

    private void adjustVolume(float percent) {

        centerLayout.setVisibility(View.VISIBLE);
        volumeSeekBar.setVisibility(View.VISIBLE);
        brightnessSeekBar.setVisibility(View.GONE);

        // The starting volume is read once per touch and kept until finger lift, so each step is
        // measured from the level at touch-down and does not add up.
        if (savedVolume == -1) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (savedVolume < 0) savedVolume = 0;
        }

        // percent is the swipe height as a fraction of the screen, positive for upward swipes;
        // with maxVolume 15, a start of 5 and an upward swipe of 40% of the screen, delta is 6 and
        // the target 11.
        int deltaVolume = (int) (maxVolume * percent);
        int targetVolume = savedVolume + deltaVolume;

        // Keeps the target within 0 to maxVolume, so a long swipe stops at the ends.
        if (targetVolume > maxVolume) targetVolume = maxVolume;
        if (targetVolume < 0) targetVolume = 0;

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);

        // Shows volume as a percentage of the maximum using integer math: 11 of 15 gives 73%.
        int progress = targetVolume * 100 / maxVolume;
        volumeSeekBar.setProgress(progress);
        overlayText.setText(MessageFormat.format("{0}%", progress));

    }


    private void adjustBrightness(float percent) {
        volumeSeekBar.setVisibility(View.GONE);
        brightnessSeekBar.setVisibility(View.VISIBLE);

        // Like the volume gesture, reads the start level once per touch; a value at or below 0.01,
        // including the window's default of -1, is raised to 0.01.
        if (savedBrightness == -1) {
            savedBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (savedBrightness <= 0.01F) savedBrightness = 0.01F;
        }
        centerLayout.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
        // Adds the swipe fraction to the start level: from 0.5, a downward swipe of 30% of the
        // screen gives 0.2, shown as 20%; the result is held between 0.01 and 1.0.
        layout.screenBrightness = savedBrightness + percent;
        if (layout.screenBrightness >= 1.0F) layout.screenBrightness = 1.0F;
        else if (layout.screenBrightness <= 0.01F) layout.screenBrightness = 0.01F;
        activity.getWindow().setAttributes(layout);
        float targetBrightness = layout.screenBrightness * 100.0F;
        brightnessSeekBar.setProgress((int) targetBrightness);
        overlayText.setText(MessageFormat.format("{0}%", (int) targetBrightness));

    }

    /**
     * Sets the visual state when locked
     *
     * @param isLocked boolean
     */
    private void setLockedVisuals(boolean isLocked) {
        // Locked shows only lockButton, used to unlock; unlocked shows lockImage, with the unlock
        // icon, and the full set of controls.
        if (isLocked) {
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            lockImage.setImageResource(lockIcon);
            lockImage.setVisibility(GONE);
            lockButton.setVisibility(VISIBLE);
            pauseButton.setVisibility(INVISIBLE);
            fullscreenButton.setVisibility(INVISIBLE);
            nextButton.setVisibility(INVISIBLE);
            previousButton.setVisibility(INVISIBLE);
            repeatImage.setVisibility(INVISIBLE);
            seekBar.setVisibility(INVISIBLE);
            currentTimeText.setVisibility(INVISIBLE);
            totalTimeText.setVisibility(INVISIBLE);
            rotationButton.setVisibility(GONE);
        } else {
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.colorCyprus));
            lockImage.setImageResource(unlockIcon);
            lockImage.setVisibility(VISIBLE);
            lockButton.setVisibility(GONE);
            pauseButton.setVisibility(VISIBLE);
            fullscreenButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
            repeatImage.setVisibility(VISIBLE);
            previousButton.setVisibility(VISIBLE);
            seekBar.setVisibility(VISIBLE);
            currentTimeText.setVisibility(VISIBLE);
            totalTimeText.setVisibility(VISIBLE);
            rotationButton.setVisibility(VISIBLE);

        }
    }

    /**
     * Create the view that holds the widgets
     * that control the video playback.
     * Called once when initialising {@link VideoControllerView}
     *
     * @return the view that was inflated
     */
    private View createView() {
        // inflate root view(of ViewGroup) with
        // custom layout file video_controller.xml
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; setAnchorView supplies the layout params when it adds the view.
        rootView = inflate.inflate(R.layout.video_controller, null);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        topLayout = rootView.findViewById(R.id.Relativelayout_top);
        backButton = rootView.findViewById(R.id.img_back);

        backButton.setImageResource(backIcon);
        if (backButton != null) {
            backButton.requestFocus();
            backButton.setOnClickListener(backClickListener);
        }
        titleText = rootView.findViewById(R.id.txt_top_title);

        centerLayout = rootView.findViewById(R.id.Relativelayout_center);
        centerLayout.setVisibility(GONE);
        overlayText = rootView.findViewById(R.id.txtviewvolume_brightness);
        brightnessSeekBar = rootView.findViewById(R.id.progress_volume_brightness);
        volumeSeekBar = rootView.findViewById(R.id.progress_volume);
        volumeBrightnessIcon = rootView.findViewById(R.id.imgVolume_brightness);

        infoText = rootView.findViewById(R.id.txtview_info);

        rotationButton = rootView.findViewById(R.id.imgBtn_rotation);

        repeatImage = rootView.findViewById(R.id.ivRepeat);
        // Flips the static repeat flag and sets the icon to match the new state.
        repeatImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (repeat) {
                    repeatImage.setImageResource(R.drawable.ic_repeat_non);
                    setRepeat(false);
                } else {
                    repeatImage.setImageResource(R.drawable.ic_repeat);
                    setRepeat(true);
                }
            }
        });


        bottomLayout = rootView.findViewById(R.id.Relativelayout_bottom);

        pauseButton = rootView.findViewById(R.id.ImgBtn_pause);
        lockButton = rootView.findViewById(R.id.img_lock_unlock);
        lockImage = rootView.findViewById(R.id.img_lock);

        nextButton = rootView.findViewById(R.id.ImgBtn_next);
        previousButton = rootView.findViewById(R.id.imgBtn_previous);
        fullscreenButton = rootView.findViewById(R.id.ImgBtn_fullscreen);
        seekBar = rootView.findViewById(R.id.seekbar);
        viewConfig = ViewConfiguration.get(activity);
        touchSlop = viewConfig.getScaledTouchSlop();

        if (rotationButton != null) {
            rotationButton.setOnClickListener(rotateClickListener);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(pauseClickListener);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(nextClickListener);
        }
        if (previousButton != null) {
            previousButton.setOnClickListener(previousClickListener);
        }
        if (lockImage != null) {
            lockImage.setOnClickListener(lockClickListener);
        }
        if (lockButton != null) {
            lockButton.setOnClickListener(lockClickListener);
        }

        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(fullscreenClickListener);
        }

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
            // The seek bar runs 0 to 1000, so each step is a thousandth of the duration whatever
            // the video length.
            seekBar.setMax(1000);
        }

        totalTimeText = rootView.findViewById(R.id.txt_time);
        currentTimeText = rootView.findViewById(R.id.currenttime);
        formatBuilder = new StringBuilder();
        // Uses the default locale, so digits in the time text follow the device settings.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playerControl.onBack();
        }
    };

    private void hideAnimated() {
        if (anchorView != null) {
            // Slides the top bar up by its height and then the bottom bar down by its height; the
            // view stays in the container, and HideAnimationListener clears visible when the
            // animation ends.
            ViewAnimator
                    .animate(topLayout)
                    .builder()
                    .setTranslation(-topLayout.getHeight())
                    .setDuration(300)
                    .then(bottomLayout)
                    .setTranslation(bottomLayout.getHeight())
                    .setDuration(300)
                    .setEndListener(new HideAnimationListener());
        }
    }

    private int updateProgress() {
        int position = 0;
        // Does nothing while the user drags the seek bar, so the refresh does not fight the thumb,
        // and returns 0 in that case.
        if (playerControl != null && !seeking) {
            position = playerControl.getCurrentPosition();
            int duration = playerControl.getDuration();
            if (seekBar != null) {

                if (duration > 0) {
                    // use long to avoid overFlow
                    long pos = 1000L * position / duration;
                    seekBar.setProgress((int) pos);
                }
                // set Secondary seekBar progress by player buffer percent
                int percent = playerControl.getBufferPercentage();
                // Buffer percentage runs 0 to 100, so times 10 maps it onto the same 0 to 1000
                // range.
                seekBar.setSecondaryProgress(percent * 10);
            }
            if (totalTimeText != null)
                totalTimeText.setText(formatTime(duration));

            if (currentTimeText != null) {
                currentTimeText.setText(formatTime(position));
                // When the player reports full screen, the current time text is overwritten with
                // the duration.
                if (playerControl.isFullScreen()) {
                    currentTimeText.setText(formatTime(duration));
                }
            }
            titleText.setText(videoTitle);
        }
        return position;
    }

    private View.OnClickListener lockClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            toggleLock();
            show();
        }
    };

    /**
     * Toggles lock state
     */
    private void toggleLock() {
        // Does nothing until the layout is inflated and a player is set, so the lock state and
        // visuals stay in step.
        if (rootView == null || fullscreenButton == null || playerControl == null) return;

        if (locked) {
            locked = false;
            setLockedVisuals(false);
        } else {
            locked = true;
            setLockedVisuals(true);
        }
    }

    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            togglePlayPause();
            show();
        }
    };


    private View.OnClickListener fullscreenClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // scaleIndex starts at 1 and wraps from 3 to 0, so the first click applies "Crop",
            // then "Stretch", "100%", "Fit Screen", and round again.
            if (scaleIndex < 4) {
                playerControl.setScale(scaleNames[scaleIndex]);
                fullscreenButton.setImageResource(scaleIcons[scaleIndex]);
                showInfo(scaleNames[scaleIndex]);
            }
            if (scaleIndex == 3) scaleIndex = 0;
            else scaleIndex++;
            show();
        }
    };

    /**
     * Toggles play/pause state
     */
    private void togglePlayPause() {
        // Pausing shows the activity's proVersionLayout only in landscape; playing again hides it
        // in either orientation.
        if (playerControl != null) {
            if (playerControl.isPlaying()) {
                playerControl.pause();
                if (activity.proVersionLayout != null && activity.isLandscape()) {
                    activity.proVersionLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (activity.proVersionLayout != null) {
                    activity.proVersionLayout.setVisibility(View.GONE);
                }
                playerControl.start();
            }
            updatePlayPauseIcon();
        }
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            activity.playNext();
            show();
        }
    };
    private View.OnClickListener previousClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            activity.playPrevious();
            show();
        }
    };
    private View.OnClickListener rotateClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            rotateScreen();
            show();
        }
    };


    private void rotateScreen() {
        if (playerControl != null) {
            playerControl.rotate();
        }
    }

    /**
     * Index of the next scale mode the scale button will apply.
     */
    private int scaleIndex = 1;

    /**
     * Initializes volume manager
     */
    private void initVolume() {
        // Without volume control audioManager stays null; the volume gesture checks volumeControl
        // as well, so it never reaches adjustVolume then.
        if (volumeControl) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    private boolean skipping = false;

    /**
     * Steps back 800 ms from the current position and shows the new position in the info text;
     * skipping makes finger lift call start() on the player.
     */
    private void seekBack() {
        if (playerControl != null) {
            skipping = true;
            int newPosition = playerControl.getCurrentPosition() - 800;
            playerControl.seekTo(newPosition);
            updateProgress();
            String time = formatPositionLabel(newPosition, playerControl.getDuration());
            showInfo(time);

            if (visible && !skipping) show();
        }
    }

    private void seekForward() {
        if (playerControl != null) {
            skipping = true;
            int newPosition = playerControl.getCurrentPosition() + 800;
            playerControl.seekTo(newPosition);
            updateProgress();
            String time = formatPositionLabel(newPosition, playerControl.getDuration());
            showInfo(time);
            if (visible && !skipping)
                show();
        }
    }

    /**
     * Set the view that acts as the anchor for the control view.
     * This can for example be a VideoView, or your Activity's main view.
     *
     * @param view The view to which to anchor the controller when it is visible.
     */
    private void setAnchorView(ViewGroup view) {
        // removeAllViews first, so the layout is never added twice to this view.
        anchorView = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        removeAllViews();
        View v = createView();
        addView(v, frameParams);
        // audioManager and maxVolume are set only when volume control is enabled; the volume
        // gesture reacts only then.
        initVolume();
    }

    public float pointerDistance(MotionEvent event, int pointerIndex1, int pointerIndex2) {
        float dx, dy;
        // With fewer than two fingers the distance is 0.
        if (event.getPointerCount() < 2) return 0;
        else {
            dx = event.getX(pointerIndex1) - event.getX(pointerIndex2);
            dy = event.getY(pointerIndex1) - event.getY(pointerIndex2);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }
    }


    /**
     * Show the controller on screen. It will go away
     * automatically after 6 seconds.
     */
    public void show() {
        // The controller is added to the container only when the container has exactly two
        // children at that time.
        if (!visible && anchorView != null) {
            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (anchorView.getChildCount() == 2) {
                anchorView.addView(this, tlp);
            }
            // The slide-in waits for pre-draw so the bars have their measured heights when the
            // offsets are read.
            ViewAnimator
                    .animate(topLayout)
                    .whenPreDraw(new ShowAnimationListener());
        }
        updateProgress();
        if (pauseButton != null) {
            pauseButton.requestFocus();
        }

        // Removes any pending hide before posting a new one, so each call pushes the auto-hide
        // back to 6 seconds from now.
        Message msg = messageHandler.obtainMessage(1);
        messageHandler.removeMessages(1);
        messageHandler.sendMessageDelayed(msg, 6000);
        updatePlayPauseIcon();
        // Starts the progress loop at once; it goes on only after the show animation has set
        // visible.
        messageHandler.sendEmptyMessage(2);
    }

    public void showInfo(String text) {
        infoText.setVisibility(View.VISIBLE);
        // Alpha is reset because an earlier fade may have left it at 0.
        infoText.setAlpha(1f);
        infoText.setText(text);


        // Clears the pending fade of an earlier call, so quick repeated calls keep the text up
        // until 500 ms after the last one.
        handler.removeCallbacksAndMessages(null);

        // After 500 ms fades the text to zero alpha over 200 ms, then sets it GONE when the fade
        // ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimator
                        .animate(infoText)
                        .builder()
                        .setAlpha(0)
                        .setDuration(200)
                        .setEndListener(new InfoHideListener());
            }

            class InfoHideListener implements ViewAnimator.AnimatorListeners.EndListener {
                @Override
                public void onEnd() {
                    infoText.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    /**
     * Seek mover
     *
     * @param forward boolean
     */
    public void seekByGesture(boolean forward) {
        // Disable the other gestures while seeking
        brightnessGestureEnabled = false;
        // Clearing the flags stops any volume or brightness step for the rest of this touch, while
        // the horizontal branch in onTouchEvent keeps firing because it accepts a disabled seek
        // flag; finger lift turns them all back on.
        volumeGestureEnabled = false;
        seekGestureEnabled = false;
        // No seeking while locked or when auto show is off
        if (isLocked() || !autoShow) return;
        // Seek input
        if (forward) seekForward();
        else seekBack();
    }

    /**
     * Manages the visibility of the video playback control view.
     */
    public void toggleControls() {
        // Hides after a 100 ms delay through the same message 1 the auto-hide uses, replacing any
        // pending auto-hide.
        if (isShowing()) {
            final Message msg = messageHandler.obtainMessage(1);
            messageHandler.removeMessages(1);
            messageHandler.sendMessageDelayed(msg, 100);
        } else show();
    }

    public boolean isShowing() {
        return visible;
    }

    /**
     * Returns true if the controller is locked, else false
     */
    public boolean isLocked() {
        return locked;
    }

    public void updatePlayPauseIcon() {
        if (rootView != null && pauseButton != null && playerControl != null) {
            // While playing the button gets playIcon, and otherwise pauseIcon.
            if (playerControl.isPlaying()) pauseButton.setImageResource(playIcon);
            else pauseButton.setImageResource(pauseIcon);
        }
    }

    public void pauseVideo() {
        // Only pauses when the player reports it is playing, so calling it on a paused video
        // changes nothing.
        if (playerControl != null && playerControl.isPlaying()) {
            playerControl.pause();
            updatePlayPauseIcon();
        }
    }

    public boolean getRepeat() {
        return repeat;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float deltaY;
        float deltaX;
        // Deltas are measured from the touch-down point in screen coordinates; before any
        // touch-down they are 0.
        if (rawDownX != -1 && rawDownY != -1) {
            deltaY = event.getRawY() - rawDownY;
            deltaX = event.getRawX() - rawDownX;
        } else {
            deltaY = 0;
            deltaX = 0;
        }

        // The ratio of vertical to horizontal movement picks the gesture; with deltaX 0 it is
        // infinite for any vertical move and NaN when both are 0, and in float math both fail the
        // "<= 2" test.
        float deltaYDeltaX = Math.abs(deltaY / deltaX);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Records the start of the touch and resets touchMode so the single-finger
                // branches may run.
                touchDownTime = System.currentTimeMillis();
                touchDownX = event.getX();
                touchDownY = event.getY();
                rawDownX = event.getRawX();
                rawDownY = event.getRawY();
                touchMode = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                // A move counts as vertical when it is more than twice as tall as it is wide, with
                // one finger and no pinch begun.
                if (!(deltaYDeltaX <= 2) && event.getPointerCount() == 1 && (touchMode == 2 || touchMode == 1 || touchMode == -1)) {
                    float span = Math.abs(deltaY / DisplayUtils.getScreenHeight(activity, "pixel"));
                    // Nothing changes until the swipe covers 8% of the screen height, so small
                    // moves do not change volume or brightness.
                    if (span >= 0.08) {

                        // swiping on the right half of the screen
                        if (event.getRawX() > DisplayUtils.getScreenWidth(activity, "pixel") / 2.0f && volumeControl && volumeGestureEnabled) {
                            // Choosing volume turns off the brightness and seek gestures and sets
                            // autoShow false, which also blocks gesture seeking for the rest of
                            // the touch.
                            volumeGestureEnabled = true;
                            brightnessGestureEnabled = false;
                            autoShow = false;
                            seekGestureEnabled = false;
                            volumeBrightnessIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.volume));
                            // Passes the upward swipe height as a fraction of the screen; upward
                            // is positive because screen Y grows downward.
                            adjustVolume(-deltaY / DisplayUtils.getScreenHeight(activity, "pixel"));
                        }
                        // swiping on the left half of the screen
                        if (event.getRawX() < DisplayUtils.getScreenWidth(activity, "pixel") / 2.0f && brightnessControl && brightnessGestureEnabled) {
                            // On the left half the same steps drive brightness and disable volume
                            // for the rest of the touch.
                            volumeGestureEnabled = false;
                            brightnessGestureEnabled = true;
                            autoShow = false;
                            seekGestureEnabled = false;
                            volumeBrightnessIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.brightness));
                            adjustBrightness(-deltaY / DisplayUtils.getScreenHeight(activity, "pixel"));
                        }

                    } else {
                        return false;
                    }
                } else if (Math.abs(deltaX) > 60 && event.getPointerCount() == 1 && (touchMode == -1 || touchMode == 0 || !seekGestureEnabled)) {
                    // Each move event whose horizontal travel from the touch-down point passes 60
                    // px seeks one 800 ms step, so a held drag keeps stepping as move events
                    // arrive; right seeks forward.
                    seekByGesture(deltaX > 0);
                } else if (event.getPointerCount() == 2) {

                    // Pinching is ignored while locked; otherwise it takes over the touch and
                    // disables the swipe gestures.
                    if (!locked) {
                        volumeGestureEnabled = false;
                        brightnessGestureEnabled = false;
                        autoShow = false;
                        seekGestureEnabled = true;
                        float newPinchDistance = pointerDistance(event, 0, 1);
                        // A step is taken only when the fingers moved apart, or closer, by more than
                        // touchSlop since the last step. For example, with touchSlop 16, a distance
                        // going from 300 to 280 (a change of -20) zooms out, and a change of 5
                        // does nothing. The baseline moves with each step, so a slow pinch adds up.
                        if (newPinchDistance - pinchStartDistance < -touchSlop) {
                            playerControl.zoom("z_out");
                            pinchStartDistance = newPinchDistance;
                        } else if (newPinchDistance - pinchStartDistance > touchSlop) {
                            playerControl.zoom("z_in");
                            pinchStartDistance = newPinchDistance;
                        }
                    } else {
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger re-enables every gesture and autoShow for the next touch.
                autoShow = true;
                brightnessGestureEnabled = volumeGestureEnabled = seekGestureEnabled = true;
                float travelDistance = dpDistance(activity, touchDownX, touchDownY, event.getX(), event.getY());
                // A touch shorter than 1000 ms that moved under 15 dp is a tap and toggles the
                // controls; for example 20 px on a density 2.0 screen is 10 dp.
                if (System.currentTimeMillis() - touchDownTime < 1000 && travelDistance < 15) {
                    toggleControls();
                }
                // Clears the touch start and saved levels, so the next swipe reads fresh volume
                // and brightness.
                rawDownX = rawDownY = -1;
                savedVolume = -1;
                savedBrightness = -1;

                centerLayout.setVisibility(GONE);
                // After a gesture seek, playback is started again whether or not it was paused
                // before the drag.
                if (skipping) {
                    skipping = false;
                    playerControl.start();
                    updatePlayPauseIcon();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Setting touchMode to 3 keeps the single-finger swipe branch from running while
                // two fingers are down.
                touchMode = 3;
                secondTouchX = event.getX(1);
                secondTouchY = event.getY(1);
                // Baseline for the pinch steps that the move handler compares against.
                pinchStartDistance = pointerDistance(event, 0, 1);
                break;

        }
        // Returning true keeps this view receiving the rest of the touch events.
        return true;
    }

    /**
     * Sets the enabled state of the pause button and the seek bar
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Passes the state on to the pause button and seek bar so they stop taking input along
        // with the view.
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }

        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }


    /**
     * Seek listener to move video
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener();

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public void onStartTrackingTouch(SeekBar bar) {
            show();
            // seeking stops updateProgress from moving the thumb, and removing message 2 stops the
            // refresh loop during the drag.
            seeking = true;
            messageHandler.removeMessages(2);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (playerControl == null || !fromUser) return;
            // Converts the thumb back to milliseconds in long math: progress 250 of a 200000 ms
            // video gives 50000 ms.
            long localNewPosition = (playerControl.getDuration() * (long) progress) / 1000L;
            // Seeks on every change from the user, so the video follows the thumb during the drag
            // rather than only on release.
            playerControl.seekTo((int) localNewPosition);
            // update time text progress
            if (currentTimeText != null)
                currentTimeText.setText(formatTime((int) localNewPosition));
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // Clears seeking before the refresh so updateProgress works again, then restarts the
            // progress loop.
            seeking = false;
            updateProgress();
            updatePlayPauseIcon();
            show();
            messageHandler.sendEmptyMessage(2);
        }
    }

    public void setMediaPlayerControlListener(MediaPlayerControl listener) {
        // Swaps the player the controls act on and refreshes the play/pause icon from the new
        // player's state.
        playerControl = listener;
        updatePlayPauseIcon();
    }


    public void setVideoTitle(String title) {
        // Also stored because updateProgress writes videoTitle into the title on every tick.
        videoTitle = title;
        titleText.setText(title);
    }

    public void setRepeat(boolean repeat) {
        // Writes the static field through this, so every controller sees the change.
        this.repeat = repeat;
    }

    class HideAnimationListener implements ViewAnimator.AnimatorListeners.EndListener {
        @Override
        public void onEnd() {
            // Ends the progress loop and marks the controls hidden once the slide-out finishes.
            messageHandler.removeMessages(2);
            visible = false;
        }
    }

    class ShowAnimationListener implements ViewAnimator.AnimatorListeners.PreDrawListener {
        @Override
        public void onPreDraw(ViewAnimator animator) {
            // Starts each bar one full height off screen and slides it to 0, the top bar from
            // above and then the bottom from below.
            animator
                    .builder()
                    .setStartAndTranslation(-topLayout.getHeight(), 0)
                    .setDuration(300)
                    .then(bottomLayout)
                    .setStartAndTranslation(bottomLayout.getHeight(), 0)
                    .setDuration(300)
                    .setStartListener(new ShowEndCallback());
        }

        class ShowEndCallback implements ViewAnimator.AnimatorListeners.StartListener {
            @Override
            public void onStart() {
                // visible turns true when the slide-in starts, and the progress loop starts from
                // there.
                visible = true;
                messageHandler.sendEmptyMessage(2);
            }
        }
    }


}
