package co.valmera.app.ui.common.appSharability.data;

/**
 * An invitation to share the app, as the server sends it, and the event to track when it is shown.
 */
public class AppSharingData {

    private String title;
    private String message;
    private String shareText;
    private String eventName;
    private CleverTapEventData cleverTapEventData;

    public String getTitle() { return title; }

    public String getMessage() { return message; }

    public String getShareText() { return shareText; }

    public String getEventName() { return eventName; }

    public CleverTapEventData getCleverTapEventData() { return cleverTapEventData; }

    public void setCleverTapEventData(CleverTapEventData cleverTapEventData) { this.cleverTapEventData = cleverTapEventData; }
}
