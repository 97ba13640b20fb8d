package maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils;

/**
 * @Description
 * <p> A model for media item </p></br>
 * * Provide data getter and setter
 */
public class MediaStats {
    private String path;
    /**
     * The only field equals compares. Items start with no key.
     */
    private String key = null;
    private long count = 0;
    private long size = 0;

    public String getKey() {
        return key;
    }

    public void addSize(long size) {
        this.size += size;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getSize() {
        return size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCount() {
        return count;
    }

    public String getPath() {
        return path;
    }

    public void incrementCount() {
        count++;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!MediaStats.class.isAssignableFrom(obj.getClass())) {
            return false;
        }
        final MediaStats other = (MediaStats) obj;
        // Two null keys count as equal, and a null key never equals a non-null one. Subclass
        // instances compare by key as well.
        if ((this.key == null) || (other.key == null)){
            return this.key == other.key;
        } else {
            return (this.key.equals(other.key));
        }
    }

    /**
     * Follows equals: items with the same key, or both without one, hash alike.
     */
    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

}
