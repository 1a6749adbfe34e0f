/*
 * Wraps SignedPayloadData under data, which stays null when absent.
 */
package co.valmera.app.data.model.bundlerecommendation

class SignedPayloadResponse {
    var data: SignedPayloadData? = null
}
