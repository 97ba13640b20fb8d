/*
 * Launches the app's main screen inside a Robolectric test run from a plain main method and prints
 * the folders it lists. main hands the folder argument to the test through a system property,
 * because JUnitCore builds Host itself and passes it nothing. Host.start registers
 * MediaStoreProvider under the "media" authority and scans that folder's video files into it. It
 * then makes AsyncTask work run inline, builds MainActivity and drains the main looper before
 * reading the rows. The exit status is 0 only when the run had no failures.
 */
package maxplayer.maxplayer.videoplayer;

import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import maxplayer.maxplayer.videoplayer.Activity.MainActivity;
import maxplayer.maxplayer.videoplayer.host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric. It does the host's part: registers the media
 * store stand-in and fills it with a row for each video file of the folder given as the argument,
 * as the device's media scanner would; then it starts MainActivity (MyApplication first), lets
 * the loading finish, and prints what the screen lists.
 */
public class StartExample {

    public static void main(String[] args) {
        // With no argument the property is set to an empty string rather than left unset, so
        // getProperty in start never returns null.
        System.setProperty("start.folder", args.length > 0 ? args[0] : "");
        // Host's RobolectricTestRunner annotation is what gives the Android classes used in start
        // a simulated environment.
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Anything but a fully successful run exits with 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {

        @Test
        public void start() {
            // Must come before the scan and before the activity's first query, so both reach
            // MediaStoreProvider through the "media" authority.
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
            File[] files = new File(System.getProperty("start.folder")).listFiles();
            // listFiles returns null when the path is not a listable directory; the empty array
            // then leaves the store empty and the "No folders" line is printed.
            for (File file : files == null ? new File[0] : files) {
                // The extension is lower-cased before the lookup, so for example "Clip.MP4" is
                // looked up as "mp4".
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase());
                // Folders and files without a known video type are skipped.
                if (file.isFile() && mimeType != null && mimeType.startsWith("video/")) {
                    MediaStoreProvider.scan(RuntimeEnvironment.getApplication().getContentResolver(), file);
                }
            }
            // With an inline executor, LoadVideosTask's background query runs on this thread as
            // soon as execute is called.
            ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
            // setup() drives the activity through create, start and resume, so onCreate starts the
            // load here.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs what the load left queued on the main looper, such as filling the lists and
            // showing the folder fragment; without it the list would still be empty.
            shadowOf(Looper.getMainLooper()).idle();

            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_folders);
            System.out.println(activity.getSupportActionBar().getTitle());
            // getChildCount counts only rows that are laid out, so rows beyond the screen are
            // neither counted nor printed.
            if (list.getChildCount() == 0) {
                System.out.println("No folders with videos.");
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = (TextView) list.getChildAt(i).findViewById(R.id.textview_folder_name);
                TextView count = (TextView) list.getChildAt(i).findViewById(R.id.textview_totalvideos);
                // Prints, for example, "Movies  2 videos".
                System.out.println(name.getText() + "  " + count.getText() + " videos");
            }
        }
    }
}
