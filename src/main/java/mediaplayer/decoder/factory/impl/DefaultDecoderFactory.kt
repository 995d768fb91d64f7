package mediaplayer.decoder.factory.impl

import xyz.doikki.videoplayer.player.AndroidMediaPlayer
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory
import xyz.doikki.videoplayer.player.PlayerFactory

/**
 * The player the app's video views decode with: the platform MediaPlayer.
 */
object DefaultDecoderFactory {

    @JvmStatic
    fun create(): PlayerFactory<AndroidMediaPlayer> = AndroidMediaPlayerFactory.create()
}
