package maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description
 * <p>uris of video files and their thumbnails</p></br>
 */
public class MediaUtils {

    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    public static Uri getUriForFile(Context context, File file) {
        return getFileUri(context, file);
    }

    /**
     * Writes a frame of the video to an image file in the cache folder and returns its path, or
     * null when no frame can be read.
     */
    public static String getThumbnailPath(Context context, Uri videoUri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, videoUri);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) return null;
            File thumbnail = new File(context.getCacheDir(), "thumb_" + Integer.toHexString(videoUri.toString().hashCode()) + ".jpg");
            FileOutputStream out = new FileOutputStream(thumbnail);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return thumbnail.getPath();
        } catch (RuntimeException | IOException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
