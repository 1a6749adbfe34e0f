package co.valmera.app.utils;

/**
 * Constants the app shares with its server. Written in Java so that Kotlin callers can read each
 * value both as {@code .value} and as {@code .getValue()}.
 */
public final class ApiConstants {

    private ApiConstants() {}

    /** Tags of the dynamic-card requests; a failed request is retried by its tag. */
    public enum ApiType {
        ACTION_CAROUSEL("action_carousel"),
        BANNER_CAROUSEL("banner_carousel"),
        CAROUSEL_CARDS_WITH_TEXT_1("carousel_cards_with_text_1"),
        CAROUSEL_CARDS_WITH_TEXT_3("carousel_cards_with_text_3"),
        CAROUSEL_EVENTS("carousel_events"),
        CONTINUE("continue"),
        COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG("course_image_carousel_description"),
        COURSE_IMAGE_CAROUSEL_NEW("course_image_carousel_new"),
        COURSE_LISTING_FILTER_SORT_1("course_listing_filter_sort_1"),
        DYNAMIC_SCHEDULE("dynamic_schedule"),
        EMPTY_RESOURCE("empty_resource"),
        EZ_CREDIT("ez_credit"),
        FEEDBACK_CONTENT_RATING("feedback_content_rating"),
        FEEDBACK_STAR("feedback_star"),
        FIXED("fixed"),
        FOCUS_CONTENT("focus_content"),
        GAMES_LISTING("games_listing"),
        INFO_1("info_1"),
        JW_INLINE_LIST("jw_inline_list"),
        LISTING_VIDEOS("listing_videos"),
        LISTING_WITHOUT_FILTER_SORT("listing_without_filter_sort"),
        LIVE("live"),
        ONBOARDING_PROGESS("onboarding_progress"),
        PAYMENT_CAROUSEL_CARDS("payment_carousel_cards"),
        PURCHASE_COURSE_DESIGN_CARD("purchase_course_design_card"),
        SHARE("share"),
        SHARE_APP_NEW("share_app_new"),
        SIMPLE_CTA_HEADING("simple_cta_heading"),
        STAGGERED_TEXT("staggered_text"),
        STATS("stats"),
        STATS_TILES_CARD("stats_tiles_card"),
        TEXT_LIST("text_list"),
        UPCOMING_LIVE_CLASSES("upcoming_live_classes"),
        WEB_VIEW("web_view");

        private final String type;

        ApiType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum UserType {
        STUDENT(1), PARENT(2), TUTOR(3);

        private final int value;

        UserType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum YesNo {
        NO(0), YES(1);

        private final int value;

        YesNo(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SecureOption {
        NO(0), YES(1);

        private final int value;

        SecureOption(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Whether a live session belongs to a batch or to a course. */
    public enum SessionType {
        BATCH(1), COURSE(2);

        private final int value;

        SessionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // --- tutor tools ---

    /** How an org identifies people: by mobile, by email, or both. */
    public enum SaveUserInfoType {
        MOBILE(1), EMAIL(2), BOTH(3);

        private final int value;

        SaveUserInfoType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // --- content ---

    /** Logs an app event (the app's analytics are recorded by AnalyticsTracker). */
    public static void logAppEvent(android.content.Context context, String event) {
        AnalyticsUtils.INSTANCE.logEvent(context, event);
    }

    /** States of a download as the store page reads them. */
    public enum DownloadStatus {
        DOWNLOAD_START(0), DOWNLOAD_IN_PROGRESS(1), DOWNLOAD_SUCCESS(2), DOWNLOAD_FAILED(3),
        FILE_ALREADY_DOWNLOADED(4), DOWNLOAD_ALREADY_IN_PROGRESS(5);

        private final int state;

        DownloadStatus(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    // --- home ---

    /** Records a named screen event with the analytics logger. */
    public static void logEvent(android.content.Context context, String event) {
        co.valmera.app.data.analytics.logger.AnalyticsLogger.INSTANCE.logEvent(context, event, null);
    }

    /** The home's tab screens: the server's screen name and the bottom menu item id. */
    public enum TabScreen {
        NONE(0, ""), BATCHES(1, "SCREEN_BATCHES"), HOME(2, "SCREEN_HOME"), STORE(3, "SCREEN_STORE"),
        STORE_OLD(4, "SCREEN_STORE_OLD"), CHATS(5, "SCREEN_CHATS"), REPORTS(6, "SCREEN_REPORTS"),
        PROFILE(7, "SCREEN_PROFILE"), TIMETABLE(8, "SCREEN_TIMETABLE"), GROW(9, "SCREEN_GROW");

        private final int value;
        private final String screen;

        TabScreen(int value, String screen) {
            this.value = value;
            this.screen = screen;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return screen;
        }

        /** The tab of a screen name; NONE for an unknown or missing one. */
        public static TabScreen getInstance(String screen) {
            for (TabScreen tab : values()) if (tab.screen.equals(screen)) return tab;
            return NONE;
        }

        public static TabScreen getInstance(int value) {
            for (TabScreen tab : values()) if (tab.value == value) return tab;
            return NONE;
        }
    }

    public enum NotificationType {
        BATCH_ANNOUNCEMENT("BATCH_ANNOUNCEMENT"), OFFLINE_PAY("OFFLINE_PAY"), BATCH_ATTENDANCE("BATCH_ATTENDANCE"),
        CLASS_FEEDBACK("CLASS_FEEDBACK"), TEST_MARKS("TEST_MARKS"), BATCH_TEST("BATCH_TEST"),
        BATCH_TIMING("BATCH_TIMING"), RESOURCE_ADDED("RESOURCE_ADDED");

        private final String value;

        NotificationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** What the app's video players are told to do, through the app's event bus. */
    public enum PlayerAction {
        PLAYER_ACTION_STOP, PLAYER_ACTION_PAUSE, PLAYER_ACTION_RESUME
    }

    // --- course detail ---

    /** Records a tutor's action for analytics. */
    public static void tutor(android.content.Context context, String action) {
        co.valmera.app.data.tracking.AnalyticsTracker.INSTANCE.record(java.util.Collections.singletonMap("ACTION", action));
    }

    /** Records a student's action for analytics. */
    public static void student(android.content.Context context, String action) {
        tutor(context, action);
    }

    public enum CourseType {
        SINGLE_COURSE(1), MULTIPLE_COURSE(2);

        private final int value;

        CourseType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The tabs a course can show after its overview. */
    public enum TabType {
        CONTENT("CONTENT"), ANNOUNCEMENTS("ANNOUNCEMENTS"), STUDENTS("STUDENTS"), UPDATES("UPDATES"), LIVE("LIVE");

        private final String value;

        TabType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ShareApp {
        WHATSAPP, FACEBOOK, TELEGRAM, LINKEDIN, TWITTER, MOREAPPS
    }

    // --- start ---

    /** What an OTP is sent for. */
    public enum OtpEventType {
        LOGIN("login"), VERIFICATION("verification");

        private final String eventType;

        OtpEventType(String eventType) {
            this.eventType = eventType;
        }

        public String getEventType() {
            return eventType;
        }
    }
}
