/*
 * Exercises VideoPlayerActivitiy under Robolectric, covering launch from a list with an index or
 * from a VIEW intent, the playback buttons, completion and repeat, the lock, scale modes, the seek
 * bar, swipe and pinch gestures, control visibility, interruptions and finishing. Each test builds
 * VideoInfo lists over empty temporary files and launches the activity, then fires surfaceCreated
 * by hand so playback can begin. It then advances the main looper by explicit amounts so that
 * player callbacks and timed UI changes happen. Gestures go straight to the activity's controller
 * view, with coordinates given as fractions of the window's size.
 */
package maxplayer.maxplayer.videoplayer.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import maxplayer.maxplayer.videoplayer.R;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.VideoControllerView;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.VideoInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player's jobs. The host's part: the screen brightness setting, each file's duration (60 s)
 * and video size (720x1280) told to ShadowMediaPlayer, and surfaceCreated called on the surface
 * holder's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivitiyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<VideoPlayerActivitiy> controller;
    private VideoPlayerActivitiy activity;

    @Before
    public void setUp() {
        // 128 out of 255 is the starting brightness, about 0.502, that the left-side swipes build
        // on.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // Each MediaPlayer the activity creates reports a 720 by 1280 video through its shadow's
        // fields.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 720);
            ReflectionHelpers.setField(shadow, "videoHeight", 1280);
        });
    }

    @After
    public void tearDown() {
        // repeat is static, so without this reset a test that turns it on would change how later
        // tests behave on completion.
        VideoControllerView.repeat = false;
    }

    private Uri file(String title) throws IOException {
        Uri uri = Uri.fromFile(folder.newFile(title + ".mp4"));
        // A duration of 60000 ms and a preparation delay of 0, so preparing completes without
        // waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return uri;
    }

    private List<VideoInfo> videos(String... titles) throws IOException {
        List<VideoInfo> list = new ArrayList<>();
        for (String title : titles) {
            VideoInfo video = new VideoInfo();
            // An empty title gives a video with an empty path and no file.
            video.setPath(title.isEmpty() ? "" : file(title).getPath());
            video.setTitle(title);
            list.add(video);
        }
        return list;
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(VideoPlayerActivitiy.class, intent).setup();
        activity = controller.get();
        // The fake holder never creates a surface itself, so each registered callback is told
        // about one by hand.
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(activity.surfaceView.getHolder());
        }
        // Gives the player time to prepare and start before the test checks anything.
        idle(1000);
    }

    private void play(List<VideoInfo> list, int index) {
        Bundle bundle = new Bundle();
        // The cast is needed because Bundle stores the list as a Serializable.
        bundle.putSerializable("video_list", (Serializable) list);
        bundle.putInt("video_index", index);
        launch(new Intent(context, VideoPlayerActivitiy.class).putExtra("video_info", bundle));
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Uri source() {
        return shadowOf(activity.mediaPlayer).getSourceUri();
    }

    private void touch(int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // A fraction such as 0.75 becomes three quarters of the decor view's width or height
            // in pixels.
            coords[i].x = points[i][0] * activity.getWindow().getDecorView().getWidth();
            coords[i].y = points[i][1] * activity.getWindow().getDecorView().getHeight();
        }
        long now = SystemClock.uptimeMillis();
        // Sent straight to the controller view, bypassing the activity's dispatch; one pointer
        // entry per point, with the given ids.
        activity.controller.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void swipe(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, new float[]{x0, y0});
        // No ACTION_UP follows, so the assertions read the state in the middle of the gesture
        // until lift ends it.
        touch(MotionEvent.ACTION_MOVE, new float[]{x1, y1});
    }

    private void lift() {
        touch(MotionEvent.ACTION_UP, new float[]{0.5f, 0.5f});
        // Runs what the end of the gesture posts, such as hiding the overlay.
        idle(0);
    }

    @Test
    public void chosenVideoPlaysUnderItsTitleAndPlayPauseFollows() throws IOException {
        play(videos("one", "two", "three"), 1);
        // Index 1 selects "two".
        assertTrue(activity.isPlaying());
        assertEquals("two", text(R.id.txt_top_title));
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "two.mp4")), source());
        // While playing, the pause button shows ic_play_black_24dp; once paused it shows
        // ic_music_player_play.
        assertEquals(R.drawable.ic_play_black_24dp, icon(R.id.ImgBtn_pause));

        click(R.id.ImgBtn_pause);
        assertFalse(activity.isPlaying());
        assertEquals(R.drawable.ic_music_player_play, icon(R.id.ImgBtn_pause));
        click(R.id.ImgBtn_pause);
        assertTrue(activity.isPlaying());
        assertEquals(R.drawable.ic_play_black_24dp, icon(R.id.ImgBtn_pause));
    }

    @Test
    public void rotateTurnsTheScreenAndPausingInLandscapeShowsTheProBanner() throws IOException {
        play(videos("one"), 0);
        // Playback starts in sensor portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        click(R.id.ImgBtn_pause);
        // Pausing in portrait keeps the banner hidden; it appears only when pausing in landscape.
        assertEquals(View.GONE, visibility(R.id.rlProVersion));
        click(R.id.ImgBtn_pause);

        click(R.id.imgBtn_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, visibility(R.id.rlProVersion));
        click(R.id.ImgBtn_pause);
        assertEquals(View.VISIBLE, visibility(R.id.rlProVersion));
        click(R.id.ImgBtn_pause);
        assertEquals(View.GONE, visibility(R.id.rlProVersion));

        click(R.id.imgBtn_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void nextAndPreviousMoveWithinTheListWithoutWrapping() throws IOException {
        play(videos("one", "two"), 0);
        // previous at index 0 stays on "one", and next at the last index stays on "two".
        click(R.id.imgBtn_previous);
        assertEquals("one", text(R.id.txt_top_title));
        click(R.id.ImgBtn_next);
        assertEquals("two", text(R.id.txt_top_title));
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "two.mp4")), source());
        assertTrue(activity.isPlaying());
        click(R.id.ImgBtn_next);
        assertEquals("two", text(R.id.txt_top_title));
        click(R.id.imgBtn_previous);
        assertEquals("one", text(R.id.txt_top_title));
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "one.mp4")), source());
    }

    @Test
    public void completionPlaysTheNextOrWithRepeatTheSameAgain() throws IOException {
        play(videos("one", "two"), 0);
        // After 10 s of play the controls have hidden on their own.
        idle(10000);
        assertFalse(activity.controller.isShowing());
        // 61 s in total passes the 60 s duration, so completion moves to "two" and shows the
        // controls.
        idle(51000);
        assertEquals("two", text(R.id.txt_top_title));
        assertTrue(activity.isPlaying());
        assertTrue(activity.controller.isShowing());

        click(R.id.ivRepeat);
        assertEquals(R.drawable.ic_repeat, icon(R.id.ivRepeat));
        // With repeat on, completing "two" plays it again.
        idle(61000);
        assertEquals("two", text(R.id.txt_top_title));
        assertTrue(activity.isPlaying());

        click(R.id.ivRepeat);
        assertEquals(R.drawable.ic_repeat_non, icon(R.id.ivRepeat));
        // With repeat off and no next video, completion stops playback.
        idle(61000);
        assertFalse(activity.isPlaying());
    }

    @Test
    public void lockLeavesOnlyTheLockButtonAndSwallowsBack() throws IOException {
        play(videos("one"), 0);
        click(R.id.img_lock);
        assertEquals(View.VISIBLE, visibility(R.id.img_lock_unlock));
        assertEquals(View.GONE, visibility(R.id.img_lock));
        for (int id : new int[]{R.id.ImgBtn_pause, R.id.ImgBtn_next, R.id.imgBtn_previous, R.id.ImgBtn_fullscreen, R.id.seekbar, R.id.ivRepeat}) {
            // The controls become INVISIBLE, keeping their space, rather than GONE.
            assertEquals(View.INVISIBLE, visibility(id));
        }
        // Back while locked neither finishes the activity nor stops playback.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(activity.isPlaying());

        click(R.id.img_lock_unlock);
        assertEquals(View.GONE, visibility(R.id.img_lock_unlock));
        assertEquals(View.VISIBLE, visibility(R.id.ImgBtn_pause));
    }

    @Test
    public void scaleButtonCyclesTheModesAndShowsTheName() throws IOException {
        play(videos("one"), 0);
        // The icon shows the mode that the next tap sets.
        int[] icons = {R.drawable.video_stretch, R.drawable.video_strach, R.drawable.video_fit_screen, R.drawable.crop};
        // Five taps starting from Crop run through the cycle once and come back to Crop, which is
        // why the icons are read with i % 4. The next tap then sets Stretch.
        String[] names = {"Crop", "Stretch", "100%", "Fit Screen", "Crop"};
        for (int i = 0; i < names.length; i++) {
            click(R.id.ImgBtn_fullscreen);
            assertEquals(names[i], text(R.id.txtview_info));
            assertEquals(icons[i % 4], icon(R.id.ImgBtn_fullscreen));
        }
        // Stretch fills the screen.
        click(R.id.ImgBtn_fullscreen);
        // Stretch sets the surface width to the screen's full width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, activity.surfaceView.getLayoutParams().width);
    }

    @Test
    public void seekBarSeeksInThousandthsOfTheDuration() throws IOException {
        play(videos("one"), 0);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar);
        // Calls the listener directly with fromUser true: 250 of 1000 steps of a 60000 ms video
        // gives 15000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 250, true);
        idle(0);
        assertEquals(15000, activity.getCurrentPosition());
        assertEquals("00:15", text(R.id.currenttime));
    }

    @Test
    public void verticalSwipesSetVolumeOnTheRightAndBrightnessOnTheLeft() throws IOException {
        play(videos("one"), 0);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // A right-side upward swipe over half the screen's height, from 0.8 to 0.3, adds half the
        // maximum volume, with integer division.
        swipe(0.75f, 0.8f, 0.75f, 0.3f);
        assertEquals(5 + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, visibility(R.id.progress_volume));
        lift();
        // Lifting hides the centre overlay.
        assertEquals(View.GONE, visibility(R.id.Relativelayout_center));

        // A left-side rise of a quarter of the height adds 0.25: 0.502 plus 0.25 is about 0.752,
        // shown as "75%".
        swipe(0.25f, 0.8f, 0.25f, 0.55f);
        assertEquals(128 / 255f + 0.25f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals("75%", text(R.id.txtviewvolume_brightness));
        lift();
        swipe(0.25f, 0.8f, 0.25f, 0.2f);
        // A rise of 0.6 would pass 1, so brightness stops at 1.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        // A swipe under 8% of the screen height changes nothing.
        swipe(0.75f, 0.5f, 0.75f, 0.47f);
        assertEquals(5 + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        lift();

        // A controller built without volume control leaves the volume to a right-side swipe.
        activity.controller = new VideoControllerView.Builder(activity, activity).setVolumeControl(false)
                .build((ViewGroup) activity.findViewById(R.id.frame_videoSurfaceViewContainer));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        swipe(0.75f, 0.8f, 0.75f, 0.3f);
        // The volume stays at 5.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void horizontalSwipeSeeksBy800MsAndShowsTheTime() throws IOException {
        play(videos("one"), 0);
        activity.seekTo(10000);
        idle(0);
        // A rightward swipe moves 800 ms forward, from 10000 to 10800.
        swipe(0.2f, 0.5f, 0.8f, 0.5f);
        idle(0);
        assertEquals(10800, activity.getCurrentPosition());
        // The position is shown in whole seconds ("10s") next to the duration ("01:00").
        assertEquals("10s / 01:00", text(R.id.txtview_info));
        lift();
        // Playback continues after the swipe ends.
        assertTrue(activity.isPlaying());
        swipe(0.8f, 0.5f, 0.2f, 0.5f);
        idle(0);
        // A leftward swipe moves 800 ms back, to 10000.
        assertEquals(10000, activity.getCurrentPosition());
    }

    @Test
    public void pinchZoomsAndShowsThePercentage() throws IOException {
        play(videos("one"), 0);
        // Called directly, so the surface is laid out for a 720 by 1280 video before its starting
        // height is read.
        activity.onVideoSizeChanged(activity.mediaPlayer, 720, 1280);
        int height = activity.surfaceView.getLayoutParams().height;
        touch(MotionEvent.ACTION_DOWN, new float[]{0.3f, 0.5f});
        // The second finger goes down; its pointer index 1 is shifted into the action's index
        // bits.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[]{0.3f, 0.5f}, new float[]{0.5f, 0.5f});
        // Spreading the fingers from 0.2 to 0.4 of the width apart adds 60 px to the height.
        touch(MotionEvent.ACTION_MOVE, new float[]{0.2f, 0.5f}, new float[]{0.6f, 0.5f});
        assertEquals(height + 60, activity.surfaceView.getLayoutParams().height);
        assertEquals(activity.surfaceView.getZoomPercentage() + "%", text(R.id.txtview_info));
        assertTrue(activity.surfaceView.getZoomPercentage() > 100);
        touch(MotionEvent.ACTION_MOVE, new float[]{0.3f, 0.5f}, new float[]{0.4f, 0.5f});
        // Bringing the fingers closer returns the height to where it started.
        assertEquals(height, activity.surfaceView.getLayoutParams().height);
        // A move under the touch slop (16 px here) does nothing until, added up, the moves pass it.
        touch(MotionEvent.ACTION_MOVE, new float[]{0.3f, 0.5f}, new float[]{0.43f, 0.5f});
        assertEquals(height, activity.surfaceView.getLayoutParams().height);
        touch(MotionEvent.ACTION_MOVE, new float[]{0.3f, 0.5f}, new float[]{0.46f, 0.5f});
        // Together with the previous small move, this one passes the slop and the zoom applies.
        assertEquals(height + 60, activity.surfaceView.getLayoutParams().height);
    }

    @Test
    public void tapTogglesTheControls() throws IOException {
        play(videos("one"), 0);
        View top = activity.findViewById(R.id.Relativelayout_top);
        assertTrue(activity.controller.isShowing());
        touch(MotionEvent.ACTION_DOWN, new float[]{0.5f, 0.5f});
        lift();
        idle(1000);
        // A tap while the controls are shown hides them.
        assertFalse(activity.controller.isShowing());
        // The hidden top bar is moved up by its own height.
        assertEquals(-top.getHeight(), top.getTranslationY(), 0f);
        touch(MotionEvent.ACTION_DOWN, new float[]{0.5f, 0.5f});
        lift();
        idle(1000);
        assertTrue(activity.controller.isShowing());
        // Shown again, the bar is back in place and fully opaque.
        assertEquals(0f, top.getTranslationY(), 0f);
        assertEquals(1f, top.getAlpha(), 0f);
    }

    @Test
    public void screenOffRingingCallAndLeavingPause() throws IOException {
        play(videos("one"), 0);
        // A screen-off broadcast pauses playback.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertFalse(activity.isPlaying());

        click(R.id.ImgBtn_pause);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback as well.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(0);
        assertFalse(activity.isPlaying());

        click(R.id.ImgBtn_pause);
        assertTrue(activity.isPlaying());
        // Here controller is the ActivityController, so this drives the activity's onPause, which
        // pauses playback.
        controller.pause();
        assertFalse(activity.isPlaying());
    }

    @Test
    public void backButtonAndBackReleaseThePlayerAndFinish() throws IOException {
        play(videos("one"), 0);
        click(R.id.img_back);
        assertTrue(activity.isFinishing());
        // Finishing releases the player and sets the field to null.
        assertNull(activity.mediaPlayer);

        // A new activity is launched and the fields point to it.
        play(videos("two"), 0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(activity.mediaPlayer);
    }

    @Test
    public void viewIntentPlaysAVideoWithNoList() throws IOException {
        Uri uri = file("shared");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
        // The manifest routes a VIEW intent for video/mp4 to the player.
        assertEquals(VideoPlayerActivitiy.class.getName(), context.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        launch(view);
        assertTrue(activity.isPlaying());
        click(R.id.ImgBtn_next);
        click(R.id.imgBtn_previous);
        // With no list, next and previous keep the same source and playback goes on.
        assertEquals(uri, source());
        assertTrue(activity.isPlaying());
    }

    @Test
    public void videoThatCannotBeOpenedSaysSoAndBackLeaves() throws IOException {
        List<VideoInfo> list = videos("broken");
        // Makes setting this source on the player throw, as an unreadable file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.fromFile(new File(list.get(0).getPath()))),
                new IOException("unsupported"));
        play(list, 0);
        // After the failure the spinner is hidden and the cannot_play_video toast is shown.
        assertEquals(View.GONE, visibility(R.id.progress_loading));
        assertEquals(context.getString(R.string.cannot_play_video), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoWithAnEmptyPathFinishes() throws IOException {
        play(videos(""), 0);
        // A video with an empty path makes the activity finish at launch.
        assertTrue(activity.isFinishing());
    }
}
