package co.valmera.app.data.model.videostore.overview

/**
 * The server's answer to a verified payment.
 */
class SubscribeCartResponseModel
