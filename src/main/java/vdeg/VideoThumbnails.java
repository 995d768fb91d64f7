package vdeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 视频缩略图 管理类
 */
public class VideoThumbnails {
    /**
     * 日志TAG
     */
    private static final String TAG = "OooO0o";

    /**
     * 获取 视频帧
     * @param context  上下文
     * @param videoPath 视频路径
     * @param timeMs    时间 毫秒
     * @param cache     未使用
     * @return  视频帧bitmap
     */
    public static Bitmap getVideoFrame(Context context, String videoPath, long timeMs, boolean cache) {
        //    first, let's see if the image has already been cached
        //    if yes, let's retrieve it
        byte[] bDecodedBytes;
        Bitmap bitmap;
        // The key joins path and time, e.g. "/a.mp4_1500", and must match the key written below.
        Bitmap frame = BitmapCache.getCachedBitmap(context, videoPath + "_" + timeMs);
        if (frame != null) {
            // The cache holds the unrotated frame, so rotation is applied after a cache hit as
            // well as after loading.
            bitmap = applyVideoRotation(videoPath, frame);
        } else {
            // Milliseconds to microseconds, e.g. 1500 becomes 1500000.
            long timeUs = timeMs * 1000;

            frame = ImageUtils.loadAssetThumbnail(context, videoPath, timeUs);

            if (frame != null) {
                bDecodedBytes = BitmapRotator.toByteArray(frame);
                BitmapCache.putCachedBytes(context, videoPath + "_" + timeMs, bDecodedBytes);
            }
            // frame is still null here when no frame could be loaded.
            bitmap = applyVideoRotation(videoPath, frame);
        }
        return bitmap;
    }

    /**
     * 处理视频缩略图播放器旋转
     * @param videoPath 视频路径
     * @param bitmap    视频缩略图
     * @return  处理好的bitmap
     */
    private static Bitmap applyVideoRotation(String videoPath, Bitmap bitmap) {
        MediaMetadataRetriever metadataRetriever;

        metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(videoPath);

            // A missing rotation value makes parseInt throw, and the catch returns the bitmap
            // unrotated. Only 1 to 359 degrees causes rotation.
            int rotation = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation > 0 && rotation < 360) {
                return BitmapRotator.rotate(bitmap, rotation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                metadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }
}
