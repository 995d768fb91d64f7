package vdeg;

import android.content.Context;

import java.io.IOException;

/**
 * 播放管理
 */

public interface VideoPlayer {

    // 设置播放器
    void setupPlayer(Context context, MediaInfo mediaInfo) throws IOException;

    // 启动播放器
    void startPlayer();

    // 暂停播放器
    void pausePlayer();

    // 停止播放器
    void stopPlayer();

    // 释放播放资源
    void releasePlayer();

    // 设置播放器监听
    void setPlayerListener(PlaybackListener listener);

    // 获取播放时长
    long getDuration();

    // 跳转到指定位置
    void seekToPosition(long time);

    // 获取当前播放的时间进度
    long getPlayerCurrentPosition();

    // 是否正在播放
    boolean isPlaying();

    // 播放器是否就绪
    boolean isReady();

    // 设置播放倍速
    void setPlaySpeed(float speed);

    // 设置播放器音量
    void setVolume(float rate);

    // 设置循环播放
    void setRepeat(boolean isRepeat);
}
