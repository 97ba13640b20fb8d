package maxplayer.maxplayer.videoplayer.model;

/**
 * One entry of MoreAppsAdapter: a title and an icon, loaded from iconUrl, or from the drawable
 * resource icon when iconUrl is empty.
 */
public class MoreAppItem {
    private String title;
    private String iconUrl;
    private int icon;

    public MoreAppItem(String title, String iconUrl, int icon) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIcon() {
        return icon;
    }
}
