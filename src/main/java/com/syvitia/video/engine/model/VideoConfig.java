/*
 * Holds output video settings: a width and height, plus an encoder type that is either
 * ENCODER_TYPE_H264_AVC or ENCODER_TYPE_H265_HEVC. The encoder choice is checked against the
 * device: setEncoderType accepts HEVC only when findEncoderInfo finds an HEVC encoder in the
 * platform codec list, and getSupportedSizeRange uses the same lookup to get the supported width
 * and height ranges of the chosen encoder. The video size is stored as given, without being
 * checked against those ranges.
 */
package com.syvitia.video.engine.model;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Pair;
import android.util.Range;

public class VideoConfig {
    /**
     * AVC encoder type
     */
    public static final int ENCODER_TYPE_H264_AVC = 0;
    /**
     * HEVC encoder type
     */
    public static final int ENCODER_TYPE_H265_HEVC = 2;

    private int videoWidth;
    private int videoHeight;
    private int encoderType = 0;  // 预览或者生成时默认的编码类型

    /**
     * 查找编码器
     *
     * @param mimeType MediaFormat::KEY_MIME定义的字符串
     * @return 成功返回编码器信息，失败返回空
     */
    private static MediaCodecInfo findEncoderInfo(String mimeType) {
        // Only the regular codec list is scanned. The first encoder that advertises the MIME type,
        // compared ignoring case, is returned, and null means no encoder was found.
        MediaCodecList allCodec = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] mediaCodecInfos = allCodec.getCodecInfos();
        for (MediaCodecInfo mediaCodecInfo : mediaCodecInfos) {
            if (!mediaCodecInfo.isEncoder()) {
                continue;
            }
            String[] types = mediaCodecInfo.getSupportedTypes();
            for (String type : types) {
                if (mimeType.equalsIgnoreCase(type)) {
                    return mediaCodecInfo;
                }
            }
        }
        return null;
    }

    /**
     * 判断是否支持H265编码器
     *
     * @return 支持返回true,不支持返回false
     */
    public static boolean isSupportH265() {
        // The codec list constructor used by findEncoderInfo exists only from Lollipop on, so
        // older devices report no HEVC support without scanning.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return findEncoderInfo("video/hevc") != null;
        } else {
            return false;
        }
    }

    public Pair<Range<Integer>, Range<Integer>> getSupportedSizeRange() {
        String mimeType;
        // Any encoder type other than HEVC, including the default 0, looks up the AVC encoder.
        if (encoderType == ENCODER_TYPE_H265_HEVC) {
            mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        } else {
            mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        }
        MediaCodecInfo mediaCodecInfo = findEncoderInfo(mimeType);
        if (mediaCodecInfo != null) {
            MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType(mimeType);
            if (capabilities != null) {
                MediaCodecInfo.VideoCapabilities videoCapapbilities = capabilities.getVideoCapabilities();
                if (videoCapapbilities != null) {
                    return new Pair<>(videoCapapbilities.getSupportedWidths(), videoCapapbilities.getSupportedHeights());
                }
            }
        }
        return null;
    }

    public int getEncoderType() {
        return encoderType;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * 设置编码器类型
     *
     * @param type 编码器类型,取值范围为ENCODER_TYPE_H264_AVC 和 ENCODER_TYPE_H265_HEVC
     * @return 设置成功返回true,失败返回false
     */
    public boolean setEncoderType(int type) {
        boolean ret = false;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The range check also admits 1, but 1 matches neither branch, so setEncoderType(1)
            // returns false. A failed call leaves the previous encoder type in place.
            if (type >= ENCODER_TYPE_H264_AVC && type <= ENCODER_TYPE_H265_HEVC) {
                if (type == ENCODER_TYPE_H264_AVC) {
                    encoderType = ENCODER_TYPE_H264_AVC;
                    ret = true;
                } else if (type == ENCODER_TYPE_H265_HEVC) {
                    if (isSupportH265()) {
                        encoderType = ENCODER_TYPE_H265_HEVC;
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }
}
