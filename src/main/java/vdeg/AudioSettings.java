package vdeg;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.syvitia.video.core.composer.model.SampleType;

import java.nio.ByteBuffer;

/**
 * Where an export's audio goes: the encoded AAC track of the muxer. Making one tells the muxer to
 * wait for the audio track before it starts.
 */
public class AudioSettings {
    private final MediaMuxerWrapper muxer;

    public AudioSettings(MediaMuxerWrapper muxer) {
        this.muxer = muxer;
        muxer.expectAudio();
    }

    public void setOutputFormat(MediaFormat format) {
        muxer.addTrack(SampleType.AUDIO, format);
    }

    public void writeSampleData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        muxer.writeSampleData(SampleType.AUDIO, buffer, info);
    }
}
