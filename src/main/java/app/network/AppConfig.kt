/*
 * Holds mutable settings; baseUrl must be set before any ApiClient is constructed.
 */
package app.network

object AppConfig {

    var baseUrl: String = ""
    /**
     * Sent as the case header and included in the signature.
     */
    var caseValue: String = ""
    var appSecret: String = "YOUR_APP_SECRET"
}
