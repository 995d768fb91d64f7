package com.syvitia.video.core.composer.model;

/**
 * Tells whether a sample belongs to the video track or the audio track.
 */
public enum SampleType {
    /**
     * samples is a video sample.
     */
    VIDEO,
    /**
     * samples is a audio sample.
     */
    AUDIO,
}
