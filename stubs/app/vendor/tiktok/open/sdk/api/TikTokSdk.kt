/*
 * Stand-in for the TikTok open SDK's entry point (the TikTok SDK is not served here): it keeps the
 * configuration the app starts it with, which the share stand-in
 * (com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory) sends with a request.
 */
package vendor.tiktok.open.sdk.api

object TikTokSdk {

    var config: TikTokConfig? = null
        private set

    fun init(config: TikTokConfig) {
        this.config = config
    }
}
