package maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils;

/**
 * @Description
 * <p>wraps general video height and width </p></br>
 */
public class Dimensions {
    /**
     * Both fields are 0 until assigned.
     */
    public int height;
    public int width;
}
