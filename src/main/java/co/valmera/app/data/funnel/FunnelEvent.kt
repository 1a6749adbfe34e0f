package co.valmera.app.data.funnel

/** The steps of the purchase funnel. */
enum class FunnelEvent(val eventId: String) {
    COURSE_OVERVIEW("course_overview"), CONTENT_LIST("content_list"), CART_ADD("cart_add"),
    SUBSCRIBE_COURSE("subscribe_course"), PAYMENT_FAILED("payment_failed")
}
