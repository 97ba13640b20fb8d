/*
 * Plain data holder for one video, Serializable so VideoslistFragment can pass a whole list of
 * them to the player inside a Bundle. Each field has a plain getter and setter with no checks, so
 * fields that are never set read as 0 or null.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    /**
     * The value collected into the id list that FileDeleter.deleteVideos receives when this video
     * is deleted.
     */
    private long id;
    private String path;
    /**
     * Numeric size, summed for multi-selection totals; sizeLabel is separate display text and is
     * not derived from it here.
     */
    private long size;
    private String sizeLabel;
    private String title;

    private String name;
    /**
     * These text fields are stored ready-made and shown as-is in the single-video details dialog.
     */
    private String dateAdded;
    private String duration;
    private String minutes;
    private String resolution;

    public String getPath() {
        return path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getSize() {
        return size;
    }

    public void setSizeLabel(String sizeLabel) {
        this.sizeLabel = sizeLabel;

    }

    public String getSizeLabel() {
        return sizeLabel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public long getId() {
        return id;
    }

}
