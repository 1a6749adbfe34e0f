package co.valmera.app.data.events;

/**
 * Events the app reports to its server, by id.
 */
public enum AnalyticsEvent {
    STORE_OVERVIEW(1);

    private final int eventId;

    AnalyticsEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
