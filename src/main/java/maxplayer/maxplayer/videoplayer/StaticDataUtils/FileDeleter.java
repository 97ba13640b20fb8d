/*
 * Wraps the external video table of the media store. queryVideos turns the matching rows into
 * VideoInfo objects with formatted labels, and getVideos narrows that result to a single folder.
 * The delete methods find videos by id or by folder and remove each one's file and then its row.
 * The cursor indices used when reading follow the order of COLUMNS, so the two must change
 * together.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils.FormatUtils;

/**
 * Reads the videos of the media store and deletes them, their files and their rows.
 */
public class FileDeleter {

    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * The order here fixes the indices read in queryVideos: 0 is the id, 1 the path, 2 the size,
     * and so on up to 7, the resolution.
     */
    private static final String[] COLUMNS = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION};

    private final ContentResolver resolver;

    public FileDeleter(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * The videos whose file lies directly in folderPath, not in a folder below it.
     */
    public List<VideoInfo> getVideos(String folderPath) {
        List<VideoInfo> videos = new ArrayList<>();
        // LIKE "folder/%" also matches files in subfolders, and a % or _ inside folderPath acts as
        // a wildcard. For /x/Movies it matches both /x/Movies/a.mp4 and /x/Movies/sub/d.mp4, and
        // only the first has /x/Movies as its parent.
        for (VideoInfo video : queryVideos(MediaStore.Video.Media.DATA + " LIKE ?", new String[]{folderPath + "/%"})) {
            // folderPath must be written the way File.getParent returns it, with no trailing
            // separator, or nothing matches.
            if (folderPath.equals(new File(video.getPath()).getParent())) {
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * The videos that the selection matches, all of them for a null selection, ordered by path.
     */
    public List<VideoInfo> queryVideos(String selection, String[] selectionArgs) {
        List<VideoInfo> videos = new ArrayList<>();
        // Sorted by the path column in plain string order.
        Cursor cursor = resolver.query(VIDEOS, COLUMNS, selection, selectionArgs, MediaStore.Video.Media.DATA + " ASC");
        // A null cursor gives an empty list.
        if (cursor == null) return videos;
        try {
            while (cursor.moveToNext()) {
                VideoInfo video = new VideoInfo();
                video.setId(cursor.getLong(0));
                video.setPath(cursor.getString(1));
                video.setSize(cursor.getLong(2));
                // For example, 1000 bytes is labelled "1000 B" and 2000 bytes "2.0 KB".
                video.setSizeLabel(FormatUtils.formatSize(cursor.getLong(2), false));
                video.setTitle(cursor.getString(3));
                video.setName(cursor.getString(4));
                // DATE_ADDED is in seconds.
                video.setDateAdded(FormatUtils.formatDate(cursor.getLong(5) * 1000));
                video.setDuration(FormatUtils.formatDuration(cursor.getString(6)));
                // The same column read as milliseconds and truncated to whole minutes: 65000 gives
                // "1".
                video.setMinutes(String.valueOf(cursor.getLong(6) / 60000));
                video.setResolution(cursor.getString(7));
                videos.add(video);
            }
        } finally {
            // The finally block closes the cursor even when a read or a formatter throws.
            cursor.close();
        }
        return videos;
    }

    public void deleteVideos(List<Long> ids) {
        for (Long id : ids) {
            // Each id is queried separately; an id with no row deletes nothing.
            for (VideoInfo video : queryVideos(MediaStore.Video.Media._ID + " = ?", new String[]{String.valueOf(id)})) {
                delete(video);
            }
        }
    }

    public void deletePaths(List<String> folderPaths) {
        for (String folderPath : folderPaths) {
            // Only videos lying directly in the folder are deleted; those in its subfolders stay.
            for (VideoInfo video : getVideos(folderPath)) {
                delete(video);
            }
        }
    }

    private void delete(VideoInfo video) {
        new File(video.getPath()).delete();
        // The row is removed whatever File.delete returned, since its result is not checked.
        resolver.delete(VIDEOS, MediaStore.Video.Media._ID + " = ?", new String[]{String.valueOf(video.getId())});
    }
}
