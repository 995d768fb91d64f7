package vdeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片 缓存
 */
public class BitmapCache {
    /**
     * 日志TAG
     */
    private static final String TAG = "OooO";
    /**
     * 缓存
     */
    private static DiskCache diskCache = null;

    /**
     * 获取 文件图片 缓存
     * @param context  上下文
     * @param key   键
     * @return  缓存图片
     */
    public static Bitmap getCachedBitmap(Context context, final String key) {
        // Returns null for an empty key, an unavailable cache, a miss, undecodable data or a read
        // error; nothing is thrown.
        Bitmap bitmap = null;
        //    if the key is empty, return immediately
        if (TextUtils.isEmpty(key)) {
            bitmap = null;
        } else {
            //    else, if the disk cache can't be loaded, return immediately
            DiskCache cache = getDiskCache(context);
            if (cache == null) {
                bitmap = null;
            } else {
                //    else, we hash the key and read the cached entry
                String hashedKey = HashUtils.hashKey(key.getBytes());
                try {
                    DiskCache.Snapshot snapshot = cache.get(hashedKey);
                    if (snapshot != null) {
                        // Index 0 is the only value, since the cache is opened with one value per
                        // entry.
                        InputStream in = snapshot.getInputStream(0);
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                    }
                } catch (IOException e) {
                    bitmap = null;
                }
            }
        }
        return bitmap;
    }

    /**
     * 缓存
     * @param context  上下文
     * @return 缓存
     */
    private static DiskCache getDiskCache(Context context) {
        if (diskCache == null) {
            synchronized (DiskCache.class) {
                if (diskCache == null) {
                    try {
                        // Opened lazily once, with one value per entry and a 52428800-byte (50
                        // MiB) limit. If opening fails, diskCache stays null and the next call
                        // tries again.
                        diskCache = DiskCache.open(AppFileUtils.getCacheDir(context, "TrsIgCache"), AppFileUtils.getAppVersion(context), 1, 52428800L);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return diskCache;
    }

    /**
     * 文件转字节缓存
     * @param context  上下文
     * @param key   key
     * @param bytes 字节
     */
    public static void putCachedBytes(Context context, final String key, final byte[] bytes) {
        //    if the key is empty, return immediately
        if (TextUtils.isEmpty(key)) {
            return;
        }

        //    else, if the disk cache can't be loaded, return immediately
        DiskCache cache = getDiskCache(context);
        if (cache == null) return;

        //    else, we hash the key and open an editor for the entry
        String hashedKey = HashUtils.hashKey(key.getBytes());

        DiskCache.Editor put = null;
        try {
            // When no editor is returned, nothing is written and no error is raised.
            put = cache.edit(hashedKey);
            if (put != null) {
                //    if an editor was obtained, we write the bytes,
                //    commit the entry and flush the cache

                OutputStream out = put.newOutputStream(0);
                out.write(bytes);
                out.flush();
                out.close();
                put.commit();
                cache.flush();
            }
        } catch (Exception error) {
            // Any failure, including a null bytes array, aborts the editor. A failure in abort is
            // ignored, and nothing reaches the caller.
            if (put != null) {
                try {
                    put.abort();
                } catch (IOException ex) {

                }
            }

        }
    }
}
