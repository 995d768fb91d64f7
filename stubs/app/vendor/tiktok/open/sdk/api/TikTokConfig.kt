/*
 * Stand-in for the TikTok open SDK's configuration (the TikTok SDK is not served here).
 */
package vendor.tiktok.open.sdk.api

class TikTokConfig(val clientKey: String)
