/*
 * Draws an animation overlay on top of the incoming frame. On each draw, the listener renders the
 * frame for a clamped time onto a canvas. The canvas hands its bitmap to a bitmap filter and sizes
 * an aspect-ratio filter to the bitmap. The result is blended over the input with GL_ONE and
 * GL_ONE_MINUS_SRC_ALPHA. init creates the one texture that draw uses, and destroy deletes it, so
 * draw needs init first.
 */
package vdeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Pair;

import com.syvitia.video.engine.listener.LottieCanvas;
import com.syvitia.video.engine.listener.OnLottieListener;

public class LottieStage extends FilterGroup {
    private OnLottieListener lottieListener;
    private final BitmapTextureFilter bitmapFilter;
    private final AspectRatioFilter aspectRatioFilter;
    private final BlendFilter blendFilter;
    /**
     * A null or zero-sized bitmap is still passed to the bitmap filter, but it leaves the
     * aspect-ratio filter's last size unchanged.
     */
    private final LottieCanvas canvas = new LottieCanvas() {
        @Override
        public void drawBitmap(Bitmap bitmap) {
            bitmapFilter.setBitmap(bitmap);
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                aspectRatioFilter.onSizeChanged(bitmap.getWidth(), bitmap.getHeight());
            }
        }
    };
    public int[] textureIds;

    public LottieStage(OnLottieListener listener) {
        lottieListener = listener;
        bitmapFilter = new BitmapTextureFilter();
        addFilter(bitmapFilter);
        aspectRatioFilter = new AspectRatioFilter();
        addFilter(aspectRatioFilter);
        blendFilter = new BlendFilter(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        addFilter(blendFilter);
    }

    @Override
    public int draw(int input, long timeUs) {
        // Without a scene range for the time, timeUs is used as given.
        Pair<Long, Long> range = renderContext.getSceneTimeRange(timeUs);
        if (range != null) {
            // Keep the frame time strictly inside the scene's range
            if (timeUs < range.first + 1) {
                timeUs = range.first + 1;
            }
            // With range (0, 5000000), time 5000000 becomes 4999999 and time 0 becomes 1.
            if (timeUs > range.second - 1) {
                timeUs = range.second - 1;
            }
        }
        if (lottieListener != null) {
            lottieListener.onDrawFrame(canvas, timeUs);
        }
        int bitmapTexture = bitmapFilter.draw(textureIds[0], timeUs);
        int sizedTexture = aspectRatioFilter.draw(bitmapTexture, timeUs);
        return blendFilter.blend(input, sizedTexture);
    }

    @Override
    public void destroy() {
        super.destroy();
        lottieListener = null;
        // A stage that was never initialized, or was already destroyed, skips texture deletion.
        if (textureIds == null) {
            return;
        }
        GLES20.glDeleteTextures(1, textureIds, 0);
        textureIds = null;
    }

    @Override
    public boolean init(Context context) {
        boolean initialized = super.init(context);
        // Keeps an existing texture, so re-initializing does not allocate another one.
        if (textureIds == null) {
            textureIds = TextureUtil.createTextures(1);
        }
        return initialized;
    }

    public void setLottieListener(OnLottieListener listener) {
        lottieListener = listener;
    }
}
