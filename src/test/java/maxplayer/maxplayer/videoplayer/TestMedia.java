package maxplayer.maxplayer.videoplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import maxplayer.maxplayer.videoplayer.host.MediaStoreProvider;

/**
 * The host's part for the tests: the media store stand-in, filled as the media scanner would, and
 * AsyncTasks run in line, their results delivered when the main looper idles.
 */
public class TestMedia {

    public static void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * Writes a video file of the given size and adds its row, with a duration and resolution.
     */
    public static long addVideo(File folder, String name, int bytes, long durationMs) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[bytes]);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = MediaStoreProvider.scan(resolver, file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
        resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.Media._ID + " = ?",
                new String[]{uri.getLastPathSegment()});
        return ContentUris.parseId(uri);
    }
}
