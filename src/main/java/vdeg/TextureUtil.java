package vdeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * GL texture helpers: empty 2D/OES textures, textures loaded from a bitmap, an image file, an
 * asset or a video frame, and binding a texture to a unit and sampler.
 */
public class TextureUtil {
    /** Returned when no texture could be made. */
    public static final int NO_TEXTURE = -1;

    static void setTextureParameters(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /** External (OES) textures, as a SurfaceTexture needs. */
    public static int[] createTextures(int count) {
        int[] ids = new int[count];
        GLES20.glGenTextures(count, ids, 0);
        for (int id : ids) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, id);
            setTextureParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        }
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return ids;
    }

    /** An empty 2D texture, filled later (e.g. by a background decode). */
    public static int createTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        setTextureParameters(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return ids[0];
    }

    public static int createBitmapTexture(Bitmap bitmap) {
        if (bitmap == null) {
            return NO_TEXTURE;
        }
        int texture = createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return texture;
    }

    /** A texture from an image file; the bitmap is recycled once uploaded. */
    public static int loadTexture(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int texture = createBitmapTexture(bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return texture;
    }

    public static int createImageTexture(String path) {
        return loadTexture(path);
    }

    public static int loadTextureFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int texture = createBitmapTexture(bitmap);
            if (bitmap != null) {
                bitmap.recycle();
            }
            return texture;
        } catch (IOException e) {
            e.printStackTrace();
            return NO_TEXTURE;
        }
    }

    /** A texture from the video frame nearest timeUs (microseconds). */
    public static int createVideoFrameTexture(Context context, String path, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
            int texture = createBitmapTexture(bitmap);
            if (bitmap != null) {
                bitmap.recycle();
            }
            return texture;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return NO_TEXTURE;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Binds texture to texture unit `unit` and points the sampler at `location` to it. */
    public static void bindTexture(int target, int texture, int unit, int location) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(location, unit);
    }
}
