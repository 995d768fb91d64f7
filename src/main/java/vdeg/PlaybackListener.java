/*
 * Callback pair notified when playback is prepared and when it completes.
 */
package vdeg;

//播放准备,完成监听
public interface PlaybackListener {
    void onPrepared();

    void onCompletion();
}
