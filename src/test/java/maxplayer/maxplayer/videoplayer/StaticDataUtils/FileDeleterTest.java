/*
 * Checks FileDeleter's video listing, deletion and MediaUtils thumbnails against the "media"
 * provider that TestMedia registers. setUp fills a fresh temporary folder with four videos in
 * three folders and adds their rows. Each test then reads them back through getVideos or
 * queryVideos, changes files or rows through the deleter, and checks both the disk and the
 * provider.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.FormatUtils;
import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.MediaUtils;
import maxplayer.maxplayer.videoplayer.TestMedia;
import maxplayer.maxplayer.videoplayer.host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileDeleterTest {

    /**
     * Each test gets a new root folder, which is removed afterwards, so no file or path carries
     * over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Context context;
    private FileDeleter deleter;
    private File movies;
    private File other;

    @Before
    public void setUp() throws Exception {
        // Must run before any query: it registers the provider for the "media" authority and makes
        // AsyncTasks run in line.
        TestMedia.setUp();
        context = RuntimeEnvironment.getApplication();
        deleter = new FileDeleter(context);
        // Neither folder exists yet; addVideo creates it with mkdirs.
        movies = new File(temp.getRoot(), "Movies");
        // A folder whose path starts with the other's, and one below it.
        other = new File(temp.getRoot(), "Movies2");
        // 2048 bytes and 125000 ms give the expected "2.0 KB" label and 02:05 duration (125 s is 2
        // min 5 s).
        TestMedia.addVideo(movies, "b.mp4", 2048, 125000);
        TestMedia.addVideo(movies, "a.mkv", 10, 5000);
        TestMedia.addVideo(other, "c.mp4", 30, 1000);
        // d.mp4 sits in Movies/Sub, below movies, so the tests can show which calls reach nested
        // folders.
        TestMedia.addVideo(new File(movies, "Sub"), "d.mp4", 40, 1000);
    }

    /**
     * Joins the titles with single spaces, in list order; an empty list gives "".
     */
    private String titles(List<VideoInfo> videos) {
        StringBuilder titles = new StringBuilder();
        for (VideoInfo video : videos) titles.append(video.getTitle()).append(' ');
        return titles.toString().trim();
    }

    @Test
    public void getVideosReturnsTheFolderAloneWithItsFields() throws Exception {
        List<VideoInfo> videos = deleter.getVideos(movies.getPath());
        // Only a and b come back, so d in Sub is left out, and a comes first although b.mp4 was
        // added first.
        assertEquals("a b", titles(videos));
        VideoInfo b = videos.get(1);
        assertEquals(new File(movies, "b.mp4").getPath(), b.getPath());
        assertEquals("b.mp4", b.getName());
        assertEquals(2048, b.getSize());
        assertEquals("2.0 KB", b.getSizeLabel());
        assertEquals("02:05", b.getDuration());
        assertEquals("2", b.getMinutes());
        assertEquals("1280x720", b.getResolution());
        // The provider stores DATE_ADDED in whole seconds, so the expected date drops the
        // milliseconds from lastModified before formatting.
        assertEquals(FormatUtils.formatDate(new File(movies, "b.mp4").lastModified() / 1000 * 1000), b.getDateAdded());
        // queryVideos takes a raw selection with its arguments; looking up b's id must return that
        // same row.
        assertEquals(b.getId(), deleter.queryVideos("_id = ?", new String[]{String.valueOf(b.getId())}).get(0).getId());

        // A row that the scanner gave no duration or resolution.
        MediaStoreProvider.scan(context.getContentResolver(), temp.newFile("plain.mp4"));
        // The root holds plain.mp4 directly and the videos only in subfolders, so plain is the
        // only row listed for it.
        VideoInfo plain = deleter.getVideos(temp.getRoot().getPath()).get(0);
        assertEquals("plain", plain.getTitle());
        // With no duration stored, the duration label is empty, minutes is "0" and resolution is
        // null.
        assertEquals("", plain.getDuration());
        assertEquals("0", plain.getMinutes());
        assertNull(plain.getResolution());
    }

    @Test
    public void deleteVideosRemovesFilesAndRowsOnly() {
        List<VideoInfo> videos = deleter.getVideos(movies.getPath());
        // Index 0 is a, from the listing order checked above.
        deleter.deleteVideos(Collections.singletonList(videos.get(0).getId()));
        assertFalse(new File(movies, "a.mkv").exists());
        assertTrue(new File(movies, "b.mp4").exists());
        assertEquals("b", titles(deleter.getVideos(movies.getPath())));
        // Videos in a folder whose name begins with "Movies" are left alone.
        assertEquals("c", titles(deleter.getVideos(other.getPath())));
    }

    @Test
    public void deletePathsRemovesTheFoldersVideosAndLeavesOthersWhole() {
        // The Movies2 folder shares this path's prefix, so a plain prefix match would also reach
        // c.mp4.
        deleter.deletePaths(Arrays.asList(movies.getPath()));
        assertFalse(new File(movies, "b.mp4").exists());
        assertEquals("", titles(deleter.getVideos(movies.getPath())));
        assertTrue(new File(other, "c.mp4").exists());
        // d's row from Movies/Sub remains, so deletePaths removes the folder's own videos and not
        // those below it.
        assertEquals("d c", titles(deleter.queryVideos(null, null)));
    }

    @Test
    public void thumbnailIsAReadableFrameOrNull() {
        Uri withFrame = MediaUtils.getUriForFile(context, new File(movies, "b.mp4"));
        // Both helpers must give the same Uri for one file.
        assertEquals(MediaUtils.getFileUri(context, new File(movies, "b.mp4")), withFrame);
        // The host supplies the frame that getFrameAtTime() reads (at time 1 under Robolectric).
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(context, withFrame), 1,
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));

        // The returned path must lie in the cache folder.
        String path = MediaUtils.getThumbnailPath(context, withFrame);
        assertTrue(path.startsWith(context.getCacheDir().getPath()));
        Bitmap thumbnail = BitmapFactory.decodeFile(path);
        assertNotNull(thumbnail);
        // A width of 16 shows the decoded image is the registered frame.
        assertEquals(16, thumbnail.getWidth());

        // No frame was added for a.mkv, so no thumbnail is written and null comes back.
        assertNull(MediaUtils.getThumbnailPath(context, MediaUtils.getUriForFile(context, new File(movies, "a.mkv"))));
    }
}
