/*
 * Pulls a single still frame from a video file at or just after a requested time and returns it as
 * a Bitmap. The constructor reads the frame size from the file metadata. getFrame opens an
 * extractor on the first video track, seeks to the sync sample before timeUs, creates a decoder
 * and asks it for flexible YUV output. decodeFrame then feeds samples until a decoded frame
 * reaches timeUs, copies its planes into an NV21 byte array with imageToByteArray, and converts
 * that array to ARGB with RenderScript. getFrame returns null when the size is unknown or decoding
 * fails, and frees the codec and extractor both on success and after exceptions.
 */
package vdeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 视频帧抓取
 */
public class VideoFrameGrabber {
    private static final String TAG = "OooOOO";
    //解码超时
    private static final long DEQUEUE_TIMEOUT_US = 10000L;
    //yuv格式常量
    private static final int COLOR_FORMAT_I420 = 1;
    /**
     * These are this class's own layout selectors for imageToByteArray, not MediaCodec color
     * constants.
     */
    private static final int COLOR_FORMAT_NV21 = 2;
    /**
     * Target presentation time in microseconds; the first decoded frame at or after it is the one
     * returned.
     */
    private final long timeUs;
    private final String path;
    /**
     * Checked on each pass of the decode loop; when true the loop stops and decodeFrame returns
     * null.
     */
    private boolean canceled;
    /**
     * Frame size read from metadata, set to -1 when it can't be read. It sizes the output bitmap,
     * and a value of zero or below makes getFrame give up at once.
     */
    private int videoHeight;
    private int videoWidth;
    private Context context;

    public VideoFrameGrabber(Context context, String path, long timeUs) {
        this.canceled = false;
        this.context = context;
        this.path = path;
        this.timeUs = timeUs;
        // parseInt throws on missing metadata, which lands in the catch below and marks both sizes
        // as -1.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            this.videoWidth = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            this.videoHeight = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception exception) {
            this.videoWidth = -1;
            this.videoHeight = -1;
            exception.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Returns the index of the first track whose MIME starts with "video/", or -1 when there is
     * none.
     */
    private static int findVideoTrack(MediaExtractor mediaExtractor) {
        String mimetype;
        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
            mimetype = mediaExtractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mimetype != null && mimetype.startsWith(MediaTypes.VIDEO_MIME_PREFIX)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 用RenderScript将YUV图像转换为Bitmap
     */
    private static Bitmap renderScriptYuvToBitmap(Context context, Image image, int width, int height) {
        // The intrinsic expects NV21 bytes. The byte array follows the image crop rect, while the
        // bitmap follows the metadata size, so the two are assumed to match.
        byte[] yuvData = imageToByteArray(image, COLOR_FORMAT_NV21);
        //创建rs对象
        RenderScript renderScript = RenderScript.create(context);
        //创建bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //创建公共共享内存
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation inputAllocation = Allocation.createSized(renderScript, Element.U8(renderScript), yuvData.length);
        inputAllocation.copyFrom(yuvData);
        ScriptIntrinsicYuvToRGB yuvToRgb = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));
        yuvToRgb.setInput(inputAllocation);
        //执行绘制
        yuvToRgb.forEach(outputAllocation);
        //回传内容
        outputAllocation.copyTo(bitmap);
        // The RenderScript objects are destroyed once the pixels are in the bitmap; only the
        // bitmap outlives this call.
        inputAllocation.destroy();
        outputAllocation.destroy();
        renderScript.destroy();
        return bitmap;
    }

    /**
     * Another conversion path: compresses the NV21 bytes to a JPEG at quality 100 and decodes that
     * back, returning null on an IOException.
     */
    private static Bitmap imageToBitmap(Image image) {
        Rect cropRect = image.getCropRect();
        byte[] nv21 = imageToByteArray(image, COLOR_FORMAT_NV21);
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, cropRect.width(), cropRect.height(), null);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(cropRect, 100, bos);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size());
            bos.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    //解码并返回目标时间点及之后的第一帧
    private Bitmap decodeFrame(MediaCodec mediaCodec, MediaExtractor mediaExtractor, MediaFormat mediaFormat) {
        boolean inputDone = false;
        boolean outputDone = false;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // No output surface is configured, so decoded frames are read back as Images.
        mediaCodec.configure(mediaFormat, null, null, 0);
        mediaCodec.start();
        while (!outputDone && !this.canceled) {
            if (!inputDone) {
                // Each pass queues at most one sample. Once readSampleData returns a negative
                // value the extractor has run out, and a single empty end-of-stream buffer is
                // queued.
                int dequeueInputBuffer = mediaCodec.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
                if (dequeueInputBuffer >= 0) {
                    int readSampleData = mediaExtractor.readSampleData(mediaCodec.getInputBuffer(dequeueInputBuffer), 0);
                    if (readSampleData < 0) {
                        mediaCodec.queueInputBuffer(dequeueInputBuffer, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        mediaCodec.queueInputBuffer(dequeueInputBuffer, 0, readSampleData, mediaExtractor.getSampleTime(), 0);
                        // Moves the extractor on after queuing, so the next pass reads the
                        // following sample.
                        mediaExtractor.advance();
                    }
                }
            }
            // Output is polled on every pass, even while input is still being fed, with a 10 ms
            // timeout; negative results such as timeouts or format changes just loop again.
            int dequeueOutputBuffer = mediaCodec.dequeueOutputBuffer(bufferInfo, DEQUEUE_TIMEOUT_US);
            if (dequeueOutputBuffer >= 0) {
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputDone = true;
                }
                // Frames decoded from the earlier sync sample but before the target are dropped.
                // With a sync at 4.0 s and a target of 4.3 s, the frames from 4.0 up to just
                // before 4.3 are released unused and the first one at 4.3 s or later is converted.
                // Empty buffers are skipped.
                boolean render = bufferInfo.size != 0 && bufferInfo.presentationTimeUs >= timeUs;
                if (render) {
                    Image outputImage = mediaCodec.getOutputImage(dequeueOutputBuffer);
                    Bitmap bitmap = null;
                    if (outputImage != null) {
                        bitmap = renderScriptYuvToBitmap(context, outputImage, videoWidth, videoHeight);
                        // The Image is closed before its output buffer goes back to the codec.
                        outputImage.close();
                    }
                    mediaCodec.releaseOutputBuffer(dequeueOutputBuffer, true);
                    return bitmap;
                }
                mediaCodec.releaseOutputBuffer(dequeueOutputBuffer, false);
            }
        }
        // Reached only when the stream ends or the grab is canceled before any frame reaches the
        // target time.
        return null;
    }

    private static void logColorFormats(MediaCodecInfo.CodecCapabilities codecCapabilities) {
        for (int yuv : codecCapabilities.colorFormats) {
            StringBuilder yuvLog = new StringBuilder();
            yuvLog.append(yuv);
            yuvLog.append("\n");
            yuvLog.toString();
        }
    }

    /**
     * Linear search through the decoder's advertised color formats.
     */
    private static boolean supportsColorFormat(int colorFormat, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        for (int yuv : codecCapabilities.colorFormats) {
            if (yuv == colorFormat) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将图像转换为I420或NV21字节数组
     */
    private static byte[] imageToByteArray(Image image, int colorFormat) {
        // Any other selector falls through to the IllegalArgumentException at the end of the
        // method.
        if (colorFormat == COLOR_FORMAT_I420 || colorFormat == COLOR_FORMAT_NV21) {
            if (!isSupportedImageFormat(image)) {
                throw new RuntimeException("can't convert Image to byte array, format " + image.getFormat());
            }
            Rect cropRect = image.getCropRect();
            int format = image.getFormat();
            int width = cropRect.width();
            int height = cropRect.height();
            Image.Plane[] planes = image.getPlanes();
            // Output size is bits per pixel times pixel count divided by 8. A 4x2 YUV_420_888 crop
            // at 12 bits gives 12 bytes: 8 for luma and 4 for chroma.
            byte[] data = new byte[((ImageFormat.getBitsPerPixel(format) * width) * height) / 8];
            // Scratch row buffer sized from the luma row stride, used when samples must be picked
            // out one by one.
            byte[] rowData = new byte[planes[0].getRowStride()];
            String planesLog = "get data from " + planes.length + " planes";
            int outputStride = 1;
            int offset = 0;
            for (int planeIndex = 0; planeIndex < planes.length; planeIndex++) {
                // Y always starts at 0. For I420, U starts at w*h and V at w*h*1.25. For NV21, V
                // starts at w*h and U at w*h+1, both written every second byte, which gives
                // interleaved VU. With a 4x2 crop, I420 puts U at 8 and V at 10, while NV21 puts V
                // at 8 and 10 and U at 9 and 11.
                if (planeIndex == 0) {
                    outputStride = 1;
                    offset = 0;
                } else if (planeIndex != 1) {
                    if (planeIndex == 2) {
                        if (colorFormat == COLOR_FORMAT_I420) {
                            offset = (int) (width * height * 1.25);
                            outputStride = 1;
                        } else if (colorFormat == COLOR_FORMAT_NV21) {
                            outputStride = 2;
                            offset = width * height;
                        }
                    }
                } else if (colorFormat == COLOR_FORMAT_I420) {
                    outputStride = 1;
                    offset = width * height;
                } else if (colorFormat == COLOR_FORMAT_NV21) {
                    outputStride = 2;
                    offset = (width * height) + 1;
                }
                ByteBuffer buffer = planes[planeIndex].getBuffer();
                int rowStride = planes[planeIndex].getRowStride();
                int pixelStride = planes[planeIndex].getPixelStride();
                String pixelStrideLog = "pixelStride " + pixelStride;
                String rowStrideLog = "rowStride " + rowStride;
                String widthLog = "width " + width;
                String heightLog = "height " + height;
                String bufferSizeLog = "buffer size " + buffer.remaining();
                //UV平面宽高减半
                int shift = planeIndex == 0 ? 0 : 1;
                int planeWidth = width >> shift;
                int planeHeight = height >> shift;
                ((Buffer) buffer).position((cropRect.top >> shift) * rowStride + (cropRect.left >> shift) * pixelStride);
                for (int row = 0; row < planeHeight; row++) {
                    int length;
                    // Tightly packed source with packed output allows a bulk copy of the whole
                    // row.
                    if (pixelStride == 1 && outputStride == 1) {
                        buffer.get(data, offset, planeWidth);
                        offset += planeWidth;
                        length = planeWidth;
                    } else {
                        // Reads only up to the last sample needed, so the final row never reads
                        // past the end of the buffer. For example, a planeWidth of 2 with a
                        // pixelStride of 2 reads 3 bytes.
                        length = ((planeWidth - 1) * pixelStride) + 1;
                        buffer.get(rowData, 0, length);
                        for (int col = 0; col < planeWidth; col++) {
                            data[offset] = rowData[col * pixelStride];
                            offset += outputStride;
                        }
                    }
                    // Skips the row padding except after the last row, where the buffer may end
                    // without padding.
                    if (row < planeHeight - 1) {
                        ((Buffer) buffer).position(buffer.position() + rowStride - length);
                    }
                }
                String finishedLog = "Finished reading data from plane " + planeIndex;
            }
            return data;
        }
        throw new IllegalArgumentException("only support COLOR_FormatI420 and COLOR_FormatNV21");
    }

    /**
     * Formats accepted by imageToByteArray; any other format makes it throw a RuntimeException.
     */
    private static boolean isSupportedImageFormat(Image image) {
        switch (image.getFormat()) {
            case ImageFormat.NV21:
            case ImageFormat.YUV_420_888:
            case ImageFormat.YV12:
                return true;
            default:
                return false;
        }
    }

    public Bitmap getFrame() {
        // The size could not be read in the constructor, so no decode is tried.
        if (this.videoWidth <= 0 || this.videoHeight <= 0) {
            Object[] logArgs = {this.path};
            return null;
        } else {
            MediaCodec mediaCodec = null;
            MediaExtractor mediaExtractor = null;
            try {
                long currentTimeMillis = System.currentTimeMillis();
                Object[] logArgs = {this.path, currentTimeMillis};
                mediaExtractor = new MediaExtractor();
                mediaExtractor.setDataSource(this.path);
                int videoTrack = findVideoTrack(mediaExtractor);
                if (videoTrack < 0) {
                    // Thrown inside the try and caught below, so a file without a video track
                    // yields null.
                    throw new RuntimeException("No video track found in " + this.path);
                }
                mediaExtractor.selectTrack(videoTrack);
                //设置采样位置
                mediaExtractor.seekTo(this.timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(videoTrack);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                mediaCodec = MediaCodec.createDecoderByType(mime);
                logColorFormats(mediaCodec.getCodecInfo().getCapabilitiesForType(mime));
                // Requests flexible YUV when the decoder lists it, so that getOutputImage returns
                // YUV planes; otherwise the track's own format settings are kept.
                if (supportsColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible, mediaCodec.getCodecInfo().getCapabilitiesForType(mime))) {
                    trackFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("set decode color format to type ");
                    sb3.append(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                } else {
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("unable to set decode color format, color format type ");
                    sb4.append(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                    sb4.append(" not supported");
                }
                Bitmap bitmap = decodeFrame(mediaCodec, mediaExtractor, trackFormat);
                Object[] costArgs = {System.currentTimeMillis() - currentTimeMillis};
                // Stop and release are guarded, so a failure there still lets the extractor be
                // released.
                try {
                    mediaCodec.stop();
                    mediaCodec.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaExtractor.release();
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                if (mediaCodec != null) {
                    try {
                        mediaCodec.stop();
                        mediaCodec.release();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                if (mediaExtractor != null) {
                    mediaExtractor.release();
                }
            } catch (Throwable th) {
                // Errors get the same cleanup and are then rethrown.
                if (mediaCodec != null) {
                    try {
                        mediaCodec.stop();
                        mediaCodec.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mediaExtractor != null) {
                    mediaExtractor.release();
                }
                throw th;
            }
            return null;
        }
    }
}
