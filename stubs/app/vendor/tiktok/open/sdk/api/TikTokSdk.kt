/*
 * Stand-in for the TikTok open SDK's entry point (the TikTok SDK is not served here): it keeps the
 * configuration the app starts it with.
 */
package vendor.tiktok.open.sdk.api

object TikTokSdk {

    private var config: TikTokConfig? = null

    fun init(config: TikTokConfig) {
        this.config = config
    }
}
