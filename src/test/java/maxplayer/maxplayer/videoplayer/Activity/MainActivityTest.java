/*
 * Drives MainActivity end to end under Robolectric against three videos that TestMedia places in
 * temporary Movies and Camera folders. It checks titles, highlights, row texts, started intents,
 * action-mode titles and menus, detail dialogs and the files on disk. Rows are touched with
 * synthetic MotionEvents rather than performClick, so the list's own touch handling decides
 * between a tap and a long press. The main looper is advanced by explicit amounts of time so that
 * delayed work runs. The open action mode is read by reflection from the fragment in the
 * container.
 */
package maxplayer.maxplayer.videoplayer.Activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import maxplayer.maxplayer.videoplayer.R;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.VideoInfo;
import maxplayer.maxplayer.videoplayer.TestMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lists, their navigation, and multi-select delete and details, through touches on the rows.
 * Sorted by path, all videos are Camera/c, Movies/a, Movies/b.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MainActivity activity;
    private File movies;
    private File camera;

    @Before
    public void setUp() throws Exception {
        // Must run before addVideo and before the activity is built.
        TestMedia.setUp();
        movies = new File(temp.getRoot(), "Movies");
        camera = new File(temp.getRoot(), "Camera");
        // The last two arguments are the size in bytes and the duration in milliseconds: 1000
        // shows as "1000 B" and 65000 as "01:05".
        TestMedia.addVideo(movies, "a.mp4", 1000, 65000);
        TestMedia.addVideo(movies, "b.mp4", 3000, 5000);
        // 3725000 ms is 1 h 2 min 5 s, listed as "01:02:05".
        TestMedia.addVideo(camera, "c.mp4", 2000, 3725000);
        // Built only after the videos exist, so the first load finds all three.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the load's result handling, which fills the lists and shows the folders.
        idle(0);
    }

    private void idle(long ms) {
        // Moves the looper clock forward by ms and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private RecyclerView list(int id) {
        // Lets posted work up to 100 ms ahead run before the list is looked up, so the last
        // action's effects have settled.
        idle(100);
        return (RecyclerView) activity.findViewById(id);
    }

    private List<String> texts(int listId, int textId) {
        RecyclerView list = list(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /**
     * A tap, or with holdMs past the long-press timeout a long press, on a row of the list.
     */
    private void touch(int listId, int position, long holdMs) {
        // position is an index among the rows laid out on screen, not an adapter position.
        RecyclerView list = list(listId);
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Both events share one down time, so they form a single gesture at the row's centre.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock while the finger is down lets a long-press callback fire before
        // ACTION_UP when holdMs exceeds the long-press timeout.
        idle(holdMs);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Waiting past the double-tap timeout lets a single tap that is confirmed only after that
        // window fire, and keeps the next touch from counting as a second tap.
        idle(ViewConfiguration.getDoubleTapTimeout() + 10);
    }

    private void longPress(int listId, int position) {
        // The 100 ms margin puts the hold safely past the timeout.
        touch(listId, position, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private ActionMode actionMode() {
        // Returns null when no selection is active in the shown fragment.
        return ReflectionHelpers.getField(activity.getFragmentManager().findFragmentById(R.id.framelayout_show_fragment), "actionMode");
    }

    private Dialog action(int itemId) {
        // Runs the menu item as if it were tapped. The dialog returned is simply the latest one
        // shown, which may come from an earlier action if this one opens none.
        actionMode().getMenu().performIdentifierAction(itemId, 0);
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private boolean highlighted(int id) {
        // Compares the resource the background was created from with the selected-item drawable.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.selected_item;
    }

    private void showAllVideos() {
        activity.findViewById(R.id.nav_all_videos).performClick();
        // Runs the fragment transaction committed by the click.
        idle(0);
    }

    @Test
    public void launchListsEachFolderWithItsCount() {
        assertEquals("Folders", title());
        // Camera comes first because the folders follow path order.
        assertEquals("[Camera, Movies]", texts(R.id.recyclerview_folders, R.id.textview_folder_name).toString());
        assertEquals("[1, 2]", texts(R.id.recyclerview_folders, R.id.textview_totalvideos).toString());
        assertTrue(highlighted(R.id.nav_folders));
        assertFalse(highlighted(R.id.nav_all_videos));
    }

    @Test
    public void tapOnFolderOpensItsVideosUnderItsName() {
        // Row 1 is Movies.
        touch(R.id.recyclerview_folders, 1, 0);
        assertEquals("Movies", title());
        // A folder's video list leaves the flag false.
        assertFalse(MainActivity.showingVideos);
        assertEquals("[a, b]", texts(R.id.recyclerview_videos, R.id.tvVideoName).toString());
        // 65000 ms shows as "01:05" and 5000 ms as "05s".
        assertEquals("[01:05, 05s]", texts(R.id.recyclerview_videos, R.id.ribbonTagVideoDuration).toString());

        // Back, as Activity.onBackPressed does it on a device (Robolectric's finishes at once).
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        assertEquals("[Camera, Movies]", texts(R.id.recyclerview_folders, R.id.textview_folder_name).toString());
        assertEquals("Folders", title());
    }

    @Test
    public void allVideosListsEveryVideoAndTapPlaysIt() {
        showAllVideos();
        assertEquals("All videos", title());
        assertTrue(MainActivity.showingVideos);
        assertTrue(highlighted(R.id.nav_all_videos));
        assertFalse(highlighted(R.id.nav_folders));
        // Path order puts Camera/c before the two Movies videos.
        assertEquals("[c, a, b]", texts(R.id.recyclerview_videos, R.id.tvVideoName).toString());
        assertEquals("[01:02:05, 01:05, 05s]", texts(R.id.recyclerview_videos, R.id.ribbonTagVideoDuration).toString());
        // 3000 bytes divided by 1024 is about 2.93, shown as "2.9 KB".
        assertEquals("[2.0 KB, 1000 B, 2.9 KB]", texts(R.id.recyclerview_videos, R.id.ribbonTagVideoCount).toString());

        // Row 1 is a; the player gets the whole list together with index 1.
        touch(R.id.recyclerview_videos, 1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivitiy.class.getName(), started.getComponent().getClassName());
        Bundle info = started.getBundleExtra("video_info");
        assertEquals(1, info.getInt("video_index"));
        assertEquals("a", ((List<VideoInfo>) info.getSerializable("video_list")).get(1).getTitle());
    }

    @Test
    public void selectedVideosAreDeletedAndTheListShownAnew() {
        showAllVideos();
        // The long press starts a selection holding c.
        longPress(R.id.recyclerview_videos, 0);
        assertEquals("1 selected", actionMode().getTitle());
        assertTrue(actionMode().getMenu().findItem(R.id.menu_play).isVisible());
        // While a selection is active, a tap adds b to it instead of playing. Play is offered only
        // for a single selected video.
        touch(R.id.recyclerview_videos, 2, 0);
        assertEquals("2 selected", actionMode().getTitle());
        assertFalse(actionMode().getMenu().findItem(R.id.menu_play).isVisible());

        // Kept so it can be compared with the list shown after the reload.
        RecyclerView shown = list(R.id.recyclerview_videos);
        Dialog dialog = action(R.id.menu_delete);
        dialog.findViewById(R.id.button_ok).performClick();
        idle(0);

        assertNull(actionMode());
        // A different RecyclerView proves that the reload built the fragment's view anew.
        assertNotSame(shown, list(R.id.recyclerview_videos));
        assertEquals("[a]", texts(R.id.recyclerview_videos, R.id.tvVideoName).toString());
        assertFalse(new File(camera, "c.mp4").exists());
        assertFalse(new File(movies, "b.mp4").exists());
        // The static list was refilled by the reload.
        assertEquals(1, MainActivity.allVideos.size());
    }

    @Test
    public void cancelledDeleteKeepsTheVideos() {
        showAllVideos();
        longPress(R.id.recyclerview_videos, 0);
        action(R.id.menu_delete).findViewById(R.id.button_cancel).performClick();
        idle(0);
        assertTrue(new File(camera, "c.mp4").exists());
        assertEquals("[c, a, b]", texts(R.id.recyclerview_videos, R.id.tvVideoName).toString());
    }

    @Test
    public void deselectingTheLastVideoEndsTheSelection() {
        showAllVideos();
        longPress(R.id.recyclerview_videos, 1);
        // Tapping the only selected row again deselects it, which ends the selection without
        // starting the player.
        touch(R.id.recyclerview_videos, 1, 0);
        assertNull(actionMode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playFromTheSelectionStartsThePlayer() {
        showAllVideos();
        longPress(R.id.recyclerview_videos, 2);
        action(R.id.menu_play);
        // Row 2 of the selection is b, so index 2.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getBundleExtra("video_info").getInt("video_index"));
    }

    @Test
    public void videoDetailsForOneAndForMany() {
        ContentValues added = new ContentValues();
        // DATE_ADDED is stored in seconds, hence the division by 1000; only a.mp4's row is
        // changed.
        added.put(MediaStore.Video.Media.DATE_ADDED, new GregorianCalendar(2026, Calendar.DECEMBER, 16, 15, 0, 0).getTimeInMillis() / 1000);
        activity.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, added,
                MediaStore.Video.Media.DATA + " = ?", new String[]{new File(movies, "a.mp4").getPath()});
        // Opens Movies, whose row 0 is a.
        touch(R.id.recyclerview_folders, 1, 0);
        longPress(R.id.recyclerview_videos, 0);
        Dialog one = action(R.id.menu_details);
        assertEquals("a", text(one, R.id.txt_videotitle));
        assertEquals("a.mp4", text(one, R.id.txt_videoname));
        assertEquals(new File(movies, "a.mp4").getPath(), text(one, R.id.txt_videopath));
        // 65000 ms truncates to 1 minute.
        assertEquals("1", text(one, R.id.txt_min));
        assertEquals("1280x720", text(one, R.id.txt_resolution));
        assertEquals("01:05", text(one, R.id.txt_videoduration));
        assertEquals("1000 B", text(one, R.id.txt_videosize));
        assertEquals("16/12/2026 15:00:00", text(one, R.id.txt_date_added));
        one.findViewById(R.id.button_ok).performClick();

        touch(R.id.recyclerview_videos, 1, 0);
        Dialog many = action(R.id.menu_details);
        assertEquals("2", text(many, R.id.total_selected));
        // 1000 plus 3000 bytes is 4000, shown as "3.9 KB".
        assertEquals("3.9 KB", text(many, R.id.txt_videosize));
    }

    @Test
    public void folderDetailsForOneAndForMany() {
        longPress(R.id.recyclerview_folders, 1);
        Dialog one = action(R.id.menu_details);
        assertEquals("Movies", text(one, R.id.txt_folder_name));
        assertEquals(movies.getPath(), text(one, R.id.txt_folder_path));
        assertEquals("2", text(one, R.id.txt_total_videos));
        // Movies holds 1000 plus 3000 bytes, which is 4000, shown as "3.9 KB".
        assertEquals("3.9 KB", text(one, R.id.txtview_size));

        touch(R.id.recyclerview_folders, 0, 0);
        Dialog many = action(R.id.menu_details);
        assertEquals("2", text(many, R.id.total_selected));
        // Camera's 2000 bytes plus Movies' 4000 bytes is 6000, which is about 5.86 KB and shows as
        // "5.9 KB".
        assertEquals("5.9 KB", text(many, R.id.txt_videosize));
    }

    @Test
    public void selectedFolderIsDeletedWithItsVideos() {
        longPress(R.id.recyclerview_folders, 1);
        // Deleting the folder removes only the Movies videos.
        action(R.id.menu_delete).findViewById(R.id.button_ok).performClick();
        idle(0);
        assertEquals("[Camera]", texts(R.id.recyclerview_folders, R.id.textview_folder_name).toString());
        assertFalse(new File(movies, "a.mp4").exists());
        assertTrue(new File(camera, "c.mp4").exists());
    }

    @Test
    public void deletionsFinishingAfterTheirListIsLeftStillDelete() {
        List<Runnable> pending = new ArrayList<>();
        // Background work is collected rather than run, so both deletions are still pending while
        // the user switches lists twice.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        showAllVideos();
        longPress(R.id.recyclerview_videos, 0);
        action(R.id.menu_delete).findViewById(R.id.button_ok).performClick();
        activity.findViewById(R.id.nav_folders).performClick();
        longPress(R.id.recyclerview_folders, 1);
        action(R.id.menu_delete).findViewById(R.id.button_ok).performClick();
        showAllVideos();

        // Running the deletions only after their lists were replaced checks that each one still
        // removes its files; idle then delivers their results.
        for (Runnable task : pending) task.run();
        idle(0);
        assertFalse(new File(camera, "c.mp4").exists());
        assertFalse(new File(movies, "a.mp4").exists());
    }
}
