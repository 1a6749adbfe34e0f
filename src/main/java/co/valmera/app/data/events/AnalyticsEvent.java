package co.valmera.app.data.events;

/**
 * Course events the app logs. Java, so the id reads both as {@code eventId} and {@code getEventId()}.
 */
public enum AnalyticsEvent {
    CART_ADD("cart_add"), SUBSCRIBE_COURSE("subscribe_course"), PAYMENT_FAILED("payment_failed"),
    STORE_OVERVIEW("store_overview"),
    // --- start ---
    APP_LAUNCH("app_launch");

    private final String eventId;

    AnalyticsEvent(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
