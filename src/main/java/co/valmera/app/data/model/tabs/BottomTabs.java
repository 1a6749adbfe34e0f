package co.valmera.app.data.model.tabs;

/**
 * One bottom tab of the home as the server defines it: the screen it opens, its title, its icons
 * and its badges. Java, so that Kotlin reads the fields as properties and calls isNew() and
 * isHighlighted().
 */
public class BottomTabs {

    private String screen;
    private String name;
    private String query;
    private String imageUrl;
    private String selectedImageUrl;
    private int isNew;
    private Integer isHighlighted;

    public String getScreen() { return screen; }

    public String getName() { return name; }

    public String getQuery() { return query; }

    public String getImageUrl() { return imageUrl; }

    public String getSelectedImageUrl() { return selectedImageUrl; }

    /** An ApiConstants.SecureOption value. */
    public int isNew() { return isNew; }

    /** 1 when the tab carries the highlight badge. */
    public Integer isHighlighted() { return isHighlighted; }
}
